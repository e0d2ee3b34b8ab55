/*
 * Checks and requests Android runtime permissions. Grant checks use the application context, so no
 * Activity is needed. Requests go through an Activity or Fragment with fixed request codes: 4 for
 * arbitrary batches, 0 for the camera and 2 for storage. The caller's permission-result callback
 * must match these codes. Storage needs only read access from API 29 on, and both read and write
 * below it.
 */
package com.obvizo.v2.core.common.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.data.languages.Languages;

/**
 * This class is responsible of the dangerous permissions management.
 *
 */
public class PermissionsUtils {

    /**
     * Below API 23 this returns true without checking, since permissions are granted at install
     * there. Only an actual denial on API 23 and above returns false.
     */
    public static boolean isPermissionGranted(String permission) {

        if (Utils.hasMarshmallow_API23() &&

                ContextCompat.checkSelfPermission(GBApplication.getAppContext(), permission)
                        != PackageManager.PERMISSION_GRANTED)
            return false;

        return true;
    }


    /**
     * The result reaches the Activity's onRequestPermissionsResult with request code 4.
     */
    public static void requestMultiplePermissionFromActivity(Activity activity, String[] permissions) {

        ActivityCompat.requestPermissions(activity,
                permissions, 4);
    }

    /**
     * The Fragment variant sends the result to the Fragment's own callback, still with code 4.
     */
    public static void requestMultiplePermissionFromFragment(Fragment fragment, String[] permissions) {

        fragment.requestPermissions(permissions, 4);
    }

    public static boolean isCameraPermissionGranted() {

        return isPermissionGranted(Manifest.permission.CAMERA);
    }

    /**
     * Camera requests use code 0 whether made from a Fragment or an Activity.
     */
    public static void requestCameraPermissionFromFragment(final Fragment fragment) {

        fragment.requestPermissions(new String[]{Manifest.permission.CAMERA}, 0);
    }

    public static void requestCameraPermissionFromActivity(final Activity activity) {

        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA},
                0);
    }

    /**
     * From API 29 on, read access alone counts as granted. Below it, both read and write must be
     * granted.
     */
    public static boolean isStoragePermissionGranted() {

        if (Utils.has_API29())
            return isPermissionGranted(Manifest.permission.READ_EXTERNAL_STORAGE);
        else
            return isPermissionGranted(Manifest.permission.READ_EXTERNAL_STORAGE)
                    && isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Asks for the same set that isStoragePermissionGranted checks on each API level, so a full
     * grant makes that check pass.
     */
    public static void requestStoragePermissionFromActivity(Activity activity) {

        if (Utils.has_API29())
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    2);
        else

            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    2);
    }

    public static void requestStoragePermissionFromFragment(Fragment fragment) {

        if (Utils.has_API29())
            fragment.requestPermissions(
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    2);

        else

            fragment.requestPermissions(
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    2);

    }



    /**
     * Shows the localized text from Languages with the application context, so it needs no
     * Activity.
     */
    public static void showToastForStoragePermission(){


        Toast.makeText(GBApplication.getAppContext(),Languages.getStoragePermissionMustBeGranted(),
                Toast.LENGTH_LONG).show();
    }

}
