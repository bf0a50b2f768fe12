/*
 * Shows the splash layout, creates a PlatformSDK bound to this activity, then starts the login
 * through PlatformLoginUtil's shared instance.
 */
package com.jalnedex;

import android.app.Activity;
import android.os.Bundle;

public class GameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_layout);
        new PlatformSDK(this);
        PlatformLoginUtil.getInstance().login();
    }
}
