package obrevex.nori_v2.du.itp;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

/**
 * Four-page intro flipped by horizontal swipes, with a row of four page-indicator icons overlaid
 * on the pages. The count 4 is repeated in pageiconset, setPageicon and viewLayoutset, so all of
 * them must change together.
 */
public class Itp_IntroduActivity extends ActionBarActivity implements View.OnTouchListener{
    private LayoutInflater inflater;
    private FrameLayout coverlayout;
    private ViewFlipper viewFlipper;
    private int Touch_x=0;
    private ImageView[] indexicon;
    private LinearLayout pagebox;


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window win=getWindow();
        win.setContentView(R.layout.activity_introdu);
        barset();
        viewidset();
        // Must run after viewidset: pageiconset reads viewFlipper.getDisplayedChild(), and
        // viewFlipper is still null before viewidset.
        coverset(win);
    }

    /**
     * inflater 메소드로 레이아웃 변경 및 아이디 처리.
     */
    private void coverset(Window win) {
        inflater=(LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        coverlayout=(FrameLayout)inflater.inflate(R.layout.introdu_icon,null);
        FrameLayout.LayoutParams coverparams=new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        // addContentView stacks the cover on top of the layout set above, so the indicator row is
        // drawn over the flipper rather than replacing it.
        win.addContentView(coverlayout,coverparams);
        pagebox=(LinearLayout)coverlayout.findViewById(R.id.pagebox);
        pageiconset();
    }

    /***
    *  인트로듀의 페이지 이미지 설정
    */
    private void pageiconset() {
        //모두 초기화
        //현재 페이지 셋팅
        indexicon=new ImageView[4];
        for(int i=0;i<4;i++) {
            indexicon[i]=new ImageView(coverlayout.getContext());
            // Only the displayed child gets slide_1. At startup that is child 0.
            if(i==viewFlipper.getDisplayedChild()) {
                indexicon[i].setBackgroundResource(R.mipmap.slide_1);
            } else {
                indexicon[i].setBackgroundResource(R.mipmap.slide_2);
            }
        }

        //View 셋팅
        for(int i=0;i<4;i++) {
            // addView has to come first. Before it, getLayoutParams() returns null; addView fills
            // in default LinearLayout.LayoutParams, which the cast below relies on.
            pagebox.addView(indexicon[i]);
            LinearLayout.LayoutParams PageParams=(LinearLayout.LayoutParams)indexicon[i].getLayoutParams();
            PageParams.gravity=Gravity.CENTER_HORIZONTAL;
            PageParams.setMargins(convertDpToPixels(5f,getApplicationContext()),0,convertDpToPixels(5f,getApplicationContext()),0);
            indexicon[i].setLayoutParams(PageParams);
        }
    }

    /**
     * Treats the argument as dp and returns pixels, truncated. For example, 5 at density 2.0 gives
     * 10.
     */
    public static int convertDpToPixels(float dp, Context context){
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    private void setPageicon() {
        // One Animation instance is loaded per call and given only to the current page's icon.
        Animation iconani=AnimationUtils.loadAnimation(coverlayout.getContext(),R.anim.introduiconanim);
        for(int set=0;set<4;set++) {
            if(set==viewFlipper.getDisplayedChild()) {
                indexicon[set].setBackgroundResource(R.mipmap.slide_1);
                indexicon[set].setAnimation(iconani);
            } else {
                indexicon[set].setBackgroundResource(R.mipmap.slide_2);
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /***
     * 화면과 배경 이미지의 크기를 로그로 남기고,
     * 이미지를 디코딩한 뒤 페이지 레이아웃의 배경으로 설정한다.
     * @param linearLayout
     * @param tarid
     */
    private void imagecashing(LinearLayout linearLayout,int tarid){
        // Get the dimensions of the display
        WindowManager wm=(WindowManager) getSystemService(WINDOW_SERVICE);
        Display dsp=wm.getDefaultDisplay();
        int targetW = dsp.getWidth();
        int targetH = dsp.getHeight();

        Log.e("targetsize","h="+targetH);
        Log.e("targetsize","w="+targetW);
        // Get the dimensions of the bitmap
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(),tarid,bmOptions);
        int backgroundW = bmOptions.outWidth;
        int backgroundH = bmOptions.outHeight;
        Log.e("backsize","h="+backgroundH);
        Log.e("backsize","w="+backgroundW);
        Math.min(backgroundW / targetW, backgroundH / targetH);
        // Decode the image at full size
        bmOptions.inJustDecodeBounds = false;
        bmOptions.inSampleSize = 1;
        bmOptions.inPurgeable = true;
        BitmapFactory.decodeResource(getResources(), tarid,bmOptions);
        linearLayout.setBackgroundResource(tarid);
    }
    /***
     * Bar의 수정 처리부분
     */
    private void barset() {
        BitmapDrawable background= new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.itp_introdu_top));
        getSupportActionBar().setBackgroundDrawable(background);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
    }

    @Override
    protected void onPause() {
        super.onPause();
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


    /***
    * ViewFlipper를 찾아 터치 리스너를 달고 4개의 페이지를 채운다.
    */
    private void viewidset() {
        viewFlipper=(ViewFlipper)findViewById(R.id.ViewFlip) ;
        viewFlipper.setOnTouchListener(this);

        viewLayoutset();
    }
    private void viewLayoutset() {
        LinearLayout[] page;
        int[] pageid;
        page= new LinearLayout[4];
        pageid=new int[]{
                R.layout.introud_page1,
                R.layout.introud_page2,
                R.layout.introud_page3,
                R.layout.introud_page4};
        //페이지에 들어갈 이미지 순서대로 4개.
        int[] resid=new int[]{
                R.drawable.itp_introdu_back1,
                R.drawable.itp_introdu_back2,
                R.drawable.itp_introdu_back3,
                R.drawable.itp_introdu_back4};
        //이 리소스의 배열값과 페이지값이 서로 매칭효과가 되도록 실행하는 반복문
        for(int i=0;i<4;i++){
            // Inflated with no parent, so root layout attributes are dropped; the flipper's
            // addView applies its own defaults.
            page[i]=(LinearLayout)View.inflate(this,pageid[i],null);
            // pageid[i] and resid[i] are paired by index, so both arrays must keep the same order
            // and length.
            imagecashing((LinearLayout)page[i].findViewById(R.id.Linearimg),resid[i]);
            viewFlipper.addView(page[i]);
        }
    }

    private void Nextpageset(){
        //애니메이션 적용.
        viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.disappear_from_left));
        viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.appear_from_right));
        viewFlipper.showNext();
    }
    private void Prevpageset(){
        viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.disappear_from_right));
        viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.appear_from_left));
        viewFlipper.showPrevious();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        /**
         * 터치 들어올때 처리부.
         * 터치의 x위치좌표 값.
         * 즉 터치되어서 꾸욱 누르는 경우와
         * 터치된 다음 뗘질때의 좌표값을 빼와서 그 값만을 연산해서 처리한다.
         */
        //Down 눌러졌을때.
        if(event.getAction()==MotionEvent.ACTION_DOWN){
            // The cast binds before the division, so x is bucketed into 15-pixel steps. Moves that
            // stay in one bucket count as no swipe: x=100 and x=104 both give 6.
            Touch_x=(int)event.getX()/15;
            Log.e("누를때 터치좌표",""+Touch_x);
            //UP 떼었을때.
        } if(event.getAction()==MotionEvent.ACTION_UP) {
            int utouchx = (int)event.getX()/15;
            Log.e("땔때 터치좌표",""+utouchx);
            /**
             * 누를때가 떼졌을때의 값보다 클 경우.
             * 즉 왼쪽으로 밀었으므로 다음 페이지로 넘긴다.
             */
            if(Touch_x>utouchx) {
                Nextpageset();
            } else if(Touch_x<utouchx) {
                //오른쪽으로 밀었으므로 이전 페이지로 넘긴다.
                Prevpageset();
            }
            Touch_x=utouchx;
            // Runs on every release, including taps, so the indicator always follows the displayed
            // child.
            setPageicon();
        }
        // Returning true on ACTION_DOWN is what keeps the ACTION_UP of the same gesture coming to
        // this listener.
        return true;
    }
}
