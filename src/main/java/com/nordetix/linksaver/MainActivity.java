/*
 * Shows the saved links in a RecyclerView, filtered by a search prefix typed in the toolbar and by
 * a category picked in the navigation drawer, and switches into a selection mode for deleting,
 * copying, sharing or opening links. search() swaps in one LiveData query from LinkViewModel,
 * chosen by sort order and category, and its observer stores the result in the static mLinklist
 * before handing it to MainRecyclerAdapter. mRemoveFromList holds the selected rows as position
 * strings into mLinklist, and a non-empty list is what puts the toolbar into selection mode. Child
 * screens (NewEditLink, CategoryActivity, SettingsActivity) report back through onActivityResult,
 * which inserts or updates through the view model or reapplies settings. Plain text shared from
 * another app is forwarded to NewEditLink in onStart.
 */
package com.nordetix.linksaver;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.navigation.NavigationView;
import com.kobakei.ratethisapp.RateThisApp;
import com.nordetix.linksaver.More.Utils;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity{

    /**
     * Extra key read by NewEditLink; it carries either a screen title (new or edit) or, for text
     * shared from another app, the shared text itself.
     */
    public static final String EXTRA_TITLE = "com.nordetix.linksaver.extra.ACTIVITY_TITLE";
    /**
     * Request codes tell onActivityResult which child screen answered, so the four values must
     * stay distinct.
     */
    public static final int CATEGORY_ACTIVITY_CODE = 1;
    public static final int NEW_EDIT_ACTIVITY_CODE = 2;
    public static final int EDIT_ACTIVITY_CODE = 3;
    public static final int SETTINGS_ACTIVITY_CODE = 4;
    /**
     * Holds the latest list delivered by the search observer; LAST_CLICKED_POSITION and the
     * entries of mRemoveFromList are indexes into it.
     */
    public static RecyclerView mRecylerView;
    public static List<Link> mLinklist;
    public static List<LinkCategory> mCategoryList;
    /**
     * LAST_CLICKED_ITEM is passed to deleteLink and updateLink as a link id, while
     * LAST_CLICKED_POSITION indexes mLinklist; -1 means nothing chosen, and the context menu acts
     * only when LAST_CLICKED_ITEM is not -1.
     */
    public static int LAST_CLICKED_ITEM = -1;
    public static int LAST_CLICKED_POSITION = -1;

    /**
     * Preference file holding the THEME, SORT and NAVCOLOR keys read in this class.
     */
    public static SharedPreferences mPreferences;
    public static String sharedPrefFile = "com.nordetix.linksaver.linksharedprefs";
    private static final String THEME = "THEME";
    private static final String IS_DEFAULT_FOLDER_CREATED = "IS_DEFAULT_FOLDER_CREATED";
    /**
     * The category observer adds drawer items only while this is true; it turns false after the
     * first delivery, so later database changes do not add the same categories again.
     */
    private boolean flag = true;
    /**
     * Category filter for search(); the empty string is used for "All", and the favourite string
     * selects the favourite queries instead of a category query.
     */
    private String CATEGORY = "";
    /**
     * Sort order loaded from the "SORT" preference: true picks the by-title queries, false the
     * by-date ones.
     */
    private boolean BYTITLE = true;

    /*Items inside the toolbar*/
    private MaterialRippleLayout mBackButton, mSearchButton;
    private MaterialRippleLayout mAddButton, mMenuDrawerButton, mClearButton;
    private EditText mSearchInput;
    private TextView mToolbarTitle;

    /*Items for deleting*/
    private MaterialRippleLayout mDeleteButton, mCopyButton;
    private MaterialRippleLayout mShareButton, mOpenButton;


    /**
     * Placeholder shown in place of the list whenever the current query returns no links.
     */
    public static FlexboxLayout mEmptyFolderArea;
    TextView mEmptyFolderText;

    private Toolbar mToolbar;
    private NavigationView mNavigationView;
    private DrawerLayout mDrawerLayout;
    /**
     * Current search prefix, updated on every edit of the search field and saved across recreation
     * under SEARCH_STR.
     */
    public static String SEARCH_TEXT = "";
    private static final String SEARCH_STR = "SEARCH_STR";
    private LinkViewModel mViewModel;
    private MainRecyclerAdapter mMainAdapter;
    private static final String PREVIOUS_HASH = "PREVIOUS_HASH";
    /**
     * Hash of the last shared intent already forwarded to NewEditLink. The start value 10000000000
     * is above the int maximum 2147483647, so it cannot equal any int hashCode and the first
     * shared intent is always forwarded.
     */
    private long previous_hash = 10000000000L;
    /**
     * The query currently feeding the adapter and its observer; search() detaches the old pair
     * first so only one query updates the list.
     */
    private LiveData<List<Link>> mLiveData;
    private Observer<List<Link>> mObserver;

    /*Remove List*/
    private static final String REMOVE_FROM_LIST = "REMOVE_FROM_LIST";
    /**
     * Positions of selected rows stored as strings so the list fits in a Bundle; the toolbar title
     * shows its size while it is non-empty.
     */
    public static ArrayList<String> mRemoveFromList = new ArrayList<String>();
    /**
     * Title restored to the toolbar when selection mode ends; set to the truncated category name
     * when a drawer category is picked.
     */
    public static String mCurrentNav = "My Links";

    /*Delete Dialog*/
    private AlertDialog.Builder deleteLinkDialogBuilder;
    private AlertDialog deleteLinkDialog;
    private View deleteLinkDialogView;
    private TextView deleteLinkTitle, deleteLinkMessage;
    private static final String IS_DELETE_DIALOG_OPEN = "IS_DELETE_DIALOG_OPEN";
    /**
     * Static, so it outlives a recreated activity in the same process; onCreate reopens the delete
     * dialog when it is still true.
     */
    public static boolean isDeleteDialogOpen = false;
    /*Banner ads*/
    private AdView adView;
    LinearLayout adContainer;

    /*preventing double clicking*/
    private long prevClickTime = 0;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // The dialog is built once with setCancelable(false), so it closes only through the
        // dismiss calls in btnDeleteLinkCancel, btnDeleteLinkDelete and onDestroy.
        deleteLinkDialogBuilder = new AlertDialog.Builder(this);
        deleteLinkDialogView = getLayoutInflater().inflate(R.layout.dialog_delete_link, null);
        deleteLinkDialogBuilder.setView(deleteLinkDialogView);
        deleteLinkDialogBuilder.setCancelable(false);
        deleteLinkDialog = deleteLinkDialogBuilder.create();
        deleteLinkTitle = deleteLinkDialogView.findViewById(R.id.delete_link_title);
        deleteLinkMessage = deleteLinkDialogView.findViewById(R.id.delete_link_message);

        /*Rate this app message*/
        RateThisApp.onCreate(this);
        // RateThisApp criteria of 3 days after install and 7 launches; the rate prompt appears
        // only once both are met.
        RateThisApp.Config config = new RateThisApp.Config(3, 7);
        RateThisApp.init(config);
        RateThisApp.showRateDialogIfNeeded(this);

        /*Banner admob*/
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        /*Banner facebook*/
        adView = new AdView(this, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        // Find the Ad Container
        adContainer = findViewById(R.id.banner_container);
        // Add the ad view to your activity layout
        adContainer.addView(adView);
        // Request an ad
        adView.loadAd();

        // Must run before fixTheme and the nav colour and sort reads below, which all read from
        // these preferences.
        mPreferences = getSharedPreferences(sharedPrefFile, Context.MODE_PRIVATE);

        /*Sort by title or by date*/
        BYTITLE = mPreferences.getBoolean("SORT", true);

        /*Fix the theme*/
        fixTheme();

        // NAVCOLOR true paints the navigation bar in the primary colour, otherwise black;
        // onActivityResult repeats this after the settings screen returns.
        boolean navstyle = mPreferences.getBoolean("NAVCOLOR", false);
        if(navstyle){
            getWindow().setNavigationBarColor(getResources().getColor(R.color.colorPrimary));
        } else {
            getWindow().setNavigationBarColor(Color.BLACK);
        }


        mDrawerLayout = findViewById(R.id.main_drawer);
        mNavigationView = findViewById(R.id.nav_view);
        // Marks the fourth item of the drawer menu as checked when the screen opens.
        mNavigationView.getMenu().getItem(3).setChecked(true);

        mToolbarTitle = findViewById(R.id.toolbar_title);

        mEmptyFolderArea = findViewById(R.id.empty_folder_area);
        // Fills the empty-folder placeholder once; a second call would append the same three views
        // again.
        createLinkNotFound();

        mSearchInput = findViewById(R.id.search_input);
        /*Toolbar buttons*/
        mBackButton = findViewById(R.id.tool_bar_back_button);
        mMenuDrawerButton = findViewById(R.id.tool_bar_drawer_menu_button);
        mSearchButton = findViewById(R.id.tool_bar_search_button);
        mAddButton = findViewById(R.id.tool_bar_add_button);
        mClearButton = findViewById(R.id.tool_bar_clear_button);

        mDeleteButton = findViewById(R.id.tool_bar_delete_button);
        mCopyButton = findViewById(R.id.tool_bar_copy_button);
        mShareButton = findViewById(R.id.tool_bar_share_button);
        mOpenButton = findViewById(R.id.tool_bar_open_button);

        mToolbar = findViewById(R.id.toolbar);

        // Restores the search prefix and the forwarded-intent hash before any query runs; a
        // non-empty prefix reopens the search field with its keyboard.
        if (savedInstanceState != null) {
            SEARCH_TEXT = savedInstanceState.getString(SEARCH_STR);
            previous_hash = savedInstanceState.getLong(PREVIOUS_HASH);
            if(SEARCH_TEXT.length() > 0){
                searchAction();
            }
        }

        mRecylerView = findViewById(R.id.main_activity_all_links_recyclerview);

        setSupportActionBar(mToolbar);
        // The toolbar shows mToolbarTitle instead of the action bar's own title.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        final InputMethodManager mInputManager = (InputMethodManager) getSystemService(MainActivity.INPUT_METHOD_SERVICE);

        // Drawer clicks open the category or settings screens, open a store listing, or otherwise
        // treat the item's title as a category filter.
        mNavigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                Menu groupCategories;
                int itemid;
                Intent intent = new Intent(MainActivity.this, CategoryActivity.class);
                itemid = item.getItemId();
                // Category items are added with item id i (0, 1, 2, ...), so removeItem(i) over
                // the category count clears exactly those entries; onActivityResult adds them back
                // from CategoryActivity.mLinkCategories.
                if (itemid == R.id.drawer_add_new) {
                    startActivityForResult(intent, MainActivity.CATEGORY_ACTIVITY_CODE);
                    groupCategories = mNavigationView.getMenu();
                    if (CategoryActivity.mLinkCategories != null) {
                        for (int i = 0; i < CategoryActivity.mLinkCategories.size(); i++) {
                            groupCategories.removeItem(i);
                        }
                    }else if(mCategoryList != null){
                        for (int i = 0; i < mCategoryList.size(); i++) {
                            groupCategories.removeItem(i);
                        }
                    }
                } else if (itemid == R.id.drawer_settings) {
                    Intent settings = new Intent(MainActivity.this, SettingsActivity.class);
                    startActivityForResult(settings, MainActivity.SETTINGS_ACTIVITY_CODE);
                } else if (itemid == R.id.drawer_more_apps) {
                    Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer");
                    Intent android_apps=new Intent(Intent.ACTION_VIEW,uri);
                    startActivity(android_apps);
                } else {
                    // Both the list and the placeholder are hidden until the new query's observer
                    // decides which one to show.
                    mRecylerView.setVisibility(View.INVISIBLE);
                    mEmptyFolderArea.setVisibility(View.INVISIBLE);
                    CATEGORY = item.getTitle().toString();
                    String title = CATEGORY;
                    // "All" maps to an empty CATEGORY, which search() turns into a bare "%"
                    // pattern.
                    if (CATEGORY.equals(getString(R.string.all))) {
                        CATEGORY = "";
                        title = "My Links";
                        mCurrentNav = "My Links";
                    }
                    // Long names are cut for the toolbar: a 20-character name becomes its first 15
                    // characters plus "...", 18 characters in all.
                    if(title.length() > 15){
                        title = title.substring(0, 15) + "...";
                    }
                    /*Back action*/
                    backButtonAction(mBackButton);
                    mToolbarTitle.setText(title);
                    // The truncated title is kept so leaving selection mode restores the same
                    // text.
                    mCurrentNav = title;
                    search();
                }

                return true;
            }
        });

        // The adapter gets the toolbar controls and the view model before any data; the search()
        // call further down is the first that gives it a list.
        mMainAdapter = new MainRecyclerAdapter(this);
        mMainAdapter.setButtons(mAddButton, mSearchButton, mClearButton, mSearchInput, mMenuDrawerButton, mBackButton, mToolbarTitle);
        mMainAdapter.setMoreButtons(mDeleteButton, mCopyButton, mShareButton, mOpenButton);
        mRecylerView.setAdapter(mMainAdapter);
        // A grid with one column, which lays the links out as a single vertical list.
        mRecylerView.setLayoutManager(new GridLayoutManager(this, 1));

        /*Get back the last view model*/
        mViewModel = ViewModelProviders.of(this).get(LinkViewModel.class);
        mMainAdapter.setViewModel(mViewModel);

        /*Display items inside the recycler view*/
        search();

        /*Get all folder created in the room database*/
        mViewModel.getAllCategory().observe(this, new Observer<List<LinkCategory>>() {
            @Override
            public void onChanged(final List<LinkCategory> linkCategories) {
                int i = 0;
                mCategoryList = linkCategories;
                Menu groupCategories = mNavigationView.getMenu();
                for ( ; i < linkCategories.size() && flag; i++) {
                    if (linkCategories.get(i).getCategory().toUpperCase().trim().equals(getResources().getString(R.string.school).toUpperCase().trim())) {
                        groupCategories.add(R.id.drawer_categories_group, i, 0, linkCategories.get(i).getCategory()).setCheckable(true).setIcon(R.drawable.ic_drawer_school);
                    } else if (linkCategories.get(i).getCategory().toUpperCase().trim().equals(getResources().getString(R.string.work).toUpperCase().trim())) {
                        groupCategories.add(R.id.drawer_categories_group, i, 0, linkCategories.get(i).getCategory()).setCheckable(true).setIcon(R.drawable.ic_drawer_work);
                    } else if (linkCategories.get(i).getCategory().toUpperCase().trim().equals(getResources().getString(R.string.social).toUpperCase().trim())) {
                        groupCategories.add(R.id.drawer_categories_group, i, 0, linkCategories.get(i).getCategory()).setCheckable(true).setIcon(R.drawable.ic_drawer_social);
                    } else {
                        groupCategories.add(R.id.drawer_categories_group, i, 0, linkCategories.get(i).getCategory()).setCheckable(true).setIcon(R.drawable.ic_drawer_folder);
                    }
                }
                flag = false;
            }
        });

        // A REMOVE_FROM_LIST key exists only when a selection was active at save time, since
        // onSaveInstanceState writes it only for a non-empty list.
        if(savedInstanceState != null){
            if(savedInstanceState.containsKey(REMOVE_FROM_LIST)){
                mRemoveFromList = savedInstanceState.getStringArrayList(REMOVE_FROM_LIST);

                // The title shows the number selected; for example 3 selected shows "3" with only
                // delete visible, while exactly 1 also shows copy, share and open.
                mToolbarTitle.setText("" + mRemoveFromList.size());
                mAddButton.setVisibility(View.INVISIBLE);
                mSearchButton.setVisibility(View.INVISIBLE);
                mClearButton.setVisibility(View.INVISIBLE);
                mSearchInput.setVisibility(View.INVISIBLE);
                mMenuDrawerButton.setVisibility(View.INVISIBLE);
                mBackButton.setVisibility(View.VISIBLE);
                mToolbarTitle.setVisibility(View.VISIBLE);
                mDeleteButton.setVisibility(View.VISIBLE);

                if(mRemoveFromList.size() == 1){
                    mCopyButton.setVisibility(View.VISIBLE);
                    mShareButton.setVisibility(View.VISIBLE);
                    mOpenButton.setVisibility(View.VISIBLE);
                } else {
                    mCopyButton.setVisibility(View.INVISIBLE);
                    mShareButton.setVisibility(View.INVISIBLE);
                    mOpenButton.setVisibility(View.INVISIBLE);
                }
            }

        }

        // Every edit stores the text as SEARCH_TEXT and re-runs the query; the clear button shows
        // only while the field is non-empty.
        mSearchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String mToFind = mSearchInput.getText().toString();
                if(mToFind.length() > 0){
                    mClearButton.setVisibility(View.VISIBLE);
                } else {
                    mClearButton.setVisibility(View.INVISIBLE);
                }
                SEARCH_TEXT = mToFind;

                search();
            }
        });

        // Reopens the delete dialog if the static flag was still set when the previous instance
        // went away.
        if(isDeleteDialogOpen){
            showDeleteDialog();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the screen becomes visible, including after NewEditLink returns,
        // so the same shared intent would be seen again.
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                String text = intent.getStringExtra(Intent.EXTRA_TEXT);
                if (text != null) {
                    // Comparing with the stored hash forwards a given shared intent only once; the
                    // hash is saved in the bundle, so this still holds after rotation.
                    if(getIntent().hashCode() != previous_hash){
                        Intent intentinside = new Intent(MainActivity.this, NewEditLink.class);
                        intentinside.putExtra(EXTRA_TITLE, text);
                        startActivityForResult(intentinside, NEW_EDIT_ACTIVITY_CODE);
                        previous_hash = getIntent().hashCode();
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After settings return, the nav colour and sort order are reread and the query rebuilt,
        // so a changed SORT takes effect at once.
        if(requestCode == SETTINGS_ACTIVITY_CODE && resultCode == RESULT_OK){
            boolean navstyle = mPreferences.getBoolean("NAVCOLOR", false);
            if(navstyle){
                getWindow().setNavigationBarColor(getResources().getColor(R.color.colorPrimary));
            } else {
                getWindow().setNavigationBarColor(Color.BLACK);
            }
            BYTITLE = mPreferences.getBoolean("SORT", true);
            search();
        }

        // Re-adds the drawer categories removed when CategoryActivity was opened, using ids i and
        // the same icon rule as the category observer.
        if (requestCode == CATEGORY_ACTIVITY_CODE && resultCode == RESULT_OK && CategoryActivity.mLinkCategories != null) {
            Menu groupCategories = mNavigationView.getMenu();
            for (int i = 0; i < CategoryActivity.mLinkCategories.size(); i++) {
                if (CategoryActivity.mLinkCategories.get(i).getCategory().toUpperCase().trim().equals(getResources().getString(R.string.school).toUpperCase().trim())) {
                    groupCategories.add(R.id.drawer_categories_group, i, 0, CategoryActivity.mLinkCategories.get(i).getCategory()).setCheckable(true).setIcon(R.drawable.ic_drawer_school);
                } else if (CategoryActivity.mLinkCategories.get(i).getCategory().toUpperCase().trim().equals(getResources().getString(R.string.work).toUpperCase().trim())) {
                    groupCategories.add(R.id.drawer_categories_group, i, 0, CategoryActivity.mLinkCategories.get(i).getCategory()).setCheckable(true).setIcon(R.drawable.ic_drawer_work);
                } else if (CategoryActivity.mLinkCategories.get(i).getCategory().toUpperCase().trim().equals(getResources().getString(R.string.social).toUpperCase().trim())) {
                    groupCategories.add(R.id.drawer_categories_group, i, 0, CategoryActivity.mLinkCategories.get(i).getCategory()).setCheckable(true).setIcon(R.drawable.ic_drawer_social);
                } else {
                    groupCategories.add(R.id.drawer_categories_group, i, 0, CategoryActivity.mLinkCategories.get(i).getCategory()).setCheckable(true).setIcon(R.drawable.ic_drawer_folder);
                }
            }
        }

        if (requestCode == NEW_EDIT_ACTIVITY_CODE && resultCode == RESULT_OK) {
            // NewEditLink returns all fields as string extras; Integer.parseInt throws
            // NumberFormatException if MDATE is not a decimal int.
            String title = data.getStringExtra("com.nordetix.linksaver.extra.MTITLE");
            String address = data.getStringExtra("com.nordetix.linksaver.extra.MADDRESS");
            String category = data.getStringExtra("com.nordetix.linksaver.extra.MCATEGORY");
            int date = Integer.parseInt(data.getStringExtra("com.nordetix.linksaver.extra.MDATE"));
            mViewModel.insert(title, address, category, date);

            Toasty.success(getApplicationContext(), R.string.new_link_created, Toast.LENGTH_SHORT).show();
        }

        // An edit's result updates LAST_CLICKED_ITEM instead of inserting.
        if (requestCode == EDIT_ACTIVITY_CODE && resultCode == RESULT_OK) {
            String title = data.getStringExtra("com.nordetix.linksaver.extra.MTITLE");
            String address = data.getStringExtra("com.nordetix.linksaver.extra.MADDRESS");
            String category = data.getStringExtra("com.nordetix.linksaver.extra.MCATEGORY");
            int date = Integer.parseInt(data.getStringExtra("com.nordetix.linksaver.extra.MDATE"));
            mViewModel.updateLink(LAST_CLICKED_ITEM, title, address, category, date);

            Toasty.success(getApplicationContext(), R.string.updated, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        /*Sets the search text*/
        super.onSaveInstanceState(outState);
        // Saved so onCreate can restore the prefix and reopen the search field.
        outState.putString(SEARCH_STR, SEARCH_TEXT);
        /*For intents from other applications*/
        outState.putLong(PREVIOUS_HASH, previous_hash);

        // Written only when non-empty, so its presence alone tells onCreate to restore selection
        // mode.
        if(!mRemoveFromList.isEmpty()){
            outState.putStringArrayList(REMOVE_FROM_LIST, mRemoveFromList);
        }

        outState.putBoolean(IS_DELETE_DIALOG_OPEN, isDeleteDialogOpen);
    }

    @Override
    protected void onDestroy() {
        // The flag stays as saved, so a recreated activity shows its own delete dialog again.
        deleteLinkDialog.dismiss();
        // The banner is destroyed before super.onDestroy, while the activity is still valid.
        adView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onStart and replaces mRemoveFromList with the saved selection, then empties
        // the bundle.
        super.onRestoreInstanceState(savedInstanceState);
        if(savedInstanceState.containsKey(REMOVE_FROM_LIST)){
            mRemoveFromList = savedInstanceState.getStringArrayList(REMOVE_FROM_LIST);
        }

        savedInstanceState.clear();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Context actions are matched by the item's title string and act only when
        // LAST_CLICKED_ITEM is set; delete shows the dialog and marks it open so it survives
        // recreation.
        if (item.getTitle().equals(getString(R.string.delete)) && LAST_CLICKED_ITEM != -1) {
            deleteLinkTitle.setText(R.string.delete_link);
            deleteLinkMessage.setText(R.string.are_you_sure);
            deleteLinkDialog.show();
            isDeleteDialogOpen = true;
        } else if (item.getTitle().equals(getString(R.string.edit)) && LAST_CLICKED_ITEM != -1) {
            Intent intent = new Intent(this, NewEditLink.class);
            intent.putExtra(EXTRA_TITLE, getString(R.string.edit_link));
            // The edit result comes back under EDIT_ACTIVITY_CODE, which onActivityResult applies
            // as an update.
            startActivityForResult(intent, EDIT_ACTIVITY_CODE);
        } else if (item.getTitle().equals(getString(R.string.copy)) && LAST_CLICKED_ITEM != -1) {
            ClipboardManager clipboard = (ClipboardManager)
                    getSystemService(Context.CLIPBOARD_SERVICE);
            // Copy, open and share read the row at LAST_CLICKED_POSITION in the current mLinklist.
            ClipData clip = ClipData.newPlainText("label", mLinklist.get(LAST_CLICKED_POSITION).getAddress());

            if (clipboard != null) {
                clipboard.setPrimaryClip(clip);
            }

            Toasty.info(getApplicationContext(), R.string.copied, Toast.LENGTH_SHORT).show();
        } else if (item.getTitle().equals(getString(R.string.open)) && LAST_CLICKED_ITEM != -1) {
            String address = Utils.cleanAddress(mLinklist.get(LAST_CLICKED_POSITION).getAddress());
            Uri webpage = Uri.parse(address);
            Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
            // resolveActivity checks that some app can view the address; if none can, an error
            // toast is shown instead of starting the intent.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            } else {
                Toasty.error(getApplicationContext(), R.string.enter_valid_title, Toast.LENGTH_LONG).show();
                Log.d("ImplicitIntents", "Can't handle this intent!");
            }
        } else if (item.getTitle().equals(getString(R.string.share)) && LAST_CLICKED_ITEM != -1) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            String address = mLinklist.get(LAST_CLICKED_POSITION).getAddress();
            address = Utils.cleanAddress(address);
            shareIntent.putExtra(Intent.EXTRA_TEXT, address);
            shareIntent.setType("text/plain");
            startActivity(Intent.createChooser(shareIntent, null));
        }
        return true;
    }

    /**
     * Click handler that passes its view on to backButtonAction.
     */
    public void backButtonClick(View view) {
        backButtonAction(view);
    }

    /**
     * With a selection active, this clears every row's isSelected flag, empties the selection,
     * refreshes the adapter and rebuilds the toolbar, keeping the search field if it holds text.
     * Without a selection it leaves search mode: clearing the field re-runs search() with an empty
     * prefix through the watcher, and the keyboard is hidden using the given view's window token.
     */
    public void backButtonAction(View view){
        if(!mRemoveFromList.isEmpty()){
            for(int i = 0; i < mLinklist.size(); i++){
                mLinklist.get(i).setIsSelected(0);
            }
            mRemoveFromList.clear();
            mMainAdapter.setLinks(mLinklist, mSearchInput.getText().toString().length());
            mToolbarTitle.setText(mCurrentNav);
            if(mSearchInput.getText().toString().length() > 0){
                mBackButton.setVisibility(View.VISIBLE);
                mClearButton.setVisibility(View.VISIBLE);
                mSearchButton.setVisibility(View.VISIBLE);
                mAddButton.setVisibility(View.VISIBLE);
                mSearchInput.setVisibility(View.VISIBLE);
                mMenuDrawerButton.setVisibility(View.INVISIBLE);
                mToolbarTitle.setVisibility(View.INVISIBLE);
            } else {
                mBackButton.setVisibility(View.INVISIBLE);
                mClearButton.setVisibility(View.INVISIBLE);
                mSearchButton.setVisibility(View.VISIBLE);
                mAddButton.setVisibility(View.VISIBLE);
                mSearchInput.setVisibility(View.INVISIBLE);
                mMenuDrawerButton.setVisibility(View.VISIBLE);
                mToolbarTitle.setVisibility(View.VISIBLE);
            }

            mDeleteButton.setVisibility(View.INVISIBLE);
            mCopyButton.setVisibility(View.INVISIBLE);
            mShareButton.setVisibility(View.INVISIBLE);
            mOpenButton.setVisibility(View.INVISIBLE);
        } else {
            mBackButton.setVisibility(View.INVISIBLE);
            mClearButton.setVisibility(View.INVISIBLE);
            mSearchInput.setText("");
            mSearchInput.setVisibility(View.INVISIBLE);
            mMenuDrawerButton.setVisibility(View.VISIBLE);
            mToolbarTitle.setVisibility(View.VISIBLE);
            InputMethodManager inputManager1 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if(inputManager1 != null){
                inputManager1.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Back unwinds one level at a time: first the selection, then an open search field (signalled
     * by a visible back button), and only then the default behaviour.
     */
    @Override
    public void onBackPressed() {
        if(!mRemoveFromList.isEmpty()){
            for(int i = 0; i < mLinklist.size(); i++){
                mLinklist.get(i).setIsSelected(0);
            }
            mRemoveFromList.clear();
            mMainAdapter.setLinks(mLinklist, mSearchInput.getText().toString().length());
            mToolbarTitle.setText(mCurrentNav);
            if(mSearchInput.getText().toString().length() > 0){
                mBackButton.setVisibility(View.VISIBLE);
                mClearButton.setVisibility(View.VISIBLE);
                mSearchButton.setVisibility(View.VISIBLE);
                mAddButton.setVisibility(View.VISIBLE);
                mSearchInput.setVisibility(View.VISIBLE);
                mMenuDrawerButton.setVisibility(View.INVISIBLE);
                mToolbarTitle.setVisibility(View.INVISIBLE);
            } else {
                mBackButton.setVisibility(View.INVISIBLE);
                mClearButton.setVisibility(View.INVISIBLE);
                mSearchButton.setVisibility(View.VISIBLE);
                mAddButton.setVisibility(View.VISIBLE);
                mSearchInput.setVisibility(View.INVISIBLE);
                mMenuDrawerButton.setVisibility(View.VISIBLE);
                mToolbarTitle.setVisibility(View.VISIBLE);
            }
            mDeleteButton.setVisibility(View.INVISIBLE);
            mCopyButton.setVisibility(View.INVISIBLE);
            mShareButton.setVisibility(View.INVISIBLE);
            mOpenButton.setVisibility(View.INVISIBLE);
        } else if(mBackButton.getVisibility() == View.VISIBLE){
            mBackButton.setVisibility(View.INVISIBLE);
            mClearButton.setVisibility(View.INVISIBLE);
            mSearchInput.setText("");
            mSearchInput.setVisibility(View.INVISIBLE);
            mMenuDrawerButton.setVisibility(View.VISIBLE);
            mToolbarTitle.setVisibility(View.VISIBLE);
            InputMethodManager inputManager1 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if(inputManager1 != null){
                inputManager1.hideSoftInputFromWindow(mBackButton.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } else {
            super.onBackPressed();
        }
    }

    public void searchButtonClick(View view) {
        searchAction();
    }

    /**
     * Shows the search field in place of the title and drawer button, focuses it, moves the caret
     * to the end of any restored text and asks for the keyboard.
     */
    public void searchAction(){
        mBackButton.setVisibility(View.VISIBLE);
        mSearchInput.setVisibility(View.VISIBLE);
        mMenuDrawerButton.setVisibility(View.INVISIBLE);
        mToolbarTitle.setVisibility(View.INVISIBLE);
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        mSearchInput.requestFocus();
        mSearchInput.setSelection(mSearchInput.getText().length());
        inputManager.showSoftInput(mSearchInput, InputMethodManager.SHOW_IMPLICIT);

    }

    /**
     * Clearing the text fires the watcher, which hides this button and re-runs the query.
     */
    public void clearButtonClick(View view) {
        mSearchInput.setText("");
    }

    /**
     * Toggles the drawer from the start edge.
     */
    public void menuButtonClick(View view) {
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            mDrawerLayout.openDrawer(GravityCompat.START);
        }
    }

    /**
     * Ignores clicks within 1000 ms of the last accepted one: a click at 5000 ms opens the screen,
     * one at 5600 ms returns (600 < 1000), and one at 6000 ms goes through. prevClickTime is
     * updated only when the action proceeds.
     */
    public void addButtonClick(View view) {
        // Mis-clicking prevention, using threshold of 1000 ms
        long currentTime = System.currentTimeMillis();
        if (currentTime - prevClickTime < 1000){
            return;
        }
        Intent intent = new Intent(this, NewEditLink.class);
        intent.putExtra(EXTRA_TITLE, getString(R.string.new_link));
        startActivityForResult(intent, NEW_EDIT_ACTIVITY_CODE);
        prevClickTime = currentTime;
    }

    /**
     * Rebuilds the live query from CATEGORY, BYTITLE and SEARCH_TEXT; the favourite branches
     * ignore CATEGORY. The old observer is removed first, so only the newest query updates the
     * list.
     */
    public void search(){
        if(mLiveData != null){
            mLiveData.removeObserver(mObserver);
        }
        mLiveData = null;
        mObserver = null;

        // Each argument gets a trailing "%" wildcard, so an empty search and the empty "All"
        // category both become "%".
        if(!CATEGORY.equals(getString(R.string.favourite)) && BYTITLE){
            mLiveData = mViewModel.getAllByTitle(SEARCH_TEXT + "%", CATEGORY + "%");
        } else if (!CATEGORY.equals(getString(R.string.favourite)) && !BYTITLE){
            mLiveData = mViewModel.getAllByDate(SEARCH_TEXT + "%", CATEGORY + "%");
        } else if (CATEGORY.equals(getString(R.string.favourite)) && BYTITLE){
            mLiveData = mViewModel.getFavouriteByTitle(SEARCH_TEXT + "%");
        } else if (CATEGORY.equals(getString(R.string.favourite)) && !BYTITLE){
            mLiveData = mViewModel.getFavouriteByDate(SEARCH_TEXT + "%");
        }

        mObserver = new Observer<List<Link>>() {
            @Override
            public void onChanged(List<Link> links) {
                // An empty result shows the placeholder instead of the list.
                if (links.size() < 1) {
                    mRecylerView.setVisibility(View.INVISIBLE);
                    mEmptyFolderArea.setVisibility(View.VISIBLE);
                } else {
                    mRecylerView.setVisibility(View.VISIBLE);
                    mEmptyFolderArea.setVisibility(View.INVISIBLE);
                }

                mLinklist = links;

                // The new list comes as fresh objects, so selected positions are marked again;
                // each stored position must still be below the new list's size.
                if(!mRemoveFromList.isEmpty()){
                    for(int i = 0; i < mRemoveFromList.size(); i++){
                        mLinklist.get(Integer.parseInt(mRemoveFromList.get(i))).setIsSelected(1);
                    }
                }

                // The adapter also gets the length of the search text along with the list.
                mMainAdapter.setLinks(mLinklist, mSearchInput.getText().toString().length());
            }
        };

        // Bound to this activity's lifecycle, so updates stop when the activity is destroyed.
        mLiveData.observe(this, mObserver);
    }

    /**
     * Closing the dialog clears the flag so a recreated screen does not reopen it.
     */
    public void btnDeleteLinkCancel(View view) {
        deleteLinkDialog.dismiss();
        isDeleteDialogOpen = false;
    }

    public void btnDeleteLinkDelete(View view) {
        // With no selection, the single link from the context menu is deleted by its id; otherwise
        // each selected position is turned into an id through mLinklist before the selection is
        // cleared.
        if(mRemoveFromList.isEmpty()) {
            mViewModel.deleteLink(LAST_CLICKED_ITEM);

            deleteLinkDialog.dismiss();

        } else {
            for(int i = 0; i < mRemoveFromList.size(); i++){
                mViewModel.deleteLink(mLinklist.get(Integer.parseInt(mRemoveFromList.get(i))).getId());
            }
            mRemoveFromList.clear();

            deleteLinkDialog.dismiss();

            // After a bulk delete the toolbar returns to its normal layout, keeping the search
            // field if it holds text.
            mToolbarTitle.setText(mCurrentNav);
            if(mSearchInput.getText().toString().length() > 0){
                mBackButton.setVisibility(View.VISIBLE);
                mClearButton.setVisibility(View.VISIBLE);
                mSearchButton.setVisibility(View.VISIBLE);
                mAddButton.setVisibility(View.VISIBLE);
                mSearchInput.setVisibility(View.VISIBLE);
                mMenuDrawerButton.setVisibility(View.INVISIBLE);
                mToolbarTitle.setVisibility(View.INVISIBLE);
            } else {
                mBackButton.setVisibility(View.INVISIBLE);
                mClearButton.setVisibility(View.INVISIBLE);
                mSearchButton.setVisibility(View.VISIBLE);
                mAddButton.setVisibility(View.VISIBLE);
                mSearchInput.setVisibility(View.INVISIBLE);
                mMenuDrawerButton.setVisibility(View.VISIBLE);
                mToolbarTitle.setVisibility(View.VISIBLE);
            }
            mDeleteButton.setVisibility(View.INVISIBLE);
            mCopyButton.setVisibility(View.INVISIBLE);
            mShareButton.setVisibility(View.INVISIBLE);
            mOpenButton.setVisibility(View.INVISIBLE);
        }
        isDeleteDialogOpen = false;
    }

    /**
     * Uses the same 1000 ms throttle as the other toolbar actions and marks the dialog open so it
     * is shown again after recreation.
     */
    public void btnDeleteClick(View view) {
        // Mis-clicking prevention, using threshold of 1000 ms
        long currentTime = System.currentTimeMillis();
        if (currentTime - prevClickTime < 1000){
            return;
        }
        showDeleteDialog();
        prevClickTime = currentTime;
        isDeleteDialogOpen = true;
    }

    private void showDeleteDialog() {
        // Plural title when more than one link is selected, singular otherwise, including the
        // single context-menu case where the selection is empty.
        if(mRemoveFromList.size() > 1){
            deleteLinkTitle.setText(R.string.delete_links);
        } else {
            deleteLinkTitle.setText(R.string.delete_link);
        }
        deleteLinkMessage.setText(R.string.are_you_sure);
        deleteLinkDialog.show();

    }

    public void btnCopyClick(View view) {
        // Mis-clicking prevention, using threshold of 1000 ms
        long currentTime = System.currentTimeMillis();
        if (currentTime - prevClickTime < 1000){
            return;
        }

        // Copies the address at LAST_CLICKED_POSITION as plain text; a null ClipboardManager skips
        // the copy, but the toast still shows.
        ClipboardManager clipboard = (ClipboardManager)
                getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip =
                ClipData.newPlainText("label", mLinklist.get(LAST_CLICKED_POSITION).getAddress());

        if (clipboard != null) {
            clipboard.setPrimaryClip(clip);
        }

        Toasty.info(getApplicationContext(), R.string.copied, Toast.LENGTH_SHORT).show();
        prevClickTime = currentTime;
    }

    public void btnOpenClick(View view) {
        // Mis-clicking prevention, using threshold of 1000 ms
        long currentTime = System.currentTimeMillis();
        if (currentTime - prevClickTime < 1000){
            return;
        }

        // The address is passed through Utils.cleanAddress before parsing; prevClickTime is set
        // before the handler check, so a failed open also starts the 1000 ms wait.
        String address = Utils.cleanAddress(mLinklist.get(LAST_CLICKED_POSITION).getAddress());
        Uri webpage = Uri.parse(address);
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        prevClickTime = currentTime;
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            Toasty.error(getApplicationContext(), R.string.enter_valid_title, Toast.LENGTH_LONG).show();
            Log.d("ImplicitIntents", "Can't handle this intent!");
        }
    }

    public void btnShareClick(View view) {
        // Mis-clicking prevention, using threshold of 1000 ms
        long currentTime = System.currentTimeMillis();
        if (currentTime - prevClickTime < 1000){
            return;
        }
        // Sends the cleaned address as plain text through a system chooser that has no title.
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        String address = mLinklist.get(LAST_CLICKED_POSITION).getAddress();
        address = Utils.cleanAddress(address);
        address = address + "\n" + address;
        address = Utils.cleanAddress(address);
        shareIntent.putExtra(Intent.EXTRA_TEXT, address);
        shareIntent.setType("text/plain");
        Intent share = Intent.createChooser(shareIntent, null);
        prevClickTime = currentTime;
        startActivity(share);
    }

    /**
     * Builds the placeholder in code: a text line, a 48 by 48 add icon and a second text line,
     * added in that order to the flexbox.
     */
    public void createLinkNotFound(){
        TextView tvTitle = new TextView(this);
        ImageView ivImage = new ImageView(this);
        TextView tvTitle1 = new TextView(this);

        tvTitle.setText(R.string.to_start_saving);
        tvTitle.setTextSize(18);

        tvTitle1.setText(R.string.at_the_top);
        tvTitle1.setTextSize(18);

        ivImage.setBackground(getResources().getDrawable(R.drawable.ic_add));
        ivImage.setLayoutParams(new LinearLayout.LayoutParams(48,48));

        mEmptyFolderArea.addView(tvTitle);
        mEmptyFolderArea.addView(ivImage);
        mEmptyFolderArea.addView(tvTitle1);
    }

    /**
     * THEME 0 forces light mode, 1 forces dark mode, and any other value, including the default 2,
     * follows the system setting.
     */
    private void fixTheme(){
        int theme = mPreferences.getInt(THEME, 2);
        if(theme == 0){
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        } else if (theme == 1){
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
        // Restores the delete-dialog flag only when the saved bundle contains its key.
        if(savedInstanceState != null && savedInstanceState.containsKey(IS_DELETE_DIALOG_OPEN)){
            isDeleteDialogOpen = savedInstanceState.getBoolean(IS_DELETE_DIALOG_OPEN);
        }
    }
}
