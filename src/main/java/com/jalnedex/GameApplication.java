/*
 * Application subclass that, when running in the process named after the package, installs itself
 * as the default crash handler, registers the payment SDK environment and initializes AppData. On
 * an uncaught exception it posts a report to the exception endpoint on a background thread. The
 * report holds platform, version code, IMEI, model and the exception text. It then waits two
 * seconds and kills its own process.
 */
package com.jalnedex;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import cn.uc.paysdk.SDKCore;

import com.jalnedex.util.AppData;
import com.jalnedex.util.AppUtil;
import com.jalnedex.util.NetUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GameApplication extends Application implements
        Thread.UncaughtExceptionHandler {
    /**
     * Both statics are set in onCreate and stay null until it runs. The crash reporter reads cxt.
     */
    private static Application sInstance;
    private static Context cxt;

    public static Application getContext() {
        return sInstance;
    }

    /**
     * Walks the running processes and returns true only when one has this process's pid and a name
     * equal, ignoring case, to the package name. A process whose name differs from the package
     * name gets false.
     */
    private boolean isProcessExist(Context cxt) {
        boolean ret = false;
        String processName = cxt.getPackageName();
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) cxt
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                .getRunningAppProcesses()) {
            Log.i("isProcessExist", "GameApplication onCreate pid:" + appProcess.pid + " process:" + appProcess.processName);
            if (appProcess.pid == pid
                    && appProcess.processName.equalsIgnoreCase(processName)) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        cxt = this;
        // Guard so the handler, SDK registration and AppData setup only happen in the
        // package-named process.
        if(isProcessExist(this)) {
            Thread.setDefaultUncaughtExceptionHandler(this);
            SDKCore.registerEnvironment(this);
            //NOTE: 初始化AppData数据
            AppData.getInstance().initData(Common.APP_ID, Common.PLAFORM_ID, this);
            Log.e("GameApplication", "##GameApplication init");
        }
    }

    @Override
    public void uncaughtException(Thread thread, final Throwable ex) {
        // The report is sent from a fresh thread, since the crashing thread may be the main
        // thread, where Android rejects network calls.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.e("EXCEPITON_HANDLER", "currentThread:" + Thread.currentThread() + "---thread:" + thread.getId() + "---ex:" + ex.toString());
                try {
                    int platform = Common.PLAFORM_ID;
                    int appVersion = AppUtil.getVersionCode(cxt);
                    String deviceIMEI = AppUtil.getImei(cxt);
                    String deviceModel = Build.MODEL;

                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("platform", "" + platform)); // 渠道
                    params.add(new BasicNameValuePair("ver", "" + appVersion)); // 游戏版本
                    params.add(new BasicNameValuePair("imei", deviceIMEI)); // 机器码
                    params.add(new BasicNameValuePair("model", deviceModel)); // 型号
                    params.add(new BasicNameValuePair("dataType", "2"));
                    params.add(new BasicNameValuePair("data", ex.toString()));

                    String url = Common.getExceptionAddr();
                    NetUtil.getHttpRespByPost(url, params);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }).start();
        // The two seconds give the report thread time to post. If the POST takes longer, the kill
        // below ends it unfinished.
        SystemClock.sleep(2000);
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
