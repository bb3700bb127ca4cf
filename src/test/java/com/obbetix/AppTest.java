/*
 * Robolectric tests for app-wide pieces: analytics forwarding, the rewarded-ad flow of
 * MultiCraftActivity, StoreUtils intents and PrefsHelper storage. Each test reaches the
 * application through RuntimeEnvironment and reads results back from the prefs file, from
 * Robolectric's record of started activities or from captured logs.
 */
package com.obbetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.obbetix.activities.MultiCraftActivity;
import com.obbetix.util.Events;
import com.obbetix.util.PrefsHelper;
import com.obbetix.util.StoreUtils;

import java.util.List;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * The cast holds only if the test application is ObbeTixAds; otherwise every test fails while
     * the class is constructed.
     */
    private final ObbeTixAds app = (ObbeTixAds) RuntimeEnvironment.getApplication();

    /**
     * The counter that ObbeTixAds.onRewarded increments; 0 when no reward was earned.
     */
    private int rewards() {
        return new PrefsHelper(app, Constants.PREFIX).getInt(Constants.REWARD_ADS_KEY, 0);
    }

    @Test
    public void analyticsLogsRatingTrackTimeAndFeedbackOnce() {
        FirebaseHelper.init(app);
        // The second init must do nothing: a second registration would log each event twice and
        // break the list comparison below.
        FirebaseHelper.init(app);
        EventBus.getDefault().post(new Events.RatingEvent("4"));
        EventBus.getDefault().post(new Events.PairEvent("start", "open"));
        EventBus.getDefault().post(new Events.TimeEvent(60000));
        EventBus.getDefault().post(new Events.MessageEvent("hi"));
        // Default subscribers run on the posting thread, so all four events are handled before
        // this line and appear in posting order.
        List<String> logged = ShadowLog.getLogsForTag("FirebaseAnalytics").stream().map(log -> log.msg).collect(Collectors.toList());
        // The pair's first value becomes part of the event name, and the long time is logged as
        // its decimal string.
        assertEquals(List.of("rating value=4", "track_start value=open", "session_time millis=60000", "feedback text=hi"), logged);
    }

    @Test
    public void multiCraftShowsReadyAdAndClosesWhenItEnds() {
        // The only difference from the next test. With this idle the activity shows the ad and one
        // reward is counted; without it the activity finishes with none.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Robolectric.buildActivity(MultiCraftActivity.class).create().get().isFinishing());
        assertEquals(1, rewards());
    }

    @Test
    public void multiCraftClosesAtOnceWithoutAd() {
        // The activity finishes even though no ad was shown.
        assertTrue(Robolectric.buildActivity(MultiCraftActivity.class).create().get().isFinishing());
        assertEquals(0, rewards());
    }

    @Test
    public void buildIntentTellsMarketLinkActionAndUrl() {
        // Built but not created, which is enough for an activity context to build intents from.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        Intent market = StoreUtils.buildIntent(app, "market://details?id=x");
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=x", market.getDataString());
        // From the application context the intent gets FLAG_ACTIVITY_NEW_TASK, which Android needs
        // to start an activity outside an activity; from an activity it gets no flags.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, market.getFlags());
        assertEquals(0, StoreUtils.buildIntent(activity, "market://details?id=x").getFlags());
        // A plain action name becomes the intent's action, limited to this app's package, with no
        // data.
        Intent action = StoreUtils.buildIntent(activity, "com.obbetix.OPEN");
        assertEquals("com.obbetix.OPEN", action.getAction());
        assertEquals(app.getPackageName(), action.getPackage());
        assertNull(action.getData());
        // A web URL becomes a plain VIEW intent, with no flags when built from an activity.
        Intent url = StoreUtils.buildIntent(activity, "https://example.com/a");
        assertEquals(Intent.ACTION_VIEW, url.getAction());
        assertEquals("https://example.com/a", url.getDataString());
        assertEquals(0, url.getFlags());
    }

    @Test
    public void storeUtilsOpenRateAndShare() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        StoreUtils.rateApp(activity);
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        StoreUtils.shareApp(activity);
        // shareApp starts a wrapper intent of the kind Intent.createChooser builds, so the shared
        // text is read from the inner intent in EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(StoreUtils.playStoreUrl + app.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));
        StoreUtils.shareText(app, "hi");
        // Masked because only the NEW_TASK bit is checked; other flags may be set as well.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, shadowOf(app).getNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        StoreUtils.openStoreSafely(activity, "com.other");
        assertEquals(StoreUtils.playStoreUrl + "com.other", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void prefsHelperKeepsTypedValuesInItsFile() {
        // Values go to the file named by the second argument; a new helper opened on the same name
        // reads them back.
        PrefsHelper prefs = new PrefsHelper(app, "test");
        prefs.setString("s", "v");
        prefs.setInt("i", 3);
        prefs.setLong("l", 4L);
        prefs.setBoolean("b", true);
        PrefsHelper again = new PrefsHelper(app, "test");
        assertEquals("v", again.getString("s"));
        assertEquals(3, again.getInt("i", 0));
        assertEquals(4L, again.getLong("l", 0));
        assertTrue(again.getBoolean("b"));
        // A helper on a different file name shares nothing, and a missing key reads as null from
        // the one-argument getString.
        assertNull(new PrefsHelper(app, "other").getString("s"));
    }
}
