/*
 * Runs the engine screen: its lifecycle callbacks hand off to native Mono handlers that the static
 * block registers, and the Java side adds banner and rewarded ads, a feedback dialog and EventBus
 * messaging. onCreate calls the native handler first, registers with EventBus, builds the dialog
 * and calls GoOn, then sets up both kinds of ad. EngineReady depends on a counter that two sources
 * feed: the delayed runnable from GoOn and StepCompleted events. The static flags
 * ObbeTix.engineActive and engineVisible follow the lifecycle, and onStop posts the time spent
 * since onStart.
 */
package md51bf51510d2c85d1124ccf5e3fc41736e;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.measurement.Microutils;
import com.kobocraft.locobulddrt.R;
import com.obbetix.Constants;
import com.obbetix.FeedbackDialog;
import com.obbetix.FeedbackListener;
import com.obbetix.ObbeTix;
import com.obbetix.ObbeTixAds;
import com.obbetix.util.Events;
import com.obbetix.util.StoreUtils;

import java.io.File;
import java.util.ArrayList;

import mono.android.IGCUserPeer;
import mono.android.TypeManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EngineActivity
	extends Activity
	implements
		View.OnClickListener, RewardedVideoAdListener, FeedbackListener, IGCUserPeer
{
	/**
	 * Request code that both permission-request paths pass.
	 */
	private static final int REQUEST_STORAGE = 0;
	/**
	 * Method table given to Runtime.register; each entry pairs a native method and its JNI
	 * signature with a handler name.
	 */
	public static final String __md_methods =
			"n_onCreate:(Landroid/os/Bundle;)V:GetOnCreate_Landroid_os_Bundle_Handler\n" +
			"n_onNewIntent:(Landroid/content/Intent;)V:GetOnNewIntent_Landroid_content_Intent_Handler\n" +
			"n_onPause:()V:GetOnPauseHandler\n" +
			"n_onResume:()V:GetOnResumeHandler\n" +
			"n_onDestroy:()V:GetOnDestroyHandler\n";

	/**
	 * Saved state from onCreate, kept so that onRequestPermissionsResult can pass it to GoOn
	 * again.
	 */
	Bundle mActivityBundle;
	private AdView mBannerView;
	private FeedbackDialog mFeedbackDlg;
	private RewardedVideoAd mRewardAds;
	private long mStartTime;
	/**
	 * Objects held by monodroidAddReference; the list is created on the first add.
	 */
	private ArrayList refList;
	/**
	 * Block index from the latest ShowRewardedAd event, which onRewarded passes to
	 * Microutils.OnReward; it is empty until the first event.
	 */
	private String mBlockIndex = "";
	/**
	 * Counts AddStep calls and is never reset.
	 */
	int mStep = 0;

	// Binds the native Mono handlers listed in __md_methods to this class
	static {
		mono.android.Runtime.register ("Engine.EngineActivity, Engine", EngineActivity.class, __md_methods);
	}


	public EngineActivity ()
	{
		// The managed peer is activated only when the runtime class is exactly EngineActivity;
		// subclasses skip this call.
		if (getClass () == EngineActivity.class)
			TypeManager.Activate ("Engine.EngineActivity, Engine", "", this, new Object[0]);
	}


	@Override
	public void monodroidAddReference (Object obj)
	{
		if (refList == null)
			refList = new ArrayList ();
		refList.add (obj);
	}

	@Override
	public void monodroidClearReferences ()
	{
		// Null here means nothing was ever added.
		if (refList != null)
			refList.clear ();
	}


	private void InitBannerAds ()
	{
		// The banner goes inside a new centered RelativeLayout that addContentView places over the
		// existing content, and then the ad loads.
		mBannerView = new AdView (this);
		mBannerView.setAdSize (AdSize.BANNER);
		mBannerView.setAdUnitId (Constants.BANNER_AD_ID);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule (RelativeLayout.CENTER_IN_PARENT);
		RelativeLayout layout = new RelativeLayout (this);
		layout.addView (mBannerView, params);
		addContentView (layout, params);
		// The application object must be a ObbeTixAds, or this cast throws ClassCastException.
		mBannerView.loadAd (((ObbeTixAds) getApplicationContext ()).getAdRequest ());
	}


	@Override
	public void onCreate (Bundle savedInstanceState)
	{
		// The native handler runs first; super.onCreate is not called directly here.
		n_onCreate (savedInstanceState);
		Microutils.InitActivity (this);
		// Keep the screen on while the engine runs
		getWindow ().addFlags (WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.mActivityBundle = savedInstanceState;
		// Registration comes before GoOn so that StepCompleted events are received; onDestroy
		// unregisters.
		EventBus.getDefault ().register (this);
		mFeedbackDlg = new FeedbackDialog (this, this);
		mFeedbackDlg.setContentView (R.layout.dialog_feedback);
		GoOn (this.mActivityBundle);
		ObbeTix.engineActive = true;
		// The listener is set before the first load so that the close and reward callbacks reach
		// this activity.
		mRewardAds = MobileAds.getRewardedVideoAdInstance (this);
		mRewardAds.setRewardedVideoAdListener (this);
		loadRewardedVideoAd ();
		InitBannerAds ();
		// Any exception from reading the extra or from rateApp is swallowed.
		try {
			if (getIntent ().getBooleanExtra (Constants.TICKETS_KEY, false)) {
				StoreUtils.rateApp (this);
			}
		} catch (Exception ignored) {
		}
	}

	private void loadRewardedVideoAd ()
	{
		mRewardAds.loadAd (Constants.REWARD_AD_ID, new AdRequest.Builder ().build ());
	}


	@Override
	protected void onStart ()
	{
		// Start time for the duration that onStop posts.
		mStartTime = System.currentTimeMillis ();
		ObbeTix.engineActive = true;
		super.onStart ();
	}


	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent (Events.ShowFeedback event)
	{
		// Guards against an event that arrives before the dialog is built.
		if (mFeedbackDlg != null)
			mFeedbackDlg.show ();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent (Events.ShowRewardedAd event)
	{
		// The index is stored even when no ad is ready, so a later reward uses the most recent
		// index.
		mBlockIndex = event.blockIndex;
		// With no loaded ad the request is dropped, not queued.
		if (mRewardAds.isLoaded ())
			mRewardAds.show ();
	}


	@Override
	public void onDestroy ()
	{
		ObbeTix.engineActive = false;
		// Ad and EventBus cleanup run before the native onDestroy handler.
		mRewardAds.destroy (this);
		EventBus.getDefault ().unregister (this);
		n_onDestroy ();
	}


	@Override
	public void onNewIntent (Intent intent)
	{
		n_onNewIntent (intent);
	}


	@Override
	public void onPause ()
	{
		n_onPause ();
		mRewardAds.pause (this);
		ObbeTix.engineVisible = false;
	}


	@Override
	protected void onStop ()
	{
		// Example: onStart at 10,000 ms and onStop at 70,000 ms posts a TimeEvent of 60,000 ms.
		long elapsed = System.currentTimeMillis () - mStartTime;
		EventBus.getDefault ().post (new Events.TimeEvent (elapsed));
		super.onStop ();
	}


	@Override
	public void onResume ()
	{
		n_onResume ();
		mRewardAds.resume (this);
		ObbeTix.engineVisible = true;
	}


	// Signals readiness once both the startup delay and the step event have arrived
	private void AddStep ()
	{
		// One delayed call plus one StepCompleted event gives mStep 2 and a single EngineReady.
		// Because the count never resets, each later call posts EngineReady again.
		mStep++;
		if (mStep >= 2)
			EventBus.getDefault ().post (new Events.EngineReady (""));
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent (Events.StepCompleted event)
	{
		AddStep ();
	}


	private void GoOn (Bundle bundle)
	{
		// The application object must be a ObbeTix; the Worlds folder is created with any
		// missing parents.
		File file = new File (((ObbeTix) getApplicationContext ()).getStoragePath () + "/Worlds/");
		if (!file.exists ())
			file.mkdirs ();
		EventBus.getDefault ().post (new Events.PairEvent ("start", "open"));
		// The Handler uses the looper of the calling thread, the main thread when called from
		// onCreate, so AddStep runs there after 3000 ms.
		new Handler ().postDelayed (new Runnable () {
			@Override
			public void run ()
			{
				EngineActivity.this.AddStep ();
			}
		}, 3000L);
	}


	private void requestStoragePermission ()
	{
		// Requests all four permissions directly when every one already reports granted. If any
		// one is missing, the explanation toast is shown first, through
		// requestPermissionAfterExplain.
		if (ActivityCompat.checkSelfPermission (this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED
				&& ActivityCompat.checkSelfPermission (this, "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED
				&& ActivityCompat.checkSelfPermission (this, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED
				&& ActivityCompat.checkSelfPermission (this, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions (this,
					new String[] {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE",
					"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"}, REQUEST_STORAGE);
		} else {
			requestPermissionAfterExplain ();
		}
	}

	private void requestPermissionAfterExplain ()
	{
		Toast.makeText (this, R.string.explain, Toast.LENGTH_LONG).show ();
		ActivityCompat.requestPermissions (this,
				new String[] {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE",
				"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"}, REQUEST_STORAGE);
	}

	@Override
	public void onRequestPermissionsResult (int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
	{
		// Only the first result is read. On grant, GoOn runs again, which checks the folder again
		// and schedules one more AddStep; otherwise the request flow starts over.
		if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
			GoOn (mActivityBundle);
		else
			requestStoragePermission ();
	}


	@Override
	public void onRewardedVideoAdClosed ()
	{
		// Loads the next ad once one closes, so a later ShowRewardedAd can show it.
		loadRewardedVideoAd ();
	}

	@Override
	public void onRewarded (RewardItem item)
	{
		Toast.makeText (this, "Unlocked!", Toast.LENGTH_SHORT).show ();
		// Rewards the block from the last ShowRewardedAd event.
		Microutils.OnReward (mBlockIndex);
	}


	@Override
	public void onFeedback (String text)
	{
		// Dialog text is posted on as a MessageEvent.
		EventBus.getDefault ().post (new Events.MessageEvent (text));
	}


	/**
	 * Native handlers bound through __md_methods; the matching lifecycle overrides call them.
	 */
	private native void n_onCreate (Bundle savedInstanceState);

	private native void n_onDestroy ();

	private native void n_onNewIntent (Intent intent);

	private native void n_onPause ();

	private native void n_onResume ();


	public void onBillingError (int errorCode, @Nullable Throwable error)
	{
	}

	public void onBillingInitialized ()
	{
	}

	@Override
	public void onClick (View view)
	{
	}

	/**
	 * Subscribed so these events are delivered, but nothing is done with them.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent (Events.IgnoredEvent event)
	{
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent (Events.IgnoredMessage event)
	{
	}

	/**
	 * EngineReady, which AddStep posts, also arrives here and is ignored.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent (Events.EngineReady event)
	{
	}

	public void onProductPurchased (@NonNull String productId, @Nullable TransactionDetails details)
	{
	}

	public void onPurchaseHistoryRestored ()
	{
	}

	/**
	 * Failed loads are not retried; the only other load after onCreate comes when an ad closes.
	 */
	@Override
	public void onRewardedVideoAdFailedToLoad (int errorCode)
	{
	}

	@Override
	public void onRewardedVideoAdLeftApplication ()
	{
	}

	@Override
	public void onRewardedVideoAdLoaded ()
	{
	}

	@Override
	public void onRewardedVideoAdOpened ()
	{
	}

	@Override
	public void onRewardedVideoStarted ()
	{
	}
}
