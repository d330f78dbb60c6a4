/*
 * Supplies four onboarding pages to a ViewPager, each pairing one drawable from slide_images with
 * the heading and description at the same index in two string arrays. instantiateItem inflates a
 * page, adds it to the container and returns the view itself as the page key. isViewFromObject
 * then matches that key by identity, and destroyItem removes it.
 */
package com.nordetix.linksaver;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

public class SliderAdapter extends PagerAdapter  {

    Context mContext;
    LayoutInflater mLayoutInflater;

    /**
     * Its length sets the page count, so both string arrays need at least this many entries, or
     * instantiateItem indexes past their end.
     */
    public int[] slide_images = {
            R.drawable.ic_on_boarding_welcome_icon,
            R.drawable.ic_on_boarding_browser,
            R.drawable.ic_on_boarding_category,
            R.drawable.ic_on_boarding_backup
    };

    public SliderAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return this.slide_images.length;
    }

    /**
     * The casts here and in destroyItem require the slide layout's root view to be a
     * RelativeLayout.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == (RelativeLayout) object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        String[] slide_headings = mContext.getResources().getStringArray(R.array.on_boarding_titles);
        String[] slide_description = mContext.getResources().getStringArray(R.array.on_boarding_description);

        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view =  mLayoutInflater.inflate(com.nordetix.linksaver.R.layout.on_boarding_slide_layout, container, false);

        ImageView slideImageView = view.findViewById(R.id.imageView);
        TextView slideHeading = view.findViewById(R.id.textView);
        TextView slideDescription = view.findViewById(R.id.textView2);

        slideImageView.setImageResource(slide_images[position]);
        slideHeading.setText(slide_headings[position]);
        slideDescription.setText(slide_description[position]);

        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((RelativeLayout)object);
    }
}
