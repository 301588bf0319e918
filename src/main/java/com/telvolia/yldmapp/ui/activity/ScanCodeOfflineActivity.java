/*
 * Collects product codes offline for one delivery or inventory-check document and keeps them
 * stored under the document's ID. Codes come from the hardware scanner, a camera scan screen, the
 * Add button or a newline typed into the input field. Each path normalizes the text with
 * regular(), then AddCode() rejects bad or repeated codes and decreaseCount() checks the remaining
 * quota, querying the product batch for 15-character box codes. Accepted codes go through
 * processCode(), which appends them to putINCodes, saves the whole list and updates the box and
 * item counters. The stored list is reloaded on start and saved or removed again on back or
 * Upload.
 */
package com.telvolia.yldmapp.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.iscandemo.iScanInterface;
import com.google.gson.Gson;
import com.telvolia.mcsappframework.entity.WSIResultPack;
import com.telvolia.mcsappframework.pulltorefresh.view.PullableSlideListView;
import com.telvolia.mcsappframework.utils.Converter;
import com.telvolia.mcsappframework.utils.MessageTools;
import com.telvolia.yldmapp.MCApplication;
import com.telvolia.yldmapp.R;
import com.telvolia.yldmapp.adapter.PutInCodeAdapter;
import com.telvolia.yldmapp.presenter.ServiceCallback;
import com.telvolia.yldmapp.contract.view.ScanResultView;
import com.telvolia.yldmapp.common.AudioManagerTools;
import com.telvolia.yldmapp.model.entity.CheckInventory;
import com.telvolia.yldmapp.model.entity.CheckInventoryDetail;
import com.telvolia.yldmapp.model.entity.Delivery;
import com.telvolia.yldmapp.model.entity.DeliveryDetail;
import com.telvolia.yldmapp.model.entity.ProductBatch;
import com.telvolia.yldmapp.model.entity.PutINCode;
import com.telvolia.yldmapp.model.impl.TWServiceImpl;
import com.telvolia.yldmapp.ui.common.BaseActivity;

import java.util.ArrayList;

