/*
 * Builds the license screen's text by reading two asset files in a fixed order and joining them.
 * The constructor wraps the read in an Observable, and getData hands out that same Observable to
 * every caller. Because fromCallable runs its callable separately for each subscriber, every
 * subscription rereads the assets on whatever scheduler the caller picks. Read failures never
 * reach the subscriber as errors; they are printed and whatever text was gathered is emitted.
 */
package ch.mitaza.android.presentation.information.license;

import android.content.res.AssetManager;

import ch.mitaza.android.util.DataUtils;

import io.reactivex.Observable;

import java.io.IOException;
import java.io.InputStream;

class LicenseViewModel {
    private Observable<String> observable;

    LicenseViewModel(AssetManager assetManager) {
        // Nothing is read here; the lambda runs only when something subscribes.
        observable = Observable.fromCallable( () -> loadLicenseTextFromAssets(assetManager));
    }

    /**
     * If opening or reading LICENSE.txt throws, MIT_LICENSE.txt is skipped and an empty string is
     * returned. If only the second file fails, the first file's text is returned alone.
     */
    private String loadLicenseTextFromAssets(AssetManager assetManager) {
        InputStream input1 = null;
        InputStream input2 = null;
        StringBuilder stringBuilder = new StringBuilder();

        try {
            input1 = assetManager.open("LICENSE.txt", AssetManager.ACCESS_UNKNOWN);
            if (input1 != null) {
                String inputText1 = DataUtils.getDataFromInputStream(input1);
                stringBuilder.append(inputText1);
            }
            input2 = assetManager.open("MIT_LICENSE.txt", AssetManager.ACCESS_UNKNOWN);
            if (input2 != null) {
                String inputText2 = DataUtils.getDataFromInputStream(input2);
                // Three line breaks go between the two texts, and only when the second file was
                // opened.
                stringBuilder.append("\n\n\n");
                stringBuilder.append(inputText2);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed here whether the reads worked or threw.
            try {
                if (input1 != null) input1.close();
                if (input2 != null) input2.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return stringBuilder.toString();
    }

    public Observable<String> getData() {
        return observable;
    }
}
