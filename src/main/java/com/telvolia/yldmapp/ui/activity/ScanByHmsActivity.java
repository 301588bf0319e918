/*
 * Runs a camera scanner built on the HMS Scan Kit RemoteView, collects product codes into a
 * comma-separated text view and returns them to the calling activity. Launch extras set the target
 * count, the attachment metadata and whether each scan's photo must be checked by the server. A
 * bound LocationService supplies one location fix, and scanning waits for it. Each accepted scan
 * pauses continuous scanning, then goes either straight to addCodeToResults or through
 * AttachmentAddVefDMSJson, where the server's answer decides whether the code is added; the
 * scanner resumes once the scan has been handled. The list is returned when it reaches maxNum or
 * when the confirm button is pressed, and a picture from the gallery returns a single code.
 */
package com.telvolia.yldmapp.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.telvolia.mcsappframework.dialog.LoadingDialog;
import com.telvolia.mcsappframework.dialog.ScanAlertDialog;
import com.telvolia.mcsappframework.entity.WSIResultPack;
import com.telvolia.mcsappframework.qrcode.BeepManager;
import com.telvolia.mcsappframework.utils.MessageTools;
import com.telvolia.mcsappframework.utils.BitmapUtils;
import com.telvolia.yldmapp.R;
import com.telvolia.yldmapp.presenter.ServiceCallback;
import com.telvolia.yldmapp.model.entity.CodeCheckResult;
import com.telvolia.yldmapp.model.impl.PublicServiceImpl;
import com.telvolia.yldmapp.service.LocationService;
import com.telvolia.yldmapp.ui.common.BaseActivity;

import java.io.IOException;
import java.util.ArrayList;

public class ScanByHmsActivity extends BaseActivity implements ServiceCallback {

    private static final String TAG = "DefinedActivity";

    public static final String SCAN_RESULT = "scanResult";

    /**
     * Edge length of the scan box in density-independent units; onCreate multiplies it by the
     * screen density to get pixels.
     */
    final int SCAN_FRAME_SIZE = 1080;

    /**
     * Request code for the gallery pick, matched again in onActivityResult.
     */
    public static final int REQUEST_CODE_PHOTO = 0X1113;

    private RemoteView remoteView;

    private FrameLayout frameLayout;

    //闪光灯每次点击后要显示的图片（自定义view需要）
    private int[] img = {R.drawable.flashlight_on, R.drawable.flashlight_off};

    private ImageView imgBtn;

    private ImageView flushBtn;

    private ImageView backBtn;

    private TextView tvResult;

    public Button confirmCommit;

    public BeepManager beepManager;

    private PublicServiceImpl publicService;

    private LoadingDialog dialog_loading;

    /**
     * Number of codes that ends the scan automatically. beforeSetViews replaces it with the "size"
     * extra, which defaults to 1; a value of 0 or less never triggers the automatic finish in
     * addCodeToResults.
     */
    public int maxNum = 0;

    private String SupplierDMSID = "";  // 供应商代码
    private String ClientDMSID = ""; // 客户代码
    private String SheetCode = ""; // 关联单据
    private int Classify = 0; // 附件分类
    private int Source = 0; // 附件来源
    /**
     * When true, each scanned code is uploaded with its photo for a server check before it is
     * listed; otherwise it is listed at once.
     */
    private boolean isCheckPhoto=false;


    /**
     * 屏幕宽（像素，如：480px）
     */
    int mScreenWidth;

    /**
     * 屏幕高（像素，如：800px）
     */
    int mScreenHeight;

    private double longitude; // 经度
    private double latitude; // 纬度
    /**
     * Holds the result of bindService. It is cleared when the first usable fix arrives, so
     * onDestroy unbinds only a service that is still bound.
     */
    private boolean bound; // 定位服务是否仍绑定

    private ServiceConnection conn = new ServiceConnection() {
        private LocationService locationService;

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            locationService = ((LocationService.LocalBinder) iBinder).getService();
            if (locationService != null) {
                // Fixes with a zero latitude or longitude are ignored, which keeps the coordinates
                // at 0 until a real fix arrives; the scan callback relies on that 0 to mean "no
                // location yet".
                locationService.getLocationByOnce(loc -> {
                    if (loc != null && loc.getLatitude() != 0 && loc.getLongitude() != 0) {
                        longitude = loc.getLongitude();
                        latitude = loc.getLatitude();
                        // The service is unbound after the first usable fix, so later fixes never
                        // update the stored coordinates. Without a fix, onDestroy unbinds it.
                        unbindService(conn);
                        bound = false;
                    }
                });
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            locationService = null;
        }
    };