public class ScanCodeOfflineActivity extends BaseActivity implements ScanResultView {
    private static final int REQUEST_QRCODE = 1;
    private String ID;
    private EditText et_Code;
    private PullableSlideListView pslv_codes;
    /**
     * Remaining scan quota for the document; -1 means no limit, and only initCount() sets it to
     * zero or more.
     */
    private int totalCount = -1;
    private ArrayList<PutINCode> putINCodes;
    private PutInCodeAdapter adapter;
    private AudioManagerTools amt;
    private TextView tv_Count;
    private Delivery delivery;
    /**
     * Session counters of accepted 15-character box codes (countT) and of other codes (countP);
     * bt_Reset clears them without touching the list or the quota.
     */
    private int countT, countP;
    private CheckInventory checkInventory;
    /**
     * Warning player, created lazily on the first playSound() call.
     */
    private MediaPlayer mediaPlayer;
    private MediaPlayer successMediaPlayer;
    private MediaPlayer errorMediaPlayer;
    private Vibrator vibrator;
    /**
     * Treats a newline in the field as the end of an entry, as a keyboard-wedge scanner or Enter
     * key would give.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String str_Code = s.toString();
            // Nothing happens until a newline arrives, so partial typing is left alone; clearing
            // the field below fires this watcher again with empty text, which contains no newline
            // and stops there.
            if (str_Code.contains("\n")) {
                str_Code = str_Code.replaceAll("\n", "");
                if (str_Code.contains("="))
                    str_Code = str_Code.split("=", -1)[1];
                str_Code = regular(str_Code, false);

                // An empty result means regular() already reported the error, so the bad input is
                // cleared and dropped.
                if (str_Code.length() == 0) {
                    et_Code.setText("");
                    return;
                }
                AddCode(str_Code, false);
                adapter.notifyDataSetChanged();
                et_Code.setText("");
            }
        }
    };

    @Override
    protected void beforeSetViews() {
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        successMediaPlayer = MediaPlayer.create(this, R.raw.scan);
        errorMediaPlayer = MediaPlayer.create(this, R.raw.scan_failed);
        // Delivery takes precedence over CheckInventory for the ID when both extras are present.
        delivery = (Delivery) getIntent().getSerializableExtra("Delivery");
        checkInventory = (CheckInventory) getIntent().getSerializableExtra("CheckInventory");
        // Without either extra there is no ID to load or save under, so the screen closes before
        // any further setup.
        if (delivery == null && checkInventory == null) {
            showError("数据错误，请重试！");
            finish();
            return;
        }
        amt = new AudioManagerTools(this);
        ID = delivery != null ? delivery.getID() : checkInventory.getID();

        // The quota must be set before the saved codes are replayed, because each replayed code is
        // taken off it again.
        initCount();

        putINCodes = new ArrayList<>();

        // Codes saved earlier under this ID go back through AddCode(), so they are checked for
        // duplicates, counted and, for box codes, looked up again.
        ArrayList<String> codes = (ArrayList<String>) util.getObject(ID);
        if (codes != null && codes.size() > 0) {
            for (String code : codes) {
                AddCode(code, false);
            }
        }

        adapter = new PutInCodeAdapter(this, R.layout.activity_uploadcodes_item, R.layout.slideview_delete,
                putINCodes, new Converter<Void, PutINCode>() {
            @Override
            public Void convert(PutINCode input) {
                // Whenever the adapter invokes this converter with an item, that item's
                // ConvertFactor goes back onto the quota.
                increaseCount(input);
                return null;
            }

        });
        pslv_codes.setAdapter(adapter);

    }

    private void initCount() {
        // Only a delivery whose IsShortcut is "0" and which has items gets a quota; for example
        // items with (DeliveryQuantity, ScanQuantity) of (10, 4) and (5, 5) give 6 + 0 = 6.
        if (delivery != null && "0".equals(delivery.getIsShortcut())) {
            if (delivery != null && delivery.getItems() != null && delivery.getItems().size() > 0) {
                totalCount = 0;
                for (DeliveryDetail detail : delivery.getItems()) {
                    totalCount += (detail.DeliveryQuantity - detail.ScanQuantity);
                }
            }
        }
    }

    private void increaseCount(PutINCode putINCode) {
        // An unlimited quota stays at -1 instead of counting upward.
        if (totalCount < 0)
            return;
        totalCount += putINCode.ConvertFactor;
    }

    /**
     * Decides whether a normalized code may be added and with what ConvertFactor, then hands it to
     * processCode(); a 14-character code counts as one unit.
     */
    private void decreaseCount(final String str_Code, final boolean saveImmediately, final boolean fromScanner) {
        final PutINCode putINCode = new PutINCode();
        putINCode.ProductCode = str_Code;
        putINCode.ConvertFactor = 1;
        // Unlimited mode: box codes from an inventory check still need a batch lookup to find
        // their item's ConvertFactor.
        if (totalCount < 0) {
            if (str_Code.length() == 15) {
                if (checkInventory != null && checkInventory.getItems() != null && checkInventory.getItems().size() > 0) {
                    final int count = checkInventory.getItems().size();
                    new TWServiceImpl(new ServiceCallback() {

                        @Override
                        public void onSuccess(int apiid, WSIResultPack packObj) {
                            ProductBatch productBatch = new Gson().fromJson(packObj.getResult(), ProductBatch.class);
                            for (int i = 0; i < count; i++) {
                                putINCode.FactoryCode = checkInventory.getItems().get(i).getFactoryCode();
                                // The batch's ProdZsdm must match an item's FactoryCode; if the
                                // last item also fails to match, the code is rejected with an
                                // error.
                                if (productBatch.getProdZsdm().equals(putINCode.FactoryCode)) {
                                    putINCode.ConvertFactor = checkInventory.getItems().get(i).getConvertFactor();
                                    processCode(putINCode, saveImmediately, fromScanner);
                                    adapter.notifyDataSetChanged();
                                    break;
                                }
                                if (i == count - 1) {
                                    if (fromScanner) {
                                        scanFailed();
                                    } else {
                                        playSound();
                                    }
                                    showError("箱码没有此单产品！");
                                    break;
                                }
                            }
                        }

                        @Override
                        public void onFailure(int apiid, int errid, String errMsg) {
                            showError(errMsg);
                        }

                    }).QueryProductBatchByCode(1056, str_Code);
                    return;
                } else {
                    // A box code with no inventory items to match against is added with
                    // ConvertFactor 0.
                    putINCode.ConvertFactor = 0;
                }
            }
            processCode(putINCode, saveImmediately, fromScanner);
            return;
        }
        // A quota already used up rejects every further code before any lookup.
        if (totalCount == 0) {
            if (fromScanner) {
                scanFailed();
            } else {
                playSound();
            }
            MessageTools.showMessage(this, "当前单据扫码数量已满!");
            return;
        }
        if (str_Code.length() == 15) {
            new TWServiceImpl(new ServiceCallback() {

                @Override
                public void onSuccess(int apiid, WSIResultPack packObj) {
                    ProductBatch productBatch = new Gson().fromJson(packObj.getResult(), ProductBatch.class);
                    // Items are non-empty here, because initCount() only leaves totalCount at zero
                    // or more when the delivery has items.
                    int size = delivery.getItems().size();
                    for (int i = 0; i < size; i++) {
                        putINCode.FactoryCode = delivery.getItems().get(i).getFactoryCode();
                        if (productBatch.getProdZsdm().equals(putINCode.FactoryCode)) {
                            putINCode.ConvertFactor = delivery.getItems().get(i).getConvertFactor();

                            // A box must fit in what is left: with 6 remaining, a factor of 12
                            // gives -6 and is refused, while a factor of 6 leaves 0.
                            int count_n = totalCount - putINCode.ConvertFactor;
                            if (count_n < 0) {
                                if (fromScanner) {
                                    scanFailed();
                                } else {
                                    playSound();
                                }
                                MessageTools.showMessage(ScanCodeOfflineActivity.this, "此箱数量过多!");
                                return;
                            }
                            // The quota only drops once the lookup succeeds; on failure only the
                            // error message is shown and nothing is added.
                            totalCount = count_n;
                            putINCode.Product = delivery.getItems().get(i).getProduct();
                            processCode(putINCode, saveImmediately, fromScanner);
                            adapter.notifyDataSetChanged();
                            return;
                        }
                        if (i == size - 1) {
                            if (fromScanner) {
                                scanFailed();
                            } else {
                                playSound();
                            }
                            showError("箱码没有此单产品！");
                            return;
                        }
                    }
                }

                @Override
                public void onFailure(int apiid, int errid, String errMsg) {
                    showError(errMsg);
                }
            }).QueryProductBatchByCode(1056, str_Code);
            return;
        } else {
            --totalCount;
        }
        processCode(putINCode, saveImmediately, fromScanner);
    }

