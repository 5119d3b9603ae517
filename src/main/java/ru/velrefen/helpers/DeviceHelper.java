/*
 * Reads device and app facts from the platform: the OS release, the manufacturer with the model,
 * the application id and the installed version name.
 */
package ru.velrefen.helpers;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import ru.velrefen.BuildConfig;

public final class DeviceHelper {
    private DeviceHelper() {
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getAppId() {
        return BuildConfig.APPLICATION_ID;
    }

    /** The versionName of the installed app. */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the version is an empty string, not null.
            return "";
        }
    }
}
