/*
 * Robolectric tests for MainActivity: the loading screen, the permission callbacks that decide
 * whether a StartEvent is posted, unpacking the bundled world on StartEvent, the rating dialog on
 * a third start and the start counter behind it. The test registers itself on EventBus to record
 * StartEvents and rating values, and reads the "Rating" prefs and the unpacked Project.xml to see
 * what the activity did.
 */
package com.obbetix.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.kobocraft.locobulddrt.R;
import com.obbetix.Constants;
import com.obbetix.ObbeTix;
import com.obbetix.rate.ProperRatingBar;
import com.obbetix.util.Events;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import md51bf51510d2c85d1124ccf5e3fc41736e.EngineActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Holds each StartEvent object and each rating value string, in posting order.
     */
    private final List<Object> posted = new ArrayList<>();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private SharedPreferences rating;
    private File project;

    @Subscribe
    public void on(Events.StartEvent event) {
        posted.add(event);
    }

    @Subscribe
    public void on(Events.RatingEvent event) {
        posted.add(event.value);
    }

    @Before
    public void setUp() {
        // Registered before setup, so anything the activity posts while starting is recorded too.
        EventBus.getDefault().register(this);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The prefs file behind the rating prompt; the tests read and write its session_count and
        // show_never keys.
        rating = activity.getSharedPreferences("Rating", 0);
        project = new File(((ObbeTix) activity.getApplication()).getStoragePath(), "Worlds/MicroCraft/Project.xml");
        // Makes sure the parent folder of Events.ZipPath.path exists before any test triggers
        // unpacking.
        new File(Events.ZipPath.path).getParentFile().mkdirs();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        controller.destroy();
    }

    private Intent engineIntent() {
        // Takes the first started intent, which must target EngineActivity, and requires
        // MainActivity to be finishing by then.
        Intent engine = shadowOf(activity).getNextStartedActivity();
        assertEquals(EngineActivity.class.getName(), engine.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        return engine;
    }

    @Test
    public void startShowsLoadingScreenAndStartsOnlyWhenPermitted() {
        assertEquals("MicroCraft", ((TextView) activity.findViewById(R.id.center_title_text)).getText().toString());
        // The activity asks for four permissions as soon as it is set up.
        assertEquals(4, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);
        // Unregisters the activity so the StartEvents posted below reach only this test, not the
        // activity's unpack-and-start handler.
        EventBus.getDefault().unregister(activity);
        activity.onPermissionDeclined(new String[0]);
        activity.onPermissionReallyDeclined("p");
        activity.onPermissionNeedExplanation("p");
        // None of the three refusal or explanation callbacks posts anything.
        assertEquals(0, posted.size());
        activity.onPermissionGranted(new String[0]);
        activity.onPermissionPreGranted("p");
        activity.onNoPermissionNeeded();
        // Granted, pre-granted and no-permission-needed each post one StartEvent.
        assertEquals(3, posted.size());
    }

    @Test
    public void firstStartUnpacksWorldThenOpensEngine() {
        // Called directly rather than posted, so only the activity handles it and nothing is
        // recorded.
        activity.onEvent(new Events.StartEvent());
        assertTrue(project.exists());
        // The zip at Events.ZipPath.path is gone once the world is unpacked.
        assertFalse(new File(Events.ZipPath.path).exists());
        // The default true makes the check fail if the extra is missing; a first start sends
        // TICKETS_KEY false.
        assertFalse(engineIntent().getBooleanExtra(Constants.TICKETS_KEY, true));
    }

    @Test
    public void unpackIsSkippedWhenWorldIsThere() throws Exception {
        // A world already on disk with other content must be left unchanged by StartEvent.
        project.getParentFile().mkdirs();
        Files.write(project.toPath(), "mine".getBytes());
        activity.onEvent(new Events.StartEvent());
        assertEquals("mine", new String(Files.readAllBytes(project.toPath())));
    }

    private Dialog thirdStart() {
        // A stored session_count of 3 makes this start show the rating dialog instead of going
        // straight to the engine.
        rating.edit().putInt("session_count", 3).commit();
        activity.onEvent(new Events.StartEvent());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void thirdStartRatingOfFiveOpensEngineWithTickets() {
        Dialog dialog = thirdStart();
        ((ProperRatingBar) dialog.findViewById(R.id.rate_content_stars)).getChildAt(4).performClick();
        // The fifth star gives rating 5, which goes out as the string "5".
        assertEquals(List.of("5"), posted);
        assertTrue(rating.getBoolean("show_never", false));
        // A five-star rating sets show_never, starts the engine with TICKETS_KEY true and closes
        // the dialog.
        assertTrue(engineIntent().getBooleanExtra(Constants.TICKETS_KEY, false));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void thirdStartCancelRatesZero() {
        // Cancel also posts a rating, "0", and sets show_never, but the engine gets TICKETS_KEY
        // false.
        thirdStart().findViewById(R.id.rate_cancel).performClick();
        assertEquals(List.of("0"), posted);
        assertTrue(rating.getBoolean("show_never", false));
        assertFalse(engineIntent().getBooleanExtra(Constants.TICKETS_KEY, true));
    }

    @Test
    public void shouldShowRateCountsStarts() {
        assertFalse(activity.shouldShowRate(3));
        assertFalse(activity.shouldShowRate(3));
        assertTrue(activity.shouldShowRate(3));
        assertEquals(1, rating.getInt("session_count", 0));
        // A stored count of 5 with a threshold of 3 gives false and leaves 2 behind.
        rating.edit().putInt("session_count", 5).commit();
        assertFalse(activity.shouldShowRate(3));
        assertEquals(2, rating.getInt("session_count", 0));
        rating.edit().putBoolean("show_never", true).commit();
        // With show_never set, a threshold of 2 no longer shows the prompt, but a threshold of 1
        // still does.
        assertFalse(activity.shouldShowRate(2));
        assertTrue(activity.shouldShowRate(1));
    }
}
