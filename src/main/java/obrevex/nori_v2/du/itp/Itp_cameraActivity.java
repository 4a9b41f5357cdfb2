package obrevex.nori_v2.du.itp;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import obrevex.nori_v2.du.itp.lib.PortraitCameraBridgeViewBase;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;
import org.opencv.core.CvType;
import org.opencv.core.Mat;

/**
 * Camera screen that passes each frame to the native convertNativeGray and shows the returned code
 * over the preview.
 */
public class Itp_cameraActivity extends ActionBarActivity implements PortraitCameraBridgeViewBase.CvCameraViewListener2{
    /***
     * 카메라 화면을 보여주는 엑티비티
     */
    private LayoutInflater inflater;
    private LinearLayout coverlayout;
    private static final String TAG = "OCVSample::Activity";
    private PortraitCameraBridgeViewBase mOpenCvCameraView;
    //사용할 rgba값, 바로 그레이로 넘겨줄 변수.
    private Mat mRgba;
    private Mat mGray;

    private boolean mIsJavaCamera = true;
    private MenuItem mItemSwitchCamera = null;

    //코드를 마지막으로 인식한 시각
    private long lastDetectedTime=0;
    //네이티브 함수가 돌려준 인식값
    private int detectedCode = 0;
    /**
     * Sizes in dp, converted to pixels through convertDpToPixels. For example, 7 at density 3.0
     * gives 21.
     */
    private static float ts=7;
    private static float cs=10;
    private static float tsdp=5.5f;
    private TextView codeText;
    private FrameLayout.LayoutParams TextParams;
    private int codesize;
    private int textsize;
    static {
        //초기화 구문
        System.loadLibrary("opencv_java3");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window win=getWindow();
        win.setContentView(R.layout.activity_camera);
        coverset(win);
        barset();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mOpenCvCameraView = (PortraitCameraBridgeViewBase) findViewById(R.id.activity_surface_view);
        mOpenCvCameraView.setVisibility(SurfaceView.VISIBLE);
        mOpenCvCameraView.setCvCameraViewListener(this);
        // Loads nativegrays and enables the camera at once; onResume repeats the same call. A
        // repeated System.loadLibrary of the same library in the same class loader is ignored.
        mLoaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
    }

