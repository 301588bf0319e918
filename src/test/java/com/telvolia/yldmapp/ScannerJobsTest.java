/*
 * Checks how scanned text reaches the app and what the camera screens do with it. setUp gives each
 * test location permissions, an enabled GPS provider and a LocationService whose binder every
 * bindService call for it receives. Hardware scans arrive either through the SDK scan interface,
 * which exists only when the app starts with the manufacturer IDataApplication sets, or through
 * the scanner broadcast; MCApplication cuts the text to a code before a listener or the offline
 * scan screen gets it. Camera scans are refused until locate has fed a fix, then with the photo
 * check on each accepted code is stored as an attachment, and results return through the activity
 * result. TakePhotoActivity is driven by firing its surface and picture callbacks by hand.
 */
package com.telvolia.yldmapp;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import com.example.iscandemo.iScanInterface;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.ml.scan.HmsScan;
import com.telvolia.mcsappframework.ViewIds;
import com.telvolia.mcsappframework.camera.TakePhotoActivity;
import com.telvolia.mcsappframework.dialog.ScanAlertDialog;
import com.telvolia.mcsappframework.entity.TakePhotoParam;
import com.telvolia.yldmapp.model.entity.CheckInventory;
import com.telvolia.yldmapp.service.LocationService;
import com.telvolia.yldmapp.ui.activity.QRCodeUploadPicActivity;
import com.telvolia.yldmapp.ui.activity.ScanByHmsActivity;
import com.telvolia.yldmapp.ui.activity.ScanCodeOfflineActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Scans from the three sources (iData SDK, Hikvision scanner service, camera), the camera screens'
 * photo check against the stand-in service (1054), and the library's own camera screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class, shadows = ScannerJobsTest.ShadowImagesMedia.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScannerJobsTest {

    /** MCApplication on an iData device: the maker is known before the Application starts. */
    public static class IDataApplication extends StandInApplication {
        @Override
        public void onCreate() {
            // The manufacturer must be set before super.onCreate, because the scan interface is
            // chosen while the Application starts; scannerServiceBroadcastReachesTheScanScreen
            // shows the default app has none.
            ShadowBuild.setManufacturer("iData");
            super.onCreate();
        }
    }

    /**
     * MediaStore's getBitmap as Android has it: the picture behind the content Uri (Robolectric's
     * own hands back a blank one).
     */
    @Implements(MediaStore.Images.Media.class)
    public static class ShadowImagesMedia {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            // Decodes whatever stream the resolver has for the Uri, such as the PNG registered by
            // picture; decodeStream gives null for bytes it cannot read, and try-with-resources
            // closes the stream either way.
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    /**
     * The running Application, set in setUp and used for services, the content resolver and files.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // A default MediaInfo lets the beep's source be prepared; the camera test reads that
        // player to tell whether a scan was accepted.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // locate feeds GPS fixes, so both location permissions are granted and the GPS provider is
        // enabled before any screen starts.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The camera screens bind LocationService; Android hands them the binder of the created service.
        Intent bind = new Intent(app, LocationService.class);
        // create runs the service's onCreate; the binder from onBind is what each bindService call
        // with this intent receives, so screens and test share this one service.
        LocationService service = Robolectric.buildService(LocationService.class, bind).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, LocationService.class), service.onBind(bind));
    }

    // --- scan routing through MCApplication ---

    @Test
    @Config(application = IDataApplication.class)
    public void iDataScanReachesTheScanScreen() {
        ScanCodeOfflineActivity screen = offlineScreen();
        iScanInterface scanner = MCApplication.getInstance().getScanInterface();
        // The SDK interface hands over raw text; the id query value is cut out before it reaches
        // the screen.
        scanner.scan("https://m.example.cn/c?id=85012000000001");
        idle();
        assertEquals("已扫： 0 箱 1 个", text(screen, R.id.tv_Count));
        assertTrue(Screens.text(screen).contains("85012000000001"));
    }

    @Test
    public void scannerServiceBroadcastReachesTheScanScreen() {
        // Without the manufacturer setting there is no SDK interface, so scans can only come by
        // broadcast.
        assertNull(MCApplication.getInstance().getScanInterface());
        ScanCodeOfflineActivity screen = offlineScreen();
        // Spaces are dropped and the 17-character box form ending 01 is cut to 15 characters, so
        // the screen counts one box.
        StandInApplication.scanner.scan(app, "9501 1000 0000 0010 1");
        idle();
        assertEquals("已扫： 1 箱 0 个", text(screen, R.id.tv_Count));
        assertTrue(Screens.text(screen).contains("950110000000001"));
    }

    @Test
    public void scannedTextIsCutToATraceCodeForTheListener() {
        List<String> got = new ArrayList<>();
        // With true the listener gets the cut code and the text it came from; that text has its
        // spaces removed, as the second case shows.
        MCApplication.getInstance().setScanListener((code, from) -> got.add(code + "|" + from), true);
        for (String text : new String[]{"https://m.example.cn/c?a=1&id=85012000000001", "8501200000 0002",
                "950110000000001-20240101", "95011000000000101", "95011000000000199",
                "86.1000.11/85012000000001", "86.1000.12/85012000000001", "1234567890123"})
            StandInApplication.scanner.scan(app, text);
        idle();
        // Worked cases: the id query value is taken; a suffix after '-' is dropped; a 17-character
        // box form ending 01 keeps its first 15 characters, but one ending 99 gives an empty code;
        // of the two slash-prefixed forms only the first yields the code; a bare 13-digit number
        // gives empty. Empty codes still reach the listener.
        assertEquals(Arrays.asList("85012000000001|https://m.example.cn/c?a=1&id=85012000000001",
                "85012000000002|85012000000002", "950110000000001|950110000000001-20240101",
                "950110000000001|95011000000000101", "|95011000000000199",
                "85012000000001|86.1000.11/85012000000001", "|86.1000.12/85012000000001", "|1234567890123"), got);

        got.clear();
        // With false the text is passed on uncut, prefix and dash suffix included.
        MCApplication.getInstance().setScanListener((code, from) -> got.add(code + "|" + from), false);
        StandInApplication.scanner.scan(app, "id=85012000000001-20240101");
        idle();
        assertEquals(Collections.singletonList("id=85012000000001-20240101|id=85012000000001-20240101"), got);

        // After clearing, a scan reaches no listener, so the list keeps its single entry.
        MCApplication.getInstance().clearScanListener();
        StandInApplication.scanner.scan(app, "85012000000001");
        idle();
        assertEquals(1, got.size());
    }

    // --- camera scanning with the photo check ---

    @Test
    public void cameraScanIsPhotoCheckedAndReturnedToTheCaller() throws Exception {
        assertNotNull(Screens.login("yl001", "Yl123456"));
        // Attachments stored before this test are counted so only the two this screen adds are
        // checked.
        int stored = StandInApplication.service.attachments().size();
        // as ScanCheckCodesActivity opens it
        ScanByHmsActivity screen = cameraScreen(2);
        // The HMS RemoteView is driven directly: the test reports light and delivers scan results
        // on it.
        RemoteView camera = remoteView(screen);

        // Reporting visible light shows the flash button; clicking it turns the light on.
        camera.deliverLightVisible(true);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.flush_btn).getVisibility());
        screen.findViewById(R.id.flush_btn).performClick();
        assertTrue(camera.getLightStatus());

        // The beep player is read out of beepManager so the test can tell whether a scan was
        // accepted.
        MediaPlayer beep = ReflectionHelpers.getField(screen.beepManager, "mediaPlayer");
        // Before a fix the scan is refused with a toast and no beep.
        scan(camera, "85012000000001");
        assertEquals("定位中，请稍后", ShadowToast.getTextOfLatestToast());
        assertFalse(beep.isPlaying());
        locate(screen);

        scan(camera, "85012000000001");
        assertTrue(beep.isPlaying());
        // The result appears once the photo check answers, so the test waits for it.
        Screens.waitFor(() -> "85012000000001".equals(text(screen, R.id.tv_result)));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.confirmCommit).getVisibility());

        // This code's check answers NoTrue: a warning dialog comes first, and confirming it
        // accepts the code.
        scan(camera, "85022000000006");
        Dialog warning = waitForDialog();
        assertTrue(Screens.text(warning).contains("提示"));
        assertTrue(Screens.text(warning).contains("非实物码"));
        warning.findViewById(ViewIds.btn_Sure).performClick();

        // size 2 is reached with the second code, so the screen finishes with RESULT_OK and both
        // codes in scan order.
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(Arrays.asList("85012000000001", "85022000000006"),
                shadowOf(screen).getResultIntent().getStringArrayListExtra("results"));
        List<JsonObject> attachments = StandInApplication.service.attachments();
        // Each accepted scan stores one attachment; the last carries the scanned code as Remark,
        // the check answer, the extras' supplier, sheet and source, and the fix's position.
        assertEquals(stored + 2, attachments.size());
        JsonObject last = attachments.get(attachments.size() - 1);
        assertEquals("85022000000006", last.get("Remark").getAsString());
        assertEquals("NoTrue", last.get("Check").getAsString());
        assertEquals("C101", last.get("SupplierDMSID").getAsString());
        assertEquals("PD1001", last.get("SheetCode").getAsString());
        assertEquals(7, last.get("Source").getAsInt());
        assertTrue(last.get("latitude").getAsDouble() != 0 && last.get("longitude").getAsDouble() != 0);
    }

    @Test
    public void checkTrueRefusesAndNoTrueAcceptsAfterTheWarning() throws Exception {
        assertNotNull(Screens.login("yl001", "Yl123456"));
        // size 6 keeps the screen open after one accepted code.
        ScanByHmsActivity screen = cameraScreen(6);
        RemoteView camera = remoteView(screen);
        locate(screen);

        // A code whose check is true is refused with an error dialog, and tv_result stays empty.
        scan(camera, "85012000000010");
        Dialog refusal = waitForDialog();
        assertTrue(Screens.text(refusal).contains("错误信息"));
        assertTrue(Screens.text(refusal).contains("您扫描的产品码为非实物码，操作失败"));
        refusal.findViewById(ViewIds.ibtn_Close).performClick();
        assertEquals("", text(screen, R.id.tv_result));

        // An unknown code gets a not-found dialog; cancelling it leaves nothing accepted.
        scan(camera, "12345678901234");
        Dialog unknown = waitForDialog();
        assertTrue(Screens.text(unknown).contains("未查询到该追溯码，操作失败"));
        unknown.cancel();
        idle();
        assertEquals("", text(screen, R.id.tv_result));

        // The NoTrue warning accepts the code even when cancelled instead of confirmed; one code
        // of six leaves the screen open.
        scan(camera, "85022000000006");
        waitForDialog().cancel();
        idle();
        assertEquals("85022000000006", text(screen, R.id.tv_result));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void galleryPictureReturnsItsCodeToTheCaller() throws Exception {
        ScanCodeOfflineActivity caller = offlineScreen();
        // bt_Scan starts the camera screen for a result; the test launches it from that intent by
        // hand.
        caller.findViewById(R.id.bt_Scan).performClick();
        Intent open = shadowOf(caller).getNextStartedActivityForResult().intent;
        ScanByHmsActivity screen = Screens.launch(Robolectric.buildActivity(ScanByHmsActivity.class, open)).get();

        // img_btn asks for a picture; the returned Uri is read through ShadowImagesMedia and its
        // QR code decoded.
        screen.findViewById(R.id.img_btn).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture("85012000000003")));
        // The decoded picture ends the screen at once, although no fix was fed in this test.
        assertTrue(screen.isFinishing());

        // Robolectric does not pass results between activities, so the camera screen's result is
        // handed to the caller here.
        shadowOf(caller).receiveResult(open, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
        assertEquals("已扫： 0 箱 1 个", text(caller, R.id.tv_Count));
        assertTrue(Screens.text(caller).contains("85012000000003"));
    }

    @Test
    public void qrCodeScreenChecksDecodesAndReturnsTheCode() throws Exception {
        assertNotNull(Screens.login("yl001", "Yl123456"));
        // The extras follow cameraScreen's shape, with a sales sheet and Classify and Source 5,
        // and no isCheckPhoto.
        Intent intent = new Intent(app, QRCodeUploadPicActivity.class).putExtra("size", 2)
                .putExtra("SupplierDMSID", "C101").putExtra("ClientDMSID", "C201").putExtra("SheetCode", "XS1005")
                .putExtra("Classify", 5).putExtra("Source", 5);
        QRCodeUploadPicActivity screen = Screens.launch(Robolectric.buildActivity(QRCodeUploadPicActivity.class, intent)).get();

        // handleDecode is the decoder's entry for a camera result; before a fix it only toasts.
        screen.handleDecode(new Result("85012000000001", null, null, BarcodeFormat.QR_CODE), frame());
        idle();
        assertEquals("定位中，请稍后", ShadowToast.getTextOfLatestToast());
        locate(screen);

        // titlebar_right_text asks for a gallery picture with request code 1; the decoded code
        // becomes lastResult.
        screen.findViewById(R.id.titlebar_right_text).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(1, pick.requestCode);
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture("85012000000002")));
        assertEquals("85012000000002", screen.lastResult.getText());

        // After the fix, a camera decode is checked, shown in tv_result and stored as an
        // attachment carrying the extras' sheet code.
        screen.handleDecode(new Result("85012000000001", null, null, BarcodeFormat.QR_CODE), frame());
        Screens.waitFor(() -> "85012000000001".equals(text(screen, R.id.tv_result)));
        JsonObject last = lastAttachment();
        assertEquals("85012000000001", last.get("Remark").getAsString());
        assertEquals("XS1005", last.get("SheetCode").getAsString());

        // confirmCommit returns the shown code under the result extra.
        screen.findViewById(R.id.confirmCommit).performClick();
        assertTrue(screen.isFinishing());
        assertEquals("85012000000001", shadowOf(screen).getResultIntent().getStringExtra("result"));
    }

    // --- the library's camera screen ---

    @Test
    public void takePhotoSavesWatermarkedPicturesAndReturnsTheirPaths() throws Exception {
        // A back camera at index 0 and a front one at 1 let the title button switch between them.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
        TakePhotoParam param = new TakePhotoParam();
        // MaxMember 3 is not reached: two shots are taken.
        param.setMaxMember(3);
        param.setPicPath(new File(app.getFilesDir(), "photos").getPath());
        param.setPicPre("P");
        TakePhotoActivity screen = Screens.launch(Robolectric.buildActivity(TakePhotoActivity.class,
                new Intent(app, TakePhotoActivity.class).putExtra("TakePhotoParam", param))).get();

        // Robolectric fires no surface callbacks by itself: the preview surface appears here.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) screen.findViewById(ViewIds.sv_camera)).getFakeSurfaceHolder();
        // Creating and sizing the surface opens camera 0 and starts its preview, as the assertions
        // after the loop show.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, PixelFormat.OPAQUE, 1080, 1920);
        }
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        Camera camera = ReflectionHelpers.getField(screen, "camera");
        assertTrue(shadowOf(camera).isPreviewing());
        // titlebar_right_pic switches to the front camera and releases the one the screen held.
        screen.findViewById(ViewIds.include).findViewById(ViewIds.titlebar_right_pic).performClick();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(camera).isReleased());

        String first = shoot(screen, Color.BLUE);
        Thread.sleep(5);
        String second = shoot(screen, Color.BLUE);
        byte[] saved = Files.readAllBytes(new File(second).toPath());
        // The second file is decoded from disk: a plain blue picture has no pixel that passes
        // hasYellowNearTheBottom, so a match means the watermark was drawn.
        assertTrue(hasYellowNearTheBottom(BitmapFactory.decodeByteArray(saved, 0, saved.length)));

        Gallery gallery = screen.findViewById(ViewIds.gy_pic);
        assertEquals(2, gallery.getAdapter().getCount());
        ((BaseAdapter) gallery.getAdapter()).getView(0, null, gallery).findViewById(ViewIds.iv_delete).performClick();
        assertFalse(new File(first).exists());
        assertEquals(1, gallery.getAdapter().getCount());

        // titlebar_left_text finishes the screen with the paths that remain.
        screen.findViewById(ViewIds.include).findViewById(ViewIds.titlebar_left_text).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(Collections.singletonList(second), shadowOf(screen).getResultIntent().getStringArrayListExtra("results"));
    }

    // --- helpers ---

    private static void idle() {
        // Runs every task already posted to the main looper, without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The offline scan screen over an unlimited stock check: it takes hardware and camera scans. */
    private ScanCodeOfflineActivity offlineScreen() {
        // Only the ID is set on the check; nothing else is filled in.
        CheckInventory check = new CheckInventory();
        check.setID("CK-SCAN");
        return Screens.launch(Robolectric.buildActivity(ScanCodeOfflineActivity.class,
                new Intent(app, ScanCodeOfflineActivity.class).putExtra("CheckInventory", check))).get();
    }

    /** The camera screen with the extras ScanCheckCodesActivity passes for check CK1001. */
    private ScanByHmsActivity cameraScreen(int size) {
        // isCheckPhoto turns on the photo check that stores each accepted code; size is the number
        // of codes that ends the screen.
        Intent intent = new Intent(app, ScanByHmsActivity.class).putExtra("size", size)
                .putExtra("SupplierDMSID", "C101").putExtra("ClientDMSID", "").putExtra("SheetCode", "PD1001")
                .putExtra("Classify", 0).putExtra("Source", 7).putExtra("isCheckPhoto", true);
        return Screens.launch(Robolectric.buildActivity(ScanByHmsActivity.class, intent)).get();
    }

    private static RemoteView remoteView(ScanByHmsActivity screen) {
        // The HMS view is the first child of the R.id.rim container.
        return (RemoteView) ((ViewGroup) screen.findViewById(R.id.rim)).getChildAt(0);
    }

    /** The camera reads a code with its frame; refused while the screen has scanning paused. */
    private static void scan(RemoteView camera, String code) {
        // deliverResult reports false while the screen is not taking scans, which fails the
        // assertion.
        assertTrue(camera.deliverResult(new HmsScan[]{new HmsScan(code, frame())}));
        idle();
    }

    private static Bitmap frame() {
        // A plain 64 by 64 gray bitmap is the frame passed with each result.
        Bitmap frame = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.GRAY);
        return frame;
    }

    /** The scan alert the service's answer brings up (an earlier one is closed by then). */
    private static Dialog waitForDialog() throws Exception {
        // Only a showing ScanAlertDialog counts, so dialogs of another kind or already dismissed
        // ones are waited past.
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ScanAlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static JsonObject lastAttachment() {
        // Throws an index error when nothing has been stored.
        List<JsonObject> attachments = StandInApplication.service.attachments();
        return attachments.get(attachments.size() - 1);
    }

    /**
     * GPS fixes through Robolectric's LocationManager, one a second, until AMap's client hands the
     * screen a position. AMap takes a fix with no satellites, or with no GPS status and no motion,
     * for a mock one and drops it; it reports a GPS fix after about 15 s of fixes.
     */
    private void locate(Activity screen) throws Exception {
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Stops once the screen's latitude is set, or after 60 fixes, about a minute of looper
        // time.
        for (int i = 0; i < 60 && ReflectionHelpers.<Double>getField(screen, "latitude") == 0; i++) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(31.2304);
            fix.setLongitude(121.4737);
            fix.setAltitude(12);
            // A small speed plus 8 satellites in the extras keep AMap from taking the fix for a
            // mock one.
            fix.setSpeed(0.5f);
            fix.setBearing(90);
            fix.setAccuracy(5);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            Bundle extras = new Bundle();
            extras.putInt("satellites", 8);
            fix.setExtras(extras);
            shadowOf(locationManager).simulateLocation(fix);
            // Each fix advances the main looper by one second; the real 100 ms sleep gives the
            // location client's own threads time to act.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(100);
        }
        assertTrue(ReflectionHelpers.<Double>getField(screen, "longitude") != 0);
    }

    /** A picture of a QR code, as the gallery hands it over. */
    private Uri picture(String text) throws Exception {
        // The QR matrix is copied pixel by pixel into a 240 by 240 bitmap, which is then stored as
        // PNG under a content Uri.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++)
            for (int y = 0; y < 240; y++)
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // The Uri ends in the text's hash, so pictures of different texts normally get different
        // Uris.
        Uri uri = Uri.parse("content://media/external/images/media/" + Math.abs(text.hashCode()));
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(out.toByteArray()));
        return uri;
    }

    /**
     * Shutter, then the JPEG the camera takes (ShadowCamera hands the callback an empty one), then save;
     * returns the saved file.
     */
    private static String shoot(TakePhotoActivity screen, int colour) {
        // The shutter click switches to the preview layout; the picture callback is then called by
        // hand with a real JPEG.
        screen.findViewById(ViewIds.iv_shutter).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(ViewIds.rl_prephoto).getVisibility());
        Bitmap picture = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        picture.eraseColor(colour);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        Camera.PictureCallback callback = ReflectionHelpers.getField(screen, "pictureCallback");
        // Saving writes the picture, adds its path to picPaths and returns to the shooting layout.
        callback.onPictureTaken(jpeg.toByteArray(), ReflectionHelpers.getField(screen, "camera"));
        screen.findViewById(ViewIds.iv_save).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(ViewIds.rl_takephoto).getVisibility());
        ArrayList<String> paths = ReflectionHelpers.getField(screen, "picPaths");
        String path = paths.get(paths.size() - 1);
        assertTrue(new File(path).exists());
        return path;
    }

    /** The watermark is yellow text along the bottom edge. */
    private static boolean hasYellowNearTheBottom(Bitmap bitmap) {
        // Only the bottom 40 rows are searched. High red and green with low blue marks yellow:
        // pure yellow (255, 255, 0) passes, while the blue background (0, 0, 255) fails on red.
        for (int y = bitmap.getHeight() - 40; y < bitmap.getHeight(); y++)
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int pixel = bitmap.getPixel(x, y);
                if (Color.red(pixel) > 120 && Color.green(pixel) > 120 && Color.blue(pixel) < 140)
                    return true;
            }
        return false;
    }

    @Test
    public void cameraScreensClosedBeforeAFixUnbindTheLocationService() {
        for (ActivityController<?> screen : Arrays.asList(Screens.launch(Robolectric.buildActivity(ScanByHmsActivity.class)),
                Screens.launch(Robolectric.buildActivity(QRCodeUploadPicActivity.class)))) {
            // conn is the ServiceConnection each screen binds with; the screens start without
            // extras and no fix is fed.
            Object conn = ReflectionHelpers.getField(screen.get(), "conn");
            assertTrue(shadowOf(app).getBoundServiceConnections().contains(conn));
            // Destroying the screen must unbind, or the connection stays in the bound list.
            screen.pause().stop().destroy();
            assertFalse(shadowOf(app).getBoundServiceConnections().contains(conn));
        }
    }

    @Test
    public void cameraCodeEndingInADashIsReturnedWhole() throws Exception {
        // Launched without extras, the screen still needs a fix before it takes a scan.
        ScanByHmsActivity screen = Screens.launch(Robolectric.buildActivity(ScanByHmsActivity.class)).get();
        locate(screen);
        // A dash with nothing after it is kept, and the whole text becomes the single result.
        scan(remoteView(screen), "85012000000001-");
        assertEquals(Collections.singletonList("85012000000001-"), shadowOf(screen).getResultIntent().getStringArrayListExtra("results"));
    }

    @Test
    public void takePhotoTellsWhenThePictureIsNotSaved() throws Exception {
        File notADir = new File(app.getFilesDir(), "photos");
        // A plain file at the photo path means no directory can be made there.
        assertTrue(notADir.createNewFile());
        TakePhotoParam param = new TakePhotoParam();
        param.setPicPath(notADir.getPath());
        TakePhotoActivity screen = Screens.launch(Robolectric.buildActivity(TakePhotoActivity.class,
                new Intent(app, TakePhotoActivity.class).putExtra("TakePhotoParam", param))).get();
        // The camera and a captured bitmap are set directly so save runs without a shot.
        ReflectionHelpers.setField(screen, "camera", Camera.open());
        ReflectionHelpers.setField(screen, "cameraBitmap", Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888));
        screen.findViewById(ViewIds.iv_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The failed save is reported by toast.
        assertEquals("照片保存失败！请检查存储空间", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(application = IDataApplication.class)
    public void aScanPostedBeforeTheListenerIsClearedIsDropped() {
        List<String> got = new ArrayList<>();
        MCApplication.getInstance().setScanListener((code, from) -> got.add(code), true);
        // The SDK scan posts its delivery to the main looper; clearing the listener before idle
        // drops it.
        MCApplication.getInstance().getScanInterface().scan("85012000000001");
        MCApplication.getInstance().clearScanListener();
        idle();
        assertTrue(got.isEmpty());
    }

    @Test
    public void aNewLocationRequestStopsTheEarlierClient() throws Exception {
        LocationService service = Robolectric.buildService(LocationService.class).create().get();
        // getLocation starts a client kept in mLocationClient; the later one-shot request must
        // stop it.
        service.getLocation(location -> { });
        com.amap.api.location.AMapLocationClient first = ReflectionHelpers.getField(service, "mLocationClient");
        Screens.waitFor(first::isStarted);
        service.getLocationByOnce(location -> { });
        Screens.waitFor(() -> !first.isStarted());
    }
}
