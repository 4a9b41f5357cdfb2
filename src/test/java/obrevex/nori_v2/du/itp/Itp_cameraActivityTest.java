/*
 * Drives the camera screen through its custom camera view. open reads the view's private mCamera
 * by reflection, so the test can push preview frames through the Robolectric camera shadow. It
 * then idles the main looper so any work queued there runs before the test asserts. The tests
 * check the prompt and code text and their colours, how long a seen code stays shown, text sizes
 * in pixels, and camera release on pause.
 */
package obrevex.nori_v2.du.itp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.Raster;
import java.util.Arrays;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class Itp_cameraActivityTest {
    private static final String PROMPT = "ITP를 카메라에 인식해주세요";
    private ActivityController<Itp_cameraActivity> controller;
    private Camera camera;
    private TextView codeText;

    @Before
    public void open() {
        controller = Robolectric.buildActivity(Itp_cameraActivity.class).setup();
        camera = ReflectionHelpers.getField(controller.get().findViewById(R.id.activity_surface_view), "mCamera");
        codeText = (TextView) controller.get().findViewById(R.id.itptext);
    }

    /** Feeds a white 640x480 NV21 preview frame, with the marker fixture in it when given. */
    private void frame(String marker) throws Exception {
        // Frame size follows the camera's preview size. For 640x480 that is 307,200 luma bytes
        // plus 153,600 chroma bytes, 460,800 in all.
        Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(nv21, (byte) 255);
        // Luma 255 with chroma 128 gives a plain white frame with no colour cast.
        Arrays.fill(nv21, size.width * size.height, nv21.length, (byte) 128);
        if (marker != null) {
            Raster image = ImageIO.read(getClass().getResource(marker)).getRaster();
            for (int y = 0; y < image.getHeight(); y++)
                for (int x = 0; x < image.getWidth(); x++)
                    nv21[(y + 100) * size.width + x + 200] = (byte) image.getSample(x, y, 0);
        }
        shadowOf(camera).invokePreviewCallback(nv21);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheCodeAndThePromptAfterFiveSeconds() throws Exception {
        frame(null);
        assertEquals(PROMPT, codeText.getText().toString());
        // The prompt is drawn in grey, and a detected code switches it to red.
        assertEquals(Color.parseColor("#707070"), codeText.getCurrentTextColor());

        frame("/marker7.png");
        assertEquals("7", codeText.getText().toString());
        assertEquals(Color.RED, codeText.getCurrentTextColor());

        // An empty frame just after a detection keeps "7", because the code is held on screen for
        // a while after it is last seen.
        frame(null);
        assertEquals("7", codeText.getText().toString());

        // The code was last seen 6 s ago.
        ReflectionHelpers.setField(controller.get(), "lastDetectedTime", System.currentTimeMillis() - 6000);
        // Six seconds is past the five-second hold, so this empty frame brings the prompt back.
        frame(null);
        assertEquals(PROMPT, codeText.getText().toString());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void textSizesAreTheirDpInPixels() throws Exception {
        frame(null);
        assertEquals(14f, codeText.getTextSize(), 0f); // 7 dp at density 2
        frame("/marker7.png");
        assertEquals(20f, codeText.getTextSize(), 0f); // 10 dp
    }

    @Test
    public void pauseReleasesTheCamera() {
        controller.pause();
        // The camera checked is the same object captured in open, so the test proves that pause
        // releases the view's own camera.
        assertTrue(shadowOf(camera).isReleased());
    }
}
