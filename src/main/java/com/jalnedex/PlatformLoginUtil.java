/*
 * Starts the game once two asynchronous events have both happened: the HTTP login response from
 * loginCheck (setLoginData type 0) and the login command from PlatformSDK (type 1). loginState
 * records which arrived first, so whichever comes second triggers the start. A successful reply
 * has resultCode 1001, and its resultMsg object feeds the server entry and user info pushed to
 * native code through JNIHelper. Every path ends with JNIHelper.onLoginCallBack.
 */
package com.jalnedex;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.jalnedex.util.AppData;
import com.jalnedex.util.JNIHelper;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class PlatformLoginUtil {
    /**
     * Used in milliseconds for both the connect timeout and the socket read timeout.
     */
    private static final int SOCKET_CONNECTION_TIMEOUT = 5000;

    /**
     * The values are 0 before any login, 1 while the request is in flight, 2 for a failed
     * response, 3 for a successful response and 4 when the command came first. The value 5 means
     * the outcome was already handed to native code.
     */
    private static int loginState = 0;
    /**
     * Keeps the last non-empty response body, for when the command arrives after the response.
     */
    private static String loginResult = "";

    private static final PlatformLoginUtil instance = new PlatformLoginUtil();
    /**
     * Created lazily by login(). Its main-looper handler runs setLoginData on the main thread.
     */
    private Handler mHandler = null;

    private PlatformLoginUtil() {

    }


    public static PlatformLoginUtil getInstance() {
        return instance;
    }

    public void login() {
        Log.d("login", "start login");
        if (mHandler == null) {
            mHandler = new LoginHandler();
        }
        // Sends empty tn and sd values. The request identifies the device through AppData fields
        // instead.
        loginCheck("", "", mHandler);
    }

    /**
     * Synchronized so loginState and loginResult change together. Example: a response body
     * arriving first gives state 3, and the later command calls startGame(loginResult) and sets 5.
     * A command arriving first gives 4, and the later response starts the game at once. A type 1
     * call while the state is 0 or 5 does nothing.
     */
    public synchronized void setLoginData(String loginData, int type) {
        if (type == 1) {
            if (loginState == 1) { // 登陆中
                loginState = 4;
            } else if (loginState == 2) { // 登陆失败
                enterGameActivity(false, "");
                loginState = 5;
            } else if (loginState == 3) { // 登陆成功
                startGame(loginResult);
                loginState = 5;
            }
        } else {
            // A null or empty body counts as a failed login.
            if (loginData != null && loginData.length() > 0) {
                loginResult = loginData;
                if (loginState == 4) {
                    startGame(loginData);
                    loginState = 5;
                } else {
                    loginState = 3;
                }
            } else {
                if (loginState == 4) {
                    enterGameActivity(false, "");
                    loginState = 5;
                } else {
                    loginState = 2;
                }
            }
        }
    }

    /**
     * When v is true, param is parsed as user data. A parse failure falls back to empty user info,
     * but native code is still told v.
     */
    private void enterGameActivity(boolean v, String param) {
        if (v) {
            try {
                JSONObject jsonObject = new JSONObject(param);
                initGameData(jsonObject);
            } catch (JSONException e) {
                initGameData(null);
                e.printStackTrace();
            }
        } else {
            initGameData(null);
        }
        JNIHelper.onLoginCallBack(v);
    }

    /**
     * Success needs a body whose resultCode is 1001. Any other code, a missing key or malformed
     * JSON goes through enterGameActivity(false, "").
     */
    private void startGame(String data) {
        if (data != null && data.length() > 0) {
            try {
                Log.i("login", "login data = " + data);
                JSONObject jsonObject = new JSONObject(data);
                if (jsonObject.getInt("resultCode") == 1001) {
                    enterGameActivity(true, jsonObject.getJSONObject("resultMsg").toString());
                    Log.e("login", "goToGame success ...");
                } else {
                    enterGameActivity(false, "");
                    Log.e("login", "goToGame failed ...json result code = " + jsonObject.getInt("resultCode"));
                }
            } catch (Exception e) {
                Log.e("login", "goToGame exception ...");
                enterGameActivity(false, "");
                e.printStackTrace();
            }
        } else {
            enterGameActivity(false, "");
            Log.e("login", "login data is null");
        }
    }

    /**
     * A null object sets all-zero user info. Otherwise keys id, n, b, p, i, s, ac, wp and dp are
     * read. setEntries runs before the later keys are read, so a missing key after i still leaves
     * the entry set while the user info is zeroed.
     */
    public void initGameData(JSONObject obj) {
        if (obj == null) {
            JNIHelper.setUserInfo(0, "", 0, 0, 0, 0, 0);
        } else {
            try {
                Log.i("login obj", "" + obj);
                long id = obj.getLong("id");
                String name = obj.getString("n");
                int b = obj.getInt("b");
                int port = obj.getInt("p");
                String ip = obj.getString("i");
                JNIHelper.setEntries(port, ip);
                String sexStr = obj.getString("s");
                int sex = 3;//1：男, 2:女 , 3:未知
                // Maps "m" to 1 and "f" to 2. Any other string keeps 3.
                if (sexStr.equals("m"))
                    sex = 1;
                else if (sexStr.equals("f")) {
                    sex = 2;
                }
                int ac = obj.getInt("ac");
                int wp = obj.getInt("wp");
                int dp = obj.getInt("dp");
                JNIHelper.setUserInfo(id, name, sex, b, ac, wp, dp);
            } catch (JSONException e) {
                JNIHelper.setUserInfo(0, "", 0, 0, 0, 0, 0);
                e.printStackTrace();
            }
        }
    }

    /**
     * A new client is made for each request and shut down in loginCheck's finally block.
     */
    private DefaultHttpClient createHttpClient() {
        DefaultHttpClient client = new DefaultHttpClient();
        client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, SOCKET_CONNECTION_TIMEOUT);
        client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, SOCKET_CONNECTION_TIMEOUT);
        return client;
    }

    @SuppressLint("HandlerLeak")
    private class LoginHandler extends Handler {
        public LoginHandler() {
            super(Looper.getMainLooper());
        }

        /**
         * Overrides dispatchMessage, so messages come here directly. what -1 means failure, and 0
         * carries the body under "data".
         */
        public void dispatchMessage(Message msg) {

            switch (msg.what) {
                case -1: {
                    setLoginData(null, 0);
                    Log.e("login", "Login  failed ...");
                }
                break;

                case 0: {
                    Bundle b = msg.getData();
                    if (b != null) {
                        String data = b.getString("data");
                        setLoginData(data, 0);
                        Log.e("login", "Login  success ...");
                    } else {
                        setLoginData(null, 0);
                    }
                }
                break;
            }

        }
    }

    public void loginCheck(final String token, final String ssoid, final Handler mHandler) {
        // Set before the thread starts, so a command arriving during the request moves the state
        // to 4 rather than being lost.
        loginState = 1;
        Thread th = new Thread(new Runnable() {
            public void run() {
                DefaultHttpClient client = createHttpClient();
                HttpPost request = new HttpPost();
                try {
                    Log.e("login", "login request params: tn=" + token + ", sd=" + ssoid + ", ver=" + AppData.getInstance().getVer() + ", did=" + AppData.getInstance().getDid());
                    request.setURI(new URI(Common.getLoginAddr()));
                    List<NameValuePair> param = new ArrayList<NameValuePair>();
                    param.add(new BasicNameValuePair("tn", token));
                    param.add(new BasicNameValuePair("sd", ssoid));
                    param.add(new BasicNameValuePair("did", AppData.getInstance().getDid()));
                    param.add(new BasicNameValuePair("ver", "" + AppData.getInstance().getVer()));
                    param.add(new BasicNameValuePair("ch", "" + AppData.getInstance().getCh()));
                    param.add(new BasicNameValuePair("aid", "" + AppData.getInstance().getAid()));
                    request.setEntity(new UrlEncodedFormEntity(
                            param, HTTP.UTF_8));

                    HttpResponse response = client.execute(request);
                    int status = response.getStatusLine().getStatusCode();
                    Log.e("login", "login status = " + status);
                    // Only 2xx replies pass their body on. Other statuses and any exception are
                    // sent as what -1.
                    if (status >= 200 && status < 300) {
                        HttpEntity entity = response.getEntity();
                        String result = EntityUtils.toString(entity);
                        Bundle b = new Bundle();
                        b.putString("data", result);
                        Message msg = new Message();
                        msg.setData(b);
                        msg.what = 0;
                        mHandler.sendMessage(msg);
                        Log.e("login", "login resp success: " + result);
                    } else {
                        Message msg = new Message();
                        msg.what = -1;
                        mHandler.sendMessage(msg);
                        Log.e("login", "login  resp failed");
                    }
                } catch (Exception e) {
                    Message msg = new Message();
                    msg.what = -1;
                    if (mHandler != null) {
                        mHandler.sendMessage(msg);
                    } else {
                        Log.e("debug", "mhandler is null ..");
                    }
                    Log.e("login", "login  resp failed 2" + e.toString());
                } finally {
                    // Releases the client's connections on every path, including failures.
                    client.getConnectionManager().shutdown();
                }
            }
        });
        th.start();
    }


}
