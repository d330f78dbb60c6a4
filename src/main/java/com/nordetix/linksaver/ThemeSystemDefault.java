/*
 * Selects the system default theme: after the base reset it marks the check view at index 2,
 * stores 2 under THEME in MainActivity's preferences, makes night mode follow the system setting
 * and returns its label.
 */
package com.nordetix.linksaver;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatDelegate;

public class ThemeSystemDefault extends Theme {

    private Context context;
    private ImageView imageView;

    public ThemeSystemDefault(Context context, ImageView[] imageViews, SharedPreferences preferences) {
        super(context, imageViews);
        this.context = context;
        // Index 2 matches the system default check mark, and 2 is also the THEME value that
        // fixTheme falls back to.
        imageView = imageViews[2];
    }

    @Override
    public String execute() {
        super.execute();
        imageView.setBackground(context.getResources().getDrawable(R.drawable.ic_ok));
        SharedPreferences.Editor preferencesEditor = MainActivity.mPreferences.edit();
        preferencesEditor.putInt(THEME, 2);
        preferencesEditor.apply();
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        return context.getResources().getString(R.string.system_default);
    }
}
