/*
 * Robolectric test that starts the onboarding activity from a launcher intent, pages through its
 * four slides, and finishes the tour into MainActivity. It checks that the three default folders
 * exist after the first run and that they are still exactly those three after a second launch. The
 * second launch skips the tour and forwards straight to MainActivity.
 */
package com.nordetix.linksaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

public class OnBoardingTest extends JobTestBase {

    @Test
    public void firstRunShowsTourCreatesFoldersOnceAndLaterLaunchesForward() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        OnBoardingActivity onBoarding = launch(OnBoardingActivity.class, launcher);
        ViewPager pager = onBoarding.findViewById(R.id.slideViewPager);
        LinearLayout dots = onBoarding.findViewById(R.id.dots_layout);
        Button button = onBoarding.findViewById(R.id.btnSkip);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("skip tour", button.getText().toString());

        // Jumping to the last slide (index 3) widens its dot to 26 while the first dot stays 16,
        // and the skip button's label changes to the finishing text.
        pager.setCurrentItem(3, false);
        assertEquals(26, dots.getChildAt(3).getLayoutParams().width);
        assertEquals(16, dots.getChildAt(0).getLayoutParams().width);
        assertEquals("get started", button.getText().toString());
        // Back on the tour must not finish the activity; only the button does.
        onBoarding.onBackPressed();
        assertFalse(onBoarding.isFinishing());

        button.performClick();
        assertTrue(onBoarding.isFinishing());
        follow(onBoarding, MainActivity.class);
        idleUntil(() -> MainActivity.mCategoryList != null && MainActivity.mCategoryList.size() == 3);
        assertEquals("[School, Work, Social]", names(MainActivity.mCategoryList));

        // The second launcher start must forward to MainActivity and finish itself without showing
        // the tour.
        OnBoardingActivity again = launch(OnBoardingActivity.class, launcher);
        assertEquals(MainActivity.class.getName(),
                Shadows.shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
        idleUntil(() -> true);
        // Comparing again after the relaunch checks that the default folders were not inserted a
        // second time.
        assertEquals("[School, Work, Social]", names(MainActivity.mCategoryList));
    }

    /**
     * Joins folder names in list order in the List.toString form "[a, b]", so a whole list is
     * checked in one assertion.
     */
    static String names(List<LinkCategory> categories) {
        List<String> names = new ArrayList<>();
        for (LinkCategory category : categories) {
            names.add(category.getCategory());
        }
        return names.toString();
    }
}
