/*
 * Shows a menu of three buttons and opens the chosen screen. Each button is given the same click
 * listener, which reads the id of the clicked view and starts the camera, introduction-page or
 * intro activity.
 */
package obrevex.nori_v2.du.itp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class MainActivity extends Activity {
    private Button camerabt;
    private Button introdbt;
    private Button introbt;
    /**
     * Reassigned on every click, so it only holds the last intent that was started.
     */
    Intent intent;
    /**
     * UI 화면
     * 카메라, 소개, 인트로 3가지 버튼으로 이루어져있으며,
     * 버튼이벤트로 각각의 엑티비티로 스위칭시켜주는 기능을 하는 클라스이다.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must run after setContentView, because findViewById searches the inflated layout and
        // would return null before it.
        idset();

    }

    /***
     * 버튼의 아이디를 찾고 리스너를 등록하는 부분이다.
     */
    private void idset() {
        camerabt=(Button)findViewById(R.id.main_camera_bt);
        introdbt=(Button)findViewById(R.id.main_introd_bt);
        introbt=(Button)findViewById(R.id.main_intro_bt);

        camerabt.setOnClickListener(BT_Listener);
        introdbt.setOnClickListener(BT_Listener);
        introbt.setOnClickListener(BT_Listener);
    }
    /**
     * 버튼의 기능 부분
     * 눌린 버튼의 id로 어느 엑티비티를 띄울지 정한다.
      */
    private View.OnClickListener BT_Listener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves all buttons, so the view id picks the target; any other id falls
            // to default and starts nothing.
            switch(v.getId()) {
                case R.id.main_camera_bt:
                    intent=new Intent(MainActivity.this,Itp_cameraActivity.class);
                    startActivity(intent);
                    break;
                case R.id.main_introd_bt:
                    intent=new Intent(MainActivity.this,Itp_IntroduActivity.class);
                    startActivity(intent);
                    break;
                case R.id.main_intro_bt:
                    intent=new Intent(MainActivity.this,Itp_IntroActivity.class);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

}
