/*
 * Static helpers that open store pages, view links, send in-app actions and share text through
 * Intents. openUrl builds a Play Store https link and hands it to buildIntent, which picks the
 * action from the link's form. openStoreSafely wraps openUrl so that a failure to start any
 * activity is ignored.
 */
package com.obbetix.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

public class StoreUtils {

    public static void openStoreSafely(Context context, String value) {
        try {
            openUrl(context, value);
        } catch (Exception e) {
        }
    }

    public static void rateApp(Context context) {
        String appPackageName = context.getPackageName();
        try {
            // Tries the market scheme first; if no app handles it, the https page opens instead,
            // and a failure there is not caught.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    public static String playStoreUrl = "https://play.google.com/store/apps/details?id=";

    public static void openUrl(Context context, String gPackage) {
        String url = playStoreUrl + gPackage;
        context.startActivity(buildIntent(context, url));
    }

    public static PackageInfo findPackageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Intent buildIntent(Context context, String uri) {
        Intent sendIntent = new Intent();
        if (uri.trim().startsWith("market://")) {
            // The Play Store package is pinned only when it is installed; otherwise any app that
            // handles market links may open it.
            if (findPackageInfo(context, "com.android.vending") != null) {
                sendIntent.setPackage("com.android.vending");
            }
            sendIntent.setAction(Intent.ACTION_VIEW);
            sendIntent.setData(Uri.parse(uri));
            // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
            if (!(context instanceof Activity)) {
                sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        } else {
            // Without a slash the value is taken as an action inside this app
            if (uri.indexOf("/") < 0) {
                // Limiting the intent to this app's package means only its own components receive
                // the action, and the task flags apply even when the context is an Activity.
                sendIntent.setAction(uri);
                sendIntent.setPackage(context.getPackageName());
                sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            } else {
                sendIntent.setAction(Intent.ACTION_VIEW);
                sendIntent.setData(Uri.parse(uri));
                if (!(context instanceof Activity)) {
                    sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
            }
        }

        return sendIntent;
    }


    public static void shareText(Context context, String text) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Share");
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(shareIntent, "Share");
        if (!(context instanceof Activity)) {
            chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    public static void shareApp(Activity context) {
        String text = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
        shareText(context, text);
    }
}
