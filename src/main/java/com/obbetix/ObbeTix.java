/*
 * Application subclass that keeps a static reference to itself for static helpers, two static
 * engine flags, and the set of unlocked block indices. checkBlocked merges the saved
 * comma-separated list into that set, and Microutils.OnReward adds to the set and writes it back.
 */
package com.obbetix;

import android.app.Application;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;

import com.obbetix.util.PrefsHelper;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The application: where the worlds are stored, and the blocks unlocked so far.
 */
public class ObbeTix extends Application {
    public static boolean engineActive = false;
    public static boolean engineVisible = false;
    /**
     * Set in onCreate; getSignatureHash reads it, so calling that before the application is
     * created throws NullPointerException.
     */
    private static ObbeTix instance;
    /**
     * Block indices unlocked by rewards; checkBlocked loads them from the prefs file.
     */
    public final Set<String> unlockedBlocks = new LinkedHashSet<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * The external storage directory, the folder of Events.ZipPath; the worlds lie in Worlds/ there.
     */
    public String getStoragePath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * Hash of the app's first signing signature, or 0 when it has none.
     */
    public static int getSignatureHash() {
        try {
            Signature[] signatures = instance.getPackageManager()
                    .getPackageInfo(instance.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            // Only the first signer counts; a missing or empty array gives 0, the same as a failed
            // package lookup.
            return signatures == null || signatures.length == 0 ? 0 : signatures[0].hashCode();
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public void checkBlocked() {
        String saved = new PrefsHelper(this, Constants.PREFIX).getString(Constants.BLOCKS_KEY, "");
        // Only adds, never clears, so reloading needs a clear first. Splitting leaves one empty
        // element when nothing was saved, which the next line drops; a saved "3,7" adds 3 and 7,
        // in that order, since the set is linked.
        unlockedBlocks.addAll(Arrays.asList(saved.split(",")));
        unlockedBlocks.remove("");
    }
}
