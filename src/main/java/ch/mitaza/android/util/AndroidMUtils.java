/*
 * Runtime permission helper that returns true only on Android 6.0 (M) or later when the permission
 * is already granted; otherwise it returns false, and on M and later it also requests the
 * permission.
 */
package ch.mitaza.android.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.android.material.snackbar.Snackbar;

public class AndroidMUtils {
    /*
     * Checks permissions on runtime(M and above), shows a snackbar for the rationale and
     * requests the permission
     */
    public static boolean checkPermissionsForMitaza(String permission, Activity activity,
                                                      int requestCode, String rationaleMessage) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (activity.checkSelfPermission(permission)
                    != PackageManager.PERMISSION_GRANTED) {

                // The rationale snackbar appears only when the system asks for one and a message
                // was given; the request below is made either way.
                if (activity.shouldShowRequestPermissionRationale(permission)
                        && rationaleMessage != null) {
                    SnackBarUtils.Builder builder = new SnackBarUtils.Builder(
                            activity,
                            activity.getWindow().findViewById(android.R.id.content),
                            rationaleMessage,
                            Snackbar.LENGTH_LONG);
                    builder.build().showSnackBar();
                }

                // The outcome arrives later in the activity's onRequestPermissionsResult with this
                // requestCode, so false here means not granted yet.
                activity.requestPermissions( new String[]{permission}, requestCode);
                return false;
            }
        } else {
            return false;
        }
        return true;

    }
}
