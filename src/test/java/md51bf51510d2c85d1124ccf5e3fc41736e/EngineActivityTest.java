/*
 * Robolectric tests for EngineActivity started with TICKETS_KEY true: what it creates and posts at
 * start, the feedback dialog, rewarded ads unlocking blocks, the delayed EngineReady, the session
 * time on leaving and the permission result. The test registers on EventBus and records a
 * PairEvent as "first,second", feedback as its text, and TimeEvent and EngineReady as objects, all
 * in posting order.
 */
package md51bf51510d2c85d1124ccf5e3fc41736e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.gms.ads.AdView;
import com.kobocraft.locobulddrt.R;
import com.obbetix.Constants;
import com.obbetix.ObbeTix;
import com.obbetix.util.Events;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EngineActivityTest {
    private final List<Object> posted = new ArrayList<>();
    /**
     * This cast only needs ObbeTix, unlike AppTest's cast to ObbeTixAds.
     */
    private final ObbeTix app = (ObbeTix) RuntimeEnvironment.getApplication();
    private ActivityController<EngineActivity> controller;
    private EngineActivity engine;

    @Subscribe
    public void on(Events.PairEvent event) {
        posted.add(event.first + "," + event.second);
    }

    @Subscribe
    public void on(Events.MessageEvent event) {
        posted.add(event.message);
    }

    @Subscribe
    public void on(Events.TimeEvent event) {
        posted.add(event);
    }

    @Subscribe
    public void on(Events.EngineReady event) {
        posted.add(event);
    }

    @Before
    public void setUp() {
        EventBus.getDefault().register(this);
        // TICKETS_KEY true is the extra that a five-star rating sends in MainActivityTest.
        Intent intent = new Intent(app, EngineActivity.class).putExtra(Constants.TICKETS_KEY, true);
        // Registered just before setup, so the start,open PairEvent posted while starting is the
        // first entry.
        controller = Robolectric.buildActivity(EngineActivity.class, intent).setup();
        engine = controller.get();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        controller.destroy();
    }

    @Test
    public void engineStartsWithWorldsBannerAndStorePage() {
        // Starting the engine creates the Worlds folder under the storage path.
        assertTrue(new File(app.getStoragePath(), "Worlds").isDirectory());
        assertEquals(List.of("start,open"), posted);
        // Both static flags are set once setup() has resumed and shown the activity.
        assertTrue(ObbeTix.engineActive && ObbeTix.engineVisible);
        // The first child of the content frame is the banner container, and its first child is the
        // AdView.
        ViewGroup banner = (ViewGroup) ((ViewGroup) engine.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(banner.getChildAt(0) instanceof AdView);
        // Starting the engine also starts the market page for this app's package.
        assertEquals("market://details?id=com.kobocraft.locobulddrt", shadowOf(engine).getNextStartedActivity().getDataString());
    }

    @Test
    public void feedbackSubmitPostsTextAndCancelPostsNothing() {
        // Drops the start,open entry so that only feedback remains to compare.
        posted.clear();
        EventBus.getDefault().post(new Events.ShowFeedback());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.feedback_content)).setText("more blocks");
        // Submit posts the typed text as a MessageEvent and dismisses the dialog.
        dialog.findViewById(R.id.feedback_submit).performClick();
        assertFalse(dialog.isShowing());
        EventBus.getDefault().post(new Events.ShowFeedback());
        dialog.findViewById(R.id.feedback_cancel).performClick();
        // Only the submitted text was recorded; cancel adds nothing.
        assertEquals(List.of("more blocks"), posted);
    }

    @Test
    public void rewardedAdsUnlockBlocksThatOutlastRestart() {
        shadowOf(Looper.getMainLooper()).idle();
        // ShowRewardedAd carries the index of the block that the watched ad unlocks; a toast
        // confirms the unlock.
        EventBus.getDefault().post(new Events.ShowRewardedAd("3"));
        assertEquals("Unlocked!", ShadowToast.getTextOfLatestToast());
        // Runs the main-thread work queued after the first ad before the second one is requested.
        shadowOf(Looper.getMainLooper()).idle();
        EventBus.getDefault().post(new Events.ShowRewardedAd("7"));
        // Clears the in-memory set and reloads it from prefs, as a restart would, which proves
        // that both indices were saved.
        app.unlockedBlocks.clear();
        app.checkBlocked();
        assertEquals(Set.of("3", "7"), app.unlockedBlocks);
    }

    @Test
    public void engineReadyNeedsStartUpStepAndStepCompleted() {
        // StepCompleted alone posts nothing yet; the one entry is still start,open.
        EventBus.getDefault().post(new Events.StepCompleted());
        assertEquals(1, posted.size());
        // Advancing the looper three seconds lets delayed work run, after which EngineReady is the
        // second entry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(posted.get(1) instanceof Events.EngineReady);
    }

    @Test
    public void leavingEnginePostsSessionTime() {
        // Pausing and stopping posts a TimeEvent and clears engineVisible.
        controller.pause().stop();
        assertTrue(posted.get(1) instanceof Events.TimeEvent);
        assertFalse(ObbeTix.engineVisible);
    }

    @Test
    public void permissionResultGoesOnOrAsksAgain() {
        // Only the storage permission is passed back; in the result codes, 0 is PERMISSION_GRANTED
        // and -1 is PERMISSION_DENIED.
        String[] storage = {"android.permission.WRITE_EXTERNAL_STORAGE"};
        engine.onRequestPermissionsResult(0, storage, new int[] {0});
        // A grant repeats the start work, so start,open is posted a second time.
        assertEquals(List.of("start,open", "start,open"), posted);
        engine.onRequestPermissionsResult(0, storage, new int[] {-1});
        // A denial shows the explain string as a toast and asks again for all four permissions.
        assertEquals(app.getString(R.string.explain), ShadowToast.getTextOfLatestToast());
        assertEquals(4, shadowOf(engine).getLastRequestedPermission().requestedPermissions.length);
    }
}
