/*
 * Collects trace codes for an inventory check sheet from typed input, a camera scan screen and a
 * hardware scanner, and keeps a per-product remaining quantity for that sheet. Each source keeps
 * only the text after an '=', normalises the code with regular, then AddCode rejects malformed or
 * repeated codes and decreaseCount resolves the product. 15-digit box codes are resolved through
 * an asynchronous batch query, and other codes through the presenter's piece-code lookup, which
 * answers in onReceiveProducts. processCode lists the entry, saves the list as code|source strings
 * and updates the box and piece counters. totalCounts is shared by every path and is null when
 * counting is off; upload sends the list and onUpload clears it.
 */
package com.telvolia.yldmapp.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.iscandemo.iScanInterface;
import com.google.gson.Gson;
import com.telvolia.mcsappframework.adapter.abslistview.CommonAdapter;
import com.telvolia.mcsappframework.adapter.abslistview.ListViewHolder;
import com.telvolia.mcsappframework.entity.WSIResultPack;
import com.telvolia.mcsappframework.pulltorefresh.view.PullableSlideListView;
import com.telvolia.mcsappframework.utils.Converter;
import com.telvolia.mcsappframework.utils.MessageTools;
import com.telvolia.yldmapp.MCApplication;
import com.telvolia.yldmapp.R;
import com.telvolia.yldmapp.adapter.PutInCodeAdapter;
import com.telvolia.yldmapp.presenter.ServiceCallback;
import com.telvolia.yldmapp.presenter.ProductPresenter;
import com.telvolia.yldmapp.contract.view.UploadProductView;
import com.telvolia.yldmapp.contract.view.ScanResultView;
import com.telvolia.yldmapp.common.AudioManagerTools;
import com.telvolia.yldmapp.model.entity.CheckInventory;
import com.telvolia.yldmapp.model.entity.CheckInventoryDetail;
import com.telvolia.yldmapp.model.entity.ProductBatch;
import com.telvolia.yldmapp.model.entity.PutINCode;
import com.telvolia.yldmapp.model.impl.TWServiceImpl;
import com.telvolia.yldmapp.ui.common.BaseActivity;

import java.util.ArrayList;
import java.util.Map;

/**
 * Implements both presenter views: onUpload receives the upload result and onReceiveProducts
 * receives the piece-code lookup results.
 */
public class ScanCheckCodesActivity extends BaseActivity implements UploadProductView, ScanResultView {

    /**
     * Request code for the camera scan screen; onActivityResult acts only on this code together
     * with RESULT_OK.
     */
    private static final int REQUEST_QRCODE = 1;
    /**
     * Must be non-blank at start, or the screen closes; it is passed unchanged to uploadCodes.
     */
    private String Action = "";
    private CheckInventory checkInventory;
    private EditText et_Code;
    private PullableSlideListView pslv_codes;
    private TextView tv_Count;
    private ArrayList<PutINCode> putINCodes;
    private PutInCodeAdapter adapter;
    private AudioManagerTools amt;
    private Vibrator vibrator;
    private MediaPlayer mediaPlayer; // 提示音
    private MediaPlayer successMediaPlayer; // 扫描成功音
    private MediaPlayer errorMediaPlayer; // 扫描失败音
    /**
     * countT counts listed 15-digit box codes and countP counts all other codes; both feed
     * setCountText only.
     */
    private int countT;
    private int countP;

    /**
     * Time at which et_Code first held a single character, or 0; the text watcher uses it to tell
     * typed entries from whole-code inserts.
     */
    private long lastTime = 0;
    private ProductPresenter presenter;

    /**
     * Remaining quantity per product ID, filled by initCount. Null means counting is off: no
     * product lookups run and box codes get factor 0.
     */
    private SparseIntArray totalCounts;
    private CommonAdapter checkDetailAdapter;
    private ListView lv_delivery;
    /**
     * Maps each batch query's sequence number to its box code so the asynchronous reply can
     * recover the code it answers.
     */
    private Map<Integer, String> productBatchMap = new ArrayMap<>();

    @Override
    protected int getContentViewId() {
        return R.layout.activity_uploadcodes;
    }

