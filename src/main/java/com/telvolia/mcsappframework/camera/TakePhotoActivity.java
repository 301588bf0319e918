/*
 * Runs a repeated photo-capture screen and returns the saved file paths to its caller. The surface
 * callback drives the camera. Creating the surface starts the orientation listener and opens a
 * camera through switchCamera. Changing it reapplies parameters through setCameraAndDisplay, and
 * destroying it releases the camera. The shutter calls takePicture; pictureCallback decodes and
 * rotates the shot into cameraBitmap and shows the preview panel, where save watermarks it and
 * writes a JPEG and cancel drops it, and both return to live preview. Saved paths collect in
 * picPaths, which backs the gallery adapter and goes into the result intent under "results" when
 * the screen closes.
 */
package com.telvolia.mcsappframework.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.Size;
import android.os.Bundle;
import android.os.Environment;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvolia.mcsappframework.MipmapIds;
import com.telvolia.mcsappframework.LayoutIds;
import com.telvolia.mcsappframework.StringIds;
import com.telvolia.mcsappframework.ViewIds;
import com.telvolia.mcsappframework.adapter.abslistview.CommonAdapter;
import com.telvolia.mcsappframework.entity.TakePhotoParam;
import com.telvolia.mcsappframework.utils.DateUtils;
import com.telvolia.mcsappframework.utils.MessageTools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TakePhotoActivity extends Activity implements OnClickListener {
    private SurfaceView sv_camera;
    private RelativeLayout rl_takephoto, rl_prephoto;
    private ImageView iv_shutter, iv_preview, iv_switch;
    private TextView tv_back, tv_light;
    private Gallery gy_pic;
    private MyOrientationEventListener myOrientation;
    private Bitmap cameraBitmap;
    private TakePhotoParam photoParam;
    /**
     * Starts as front-facing because switchCamera flips it before opening, so the first camera
     * opened is a back one. camera_id stays 0 unless a camera with the wanted facing is found.
     */
    private int camera_direction = Camera.CameraInfo.CAMERA_FACING_FRONT, camera_id = 0;
    private Camera camera;
    /**
     * Shared by the gallery adapter, saveBitmap, the row delete buttons and the result intent.
     * Each add or remove here is followed by notifyDataSetChanged.
     */
    private ArrayList<String> picPaths = new ArrayList<>();

    //设置照片时的水印
    private Bitmap addWatermark(String strWatermark) {
        // The watermarked copy has the photo's exact size; RGB_565 has no alpha channel, which the
        // JPEG output does not keep either.
        int w = cameraBitmap.getWidth();
        int h = cameraBitmap.getHeight();
        Bitmap newb = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
// 创建一个新的和SRC长度宽度一样的位图
        Canvas cv = new Canvas(newb);
// draw src into
        cv.drawBitmap(cameraBitmap, 0, 0, null);
// 在 0，0坐标开始画入src
        TextPaint textPaint = new TextPaint();
// 加入文字
        textPaint.setColor(0xffffff00);
        // Text height is one fortieth of the longer side, so a 1080x1920 photo gets 48 px text.
        int textSize = 0;
        if (w > h) {
            textSize = w / 40;
        } else {
            textSize = h / 40;
        }
        textPaint.setTextSize(textSize);
        // The layout wraps the text to the bitmap width, and translating down by the layout height
        // draws the block flush against the bottom edge.
        StaticLayout statucLayout = new StaticLayout(strWatermark, textPaint, w, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
        cv.translate(0, h - statucLayout.getHeight());
        statucLayout.draw(cv);
        cv.save();//存储
        cv.restore();
        return newb;
    }

    private void cameraDestory() {
        // Clearing the callback and stopping preview come before release. Nulling the field lets
        // later null checks and switchCamera treat the camera as closed.
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void findViews() {
        rl_takephoto = findViewById(ViewIds.rl_takephoto);
        rl_prephoto = findViewById(ViewIds.rl_prephoto);
        sv_camera = findViewById(ViewIds.sv_camera);
        iv_preview = findViewById(ViewIds.iv_preview);
        iv_shutter = findViewById(ViewIds.iv_shutter);
        gy_pic = findViewById(ViewIds.gy_pic);
        // The three title bar controls sit inside the included layout, so they are looked up
        // through it.
        tv_back = findViewById(ViewIds.include).findViewById(ViewIds.titlebar_left_text);
        tv_light = findViewById(ViewIds.include).findViewById(ViewIds.titlebar_title_text);
        iv_switch = findViewById(ViewIds.include).findViewById(ViewIds.titlebar_right_pic);
    }

    private void setParams() {
        // Zero, null or blank fields count as not set and get defaults: at most 100 photos, a
        // picture-size target of 1920, quality 80, a TakePhoto folder under external storage named
        // after app_code, and an empty name prefix.
        photoParam = (TakePhotoParam) getIntent().getSerializableExtra("TakePhotoParam");
        if (photoParam == null) {
            photoParam = new TakePhotoParam();
        }
        if (photoParam.getMaxMember() == 0) {
            photoParam.setMaxMember(100);
        }
        if (photoParam.getPicHight() == 0) {
            photoParam.setPicHight(1920);
        }
        if (photoParam.getPicQuality() == 0) {
            photoParam.setPicQuality(80);
        }
        if (photoParam.getPicPath() == null || photoParam.getPicPath().trim().equals("")) {
            photoParam.setPicPath(Environment.getExternalStorageDirectory() + "/" + getResources().getString(StringIds.app_code) + "/TakePhoto/");
        }
        if (photoParam.getPicPre() == null) {
            photoParam.setPicPre("");
        }
    }

    private void setViews() {
        tv_back.setText(StringIds.titlebar_confirm);
        tv_light.setText(StringIds.turn_on_lights);
        iv_switch.setImageResource(MipmapIds.ic_switch_camera);
        tv_back.setOnClickListener(this);
        tv_light.setOnClickListener(this);
        iv_shutter.setOnClickListener(this);
        iv_switch.setOnClickListener(this);
        findViewById(ViewIds.iv_cancel).setOnClickListener(this);
        findViewById(ViewIds.iv_save).setOnClickListener(this);
        rl_takephoto.setVisibility(View.VISIBLE);
        rl_prephoto.setVisibility(View.GONE);
        sv_camera.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        sv_camera.getHolder().setKeepScreenOn(true);
        // Opening, configuring and releasing the camera are driven from this callback, not from
        // the activity lifecycle methods.
        sv_camera.getHolder().addCallback(surfaceCallback);
        gy_pic.setAdapter(picAdapter);
    }

    @Override
    public void onBackPressed() {
        // The launching intent is reused as the result, and RESULT_OK is set even when nothing was
        // saved, in which case the caller gets an empty list.
        Intent data = getIntent();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("results", picPaths);
        data.putExtras(bundle);
        setResult(RESULT_OK, data);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.titlebar_left_text) {
            onBackPressed();
        }
        if (v.getId() == ViewIds.titlebar_title_text) {
            TextView temp = (TextView) v;
            // The flash state is taken from the button's current label, which reads "turn off"
            // only once the torch is on.
            if (temp.getText().toString().equals(getResources().getString(StringIds.turn_on_lights))) {
                openFlash();
                // The label changes only if the camera reports torch mode afterwards, so a device
                // without torch support keeps the turn-on label.
                if (camera != null && Parameters.FLASH_MODE_TORCH.equals(camera.getParameters().getFlashMode())) {
                    temp.setText(getResources().getString(StringIds.turn_off_lights));
                }
            } else {
                temp.setText(getResources().getString(StringIds.turn_on_lights));
                stopFlash();
            }
        }
        if (v.getId() == ViewIds.titlebar_right_pic) {
            switchCamera();
        }
        if (v.getId() == ViewIds.iv_shutter) {
            if (camera != null) {
                // Hiding the shutter stops a second takePicture while one is pending; save and
                // cancel show it again.
                camera.takePicture(null, null, pictureCallback);
                findViewById(ViewIds.iv_shutter).setVisibility(View.INVISIBLE);
            }
        }
        if (v.getId() == ViewIds.iv_save) {
            saveBitmap();
            // Goes back to live preview while under the limit. The save that reaches getMaxMember
            // closes the screen and hands back the list, for example the 100th save with the
            // default limit.
            if (picPaths.size() < photoParam.getMaxMember()) {
                rl_takephoto.setVisibility(View.VISIBLE);
                rl_prephoto.setVisibility(View.GONE);
                // takePicture stops the preview, so it must be restarted before the next shot.
                camera.startPreview();
            } else {
                onBackPressed();
            }
            findViewById(ViewIds.iv_shutter).setVisibility(View.VISIBLE);
        }
        if (v.getId() == ViewIds.iv_cancel) {
            // Cancel leaves cameraBitmap unsaved and returns to live preview; the next shot
            // overwrites it.
            rl_takephoto.setVisibility(View.VISIBLE);
            rl_prephoto.setVisibility(View.GONE);
            camera.startPreview();
            findViewById(ViewIds.iv_shutter).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_takephoto);
        // Parameters are filled in first so every later use sees the defaults, and views must be
        // found before setViews wires them.
        setParams();
        findViews();
        setViews();
    }

    /**
     * 触摸屏幕时对焦
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch starts autofocus. The result is ignored, and exceptions, such as from a null
        // camera, are swallowed.
        try {
            camera.autoFocus(new AutoFocusCallback() {

                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                }
            });

        } catch (Exception e) {
        }
        return super.onTouchEvent(event);
    }

    /**
     * 打开闪光灯
     */
    public void openFlash() {
        if (camera == null) {
            Toast.makeText(this, "Camera not found", Toast.LENGTH_LONG).show();
            return;
        }
        Parameters parameters = camera.getParameters();
        if (parameters == null) {
            return;
        }
        List<String> flashModes = parameters.getSupportedFlashModes();
        // Check if camera flash exists
        if (flashModes == null) {
            return;
        }
        String flashMode = parameters.getFlashMode();
        // Torch is requested only when it is not already on and the camera lists it; otherwise a
        // toast reports that it is unsupported.
        if (!Parameters.FLASH_MODE_TORCH.equals(flashMode)) {
            // Turn on the flash
            if (flashModes.contains(Parameters.FLASH_MODE_TORCH)) {
                parameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
                camera.setParameters(parameters);
            } else {
                Toast.makeText(this, "Flash mode (torch) not supported", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Built in a field initializer, so it gets this activity and the same picPaths list the rest
     * of the screen edits.
     */
    private CommonAdapter<String> picAdapter = new CommonAdapter<String>(this, LayoutIds.list_pic_item, picPaths) {
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = super.getView(position, convertView, parent);
            // Each row's delete button removes the file at that row's position, if the file
            // exists, then drops the path and refreshes the gallery.
            v.findViewById(ViewIds.iv_delete).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    File file = new File(picPaths.get(position));
                    if (file.exists()) {
                        file.delete();
                    }
                    picPaths.remove(position);
                    picAdapter.notifyDataSetChanged();
                }
            });
            return v;
        }

        @Override
        protected void convert(com.telvolia.mcsappframework.adapter.abslistview.ListViewHolder holder, String s, int position) {
            holder.setImageUrl(ViewIds.iv_pic, "file://" + s, new DisplayImageOptions.Builder().build());
        }
    };

    // 保存照片并添加水印
    public void saveBitmap() {
        // The file name is the prefix plus the current timestamp, which also serves as the default
        // watermark text.
        String photoName = photoParam.getPicPre() + DateUtils.formatNow(DateUtils.FORMAT_TIMESTAMP);
        File dir = new File(photoParam.getPicPath());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // A null watermark stamps the file name, a blank one stamps nothing and keeps the raw
        // photo, and any other text is stamped as given.
        if (photoParam.getWatermark() == null) {
            cameraBitmap = addWatermark(photoName);
        } else if (!photoParam.getWatermark().trim().equals("")) {
            cameraBitmap = addWatermark(photoParam.getWatermark());
        }
        File f = new File(dir, photoName + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(f);
            // Final JPEG quality comes from getPicQuality; the camera itself captured at quality
            // 100.
            cameraBitmap.compress(Bitmap.CompressFormat.JPEG, photoParam.getPicQuality(), out);
            out.flush();
            out.close();
            // The path is recorded only after the write finishes. On failure a toast is shown and
            // the list stays unchanged.
            picPaths.add(f.getAbsolutePath());
            picAdapter.notifyDataSetChanged();
            // Scrolls the gallery to the new photo, the last row, after its path is added.
            gy_pic.setSelection(picPaths.size() - 1);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            MessageTools.showToast("照片保存失败！请检查存储空间");
        } catch (IOException e) {
            e.printStackTrace();
            MessageTools.showToast("照片保存失败！请检查存储空间");
        }
    }

    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Frees the camera whenever the preview surface goes away, such as when the screen is
            // left.
            cameraDestory();
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // A fresh listener is created and enabled each time the surface is created, and the
            // four control views are rotated to follow the device.
            myOrientation = new MyOrientationEventListener(TakePhotoActivity.this);
            List<View> views = new ArrayList<>();
            views.add(iv_shutter);
            views.add(iv_switch);
            views.add(tv_back);
            views.add(tv_light);
            myOrientation.setViewsRotation(views);
            // Resetting to front makes switchCamera flip to back, so each new surface opens a back
            // camera first.
            camera_direction = Camera.CameraInfo.CAMERA_FACING_FRONT;
            switchCamera();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            // Reapplies picture and preview sizes and rescales the surface view after the surface
            // changes.
            setCameraAndDisplay();
        }
    };

    public void setCameraAndDisplay() {
        if (camera != null) {
            Parameters parameters = camera.getParameters();
            // 设置照片保存格式
            parameters.setPictureFormat(ImageFormat.JPEG);
            // Capture quality is at its maximum, so compression to getPicQuality happens only
            // once, in saveBitmap.
            parameters.setJpegQuality(100);
            float h_s = CameraUtils.getDisplayMetrics(TakePhotoActivity.this).heightPixels;
            float w_s = CameraUtils.getDisplayMetrics(TakePhotoActivity.this).widthPixels;
            // 设置照片尺寸
            Size pictureSize = CameraUtils.getOptimalSize(parameters.getSupportedPictureSizes(), photoParam.getPicHight());
            parameters.setPictureSize(pictureSize.width, pictureSize.height);
            // 设置预览尺寸
            Size previewSize = CameraUtils.getOptimalSize(parameters.getSupportedPreviewSizes(), CameraUtils.getDisplayMetrics(TakePhotoActivity.this).heightPixels);
            parameters.setPreviewSize(previewSize.width, previewSize.height);
            int w_p = previewSize.width;
            int h_p = previewSize.height;
            // The scale is the larger of the two screen-to-preview ratios, so the rotated preview
            // covers the whole screen and may run past it in one direction. For example, a
            // 1080x1920 screen and a 1440x1080 preview give 1920/1440 = 1.33 and 1080/1080 = 1, so
            // the surface becomes 1440x1920.
            float ss = (h_s / w_p) > (w_s / h_p) ? (h_s / w_p) : (w_s / h_p);
            int w = (int) (ss * h_p);
            int h = (int) (ss * w_p);
            sv_camera.setLayoutParams(new RelativeLayout.LayoutParams(w, h));
            // 设置自动聚焦
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Auto focus is set only when the camera lists it as supported.
            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            camera.cancelAutoFocus();
            camera.setParameters(parameters);
        } else {
            // Reached when no camera is open; the screen closes and returns whatever paths were
            // saved.
            MessageTools.showToast("打开相机失败！请检查相机设备或相机权限");
            onBackPressed();
            return;
        }
    }

    private PictureCallback pictureCallback = new PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            try {
                // The panels are swapped before decoding, so the preview panel shows even if
                // decoding throws and the exception is swallowed.
                rl_prephoto.setVisibility(View.VISIBLE);
                rl_takephoto.setVisibility(View.GONE);
                cameraBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                Matrix matrix = new Matrix();
                // The rotation is one quarter turn more than the device bucket, clockwise for the
                // back camera and counterclockwise for the front. Held upright (bucket 0), a back
                // shot turns 90 degrees and a front shot turns -90.
                if (camera_direction == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    matrix.setRotate((myOrientation.getCurrentOrientation() + 1) * 90);
                }
                if (camera_direction == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    matrix.setRotate(-(myOrientation.getCurrentOrientation() + 1) * 90);
                }
                // 从原位图中创建新位图
                cameraBitmap = Bitmap.createBitmap(cameraBitmap, 0, 0, cameraBitmap.getWidth(), cameraBitmap.getHeight(), matrix, true);
                iv_preview.setImageBitmap(cameraBitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 切换前后摄像头
     */
    public void switchCamera() {
        if (camera_direction == Camera.CameraInfo.CAMERA_FACING_BACK) {
            camera_direction = Camera.CameraInfo.CAMERA_FACING_FRONT;
        } else {
            camera_direction = Camera.CameraInfo.CAMERA_FACING_BACK;
        }
        int cameraCount = Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        // The last camera with the wanted facing wins. If none matches, camera_id keeps its
        // previous value and the same camera is reopened.
        for (int i = 0; i < cameraCount; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == camera_direction) {
                camera_id = i;
            }
        }
        if (camera != null) {
            // The open camera is released first, because the new one takes its place.
            cameraDestory();
        }
        try {
            // Camera.open throws when the camera is busy or access is refused; that closes the
            // screen.
            camera = Camera.open(camera_id);
        } catch (Exception e) {
            MessageTools.showToast("打开相机失败！请检查相机设备或相机权限");
            onBackPressed();
            return;
        }
        if (camera != null) {
            // Portrait display orientation; setCameraAndDisplay relies on this 90-degree turn when
            // it sizes the surface.
            camera.setDisplayOrientation(90);
            // Parameters are applied before the surface is attached and the preview starts.
            setCameraAndDisplay();
            try {
                camera.setPreviewDisplay(sv_camera.getHolder());
                camera.startPreview();
            } catch (IOException e) {
                // An IOException from attaching the surface is only logged, which leaves the
                // camera open with no preview.
                e.printStackTrace();
            }
        } else {
            MessageTools.showToast("打开相机失败！请检查相机设备或相机权限");
            onBackPressed();
            return;
        }

    }

    /**
     * 关闭闪光灯
     */
    public void stopFlash() {
        if (camera == null) {
            return;
        }
        System.out.println("parameters");
        Parameters parameters = camera.getParameters();
        if (parameters == null) {
            System.out.println("parameters == null");
            return;
        }

        List<String> flashModes = parameters.getSupportedFlashModes();
        // Check if camera flash exists
        if (flashModes == null) {
            return;
        }
        String flashMode = parameters.getFlashMode();
        // Off is set only when the flash is not already off and the camera lists the off mode;
        // unlike openFlash, no toast is shown.
        if (!Parameters.FLASH_MODE_OFF.equals(flashMode)) {
            // Turn off the flash
            if (flashModes.contains(Parameters.FLASH_MODE_OFF)) {
                parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
                camera.setParameters(parameters);
            }
        }
    }
}
