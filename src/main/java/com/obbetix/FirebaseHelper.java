/*
 * Subscribes one instance to the default EventBus and turns each of four app event types into an
 * analytics event with a single string parameter. init must run before the events are posted, or
 * they are not logged here.
 */
package com.obbetix;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.obbetix.util.Events;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Forwards the app's rating, track, session-time and feedback events to analytics.
 */
public class FirebaseHelper {
    private static FirebaseHelper instance;
    private final FirebaseAnalytics analytics;

    private FirebaseHelper(Context context) {
        analytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * Registers the one forwarder of this process; later calls do nothing.
     */
    public static void init(Context context) {
        if (instance == null) {
            // Keeps the application context rather than the one passed in, so the process-wide
            // instance does not hold on to an activity.
            instance = new FirebaseHelper(context.getApplicationContext());
            EventBus.getDefault().register(instance);
        }
    }

    private void log(String name, String key, String value) {
        Bundle params = new Bundle();
        params.putString(key, value);
        analytics.logEvent(name, params);
    }

    @Subscribe
    public void onEvent(Events.RatingEvent event) {
        log("rating", "value", event.value);
    }

    @Subscribe
    public void onEvent(Events.PairEvent event) {
        // The event name comes from the pair's first value: PairEvent("start", "open") logs
        // track_start with value=open.
        log("track_" + event.first, "value", event.second);
    }

    @Subscribe
    public void onEvent(Events.TimeEvent event) {
        // The long is concatenated into a string because log only takes string parameters.
        log("session_time", "millis", "" + event.time);
    }

    @Subscribe
    public void onEvent(Events.MessageEvent event) {
        log("feedback", "text", event.message);
    }
}
