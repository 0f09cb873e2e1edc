/*
 * Robolectric tests of the tutorial that MainActivity opens on its first start. openOnFirstStart
 * builds the main screen, takes the intent it started, checks that it targets TutorialActivity and
 * builds the tutorial from that same intent. page moves the pager and returns the child it shows,
 * and title reads that page's heading. The tests check five pages in order, a laid-out indicator
 * and the close button, and check that an Arabic locale reverses the page order.
 */
package com.bridemex.radarbot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.bridemex.radarbot.ui.ReliabilityBarView;
import com.bridemex.radarwarner.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

    /** The tutorial the main screen opens on its first start */
    private static TutorialActivity openOnFirstStart() {
        Drive.gps();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Building the tutorial from the intent MainActivity started keeps any extras MainActivity
        // put on it.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(TutorialActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(TutorialActivity.class, next).setup().get();
    }

    /** The page the pager shows at position i */
    private static ViewGroup page(TutorialActivity tutorial, int i) {
        ViewPager pager = tutorial.findViewById(R.id.c_content);
        // Passing false skips the smooth scroll, so the new position is final once the looper is
        // idled.
        pager.setCurrentItem(i, false);
        Screens.idle();
        // ViewPager keeps neighbouring pages as children too, so the page on screen is the child
        // whose left edge equals the pager's current scroll offset.
        for (int c = 0; c < pager.getChildCount(); c++) {
            View child = pager.getChildAt(c);
            if (child.getLeft() == pager.getScrollX()) return (ViewGroup) child;
        }
        throw new AssertionError("no page shown at " + i);
    }

    private static String title(ViewGroup page) {
        // Assumes each page's first child is its title TextView; any other first child fails with
        // a ClassCastException.
        return ((TextView) page.getChildAt(0)).getText().toString();
    }

    @Test
    public void theFirstStartShowsFivePagesWithTheirIndicatorAndCloses() {
        TutorialActivity tutorial = openOnFirstStart();
        ViewPager pager = tutorial.findViewById(R.id.c_content);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        // A height above zero shows the indicator was actually laid out, not only inflated.
        assertTrue(tutorial.findViewById(R.id.c_indicator).getHeight() > 0);
        String[] titles = {"Welcome", "Warnings", "Map or radar", "Reliability", "Report"};
        for (int i = 0; i < 5; i++) assertEquals(titles[i], title(page(tutorial, i)));
        assertNotNull(page(tutorial, 3).findViewById(R.id.reliabilityBarViewTutorial));

        tutorial.findViewById(R.id.closeButton).performClick();
        assertTrue(tutorial.isFinishing());
    }

    @Test
    @Config(qualifiers = "ar")
    public void inAnArabicLocaleThePagesRunRightToLeft() {
        TutorialActivity tutorial = openOnFirstStart();
        ViewPager pager = tutorial.findViewById(R.id.c_content);
        // Right to left, the adapter reverses the pages, so the first page, "Welcome", sits at the
        // last position, 4, and the pager opens there.
        assertEquals(4, pager.getCurrentItem());
        assertEquals("Welcome", title(page(tutorial, 4)));
        assertEquals("Report", title(page(tutorial, 0)));
    }
}
