package com.telvolia.yldmapp.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.telvolia.mcsappframework.dialog.DropDownDialog;
import com.telvolia.mcsappframework.pulltorefresh.view.PullableSlideListView;
import com.telvolia.mcsappframework.utils.Converter;
import com.telvolia.mcsappframework.utils.MessageTools;
import com.telvolia.yldmapp.R;
import com.telvolia.yldmapp.adapter.ExpressSaleOutAdapter;
import com.telvolia.yldmapp.component.LocationView;
import com.telvolia.yldmapp.contract.view.ProductView;
import com.telvolia.yldmapp.dialog.NumberPicDialog;
import com.telvolia.yldmapp.model.entity.Delivery;
import com.telvolia.yldmapp.model.entity.DeliveryDetail;
import com.telvolia.yldmapp.model.entity.Product;
import com.telvolia.yldmapp.presenter.SalesOutPresenter;
import com.telvolia.yldmapp.ui.common.BaseActivity;

import java.util.ArrayList;

/**
 * 非追溯产品快捷销售/退货
 */
public class ExpressSaleOutActivity extends BaseActivity implements ProductView {
    /**
     * Supplied by the caller as the "Delivery" extra. On confirm its item list is rebuilt from
     * products.
     */
    private Delivery delivery;
    private EditText et_Code;
    private SalesOutPresenter presenter;
    private PullableSlideListView pslv_codes;
    /**
     * Shared with the adapter. Every change to it must be followed by
     * adapter.notifyDataSetChanged() for the list to update.
     */
    private ArrayList<Product> products = new ArrayList<>();
    private ExpressSaleOutAdapter adapter;
    private final static int REQUEST_QRCODE = 0x01;
    private LocationView locationView;
    private NumberPicDialog numberPicDialog;
    /**
     * Stays null until the first location callback. Until then a sale is submitted with
     * coordinates 0, 0.
     */
    private AMapLocation location;

