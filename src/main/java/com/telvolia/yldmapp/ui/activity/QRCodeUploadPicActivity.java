/*
 * Scans product codes with the camera, checks each new code with a server call and collects the
 * accepted ones as a comma-separated list that is returned to the caller. On creation it binds
 * LocationService for a one-off location fix, and scans are refused until both coordinates are
 * non-zero. Each new code is sent with its captured image as Base64, the coordinates and the
 * intent's ids, and the server's "Check" value decides whether the code is rejected, added after a
 * prompt, or added directly. The list is returned on the confirm button or as soon as maxNum codes
 * have been collected.
 */
package com.telvolia.yldmapp.ui.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.zxing.Result;
import com.telvolia.mcsappframework.dialog.ScanAlertDialog;
import com.telvolia.mcsappframework.entity.WSIResultPack;
import com.telvolia.mcsappframework.qrcode.QRCodeActivity;
import com.telvolia.mcsappframework.utils.BitmapUtils;
import com.telvolia.mcsappframework.utils.MessageTools;
import com.telvolia.yldmapp.R;
import com.telvolia.yldmapp.model.entity.CodeCheckResult;
import com.telvolia.yldmapp.model.impl.PublicServiceImpl;
import com.telvolia.yldmapp.presenter.ServiceCallback;
import com.telvolia.yldmapp.service.LocationService;

import java.util.ArrayList;

/**
 * 二维码拍照界面
 */


public class QRCodeUploadPicActivity extends QRCodeActivity implements SurfaceHolder.Callback, ServiceCallback {
    /**
     * Both coordinates stay 0 until a usable fix arrives, and handleDecode treats 0 as "no fix
     * yet".
     */
    private double longitude;
    private double latitude;
    private boolean bound; // 定位服务是否仍绑定
    /**
     * SupplierDMSID, ClientDMSID, SheetCode, Classify and Source are filled from intent extras in
     * onCreate and sent unchanged with every upload.
     */
    private String SupplierDMSID = "";
    private String ClientDMSID = "";
    private String SheetCode = "";
    private int Classify = 0;
    private int Source = 0;

    private View.OnClickListener clicklistener = v -> {
        if (v.getId() == R.id.confirmCommit) {
            // With no codes collected the screen closes without setting a result.
            if (TextUtils.isEmpty(tv_result.getText())) {
                finish();
                return;
            }
            String[] codeArr = tv_result.getText().toString().trim().split(",");
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // Several codes go back as the "results" list and a single code as the "result"
            // string. For example "A,B" gives results [A, B], while "A" gives result "A".
            if (codeArr.length > 1) {
                ArrayList<String> codeList = new ArrayList<>();
                for (String code : codeArr) {
                    codeList.add(code);
                }
                bundle.putStringArrayList("results", codeList);
            } else if (codeArr.length == 1) {
                bundle.putString("result", codeArr[0]);
            }
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        } else {//选择来自文件夹的图片
            // Opens the system chooser for any openable image, using request code 1.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, null), 1);
        }

    };
    //定位服务
    private ServiceConnection conn = new ServiceConnection() {
        // Set on connect and cleared on disconnect, so it is null while the service is unbound.
        private LocationService locationService;

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            locationService = ((LocationService.LocalBinder) service).getService();
            if (locationService != null) {
                locationService.getLocationByOnce(location -> {
                    // Only a fix with both coordinates non-zero is taken. The service is unbound
                    // after the first usable fix, or in onDestroy when none came.
                    if (location != null && (location.getLatitude() != 0 && location.getLongitude() != 0)) {
                        longitude = location.getLongitude();
                        latitude = location.getLatitude();
                        unbindService(conn);
                        bound = false;
                    }

                });
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            locationService = null;
        }
    };
    private PublicServiceImpl publicService;

    private void AttachmentAddVefDMSJson(Bitmap bitmap, String text) {
        // The image must be encoded before it is recycled. After this point the bitmap cannot be
        // used again.
        String Img64 = Base64.encodeToString(BitmapUtils.bitmapToBytes(bitmap, false), Base64.DEFAULT);
        if (!bitmap.isRecycled())
            bitmap.recycle();
        publicService.AttachmentAddVefDMSJson(1054, 6, SupplierDMSID, ClientDMSID, SheetCode, Classify, text, Source, latitude, longitude, Img64,
                new ServiceCallback() {

                    @Override
                    public void onSuccess(int requestID, WSIResultPack result) {
                        hideLoading();
                        Gson gson = new Gson();
                        // The server reply's result string is parsed as JSON into CodeCheckResult,
                        // whose Check value picks one of three outcomes.
                        CodeCheckResult checkResult = gson.fromJson(result.getResult(), CodeCheckResult.class);
                        // "True" rejects the code. An error dialog is shown, using the server
                        // message if present, and scanning resumes whether the dialog is closed or
                        // cancelled, with the code left out of the list.
                        if ("True".equals(checkResult.getCheck())) {
                            String content = TextUtils.isEmpty(checkResult.getMsg()) ? "您扫描的产品码为非实物码，操作失败" : checkResult.getMsg();
                            AlertDialog dialog = new ScanAlertDialog(QRCodeUploadPicActivity.this, "错误信息", content,
                                    ScanAlertDialog.ButtonVisibility.btnClose, () -> {
                                        continuePreview();
                            });
                            dialog.setOnCancelListener(d -> continuePreview());
                            dialog.show();
                        } else if ("NoTrue".equals(checkResult.getCheck())) {//非实体码弹框提醒
                            // "NoTrue" only warns. The code is still added whether the dialog is
                            // confirmed or cancelled. Any other Check value adds the code with no
                            // dialog.
                            String content = TextUtils.isEmpty(checkResult.getMsg()) ? Html.fromHtml("<font  color=\"#ff606060\">您扫描的产品码为非实物码，点击确认可继续操作;</font><font  color=\"red\">2月20日起扫产品非实物码后续操作将无法进行</font>").toString() : checkResult.getMsg();
                            AlertDialog dialog = new ScanAlertDialog(QRCodeUploadPicActivity.this, "提示", "", content,
                                    ScanAlertDialog.ButtonVisibility.btnSure, () -> addCodeToResults(text));
                            dialog.setOnCancelListener(dialog1 -> addCodeToResults(text));
                            dialog.show();
                        } else
                            addCodeToResults(text);
                    }

                    @Override
                    public void onFailure(int requestID, int errorCode, String msg) {
                        // On a failed call the code is not added, and the error message is shown
                        // before scanning resumes.
                        MessageTools.showToast(msg);
                        continuePreview();
                        hideLoading();
                    }
                }
        );
    }

