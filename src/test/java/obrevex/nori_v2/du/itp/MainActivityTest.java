/*
 * Checks that the launcher intent resolves to MainActivity. It then clicks each main button in
 * turn, takes the intent it started and builds that activity from it to show the screen opens. A
 * second test checks that the intro screen's first content child is an ImageView with a drawable.
 */
package obrevex.nori_v2.du.itp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app from its launcher activity (the README's start command runs this test).
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    @SuppressWarnings("unchecked")
    public void eachButtonOpensItsScreen() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();

        // The two arrays pair by index, so each button sits at the same position as the screen it
        // should open.
        int[] buttons = {R.id.main_camera_bt, R.id.main_introd_bt, R.id.main_intro_bt};
        Class<?>[] screens = {Itp_cameraActivity.class, Itp_IntroduActivity.class, Itp_IntroActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            // getNextStartedActivity takes the queued start off the queue, so each pass sees only
            // the intent from its own click.
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // The cast is unchecked because buildActivity needs an Activity subclass type, which
            // the Class<?> array loses.
            Activity screen = Robolectric.buildActivity((Class<Activity>) screens[i], started).setup().get();
            assertEquals(screens[i], screen.getClass());
        }
    }

    @Test
    public void introShowsItsImage() {
        Itp_IntroActivity intro = Robolectric.buildActivity(Itp_IntroActivity.class).setup().get();
        ViewGroup content = intro.findViewById(android.R.id.content);
        // The cast throws if the first content child is not an ImageView, so this also checks the
        // layout's root view type.
        assertNotNull(((ImageView) content.getChildAt(0)).getDrawable());
    }
}
