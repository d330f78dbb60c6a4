/*
 * Screen that lists link categories and lets the user add new ones, while deletion goes through
 * CategoryRecyclerViewAdapter's confirmation dialog. The category list arrives from LinkViewModel
 * as LiveData, and each change is pushed into the adapter and kept in the static mLinkCategories.
 * The two static dialog fields are shared with the adapter: the adapter writes them when its
 * dialog opens or closes, and this activity saves and restores them with the instance state. A
 * newly built adapter reads them in its constructor to reopen the dialog. Leaving by the back key
 * or the close button returns RESULT_OK with an empty intent.
 */
package com.nordetix.linksaver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.nordetix.linksaver.More.Utils;

import java.util.List;

public class CategoryActivity extends AppCompatActivity {
    private AdView adView;
    LinearLayout adContainer;
    /**
     * Set true by the adapter when its delete dialog opens, and false when the dialog is cancelled
     * or confirmed. Being static, it keeps its value while the activity is recreated in the same
     * process.
     */
    public static boolean isCategoryDialogOpen = false;
    /**
     * Adapter position of the category waiting for delete confirmation; the adapter copies it back
     * in its constructor.
     */
    public static int categoryDialogCurrentDeletePosition = 0;

    // Vars
    private EditText mCategoryEditText;
    /**
     * Latest list delivered by the observer; null until the observer first runs in this process.
     */
    public static List<LinkCategory> mLinkCategories;
    RecyclerView mRecyclerView;
    LinkViewModel mViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        adView = new AdView(this, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();
        // Reads the static MainActivity.mPreferences, which must be non-null here. The NAVCOLOR
        // flag defaults to false, which gives a black navigation bar.
        if (MainActivity.mPreferences.getBoolean("NAVCOLOR", false)) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.colorPrimary));
        } else {
            getWindow().setNavigationBarColor(Color.BLACK);
        }
        mCategoryEditText = findViewById(R.id.category_editText);
        mRecyclerView = findViewById(R.id.category_recyclerview);
        final CategoryRecyclerViewAdapter mAdapter = new CategoryRecyclerViewAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        // One column, so the grid lays out like a vertical list.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        mViewModel = ViewModelProviders.of(this).get(LinkViewModel.class);
        // The observer is tied to this activity's lifecycle, so updates stop when the activity is
        // destroyed.
        mViewModel.getAllCategory().observe(this, new Observer<List<LinkCategory>>() {
            @Override
            public void onChanged(@Nullable final List<LinkCategory> linkCategories) {
                mAdapter.setCategories(linkCategories);
                mLinkCategories = linkCategories;
            }
        });
        // The remove buttons check for a null view model, so they do nothing until this call.
        mAdapter.setViewModel(mViewModel);
    }

    @Override
    public void onBackPressed() {
        // Back and the close button end the screen the same way, with an OK result and no extras.
        Intent returnIntent = new Intent();
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    public void closeButtonClick(View view) {
        Intent returnIntent = new Intent();
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    public void addButtonClick(View view) {
        // The text is capitalised before the length check, so only an empty result takes the else
        // branch.
        String category = Utils.capitalise(mCategoryEditText.getText().toString());

        if (category.length() > 0) {
            mViewModel.insertCategory(new LinkCategory(category));
            mCategoryEditText.setText("");
            // After an insert, the field is cleared and the keyboard is hidden using the clicked
            // button's window token.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } else {
            // On empty input, nothing is inserted: the field gets focus, the cursor moves to the
            // end and the keyboard is requested.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            mCategoryEditText.requestFocus();
            mCategoryEditText.setSelection(mCategoryEditText.getText().length());
            imm.showSoftInput(mCategoryEditText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both dialog values are saved under fixed keys and read back by onRestoreInstanceState.
        outState.putBoolean("IS_CATEGORY_DIALOG_OPEN", isCategoryDialogOpen);
        outState.putInt("CATEGORY_DIALOG_CURRENT_DELETE_POSITION", categoryDialogCurrentDeletePosition);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // The two values are written together, so the presence of the flag key is enough to
            // read both.
            if (savedInstanceState.containsKey("IS_CATEGORY_DIALOG_OPEN")) {
                isCategoryDialogOpen = savedInstanceState.getBoolean("IS_CATEGORY_DIALOG_OPEN");
                categoryDialogCurrentDeletePosition = savedInstanceState.getInt("CATEGORY_DIALOG_CURRENT_DELETE_POSITION");
            }
        }
    }

    @Override
    protected void onDestroy() {
        // isCategoryDialogOpen keeps its value, so a recreated adapter shows its own dialog again.
        ((CategoryRecyclerViewAdapter) mRecyclerView.getAdapter()).dismissDeleteDialog();
        adView.destroy();
        super.onDestroy();
    }
}
