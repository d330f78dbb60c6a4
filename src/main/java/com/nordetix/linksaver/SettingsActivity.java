/*
 * Settings screen that reads and writes app preferences, keeps its check and selection icons in
 * step with them, and runs a Google Drive backup and restore of the Room database. Backup and
 * restore follow one path. A click handler checks for a signed-in Google account. If there is
 * none, it records the wanted action in SIGN_IN_OPTION and starts sign-in, and onActivityResult
 * then handleSignInResult resume that action with a Drive helper built the same way. Each Drive
 * outcome, success or failure, ends with a toast, a scheduled relaunch of this screen and a
 * process exit, while theme choice is handed to the Theme subclasses together with the dialog's
 * three check-mark views.
 */
package com.nordetix.linksaver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.nordetix.linksaver.More.DriveServiceHelper;
import com.nordetix.linksaver.More.Utils;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;

public class SettingsActivity extends AppCompatActivity {

    /**
     * The sort setting is stored as a boolean: BYORDER (true) selects sort by order, and BYDATE,
     * left at its default false, selects sort by date.
     */
    private static boolean BYORDER = true;
    private static boolean BYDATE;

    private static final String IS_THEME_DIALOG_OPEN_KEY = "IS_THEME_DIALOG_OPEN";
    /**
     * Tracks whether the theme dialog is showing, so onSaveInstanceState can store it and
     * onRestoreInstanceState can reopen the dialog after the activity is recreated.
     */
    private boolean IS_THEME_DIALOG_OPEN = false;

    /**
     * Time in milliseconds of the last accepted backup or restore click; both handlers share it,
     * so an accepted click on one blocks the other for a second too.
     */
    private long prevClickTime = 0;

    private RelativeLayout mProgressBar;

    private static final int REQUEST_CODE_SIGN_IN = 100;

    /**
     * Preference key for the sort boolean that fixSortButtons reads and the two sort buttons
     * write.
     */
    private static String SETTINGS_LIST_SORT = "SORT";

    //preference
    public static SharedPreferences mPreferences;
    /**
     * Name of the preferences file that onCreate opens into the static mPreferences, which the
     * sort and theme code here read.
     */
    public static String sharedPrefFile =
            "com.nordetix.linksaver.linksharedprefs";

    /**
     * Rebuilt for each backup or restore from the signed-in account; backUpAction and
     * restoreAction both use it, so it must be assigned before either runs.
     */
    private DriveServiceHelper mDriveServiceHelper;
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Passed to DriveServiceHelper as the Drive file name for both upload and download, and used
     * as the file name of the local copy under files/Backup.
     */
    static final String BACK_UP_NAME = "MY_LINKS_BACKUP_CBA";
    /**
     * Room database file name; restoreDatabase resolves it with getDatabasePath and overwrites
     * that file.
     */
    static final String DATABASE_NAME = "word_database";
    /**
     * Records which action to resume after sign-in: 0 makes handleSignInResult run a backup, any
     * other value a restore. Being static, it is shared by every instance in the process.
     */
    public static int SIGN_IN_OPTION;

    private ImageView mNavBarCheck;
    private ImageView mSortByOrderButton;
    private ImageView mSortByDateButton;

    private static final String THEME = "THEME";
    private TextView themeValue;
    private AlertDialog themeDialog;
    private AlertDialog.Builder themeDialogBuilder;
    private View themeDialogView;
    /**
     * Check marks in the theme dialog, indexed 0 light, 1 dark and 2 system default; each Theme
     * subclass picks its own view by that index.
     */
    private ImageView[] themeImageViews = new ImageView[3];

    //ads
    private AdView adView;
    LinearLayout adContainer;

