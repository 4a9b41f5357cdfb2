/*
 * Opens the default camera and gets each NV21 preview frame through the preview callback. Each
 * frame is converted to RGBA, rotated 90° clockwise into a portrait Mat and handed to the
 * listener, and the Mat the listener returns is painted over the whole surface. The three Mats are
 * allocated once per enableView and reused for every frame, and mFrame always exposes the latest
 * portrait Mat. setCvCameraViewListener must come before enableView, since enableView, disableView
 * and every frame call the listener directly.
 */
package obrevex.nori_v2.du.itp.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceView;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 세로 화면용 카메라 뷰
 * 카메라의 NV21 프리뷰 프레임을 RGBA Mat으로 바꾸고 시계방향으로 90도 돌려 리스너에 넘긴 뒤,
 * 리스너가 돌려준 Mat을 화면에 그린다.
 */
public class PortraitCameraBridgeViewBase extends SurfaceView implements Camera.PreviewCallback {
    private static final String TAG = "PortraitCameraView";
    private Camera mCamera;
    private CvCameraViewListener2 mListener;
    private Mat mYuv;
    private Mat mRgba;
    private Mat mPortrait;
    /**
     * Returns the shared portrait Mat, which the next frame overwrites, so a listener should use
     * it only inside onCameraFrame.
     */
    private final CvCameraViewFrame mFrame = new CvCameraViewFrame() {
        @Override
        public Mat rgba() {
            return mPortrait;
        }
    };

    public interface CvCameraViewListener2 {
        void onCameraViewStarted(int width, int height);
        void onCameraViewStopped();
        Mat onCameraFrame(CvCameraViewFrame inputFrame);
    }

    public interface CvCameraViewFrame {
        Mat rgba();
    }

    public PortraitCameraBridgeViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCvCameraViewListener(CvCameraViewListener2 listener) {
        mListener = listener;
    }

    /**
     * 카메라를 열고 프리뷰를 시작한다. 이미 열려 있으면 아무것도 하지 않는다.
     */
    public void enableView() {
        // A second call would open the camera again and replace the Mats, so an already open
        // camera returns early.
        if (mCamera != null)
            return;
        mCamera = Camera.open();
        Camera.Size size = mCamera.getParameters().getPreviewSize();
        // NV21 is a full Y plane followed by interleaved VU at quarter resolution, so a 640x480
        // preview needs 480 + 240 = 720 rows of 640 one-byte columns.
        mYuv = new Mat(size.height + size.height / 2, size.width, CvType.CV_8UC1);
        mRgba = new Mat();
        mPortrait = new Mat();
        try {
            // The preview needs a target; the frames are drawn from the preview callback instead.
            mCamera.setPreviewTexture(new SurfaceTexture(10));
        } catch (IOException e) {
            Log.e(TAG, "setPreviewTexture", e);
        }
        mCamera.setPreviewCallback(this);
        mCamera.startPreview();
        // Width and height are swapped because the listener sees rotated frames: a 640x480 preview
        // is reported as 480 wide and 640 high.
        mListener.onCameraViewStarted(size.height, size.width);
    }

    /**
     * 프리뷰를 멈추고 카메라를 놓아준다.
     */
    public void disableView() {
        if (mCamera == null)
            return;
        mCamera.stopPreview();
        // Detaching the callback before release stops further onPreviewFrame calls for this
        // camera.
        mCamera.setPreviewCallback(null);
        mCamera.release();
        mCamera = null;
        mListener.onCameraViewStopped();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The byte count fits mYuv because both come from the same preview size.
        mYuv.put(0, 0, data);
        Imgproc.cvtColor(mYuv, mRgba, Imgproc.COLOR_YUV2RGBA_NV21, 4);
        Core.rotate(mRgba, mPortrait, Core.ROTATE_90_CLOCKWISE);
        Mat modified = mListener.onCameraFrame(mFrame);

        // lockCanvas gives null while the surface is not valid.
        Canvas canvas = getHolder().lockCanvas();
        if (canvas != null) {
            // copyPixelsFromBuffer copies raw bytes, so the returned Mat must be 8-bit,
            // four-channel RGBA. A 480x640 result gives 480*640*4 = 1,228,800 bytes for a 480x640
            // ARGB_8888 bitmap.
            Bitmap bitmap = Bitmap.createBitmap(modified.cols(), modified.rows(), Bitmap.Config.ARGB_8888);
            byte[] pixels = new byte[(int) (modified.total() * modified.channels())];
            modified.get(0, 0, pixels);
            bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(pixels));
            // A null source rect takes the whole bitmap and scales it to fill the canvas, without
            // keeping the aspect ratio.
            canvas.drawBitmap(bitmap, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
            getHolder().unlockCanvasAndPost(canvas);
        }
    }
}
