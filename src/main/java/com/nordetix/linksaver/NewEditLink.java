/*
 * Collects a link's title, address and category and hands them back to the calling activity as a
 * result. onCreate reads the ACTIVITY_TITLE extra to choose new or edit mode, or treats any other
 * value as an address to prefill. It fills the category spinner from CategoryActivity's static
 * list when that is non-null, otherwise from MainActivity's. In edit mode the fields and the first
 * spinner callback take their values from MainActivity.mLinklist at LAST_CLICKED_POSITION. The
 * spinner's choice is copied into mSpinnerValue, and saveButtonClick reads the category from
 * there, checks all three values and returns them with a date as RESULT_OK.
 */
package com.nordetix.linksaver;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import es.dmoral.toasty.Toasty;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NewEditLink extends AppCompatActivity implements AdapterView.OnItemSelectedListener
{


    /**
     * Keys under which saveButtonClick puts the entered values, plus the save date, into the
     * result intent.
     */
    public static final String MTITLE = "com.nordetix.linksaver.extra.MTITLE";
    public static final String MADDRESS = "com.nordetix.linksaver.extra.MADDRESS";
    public static final String MCATEGORY = "com.nordetix.linksaver.extra.MCATEGORY";
    public static final String MDATE = "com.nordetix.linksaver.extra.MDATE";

    Spinner mSpinner;
    /**
     * Holds the text of the current spinner choice; saveButtonClick reads the category from this
     * view, not from the spinner itself.
     */
    TextView mSpinnerValue;
    private String mTitle;
    private EditText txtTitle, txtAdress;
    private TextView mToolbarTitle;
    /**
     * Category names in spinner order, so index k here is adapter position k.
     */
    private List<String> mCategories;
    /**
     * Turns true on the first edit-mode selection callback, so the stored category is applied only
     * once.
     */
    private boolean mSpinner_tracker = false;
    private AdView adView;
    LinearLayout adContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_edit_link);

        // Initialize the Mobile Ads SDK
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Audience Network banner
        adView = new AdView(this, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);

        // Find the Ad Container
        adContainer = findViewById(R.id.banner_container);

        // Add the ad view to your activity layout
        adContainer.addView(adView);

        // Request an ad
        adView.loadAd();

        // Reads the preferences object that MainActivity keeps in a static field, so that field
        // has to be set before this activity is created.
        if (MainActivity.mPreferences.getBoolean("NAVCOLOR", false)){
            getWindow().setNavigationBarColor(getResources().getColor(R.color.colorPrimary));
        }else {
            getWindow().setNavigationBarColor(Color.BLACK);
        }

        txtTitle = findViewById(R.id.new_edit_get_title);
        txtAdress = findViewById(R.id.new_edit_get_address);
        mToolbarTitle = findViewById(R.id.new_edit_toolbar_title);

        Intent intent = getIntent();

        // Get the activity title; any other value of the extra is taken as an address to prefill
        if (intent.getStringExtra("com.nordetix.linksaver.extra.ACTIVITY_TITLE").equals(getString(R.string.new_link)) ||
                intent.getStringExtra("com.nordetix.linksaver.extra.ACTIVITY_TITLE").equals(getString(R.string.edit_link)))
        {
            mTitle = intent.getStringExtra("com.nordetix.linksaver.extra.ACTIVITY_TITLE");
        }
        else {
            // Any other extra value falls into new mode. The value then goes into the address
            // field, so a string passed in this extra opens as a new link with that address
            // already typed.
            mTitle = getString(R.string.new_link);
            txtAdress.setText(intent.getStringExtra("com.nordetix.linksaver.extra.ACTIVITY_TITLE"));
        }

        mToolbarTitle.setText(mTitle);


        // Spinner
        mSpinner = findViewById(R.id.new_edit_spinner);
        if (mSpinner != null)
        {
            mSpinner.setOnItemSelectedListener(this);
        }

        // If both static category lists are null, the list stays empty and the spinner shows no
        // items.
        mCategories = new ArrayList<>();

        // checks which Activity triggered NewEditLink
        if (CategoryActivity.mLinkCategories != null)
        {
            // Only the category names are copied, so the spinner holds plain strings in the source
            // list's order.
            for (int i = 0; i < CategoryActivity.mLinkCategories.size(); i++)
            {
                mCategories.add(CategoryActivity.mLinkCategories.get(i).getCategory());
            }
        }
        else if (MainActivity.mCategoryList != null)
        {
            for (int i = 0; i < MainActivity.mCategoryList.size(); i++)
            {
                mCategories.add((MainActivity.mCategoryList.get(i).getCategory()));
            }
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, mCategories);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Once the adapter has items, the spinner reports its first selection through
        // onItemSelected, and edit mode picks the stored category there.
        mSpinner.setAdapter(dataAdapter);
        mSpinnerValue = findViewById(R.id.new_edit_spinner_value);

        // Set the EditTexts if the intent was triggered when user clicked on an existing link
        if (mTitle.equals(getString(R.string.edit_link)))
        {
            // LAST_CLICKED_POSITION must be a valid index into mLinklist when edit mode is chosen.
            txtTitle.setText(MainActivity.mLinklist.get(MainActivity.LAST_CLICKED_POSITION).getTitle());
            txtAdress.setText(MainActivity.mLinklist.get(MainActivity.LAST_CLICKED_POSITION).getAddress());
        }
    }

    @Override
    protected void onDestroy() {
        // The ad view is released before the activity's own teardown.
        adView.destroy();
        super.onDestroy();
    }

    /**
     * finish() without setResult, so the caller receives the default RESULT_CANCELED and nothing
     * is saved.
     */
    public void closeButtonClick(View view)
    {
        finish();
    }

    /**
     * Copies the chosen category name into mSpinnerValue. The first callback in edit mode first
     * moves the selection to the link's stored category.
     */
    @Override
    public void onItemSelected (AdapterView<?> parent, View view, int position, long id) {

        // Triggered on first run while activity title is "EDIT LINK"
        if (!mSpinner_tracker && mTitle.equals(getString(R.string.edit_link))) {
            // Set before setSelection, which may call back at once; set even
            // when no category matches, so later choices by the user are not overridden.
            mSpinner_tracker = true;

            String selectedCategory = MainActivity.mLinklist.get(MainActivity.LAST_CLICKED_POSITION).getCategory();
            if (mCategories != null)
            {
                // Linear search by equals, stopping at the first match. With categories School,
                // Work, Social and a stored value of Work, k is 1, so the spinner selects position
                // 1.
                for (int k = 0; k < mCategories.size(); k++) {

                    if (mCategories.get(k).equals(selectedCategory)) {
                        // Set selected item as spinner default header
                        parent.setSelection(k);
                        // Overwriting position makes the text below show the stored category at
                        // once, without waiting for the callback that setSelection triggers.
                        position = k;
                        break;
                    }
                }
            }
        }
        // Writes the chosen item; on the first edit-mode callback that is the stored category.
        String selectedItem = parent.getItemAtPosition(position).toString();
        mSpinnerValue.setText(selectedItem);
    }

    @Override
    public void onNothingSelected (AdapterView<?> parent) {
    }

    /**
     * Validates the three fields and returns them to the caller. It stays on screen with an error
     * toast if any field is empty.
     */
    public void saveButtonClick(View view){

        String title, address, category, date;

        title = (txtTitle.getText().toString());
        address = (txtAdress.getText().toString());
        category = (mSpinnerValue.getText().toString());
        // Formats today's date as year-month-day and strips the dashes, which leaves eight digits
        // with no separators.
        date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()).replace("-","");


        // The checks run in order and only the first failure is shown. Empty means zero length, so
        // a title made only of spaces passes.
        if (title.length() <= 0){
            Toasty.error(getApplicationContext(), R.string.no_title_entered, Toast.LENGTH_SHORT).show();
        }else if (address.length() <= 0){
            Toasty.error(getApplicationContext(), R.string.no_address_entered, Toast.LENGTH_SHORT).show();
        }else if (category.length() <= 0){
            Toasty.error(getApplicationContext(), R.string.no_category_selected, Toast.LENGTH_SHORT).show();
        }else {

            Intent replyIntent = new Intent();
            replyIntent.putExtra(MTITLE, title);
            replyIntent.putExtra(MADDRESS, address);
            replyIntent.putExtra(MCATEGORY, category);
            replyIntent.putExtra(MDATE, date);
            // The result goes back to whichever activity started this one for a result, under the
            // key constants above.
            setResult(RESULT_OK, replyIntent);
            finish();
        }
    }

    /**
     * Passes a click on the surrounding area to the spinner, which opens its drop-down.
     */
    public void spinnerAreaClick(View view){
        mSpinner.performClick();
    }

    public void btnEditTitleClick(View view){

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // focus the field, move the cursor to the end and show the keyboard
        txtTitle.requestFocus();
        // Selecting at the text length puts the cursor after the existing text, so typing appends
        // rather than replaces.
        txtTitle.setSelection(txtTitle.getText().length());

        imm.showSoftInput(txtTitle,InputMethodManager.SHOW_IMPLICIT);
    }

    public void btnEditUrlClick(View view){

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // focus the field, move the cursor to the end and show the keyboard
        txtAdress.requestFocus();
        // The address button does the same steps as the title button, but on the address field.
        txtAdress.setSelection(txtAdress.getText().length());

        imm.showSoftInput(txtAdress,InputMethodManager.SHOW_IMPLICIT);
    }

}
