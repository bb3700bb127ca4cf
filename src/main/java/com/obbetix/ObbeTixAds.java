/*
 * Extends the application with a rewarded video ad that is loaded at start and loaded again each
 * time it closes. A ShowEvent shows the ad only when one is loaded; closing posts FinishEvent, and
 * each earned reward increments a counter in the prefs file. The remaining ad callbacks do
 * nothing.
 */
package com.obbetix;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.obbetix.util.Events;
import com.obbetix.util.PrefsHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The application with its ads: the request for banners, and the rewarded ad that
 * MultiCraftActivity shows.
 */
public class ObbeTixAds extends ObbeTix implements RewardedVideoAdListener {
    private RewardedVideoAd rewardAd;

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered for the life of the process; the application never unregisters.
        EventBus.getDefault().register(this);
        rewardAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardAd.setRewardedVideoAdListener(this);
        loadRewardAd();
    }

    /**
     * A request with no options, used for the rewarded ad load and by callers that want banners.
     */
    public AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    public boolean isRewardAdReady() {
        return rewardAd.isLoaded();
    }

    private void loadRewardAd() {
        rewardAd.loadAd(Constants.REWARD_AD_ID, getAdRequest());
    }

    /**
     * ThreadMode.MAIN delivers on the main thread even when the event is posted from another
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Events.ShowEvent event) {
        // With no loaded ad nothing is shown and no FinishEvent is posted either, so anyone
        // waiting for FinishEvent must handle that case.
        if (rewardAd.isLoaded())
            rewardAd.show();
    }

    @Override
    public void onRewardedVideoAdClosed() {
        // MultiCraftActivity waits for this to close.
        EventBus.getDefault().post(new Events.FinishEvent());
        // Reloads right after closing so the next ShowEvent can find a loaded ad.
        loadRewardAd();
    }

    @Override
    public void onRewarded(RewardItem item) {
        PrefsHelper prefs = new PrefsHelper(this, Constants.PREFIX);
        // Read, add one, write: the first reward turns the missing value 0 into 1. The reward
        // item's type and amount are not used.
        prefs.setInt(Constants.REWARD_ADS_KEY, prefs.getInt(Constants.REWARD_ADS_KEY, 0) + 1);
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoAdLoaded() {
    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoStarted() {
    }
}
