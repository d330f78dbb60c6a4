/*
 * Selects the light theme: after the base reset it marks the check view at index 0, stores 0 under
 * THEME in MainActivity's preferences, turns night mode off and returns the light label.
 */
package com.nordetix.linksaver;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatDelegate;

public class ThemeLight extends Theme {

    private Context context;
    private ImageView imageView;

    public ThemeLight(Context context, ImageView[] imageViews, SharedPreferences preferences) {
        super(context, imageViews);
        this.context = context;
        // Index 0 matches the light check mark in the array SettingsActivity builds.
        imageView = imageViews[0];
    }

    @Override
    public String execute() {
        super.execute();
        imageView.setBackground(context.getResources().getDrawable(R.drawable.ic_ok));
        SharedPreferences.Editor preferencesEditor = MainActivity.mPreferences.edit();
        preferencesEditor.putInt(THEME, 0);
        preferencesEditor.apply();
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        return context.getResources().getString(R.string.light);
    }
}
