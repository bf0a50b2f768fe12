/*
 * Reads this app's version, its label and the device id from an Android Context, through static
 * methods that keep no state between calls. A missing package or a refused device-id permission is
 * logged under the tag AppUtil and turned into 0 or an empty string, so callers of those getters
 * get no exception.
 */
package com.jalnedex.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.Log;

public class AppUtil {

    /**
     * Looks up this app's own package with flags 0; it returns null only when the package manager
     * does not know the name, and the two version getters below turn that null into 0 or "".
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("AppUtil", "package not found: " + e.toString());
            return null;
        }
    }

    /**
     * 版本号
     */
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * 显示版本号
     */
    public static String getVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    /**
     * 设备ID, "" when the device gives none or refuses it
     */
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A null id and a refused permission both end as "", so callers cannot tell the two
            // cases apart.
            String id = tm.getDeviceId();
            return id == null ? "" : id;
        } catch (SecurityException e) {
            Log.e("AppUtil", "device id refused: " + e.toString());
            return "";
        }
    }

    /**
     * 应用名称
     */
    public static String getAppName(Context context) {
        // There is no fallback here; loadLabel gives the manifest label, or the package name when
        // none is set.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
