/*
 * Launch screen that asks TransitionModelImpl for launch settings before showing anything, then
 * either shows a configurable splash page or goes straight to MonitorLoginActivity. No content
 * view is set until the reply arrives, and a failed request also goes on to login. When the splash
 * has no button, the handler moves on by itself after 2.5 seconds; onDestroy cancels that callback
 * and detaches the listener.
 */
package com.lanrezo.ppcontrol.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrezo.ppcontrol.R;
import com.lanrezo.ppcontrol.entity.TransitionEntity;
import com.lanrezo.ppcontrol.model.TransitionModelImpl;
import com.squareup.picasso.Picasso;

public class TransitionActivity extends Activity implements View.OnClickListener,TransitionModelImpl.TransitionListener{
    private TransitionModelImpl transitionModel;

    private Button btEnter;
    private TextView txTop,txTip;
    private ImageView imTransition;
    /**
     * Runs the delayed auto-advance; onDestroy removes its pending runnable so enterApp cannot
     * fire after the activity is gone.
     */
    private  Handler handler=new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        transitionModel=new TransitionModelImpl(this);

        transitionModel.getTransitionInfo();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(runnable);
        transitionModel.setListener(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_enter:
                enterApp();
                break;
        }
    }

    private  void initView(TransitionEntity entity){
        // Only the exact string "1" shows the splash; any other value, including null, goes
        // straight to login.
        if("1".equals(entity.getShowLaunchImg())){
            setContentView(R.layout.activity_transition_page);

            txTop=(TextView)findViewById(R.id.tx_top_tip);
            imTransition=(ImageView)findViewById(R.id.im_transition);
            txTip=(TextView)findViewById(R.id.tx_transition_tip);
            btEnter=(Button)findViewById(R.id.bt_enter);
            btEnter.setOnClickListener(TransitionActivity.this);

            // Null texts fall back to empty strings, and to 我知道了 for the button; the same image
            // serves as placeholder and as the error image.
            txTop.setText(entity.getDescription()==null?"":entity.getDescription());
            txTip.setText(entity.getAppName()==null?"":entity.getAppName());
            Picasso.with(this).load(entity.getUrl()).placeholder(R.mipmap.pictures_no).error(R.mipmap.pictures_no).into(imTransition);
            btEnter.setText(entity.getButName()==null?"我知道了":entity.getButName());

            // Each part is shown only when its flag is exactly "1".
            if("1".equals(entity.getShowDesc())){
                txTop.setVisibility(View.VISIBLE);
            }else {
                txTop.setVisibility(View.GONE);
            }

            if("1".equals(entity.getShowAppPicture())){
                imTransition.setVisibility(View.VISIBLE);
            }else {
                imTransition.setVisibility(View.GONE);
            }

            if("1".equals(entity.getShowAppName())){
                txTip.setVisibility(View.VISIBLE);
            }else {
                txTip.setVisibility(View.GONE);
            }

            // Without a button the user has no way to continue, so the page moves on by itself
            // after 2500 ms.
            if("1".equals(entity.getShowBut())){
                btEnter.setVisibility(View.VISIBLE);
            }else {
                btEnter.setVisibility(View.GONE);
                handler.postDelayed(runnable,2500);
            }
        }else {
            enterApp();
        }
    }

    /**
     * finish removes this screen, so pressing back from login does not return to it.
     */
    private  void enterApp(){
        startActivity(new Intent(this,MonitorLoginActivity.class));
        finish();
    }

    Runnable runnable=new Runnable() {
        @Override
        public void run() {
            enterApp();
        }
    };

    @Override
    public void onSuccess(int mode, TransitionEntity entity) {
        initView(entity);
    }

    @Override
    public void onFailed(int mode, String errorMsg) {
        enterApp();
    }
}
