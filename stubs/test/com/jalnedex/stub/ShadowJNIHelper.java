/*
 * Stand-in for the game's native library behind JNIHelper (the game is not rebuilt here):
 * a Robolectric shadow that records, in order, what the game was handed.
 */
package com.jalnedex.stub;

import com.jalnedex.util.JNIHelper;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JNIHelper.class)
public class ShadowJNIHelper {
    public static final List<String> handed = new ArrayList<String>();

    @Implementation
    protected static void onLoginCallBack(boolean success) {
        handed.add("onLoginCallBack(" + success + ")");
    }

    @Implementation
    protected static void setUserInfo(long id, String name, int sex, int b, int ac, int wp, int dp) {
        handed.add("setUserInfo(" + id + ", " + name + ", " + sex + ", " + b + ", " + ac + ", " + wp + ", " + dp + ")");
    }

    @Implementation
    protected static void setEntries(int port, String ip) {
        handed.add("setEntries(" + port + ", " + ip + ")");
    }
}
