/*
 * Stays open only while a rewarded ad is shown. If the application reports no ad ready, it
 * finishes at once. Otherwise it posts ShowEvent(false) and waits for a FinishEvent to close
 * itself. The application context must be an ObbeTixAds, or the cast in onCreate throws.
 */
package com.obbetix.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.obbetix.Constants;
import com.obbetix.ObbeTixAds;
import com.obbetix.util.Events;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MultiCraftActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered even on the path that finishes at once, and onDestroy unregisters in both
        // cases.
        EventBus.getDefault().register(this);
        if (!((ObbeTixAds) getApplicationContext()).isRewardAdReady()) {
            Log.e(Constants.LOG_TAG, "Finish!");
            finish();
        } else {
            EventBus.getDefault().post(new Events.ShowEvent(false));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Events.FinishEvent event) {
        try {
            finish();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
