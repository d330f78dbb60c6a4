/*
 * Drives the main list and the link editor as a user would, on Robolectric. startApp finishes
 * onboarding; the tests then tap rows and buttons, type text, pick spinner entries and choose
 * drawer items. Data reaches the screen through LiveData after background work, so each step waits
 * with idleUntil on MainActivity.mLinklist, the folder list or view text before asserting.
 * returnResult hands the editor's result back to MainActivity, and rows lays out the list so that
 * row views exist to inspect.
 */
package com.nordetix.linksaver;

import static com.nordetix.linksaver.MainActivity.mLinklist;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class LinksTest extends JobTestBase {

    // Else the factory keeps an earlier test's Application, so its database.
    @Test
    public void listShowsSeededLinkThenEmptyHint() {
        MainActivity main = startApp();
        // After startApp, only the database's own seeded link is listed.
        assertEquals(1, rows(main).size());
        View row = rows(main).get(0);
        assertEquals("Google Page", title(row));
        // The row shows the address cut to its first 18 characters, with "..." appended.
        assertEquals("https://www.google...", text(row, R.id.main_recyclerview_https));
        // The seeded link is starred, so the filled star shows and the empty one is hidden.
        assertEquals(View.VISIBLE, row.findViewById(R.id.star_ripple).getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.not_star_ripple).getVisibility());
        ImageView icon = row.findViewById(R.id.main_recycler_circle_school);
        // The folder icon loads asynchronously, so the test waits for it.
        idleUntil(() -> icon.getDrawable() != null);

        // Deleting the only link empties the list, and the screen then shows the empty-folder hint
        // in place of the list.
        vm(main).deleteLink(0);
        idleUntil(() -> mLinklist.isEmpty());
        ViewGroup hint = main.findViewById(R.id.empty_folder_area);
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.main_activity_all_links_recyclerview).getVisibility());
        assertEquals(main.getString(R.string.to_start_saving), ((TextView) hint.getChildAt(0)).getText().toString());
        assertEquals(main.getString(R.string.at_the_top), ((TextView) hint.getChildAt(2)).getText().toString());
    }

    @Test
    public void addSavesNextIdTodayAndListsIt() {
        MainActivity main = startApp();
        NewEditLink editor = openAdd(main);
        assertEquals("new link", text(editor, R.id.new_edit_toolbar_title));
        // The spinner offers the three onboarding folders; position 2 is Social.
        assertEquals(3, ((Spinner) editor.findViewById(R.id.new_edit_spinner)).getCount());
        fill(editor, "Wiki", "https://wikipedia.org/");
        pick(editor, 2);
        press(editor, R.string.save);
        returnResult(main, editor);
        // The toast appears only once returnResult delivers the editor's result.
        assertEquals(main.getString(R.string.new_link_created), lastToast());

        idleUntil(() -> mLinklist.size() == 2);
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        // The new link takes id 1, one above the only existing id 0, and today's date as yyyyMMdd.
        assertEquals("1 Wiki https://wikipedia.org/ Social " + today, show(mLinklist.get(1)));
        assertEquals("Wiki", title(rows(main).get(1)));
    }

    @Test
    public void saveRefusesMissingTitleAddressOrFolder() {
        MainActivity main = startApp();
        // Iterates over a copy, because the observed list may change while folders are being
        // deleted.
        for (LinkCategory category : new ArrayList<>(MainActivity.mCategoryList)) {
            vm(main).deleteCategory(category);
        }
        // With no folders left, the third input can reach the missing-folder check.
        idleUntil(() -> MainActivity.mCategoryList.isEmpty());
        NewEditLink editor = openAdd(main);
        int[] errors = {R.string.no_title_entered, R.string.no_address_entered, R.string.no_category_selected};
        // Each pair leaves out one thing, first the title, then the address, then the folder,
        // matched with errors by index.
        String[][] inputs = {{"", "https://a.org"}, {"A", ""}, {"A", "https://a.org"}};
        for (int i = 0; i < 3; i++) {
            fill(editor, inputs[i][0], inputs[i][1]);
            press(editor, R.string.save);
            assertEquals(editor.getString(errors[i]), lastToast());
            // A refused save keeps the editor open.
            assertFalse(editor.isFinishing());
        }
    }

    @Test
    public void tapOpensEditorCloseKeepsSaveUpdates() throws Exception {
        MainActivity main = startApp();
        NewEditLink editor = openEdit(main);
        assertEquals("edit link", text(editor, R.id.new_edit_toolbar_title));
        fill(editor, "Changed", "https://changed.org");
        press(editor, R.string.close);
        // Closing without saving must show no toast at all, so the toast count is compared rather
        // than the last text.
        int toasts = ShadowToast.shownToastCount();
        returnResult(main, editor);
        assertEquals(toasts, ShadowToast.shownToastCount());

        Thread.sleep(1100);
        editor = openEdit(main);
        // Reopening shows the old values, which proves that Close discarded the typed ones.
        assertEquals("Google Page", text(editor, R.id.new_edit_get_title));
        assertEquals("https://www.google.com/", text(editor, R.id.new_edit_get_address));
        fill(editor, "Search", "https://duck.com");
        // Position 0 is School.
        pick(editor, 0);
        press(editor, R.string.save);
        returnResult(main, editor);
        assertEquals(main.getString(R.string.updated), lastToast());
        idleUntil(() -> "Search".equals(mLinklist.get(0).getTitle()));
        assertEquals(1, mLinklist.size());
        // Only the start is checked, because the date is today's.
        assertTrue(show(mLinklist.get(0)).startsWith("0 Search https://duck.com School 20"));
    }

    @Test
    public void sharedTextOpensEditorOnceAndIsSaved() {
        startApp();
        // A plain-text share, as another app would send it, opens MainActivity, which starts the
        // editor with the shared address filled in.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "https://shared.example/page");
        MainActivity main = launch(MainActivity.class, send);
        NewEditLink editor = follow(main, NewEditLink.class);
        assertEquals("https://shared.example/page", text(editor, R.id.new_edit_get_address));
        fill(editor, "Shared", "https://shared.example/page");
        pick(editor, 1);
        press(editor, R.string.save);
        returnResult(main, editor);
        idleUntil(() -> mLinklist.size() == 2);
        assertTrue(show(mLinklist.get(1)).startsWith("1 Shared https://shared.example/page Work 20"));

        // Cycling the activity through pause, stop and restart must not start a second editor for
        // the same share.
        controllerOf(main).pause().stop().restart().start().resume();
        idleUntil(() -> true);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void searchFiltersByTitleStartAnyCase() {
        MainActivity main = startApp();
        // Adds a second link for the search to choose between.
        vm(main).insert("Github Repos", "https://github.com", "Social", 20200101);
        idleUntil(() -> mLinklist.size() == 2);
        click(main, R.id.tool_bar_search_button);
        EditText input = main.findViewById(R.id.search_input);
        assertEquals(View.VISIBLE, input.getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.toolbar_title).getVisibility());

        // The search matches the start of a title in any case; the row splits the title into the
        // matched part and the rest.
        input.setText("goo");
        idleUntil(() -> mLinklist.size() == 1);
        View row = rows(main).get(0);
        assertEquals("Goo", text(row, R.id.main_recyclerview_title1));
        assertEquals("gle Page", text(row, R.id.main_recyclerview_title2));
        input.setText("GITH");
        idleUntil(() -> "Github Repos".equals(mLinklist.get(0).getTitle()));
        assertEquals(1, mLinklist.size());
        assertEquals("Gith", text(rows(main).get(0), R.id.main_recyclerview_title1));
        // "oo" occurs inside a title but not at its start, so nothing matches.
        input.setText("oo");
        idleUntil(() -> mLinklist.isEmpty());

        click(main, R.id.tool_bar_clear_button);
        assertEquals("", input.getText().toString());
        idleUntil(() -> mLinklist.size() == 2);
        // Back first closes the search field rather than finishing the activity.
        main.onBackPressed();
        assertEquals(View.INVISIBLE, input.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.toolbar_title).getVisibility());
        assertFalse(main.isFinishing());
    }

    @Test
    public void drawerFiltersByFolderFavouriteAndAll() {
        MainActivity first = startApp();
        vm(first).insertCategory(new LinkCategory("A Very Long Folder Name"));
        vm(first).insert("Github Repos", "https://github.com", "Social", 20200101);
        idleUntil(() -> MainActivity.mCategoryList.size() == 4 && mLinklist.size() == 2);
        // After onboarding, a new launch from the launcher leads straight to MainActivity, which
        // follow checks.
        OnBoardingActivity again = launch(OnBoardingActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        MainActivity main = follow(again, MainActivity.class);
        // item gives null until the folder appears in the drawer menu, which makes it usable as a
        // polling condition.
        idleUntil(() -> item(main, "A Very Long Folder Name") != null);
        int[] state = {-1};
        ((DrawerLayout) main.findViewById(R.id.main_drawer)).addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                state[0] = newState;
            }
        });
        click(main, R.id.tool_bar_drawer_menu_button);
        // STATE_SETTLING shows that the drawer began opening; the looper is never advanced, so the
        // drawer never settles.
        assertEquals(DrawerLayout.STATE_SETTLING, state[0]);
        assertTrue(item(main, "All") != null && item(main, "Favourite") != null);
        String[] folders = {"School", "Work", "Social", "A Very Long Folder Name"};
        // The three onboarding folders have icons of their own; any other folder gets the generic
        // folder icon.
        int[] icons = {R.drawable.ic_drawer_school, R.drawable.ic_drawer_work, R.drawable.ic_drawer_social, R.drawable.ic_drawer_folder};
        for (int i = 0; i < 4; i++) {
            assertEquals(folders[i], icons[i], shadowOf(item(main, folders[i]).getIcon()).getCreatedFromResId());
        }

        TextView title = main.findViewById(R.id.toolbar_title);
        choose(main, "Social");
        idleUntil(() -> mLinklist.size() == 1 && "Github Repos".equals(mLinklist.get(0).getTitle()));
        assertEquals("Social", title.getText().toString());
        choose(main, "Favourite");
        idleUntil(() -> mLinklist.size() == 1 && mLinklist.get(0).getStar());
        assertEquals("Favourite", title.getText().toString());
        choose(main, "A Very Long Folder Name");
        idleUntil(() -> mLinklist.isEmpty());
        // The long folder name is cut to 15 characters, with "..." appended.
        assertEquals("A Very Long Fol...", title.getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty_folder_area).getVisibility());
        choose(main, "All");
        idleUntil(() -> mLinklist.size() == 2);
        // Choosing All restores the default "My Links" title.
        assertEquals("My Links", title.getText().toString());
    }

    @Test
    public void starButtonFlipsFlagRowAndFavourite() {
        MainActivity main = startApp();
        // Tapping the filled star clears the flag and swaps which star shows.
        rows(main).get(0).findViewById(R.id.main_recycler_star_button).performClick();
        idleUntil(() -> !mLinklist.get(0).getStar());
        View row = rows(main).get(0);
        assertEquals(View.INVISIBLE, row.findViewById(R.id.star_ripple).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.not_star_ripple).getVisibility());
        choose(main, "Favourite");
        idleUntil(() -> mLinklist.isEmpty());
        choose(main, "All");
        idleUntil(() -> mLinklist.size() == 1);
        // Tapping the empty star sets the flag again.
        rows(main).get(0).findViewById(R.id.main_recycler_notstar_button).performClick();
        idleUntil(() -> mLinklist.get(0).getStar());
        assertEquals(View.VISIBLE, rows(main).get(0).findViewById(R.id.star_ripple).getVisibility());
        choose(main, "Favourite");
        idleUntil(() -> mLinklist.size() == 1 && mLinklist.get(0).getStar());
    }

    private static LinkViewModel vm(MainActivity main) {
        return ViewModelProviders.of(main).get(LinkViewModel.class);
    }

    /**
     * Accepts either an Activity or a row View and reads the TextView with that id inside it.
     */
    private static String text(Object in, int id) {
        View v = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private static String show(Link l) {
        return l.getId() + " " + l.getTitle() + " " + l.getAddress() + " " + l.getCategory() + " " + l.getDate();
    }

    /**
     * The title is shown in two TextViews, split by the search highlight, so the two are joined.
     */
    private static String title(View row) {
        return text(row, R.id.main_recyclerview_title1) + text(row, R.id.main_recyclerview_title2);
    }

    /**
     * These ids name ripple containers, and their first child is what takes the click.
     */
    private static void click(Activity a, int rippleId) {
        ((ViewGroup) a.findViewById(rippleId)).getChildAt(0).performClick();
    }

    /**
     * Finds views by their visible label and clicks the first match, so a label must be unique on
     * the screen.
     */
    private static void press(Activity a, int label) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, a.getString(label), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    private NewEditLink openAdd(MainActivity main) {
        click(main, R.id.tool_bar_add_button);
        return follow(main, NewEditLink.class);
    }

    /**
     * Taps the first row, then waits until the spinner shows Work, the seeded link's folder, so
     * that later edits don't race the asynchronous load.
     */
    private NewEditLink openEdit(MainActivity main) {
        rows(main).get(0).performClick();
        NewEditLink editor = follow(main, NewEditLink.class);
        Spinner spinner = editor.findViewById(R.id.new_edit_spinner);
        idleUntil(() -> "Work".equals(spinner.getSelectedItem()) && "Work".equals(text(editor, R.id.new_edit_spinner_value)));
        return editor;
    }

    private static void fill(NewEditLink editor, String title, String address) {
        ((EditText) editor.findViewById(R.id.new_edit_get_title)).setText(title);
        ((EditText) editor.findViewById(R.id.new_edit_get_address)).setText(address);
    }

    /**
     * Waits until the spinner's value text shows the picked folder, because the selection is
     * handled on the looper.
     */
    private void pick(NewEditLink editor, int position) {
        Spinner spinner = editor.findViewById(R.id.new_edit_spinner);
        spinner.setSelection(position);
        String wanted = spinner.getItemAtPosition(position).toString();
        idleUntil(() -> wanted.equals(text(editor, R.id.new_edit_spinner_value)));
    }

    /**
     * Returns null when no menu item has the title.
     */
    private static MenuItem item(MainActivity main, String title) {
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (title.equals(menu.getItem(i).getTitle().toString())) {
                return menu.getItem(i);
            }
        }
        return null;
    }

    private static void choose(MainActivity main, String title) {
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        // performIdentifierAction returns false if nothing handled the item, which fails the
        // assertion.
        assertTrue(title, menu.performIdentifierAction(item(main, title).getItemId(), 0));
    }
}
