/*
 * Holds app-wide identification values in one singleton that is created eagerly. initData fills
 * every field from its arguments and from AppUtil lookups on a Context. The getters and setters
 * then read or overwrite those values. Until initData runs, the numbers are 0 and the strings are
 * empty.
 */
package com.jalnedex.util;

import android.content.Context;
import android.util.Log;

public class AppData {
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static AppData instance = new AppData();

    private int aid = 0; // 应用ID
    private int ch = 0; // 渠道号
    private int ver = 0; // 版本号
    private String verName = ""; // 显示版本号
    private String did = ""; // 设备ID
    private String appName = "";// 应用名称

    private AppData() {}

    public static AppData getInstance() {
        return instance;
    }

    /**
     * Call this before reading the values. aid and ch come from the caller, and the other four
     * fields come from AppUtil using the given context. A later call overwrites every field.
     */
    public void initData(int aid, int ch, Context context) {
        this.aid = aid;
        this.ch = ch;
        this.ver = AppUtil.getVersionCode(context);
        this.verName = AppUtil.getVersion(context);
        this.did = AppUtil.getImei(context);
        this.appName = AppUtil.getAppName(context);
        // Logs every value under the tag AppData, including did.
        Log.d("AppData", "aid:" + aid + ",ch:" + ch + ",ver:" + ver + ",verName:" + verName + ",did:" + did
                + ",appName:" + appName);
    }

    /**
     * 应用ID
     */
    public int getAid() {
        return aid;
    }

    /**
     * Setters replace a value with no check, including values set by initData.
     */
    public void setAid(int aid) {
        this.aid = aid;
    }

    /**
     * 渠道号
     */
    public int getCh() {
        return ch;
    }

    public void setCh(int ch) {
        this.ch = ch;
    }

    /**
     * 版本号
     */
    public int getVer() {
        return ver;
    }

    public void setVer(int ver) {
        this.ver = ver;
    }

    /**
     * 显示版本号
     */
    public String getVerName() {
        return verName;
    }

    public void setVerName(String verName) {
        this.verName = verName;
    }

    /**
     * 设备ID
     */
    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    /**
     * 应用名称
     */
    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
}
