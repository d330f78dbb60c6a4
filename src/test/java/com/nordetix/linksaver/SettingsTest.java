/*
 * Robolectric tests that open the settings screen from the main screen's navigation drawer and
 * exercise the navigation-bar colour toggle, the two sort rows, the theme dialog, and Drive backup
 * and restore. Each test checks the value stored in the app's shared preferences, the icons shown
 * in settings, and the effect after going back to the main screen or restarting the app. Before
 * each test, GoogleSignIn's account is cleared and Drive files are sent to a fresh temporary
 * folder through the drive.stub.dir system property, which is removed afterwards.
 */
package com.nordetix.linksaver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.ViewModelProviders;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

public class SettingsTest extends JobTestBase {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void signOutAndEmptyDrive() throws Exception {
        // sAccount is package-private in the sign-in package, so this test can reach it only by
        // reflection.
        clear(GoogleSignIn.class, "sAccount");
        // Drive reads this property when a Drive object is built, so uploads during this test land
        // in the new folder.
        System.setProperty("drive.stub.dir", tmp.newFolder().getPath());
    }

    /** The signed-in account is static: each test starts signed out. */
    private static void clear(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        // The first null is the target object, which a static field ignores; the second null is
        // the new value.
        f.set(null, null);
    }

    @After
    public void dropDrive() {
        // Without this, a later test in the same JVM would still point Drive at this test's
        // folder, which is deleted after the test.
        System.clearProperty("drive.stub.dir");
    }

    /**
     * The toggle starts off with a black navigation bar. Each click flips NAVCOLOR and changes the
     * bar colour in settings at once, in the main screen after going back, and in the category
     * screen.
     */
    @Test
    public void navBarRowFlipsColourHereAndInOtherScreens() {
        MainActivity main = startApp();
        int primary = main.getColor(R.color.colorPrimary);
        assertEquals(Color.BLACK, main.getWindow().getNavigationBarColor());
        SettingsActivity s = openSettings(main);
        assertEquals(R.drawable.ic_unchecked, res(s, R.id.navbar_check));
        // row() clicks the layout that holds the check icon, not the icon itself.
        row(s, R.id.navbar_check).performClick();
        // Each boolean read uses a default opposite to the expected value, so a missing key fails
        // the check instead of passing by default.
        assertTrue(prefs().getBoolean("NAVCOLOR", false));
        assertEquals(R.drawable.ic_checked, res(s, R.id.navbar_check));
        assertEquals(primary, s.getWindow().getNavigationBarColor());
        close(main, s);
        assertEquals(primary, main.getWindow().getNavigationBarColor());
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.drawer_add_new, 0);
        // The drawer's add-new item starts CategoryActivity, which must apply the stored colour
        // too.
        assertEquals(primary, follow(main, CategoryActivity.class).getWindow().getNavigationBarColor());

