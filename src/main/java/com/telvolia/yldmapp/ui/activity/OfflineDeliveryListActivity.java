/*
 * Gathers every Delivery list saved under a key made of a classify name plus tab number 1 or 2,
 * giving twelve keys. The lists are concatenated in CLASSIFYS order, then by tab, and shown with
 * DeliveryAdapter. Tapping a row opens ScanCodeOfflineActivity with that Delivery. The lists are
 * read once in beforeSetViews.
 */
package com.telvolia.yldmapp.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvolia.yldmapp.R;
import com.telvolia.yldmapp.adapter.DeliveryAdapter;
import com.telvolia.yldmapp.model.entity.Delivery;
import com.telvolia.yldmapp.ui.common.BaseActivity;

import java.util.ArrayList;

/**
 * Lists the sheets saved from the delivery lists ("单据保存"), stored under Classify + "1" or "2",
 * so they can be scanned offline.
 */
public class OfflineDeliveryListActivity extends BaseActivity {

    /**
     * Each name is combined with 1 and 2, for example "IN1", "IN2" and so on up to "RETURN_OUT2".
     */
    private static final String[] CLASSIFYS = {"IN", "ALLOT_IN", "RETURN_IN", "OUT", "ALLOT_OUT", "RETURN_OUT"};

    private ListView lv_delivery;
    private DeliveryAdapter adapter;
    private ArrayList<Delivery> list = new ArrayList<>();

    @Override
    protected int getContentViewId() {
        return R.layout.activity_offlinedeliverylist;
    }

    @Override
    protected void findViews() {
        lv_delivery = getView(R.id.lv_delivery);
    }

    @Override
    protected void beforeSetViews() {
        for (String classify : CLASSIFYS) {
            for (int tab = 1; tab <= 2; tab++) {
                // A missing key gives null and is skipped; a stored value of another type would
                // fail this cast with ClassCastException.
                ArrayList<Delivery> saved = (ArrayList<Delivery>) util.getObject(classify + tab);
                if (saved != null) {
                    list.addAll(saved);
                }
            }
        }
    }

    @Override
    protected void setViews() {
        ((TextView) findViewById(R.id.txtTitle)).setText("离线单据");
        findViewById(R.id.navBack).setOnClickListener(this);

        adapter = new DeliveryAdapter(this, R.layout.activity_deliverylist_item, list);
        lv_delivery.setAdapter(adapter);
        lv_delivery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // list is the same object the adapter shows, so the clicked position indexes it
                // directly.
                bundle.putSerializable("Delivery", list.get(position));
                openActivity(ScanCodeOfflineActivity.class, bundle);
            }
        });
    }
}