    private void AddCode(final String str_Code, boolean fromScanner) {
        AddCode(str_Code, true, fromScanner);
    }

    private void AddCode(final String str_Code, final boolean saveImmediately, boolean fromScanner) {
        // Empty text or any comma is refused before the duplicate check.
        if (str_Code.equals("") || str_Code.contains(",")) {
            showError("请确保追溯码长度，格式，是否包含逗号");
            if (fromScanner) {
                scanFailed();
            } else {
                playSound();
            }
            return;
        }

        for (final PutINCode putINCode : putINCodes) {
            // A repeated code is not added again; instead the user is asked whether to delete the
            // existing entry.
            if (putINCode.ProductCode.equals(str_Code)) {
                if (fromScanner) {
                    scanFailed();
                } else {
                    playSound();
                }
                MessageTools.showConfirmDialog(ScanCodeOfflineActivity.this, "是否删除?\n" + str_Code, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // If the entry has already gone from the list, the quota is not given back
                        // a second time.
                        if (!putINCodes.remove(putINCode))
                            return;
                        adapter.notifyDataSetChanged();
                        increaseCount(putINCode);
                    }
                });
                return;
            }
        }
        decreaseCount(str_Code, saveImmediately, fromScanner);
    }

    private void processCode(PutINCode putINCode, boolean saveImmediately, boolean fromScanner) {
        if (putINCode == null) {
            return;
        }
        // Only codes that pass every check reach this point, so the list and the saved copy hold
        // accepted codes only.
        putINCodes.add(putINCode);
        if (fromScanner) {
            scanSuccess();
        }

        if (saveImmediately) {
            // The whole list is written again as plain product codes on each accepted code.
            util.putObject(ID, putINCodes2Strings());
            et_Code.requestFocus();
        }
        // Code length decides the counter: 15 characters counts as a box, anything else as a
        // single item.
        if (putINCode.ProductCode.length() == 15) {
            countT++;
        } else {
            countP++;
        }
        setCountText();
    }

    private ArrayList<String> putINCodes2Strings() {
        ArrayList<String> result = new ArrayList<>();
        for (PutINCode putINCode : putINCodes) {
            result.add(putINCode.ProductCode);
        }
        return result;
    }

    // Normalizes a scanned code; returns "" when it is neither a box code nor a trace code
    private String regular(String str_Code, boolean fromScanner) {
        // A 17-character code ending in "01" keeps its first 15 characters, a 14-character code is
        // kept, and a 25-character code with the given 11-character prefix keeps its last 14
        // characters.
        if (str_Code.length() == 17 && str_Code.substring(15).equals("01")) {
            return str_Code.substring(0, 15);
        } else if (str_Code.length() == 14) {
            return str_Code;
        } else if (str_Code.length() == 25 && str_Code.substring(0, 11).equals("86.1000.11/")) {
            return str_Code.substring(11);
        } else {
            showError(str_Code + "不属于箱码或追溯码！");
            // Scanner input gets vibration plus the error tone; other input gets the warning
            // sound.
            if (fromScanner) {
                scanFailed();
            } else {
                playSound();
            }
            return "";
        }
    }


    @Override
    protected void findViews() {
        et_Code = getView(R.id.et_Code);
        pslv_codes = getView(R.id.pslv_codes);
        tv_Count = getView(R.id.tv_Count);

    }

    @Override
    protected void setViews() {
        ((TextView) getView(R.id.txtTitle)).setText("离线扫码");
        findViewById(R.id.navBack).setOnClickListener(this);
        findViewById(R.id.bt_Add).setOnClickListener(this);
        findViewById(R.id.bt_Scan).setOnClickListener(this);
        findViewById(R.id.bt_Upload).setOnClickListener(this);
        findViewById(R.id.bt_Reset).setOnClickListener(this);
        et_Code.addTextChangedListener(mTextWatcher);
        // Scanner setup is skipped when the application provides no scanner interface.
        iScanInterface scanInterface = MCApplication.getInstance().getScanInterface();
        if (scanInterface != null) {
            scanInterface.a(0);
            scanInterface.c(true);
            scanInterface.b(false);
            scanInterface.d("&");
        }
        // Registers this activity for hardware scan results; onDestroy() clears the registration.
        MCApplication.getInstance().setScanListener(this, true);

    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_scancodeoffline;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_QRCODE && resultCode == RESULT_OK) {
            ArrayList<String> results = data.getStringArrayListExtra("results");
            // A code that fails normalization is skipped so the rest of the batch is still added,
            // with one list refresh at the end.
            for (String scanData : results) {
                if (scanData.contains("="))
                    scanData = scanData.split("=", -1)[1];
                scanData = regular(scanData, false);
                if (scanData.length() == 0)
                    continue;
                AddCode(scanData, false);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Volumes are raised only while the screen is in front and restored in onPause().
        amt.setMusicVolumeMax();
        amt.setNotificationVolumeMax();
    }

    @Override
    protected void onPause() {
        super.onPause();
        amt.restoreMusicVolume();
        amt.restoreNotificationVolume();
    }

    @Override
    public void onBackPressed() {
        // An empty list removes the stored entry instead of saving an empty one.
        if (putINCodes.size() == 0) {
            util.remove(ID);
            finish();
            return;
        }
        util.putObject(ID, putINCodes2Strings());
        finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent = null;
        switch (v.getId()) {
            case R.id.bt_Add:
                String str_Code = et_Code.getText().toString();
                if (str_Code.contains("="))
                    str_Code = str_Code.split("=", -1)[1];
                str_Code = regular(str_Code, false);
                // Unlike the newline path, a rejected entry stays in the field so it can be
                // corrected.
                if (str_Code.length() == 0)
                    return;
                AddCode(str_Code, false);
                adapter.notifyDataSetChanged();
                et_Code.setText("");
                break;
            case R.id.bt_Scan:
                intent = new Intent(this, ScanByHmsActivity.class);
                intent.putExtra("size", 6);
                startActivityForResult(intent, REQUEST_QRCODE);
                break;
            case R.id.bt_Reset:
                countT = 0;
                countP = 0;
                setCountText();
                break;
            case R.id.bt_Upload:
                // Upload only saves the list and closes the screen through onBackPressed().
                onBackPressed();
                break;
            default:
                break;
        }
    }

    private void setCountText() {
        tv_Count.setText("已扫：" + " " + countT + " 箱 " + countP + " 个");
    }

    @Override
    public void onScanResultReceived(String scanType, String scanData) {
        if (scanData.contains("="))
            scanData = scanData.split("=", -1)[1];
        // Marking this as scanner input switches feedback to the success tone, or to vibration
        // plus the error tone.
        scanData = regular(scanData, true);
        if (scanData.length() == 0)
            return;
        AddCode(scanData, true);
        adapter.notifyDataSetChanged();
    }

    private void scanSuccess() {
        successMediaPlayer.start();
    }

    private void scanFailed() {
        goVibrator();
        errorMediaPlayer.start();
    }

    private void playSound() {
        try {
            if (mediaPlayer == null) mediaPlayer = MediaPlayer.create(this, R.raw.waning);
            // stop() followed by prepare() resets the player so the warning plays from the start
            // on each call; errors are only printed.
            mediaPlayer.stop();
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void goVibrator() {
        // The vibrator service may be unavailable, in which case no vibration happens.
        if (vibrator != null) {
            vibrator.vibrate(500);
        }
    }

    @Override
    protected void onDestroy() {
        // Each player is released once and its field cleared; the warning player may never have
        // been created.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (successMediaPlayer != null) {
            successMediaPlayer.release();
            successMediaPlayer = null;
        }
        if (errorMediaPlayer != null) {
            errorMediaPlayer.release();
            errorMediaPlayer = null;
        }
        MCApplication.getInstance().clearScanListener();
        super.onDestroy();
    }
}
