/*
 * Gates app entry from the launch screen. Each time the screen resumes it checks do-not-disturb
 * policy access on Android N and later, then the six runtime permissions, sending the user to
 * system settings or to an EasyPermissions request as needed. Once everything is granted, setViews
 * starts one two-second timer that opens the login or main tab screen based on a cached "AK"
 * value. onCreate runs SignCheck first and finishes if it fails. Denied permissions lead to an app
 * settings dialog whose return is handled in onActivityResult.
 */
package com.telvolia.yldmapp.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.telvolia.mcsappframework.utils.AppPreferences;
import com.telvolia.mcsappframework.utils.MessageTools;
import com.telvolia.mcsappframework.utils.SignCheck;
import com.telvolia.yldmapp.R;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class InitActivity extends Activity implements EasyPermissions.PermissionCallbacks {

    /**
     * The runtime request, the AfterPermissionGranted hook and the settings dialog all share this
     * one code.
     */
    private final int PERMISSION_REQUEST_CODE = 102;

    String[] permissions = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA,
    };

    /**
     * EasyPermissions calls this method again when the request with this code ends with every
     * permission granted; onResume also calls it.
     */
    @AfterPermissionGranted(PERMISSION_REQUEST_CODE)
    private void checkPermission() {
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Returns without requesting runtime permissions; when the user comes back from the
            // settings screen, onResume runs this check again.
            if (!notificationManager.isNotificationPolicyAccessGranted()) {
                MessageTools.showIntentDialog(this, "当前需要用户允许追溯app的免打扰权限", new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS));
                return;
            }
        }
        if (!EasyPermissions.hasPermissions(this, permissions)) {
            EasyPermissions.requestPermissions(
                    this,
                    "当前需要用户允许必要的权限！",
                    PERMISSION_REQUEST_CODE,
                    permissions);
        } else {
            setViews();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The settings dialog built in showWaringDialog uses this code, so this branch handles the
        // return from app settings.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (!EasyPermissions.hasPermissions(this, permissions)) {

                // Each still-missing group gets its own toast before the activity closes; for
                // example, with camera and storage refused, two toasts appear.
                if (!EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    MessageTools.showToast("位置信息权限未被允许！");
                }
                if (!EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    MessageTools.showToast("存储权限未被允许！");
                }
                if (!EasyPermissions.hasPermissions(this, Manifest.permission.READ_PHONE_STATE)) {
                    MessageTools.showToast("电话权限未被允许！");
                }

                if (!EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
                    MessageTools.showToast("相机权限未被允许！");
                }


                finish();
            }

        }
    }

    /** Started once: the granted callback and onResume both reach setViews after a grant. */
    private CountDownTimer timer;

    private void setViews() {
        if (timer != null)
            return;
        // The countdown and the interval are both 2000 ms, so onTick has nothing to do and
        // onFinish fires once after about two seconds.
        timer = new CountDownTimer(2000, 2000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                String ak = null;
                try {
                    ak = (String) AppPreferences.getInstance().getCache("AK");
                } catch (Exception e) {
                    AppPreferences.getInstance().remove("AK");
                    e.printStackTrace();
                }
                Intent intent = new Intent();
                // Only a 36-character value counts as signed in; null or any other length, such as
                // 20 characters, opens LoginActivity.
                if (ak != null && ak.length() == 36) {
                    intent.setClass(InitActivity.this, MainTabActivity.class);
                } else {
                    intent.setClass(InitActivity.this, LoginActivity.class);
                }
                startActivity(intent);
                // Passing zero for both animation resources suppresses the transition animation.
                overridePendingTransition(0, 0);
                finish();
            }
        };
        timer.start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_init);
        SignCheck signCheck = new SignCheck(this, "6B:B8:46:13:A8:C7:EC:AD:D2:B7:4C:61:62:9D:86:DF:B3:E1:47:C7");
        // If the check fails, a toast is shown and the activity finishes.
        if (!signCheck.check()) {
            MessageTools.showToast("请前往官方渠道下载正版 app");
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkPermission();
    }

    /**
     * Left empty because the all-granted case is handled by the AfterPermissionGranted method.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Any denial opens the app settings dialog rather than asking again in place.
        showWaringDialog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The raw result is forwarded so EasyPermissions can dispatch to the granted and denied
        // callbacks and to the annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    private void showWaringDialog() {
        new AppSettingsDialog
                .Builder(this)
                .setTitle("无相关权限")
                .setRationale("可能会导致登录人信息无法验证,前往设置打开权限")
                .setPositiveButton("前往设置")
                .setNegativeButton("取消")
                .setRequestCode(PERMISSION_REQUEST_CODE)
                .build()
                .show();
    }
}
