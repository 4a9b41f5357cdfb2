package obrevex.nori_v2.du.itp;

import android.app.Activity;
import android.os.Bundle;

/**
 * 인트로 화면
 * 인트로 이미지 한 장을 보여주는 엑티비티이다.
 */
public class Itp_IntroActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
    }
}
