/*
 * Runs a first-launch tour: a ViewPager of slides with a four-dot indicator and a skip button. It
 * also seeds three default categories once. onCreate loads the shared preferences into a static
 * field, wires the pager and its page listener, and gets the LinkViewModel. It then adds default
 * folders, and if ON_BOARDING is already true it opens MainActivity and finishes. The seeding runs
 * before that check, so a preference flag, not the launch path, stops it from repeating.
 * btnSkipClick sets ON_BOARDING and leaves for MainActivity, and the back button is ignored.
 */
package com.nordetix.linksaver;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

public class OnBoardingActivity extends AppCompatActivity {

    /**
     * Preference key that records whether the default categories have been inserted.
     */
    private static final String IS_DEFAULT_FOLDER_CREATED = "IS_DEFAULT_FOLDER_CREATED";
    /**
     * Static, and assigned in onCreate, so it is null until this activity has been created.
     */
    public static SharedPreferences mPreferences;
    public static String sharedPrefFile = "com.nordetix.linksaver.linksharedprefs";

    private ViewPager mSliderViewPager;
    private LinearLayout mDotLayout;
    private TextView[] mDots;
    private ImageView[] _dots;
    private SliderAdapter mSliderAdapter;
    private LinkViewModel mViewModel;
    private Button mSkipButton;
    private int mCurrentPage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_boarding);

        // Getting SharedPreferences
        mPreferences = getSharedPreferences(sharedPrefFile, MODE_PRIVATE);

        getWindow().setNavigationBarColor(getResources().getColor(R.color.colorPrimary));

        mSliderViewPager = findViewById(R.id.slideViewPager);
        mDotLayout = findViewById(R.id.dots_layout);
        mSkipButton = findViewById(R.id.btnSkip);

        mSliderAdapter = new SliderAdapter(this);
        mSliderViewPager.setAdapter(mSliderAdapter);

        // Draws the indicator with the first dot highlighted before any page change has happened.
        addDotsIndicator(0);

        mSliderViewPager.addOnPageChangeListener(viewListener);

        // Get ViewModel
        mViewModel = ViewModelProviders.of(this).get(LinkViewModel.class);

        // Must run after mViewModel is assigned, because it inserts through the ViewModel.
        addDefaultFolders();

        // Check if On Boarding has already been completed
        if (mPreferences.getBoolean("ON_BOARDING", false)) {
            // go to MainActivity
            Intent intent = new Intent(OnBoardingActivity.this, MainActivity.class);
            // finish() leaves no onboarding beneath MainActivity, so back there leaves the app.
            startActivity(intent);
            finish();
        }

    }

    /**
     * Rebuilds all four dots on every call and enlarges the one at position. mDots is used only
     * for its length, and position must be 0 to 3 to index _dots.
     */
    public void addDotsIndicator(int position){

        mDots = new TextView[4];

        // New ImageViews
        _dots = new ImageView[4];
        // Removing the old views first keeps repeated calls from stacking extra dots.
        mDotLayout.removeAllViews();

        for (int i = 0; i < mDots.length; i++){

            // New Imageviews
            _dots[i] = new ImageView(this);
            _dots[i].setBackground(getResources().getDrawable(R.drawable.ic_filled_dot));
            // imageview params
            LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(16, 16);
            imgParams.setMargins(0,5,0,0);
            // margin in between dots
            if (i > 0){
                imgParams.setMargins(15,5,0,0);
            }
            _dots[i].setLayoutParams(imgParams);
            mDotLayout.addView(_dots[i]);
        }

        if (mDots.length > 0){

            // New ImageViews
            _dots[position].setBackground(getResources().getDrawable(R.drawable.ic_open_dot));
            // imageview params
            LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(26, 26);
            imgParams.setMargins(15, 0, 0,0);
            _dots[position].setLayoutParams(imgParams);
        }

    }

    ViewPager.OnPageChangeListener viewListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            addDotsIndicator(position);
            mCurrentPage = position;

            // Change Text of skip button based on last onboarding screen
            if (position == _dots.length - 1){
                mSkipButton.setText(R.string.get_started);
            }else {
                mSkipButton.setText(R.string.skip_tour);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    public void btnSkipClick(View view){

        // Editor: Make on boarding true in SharedPreferences (starting from second launches, users will be sent directly to MainActivity)
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean("ON_BOARDING", true);
        // apply() writes in the background, but the new value is visible to getBoolean on this
        // preferences object at once.
        editor.apply();

        // go to MainActivity
        Intent intent = new Intent(OnBoardingActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    private void addDefaultFolders(){

        if (!mPreferences.getBoolean(IS_DEFAULT_FOLDER_CREATED, false)){

            // Names come from string resources, so the stored folders use the language that is
            // active on first run.
            String[] categories = {getResources().getString(R.string.school), getResources().getString(R.string.work), getResources().getString(R.string.social)};

            // Adding 3 default folders
            for (int i = 0; i < 3; i++){
                LinkCategory category = new LinkCategory(categories[i]);
                mViewModel.insertCategory(category);
            }

            // Assuring default category insertion happens only the first time
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putBoolean(IS_DEFAULT_FOLDER_CREATED, true);
            editor.apply();
        }

    }

    /**
     * Empty override that does not call super, so back does nothing on this screen.
     */
    @Override
    public void onBackPressed() {

        // ignoring user's back button click

    }
}
