/*
 * Shows the about screen with a title, a back button and the app's version name, read from the
 * package manager.
 */
package com.telvolia.yldmapp.ui.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.telvolia.yldmapp.R;
import com.telvolia.yldmapp.ui.common.BaseActivity;

public class AboutUsActivity extends BaseActivity {
    private TextView tv_Version;
    private TextView tv_Content;

    @Override
    protected void beforeSetViews() {
        try {
            // Reads this package's own info with no flags. tv_Version must already be assigned by
            // findViews. For example, versionName 1.2 displays "Version 1.2". If the lookup fails,
            // the text is left unchanged.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            tv_Version.setText("Version " + packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void findViews() {
        ((TextView)findViewById(R.id.txtTitle)).setText("关于我们");
        findViewById(R.id.navBack).setOnClickListener(this);
        tv_Version = getView(R.id.tv_Version);
        tv_Content = getView(R.id.tv_Content);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_aboutus;
    }

    @Override
    protected void setViews() {

    }
}
