package com.galvovo.mcc.util.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

public class PermissionManager {

    /** Asks for the location permission when it is not granted yet. */
    public static boolean selfPermissionGranted(Activity activity) {
        if (activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        activity.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        return false;
    }
}