    private void addCodeToResults(String text) {
        if (confirmCommit.getVisibility() == View.GONE)
            confirmCommit.setVisibility(View.VISIBLE);
        // The code is appended with a comma separator only when the list already has entries. For
        // example "A" plus "B" becomes "A,B".
        tv_result.setText(tv_result.getText().toString() + ((!TextUtils.isEmpty(tv_result.getText().toString())) ? "," : "") + text);
        //如果指定了最大数量，则返回识别结果并关闭
        String[] codeArr = tv_result.getText().toString().trim().split(",");
        // A positive maxNum, which is inherited from the parent activity, closes the screen once
        // that many codes have been collected, always returning them as the "results" list, even
        // for a single code.
        if (maxNum > 0 && codeArr.length == maxNum) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            ArrayList<String> codeList = new ArrayList<>();
            for (String code : codeArr) {
                codeList.add(code);
            }
            bundle.putStringArrayList("results", codeList);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }
        continuePreview();
    }

    @Override
    public void handleDecode(Result obj, Bitmap barcode) {
        // Decoding is accepted only after a fix, so every uploaded code carries real coordinates.
        if (longitude != 0 && latitude != 0) {
            lastResult = obj;
            // A decode that arrives without a captured image is ignored, and preview is not
            // resumed here.
            boolean fromLiveScan = (barcode != null);
            if (fromLiveScan) {
                beepManager.playBeepSoundAndVibrate();
                String text = obj.getText();
                if (text.equals("") || barcode == null) {
                    continuePreview();
                    Toast.makeText(this, R.string.scan_failed, Toast.LENGTH_SHORT).show();
                } else {
                    // A code already in the comma-separated list is skipped as a duplicate.
                    if (!("," + tv_result.getText() + ",").contains("," + text + ",")) {
                        // A new code starts a cancellable loading state, and the upload hands the
                        // bitmap over to be encoded and recycled.
                        showLoading("校验中...", true);
                        AttachmentAddVefDMSJson(barcode, text);
                    } else {
                        // Reached for duplicates. With "A,B" collected, a new "A" matches ",A,"
                        // inside ",A,B," and is skipped, while "AB" would not match.
                        restartPreviewAfterDelay(800);
                    }

                }
            }
        } else {
            // Without a fix the captured image is released and the scanner keeps running.
            if (barcode != null)
                barcode.recycle();
            MessageTools.showToast("定位中，请稍后");
            continuePreview();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        confirmCommit.setOnClickListener(clicklistener);
        // bound records whether the bind succeeded, so onDestroy unbinds only a connection that is
        // still open.
        bound = this.bindService(new Intent(this, LocationService.class), conn, Context.BIND_AUTO_CREATE);
        SupplierDMSID = getIntent().getStringExtra("SupplierDMSID");
        ClientDMSID = getIntent().getStringExtra("ClientDMSID");
        SheetCode = getIntent().getStringExtra("SheetCode");
        Classify = getIntent().getIntExtra("Classify", 0);
        Source = getIntent().getIntExtra("Source", 0);
        // When IsNeedSelectPhoto is 0 (the default), the title-bar text opens the image picker.
        // Otherwise that text is hidden.
        if (getIntent().getIntExtra("IsNeedSelectPhoto", 0) == 0) {
            findViewById(R.id.titlebar_right_text).setOnClickListener(clicklistener);
        } else
            findViewById(R.id.titlebar_right_text).setVisibility(View.GONE);
        publicService = new PublicServiceImpl(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers the case where no usable fix ever arrived. After a fix the callback has already
        // unbound the service and cleared bound.
        if (bound)
            unbindService(conn);
    }

    /**
     * This activity-level callback does nothing. Upload replies are handled by the callback
     * created in AttachmentAddVefDMSJson.
     */
    @Override
    public void onSuccess(int requestID, WSIResultPack resultPack) {

    }

    @Override
    public void onFailure(int requestID, int returnID, String errMsg) {

    }


}
