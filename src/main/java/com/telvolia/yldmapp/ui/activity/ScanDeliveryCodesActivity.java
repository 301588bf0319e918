/*
 * Collects traceability codes for one delivery from text typed or entered into the input field,
 * the camera scan screen and a hardware scanner callback, normalizes each with regular, and keeps
 * them in putINCodes until upload through ProductPresenter. When the delivery has item quantities,
 * totalCounts holds the remaining quantity per product. Box codes (15 characters) are resolved by
 * a batch query and subtract their convert factor at once. Piece codes subtract 1 when
 * onReceiveProducts maps them to a product, and increaseCount gives quantity back on removal. The
 * list is cached per delivery ID through util and reloaded in beforeSetViews, which binds adapters
 * to the views findViews looks up.
 */
package com.telvolia.yldmapp.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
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
import com.telvolia.yldmapp.contract.view.ScanResultView;
import com.telvolia.yldmapp.contract.view.UploadProductView;
import com.telvolia.yldmapp.common.AudioManagerTools;
import com.telvolia.yldmapp.model.entity.Delivery;
import com.telvolia.yldmapp.model.entity.DeliveryDetail;
import com.telvolia.yldmapp.model.entity.ProductBatch;
import com.telvolia.yldmapp.model.entity.PutINCode;
import com.telvolia.yldmapp.model.impl.TWServiceImpl;
import com.telvolia.yldmapp.presenter.ProductPresenter;
import com.telvolia.yldmapp.presenter.ServiceCallback;
import com.telvolia.yldmapp.ui.common.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements both view interfaces so that presenter and scanner results come back here as
 * onUpload, onReceiveProducts and onScanResultReceived.
 */
public class ScanDeliveryCodesActivity extends BaseActivity implements UploadProductView, ScanResultView {
    /**
     * Request code that onActivityResult checks before it reads the camera scan results.
     */
    private static final int REQUEST_QRCODE = 1;
    private EditText et_Code;
    private PullableSlideListView pslv_codes;
    private TextView tv_Count;
    private AudioManagerTools audioManagerTools;
    private MediaPlayer mediaPlayer;
    private MediaPlayer successMediaPlayer;
    private MediaPlayer errorMediaPlayer;
    private PutInCodeAdapter adapter;
    private ProductPresenter presenter;
    private Delivery delivery;
    /**
     * Source comes from the launching intent and is passed on to the scan screen; Action, also
     * from the intent, is sent with every upload.
     */
    private int Source = 0;
    private String Action = "";
    private Vibrator vibrator;

    /**
     * Failure feedback for hardware-scanner input: a 500 ms vibration when a vibrator exists, plus
     * the failure sound. Other input uses playSound instead.
     */
    private void scanFailed() {
        goVibrator();
        errorMediaPlayer.start();
    }

    private void scanSuccess() {
        successMediaPlayer.start();
    }

    private void goVibrator() {
        if (vibrator != null)
            vibrator.vibrate(500);
    }

    /**
     * Time at which the input field first held a single character; afterTextChanged compares
     * against it and resets it to 0 after each entry.
     */
    private long lastTime = 0;
    /**
     * Keyed by the sequence number of each box-code batch query, holding the code that was sent;
     * it is only written in this class.
     */
    private Map<Integer, String> productBatchMap = new ArrayMap<>();//存产品批号查询时的CSequence
    private ArrayList<PutINCode> putINCodes;
    /**
     * Piece and box counters for the header text; only bt_Reset zeroes them, and removing or
     * uploading codes leaves them as they are.
     */
    private int countP;
    private int countT;

    private CommonAdapter deliveryDetailAdapter;
    private ListView lv_delivery;

    /**
     * Remaining quantity per product ID; null means no limits, so no limit checks and no product
     * lookups are made.
     */
    private SparseIntArray totalCounts;
    /**
     * Grows by 2 before each box-code query, so the first query uses 1113 and the next uses 1115.
     */
    private int cSequence = 1111;

