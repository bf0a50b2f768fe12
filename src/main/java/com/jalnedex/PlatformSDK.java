/*
 * Bridges static game calls to the UC game SDK through a Handler created by the constructor.
 * login() posts a command that is turned into PlatformLoginUtil.setLoginData(null, 1), completing
 * the two-event login. payPlatform() bundles order data into a message. The handler then calls
 * pay, which converts the amount and calls the SDK's pay with the stored context. The constructor
 * must run first: login() does nothing before it, and payPlatform needs mHandler.
 */
package com.jalnedex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.param.SDKParams;

import com.jalnedex.util.AppData;

import java.text.DecimalFormat;

public class PlatformSDK {

    private static final int COMMAND_PAY = 1001;
    private static final int COMMAND_LOGIN = 1002;

    /**
     * Static fields overwritten by each construction. pay casts mContext to Activity, so the
     * constructor needs an Activity.
     */
    private static Context mContext = null;
    private static Handler mHandler = null;

    public PlatformSDK(Context cxt) {
        mContext = cxt;
        // A Handler built with no looper argument binds to the constructing thread's looper, so
        // handleMessage runs on that thread.
        mHandler = new SDKHandler();
    }

    public static void login() {
        if (mHandler != null) {
            Message msg = new Message();
            msg.what = COMMAND_LOGIN;
            mHandler.sendMessage(msg);
        }
    }

    public static void payPlatform(String orderID, String pName, String param, int money, int flag) {
        // Only a split into exactly two parts fills payCode and paySign. For example, "A&B" gives
        // A and B, while "A" or "A&B&C" leaves both empty.
        String[] params = param.split("&");
        Log.e("pay", "goodsParams = " + param);
        Log.e("pay", "orderID = " + orderID);
        Log.e("pay", "money = " + money);
        Log.e("pay", "flag = " + flag);
        String payCode = "";
        String paySign = "";
        if (params.length == 2) {
            payCode = params[0];
            paySign = params[1];
        }
        Log.e("pay", "goodsName = " + pName);
        Log.e("pay", "payCode = " + payCode);
        Log.e("pay", "paySign = " + paySign);
        Message msg = new Message();
        Bundle data = new Bundle();
        data.putString("callback", "");
        data.putString("goodsName", pName);
        data.putString("goodsDes", pName);
        data.putString("payCode", payCode);
        data.putString("paySign", paySign);
        data.putInt("goodsPrice", money);
        data.putString("orderID", orderID);
        data.putInt("flag", flag);
        msg.setData(data);
        msg.what = COMMAND_PAY;
        mHandler.sendMessage(msg);
        return;
    }

    private void pay(String outTradeNo, String goodsName, String goodsDescription, String payCode, String paySign,
                     int goodsPrice, int nPayFlag,	String callback) {

        // The amount is divided by 100 and formatted with two decimals. For example, 1999 becomes
        // "19.99" and 5 becomes "0.05", since the pattern keeps a leading zero.
        DecimalFormat df = new DecimalFormat("##0.00");
        double price = goodsPrice / 100.0;
        String priceStr = df.format(price);

        SDKParams sdkParams = new SDKParams();

        sdkParams.put("app_name", AppData.getInstance().getAppName());
        sdkParams.put("product_name", goodsName);
        sdkParams.put("order_amount", priceStr);
        sdkParams.put("notify_url", Common.getCallBackUrl());
        sdkParams.put("attach_info", "" + Common.APP_ID);

        // The caller's orderID is passed as cp_order_id.
        sdkParams.put("cp_order_id",outTradeNo);

        try {
            UCGameSdk.defaultSdk().pay((Activity)mContext,sdkParams);
        }catch(Exception e) {
            e.printStackTrace();
            Log.d("pay", "charge failed" + " - Exception: " + e.toString() + "\n");
        }
    }

    @SuppressLint("HandlerLeak")
    private class SDKHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Only COMMAND_LOGIN and COMMAND_PAY are acted on. Other message codes are ignored.
            switch (msg.what) {
                case COMMAND_LOGIN:{
                    PlatformLoginUtil.getInstance().setLoginData(null, 1);
                }
                break;
                case COMMAND_PAY: {
                    Bundle payData = msg.getData();
                    pay(payData.getString("orderID"), payData.getString("goodsName"),
                            payData.getString("goodsDes"), payData.getString("payCode"), payData.getString("paySign"),
                            payData.getInt("goodsPrice"), payData.getInt("flag"), payData.getString("callback"));

                }
                break;

            }
        }
    }

}
