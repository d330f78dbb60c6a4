/*
 * Selects the dark theme: after the base reset it marks the check view at index 1, stores 1 under
 * THEME in MainActivity's preferences, turns night mode on and returns the dark label.
 */
package com.nordetix.linksaver;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatDelegate;

public class ThemeDark extends Theme {

    private Context context;
    private ImageView imageView;

    public ThemeDark(Context context, ImageView[] imageViews, SharedPreferences preferences) {
        super(context, imageViews);
        this.context = context;
        // Index 1 matches the dark check mark in the array SettingsActivity builds.
        imageView = imageViews[1];
    }

    @Override
    public String execute() {
        super.execute();
        imageView.setBackground(context.getResources().getDrawable(R.drawable.ic_ok));
        SharedPreferences.Editor preferencesEditor = MainActivity.mPreferences.edit();
        preferencesEditor.putInt(THEME, 1);
        preferencesEditor.apply();
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        return context.getResources().getString(R.string.dark);
    }
}