    /**
     * Built only when the delivery's IsShortcut is "0" and it has items. An item delivering 20
     * with 5 already scanned starts at 15, and a later item with the same product replaces the
     * earlier entry.
     */
    private void initCount() {
        if (delivery != null) {
            if ("0".equals(delivery.getIsShortcut())) {
                if (delivery.getItems() != null && delivery.getItems().size() > 0) {
                    totalCounts = new SparseIntArray();
                    for (DeliveryDetail item : delivery.getItems()) {
                        totalCounts.append(item.getProduct(), item.DeliveryQuantity - item.ScanQuantity);
                    }
                }
            }

        }
    }

    /**
     * Gives a removed code's quantity back to its product. Codes whose Product is still 0, or -1 /
     * -1000 after a failed lookup, were never counted against totalCounts, so they return nothing.
     */
    private void increaseCount(PutINCode code) {
        if (totalCounts == null)
            return;
        int product = code.Product;
        if (product <= 0)
            return;
        // append on an existing key replaces the value: 3 remaining plus a returned box of 12
        // gives 15.
        totalCounts.append(product, totalCounts.get(product) + code.ConvertFactor);
        deliveryDetailAdapter.notifyDataSetChanged();
    }

    /**
     * Creates the warning player on first use. stop followed by prepare rewinds it, so repeated
     * calls replay from the start; any exception is only printed.
     */
    private void playSound() {
        try {
            if (mediaPlayer == null) {
                mediaPlayer = MediaPlayer.create(this, R.raw.waning);
            }
            mediaPlayer.stop();
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        String text;
        switch (v.getId()) {
            case R.id.bt_Add:
                text = et_Code.getText().toString();
                // Only the part between the first '=' and any second '=' is kept, so "x=CODE"
                // yields "CODE".
                if (text.contains("=")) {
                    text = text.split("=", -1)[1];
                }
                text = regular(text, false);
                // regular has already signalled the reject when it returns an empty string.
                if (text.length() == 0)
                    return;
                AddCode(text, SOURCE_Input, false);
                adapter.notifyDataSetChanged();
                et_Code.setText("");
                break;
            case R.id.bt_Reset:
                // Zeroes only the displayed counters; the code list and totalCounts stay as they
                // are.
                countT = 0;
                countP = 0;
                setCountText();
                break;
            case R.id.bt_Scan:
                Intent intent = new Intent();
                String classify = getIntent().getStringExtra("Classify");
                // isCheckPhoto is set unless the launching intent's Classify is "IN"; the scanned
                // codes come back in onActivityResult.
                if (!"IN".equals(classify)) {
                    intent.putExtra("isCheckPhoto", true);
                }
                intent.setClass(this, ScanByHmsActivity.class);
                intent.putExtra("size", 6);
                intent.putExtra("SupplierDMSID", delivery.getSupplierDMSID());
                intent.putExtra("ClientDMSID", delivery.getClientDMSID());
                intent.putExtra("SheetCode", delivery.getSheetCode());
                intent.putExtra("Classify", delivery.getClassify());
                intent.putExtra("Source", Source);
                //扫码
                startActivityForResult(intent, REQUEST_QRCODE);
                break;
            case R.id.bt_Upload:
                upload();
                break;
            case R.id.rbt_1:
                findViewById(R.id.ll_codes).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_delivery).setVisibility(View.GONE);
                break;
            case R.id.rbt_2:
                findViewById(R.id.ll_codes).setVisibility(View.GONE);
                findViewById(R.id.ll_delivery).setVisibility(View.VISIBLE);
                break;
        }
    }

    private void upload() {
        // An empty list is rejected before any request; the server's answer arrives in onUpload.
        if (putINCodes.size() == 0) {
            showError("请先添加追溯码！");
            return;
        }

        presenter.uploadCodes(delivery.getID(), putINCodes2Strings(), Action);
    }

