/*
 * Base for the theme choices: execute resets every check mark to the unchecked drawable and
 * returns null, leaving each subclass to mark its own view and return a label.
 */
package com.nordetix.linksaver;

import android.content.Context;
import android.widget.ImageView;

public class Theme {

    protected static final String THEME = "THEME";
    private Context context;
    private ImageView[] imageViews;

    public Theme(Context context, ImageView[] imageViews) {
        this.context = context;
        this.imageViews = imageViews;
    }

    public String execute() {
        for (ImageView imageView : imageViews) {
            imageView.setBackground(context.getResources().getDrawable(R.drawable.ic_ok_not));
        }
        return null;
    }
}