    /**
     * 上传附件
     */
    private void AttachmentAddVefDMSJson(Bitmap bitmap, final String code) {
        // The bitmap is encoded to Base64 first because recycle frees its pixels and must come
        // after the bytes are read.
        String fileData = Base64.encodeToString(BitmapUtils.bitmapToBytes(bitmap, false), Base64.DEFAULT);
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        // Latitude is passed before longitude; the rest of the call carries the metadata read from
        // the launch intent, and the answer is handled only by the anonymous callback below.
        publicService.AttachmentAddVefDMSJson(1054, 6, SupplierDMSID, ClientDMSID, SheetCode, Classify,
                code, Source, latitude, longitude, fileData, new ServiceCallback() {
                    @Override
                    public void onFailure(int reqCode, int errCode, String msg) {
                        MessageTools.showToast(msg);
                        remoteView.resumeContinuouslyScan();
                        ScanByHmsActivity.this.hideLoading();
                    }

                    @Override
                    public void onSuccess(int reqCode, WSIResultPack baseResult) {
                        ScanByHmsActivity.this.hideLoading();
                        // The server's result string is parsed as JSON, and its check value
                        // selects one of three outcomes.
                        CodeCheckResult checkResult = new Gson()
                                .fromJson(baseResult.getResult(), CodeCheckResult.class);

                        // "True" rejects the code: an error dialog shows the server message or a
                        // default text, and closing or cancelling it only resumes scanning without
                        // adding anything.
                        if ("True".equals(checkResult.getCheck())) {
                            String msg = TextUtils.isEmpty(checkResult.getMsg()) ? "您扫描的产品码为非实物码，操作失败" : checkResult.getMsg();
                            AlertDialog alertDialog = new ScanAlertDialog(ScanByHmsActivity.this, "错误信息",
                                    msg, ScanAlertDialog.ButtonVisibility.btnClose, () -> resumeScan());
                            alertDialog.setOnCancelListener(dialog -> resumeScanOnCancel(dialog));
                            alertDialog.show();
                            return;
                        } else if ("NoTrue".equals(checkResult.getCheck())) {
                            // "NoTrue" warns but still accepts: both the confirm button and
                            // cancelling the dialog add the code through addCodeToResults, which
                            // then resumes scanning.
                            String msg = TextUtils.isEmpty(checkResult.getMsg()) ?
                                    Html.fromHtml("<font  color=\"#ff606060\">"
                                            + "您扫描的产品码为非实物码，点击确认可继续操作;"
                                            + "</font>"
                                            + "<font  color=\"red\">"
                                            + "2月20日起扫产品非实物码后续操作将无法进行"
                                            + "</font>").toString() : checkResult.getMsg();
                            AlertDialog alertDialog = new ScanAlertDialog(ScanByHmsActivity.this, "提示",
                                    "", msg, ScanAlertDialog.ButtonVisibility.btnSure,
                                    () -> addScanResult(code));
                            alertDialog.setOnCancelListener(dialog -> addScanResultOnCancel(code, dialog));
                            alertDialog.show();
                            return;
                        } else {
                            // Any other check value adds the code with no dialog.
                            addCodeToResults(code);
                        }
                    }

                    private void addScanResult(String code) {
                        addCodeToResults(code);
                    }

                    private void addScanResultOnCancel(String code, DialogInterface dialog) {
                        addCodeToResults(code);

                    }

                    private void resumeScan() {
                        remoteView.resumeContinuouslyScan();
                    }

                    private void resumeScanOnCancel(DialogInterface dialog) {
                        remoteView.resumeContinuouslyScan();
                    }
                });
    }

    /**
     * Appends one code to the text view, reveals the confirm button and resumes scanning. The text
     * view is the only store of codes, and both finishing paths split it on commas.
     */
    private void addCodeToResults(String code) {
        if (confirmCommit.getVisibility() == View.GONE) {
            confirmCommit.setVisibility(View.VISIBLE);
        }
        // A suffix of exactly 8 characters after the first dash is dropped: "ABC-12345678" becomes
        // "ABC", while "ABC-123" is kept whole. The -1 limit keeps empty parts, so index 1 always
        // exists once a dash is present.
        if (code.contains("-")) {
            String[] codeArray = code.split("-", -1);
            if (codeArray[1].length() == 8) {
                code = codeArray[0];
            }
        }
        // A comma goes in only when the text is already non-empty, so the first code has no
        // leading separator.
        tvResult.setText(tvResult.getText().toString()
                + (!TextUtils.isEmpty(tvResult.getText().toString()) ? "," : "")
                + code);
        String[] resultArray = tvResult.getText().toString().trim().split(",");

        // With maxNum 3, the third code returns all three as a "results" list. With maxNum 1 this
        // also uses the "results" list key, unlike the confirm button, which returns a single
        // "result" string.
        if (maxNum > 0 && resultArray.length == maxNum) {
            Intent data = new Intent();
            Bundle bundle = new Bundle();

            ArrayList<String> scanResult = new ArrayList<>();
            for (String str : resultArray) {
                scanResult.add(str);
            }
            bundle.putStringArrayList("results", scanResult);
            data.putExtras(bundle);
            ScanByHmsActivity.this.setResult(Activity.RESULT_OK, data);
            ScanByHmsActivity.this.finish();
        }
        // Runs even after finish() has been requested above.
        remoteView.resumeContinuouslyScan();
    }