        s = openSettings(main);
        assertEquals(R.drawable.ic_checked, res(s, R.id.navbar_check));
        row(s, R.id.navbar_check).performClick();
        assertFalse(prefs().getBoolean("NAVCOLOR", true));
        assertEquals(R.drawable.ic_unchecked, res(s, R.id.navbar_check));
        assertEquals(Color.BLACK, s.getWindow().getNavigationBarColor());
        close(main, s);
        assertEquals(Color.BLACK, main.getWindow().getNavigationBarColor());
    }

    /**
     * SORT true keeps stored order and false orders by date, which puts Zebra, dated 20240101,
     * ahead of the starting Google Page entry.
     */
    @Test
    public void sortRowsStoreOrderAndReorderMainList() {
        MainActivity main = startApp();
        ViewModelProviders.of(main).get(LinkViewModel.class).insert("Zebra", "https://zebra.example/", "Social", 20240101);
        // Waits until MainActivity's static list holds both the starting link and the inserted one
        // before reading rows.
        idleUntil(() -> MainActivity.mLinklist.size() == 2);
        assertEquals("[Google Page, Zebra]", titles(main));
        SettingsActivity s = openSettings(main);
        assertEquals(R.drawable.ic_sort_by_order_selected, res(s, R.id.settings_sort_by_order_icon));
        assertEquals(R.drawable.ic_sort_by_date, res(s, R.id.settings_sort_by_date_icon));
        row(s, R.id.settings_sort_by_date_icon).performClick();
        assertFalse(prefs().getBoolean("SORT", true));
        assertEquals(R.drawable.ic_sort_by_order, res(s, R.id.settings_sort_by_order_icon));
        assertEquals(R.drawable.ic_sort_by_date_selected, res(s, R.id.settings_sort_by_date_icon));
        close(main, s);
        // The new order reaches the main list after settings closes, so the test waits for Zebra
        // to lead before reading rows.
        idleUntil(() -> "Zebra".equals(MainActivity.mLinklist.get(0).getTitle()));
        assertEquals("[Zebra, Google Page]", titles(main));

        s = openSettings(main);
        assertEquals(R.drawable.ic_sort_by_date_selected, res(s, R.id.settings_sort_by_date_icon));
        row(s, R.id.settings_sort_by_order_icon).performClick();
        assertTrue(prefs().getBoolean("SORT", false));
        assertEquals(R.drawable.ic_sort_by_order_selected, res(s, R.id.settings_sort_by_order_icon));
        assertEquals(R.drawable.ic_sort_by_date, res(s, R.id.settings_sort_by_date_icon));
        close(main, s);
        idleUntil(() -> "Google Page".equals(MainActivity.mLinklist.get(0).getTitle()));
        assertEquals("[Google Page, Zebra]", titles(main));
    }

    /**
     * Choices 0, 1 and 2 map to Light, Dark and System default. The sequence 0, 1, 2, 1 visits
     * each choice and ends on Dark, which must survive a restart.
     */
    @Test
    public void themeDialogMarksStoresAppliesAndNamesChoice() throws Exception {
        MainActivity main = startApp();
        SettingsActivity s = openSettings(main);
        assertEquals("System default", ((TextView) s.findViewById(R.id.theme_value)).getText().toString());
        row(s, R.id.theme_value).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        int[] marks = {R.id.light_imageview, R.id.dark_imageview, R.id.system_default_imageview};
        int[] modes = {AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.MODE_NIGHT_YES,
                AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM};
        String[] names = {"Light", "Dark", "System default"};
        for (int choice : new int[] {0, 1, 2, 1}) {
            Dialog before = ShadowDialog.getLatestDialog();
            View dialog = before.getWindow().getDecorView();
            ((View) dialog.findViewById(marks[choice]).getParent()).performClick();
            idleUntil(() -> true);
            // Changing night mode may recreate settings, so either the same instance is still
            // resumed or the old dialog has closed; the resumed instance is then fetched again.
            assertTrue(live(SettingsActivity.class) == s || !before.isShowing());
            s = live(SettingsActivity.class);
            dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            for (int i = 0; i < 3; i++) {
                assertEquals(i == choice ? R.drawable.ic_ok : R.drawable.ic_ok_not, res(dialog, marks[i]));
            }
            // THEME stores the choice's index, so choosing Dark stores 1.
            assertEquals(choice, prefs().getInt("THEME", -1));
            assertEquals(modes[choice], AppCompatDelegate.getDefaultNightMode());
            assertEquals(names[choice], ((TextView) s.findViewById(R.id.theme_value)).getText().toString());
        }
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        byText(dialog, s.getString(R.string.close)).performClick();
        assertEquals(View.GONE, dialog.getVisibility());

        // The last choice was 1, so after every live activity is torn down and the app starts
        // again from the launcher, the mode must again be MODE_NIGHT_YES.
        restart(live(MainActivity.class), s);
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    /**
     * This test covers three runs. A cancelled sign-in shows LOGIN FAILED. A sign-in naming an
     * account copies the database into files/Backup and uploads it. With a plain file in place of
     * the Drive folder, the backup fails and the progress bar is hidden again.
     */
    @Test
    public void backupSignsInCopiesAndUploadsDatabase() throws Exception {
        MainActivity main = startApp();
        SettingsActivity s = openSettings(main);
        byText(s, s.getString(R.string.backup)).performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(s).getNextStartedActivityForResult();
        assertEquals(100, signIn.requestCode);
        shadowOf(s).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        assertEquals("LOGIN FAILED", lastToast());
        close(main, s);

        s = openSettings(main);
        byText(s, s.getString(R.string.backup)).performClick();
        signIn = shadowOf(s).getNextStartedActivityForResult();
        assertEquals(100, signIn.requestCode);
        shadowOf(s).receiveResult(signIn.intent, Activity.RESULT_OK,
                new Intent().putExtra("authAccount", "me@example.com"));
        String ok = s.getString(R.string.back_up_successful);
        idleUntil(() -> ok.equals(lastToast()));
        byte[] db = Files.readAllBytes(s.getDatabasePath("word_database").toPath());
        assertTrue(db.length > 0);
        assertArrayEquals(db, Files.readAllBytes(new File(s.getFilesDir(), "Backup/MY_LINKS_BACKUP_CBA").toPath()));
        File[] uploads = new File(System.getProperty("drive.stub.dir")).listFiles();
        // Exactly one upload folder shows that the cancelled attempt uploaded nothing.
        assertEquals(1, uploads.length);
        assertArrayEquals(db, Files.readAllBytes(new File(uploads[0], "MY_LINKS_BACKUP_CBA").toPath()));
        close(main, s);

        // Drive cannot create an upload folder under a plain file, so the upload throws. The
        // account signed in above is still held statically, so this run needs no sign-in result.
        System.setProperty("drive.stub.dir", tmp.newFile().getPath());
        s = openSettings(main);
        byText(s, s.getString(R.string.backup)).performClick();
        String failed = s.getString(R.string.backup_failed);
        idleUntil(() -> failed.equals(lastToast()));
        assertEquals(View.INVISIBLE, s.findViewById(R.id.layout_progressbar).getVisibility());
    }

    /**
     * With an empty Drive folder, restore fails after sign-in. After a backup and a change to the
     * database, restore puts the backed-up bytes back and keeps the replaced database in a
     * rollback file.
     */
    @Test
    public void restoreBringsBackupBackOrFailsWithoutOne() throws Exception {
        MainActivity main = startApp();
        SettingsActivity s = openSettings(main);
        byText(s, s.getString(R.string.restore)).performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(s).getNextStartedActivityForResult();
        assertEquals(100, signIn.requestCode);
        shadowOf(s).receiveResult(signIn.intent, Activity.RESULT_OK,
                new Intent().putExtra("authAccount", "me@example.com"));
        String failed = s.getString(R.string.restore_failed);
        idleUntil(() -> failed.equals(lastToast()));
        close(main, s);

        s = openSettings(main);
        byText(s, s.getString(R.string.backup)).performClick();
        String ok = s.getString(R.string.back_up_successful);
        idleUntil(() -> ok.equals(lastToast()));
        File dbFile = s.getDatabasePath("word_database");
        byte[] backup = Files.readAllBytes(dbFile.toPath());
        // The restart closes and reopens the database before the Zebra insert makes the database
        // differ from the backup.
        main = restart(main, s);
        ViewModelProviders.of(main).get(LinkViewModel.class).insert("Zebra", "https://zebra.example/", "Social", 20240101);
        idleUntil(() -> MainActivity.mLinklist.size() == 2);
        s = openSettings(main);
        byText(s, s.getString(R.string.restore)).performClick();
        String done = s.getString(R.string.restore_completed);
        idleUntil(() -> done.equals(lastToast()));
        assertArrayEquals(backup, Files.readAllBytes(dbFile.toPath()));
        byte[] rollback = Files.readAllBytes(
                new File(s.getFilesDir(), "Backup/MY_LINKS_BACKUP_RESTORE_ROLLBACK_").toPath());
        assertFalse(java.util.Arrays.equals(backup, rollback));
    }

    /**
     * Tears down the given activities, closes the shared Room database, resets the app, and starts
     * again from the launcher through onboarding. It returns the main screen once its static list
     * is loaded; callers pass every activity still live.
     */
    private MainActivity restart(Activity... live) throws Exception {
        for (Activity a : live) {
            controllerOf(a).pause().stop().destroy();
        }
        LinkRoomDatabase.getDatabase(RuntimeEnvironment.getApplication()).close();
        resetApp();
        OnBoardingActivity start = launch(OnBoardingActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        MainActivity main = follow(start, MainActivity.class);
        idleUntil(() -> MainActivity.mLinklist != null && !MainActivity.mLinklist.isEmpty());
        return main;
    }

    /**
     * Returns the first resumed activity of the type, which after a recreation is the new
     * instance; if none is resumed, the test fails.
     */
    private static <T extends Activity> T live(Class<T> type) {
        for (Activity a : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
            if (type.isInstance(a)) {
                return type.cast(a);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not resumed");
    }

    private SettingsActivity openSettings(MainActivity main) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.drawer_settings, 0);
        return follow(main, SettingsActivity.class);
    }

    private void close(MainActivity main, SettingsActivity s) {
        s.onBackPressed();
        returnResult(main, s);
    }

    /**
     * Mode 0 is MODE_PRIVATE; the file name is the one MainActivity declares.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.sharedPrefFile, 0);
    }

    private static int res(Activity a, int id) {
        return res(a.getWindow().getDecorView(), id);
    }

    private static int res(View root, int id) {
        // The icons are set as backgrounds, so the check asks Robolectric which drawable resource
        // the background was created from.
        return shadowOf(((ImageView) root.findViewById(id)).getBackground()).getCreatedFromResId();
    }

    private static View row(Activity a, int id) {
        return (View) a.findViewById(id).getParent();
    }

    private static View byText(Activity a, String text) {
        return byText(a.getWindow().getDecorView(), text);
    }

    /**
     * Searches depth-first, parent before children, and returns the first TextView whose whole
     * text equals the string, or null when none matches.
     */
    private static View byText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = byText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private String titles(MainActivity main) {
        StringBuilder out = new StringBuilder();
        for (View row : rows(main)) {
            // Rows A and B give "[A, B]". With no rows the builder is still empty at the end, so
            // the result is just "]".
            out.append(out.length() == 0 ? "[" : ", ")
                    .append(((TextView) row.findViewById(R.id.main_recyclerview_title1)).getText())
                    .append(((TextView) row.findViewById(R.id.main_recyclerview_title2)).getText());
        }
        return out.append("]").toString();
    }
}
