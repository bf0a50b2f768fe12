/*
 * Stand-in for the channel payment SDK's cn.uc.gamesdk.UCGameSdk (billing is not rebuilt here):
 * pay keeps the order it is asked to pay and leaves it unpaid; it reports no success.
 */
package cn.uc.gamesdk;

import android.app.Activity;

import cn.uc.gamesdk.param.SDKParams;

public class UCGameSdk {
    private static final UCGameSdk sdk = new UCGameSdk();

    public Activity payActivity;
    public SDKParams payOrder;

    public static UCGameSdk defaultSdk() {
        return sdk;
    }

    public void pay(Activity activity, SDKParams params) {
        payActivity = activity;
        payOrder = params;
    }
}
