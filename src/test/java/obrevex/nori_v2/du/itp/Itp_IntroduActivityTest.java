/*
 * Robolectric tests for the swipe-paged introduction screen. Each test builds a fresh activity and
 * finds its ViewFlipper. The tests check the four page backgrounds, check that horizontal drags
 * change the shown page and the highlighted indicator, and check that the home action finishes the
 * screen.
 */
package obrevex.nori_v2.du.itp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Itp_IntroduActivityTest {
    private Itp_IntroduActivity activity;
    private ViewFlipper flipper;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(Itp_IntroduActivity.class).setup().get();
        flipper = (ViewFlipper) activity.findViewById(R.id.ViewFlip);
    }

    private void swipe(float fromX, float toX) {
        // A swipe is a DOWN at 0 ms and an UP at 100 ms, both at y=50, so only the change in x
        // decides the direction.
        flipper.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 50, 0));
        flipper.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, toX, 50, 0));
    }

    /** Asserts the shown page and that only its icon is slide_1. */
    private void assertPage(int page) {
        assertEquals(page, flipper.getDisplayedChild());
        LinearLayout pagebox = (LinearLayout) activity.findViewById(R.id.pagebox);
        // pagebox holds one indicator per page, four in all; assertPage expects exactly one of
        // them highlighted.
        for (int i = 0; i < 4; i++) {
            // getCreatedFromResId reports the resource a drawable was inflated from, so icons are
            // compared by id, not by pixels.
            int icon = shadowOf(pagebox.getChildAt(i).getBackground()).getCreatedFromResId();
            assertEquals(i == page ? R.mipmap.slide_1 : R.mipmap.slide_2, icon);
        }
    }

    @Test
    public void eachPageHasItsOwnBackground() {
        int[] backs = {R.drawable.itp_introdu_back1, R.drawable.itp_introdu_back2,
                R.drawable.itp_introdu_back3, R.drawable.itp_introdu_back4};
        for (int i = 0; i < 4; i++) {
            View image = flipper.getChildAt(i).findViewById(R.id.Linearimg);
            assertEquals(backs[i], shadowOf(image.getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void swipesFlipPagesAndTapsDoNot() {
        assertPage(0);
        // Dragging right to left, from 300 to 100, moves forward one page, and the reverse drag
        // moves back.
        swipe(300, 100);
        assertPage(1);
        swipe(100, 300);
        assertPage(0);
        // 100 and 104 fall in the same 15-px bucket: a tap.
        swipe(100, 104);
        assertPage(0);
    }

    @Test
    public void upClosesTheScreen() {
        // Selecting the home item must end the activity, which isFinishing reports.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
