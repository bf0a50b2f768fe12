/*
 * Stand-in for the channel payment SDK's cn.uc.paysdk.SDKCore (billing is not rebuilt here):
 * it only keeps the application it is registered with.
 */
package cn.uc.paysdk;

import android.app.Application;

public class SDKCore {
    private static Application environment;

    public static void registerEnvironment(Application application) {
        environment = application;
    }
}
