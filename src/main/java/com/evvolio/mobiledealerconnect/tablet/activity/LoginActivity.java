/*
 * Tablet login screen: on success it replaces itself with the tablet main activity, and it gives
 * the shared login flow its footer and main container ids and a notification hub.
 */
package com.evvolio.mobiledealerconnect.tablet.activity;

import android.content.Intent;

import com.evvolio.mobiledealerconnect.common.activity.AbstractLoginActivity;
import com.evvolio.mobiledealerconnect.tablet.R;
import com.microsoft.windowsazure.messaging.NotificationHub;

public class LoginActivity extends AbstractLoginActivity {
    @Override
    protected void startMainActivity() {
        // The extra marks the main activity as refreshed. finish only takes effect after this
        // method returns, so startActivity still runs and the login screen leaves the back stack.
        final Intent intent = new Intent(this, MainActivityTablet.class);
        intent.putExtra("bundle_key_activity_refreshed", true);
        finish();
        startActivity(intent);
    }

    @Override
    protected NotificationHub getNotificationHub(){
        // Builds a new hub on each call from a hub name, a connection string and the application
        // context.
        return new NotificationHub(
                "YOUR_NOTIFICATION_HUB_NAME",
                "Endpoint=sb://notifications.example/;SharedAccessKeyName=DefaultFullSharedAccessSignature;SharedAccessKey=YOUR_SHARED_ACCESS_KEY",
                getApplicationContext());
    }

    @Override
    public int getFooter() {
        return R.id.footer_container;
    }

    @Override
    public int getMainContainer() {
        return R.id.main_container_activity;
    }
}
