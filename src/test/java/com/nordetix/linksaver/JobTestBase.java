package com.nordetix.linksaver;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the app's activities as the app joins them and resets the app's static state between
 * tests. The main looper is only idled, never advanced, so the delayed exit after a backup or a
 * restore never runs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {

    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void resetApp() throws Exception {
        Field instance = LinkRoomDatabase.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
        MainActivity.mRemoveFromList = new ArrayList<>();
        MainActivity.mLinklist = null;
        MainActivity.mCategoryList = null;
        MainActivity.LAST_CLICKED_ITEM = -1;
        MainActivity.LAST_CLICKED_POSITION = -1;
        MainActivity.SEARCH_TEXT = "";
        MainActivity.mCurrentNav = "My Links";
        MainActivity.isDeleteDialogOpen = false;
        CategoryActivity.mLinkCategories = null;
        CategoryActivity.isCategoryDialogOpen = false;
        CategoryActivity.categoryDialogCurrentDeletePosition = 0;
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    @After
    public void closeActivities() {
        for (ActivityController<?> controller : controllers) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        LinkRoomDatabase.getDatabase(RuntimeEnvironment.getApplication()).close();
    }

    /** Creates, starts and resumes an activity for the intent. */
    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    protected <T extends Activity> ActivityController<T> controllerOf(T activity) {
        for (ActivityController<?> controller : controllers) {
            if (controller.get() == activity) {
                @SuppressWarnings("unchecked") ActivityController<T> found = (ActivityController<T>) controller;
                return found;
            }
        }
        throw new AssertionError("not launched here");
    }

    /** Follows the activity that the given one started last, as Android would start it. */
    protected <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", next != null);
        assertTrue(next.getComponent().getClassName(), next.getComponent().getClassName().equals(type.getName()));
        return launch(type, next);
    }

    /** Hands the result of a finished activity back to the one that started it. */
    protected void returnResult(Activity caller, Activity finished) {
        ShadowActivity done = shadowOf(finished);
        shadowOf(caller).receiveResult(finished.getIntent(), done.getResultCode(), done.getResultIntent());
        idleUntil(() -> true);
    }

    /** The app from its launcher activity to MainActivity, onboarding done as a user does it. */
    protected MainActivity startApp() {
        OnBoardingActivity onBoarding = launch(OnBoardingActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        onBoarding.findViewById(R.id.btnSkip).performClick();
        MainActivity main = follow(onBoarding, MainActivity.class);
        idleUntil(() -> MainActivity.mCategoryList != null && MainActivity.mCategoryList.size() == 3
                && MainActivity.mLinklist != null && !MainActivity.mLinklist.isEmpty());
        return main;
    }

    /** Runs the main looper's due tasks until the condition holds, for at most 10 s. */
    protected void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("condition not reached");
    }

    /** Lays out the main list and returns its row views in order. */
    protected List<View> rows(MainActivity main) {
        return rows((RecyclerView) main.findViewById(R.id.main_activity_all_links_recyclerview));
    }

    /** Lays out a list and returns its row views in order. */
    protected List<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        List<View> views = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            views.add(list.getChildAt(i));
        }
        return views;
    }

    protected String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