    @Override
    protected int getContentViewId() {
        return R.layout.activity_scan_by_hms;
    }

    @Override
    protected void beforeSetViews() {
        bound = bindService(new Intent(this, LocationService.class), conn, BIND_AUTO_CREATE);
        // With no "size" extra, one code completes the scan.
        maxNum = getIntent().getIntExtra("size", 1);
        SupplierDMSID = getIntent().getStringExtra("SupplierDMSID");
        ClientDMSID = getIntent().getStringExtra("ClientDMSID");
        SheetCode = getIntent().getStringExtra("SheetCode");
        Classify = getIntent().getIntExtra("Classify", 0);
        Source = getIntent().getIntExtra("Source", 0);
        isCheckPhoto = getIntent().getBooleanExtra("isCheckPhoto", false);
        beepManager = new BeepManager(ScanByHmsActivity.this);
        publicService = new PublicServiceImpl(this);
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void setViews() {
        frameLayout = findViewById(R.id.rim);
        tvResult = findViewById(R.id.tv_result);
        confirmCommit = findViewById(R.id.confirmCommit);
        backBtn = findViewById(R.id.back_img);
        imgBtn = findViewById(R.id.img_btn);
        flushBtn = findViewById(R.id.flush_btn);
        event();
    }


    private void event() {
        imgBtn.setOnClickListener(v -> {
            //打开本地相册，自己去选一张二维码图片
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, REQUEST_CODE_PHOTO);
        });

        flushBtn.setOnClickListener(v -> {
                    // When the light is on, switching turns it off and shows img[1]; otherwise it
                    // turns on and shows img[0].
                    if (remoteView.getLightStatus()) {
                        remoteView.switchLight();
                        flushBtn.setImageResource(img[1]);
                    } else {
                        remoteView.switchLight();
                        flushBtn.setImageResource(img[0]);
                    }
                }
        );
        backBtn.setOnClickListener(v -> finish());

        // An empty list just closes the activity without setting a result. Otherwise the codes are
        // returned with RESULT_OK.
        confirmCommit.setOnClickListener(v -> {
            if (TextUtils.isEmpty(tvResult.getText())) {
                finish();
            } else {
                String[] resultArray = tvResult.getText().toString().trim().split(",");

                Intent data = new Intent();
                Bundle bundle = new Bundle();
                // More than one expected code returns the "results" list, and exactly one returns
                // only the first code under "result". A maxNum of 0 or less still returns
                // RESULT_OK, but with an empty bundle.
                if (maxNum > 1) {
                    ArrayList<String> scanResult = new ArrayList<>();
                    for (String str : resultArray) {
                        scanResult.add(str);
                    }
                    bundle.putStringArrayList("results", scanResult);
                } else if (maxNum == 1) {
                    bundle.putString("result", resultArray[0]);
                }
                data.putExtras(bundle);
                ScanByHmsActivity.this.setResult(Activity.RESULT_OK, data);
                ScanByHmsActivity.this.finish();
            }
        });
    }

    /**
     * The upload sends its answers to the anonymous callback in AttachmentAddVefDMSJson, not to
     * these activity methods.
     */
    @Override
    public void onSuccess(int requestID, WSIResultPack resultPack) {

    }

