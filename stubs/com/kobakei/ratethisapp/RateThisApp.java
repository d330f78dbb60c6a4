package com.kobakei.ratethisapp;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Stand-in for the RateThisApp library (com.kobakei.ratethisapp), which no registry here serves:
 * counts launches, keeps the first launch's time, and asks once for a store rating when enough
 * days or launches have passed.
 */
public class RateThisApp {

    private static final String PREFS = "RateThisApp";
    private static final String FIRST_LAUNCH = "first_launch";
    private static final String LAUNCHES = "launches";
    private static final String ANSWERED = "answered";
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private static Config sConfig;

    /** Asks once installDays days have passed since the first launch or after launchTimes launches. */
    public static class Config {
        final int installDays;
        final int launchTimes;

        public Config(int installDays, int launchTimes) {
            this.installDays = installDays;
            this.launchTimes = launchTimes;
        }
    }

    public static void init(Config config) {
        sConfig = config;
    }

    /** Counts a launch; the first one also stores its time. */
    public static void onCreate(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        if (!prefs.contains(FIRST_LAUNCH)) {
            editor.putLong(FIRST_LAUNCH, System.currentTimeMillis());
        }
        editor.putInt(LAUNCHES, prefs.getInt(LAUNCHES, 0) + 1).apply();
    }

    /** Shows the rate dialog when due and not yet answered by either button. */
    public static void showRateDialogIfNeeded(final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        long days = (now - prefs.getLong(FIRST_LAUNCH, now)) / DAY;
        if (sConfig == null || prefs.getBoolean(ANSWERED, false)
                || (days < sConfig.installDays && prefs.getInt(LAUNCHES, 0) < sConfig.launchTimes)) {
            return;
        }
        DialogInterface.OnClickListener answer = (dialog, which) -> {
            prefs.edit().putBoolean(ANSWERED, true).apply();
            if (which == DialogInterface.BUTTON_POSITIVE) {
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + context.getPackageName())));
                } catch (ActivityNotFoundException e) {
                    // No store app on this device.
                }
            }
        };
        new AlertDialog.Builder(context)
                .setTitle("Rate this app")
                .setMessage("If you enjoy this app, would you rate it in the store?")
                .setPositiveButton("Rate now", answer)
                .setNegativeButton("No, thanks", answer)
                .show();
    }
}
