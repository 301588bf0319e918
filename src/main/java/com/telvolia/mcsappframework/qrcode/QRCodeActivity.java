package com.telvolia.mcsappframework.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.telvolia.mcsappframework.LayoutIds;
import com.telvolia.mcsappframework.StringIds;
import com.telvolia.mcsappframework.ViewIds;
import com.telvolia.mcsappframework.dialog.LoadingDialog;

import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

/**
 * Camera scan screen: the camera opens when the preview surface is created, preview frames are
 * decoded with zxing on a worker thread, and each hit goes to handleDecode with the frame.
 * Decoding stops after a hit until continuePreview or restartPreviewAfterDelay is called.
 * Codes are kept comma-joined in tv_result; confirmCommit returns them.
 */
public class QRCodeActivity extends Activity implements SurfaceHolder.Callback {
    /**
     * Request code that onActivityResult checks for a gallery pick.
     */
    private static final int REQUEST_CODE_PHOTO = 1;
    public Result lastResult;
    public BeepManager beepManager;
    public TextView tv_result;
    public View confirmCommit;
    /**
     * Codes to collect before the subclass returns them; read from the "size" extra (default 1).
     */
    public int maxNum = 0;
    private LoadingDialog dialog_loading;
    private Camera camera;
    /**
     * Camera-to-display rotation in degrees; frames are turned upright before decoding when it
     * is 90 or 270.
     */
    private int rotation;
    private Camera.Size previewSize;
    /**
     * Main-thread handler for decode results; null while no decoder runs.
     */
    private Handler handler;
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private final MultiFormatReader multiFormatReader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_qrcode);
        tv_result = findViewById(ViewIds.tv_result);
        confirmCommit = findViewById(ViewIds.confirmCommit);
        maxNum = getIntent().getIntExtra("size", 1);
        beepManager = new BeepManager(this);
        ((SurfaceView) findViewById(ViewIds.preview_view)).getHolder().addCallback(this);
        findViewById(ViewIds.titlebar_left_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Called on the main thread for every decoded code. barcode is the preview frame for a live
     * scan and null for a code read from a picked image.
     */
    public void handleDecode(Result result, Bitmap barcode) {
        // Keeps only the latest hit. Decoding stays stopped until continuePreview or
        // restartPreviewAfterDelay is called.
        lastResult = result;
    }

    /**
     * Decodes the next preview frame; does nothing while the camera is not running.
     */
    protected void continuePreview() {
        if (handler != null) {
            handler.sendEmptyMessage(ViewIds.restart_preview);
        }
    }

    /**
     * Same as continuePreview, after delayMS milliseconds. It is dropped if the surface is
     * destroyed first.
     */
    protected void restartPreviewAfterDelay(long delayMS) {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(ViewIds.restart_preview, delayMS);
        }
    }

    public void showLoading(String msg, boolean cancelable) {
        // Skipped while finishing, since the window is being torn down.
        if (isFinishing()) {
            return;
        }
        if (dialog_loading == null) {
            dialog_loading = new LoadingDialog(this);
        }
        if (!dialog_loading.isShowing()) {
            dialog_loading.show();
        }
        // Text and cancelability are updated even when the dialog is already showing.
        dialog_loading.setText(msg);
        dialog_loading.setCancelable(cancelable);
    }

    public void hideLoading() {
        if (isFinishing()) {
            return;
        }
        if (dialog_loading != null && dialog_loading.isShowing()) {
            dialog_loading.dismiss();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // A failure opening the camera or attaching the preview ends the screen, so nothing
            // below runs without a camera.
            camera = Camera.open(0);
            camera.setPreviewDisplay(holder);
        } catch (IOException | RuntimeException e) {
            Toast.makeText(this, StringIds.msg_camera_framework_bug, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(0, info);
        // +360 keeps the value non-negative before %. Sensor 90 with display rotation 0 gives 90;
        // sensor 90 with display rotation 3 (270°) gives 180.
        rotation = (info.orientation - getWindowManager().getDefaultDisplay().getRotation() * 90 + 360) % 360;
        camera.setDisplayOrientation(rotation);
        Camera.Parameters parameters = camera.getParameters();
        // Continuous focus is set only where it is listed, because setParameters throws on an
        // unsupported mode.
        if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            camera.setParameters(parameters);
        }
        // Every preview frame has this size. decode gets it through arg1 and arg2.
        previewSize = parameters.getPreviewSize();
        camera.startPreview();

        // Created after startPreview. A non-null value means the decode loop is running.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == ViewIds.decode_succeeded) {
                    handleDecode((Result) msg.obj, (Bitmap) msg.getData().getParcelable("barcode_bitmap"));
                } else if (msg.what == ViewIds.decode_failed || msg.what == ViewIds.restart_preview) {
                    // A miss or restart asks for the next frame. A hit does not, so scanning
                    // pauses.
                    requestPreviewFrame();
                }
            }
        };
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        // Captured so the decode thread always reports to the handler created with it.
        final Handler resultHandler = handler;
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == ViewIds.decode) {
                    decode((byte[]) msg.obj, msg.arg1, msg.arg2, resultHandler);
                } else if (msg.what == ViewIds.quit) {
                    // Messages are handled in queue order, so a frame queued before quit is still
                    // decoded first.
                    Looper.myLooper().quit();
                }
            }
        };
        // Starts the loop: one frame, one decode, one result, then the next request.
        requestPreviewFrame();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            // Released before the decode thread stops, so no new frame is posted to it.
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        if (decodeHandler != null) {
            // Waits for the frame being decoded, then drops any result it sent.
            decodeHandler.sendEmptyMessage(ViewIds.quit);
            try {
                // Interruption is ignored. The handlers are dropped either way.
                decodeThread.join();
            } catch (InterruptedException e) {
            }
            decodeHandler = null;
            decodeThread = null;
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Asks the camera for one frame and hands it to the decode thread.
     */
    private void requestPreviewFrame() {
        // Captured now, so a frame arriving after surfaceDestroyed goes to the quit thread and is
        // not handled.
        final Handler target = decodeHandler;
        camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                target.obtainMessage(ViewIds.decode, previewSize.width, previewSize.height, data).sendToTarget();
            }
        });
    }

    /**
     * Runs on the decode thread; only the luminance (Y) plane of the NV21 frame is used.
     */
    private void decode(byte[] data, int width, int height, Handler resultHandler) {
        // Only for 90 or 270. The frame is turned upright so codes are read in the orientation
        // shown on screen.
        if (rotation % 180 != 0) {
            // Only width*height bytes: the Y plane is copied and the NV21 chroma bytes after it
            // are dropped.
            byte[] rotated = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Clockwise turn: pixel (x, y) moves to row x, column height-1-y. In a 4x3
                    // frame, pixel (0,0) lands at index 2.
                    rotated[x * height + height - y - 1] = data[x + y * width];
                }
            }
            data = rotated;
            int tmp = width;
            width = height;
            height = tmp;
        }
        // Uses the full frame with no crop. false means no mirror flip.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            Result result = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            // The frame handed on is zxing's half-size greyscale thumbnail of the decoded image.
            Bitmap barcode = Bitmap.createBitmap(source.renderThumbnail(), 0, source.getThumbnailWidth(),
                    source.getThumbnailWidth(), source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
            Message message = Message.obtain(resultHandler, ViewIds.decode_succeeded, result);
            Bundle bundle = new Bundle();
            bundle.putParcelable("barcode_bitmap", barcode);
            message.setData(bundle);
            message.sendToTarget();
        } catch (NotFoundException e) {
            resultHandler.sendEmptyMessage(ViewIds.decode_failed);
        } finally {
            // Reset after every frame, hit or miss, so no state carries over to the next frame.
            multiFormatReader.reset();
        }
    }

    /**
     * A picture picked from the gallery (request 1) is decoded here; a hit goes to handleDecode
     * without a frame.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick does nothing.
        if (requestCode == REQUEST_CODE_PHOTO && resultCode == RESULT_OK) {
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // One ARGB int per pixel. A 4000x3000 image needs 12 million ints, 48 MB.
                int[] pixels = new int[width * height];
                bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
                // TRY_HARDER is used only for this single still image, not for the stream of
                // preview frames.
                hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
                // A separate reader, so the main thread never touches the reader used on the
                // decode thread.
                Result result = new MultiFormatReader().decode(
                        new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
                handleDecode(result, null);
            } catch (IOException | NotFoundException e) {
                Toast.makeText(this, StringIds.distinguish_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
