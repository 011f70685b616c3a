package com.evvolio.mobiledealerconnect.common.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.evvolio.mobiledealerconnect.common.R;

/**
 * Shows the splash layout, then hands over to the subclass, which starts the next activity.
 */
public abstract class SplashScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        launchMainActivity();
    }

    public abstract void launchMainActivity();
}