    private ArrayList<String> putINCodes2Strings() {
        String tag;
        ArrayList<String> strings = new ArrayList<>();
        for (PutINCode code : putINCodes) {
            // Each entry becomes "code|source", with "-" when the source is none of the three
            // known values; beforeSetViews splits these back on "|".
            tag = "-";
            if (SOURCE_Input.equals(code.source))
                tag = SOURCE_Input;
            else if (SOURCE_Scan.equals(code.source))
                tag = SOURCE_Scan;
            else if (SOURCE_Laser.equals(code.source))
                tag = SOURCE_Laser;
            strings.add(code.ProductCode + "|" + tag);
        }
        return strings;
    }

    /**
     * 追溯码格式校验
     */
    private String regular(String code, boolean isScan) {
        // A suffix of exactly 8 characters after the first '-' is dropped, so "ABC-12345678"
        // becomes "ABC", while "ABC-123" is left whole.
        if (code.contains("-")) {
            String[] split = code.split("-", -1);
            if (split[1].length() == 8) {
                code = split[0];
            }
        }
        // Accepted results are 15 or 14 characters long. A 17-character code ending in "01" loses
        // those two digits and becomes a 15-character box code. A 14-character code passes
        // unchanged, and a 25-character code with the 11-character prefix becomes its last 14
        // characters.
        if (code.length() == 17 && code.substring(15).equals("01")) {
            return code.substring(0, 15);
        } else if (code.length() == 14) {
            return code;
        } else if (code.length() == 25 && code.substring(0, 11).equals("86.1000.11/")) {
            return code.substring(11);
        } else {
            showError(code + "不属于箱码或追溯码！");
            if (isScan)
                scanFailed();
            else
                playSound();
            return "";
        }
    }

    private void setCountText() {
        tv_Count.setText("已扫： " + countT + " 箱 " + countP + " 个");
    }

    private static final String SOURCE_Input = "input";
    private static final String SOURCE_Scan = "scan";
    private static final String SOURCE_Laser = "laser";

    /**
     * Default path: the code is saved to the cache and, when needed, sent for a product lookup.
     */
    private void AddCode(String code, String source, boolean isScan) {
        AddCode(code, true, true, source, isScan);
    }