    @Override
    protected void beforeSetViews() {
        // Relies on findViews having already bound pslv_codes, which is used below.
        presenter = new SalesOutPresenter(this);
        delivery = (Delivery) getIntent().getSerializableExtra("Delivery");
        // Without a Delivery there is nothing to attach items to, so the screen closes.
        if (delivery == null) {
            showError("数据错误，请重试！");
            finish();
            return;
        }
        adapter = new ExpressSaleOutAdapter(this, R.layout.activity_uploadcodes_item, R.layout.slideview_delete, products);
        pslv_codes.setAdapter(adapter);
        pslv_codes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a row reopens the quantity picker for that product.
                showNumberPickDialog(products.get(position));
            }
        });

    }

    @Override
    protected void findViews() {
        et_Code = getView(R.id.et_Code);
        pslv_codes = getView(R.id.pslv_codes);
        locationView = getView(R.id.locationView);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each scanned result uses the same rule as manual entry. If it contains '=', only the
        // part after the first '=' is kept: "a=b" gives "b", "a=b=c" gives "b". "abc=" gives "",
        // which is skipped as blank.
        if (requestCode == REQUEST_QRCODE && resultCode == Activity.RESULT_OK) {
            ArrayList<String> results = data.getStringArrayListExtra("results");
            for (String code : results) {
                if (code.contains("=")) {
                    code = code.split("=", -1)[1];
                }
                if (code.trim().length() == 0) {
                    continue;
                }
                AddCode(code);
            }
            // A single refresh after the whole batch, because AddCode does not refresh the list
            // itself.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.bt_Add:

                String c = et_Code.getText().toString();
                if (c.contains("=")) {
                    c = c.split("=", -1)[1];
                }
                if (c.trim().length() == 0) {
                    return;
                }
                AddCode(c);
                adapter.notifyDataSetChanged();
                et_Code.setText("");

                break;
            case R.id.bt_Scan:
                Intent intent = new Intent(this, ScanByHmsActivity.class);
                intent.putExtra("size", 1);
                intent.putExtra("SupplierDMSID", delivery.getSupplierDMSID());
                intent.putExtra("ClientDMSID", delivery.getClientDMSID());
                intent.putExtra("SheetCode", delivery.getSheetCode());
                intent.putExtra("Classify", delivery.getClassify());
                // Source follows Classify: 1 gives 8, any other value gives 9.
                intent.putExtra("Source", delivery.getClassify() == 1 ? 8 : 9);

                startActivityForResult(intent, REQUEST_QRCODE);
                break;
            case R.id.bt_confirm:
                if (products.size() == 0) {
                    showError("请先添加条形码！");
                    return;
                }
                // Items are cleared and rebuilt on every confirm, so confirming again does not
                // duplicate lines. Products with a quantity of 0 or less are left out.
                delivery.getItems().clear();
                for (Product p : products) {
                    if (p.Quantity > 0) {
                        DeliveryDetail detail = new DeliveryDetail();
                        detail.setProduct(p.getID());
                        detail.setDeliveryQuantity(p.Quantity);
                        detail.setPrice(p.getTradePrice());
                        delivery.getItems().add(detail);
                    }
                }
                // With no fix yet, 0, 0 is sent as the position.
                if (location != null) {
                    presenter.salesOut(delivery, location.getLatitude(), location.getLongitude());
                } else {
                    presenter.salesOut(delivery, 0, 0);
                }
                break;
        }
    }

    /**
     * 添加条形码，已添加过的条形码询问是否删除
     *
     * @param Code 条形码
     */
    private void AddCode(String Code) {
        if (Code.equals("")) {
            showError("请先输入产品条形码！");
            return;
        }
        // An exact match on the barcode, with no trimming. A match offers removal instead of
        // adding the code again, and only the first match is considered.
        for (final Product product : products) {
            if (product.getBarCode().equals(Code)) {
                MessageTools.showConfirmDialog(this, "是否删除?\n" + Code, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        products.remove(product);
                        adapter.notifyDataSetChanged();
                    }
                });
                return;
            }
        }
        // The lookup is asynchronous. Its result arrives in onReceiveProduct, which does the
        // actual adding.
        presenter.loadProductByBarCode(Code, delivery.getClient());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate must already have bound locationView. The map is set up only after it, at
        // a fixed zoom level of 15.
        locationView.setUpMap(savedInstanceState);
        locationView.getMap().moveCamera(CameraUpdateFactory.zoomTo(15));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The map view needs each lifecycle call forwarded to it.
        if (locationView != null) {
            locationView.onDestroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (locationView != null) {
            locationView.onPause();
            locationView.deactivate();
        }
    }

    @Override
    public void onReceiveProduct(ArrayList<Product> data) {
        if (data != null && data.size() > 0) {
            // Traceable products (TraceFlag "Y") are removed in place. The i-- keeps the next
            // element from being skipped. For example, with [Y, Y, N], removing index 0 shifts the
            // second Y into index 0, and it is checked next.
            for (int i = 0; i < data.size(); i++) {
                Product p = data.get(i);
                if (p.getTraceFlag().equals("Y")) {
                    data.remove(p);
                    i--;
                }
            }
            // 0 left means every match was traceable. With 1 left it is added directly. With more,
            // the user picks one and the others are dropped.
            switch (data.size()) {
                case 0:
                    showError("该产品为追溯产品不可快捷操作");
                    break;
                case 1:
                    // Starting at 1 means the product is still counted on confirm if the picker is
                    // cancelled.
                    data.get(0).Quantity = 1;
                    products.add(data.get(0));
                    showNumberPickDialog(data.get(0));
                    break;
                default:
                    showProductPickDialog(data);
                    break;
            }
        }
    }

    @Override
    public void onResult() {
        showMsg("操作成功");
        // After a successful submit the list is emptied for the next entry. delivery keeps the
        // items that were sent.
        products.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (locationView != null) {
            locationView.onResume();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (locationView != null) {
            locationView.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void setViews() {
        TextView tv = getView(R.id.txtTitle);
        tv.setText(delivery.getClassify() == 1 ? "非追溯产品快捷销售" : "非追溯产品快捷退货");
        findViewById(R.id.navBack).setOnClickListener(this);
        findViewById(R.id.bt_Add).setOnClickListener(this);
        findViewById(R.id.bt_Scan).setOnClickListener(this);
        findViewById(R.id.bt_confirm).setOnClickListener(this);
        et_Code.addTextChangedListener(mTextWatcher);

        numberPicDialog = new NumberPicDialog(this);

        locationView.setOnLocationChangedListener(new Converter<Void, AMapLocation>() {
            @Override
            public Void convert(AMapLocation aMapLocation) {
                location = aMapLocation;
                TextUtils.isEmpty(location.getAddress());
                return null;
            }
        });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_expresssaleout;
    }

    /**
     * Input that contains a newline is treated as a complete code. All newlines are removed and
     * the '=' rule is applied, then the field is cleared. The setText("") calls re-enter this
     * watcher, but empty text has no newline, so there is no loop.
     */
    TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String c = s.toString();
            if (c.contains("\n")) {
                c = c.replaceAll("\n", "");
                if (c.contains("=")) {
                    c = c.split("=", -1)[1];
                }
                if (c.trim().length() == 0) {
                    et_Code.setText("");
                    return;
                }
                AddCode(c);
                adapter.notifyDataSetChanged();
                et_Code.setText("");
            }

        }
    };

    private void showNumberPickDialog(final Product product) {
        numberPicDialog.show();
        numberPicDialog.init(product);
        // The dialog is reused, so each call replaces the previous cancel listener. Cancelling
        // refreshes the list so any change to the product shows.
        numberPicDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                adapter.notifyDataSetChanged();
            }
        });
    }


    private void showProductPickDialog(ArrayList<Product> data) {
        // Rows are labelled by the "FullName" property. Nothing is added if the dialog is
        // dismissed without a selection.
        DropDownDialog<Product> dialog = new DropDownDialog<>(this, "选择产品", "FullName", data, new DropDownDialog.ItemSelectedListener<Product>() {
            @Override
            public void onItemSelected(int position, Product item) {
                // Same starting quantity as a single match in onReceiveProduct.
                item.Quantity = 1;
                products.add(item);
                showNumberPickDialog(item);
            }
        });
        dialog.show();
    }
}
