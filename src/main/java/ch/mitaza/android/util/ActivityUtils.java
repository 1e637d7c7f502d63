/*
 * Starts activities with scene transition animations and finishes them so the return transition
 * plays; the for-result variant also maps each given view to its transition name as a shared
 * element.
 */
package ch.mitaza.android.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

public class ActivityUtils {

    public static void startWithTransition(Activity activity, Intent intent) {
        // From Android 13 (TIRAMISU) on, the activity is started with no options bundle, so no
        // scene transition is requested; older versions get a plain scene transition.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.startActivity(activity, intent, null);
        } else {
            ContextCompat.startActivity(activity, intent, ActivityOptionsCompat
                    .makeSceneTransitionAnimation(activity).toBundle());
        }
    }

    public static void startWithTransitionForResult(Activity activity, Intent intent,
                                                    int requestCode, View... views) {
        @SuppressWarnings("unchecked")
        Pair<View, String>[] sharedElements = (Pair<View, String>[]) new Pair[views.length];
        // Shared elements are matched in the started activity by transition name, so each view
        // needs a name that the target layout also uses.
        for (int i = 0; i < views.length; i++) {
            View view = views[i];
            sharedElements[i] = new Pair<>(view, view.getTransitionName());
        }

        ActivityCompat.startActivityForResult(activity, intent, requestCode,
                ActivityOptionsCompat.makeSceneTransitionAnimation(activity, sharedElements).toBundle());
    }

    public static void finish(Activity activity) {
        activity.finishAfterTransition();
    }
}
