/*
 * Robolectric tests for the main link list and the folder screen: the per-row menu, per-row site
 * icons, multi-selection with its toolbar states, and survival of selection and open dialogs
 * across recreation. They also cover adding and removing folders and the drawer they fill, the
 * more-apps store link, the rating prompt's launch count and cancelled deletes. Tests read app
 * state directly from static fields such as MainActivity.mLinklist,
 * CategoryActivity.mLinkCategories and the dialog-open flags. Many buttons are reached by their
 * child position within a layout, so layout changes can break the helpers at the bottom.
 */
package com.nordetix.linksaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class RowsAndFoldersTest extends JobTestBase {

    /** Rows Alpha (from a shared text, through the editor or not), Beta (bare address), Google Page. */
    private MainActivity startWithLinks(boolean throughEditor) {
        MainActivity main = startApp();
        LinkViewModel model = ViewModelProviders.of(main).get(LinkViewModel.class);
        String shared = "see this https://example.org/a page";
        // Either path yields the same Alpha row; the editor path also covers saving through
        // NewEditLink and handing its result back to MainActivity.
        if (throughEditor) {
            click(main, R.id.tool_bar_add_button);
            NewEditLink editor = follow(main, NewEditLink.class);
            ((EditText) editor.findViewById(R.id.new_edit_get_title)).setText("Alpha");
            ((EditText) editor.findViewById(R.id.new_edit_get_address)).setText(shared);
            editor.saveButtonClick(null);
            returnResult(main, editor);
        } else {
            model.insert("Alpha", shared, "School", 20240101);
        }
        model.insert("Beta", "example.org", "Social", 20240102);
        // Three rows means both inserts are visible alongside the one link that was already there.
        idleUntil(() -> MainActivity.mLinklist.size() == 3);
        return main;
    }

    @Test
    public void rowMenuOpensCopiesSharesEditsAndDeletes() throws Exception {
        MainActivity main = startWithLinks(true);
        ContextMenu menu = moreMenu(main);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            titles.add(menu.getItem(i).getTitle().toString());
        }
        // Menu order fixes the indices used below: 0 Open, 1 Copy, 2 Edit, 3 Share, 4 Delete.
        assertEquals("[Open, Copy, Edit, Share, Delete]", titles.toString());

        main.onContextItemSelected(menu.getItem(0));
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(main.getString(R.string.enter_valid_title), lastToast());
        installBrowser(main);
        main.onContextItemSelected(menu.getItem(0));
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://example.org/a", open.getDataString());

        // Copy keeps the whole stored address text, unlike Open and Share, which use only the
        // extracted URL.
        main.onContextItemSelected(menu.getItem(1));
        ClipboardManager clipboard = main.getSystemService(ClipboardManager.class);
        assertEquals("see this https://example.org/a page", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(main.getString(R.string.copied), lastToast());

        main.onContextItemSelected(menu.getItem(3));
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://example.org/a", send.getStringExtra(Intent.EXTRA_TEXT));

        main.onContextItemSelected(menu.getItem(2));
        NewEditLink edit = follow(main, NewEditLink.class);
        assertEquals("edit link", text(edit, R.id.new_edit_toolbar_title));
        assertEquals("Alpha", text(edit, R.id.new_edit_get_title));
        assertEquals("see this https://example.org/a page", text(edit, R.id.new_edit_get_address));

        // Deleting the first row leaves Beta at index 0, and closing the dialog must also clear
        // the isDeleteDialogOpen flag.
        main.onContextItemSelected(menu.getItem(4));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("delete link", text(dialog.findViewById(R.id.delete_link_title)));
        deleteButton(dialog).performClick();
        idleUntil(() -> MainActivity.mLinklist.size() == 2);
        assertEquals("Beta", MainActivity.mLinklist.get(0).getTitle());
        assertFalse(dialog.isShowing());
        assertFalse(MainActivity.isDeleteDialogOpen);
    }

    @Test
    public void rowShowsOnlyTheIconOfItsCurrentLink() {
        MainActivity main = startWithLinks(false);
        RecyclerView list = main.findViewById(R.id.main_activity_all_links_recyclerview);
        View row = rows(main).get(0);
        MainRecyclerAdapter.MainRecyclerHolder holder =
                (MainRecyclerAdapter.MainRecyclerHolder) list.getChildViewHolder(row);
        WebView earlier = holder.mWebView;
        ((MainRecyclerAdapter) list.getAdapter()).bindViewHolder(holder, 1);
        WebView current = holder.mWebView;
        assertTrue(shadowOf(earlier).wasDestroyCalled());
        assertEquals("http://example.org", shadowOf(current).getLastLoadedUrl());
        Bitmap icon = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        // An icon arriving late from the destroyed WebView must not replace the icon of the
        // current link, so the row keeps the 2x2 bitmap rather than the 3x3 one.
        shadowOf(current).getWebChromeClient().onReceivedIcon(current, icon);
        shadowOf(earlier).getWebChromeClient().onReceivedIcon(earlier, Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888));
        ImageView shown = row.findViewById(R.id.main_recycler_circle_school);
        assertSame(icon, ((BitmapDrawable) shown.getDrawable()).getBitmap());
    }

    @Test
    public void selectionCountsDeletesSurvivesRotationAndBackLeavesIt() throws Exception {
        MainActivity main = startWithLinks(false);
        List<View> rows = rows(main);
        // A long click starts selection; the toolbar title becomes the count and swaps the add,
        // search and drawer buttons for the selection actions.
        rows.get(0).performLongClick();
        assertEquals("1", text(main, R.id.toolbar_title));
        assertVisible(main, true, R.id.tool_bar_delete_button, R.id.tool_bar_copy_button, R.id.tool_bar_share_button, R.id.tool_bar_open_button);
        assertVisible(main, false, R.id.tool_bar_add_button, R.id.tool_bar_search_button, R.id.tool_bar_drawer_menu_button);
        // Once selection is on, a plain click also toggles a row. With two rows selected, only
        // delete stays visible, since copy, share and open appear only for exactly one selection.
        rows.get(2).performClick();
        assertEquals("2", text(main, R.id.toolbar_title));
        assertVisible(main, true, R.id.tool_bar_delete_button);
        assertVisible(main, false, R.id.tool_bar_copy_button, R.id.tool_bar_share_button, R.id.tool_bar_open_button);
        // Flags follow list order, so "[1, 0, 1]" means the first and third rows are selected.
        assertEquals("[1, 0, 1]", selected());
        // A long click on a selected row deselects it, bringing the count back to one and showing
        // copy again.
        rows.get(2).performLongClick();
        assertEquals("[1, 0, 0]", selected());
        assertVisible(main, true, R.id.tool_bar_copy_button);
        rows.get(2).performLongClick();
        assertVisible(main, false, R.id.tool_bar_copy_button);
        click(main, R.id.tool_bar_delete_button);
        Dialog asked = ShadowDialog.getLatestDialog();
        // The plural title shows the dialog was opened for several links.
        assertEquals("delete links", text(asked.findViewById(R.id.delete_link_title)));

        // After recreation the selection flags, count and selected background must come back. The
        // delete dialog is shown again as a new instance, while the old one is closed.
        MainActivity turned = controllerOf(main).recreate().get();
        idleUntil(() -> "[1, 0, 1]".equals(selected()));
        assertTrue(turned != main);
        assertEquals("2", text(turned, R.id.toolbar_title));
        assertEquals(R.drawable.item_background_selected, shadowOf(rows(turned).get(0).getBackground()).getCreatedFromResId());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotSame(asked, dialog);
        assertTrue(dialog.isShowing());
        assertFalse(asked.isShowing());
        assertEquals("delete links", text(dialog.findViewById(R.id.delete_link_title)));
        deleteButton(dialog).performClick();
        // Deleting both selected rows leaves only Beta, and with nothing selected the title
        // returns to "My Links".
        idleUntil(() -> MainActivity.mLinklist.size() == 1);
        assertEquals("Beta", MainActivity.mLinklist.get(0).getTitle());
        assertEquals("My Links", text(turned, R.id.toolbar_title));
        assertVisible(turned, false, R.id.tool_bar_delete_button);

        rows(turned).get(0).performLongClick();
        assertVisible(turned, true, R.id.tool_bar_open_button);
        installBrowser(turned);
        click(turned, R.id.tool_bar_open_button);
        assertEquals("http://example.org", shadowOf(turned).getNextStartedActivity().getDataString());
        // Back while a row is selected clears the selection and the pending-removal list instead
        // of finishing.
        turned.onBackPressed();
        assertFalse(turned.isFinishing());
        assertTrue(MainActivity.mRemoveFromList.isEmpty());
        assertEquals("[0]", selected());
        assertEquals("My Links", text(turned, R.id.toolbar_title));
        assertVisible(turned, false, R.id.tool_bar_delete_button, R.id.tool_bar_open_button);
        assertVisible(turned, true, R.id.tool_bar_add_button);
    }

    @Test
    public void foldersAreListedAddedRemovedWithTheirLinksAndShownInTheDrawer() {
        MainActivity main = startApp();
        nav(main).getMenu().performIdentifierAction(R.id.drawer_add_new, 0);
        CategoryActivity folders = follow(main, CategoryActivity.class);
        idleUntil(() -> CategoryActivity.mLinkCategories != null);
        assertEquals("[School, Work, Social]", labels(folders));

        EditText input = folders.findViewById(R.id.category_editText);
        // The add button is the second child of the input's parent.
        View add = ((ViewGroup) input.getParent()).getChildAt(1);
        // Pressing add with an empty input only focuses the input.
        add.performClick();
        assertTrue(input.hasFocus());
        // Names are stored with a capital first letter ("travel" becomes "Travel") and the input
        // is cleared after each add.
        input.setText("travel");
        add.performClick();
        assertEquals("", input.getText().toString());
        input.setText("a very long folder name for trips");
        add.performClick();
        idleUntil(() -> CategoryActivity.mLinkCategories.size() == 5);
        // Labels longer than 25 characters are cut to 25 and followed by "...": "A very long
        // folder name f..." while the stored name stays whole.
        assertEquals("[School, Work, Social, Travel, A very long folder name f...]", labels(folders));
        assertEquals("A very long folder name for trips", CategoryActivity.mLinkCategories.get(4).getCategory());

        RecyclerView list = folders.findViewById(R.id.category_recyclerview);
        // Removing Work (row 1) also removes the links filed in it, which here empties the link
        // list.
        list.getChildAt(1).findViewById(R.id.category_recyclerview_remove).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.delete_category_delete).performClick();
        assertFalse(dialog.isShowing());
        idleUntil(() -> CategoryActivity.mLinkCategories.size() == 4 && MainActivity.mLinklist.isEmpty());
        assertEquals("[School, Social, Travel, A very long folder name f...]", labels(folders));

        ((ViewGroup) ((ViewGroup) input.getParent().getParent()).getChildAt(0)).getChildAt(0).performClick();
        assertTrue(folders.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(folders).getResultCode());
        returnResult(main, folders);
        assertEquals("[School, Social, Travel, A very long folder name for trips]", drawer(main));
    }

    @Test
    public void moreAppsOpensTheDevelopersStorePage() {
        MainActivity main = startApp();
        nav(main).getMenu().performIdentifierAction(R.id.drawer_more_apps, 0);
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The URL is passed as the failure message so a wrong link shows in the report.
        assertTrue(store.getDataString(), store.getDataString().startsWith("https://play.google.com/store/apps/developer?id="));
    }

    @Test
    public void rateDialogShowsOnTheSeventhLaunchNotBefore() {
        MainActivity main = startApp();
        // startApp counts as launch 1; each pass closes the main screen and starts again from the
        // launcher. The null check at the top of each pass confirms no dialog after launches 1 to
        // 6, and the rating dialog appears after launch 7.
        for (int launch = 2; launch <= 7; launch++) {
            assertNull(ShadowDialog.getLatestDialog());
            controllerOf(main).pause().stop().destroy();
            OnBoardingActivity start = launch(OnBoardingActivity.class,
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
            main = follow(start, MainActivity.class);
        }
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rate.isShowing());
        assertEquals("Rate this app", shadowOf(rate).getTitle().toString());
    }

    @Test
    public void cancelledDeletesKeepLinkAndFolderAndFolderDialogSurvivesRotation() throws Exception {
        MainActivity main = startApp();
        main.onContextItemSelected(moreMenu(main).getItem(4));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ViewGroup) deleteButton(dialog).getParent()).getChildAt(0).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(MainActivity.isDeleteDialogOpen);

        nav(main).getMenu().performIdentifierAction(R.id.drawer_add_new, 0);
        CategoryActivity folders = follow(main, CategoryActivity.class);
        idleUntil(() -> CategoryActivity.mLinkCategories != null && labels(folders).equals("[School, Work, Social]"));
        RecyclerView list = folders.findViewById(R.id.category_recyclerview);
        list.getChildAt(0).findViewById(R.id.category_recyclerview_remove).performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.delete_category_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(CategoryActivity.isCategoryDialogOpen);
        // Asking to remove Social (row 2) sets isCategoryDialogOpen, which lets the recreated
        // screen show the dialog again.
        list.getChildAt(2).findViewById(R.id.category_recyclerview_remove).performClick();
        assertTrue(CategoryActivity.isCategoryDialogOpen);

        CategoryActivity turned = controllerOf(folders).recreate().get();
        idleUntil(() -> labels(turned).equals("[School, Work, Social]"));
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotSame(dialog, again);
        assertTrue(again.isShowing());
        assertFalse(dialog.isShowing());
        // Removing Social keeps the remaining link, since it is not filed there.
        again.findViewById(R.id.delete_category_delete).performClick();
        idleUntil(() -> CategoryActivity.mLinkCategories.size() == 2);
        assertEquals("[School, Work]", labels(turned));
        assertEquals("Google Page", MainActivity.mLinklist.get(0).getTitle());
        // Back from the folder screen also returns RESULT_OK, so the drawer reloads to the two
        // remaining folders.
        turned.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(turned).getResultCode());
        returnResult(main, turned);
        assertEquals("[School, Work]", drawer(main));
    }

    /**
     * Clicks the first row's more button, then fills a context menu from that view so its items
     * can be passed to onContextItemSelected. The platform's menu builder class is created by
     * reflection because it is not part of the public API.
     */
    private ContextMenu moreMenu(MainActivity main) throws Exception {
        View more = rows(main).get(0).findViewById(R.id.main_recycler_more_button);
        more.performClick();
        ContextMenu menu = (ContextMenu) Class.forName("com.android.internal.view.menu.ContextMenuBuilder")
                .getConstructor(Context.class).newInstance(main);
        more.createContextMenu(menu);
        return menu;
    }

    /**
     * Registers a made-up activity that accepts ACTION_VIEW for http and https, so a web link
     * resolves to a handler; without it Open only shows a toast.
     */
    private static void installBrowser(Activity activity) throws Exception {
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        web.addDataScheme("https");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, web);
    }

    /**
     * Only items in the folder group are collected, which skips the drawer's fixed entries such as
     * add-new and more-apps.
     */
    private static String drawer(MainActivity main) {
        List<String> names = new ArrayList<>();
        Menu menu = nav(main).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getGroupId() == R.id.drawer_categories_group) {
                names.add(menu.getItem(i).getTitle().toString());
            }
        }
        return names.toString();
    }

    /**
     * Toolbar buttons are containers; the view that takes the click is their first child.
     */
    private static void click(Activity activity, int button) {
        ((ViewGroup) activity.findViewById(button)).getChildAt(0).performClick();
    }

    /**
     * Walks from the dialog's title to its root; the third child is the button row, whose second
     * child is delete and whose first is cancel.
     */
    private static View deleteButton(Dialog dialog) {
        ViewGroup root = (ViewGroup) dialog.findViewById(R.id.delete_link_title).getParent();
        return ((ViewGroup) root.getChildAt(2)).getChildAt(1);
    }

    private static NavigationView nav(MainActivity main) {
        return main.findViewById(R.id.nav_view);
    }

    private static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Uses the resource entry name as the message so a failure names the view that had the wrong
     * visibility.
     */
    private static void assertVisible(Activity activity, boolean visible, int... ids) {
        for (int id : ids) {
            assertEquals(activity.getResources().getResourceEntryName(id), visible,
                    activity.findViewById(id).getVisibility() == View.VISIBLE);
        }
    }

    /**
     * Reads each link's selection flag in list order, in the form "[1, 0, 1]".
     */
    private static String selected() {
        List<Integer> flags = new ArrayList<>();
        for (Link link : MainActivity.mLinklist) {
            flags.add(link.getIsSelected());
        }
        return flags.toString();
    }

    /**
     * Collects the label text of each row in the folder list in order, so shortened labels appear
     * exactly as shown on screen.
     */
    private String labels(CategoryActivity folders) {
        List<String> names = new ArrayList<>();
        for (View row : rows((RecyclerView) folders.findViewById(R.id.category_recyclerview))) {
            names.add(text(row.findViewById(R.id.category_recyclerview_label)));
        }
        return names.toString();
    }
}