    /**
     * Builds the non-cancelable theme dialog once, so later click handlers and
     * onRestoreInstanceState can show it without rebuilding it, and starts the ad banner before
     * the settings views are bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        themeValue = findViewById(R.id.theme_value);
        themeDialogBuilder = new AlertDialog.Builder(this);
        themeDialogView = getLayoutInflater().inflate(R.layout.dialog_theme, null);
        themeDialogBuilder.setView(themeDialogView);
        themeDialogBuilder.setCancelable(false);
        themeDialog = themeDialogBuilder.create();
        themeImageViews[0] = themeDialogView.findViewById(R.id.light_imageview);
        themeImageViews[1] = themeDialogView.findViewById(R.id.dark_imageview);
        themeImageViews[2] = themeDialogView.findViewById(R.id.system_default_imageview);

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        // Add banner
        adView = new AdView(this, "YOUR_PLACEMENT_ID",
                AdSize.BANNER_HEIGHT_50);
        adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();

        mProgressBar = findViewById(R.id.layout_progressbar);

        mNavBarCheck = findViewById(R.id.navbar_check);
        mSortByDateButton = findViewById(R.id.settings_sort_by_date_icon);
        mSortByOrderButton = findViewById(R.id.settings_sort_by_order_icon);

        // Get Databases preferences
        mPreferences = this.getSharedPreferences(
                sharedPrefFile, MODE_PRIVATE);

        // These calls read mPreferences, so they must come after the getSharedPreferences call
        // above; they redraw the sort icons and theme check marks from stored values each time the
        // screen is created.
        fixSortButtons();

        updateNavColor();
        // Through the chosen Theme subclass, fixTheme also re-applies the stored night mode and
        // rewrites the THEME preference.
        fixTheme();

    }

    /**
     * onCreate has already built themeDialog by the time this runs, so it can be shown at once
     * when the saved flag says it was open.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState.containsKey(IS_THEME_DIALOG_OPEN_KEY)) {
            IS_THEME_DIALOG_OPEN = savedInstanceState.getBoolean(IS_THEME_DIALOG_OPEN_KEY);
            if (IS_THEME_DIALOG_OPEN) {
                themeDialog.show();
            }
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    /**
     * Back and the close button both finish with RESULT_OK and an empty intent, so the caller gets
     * the same result either way.
     */
    @Override
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    public void closeButtonClick(View view) {
        Intent returnIntent = new Intent();
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Reads NAVCOLOR from MainActivity's preferences, defaulting to false. True shows the checked
     * icon and colors the navigation bar with colorPrimary, and false shows the unchecked icon and
     * a black bar.
     */
    public void updateNavColor() {
        boolean NAVCOLOR = MainActivity.mPreferences.getBoolean("NAVCOLOR", false);
        if (NAVCOLOR) {
            mNavBarCheck.setBackgroundResource(R.drawable.ic_checked);
            this.getWindow().setNavigationBarColor(getResources().getColor(R.color.colorPrimary));
        } else {
            mNavBarCheck.setBackgroundResource(R.drawable.ic_unchecked);
            this.getWindow().setNavigationBarColor(Color.BLACK);
        }
    }

    /**
     * Stores NAVCOLOR true and redraws, while navOnClick stores false; navBarAreaClick calls
     * whichever one flips the current value.
     */
    public void navOffClick(View view) {
        SharedPreferences.Editor preferencesEditor = MainActivity.mPreferences.edit();
        preferencesEditor.putBoolean("NAVCOLOR", true);
        preferencesEditor.apply();
        updateNavColor();
    }

    public void navOnClick(View view) {
        SharedPreferences.Editor preferencesEditor = MainActivity.mPreferences.edit();
        preferencesEditor.putBoolean("NAVCOLOR", false);
        preferencesEditor.apply();
        updateNavColor();
    }

    public void navBarAreaClick(View view) {
        boolean NAVCOLOR = MainActivity.mPreferences.getBoolean("NAVCOLOR", false);
        if (NAVCOLOR) {
            navOnClick(view);
        } else {
            navOffClick(view);
        }
    }

    /**
     * Reads the sort flag with BYORDER as the default, so a missing key shows sort by order
     * selected; a stored false highlights the date icon instead.
     */
    public void fixSortButtons() {
        boolean sort = mPreferences.getBoolean(SETTINGS_LIST_SORT, BYORDER);
        if (sort == BYORDER) {
            mSortByOrderButton.setBackgroundResource(R.drawable.ic_sort_by_order_selected);
            mSortByDateButton.setBackgroundResource(R.drawable.ic_sort_by_date);
        } else {
            mSortByOrderButton.setBackgroundResource(R.drawable.ic_sort_by_order);
            mSortByDateButton.setBackgroundResource(R.drawable.ic_sort_by_date_selected);
        }
    }

    public void btnSortByOrderClick(View view) {
        SharedPreferences.Editor preferencesEditor = mPreferences.edit();
        preferencesEditor.putBoolean(SETTINGS_LIST_SORT, BYORDER);
        preferencesEditor.apply();
        fixSortButtons();
    }

    public void btnSortByDateClick(View view) {
        SharedPreferences.Editor preferencesEditor = mPreferences.edit();
        preferencesEditor.putBoolean(SETTINGS_LIST_SORT, BYDATE);
        preferencesEditor.apply();
        fixSortButtons();
    }

    /**
     * Ignores a click within 1,000 ms of the last accepted backup or restore click: a click at
     * 5,000 after one at 4,400 differs by 600 and returns early. Without an account it records
     * option 0 and starts sign-in, and handleSignInResult runs backUpAction later. With an account
     * it builds the Drive client now and backs up directly.
     */
    public void btnBackupClick(View view) {

        long currentClickTime = System.currentTimeMillis();
        if (currentClickTime - prevClickTime < 1_000) {
            return;
        }
        prevClickTime = currentClickTime;

        // We verify if user are authenticate
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        if (account == null) {
            // Set global variable to authenticate
            SIGN_IN_OPTION = 0;
            signIn();
        } else {
            // Get GoogleSignInAccount and scope
            GoogleAccountCredential credential =
                    GoogleAccountCredential.usingOAuth2(this, Collections.singleton(DriveScopes.DRIVE_FILE));
            // Binds the credential, which asks only for the DRIVE_FILE scope that signIn also
            // requests, to the signed-in account.
            credential.setSelectedAccount(account.getAccount());
            // Get Drive Service
            Drive googleDriveService =
                    new Drive.Builder(
                            AndroidHttp.newCompatibleTransport(),
                            new GsonFactory(),
                            credential)
                            .setApplicationName("My Links")
                            .build();
            // the DriveServiceHelper
            mDriveServiceHelper = new DriveServiceHelper(googleDriveService);
            // backUpAction relies on the mDriveServiceHelper assigned just above.
            backUpAction();
        }

    }

    /**
     * Shows the progress overlay and copies the database on a background task; that task's
     * onPostExecute starts the upload, so the overlay stays up until the upload reports back.
     */
    public void backUpAction() {

        mProgressBar.setVisibility(View.VISIBLE);
        new backupBackGround().execute();

    }

    /**
     * Uses the same one-second guard and sign-in branch as btnBackupClick, but records option 1 so
     * that handleSignInResult runs restoreAction after sign-in.
     */
    public void btnRestoreClick(View view) {

        long currentClickTime = System.currentTimeMillis();
        if (currentClickTime - prevClickTime < 1_000) {
            return;
        }
        prevClickTime = currentClickTime;

        // We verify if user are authenticate
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        if (account == null) {
            // Set global variable to authenticate
            SIGN_IN_OPTION = 1;
            signIn();
        } else {
            // Get GoogleSignInAccount and scope
            GoogleAccountCredential credential =
                    GoogleAccountCredential.usingOAuth2(this, Collections.singleton(DriveScopes.DRIVE_FILE));
            credential.setSelectedAccount(account.getAccount());
            // Get Drive Service
            Drive googleDriveService =
                    new Drive.Builder(
                            AndroidHttp.newCompatibleTransport(),
                            new GsonFactory(),
                            credential)
                            .setApplicationName("My Links")
                            .build();
            // the DriveServiceHelper
            mDriveServiceHelper = new DriveServiceHelper(googleDriveService);

            restoreAction();
        }

    }

    /**
     * Before downloading, asks Backup to save the current database under a rollback name. The
     * Drive file is downloaded into files/Backup/BACK_UP_NAME, the path restoreBackGround reads.
     * Only a successful download starts the copy over the live database; a failed one leaves the
     * database as it was, shows a toast and restarts.
     */
    public void restoreAction() {

        mProgressBar.setVisibility(View.VISIBLE);
        // Backup current data
        Backup.backupDatabase(getApplicationContext(), "MY_LINKS_BACKUP_RESTORE_ROLLBACK_");
        File backupDirectory = new File(getFilesDir(), "Backup");
        File sourceFile = new File(backupDirectory.getPath() + File.separator + BACK_UP_NAME);
        Task<Void> driveTask = mDriveServiceHelper.downloadFile(sourceFile, BACK_UP_NAME);
        driveTask
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        new restoreBackGround().execute();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Toasty.error(getApplicationContext(), R.string.restore_failed, Toast.LENGTH_SHORT).show();
                        mProgressBar.setVisibility(View.INVISIBLE);
                        // After one second, schedules this screen to relaunch one more second
                        // later through AlarmManager, then ends the process, so the next launch
                        // begins from fresh state. Because the request code is fixed,
                        // FLAG_CANCEL_CURRENT replaces any earlier pending relaunch.
                        new Handler().postDelayed(() -> {
                            Intent mStartActivity = new Intent(SettingsActivity.this, SettingsActivity.class);
                            int mPendingIntentId = 123456;
                            PendingIntent mPendingIntent = PendingIntent.getActivity(SettingsActivity.this,
                                    mPendingIntentId, mStartActivity,
                                    PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                            AlarmManager mgr =
                                    (AlarmManager) getSystemService(ALARM_SERVICE);
                            mgr.set(AlarmManager.RTC,
                                    System.currentTimeMillis() + 1000, mPendingIntent);
                            // Nothing after this line runs; the alarm set just above is what
                            // brings the screen back.
                            System.exit(0);
                        }, 1_000);
                    }
                });

    }

    /**
     * Shows the dialog and sets the flag that onSaveInstanceState stores; closeThemeDialog hides
     * it and clears the flag.
     */
    public void openThemeDialog(View view) {
        themeDialog.show();
        IS_THEME_DIALOG_OPEN = true;
    }

    public void closeThemeDialog(View view) {
        themeDialog.hide();
        IS_THEME_DIALOG_OPEN = false;
    }

    public void btnLight(View view) {
       // Each execute updates the check marks, stores THEME and applies night mode at once; its
       // returned label is shown in themeValue.
       themeValue.setText(new ThemeLight(getApplicationContext(), themeImageViews, mPreferences).execute());
    }

    /**
     * Same as btnLight, but with the dark theme.
     */
    public void btnDark(View view) {
        themeValue.setText(new ThemeDark(getApplicationContext(), themeImageViews, mPreferences).execute());
    }

    public void btnSystemDefault(View view) {
        themeValue.setText(new ThemeSystemDefault(getApplicationContext(), themeImageViews, mPreferences).execute());
    }

    //background thread that backups the database
    private class backupBackGround extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {

        }

        /**
         * Runs off the main thread and writes the copy under BACK_UP_NAME; upLoadFile runs in
         * onPostExecute on the main thread, so the upload starts only after this copy call
         * returns.
         */
        @Override
        protected Void doInBackground(final Void... voids) {

            //Copy database on internal storage
            Backup.backupDatabase(getApplicationContext(), BACK_UP_NAME);
            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            //upload database created to drive
            upLoadFile();

        }
    }

    /**
     * Copies the downloaded backup over the live database in the background, then reports the
     * outcome and restarts the app.
     */
    private class restoreBackGround extends AsyncTask<Void, Void, Void> {

        /**
         * Set in doInBackground when the copy throws IOException, and read afterwards in
         * onPostExecute on the main thread.
         */
        private boolean failed;

        @Override
        protected void onPreExecute() {

        }

        /**
         * Copies the downloaded file over the database. An IOException makes onPostExecute show
         * the failure toast instead of the success toast; the restart follows either way.
         */
        @Override
        protected Void doInBackground(final Void... voids) {

            File backupDirectory = new File(getFilesDir(), "Backup");
            // Builds a file URI to the downloaded copy so that it can be opened through the
            // content resolver.
            Uri uri1 = Uri.fromFile(new File(backupDirectory + File.separator + BACK_UP_NAME));
            try {
                InputStream newDB = getContentResolver().openInputStream(uri1);
                restoreDatabase(newDB);
                if (newDB != null) {
                    newDB.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                failed = true;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            if (failed)
                Toasty.error(getApplicationContext(), R.string.restore_failed, Toast.LENGTH_SHORT).show();
            else
                Toasty.success(getApplicationContext(), getString(R.string.restore_completed), Toast.LENGTH_SHORT).show();
            mProgressBar.setVisibility(View.INVISIBLE);

            // Same delayed relaunch and process exit as the download-failure path, and it runs
            // whether the copy failed or not.
            new Handler().postDelayed(() -> {
                Intent mStartActivity = new Intent(SettingsActivity.this, SettingsActivity.class);
                int mPendingIntentId = 123456;
                PendingIntent mPendingIntent = PendingIntent.getActivity(SettingsActivity.this,
                        mPendingIntentId, mStartActivity,
                        PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                AlarmManager mgr =
                        (AlarmManager) getSystemService(ALARM_SERVICE);
                mgr.set(AlarmManager.RTC,
                        System.currentTimeMillis() + 1000, mPendingIntent);
                System.exit(0);
            }, 1_000);
        }
    }

    /**
     * Goes on only for the sign-in request code with RESULT_OK and non-null data. Anything else,
     * including a cancelled sign-in or another request code, shows the failure toast and runs no
     * action.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_SIGN_IN && resultCode == RESULT_OK && data != null) {
            handleSignInResult(data);
        } else {
            Toasty.error(getApplicationContext(), "LOGIN FAILED", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Closes the Room instance before its file is overwritten. The restart that follows reopens
     * it. A null stream copies nothing, and copy errors are passed on to restoreBackGround, which
     * logs them.
     */
    private void restoreDatabase(InputStream newDB) throws IOException {
        // Close the database
        LinkRoomDatabase dbHelper = LinkRoomDatabase
                .getDatabase(getApplicationContext());
        dbHelper.close();

        File currentDB = getDatabasePath(DATABASE_NAME);
        if (newDB != null) {
            Utils.copyFile((FileInputStream) newDB, new FileOutputStream(currentDB));
        }
    }

    /**
     * Requests the email and the DRIVE_FILE scope and opens the Google sign-in screen; its result
     * comes back to onActivityResult under REQUEST_CODE_SIGN_IN.
     */
    private void signIn() {
        GoogleSignInOptions signInOptions =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .requestScopes(new Scope(DriveScopes.DRIVE_FILE))
                        .build();
        mGoogleSignInClient = GoogleSignIn.getClient(this, signInOptions);
        startActivityForResult(mGoogleSignInClient.getSignInIntent(), REQUEST_CODE_SIGN_IN);
    }

    /**
     * Builds the same Drive helper that the click handlers build, then resumes the action recorded
     * in SIGN_IN_OPTION: 0 runs backUpAction, and any other value runs restoreAction.
     */
    private void handleSignInResult(Intent result) {
        GoogleSignIn.getSignedInAccountFromIntent(result)
                .addOnSuccessListener(new OnSuccessListener<GoogleSignInAccount>() {
                    @Override
                    public void onSuccess(GoogleSignInAccount googleSignInAccount) {
                        GoogleAccountCredential credential =
                                GoogleAccountCredential.usingOAuth2(
                                        SettingsActivity.this, Collections.singleton(DriveScopes.DRIVE_FILE));
                        credential.setSelectedAccount(googleSignInAccount.getAccount());
                        Drive googleDriveService =
                                new Drive.Builder(
                                        AndroidHttp.newCompatibleTransport(),
                                        new GsonFactory(),
                                        credential)
                                        .setApplicationName("My Links")
                                        .build();

                        mDriveServiceHelper = new DriveServiceHelper(googleDriveService);

                        if (SIGN_IN_OPTION == 0) {
                            backUpAction();
                        } else {
                            restoreAction();
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    // A failed sign-in result runs no action and shows the failure toast.
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Toasty.error(getApplicationContext(), "LOGIN FAILED", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Uploads files/Backup/BACK_UP_NAME to Drive under BACK_UP_NAME. Success and failure differ
     * only in the toast: both hide the overlay and run the same delayed relaunch and exit.
     */
    public void upLoadFile() {

        File backupDirectory = new File(getFilesDir(), "Backup");
        String filePath = backupDirectory.getPath() + File.separator + BACK_UP_NAME;

        Task<String> driveTask = mDriveServiceHelper.createFile(filePath, BACK_UP_NAME);

        driveTask.addOnSuccessListener(new OnSuccessListener<String>() {
            @Override
            public void onSuccess(String fileId) {

                Toasty.success(getApplicationContext(), getString(R.string.back_up_successful), Toast.LENGTH_SHORT).show();
                mProgressBar.setVisibility(View.INVISIBLE);

                // Same delayed relaunch and process exit as in restoreAction.
                new Handler().postDelayed(() -> {
                    Intent mStartActivity = new Intent(SettingsActivity.this, SettingsActivity.class);
                    int mPendingIntentId = 123456;
                    PendingIntent mPendingIntent = PendingIntent.getActivity(SettingsActivity.this,
                            mPendingIntentId, mStartActivity,
                            PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    AlarmManager mgr =
                            (AlarmManager) getSystemService(ALARM_SERVICE);
                    mgr.set(AlarmManager.RTC,
                            System.currentTimeMillis() + 1000, mPendingIntent);
                    System.exit(0);
                }, 1_000);
            }
        })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Toasty.error(getApplicationContext(), R.string.backup_failed, Toast.LENGTH_SHORT).show();
                        mProgressBar.setVisibility(View.INVISIBLE);
                        // A failed upload restarts the same way as a successful one.
                        new Handler().postDelayed(() -> {
                            Intent mStartActivity = new Intent(SettingsActivity.this, SettingsActivity.class);
                            int mPendingIntentId = 123456;
                            PendingIntent mPendingIntent = PendingIntent.getActivity(SettingsActivity.this,
                                    mPendingIntentId, mStartActivity,
                                    PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                            AlarmManager mgr =
                                    (AlarmManager) getSystemService(ALARM_SERVICE);
                            mgr.set(AlarmManager.RTC,
                                    System.currentTimeMillis() + 1000, mPendingIntent);
                            System.exit(0);
                        }, 1_000);
                    }
                });

    }

    /**
     * Maps the stored THEME int to a Theme subclass, using 2 when the key is unset: 0 is light, 1
     * dark, and 2 or any other value system default, so a stored 5 shows system default. Running
     * execute also rewrites THEME and the night mode to match that choice.
     */
    private void fixTheme() {

        String name;
        int theme = mPreferences.getInt(THEME, 2);
        if (theme == 0) {
            name = new ThemeLight(getApplicationContext(), themeImageViews, mPreferences).execute();
        } else if (theme == 1) {
            name = new ThemeDark(getApplicationContext(), themeImageViews, mPreferences).execute();
        } else {
            name = new ThemeSystemDefault(getApplicationContext(), themeImageViews, mPreferences).execute();
        }
        themeValue.setText(name);

    }

    /**
     * Saves only the theme dialog flag; the other settings live in preferences and are read again
     * in onCreate.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(IS_THEME_DIALOG_OPEN_KEY, IS_THEME_DIALOG_OPEN);
    }

    @Override
    protected void onDestroy() {
        // The saved flag reopens the dialog in a recreated activity.
        themeDialog.dismiss();
        // Releases the banner that onCreate created.
        adView.destroy();
        super.onDestroy();
    }
}
