/*
 * Lets reward unlocks be saved from code that receives no context: InitActivity keeps the engine
 * activity in a static field, and OnReward later reaches the ObbeTix application and its prefs
 * through it.
 */
package com.google.android.gms.measurement;

import android.app.Activity;
import android.text.TextUtils;

import com.obbetix.Constants;
import com.obbetix.ObbeTix;
import com.obbetix.util.PrefsHelper;

/**
 * The app's own helper for the engine's screen: it saves the blocks that rewards unlock.
 */
public class Microutils {
    private static Activity activity;

    public static void InitActivity(Activity engine) {
        activity = engine;
    }

    /**
     * Adds the block to the application's unlocked set and saves the set, comma-separated.
     */
    public static void OnReward(String index) {
        // Fails with NullPointerException if InitActivity never ran, and with ClassCastException
        // unless the application is ObbeTix or a subclass.
        ObbeTix app = (ObbeTix) activity.getApplicationContext();
        app.unlockedBlocks.add(index);
        new PrefsHelper(app, Constants.PREFIX).setString(Constants.BLOCKS_KEY, TextUtils.join(",", app.unlockedBlocks));
    }
}