    @Override
    protected void beforeSetViews() {

        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        successMediaPlayer = MediaPlayer.create(this, R.raw.scan);
        errorMediaPlayer = MediaPlayer.create(this, R.raw.scan_failed);
        presenter = new ProductPresenter(this);
        // The sheet and Action must both be present; otherwise the screen closes before anything
        // is restored.
        checkInventory = (CheckInventory) getIntent().getSerializableExtra("CheckInventory");
        Action = getIntent().getStringExtra("Action");
        if (checkInventory == null || Action == null || Action.trim().equals("")) {
            showError("数据错误，请重试！");
            finish();
            return;
        }
        // Must run before restoring, because decreaseCount and processCode check totalCounts to
        // decide how restored codes are counted.
        initCount();
        amt = new AudioManagerTools(ScanCheckCodesActivity.this);
        putINCodes = new ArrayList<>();
        // Stored entries are 'code|source' strings written by putINCodes2Strings and keyed by the
        // sheet ID.
        ArrayList<String> localData = (ArrayList<String>) util.loadCodes(checkInventory.getID());
        if (localData != null && localData.size() > 0) {
            for (int i = 0; i < localData.size(); i++) {
                String[] cs = localData.get(i).split("\\|");
                // Restored piece codes are looked up again, as new ones are, when totalCounts is
                // set. 15-digit box codes start a batch query in decreaseCount instead.
                AddCode(cs[0], false, true, cs[1], false);
                if (cs[0].length() == 15) {
                    localData.remove(i);
                    i--;
                }
            }
        }
        // The converter handed to the adapter gives an entry's quantity back through increaseCount
        // whenever the adapter invokes it.
        adapter = new PutInCodeAdapter(this, R.layout.activity_uploadcodes_item, R.layout.slideview_delete, putINCodes, new Converter<Void, PutINCode>() {
            @Override
            public Void convert(PutINCode object) {
                increaseCount(object);
                return null;
            }
        });
        pslv_codes.setAdapter(adapter);

        // Lists the sheet's detail lines with book quantity and a check quantity derived from
        // totalCounts on each bind.
        checkDetailAdapter = new CommonAdapter<CheckInventoryDetail>(this, R.layout.activity_scan_detail_item, checkInventory.getItems()) {
            @Override
            protected void convert(ListViewHolder holder, CheckInventoryDetail item, int pos) {
                holder.setText(R.id.tv_ProductName, item.getProductName());
                holder.setText(R.id.tv_DeliveryQuantity, item.getBookQuantity());
                // Shown check quantity = book minus remaining. Example: book 10 with 3 already
                // checked leaves 7 remaining. One box with factor 6 lowers that to 1, so 9 is
                // shown. Without counting, the sheet's own check quantity is shown.
                if (totalCounts != null)
                    item.setActCheckQuantity(item.BookQuantity - totalCounts.get(item.getProduct()));
                holder.setText(R.id.tv_ScanQuantity, item.getActCheckQuantity());
            }
        };
        lv_delivery.setAdapter(checkDetailAdapter);

    }

    @Override
    protected void findViews() {
        et_Code = getView(R.id.et_Code);
        pslv_codes = getView(R.id.pslv_codes);
        tv_Count = getView(R.id.tv_Count);
        lv_delivery = getView(R.id.lv_delivery);
    }

