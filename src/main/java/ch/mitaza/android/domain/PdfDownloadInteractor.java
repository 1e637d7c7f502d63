/*
 * Downloads an order's PDF through the API and writes the response body into a file named after
 * the order ID in the app's cache directory. downloadOrderPdf maps each emitted body to
 * saveToDisk, which gets the target path from getFileForOrder and copies the bytes in 4096-byte
 * chunks. getFileForOrder can also be called on its own to find the path of a PDF that was already
 * downloaded.
 */
package ch.mitaza.android.domain;

import android.content.Context;

import ch.mitaza.android.networking.api.PdfDownloadApi;

import io.reactivex.Single;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

import timber.log.Timber;

public class PdfDownloadInteractor {
    private final String downloadDirectory;
    private final PdfDownloadApi pdfDownloadApi;

    public PdfDownloadInteractor(PdfDownloadApi pdfDownloadApi, Context context) {
        this.pdfDownloadApi = pdfDownloadApi;

        // Read once at construction; every PDF path is built from this absolute cache path.
        downloadDirectory = context.getCacheDir().getAbsolutePath();
    }

    /**
     * Copies the body into the order's file and returns it. A file that cannot be opened is logged
     * and gives null; a failed copy deletes the partial file and is rethrown.
     * The IllegalArgumentException from getFileForOrder is not caught here.
     */
    private File saveToDisk(ResponseBody responseBody, String fileName) {
        File pdfFile = null;
        InputStream input = null;
        OutputStream output = null;
        try {
            pdfFile = getFileForOrder(fileName);
            Timber.d("Downloading pdf for orderId: %s", fileName);
            byte[] buffer = new byte[4096];
            int read;
            input = responseBody.byteStream();
            output = new FileOutputStream(pdfFile);
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
            output.flush();
        } catch (FileNotFoundException e) {
            Timber.e(e);
            return null;
        } catch (IOException e) {
            Timber.e(e);
            if (pdfFile != null) pdfFile.delete();
            throw new RuntimeException(e);
        } finally {
            try {
                if (input != null) input.close();
                if (output != null) output.close();
            } catch (IOException e) {
                Timber.e(e);
            }
        }
        return pdfFile;
    }

    public Single<File> downloadOrderPdf(String orderId) {
        // In RxJava 2 a null returned from map fails the Single with a NullPointerException, so a
        // file that cannot be opened also ends as an error, just as an IOException rethrown by
        // saveToDisk does.
        return pdfDownloadApi.getOrderPdf(orderId)
                .map(responseBody -> saveToDisk(responseBody, orderId));
    }

    public File getFileForOrder(String fileName) {
        // Rejecting both separators keeps the name a single path segment inside the cache
        // directory: "123" gives <cache>/123.pdf, while "a/b" throws.
        if (fileName == null || fileName.contains("/") || fileName.contains("\\")) {
            throw new IllegalArgumentException("Order ID contains file separators");
        }
        return new File(downloadDirectory + String.format("/%s.pdf", fileName));
    }
}
