/*
 * Shows a back button, a title taken from the global data, the app label and the installed version
 * name; it makes no request and reads everything once in onCreate.
 */
package com.lanrezo.ppcontrol.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrezo.ppcontrol.R;
import com.lanrezo.ppcontrol.commom.act.BaseActivity;
import com.lanrezo.ppcontrol.entity.GlobalData;
import com.lanrezo.ppcontrol.model.GlobalDataModelImpl;

/**
 * 关于：显示应用名称和版本号
 */
public class MonitorAboutActivity extends BaseActivity implements View.OnClickListener {

    private ImageView imBack;
    private TextView txTitle;
    private TextView txAppName;
    private TextView txVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monitor_about);

        imBack = (ImageView) findViewById(R.id.im_back);
        txTitle = (TextView) findViewById(R.id.tx_title);
        txAppName = (TextView) findViewById(R.id.tx_app_name);
        txVersion = (TextView) findViewById(R.id.tx_version);

        imBack.setOnClickListener(this);

        GlobalData data = new GlobalDataModelImpl().getGlobalData();
        // Uses the name of the about button from the global data as the title, and the fixed text
        // 关于 when that button is absent.
        txTitle.setText(data.getAbout_but() == null ? "关于" : data.getAbout_but().getName());

        txAppName.setText(getApplicationInfo().loadLabel(getPackageManager()));
        try {
            // Reads this package's own PackageInfo; with versionName 1.2.0 the line shows 版本
            // 1.2.0.
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            txVersion.setText("版本 " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package can't be found, the version line is left empty rather than showing
            // the prefix alone.
            txVersion.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_back:
                finish();
                break;
            default:
                break;
        }
    }
}
