/*
 * Runs the loading screen that prepares a game world and then launches EngineActivity. onCreate
 * builds the progress UI, starts a timer for the bar and requests permissions. Each successful
 * permission callback posts a StartEvent, which onEvent handles on a background thread: it unpacks
 * the bundled world archive the first time, calls checkBlocked, then on the UI thread either shows
 * the rate dialog or starts the engine. Rating or cancelling stops the dialog from ever
 * reappearing and starts the engine with a flag set by the score.
 */
package com.obbetix.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fastaccess.permission.base.PermissionHelper;
import com.fastaccess.permission.base.callback.OnPermissionCallback;
import com.kobocraft.locobulddrt.R;
import com.obbetix.Constants;
import com.obbetix.FirebaseHelper;
import com.obbetix.ObbeTix;
import com.obbetix.RatingDialog;
import com.obbetix.progress.SquareProgressBar;
import com.obbetix.rate.ProperRatingBar;
import com.obbetix.rate.RatingListener;
import com.obbetix.util.Events;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;

import md51bf51510d2c85d1124ccf5e3fc41736e.EngineActivity;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.progress.ProgressMonitor;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends Activity implements View.OnClickListener,OnPermissionCallback,RatingListener {
    private static final String[] requiredPermissions={Manifest.permission.INTERNET,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.ACCESS_WIFI_STATE};
    private PermissionHelper permissionHelper;
    private TextView titleText;
    private SquareProgressBar progressBar;
    /**
     * Absolute value of the app signature hash, set in onCreate. Its decimal text is the password
     * used when the world archive is encrypted.
     */
    private int signatureSeed = 0;
    /**
     * Null until extractWorld opens the archive, so the bar stays at 0 before then. It is written
     * on the background thread and read on the UI thread.
     */
    private ProgressMonitor unpackProgress;
    private int progressTicks;
    private Timer timer;
    /**
     * Makes the rate-or-start step happen once, even if more than one permission callback posts
     * StartEvent.
     */
    private boolean rateShown = false;
    private final String tag="Main";
    RatingDialog rateDialog = null;
    private SharedPreferences prefs;
    private String prefsName = "Rating";

    /**
     * Runs on an EventBus background thread so the copy and extraction do not block the UI, and
     * the UI step is posted back with runOnUiThread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(Events.StartEvent event) {
        final File dir = new File(((ObbeTix) getApplicationContext()).getStoragePath() + "/Worlds/MicroCraft/");
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File projectFile = new File(((ObbeTix) getApplicationContext()).getStoragePath() + "/Worlds/MicroCraft/" + "Project.xml");
        if (!projectFile.exists()) {
            // Skipped on later launches once Project.xml exists. Order matters: the archive is
            // copied out of the assets, extracted into the world folder, then deleted so only the
            // unpacked files remain.
            copyAssetToFile(Events.ZipPath.path);
            extractWorld(((ObbeTix) getApplicationContext()).getStoragePath() + "/Worlds/MicroCraft/", Events.ZipPath.path, "" + signatureSeed);
            deleteIfExists(Events.ZipPath.path);
        }

        ((ObbeTix) getApplicationContext()).checkBlocked();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showRateIfNeeded();
            }
        });
    }

    private void deleteIfExists(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    private void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        // Reads 80 KB chunks until read returns -1 and writes only the bytes read in each pass, so
        // a short final chunk is copied exactly.
        byte[] buffer = new byte[80 * 1024];
        int length;
        while ((length = inputStream.read(buffer)) != -1)
            outputStream.write(buffer, 0, length);
    }

    private void copyAssetToFile(String path) {
        // The asset name is the last path segment, so for a path ending in /microcraft.zip the
        // asset opened is microcraft.zip.
        String filename = path.substring(path.lastIndexOf("/") + 1);
        // Both streams are closed by try-with-resources. An IOException is dropped without a log,
        // and the caller moves on to extraction regardless.
        try (InputStream in = getAssets().open(filename);
             OutputStream out = new FileOutputStream(path)) {
            copyStream(in, out);
            out.flush();
        } catch (IOException e) {
        }
    }

    private void extractWorld(String path, String zipPath, String seed) {
        try {
            ZipFile zipFile = new ZipFile(zipPath);
            // Once unpackProgress is non-null, the progress timer starts advancing the bar.
            this.unpackProgress = zipFile.getProgressMonitor();
            // An unencrypted archive is extracted without a password, so the seed matters only for
            // encrypted ones.
            if (zipFile.isEncrypted())
                zipFile.setPassword(seed);
            zipFile.extractAll(path);
        } catch (ZipException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        FirebaseHelper.init(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Registered before the permission request below, since the success callbacks post the
        // StartEvent this activity must receive.
        EventBus.getDefault().register(this);
        progressTicks = 1;
        titleText = findViewById(R.id.center_title_text);
        progressBar = findViewById(R.id.sprogressbar);
        progressBar.showPercentage(true);
        progressBar.setImage(R.drawable.load);
        progressBar.setColorRGB(0xbfe6);
        progressBar.setProgress(0.0);
        signatureSeed = Math.abs(ObbeTix.getSignatureHash());
        timer = new Timer();
        // First tick after 1 s, then every 100 ms. The bar moves only after unpackProgress is set.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (unpackProgress != null) {
                                progressTicks++;
                                // Progress follows the tick count, not the monitor's percent:
                                // 100*ticks/1024 in integer math. Tick 11 shows 1%, and tick 1024,
                                // about 102 s after extraction starts, shows 100%.
                                progressBar.setProgress((progressTicks * 100) / 1024);
                            }
                        } catch (Exception ex) {
                        }
                    }
                });
            }
        }, 1000, 100);
        permissionHelper = PermissionHelper.getInstance(this);
        permissionHelper.setForceAccepting(true).request(requiredPermissions);
        if (rateDialog == null) {
            rateDialog = createRateDialog(this,this, this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void showRateIfNeeded() {
        if (!rateShown) {
            rateShown = true;
            // shouldShowRate writes the session counter as a side effect, and the rateShown guard
            // keeps it to one call per activity.
            if (shouldShowRate(3) && rateDialog != null) {
                rateDialog.show();
            } else {
                startEngine(false);
            }
        }
    }

    private RatingDialog createRateDialog(Activity act,View.OnClickListener listener, RatingListener ratingListener) {
        RatingDialog dialog = new RatingDialog(act, listener, ratingListener);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rate);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With setCancelable(false), the only ways out of the dialog are the cancel button or a
        // star rating, both handled in this activity.
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(Constants.LOG_TAG,"onActivityResult");
        permissionHelper.onActivityForResult(requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.e(Constants.LOG_TAG,"onRequestPermissionsResult");
        permissionHelper.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    @Override
    public void onPermissionGranted(@NonNull String[] permissions) {
        EventBus.getDefault().post(new Events.StartEvent());
    }

    /**
     * Declined paths only log: no StartEvent is posted, so nothing is unpacked and the engine is
     * not started.
     */
    @Override
    public void onPermissionDeclined(@NonNull String[] permissions) {
        Log.e(Constants.LOG_TAG,"onPermissionDeclined");
    }

    @Override
    public void onPermissionPreGranted(@NonNull String permission) {
        Log.e(Constants.LOG_TAG,"onPermissionPreGranted");
        EventBus.getDefault().post(new Events.StartEvent());
    }

    @Override
    public void onPermissionNeedExplanation(@NonNull String permission) {
        Log.e(Constants.LOG_TAG,"onPermissionNeedExplanation");
    }

    @Override
    public void onPermissionReallyDeclined(@NonNull String permission) {
        Log.e(Constants.LOG_TAG,"onPermissionReallyDeclined");
    }

    @Override
    public void onNoPermissionNeeded() {
        EventBus.getDefault().post(new Events.StartEvent());
        Log.e(Constants.LOG_TAG,"onNoPermissionNeeded");
    }


    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Cancels the timer, whose thread would otherwise keep posting progress updates after the
        // activity is gone.
        timer.cancel();
        rateDialog = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rate_cancel) {
            // Cancelling is reported as a score of "0" and sets show_never, so the dialog is not
            // offered again.
            EventBus.getDefault().post(new Events.RatingEvent("0"));
            rateDialog.dismiss();
            markRatedNever();
            startEngine(false);
        }
    }

    @Override
    public void onRatingChanged(ProperRatingBar bar) {
        // A score of 4 or more starts the engine with the tickets flag true, and anything lower
        // passes false. For example, 4 gives true and 3 gives false.
        int value = bar.getRating();
        markRatedNever();
        EventBus.getDefault().post(new Events.RatingEvent("" + value));
        if (value >= 4) {
            startEngine(true);
        } else  {
            startEngine(false);
        }
        rateDialog.dismiss();
    }

    private void markRatedNever() {
        // commit writes synchronously, so the flag is stored before the engine starts.
        prefs = getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("show_never", true);
        edit.commit();
    }

    /**
     * With needed=3, the stored session_count goes 1→2 (false), then 2→3 (false), then equals 3,
     * is reset to 1 and returns true. The dialog therefore appears every third launch until
     * show_never is set. needed=1 returns true without touching storage, and a stored count above
     * needed is reset to 2.
     */
    public boolean shouldShowRate(int needed) {
        if (needed == 1) {
            return true;
        }
        prefs = getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        if (prefs.getBoolean("show_never", false)) {
            return false;
        }
        int counts = prefs.getInt("session_count", 1);
        if (needed == counts) {
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt("session_count", 1);
            edit.commit();
            return true;
        } else if (needed > counts) {
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt("session_count", counts+1);
            edit.commit();
            return false;
        }
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt("session_count", 2);
        edit.commit();
        return false;
    }

    private void startEngine(final boolean showTickets) {
        runOnUiThread(new Runnable() {
            @Override
            public void run () {
                Intent engineIntent = new Intent();
                // The engine reads the tickets flag under TICKETS_KEY, and finish removes this
                // loading screen from the back stack.
                engineIntent.setClass(MainActivity.this, EngineActivity.class);
                engineIntent.putExtra(Constants.TICKETS_KEY, showTickets);
                startActivity(engineIntent);
                finish();
            }
        });
    }
}