    @Override
    public void onFailure(int requestID, int returnID, String errMsg) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picture from the gallery returns its decoded code as a one-element "results" list and
        // finishes the activity. It skips the location, length, duplicate and server checks, and
        // ignores codes already in the list.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_PHOTO) {
                try {
                    // Reads the picked image through the content resolver. An unreadable image
                    // ends up in the IOException branch, which shows a toast and leaves the
                    // activity open.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), data.getData());
                    HmsScan[] hmsScans = ScanUtil.decodeWithBitmap(ScanByHmsActivity.this, bitmap, new HmsScanAnalyzerOptions.Creator().setPhotoMode(true).create());
                    //返回扫描结果
                    if (hmsScans != null && hmsScans.length > 0 && hmsScans[0] != null && !TextUtils.isEmpty(hmsScans[0].getOriginalValue())) {
                        // If nothing is decoded, no result is set and the scanner stays open.
                        Intent intent = new Intent();
                        intent.putStringArrayListExtra("results", new ArrayList<>(java.util.Collections.singletonList(hmsScans[0].getOriginalValue())));
                        ScanByHmsActivity.this.setResult(RESULT_OK, intent);
                        ScanByHmsActivity.this.finish();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    MessageTools.showToast(getString(R.string.scan_failed));
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float density = dm.density;
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        mScreenHeight = getResources().getDisplayMetrics().heightPixels;
        // With density 1.0 on a 1080x1920 screen, the box is 1080 px wide: left 0, right 1080, top
        // 960-540=420, bottom 1500.
        int scanFrameSize = (int) (SCAN_FRAME_SIZE * density);

        Rect rect = new Rect();
        rect.left = mScreenWidth / 2 - scanFrameSize / 2;
        rect.right = mScreenWidth / 2 + scanFrameSize / 2;
        rect.top = mScreenHeight / 2 - scanFrameSize / 2;
        rect.bottom = mScreenHeight / 2 + scanFrameSize / 2;
        // enableReturnBitmap makes the kit attach the camera frame to each result; the result
        // callback rejects scans without it and uploads it when photos are checked.
        remoteView = new RemoteView.Builder().setContext(this).setBoundingBox(rect).setFormat(0).enableReturnBitmap().build();
        // The flash button is only ever shown here, when the kit reports that the light can be
        // used; it is never hidden again.
        remoteView.setOnLightVisibleCallback(isVisible -> {
            if (isVisible) {
                flushBtn.setVisibility(View.VISIBLE);
            }
        });
        // 设置返回扫描结果的处理函数
        remoteView.setOnResultCallback(hmsScans -> {
            //记得暂停扫描
            remoteView.pauseContinuouslyScan();
            // Until the location service delivers its fix, both coordinates stay 0 and every scan
            // is dropped with a toast.
            if (longitude == 0 || latitude == 0) {
                MessageTools.showToast("定位中，请稍后");
                remoteView.resumeContinuouslyScan();
                return;
            }
            if (hmsScans != null && hmsScans.length != 0 && hmsScans[0] != null && !TextUtils.isEmpty(hmsScans[0].getOriginalValue())) {
                // Scans without a frame bitmap are skipped silently, because the photo check needs
                // the image.
                if (hmsScans[0].getOriginalBitmap() == null) {
                    remoteView.resumeContinuouslyScan();
                    return;
                }
                // Codes shorter than 14 characters are ignored without a beep, so only codes of 14
                // or more characters reach the list.
                if (hmsScans[0].getOriginalValue().length() < 14) {
                    remoteView.resumeContinuouslyScan();
                    return;
                }
                // The beep plays before the duplicate test, so a repeated code still beeps even
                // though it is not added.
                beepManager.playBeep();
                // The test looks for the code anywhere in the joined text, so a code that appears
                // inside a longer listed code also counts as already present.
                if (tvResult.getText().toString().contains(hmsScans[0].getOriginalValue())) {
                    remoteView.resumeContinuouslyScan();
                    return;
                }
                remoteView.pauseContinuouslyScan();
                // When photo checks are on, the loading dialog stays up until the upload callback
                // hides it, and scanning stays paused until the server answer has been handled.
                if (isCheckPhoto) {
                    showLoading("校验中...", true);
                    AttachmentAddVefDMSJson(hmsScans[0].getOriginalBitmap(), hmsScans[0].getOriginalValue());
                } else {
                    addCodeToResults(hmsScans[0].getOriginalValue());
                }
            } else {
                remoteView.resumeContinuouslyScan();
            }
        });

        // 加载view到布局，其中R.id.rim是一个放置view的FrameLayout
        remoteView.onCreate(savedInstanceState);
        // The scanner view fills the container frame.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        frameLayout.addView(remoteView, params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        remoteView.onDestroy();
        // Unbinds only if the one-shot fix has not already unbound the service.
        if (bound)
            unbindService(conn);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // RemoteView has to receive each activity lifecycle event to open and release the camera;
        // each override here passes one event on after the superclass call.
        remoteView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        remoteView.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        remoteView.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();
        remoteView.onStop();
    }

    @Override
    public void showLoading(String msg, boolean cancelable) {
        // Nothing is shown once the activity is finishing. A single dialog is created lazily and
        // reused, and each call updates its text and whether it can be cancelled, even if it is
        // already showing.
        if (isFinishing()) {
            return;
        }
        if (dialog_loading == null) {
            dialog_loading = new LoadingDialog(this);
        }
        if (!dialog_loading.isShowing()) {
            dialog_loading.show();
        }
        dialog_loading.setText(msg);
        dialog_loading.setCancelable(cancelable);
    }

    @Override
    public void hideLoading() {
        // Skipped while finishing; otherwise the dialog is dismissed only if it exists and is
        // showing, so repeated calls do nothing.
        if (isFinishing()) {
            return;
        }
        if (dialog_loading != null && dialog_loading.isShowing()) {
            dialog_loading.dismiss();
        }
    }
}
