/*
 * Holds static configuration shared by the other classes: platform and ad identifiers, IDs passed
 * into app data setup, and the server endpoints. DDZ_CODE_MODE is used as an index into two-entry
 * address arrays, so each address getter returns the test or release entry for the current mode.
 * Because the mode and IDs are public mutable statics, changing one at runtime affects every later
 * getter call.
 */
package com.jalnedex;

public class Common {



    public static final int PLATFORM_APP_ID = 926124;

    public static final String PLATFORM_AD_ID = "1000004606";

    public static final String BANNER_ID= "1523527645141";
    public static final String INTERSTITIAL_ID= "1523527753437";
    public static final String SPLASH_ID= "1523531664149";

    /**
     * APP_ID and PLAFORM_ID are passed to AppData.initData at startup. PLAFORM_ID is also sent in
     * crash reports, and APP_ID is sent as attach_info with each payment.
     */
    public static int APP_ID = 5;
    public static int PLAFORM_ID = 6;
    public static int STORE_TYPE = 1;
    public static int EXIT_TYPE = 1;
    public static String textException = "";

    /**
     * Used directly as the array index by every address getter. It must be 0 or 1, or the getters
     * throw ArrayIndexOutOfBoundsException.
     */
    public static int DDZ_CODE_MODE = 1; // 0-测试   1-正式
    public static int DEBUG_MODE = 0;

    /**
     * Each ..._ADDR array keeps the test entry at index 0 and the release entry at index 1,
     * matching DDZ_CODE_MODE. A new mode value needs a new entry in every array.
     */
    private final static String[] LOGIN_ADDR = {
            "http://test.gamehost.example/yf/get_ali_user_info",  	// 测试
            "http://game.gamehost.example/yf/get_ali_user_info",   // 正式
    };

    private final static String LOGIN_ADDRESS_TEST = "http://test.gamehost.example/yf/get_ali_user_info";
    private final static String LOGIN_ADDRESS_RELEASE = "http://game.gamehost.example/yf/get_ali_user_info";

    private final static String[] NOTICE_ADDR = {
            "http://test.gamehost.example/yf/get_notice",  	// 测试
            "http://game.gamehost.example/ddz/get_notice",   // 正式
    };
    private final static String NOTICE_ADDRESS_TEST = "http://test.gamehost.example/yf/get_notice";
    private final static String NOTICE_ADDRESS_RELEASE = "http://game.gamehost.example/ddz/get_notice"; //获取公告

    //异常处理
    private final static String[] EXCEPTION_ADDR = {
            "http://test.gamehost.example/yf/event",  	// 测试
            "http://game.gamehost.example/ddz/event",   // 正式
    };
    private final static String EXCEPTION_HANDLE_ADDRESS_TEST = "http://test.gamehost.example/yf/event";
    private final static String EXCEPTION_HANDLE_ADDRESS_RELEASE = "http://game.gamehost.example/ddz/event";

    private final static String[] CALLBACK_ADDR = {
            "http://test.gamehost.example/yf/ali_pay_cb",  	// 测试
            "http://game.gamehost.example/yf/ali_pay_cb",   // 正式
    };
    private final static String PAY_CALLBACK_ADDRESS_TEST = "http://test.gamehost.example/yf/ali_pay_cb";
    private final static String PAY_CALLBACK_ADDRESS_RELEASE = "http://game.gamehost.example/yf/ali_pay_cb";


    public static int getCodeMode(){
        return DDZ_CODE_MODE;
    }

    public static int getDebugMode(){
        return DEBUG_MODE;
    }

    public static String getLoginAddr(){
        return LOGIN_ADDR[getCodeMode()];
    }

    public static String getNoticeAddr(){
        return NOTICE_ADDR[getCodeMode()];
    }

    public static String getExceptionAddr(){
        return EXCEPTION_ADDR[getCodeMode()];
    }

    /**
     * A single shared slot with no synchronization. The last writer wins, and it starts out as an
     * empty string.
     */
    public static void setTextException(String info){
        textException = info;
    }

    public static String getTextException(){
        return textException;
    }

    /**
     * Supplied as notify_url to the payment SDK in PlatformSDK.pay.
     */
    public static String getCallBackUrl(){
        return CALLBACK_ADDR[getCodeMode()];
    }
}