    /**
     * 카메라 화면 위에 덮는 레이아웃과 안내 텍스트를 설정한다.
     */
    private void coverset(Window win) {
        inflater=(LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        coverlayout=(LinearLayout)inflater.inflate(R.layout.camera_cover,null);
        LinearLayout.LayoutParams coverparams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        win.addContentView(coverlayout,coverparams);

        setTextsize();
        codeText=(TextView)coverlayout.findViewById(R.id.itptext);
        codeText.setTextColor(Color.parseColor("#707070"));
        codeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
        int tdp=convertDpToPixels(tsdp,getApplicationContext());
        TextParams=(FrameLayout.LayoutParams)codeText.getLayoutParams();
        TextParams.setMargins(0, 0, 0, tdp);
        codeText.setLayoutParams(TextParams);
    }
    private void setTextsize() {
        textsize=convertDpToPixels(ts,getApplicationContext());
        codesize=convertDpToPixels(cs,getApplicationContext());
    }

    public static int convertDpToPixels(float dp, Context context){
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
    /***
     * Bar의 수정 처리부분
     */
    private void barset() {
        BitmapDrawable background= new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.itp_camera_top));
        getSupportActionBar().setBackgroundDrawable(background);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        switch(item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    //Custom LoaderCallbackInterface for OpenCV4Android Library
    //OpenCV실행할때 요구되는 콜백 인터페이스.
    private BaseLoaderCallback mLoaderCallback = new BaseLoaderCallback(this) {
        @Override
        public void onManagerConnected(int status) {
            switch (status) {
                case LoaderCallbackInterface.SUCCESS:
                {
                    Log.i(TAG, "OpenCV loaded successfully");
                    // Load native library after(!) OpenCV initialization
                    System.loadLibrary("nativegrays");
                    // Frames start only after nativegrays is loaded, so convertNativeGray can be
                    // resolved when onCameraFrame first runs.
                    mOpenCvCameraView.enableView();
                } break;
                default:
                {
                    super.onManagerConnected(status);
                } break;
            }
        }
    };

    @Override
    public void onPause()
    {
        //카메라 뷰를 끈다.
        super.onPause();
        // Stops camera frames while the activity is not in the foreground.
        if (mOpenCvCameraView != null)
            mOpenCvCameraView.disableView();
    }

    @Override
    public void onResume()
    {
        //OpenCV를 초기화하고 카메라 뷰를 다시 켠다.
        super.onResume();
        // initDebug succeeds only when OpenCV is packaged with the app. Otherwise loading goes
        // through the OpenCV Manager, and the callback runs when it connects.
        if (!OpenCVLoader.initDebug()) {
            Log.d(TAG, "Internal OpenCV library not found.");
            OpenCVLoader.initAsync(OpenCVLoader.OPENCV_VERSION_3_0_0, this, mLoaderCallback);
        } else {
            Log.d(TAG, "OpenCV library found inside package. Using it!");
            mLoaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
        }
    }

    @Override
    public void onDestroy() {
        //카메라 뷰를 끈다.
        super.onDestroy();
        if (mOpenCvCameraView != null)
            mOpenCvCameraView.disableView();
    }

    public void onCameraViewStarted(int width, int height) {

    }

    public void onCameraViewStopped() {
    }

    @Override
    public Mat onCameraFrame(PortraitCameraBridgeViewBase.CvCameraViewFrame inputFrame) {
        //들어오는 프레임을 네이티브 코드로 처리한다.

        //Null check
        if (inputFrame.rgba() != null){
            //현재 프레임을 받는다.
            mRgba = inputFrame.rgba();

            // Frees the previous frame's native buffer. Without this, a new Mat allocated every
            // frame would pile up native memory.
            if (mGray != null) mGray.release();
            //==> 이전 그레이 Mat은 해제한다.
            mGray = new Mat(inputFrame.rgba().rows(), inputFrame.rgba().cols(), CvType.CV_8UC1);
            // your jni function impl.
            detectedCode =convertNativeGray(mRgba.getNativeObjAddr(), mGray.getNativeObjAddr());
        }

        //네이티브 리턴값 로그출력.
        Log.e("리턴값","리턴"+detectedCode);
        // Runs for every frame, even a null one, using the last detectedCode value.
        detectingcodeAction();

        // The returned Mat is what the camera view draws.
        return mRgba;
    }

    /**
     * 인식값에 따라서 코드값을 표시하는 부분.
     * 인식값이 있으면 그 값을 빨간 글씨로 표시하고 시각을 저장한다.
     * 인식값이 없고 마지막 인식 후 5초가 지나면 안내 문구로 되돌린다.
     */
    private void detectingcodeAction() {
        //텍스트 설정은 UI 쓰레드에서 해야 한다.
        final int code = detectedCode;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (code!=0){
                    lastDetectedTime=System.currentTimeMillis();
                    Log.e("시간값","시간"+lastDetectedTime);
                    codeText.setTextColor(Color.parseColor("#ff0000"));
                    codeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, codesize);

                    codeText.setText(Integer.toString(code));

                    // The code is shown with no bottom margin; the prompt branch below restores
                    // the tsdp margin. Both branches mutate the same TextParams object.
                    TextParams.setMargins(0, 0, 0, 0);
                    codeText.setLayoutParams(TextParams);
                } else if((int)((System.currentTimeMillis()- lastDetectedTime)/1000.0)>5){
                    codeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
                    codeText.setTextColor(Color.parseColor("#707070"));
                    codeText.setText("ITP를 카메라에 인식해주세요");

                    int tdp=convertDpToPixels(tsdp,getApplicationContext());
                    TextParams.setMargins(0, 0, 0, tdp);
                    codeText.setLayoutParams(TextParams);
                }
            }
        });
    }

    //RGBA 프레임을 그레이 Mat으로 바꾸고 인식한 코드값을 돌려주는 네이티브 함수.
    public native int convertNativeGray(long matAddrRgba, long matAddrGray);
}
