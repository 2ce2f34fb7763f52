/*
 * Keeps the application context set by init and checks permissions against it;
 * MyApplication.onCreate calls init. Each request stores its callback in a static map under a
 * fresh request code. The screen must forward its onRequestPermissionsResult here so the matching
 * callback is found and answered once.
 */
package jn.app.mp3allinonepro.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

/**
 * Runtime permissions: checks them, asks the user for them and, when the screen hands the answer
 * to onRequestPermissionsResult, tells the asking callback whether all were granted.
 */
public class Nammu {

    /**
     * Null until init runs, so checkPermission must not be called before init.
     */
    private static Context context;
    private static final SparseArray<PermissionCallback> callbacks = new SparseArray<>();
    private static int lastRequestCode = 0;

    public static void init(Context context) {
        Nammu.context = context.getApplicationContext();
    }

    public static boolean checkPermission(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    public static void askForPermission(Activity activity, String permission, PermissionCallback permissionCallback) {
        askForPermission(activity, new String[]{permission}, permissionCallback);
    }

    public static synchronized void askForPermission(Activity activity, String[] permissions, PermissionCallback permissionCallback) {
        // The support library takes request codes of 16 bits at most; these run 1..255, well inside that.
        lastRequestCode = lastRequestCode % 255 + 1;
        callbacks.put(lastRequestCode, permissionCallback);
        ActivityCompat.requestPermissions(activity, permissions, lastRequestCode);
    }

    public static synchronized void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallback callback = callbacks.get(requestCode);
        // Codes not issued here, or already answered and removed, are ignored.
        if (callback == null) {
            return;
        }
        callbacks.remove(requestCode);
        // An empty result array, as when the request is cancelled, counts as refused. Otherwise
        // every permission must be granted.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            callback.permissionGranted();
        } else {
            callback.permissionRefused();
        }
    }
}