    /**
     * 增加条码
     *
     * @param code         追溯码
     * @param save         是否保存到缓存文件中
     * @param queryProduct 是否对齐进行码对应产品查询
     * @param source       来源（扫码，录入，激光扫码）
     * @param isScan       是否扫码枪扫码
     */
    private void AddCode(String code, boolean save, boolean queryProduct, String source, boolean isScan) {
        // Commas are rejected, and the empty string is checked here as well as in regular.
        if (code.equals("") || code.contains(",")) {
            showError("请确保追溯码长度，格式，是否包含逗号");
            if (isScan)
                scanFailed();
            else
                playSound();
            return;
        }

        // A code already in the list is not added again. Entering it again offers to delete the
        // existing entry, and the reject signal plays whether or not the user confirms.
        for (final PutINCode pc : putINCodes) {
            if (pc.ProductCode.equals(code)) {
                MessageTools.showConfirmDialog(this, "是否删除?\n" + code, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Quantity is given back before the entry leaves the list, so the delivery
                        // view shows the restored remainder.
                        increaseCount(pc);
                        putINCodes.remove(pc);
                        adapter.notifyDataSetChanged();
                    }
                });
                if (isScan) {
                    scanFailed();
                } else
                    playSound();
                return;
            }
        }

        decreaseCount(code, save, queryProduct, source, isScan);
    }

    /**
     * Builds the entry and applies the quantity limits before handing it to processCode.
     */
    private void decreaseCount(String code, boolean save, boolean queryProduct, String source, boolean isScan) {
        PutINCode putINCode = new PutINCode();
        putINCode.ProductCode = code;
        putINCode.ConvertFactor = 1;
        putINCode.source = source;

        // Without limits a box code gets ConvertFactor 0 and a piece code keeps 1; processCode
        // then skips the product lookup.
        if (totalCounts == null) {
            if (code.length() == 15)
                putINCode.ConvertFactor = 0;
            processCode(putINCode, code, save, queryProduct, isScan);
            return;
        }

        // The code goes on if any product still has quantity left; this check does not look at
        // which product the code belongs to.
        boolean hasRight = false;
        for (int i = 0; i < totalCounts.size(); i++) {
            if (totalCounts.valueAt(i) > 0) {
                hasRight = true;
                break;
            }
        }
        if (!hasRight) {//已扫数量达到上限，应立即返回
            if (isScan)
                scanFailed();
            else
                playSound();
            MessageTools.showMessage(this, "当前单据扫码数量已满!");
            return;
        }
        // Piece codes are added at once and counted later, when onReceiveProducts resolves their
        // product.
        if (code.length() != 15) {
            processCode(putINCode, code, save, queryProduct, isScan);
        } else {
            productBatchMap.put(cSequence += 2, code);
            new TWServiceImpl(new ServiceCallback() {
                @Override
                public void onSuccess(int CSequence, WSIResultPack resultPack) {
                    // Parses the query result into ProductBatch and compares getProdZsdm with each
                    // item's factory code; the first match is used.
                    ProductBatch batch = new Gson().fromJson(resultPack.getResult(), ProductBatch.class);
                    int size = delivery.getItems().size();
                    for (int i = 0; i < size; i++) {
                        putINCode.FactoryCode = delivery.getItems().get(i).getFactoryCode();
                        if (batch.getProdZsdm().equals(putINCode.FactoryCode)) {
                            putINCode.ConvertFactor = delivery.getItems().get(i).getConvertFactor();
                            putINCode.Product = delivery.getItems().get(i).getProduct();
                            putINCode.ProductName = delivery.getItems().get(i).getProductName() + "1 * " + putINCode.ConvertFactor;

                            // A box of 12 against 10 remaining gives -2, so it is refused; against
                            // 24 remaining it leaves 12.
                            int remainCount = totalCounts.get(putINCode.Product) - putINCode.ConvertFactor;
                            if (remainCount < 0) {
                                if (isScan)
                                    scanFailed();
                                else
                                    playSound();
                                MessageTools.showMessage(ScanDeliveryCodesActivity.this, "此箱数量过多!");
                                return;
                            }
                            totalCounts.append(putINCode.Product, remainCount);
                            if (deliveryDetailAdapter != null)
                                deliveryDetailAdapter.notifyDataSetChanged();


                            // The box enters the list only from this callback, after it has
                            // matched an item and fit the remaining quantity.
                            processCode(putINCode, code, save, queryProduct, isScan);

                            ScanDeliveryCodesActivity.this.adapter.notifyDataSetChanged();
                            break;
                        } else if (i == size - 1) {
                            if (isScan)
                                scanFailed();
                            else
                                playSound();
                            showError("箱码没有此单产品！");
                        }
                    }
                }

                @Override
                public void onFailure(int CSequence, int code, String message) {
                    // On failure only the message is shown, and the code is not added.
                    showError(message);
                }
            }).QueryProductBatchByCode(cSequence, code);
        }


    }

    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // The first character of a new entry stamps the time.
            if (charSequence.length() == 1)
                lastTime = System.currentTimeMillis();
        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            // A newline ends an entry.
            if (text.contains("\n")) {
                text = text.replaceAll("\n", "");
                if (text.contains("=")) {
                    text = text.split("=", -1)[1];
                }
                text = regular(text, false);
                if (text.length() == 0) {//不属于箱码或追溯码
                    lastTime = 0;
                    et_Code.setText("");
                    return;
                }
                // Text that arrives all at once never has length 1, so lastTime stays 0 and the
                // gap exceeds one hour, which records the source as laser. Text typed character by
                // character within an hour is recorded as input.
                if ((System.currentTimeMillis() - lastTime) > 3600000) {//扫码
                    AddCode(text, SOURCE_Laser, false);
                } else {//输入
                    AddCode(text, SOURCE_Input, false);
                }
                ScanDeliveryCodesActivity.this.adapter.notifyDataSetChanged();
                lastTime = 0;
                et_Code.setText("");
            }
        }
    };

    /**
     * Final step for every accepted code: feedback, list insert, optional lookup, cache write and
     * counter update.
     */
    private void processCode(final PutINCode putINCode, String code, boolean save, boolean queryProduct, boolean isScan) {
        if (putINCode == null)
            return;
        if (isScan)
            scanSuccess();
        putINCodes.add(putINCode);

        // Only codes with no product yet get a single lookup, and only when limits exist; box
        // codes resolved by their batch query already carry a product.
        if (queryProduct && putINCode.Product == 0 && totalCounts != null) {
            ArrayList<String> strings = new ArrayList<>();
            strings.add(code);
            presenter.findProductsByPieceCode(strings);
        }

        // The whole list is rewritten to the cache on each save.
        if (save) {
            util.saveCodes(delivery.getID(), putINCodes2Strings());
            et_Code.requestFocus();
        }

        // The 15-character length that marks a box code counts toward countT, and every other
        // length counts toward countP.
        if (putINCode.ProductCode.length() == 15) {
            countT++;
        } else {
            countP++;
        }
        setCountText();
    }

    @Override
    public void onScanResultReceived(String type, String code) {
        // Hardware scanner input passes isScan true, so rejects vibrate and successes play the
        // scan sound.
        if (code.contains("=")) {
            code = code.split("=", -1)[1];
        }
        code = regular(code, true);
        if (code.length() == 0) {
            return;
        }
        AddCode(code, SOURCE_Laser, true);
        adapter.notifyDataSetInvalidated();
        et_Code.setText("");
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_uploadcodes;
    }

    @Override
    protected void beforeSetViews() {
        // Players and the vibrator are created before any code can be added, since cached codes
        // are replayed below.
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        successMediaPlayer = MediaPlayer.create(this, R.raw.scan);
        errorMediaPlayer = MediaPlayer.create(this, R.raw.scan_failed);

        presenter = new ProductPresenter(this);
        delivery = (Delivery) getIntent().getSerializableExtra("Delivery");
        Source = getIntent().getIntExtra("Source", 0);
        Action = getIntent().getStringExtra("Action");

        if (delivery == null || Action == null || Action.trim().equals("")) {
            showError("数据错误，请重试！");
            finish();
        }

        audioManagerTools = new AudioManagerTools(this);

        // Limits must exist before the reload, so that replayed codes are checked and subtracted
        // against them.
        initCount();

        putINCodes = new ArrayList<>();
        // Cached entries are re-added with save and queryProduct off, so reloading neither
        // rewrites the cache nor sends single lookups. The piece codes are looked up together
        // after the loop, as in onActivityResult.
        ArrayList<String> cachedCodes = (ArrayList<String>) util.loadCodes(delivery.getID());

        if (cachedCodes != null && cachedCodes.size() > 0) {
            String[] split;
            for (int i = 0; i < cachedCodes.size(); i++) {
                // Each entry has the "code|source" form written by putINCodes2Strings; the first
                // part is the code and the second its source.
                split = cachedCodes.get(i).split("\\|");
                AddCode(split[0], false, false, split[1], false);
                // Box codes are dropped from the batch because decreaseCount already started their
                // own query.
                if (split[0].length() == 15) {
                    cachedCodes.remove(i--);
                } else {
                    cachedCodes.set(i, split[0]);
                }
            }
            if (totalCounts != null)
                presenter.findProductsByPieceCode(cachedCodes);
        }

        // The converter gives a code's quantity back through increaseCount; the adapter decides
        // when to call it.
        adapter = new PutInCodeAdapter(this, R.layout.activity_uploadcodes_item, R.layout.slideview_delete,
                putINCodes, new Converter<Void, PutINCode>() {
            @Override
            public Void convert(PutINCode source) {
                increaseCount(source);
                return null;
            }
        });
        pslv_codes.setAdapter(adapter);

        deliveryDetailAdapter = new CommonAdapter<DeliveryDetail>(this, R.layout.activity_scan_detail_item, delivery.getItems()) {
            @Override
            protected void convert(ListViewHolder viewHolder, DeliveryDetail item, int position) {
                viewHolder.setText(R.id.tv_ProductName, item.getProductName());
                viewHolder.setText(R.id.tv_DeliveryQuantity, item.getDeliveryQuantity());
                if (totalCounts != null) {
                    // Scanned quantity is derived from the remainder: delivering 20 with 3 left
                    // shows 17.
                    item.setScanQuantity(item.DeliveryQuantity - totalCounts.get(item.getProduct()));
                    viewHolder.setText(R.id.tv_ScanQuantity, item.getScanQuantity());
                }
            }
        };
        lv_delivery.setAdapter(deliveryDetailAdapter);

    }

    @Override
    protected void findViews() {
        et_Code = getView(R.id.et_Code);
        pslv_codes = getView(R.id.pslv_codes);
        tv_Count = getView(R.id.tv_Count);
        lv_delivery = getView(R.id.lv_delivery);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_QRCODE && resultCode == RESULT_OK) {
            // The list is rewritten in place while it is walked. Every entry is removed. Invalid
            // codes and box codes stay removed, while normalized piece codes are put back at the
            // same index. What remains is then sent in a single product lookup, only when quantity
            // limits exist.
            final ArrayList<String> codes = data.getStringArrayListExtra("results");
            String code;
            for (int i = 0; i < codes.size(); i++) {
                code = codes.get(i);
                if (code.contains("=")) {
                    String[] split = code.split("=", -1);
                    code = split[1];
                }
                code = regular(code, false);

                // Each entry is removed first, then reinserted at the same index only when it is a
                // normalized piece code, so i stays valid.
                codes.remove(i);
                if (code.length() == 0) {
                    i--;
                    continue;
                }
                // The codes are saved, but queryProduct is off, so the piece codes are looked up
                // once after the loop.
                AddCode(code, true, false, SOURCE_Scan, false);
                if (code.length() == 15) {
                    i--;
                } else {
                    codes.add(i, code);
                }
            }
            if (totalCounts != null)
                presenter.findProductsByPieceCode(codes);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // With no codes the cache is cleared before leaving. Otherwise one choice saves the list
        // and the other clears the cache, and both finish.
        if (putINCodes.size() == 0) {
            util.clearCodes(delivery.getID());
            finish();
        } else {
            MessageTools.showChoiceDialog(this, "您还有" + putINCodes.size() + "个追溯码未上传,是否保存？",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            util.saveCodes(delivery.getID(), putINCodes2Strings());
                            finish();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            util.clearCodes(delivery.getID());
                            finish();
                        }
                    });
        }
    }

    @Override
    protected void setViews() {
        ((TextView) getView(R.id.txtTitle)).setText("扫码");

        findViewById(R.id.bt_Reset).setOnClickListener(this);
        findViewById(R.id.navBack).setOnClickListener(this);
        findViewById(R.id.rbt_1).setOnClickListener(this);
        findViewById(R.id.rbt_2).setOnClickListener(this);
        findViewById(R.id.bt_Add).setOnClickListener(this);
        findViewById(R.id.bt_Scan).setOnClickListener(this);
        findViewById(R.id.bt_Upload).setOnClickListener(this);
        et_Code.addTextChangedListener(mTextWatcher);
        et_Code.requestFocus();
        //扫码枪
        iScanInterface scanInterface = MCApplication.getInstance().getScanInterface();
        if (scanInterface != null) {
            scanInterface.a(0);
            scanInterface.c(true);
            scanInterface.b(false);
            scanInterface.d("&");
        }
        // Registers this activity to receive hardware scans in onScanResultReceived; onDestroy
        // clears the registration.
        MCApplication.getInstance().setScanListener(this, true);
    }


    @Override
    protected void onDestroy() {
        // The scan listener is cleared before the players are released and set to null.
        MCApplication.getInstance().clearScanListener();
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
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Volumes are raised while the screen is visible, and onPause restores them.
        audioManagerTools.setMusicVolumeMax();
        audioManagerTools.setNotificationVolumeMax();
    }

    @Override
    protected void onPause() {
        super.onPause();
        audioManagerTools.restoreMusicVolume();
        audioManagerTools.restoreNotificationVolume();
    }

    /**
     * Matches each lookup result to its code by index. A product of 0 or less, or a missing entry,
     * marks the code -1. A product not in totalCounts, detected with the -100 default, marks it
     * -1000. A known product subtracts 1 from that product's remaining count. Codes that already
     * have a product (or a failed lookup) are skipped, so a code sent again is counted once.
     */
    @Override
    public void onReceiveProducts(ArrayList<String> productCodes, ArrayList<Integer> products) {
        int i, product;
        for (PutINCode putINCode : putINCodes) {
            if (putINCode.Product != 0)
                continue;
            i = 0;
            for (; i < productCodes.size(); i++) {
                if (productCodes.get(i).equals(putINCode.ProductCode)) {
                    if (products.size() > i) {
                        // The lookup result is stored in Product before the checks: 0 becomes -1,
                        // and a product missing from totalCounts becomes -1000.
                        if ((product = putINCode.Product = products.get(i)) <= 0)
                            putINCode.Product = -1;
                        else if (totalCounts.get(product, -100) != -100) {
                            // A resolved piece code takes 1 from its product's remaining quantity.
                            totalCounts.append(putINCode.Product, totalCounts.get(putINCode.Product) - 1);
                            deliveryDetailAdapter.notifyDataSetChanged();
                        } else {
                            putINCode.Product = -1000;
                        }
                    } else
                        putINCode.Product = -1;
                    break;
                }
            }
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onUpload(int qty, ArrayList<String> uploadResult) {
        // Shows the upload outcome; qty is the count the server accepted.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        Map<String, String> item;
        List<Map<String, String>> list = new ArrayList<>();

        for (int i = 0; i < uploadResult.size(); i++) {
            item = new HashMap<>();
            String s = uploadResult.get(i);
            // Each result line is split on spaces: the first token is the code and the second the
            // result text.
            String[] split = s.split(" ");
            item.put("Sortid", "无");
            for (PutINCode pc : putINCodes) {
                if (pc.ProductCode.equals(split[0])) {
                    item.put("Sortid", pc.Sortid + "");
                    break;
                }
            }
            item.put("Code", split[0]);
            item.put("Result", split[1]);
            list.add(item);
        }

        // The list is cleared only after the Sortid lookups above; the field adapter is notified
        // here, before a local with the same name is declared.
        putINCodes.clear();
        adapter.notifyDataSetChanged();

        // With no per-code results only the uploaded count is shown; otherwise a list of Sortid,
        // code and result appears under that count.
        if (list.size() == 0) {
            builder.setMessage("成功上传" + qty + "个");
        } else {
            ListView listView = new ListView(this);
            listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            listView.setDivider(getResources().getDrawable(R.drawable.divider_listview));
            android.widget.ListAdapter adapter = new SimpleAdapter(this, list, R.layout.uploadcodes_batresult_item,
                    new String[]{"Sortid", "Code", "Result"}, new int[]{R.id.tv_sortid, R.id.tv_code,
                    R.id.tv_result});
            listView.setAdapter(adapter);
            builder.setTitle("成功上传" + qty + "个");
            builder.setView(listView);
        }
        builder.show();
    }
}
