package com.jalnedex.util;

/**
 * Bridge into the game's native library; the engine that loads that library is outside this project.
 */
public class JNIHelper {

    public static native void onLoginCallBack(boolean success);

    public static native void setUserInfo(long id, String name, int sex, int b, int ac, int wp, int dp);

    public static native void setEntries(int port, String ip);
}
