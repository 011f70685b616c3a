/*
 * Opens either the login screen or the tablet main screen, depending on AppConfig.loginRequired.
 * It forwards the launching intent's data URI and then closes the splash.
 */
package com.evvolio.mobiledealerconnect.tablet.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.evvolio.mobiledealerconnect.common.activity.SplashScreenActivity;
import com.evvolio.mobiledealerconnect.common.utils.AppConfig;
import com.evvolio.mobiledealerconnect.common.util.Logger;

public class SplashScreenActivityTablet extends SplashScreenActivity {
    @Override
    public void launchMainActivity(){
        Uri intentData = getIntent().getData();
        Intent intent;
        if(AppConfig.loginRequired){
            intent = new Intent(this, LoginActivity.class);
        }else{
            intent = new Intent(this, MainActivityTablet.class);
        }
        intent.setData(intentData);
        // A missing target activity is only logged, and the splash finishes either way.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.error(e.getMessage(), e);
        }
        finish();

    }
}