    @Override
    protected void setViews() {
        TextView txtTitle = getView(R.id.txtTitle);
        txtTitle.setText("扫码");
        findViewById(R.id.navBack).setOnClickListener(this);

        TextView funBtn = getView(R.id.funBtn);
        funBtn.setText("查询盘点结果");
        findViewById(R.id.rbt_1).setOnClickListener(this);
        findViewById(R.id.rbt_2).setOnClickListener(this);
        findViewById(R.id.funBtn).setOnClickListener(this);
        findViewById(R.id.bt_Reset).setOnClickListener(this);
        findViewById(R.id.bt_Add).setOnClickListener(this);
        findViewById(R.id.bt_Scan).setOnClickListener(this);
        findViewById(R.id.bt_Upload).setOnClickListener(this);

        // Typed or inserted text is handled by mTextWatcher once a newline arrives.
        et_Code.addTextChangedListener(mTextWatcher);
        et_Code.requestFocus();
        // Configure the hardware scanner if one is present
        iScanInterface scanInterface = MCApplication.getInstance().getScanInterface();
        if (scanInterface != null) {
            scanInterface.a(0);
            scanInterface.c(true);
            scanInterface.b(false);
            scanInterface.d("&");
        }
        // Hardware scan results arrive in onScanResultReceived until onDestroy clears the
        // listener.
        MCApplication.getInstance().setScanListener(this, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_QRCODE && resultCode == RESULT_OK) {// 扫描出的二维码
            // Each result is normalised in place. Rejected codes, codes already listed and 15-digit
            // box codes are removed, and i is moved back so the next entry is not skipped. What
            // remains is only new piece codes, which are sent for one product lookup in a batch
            // when totalCounts is set.
            ArrayList<String> result = data.getStringArrayListExtra("results");
            for (int i = 0; i < result.size(); i++) {
                String prodCode = result.get(i);
                // Only the text after the first '=' is kept; for 'a=b=c' that is 'b'.
                if (prodCode.contains("=")) {
                    String[] cs = prodCode.split("=", -1);
                    prodCode = cs[1];
                }
                prodCode = regular(prodCode, false);
                // The raw entry is removed first; only a new piece code is put back at the same
                // index.
                result.remove(i);
                if (prodCode.length() != 0) {
                    // List size before the add; growth shows AddCode accepted the code right away
                    // instead of rejecting it.
                    int listed = putINCodes.size();
                    AddCode(prodCode, true, false, "scan", false);
                    // A 15-digit code is never put back: with counting it gets its own batch
                    // query, and without counting nothing is looked up.
                    if (prodCode.length() != 15 && putINCodes.size() > listed) {
                        result.add(i, prodCode);
                    } else {
                        i--;
                    }
                } else {
                    i--;
                }
            }
            // Without counting the list is only refreshed.
            if (totalCounts != null)
                presenter.findProductsByPieceCode(result);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // An empty list also clears the stored copy, so the next visit starts empty.
        if (putINCodes.size() == 0) {
            util.clearCodes(checkInventory.getID());
            finish();
        } else {
            MessageTools.showChoiceDialog(this, "您还有" + putINCodes.size() + "个追溯码未上传,是否保存？", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Saved codes are restored by beforeSetViews on the next visit to this sheet.
                    util.saveCodes(checkInventory.getID(), putINCodes2Strings());
                    finish();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    util.clearCodes(checkInventory.getID());
                    finish();
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        Intent intent;
        switch (view.getId()) {
            case R.id.bt_Add:
                // Manual entry uses source 'input' and the warning tone. The field is left as is
                // when regular rejects the code.
                String code = et_Code.getText().toString();
                if(code.contains("="))
                {
                    String[] cs=code.split("=", -1);
                    code=cs[1];
                }
                code = regular(code, false);
                if (code.length() == 0) {
                    return;
                }
                AddCode(code, "input", false);
                adapter.notifyDataSetChanged();
                et_Code.setText("");
                break;
            case R.id.bt_Reset:
                // Resets only the on-screen counters; listed codes and totalCounts are unchanged.
                countT = 0;
                countP = 0;
                setCountText();
                break;
            case R.id.bt_Scan:
                // Opens the camera scan screen; its results come back through onActivityResult
                // with REQUEST_QRCODE.
                intent = new Intent(ScanCheckCodesActivity.this, ScanByHmsActivity.class);
                intent.putExtra("size", 6);
                intent.putExtra("SupplierDMSID", getIntent().getStringExtra("DMSID"));
                intent.putExtra("ClientDMSID", "");
                intent.putExtra("SheetCode", checkInventory.getSheetCode());
                intent.putExtra("Classify", 0);
                intent.putExtra("Source", 7);
                intent.putExtra("isCheckPhoto", true);
                startActivityForResult(intent, REQUEST_QRCODE);
                break;
            case R.id.bt_Upload:
                upload();
                break;
            case R.id.funBtn:
                Bundle bundle = new Bundle();
                bundle.putSerializable("CheckInventory", checkInventory);
                // Opens the check result screen for the same sheet.
                openActivity(VouchProgressActivity.class, bundle);
                break;
            case R.id.rbt_1:
                // The two radio buttons switch between the code list panel and the sheet detail
                // panel.
                findViewById(R.id.ll_codes).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_delivery).setVisibility(View.GONE);
                break;
            case R.id.rbt_2:
                findViewById(R.id.ll_codes).setVisibility(View.GONE);
                findViewById(R.id.ll_delivery).setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onScanResultReceived(String codeType, String code) {
        // Hardware scans pass isScan true. Failures then vibrate and play the failure sound, and
        // accepted codes play the success sound.
        if (code.contains("=")) {
            String[] cs = code.split("=", -1);
            code = cs[1];
        }
        code = regular(code, true);
        if (code.length() == 0) {
            return;
        }

        AddCode(code, "laser", true);
        adapter.notifyDataSetChanged();
        et_Code.setText("");
    }

    /**
     * A repeated code is not added again. Confirming the dialog gives that code's quantity back
     * through increaseCount and removes the entry. isScan picks the feedback: vibrate plus
     * failure sound, or the warning tone.
     */
    private void AddCode(String code, boolean save, boolean queryProduct, String source, boolean isScan) {
        // Empty codes and codes containing a comma are rejected with feedback before the duplicate
        // check.
        if (code.equals("")
                || (code.contains(","))) {
            showError("请确保追溯码长度，格式，是否包含逗号");
            if (isScan) {
                scanFailed();
            } else {
                playSound();
            }
            return;
        }
        // Duplicates are matched on ProductCode alone, whatever the source of either entry.
        for (final PutINCode existing : putINCodes) {
            if (existing.ProductCode.equals(code)) {
                MessageTools.showConfirmDialog(this, "是否删除?\n" + code, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Two dialogs can be open for the same entry; the contains check stops a
                        // second confirm from giving its quantity back twice.
                        if (putINCodes.contains(existing))
                            increaseCount(existing);
                        putINCodes.remove(existing);
                        adapter.notifyDataSetChanged();
                    }
                });
                if (isScan) {
                    scanFailed();
                } else {
                    playSound();
                }
                return;
            }
        }
        decreaseCount(code, save, queryProduct, source, isScan);
    }

    /**
     * Shorthand for new entries: saved to storage and looked up for a product.
     */
    private void AddCode(String code, String source, boolean isScan) {
        AddCode(code, true, true, source, isScan);
    }

    /**
     * Builds the entry with factor 1 and resolves its product before processCode lists it.
     */
    private void decreaseCount(String code, boolean save, boolean queryProduct, String source, boolean isScan) {
        final PutINCode item = new PutINCode();
        item.ProductCode = code;
        item.ConvertFactor = 1;
        item.source = source;
        if (totalCounts == null) {
            // Without counting, box codes carry factor 0 and are listed at once.
            if (code.length() == 15) {
                item.ConvertFactor = 0;
            }
            processCode(item, code, save, queryProduct, isScan);
            return;
        }
        // 15位码：查询其批次以确定对应产品
        if (code.length() == 15) {
            // Each batch query gets a fresh sequence number, two above the previous one, which
            // also keys productBatchMap.
            cSequence += 2;
            productBatchMap.put(cSequence, code);
            new TWServiceImpl(new ServiceCallback() {
                @Override
                public void onFailure(int sequence, int resultCode, String message) {
                    showError(message);
                }

                @Override
                public void onSuccess(int sequence, WSIResultPack obj) {
                    // The reply is matched to a sheet line by comparing its getProdZsdm value with
                    // each line's factory code; the first matching line wins.
                    ProductBatch productBatch = new Gson().fromJson(obj.getResult(), ProductBatch.class);
                    int span = checkInventory.getItems().size();
                    for (int i = 0; i < span; i++) {
                        item.FactoryCode = checkInventory.getItems().get(i).getFactoryCode();
                        if (productBatch.getProdZsdm().equals(item.FactoryCode)) {
                            item.ConvertFactor = checkInventory.getItems().get(i).getConvertFactor();
                            item.Product = checkInventory.getItems().get(i).getProduct();
                            item.ProductName = checkInventory.getItems().get(i).getProductName() + "1 * " + item.ConvertFactor;
                            // The box removes a whole factor from remaining. Example: 5 remaining
                            // with factor 6 gives -1, so a surplus shows as a check quantity above
                            // the book quantity.
                            int count = totalCounts.get(item.Product) - item.ConvertFactor;
                            totalCounts.append(item.Product, count);
                            if (checkDetailAdapter != null) {
                                checkDetailAdapter.notifyDataSetChanged();
                            }
                            // The entry is listed only after a match, so an unmatched box code, or
                            // one whose query fails, never enters the list.
                            processCode(item, productBatchMap.get(sequence), save, queryProduct, isScan);
                            adapter.notifyDataSetChanged();
                            break;
                        } else {
                            // The error is raised once, after the last line has failed to match.
                            if (i == span - 1) {
                                if (isScan) {
                                    scanFailed();
                                } else {
                                    playSound();
                                }
                                showError("箱码没有此单产品！");
                            }
                        }
                    }
                }
            }).QueryProductBatchByCode(cSequence, code);
        } else {
            processCode(item, code, save, queryProduct, isScan);
        }
    }

    private void processCode(PutINCode item, String code, boolean save, boolean queryProduct, boolean isScan) {
        if (item == null) {
            return;
        }
        putINCodes.add(item);
        if (isScan) {
            scanSuccess();
        }
        // Entries whose Product is still 0 get a single-code lookup while counting is on; the
        // reply lands in onReceiveProducts.
        if (queryProduct && item.Product == 0 && totalCounts != null) {
            ArrayList<String> codes = new ArrayList<>();
            codes.add(code);
            presenter.findProductsByPieceCode(codes);
        }

        // Each saved add rewrites the whole stored list for the sheet.
        if (save) {
            util.saveCodes(checkInventory.getID(), putINCodes2Strings());
            et_Code.requestFocus();
        }

        // Length 15 counts as a box; every other accepted length counts as a piece.
        if (item.ProductCode.length() == 15) {
            countT += 1;
        } else {
            countP += 1;
        }
        setCountText();
    }

    /**
     * Gives an entry's quantity back: remaining rises by ConvertFactor, so 2 remaining plus factor
     * 6 becomes 8. Entries with Product 0 were never subtracted and are skipped.
     */
    private void increaseCount(PutINCode code) {
        if (totalCounts == null || code.Product == 0) {
            return;
        }
        totalCounts.append(code.Product, totalCounts.get(code.Product) + code
                .ConvertFactor);
        checkDetailAdapter.notifyDataSetChanged();
    }

    /**
     * Accepted forms: 17 characters ending in '01' become the first 15; any 14-character code
     * passes as is; 25 characters with the fixed 11-character prefix become the last 14. Anything
     * else is rejected with feedback and returns an empty string, including a bare 15-character
     * code.
     */
    private String regular(String code, boolean isScan) {
        if (code.contains("-")) {
            String[] parts = code.split("-", -1);
            // For 'X-12345678' the part after the first '-' has 8 characters, so only 'X' is kept;
            // any other suffix length leaves the code whole.
            if (parts[1].length() == 8) {
                code = parts[0];
            }
        }
        if (code.length() == 17 && code.substring(15).equals("01"))
        //17位：15位追溯码加01
        {
            return code.substring(0, 15);
        } else if (code.length() == 14)
        {
            return code;
        } else if (code.length() == 25 && code.substring(0, 11).equals("86.1000.11/"))
        {
            return code.substring(11);
        }
        showError(code + "不属于箱码或追溯码！");
        if (isScan) {
            scanFailed();
        } else {
            playSound();
        }
        return "";
    }

    private void setCountText() {
        // Shows boxes and pieces from countT and countP.
        tv_Count.setText("已扫： " + countT + " 箱 " + countP + " 个");
    }

    private void upload() {
        if (putINCodes.size() == 0) {
            showError("请先添加追溯码！");
            return;
        }
        // The list is sent as code|source strings with the sheet ID and Action; onUpload clears
        // the list afterwards.
        presenter.uploadCodes(checkInventory.getID(), putINCodes2Strings(), Action);
    }

    /**
     * 播放提示音
     */
    private void playSound() {
        // 播放提示音
        try {
            if (mediaPlayer == null)
                mediaPlayer = MediaPlayer.create(this, R.raw.waning);
            // stop then prepare returns the player to the prepared state, so the tone restarts
            // from the beginning on each call; errors are only logged.
            mediaPlayer.stop();
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void scanSuccess() {
        // Both players are created in beforeSetViews and released in onDestroy.
        successMediaPlayer.start();
    }

    private void scanFailed() {
        goVibrator();
        errorMediaPlayer.start();
    }

    private void goVibrator() {
        if (vibrator != null) {
            // Vibrates for 500 ms when the vibrator service was obtained.
            vibrator.vibrate(500L);
        }

    }

    @Override
    protected void onDestroy() {
        // Each player is released and nulled.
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
        // Pairs with setScanListener in setViews, so hardware scans stop reaching this screen.
        MCApplication.getInstance().clearScanListener();

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Volumes are raised while the screen is in front and restored in onPause, so the two
        // pairs of calls must stay matched.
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
    public void onUpload(int count, ArrayList<String> keys) {
        // Only the in-memory list is cleared here. Stored codes stay until the discard choice, or
        // a back press with an empty list, clears them.
        AlertDialog.Builder alb = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        alb.setTitle("上传完成");
        alb.setMessage("盘点处理中！\n 稍候可以【盘点结果】中查看盘点处理结果\n");
        alb.show();
        putINCodes.clear();
        adapter.notifyDataSetChanged();
    }

    private ArrayList<String> putINCodes2Strings() {
        ArrayList<String> codes = new ArrayList<>();
        for (PutINCode putINCode : putINCodes) {
            // Sources other than input, scan or laser are stored as '-'; beforeSetViews reads the
            // value back by splitting on '|'.
            codes.add(putINCode.ProductCode + "|" + ("input".equals(putINCode.source) ? "input" : "scan".equals(putINCode.source) ? "scan" : "laser".equals(putINCode.source) ?
                    "laser" : "-"));
        }
        return codes;
    }

    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Records the time only when the field holds exactly one character, as happens when
            // the first key is typed.
            if (s.length() == 1) {
                lastTime = System.currentTimeMillis();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            String content = s.toString();
            String prodCode;
            // Nothing happens until a newline arrives; until then the text accumulates.
            if (content.contains("\n")) {
                String[] tChar = {"\n"};
                for (String c1 : tChar) {
                    content = content.replaceAll(c1, "");
                }
                if (content.contains("=")) {
                    String[] cs = content.split("=", -1);
                    content = cs[1];
                }
                prodCode = regular(content, false);
                if (prodCode.length() == 0) {
                    // 说明正则处理失败
                    lastTime = 0;
                    et_Code.setText("");
                    return;
                }
                // lastTime stays 0 unless the first character arrived alone, so text inserted in
                // one change makes the difference the whole clock value and counts as laser. A
                // typed entry finished within an hour counts as input.
                if ((System.currentTimeMillis() - lastTime) > 60 * 60 * 1000) {
                    // 超过一个小时，视为激光扫码
                    AddCode(prodCode, "laser", false);
                } else {
                    // 否则视为手动输入
                    AddCode(prodCode, "input", false);
                }
                adapter.notifyDataSetChanged();
                lastTime = 0;
                // Clearing the field runs the watcher again with empty text, which has no newline
                // and does nothing.
                et_Code.setText("");
            }
        }
    };

    /**
     * Next batch query sequence, also the key into productBatchMap.
     */
    private int cSequence = 311;

    @Override
    public void onReceiveProducts(ArrayList<String> productCodes, ArrayList<Integer> products) {
        for (PutINCode putINCode : putINCodes) {
            for (int i = 0; i < productCodes.size(); i++) {
                if (productCodes.get(i).equals(putINCode.ProductCode)) {
                    if (products.size() <= i) {
                        putINCode.Product = -1;
                        break;
                    }
                    putINCode.Product = products.get(i);
                    if (putINCode.Product <= 0) {
                        putINCode.Product = -1;
                        break;
                    }
                    // totalCounts is non-null here because lookups are only requested while
                    // counting is on.
                    if (totalCounts.get(putINCode.Product, -100) != -100) {
                        totalCounts.append(putINCode.Product, totalCounts.get(putINCode.Product) - 1);
                        checkDetailAdapter.notifyDataSetChanged();
                    } else {
                        putINCode.Product = -1000;
                        break;
                    }
                    break;
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void initCount() {
        // Counting is on only when the sheet's remark differs from one fixed value and the sheet
        // has at least one item.
        if (checkInventory != null && !"扫码补盘".equals(checkInventory.getRemark()) && checkInventory.getItems() != null && checkInventory
                .getItems().size() > 0) {
            totalCounts = new SparseIntArray();
            for (CheckInventoryDetail item : checkInventory.getItems()) {
                // Remaining is book minus already checked, e.g. 12 - 5 = 7. append replaces the
                // value of a key already present, so if two lines share a product the later line
                // wins.
                totalCounts.append(item.getProduct(), item.BookQuantity - item.ActCheckQuantity);
            }
        }
    }
}
