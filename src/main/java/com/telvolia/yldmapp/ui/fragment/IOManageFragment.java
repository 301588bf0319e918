/*
 * Shows a menu of stock in and out entries and routes each tap to the screen for that movement
 * type. onClick first maps the view id to a Classify string. The express sales entries and the
 * offline entry open their own screens and return at once, with no Classify. Any other tap puts
 * Classify in the bundle and picks the target by substring: SHIPPED_IN and SHIPPED_OUT go to order
 * query, and every other value, including the empty default, goes to the delivery list.
 */
package com.telvolia.yldmapp.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.telvolia.yldmapp.R;
import com.telvolia.yldmapp.ui.activity.DeliveryListActivity;
import com.telvolia.yldmapp.ui.activity.ExpressIOActivity;
import com.telvolia.yldmapp.ui.activity.OfflineDeliveryListActivity;
import com.telvolia.yldmapp.ui.activity.OrderQueryActivity;
import com.telvolia.yldmapp.ui.common.BaseFragment;

public class IOManageFragment extends BaseFragment {

    @Override
    protected void beforeSetViews() {

    }

    @Override
    protected void findViews() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_iomanage;
    }

    @Override
    protected void setViews() {
        getView(R.id.tv_IN).setOnClickListener(this);
        getView(R.id.tv_ALLOT_IN).setOnClickListener(this);
        getView(R.id.tv_RETURN_IN).setOnClickListener(this);
        getView(R.id.tv_OUT).setOnClickListener(this);
        getView(R.id.tv_ALLOT_OUT).setOnClickListener(this);
        getView(R.id.tv_RETURN_OUT).setOnClickListener(this);
        getView(R.id.tv_ExpressSales_OUT).setOnClickListener(this);
        getView(R.id.tv_ExpressSales_RETURN_IN).setOnClickListener(this);
        getView(R.id.tv_RETURN_IN_gf).setOnClickListener(this);
        getView(R.id.tv_SEARCH_gf).setOnClickListener(this);
        getView(R.id.tv_Offline).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Stays empty for an unmatched id, which then still opens the delivery list with an empty
        // Classify.
        String classify = "";
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.tv_IN:
                classify = "IN";
                break;
            case R.id.tv_ALLOT_IN:
                classify = "ALLOT_IN";
                break;
            case R.id.tv_RETURN_IN:
                classify = "RETURN_IN";
                break;
            case R.id.tv_OUT:
                classify = "OUT";
                break;
            case R.id.tv_ALLOT_OUT:
                classify = "ALLOT_OUT";
                break;
            case R.id.tv_RETURN_OUT:
                classify = "RETURN_OUT";
                break;
            // The _gf return entry maps to SHIPPED_IN and the _gf search entry to SHIPPED_OUT,
            // which sends both to the order query screen below.
            case R.id.tv_RETURN_IN_gf:
                classify = "SHIPPED_IN";
                break;
            case R.id.tv_SEARCH_gf:
                classify = "SHIPPED_OUT";
                break;
            // Express return uses Type 3 and express sales uses Type 4; the return skips the
            // Classify routing after the switch.
            case R.id.tv_ExpressSales_RETURN_IN: {
                bundle.putInt("Type", 3);
                openActivity(ExpressIOActivity.class, bundle);
                return;
            }
            case R.id.tv_ExpressSales_OUT: {
                bundle.putInt("Type", 4);
                openActivity(ExpressIOActivity.class, bundle);
                return;
            }
            case R.id.tv_Offline: {
                openActivity(OfflineDeliveryListActivity.class);
                return;
            }
            default:
                break;
        }

        bundle.putString("Classify", classify);
        // A substring test, so any classify value containing SHIPPED routes here; for example,
        // tv_SEARCH_gf gives SHIPPED_OUT and opens OrderQueryActivity.
        if(classify.contains("SHIPPED")){
            openActivity(OrderQueryActivity.class, bundle);
        } else {
            openActivity(DeliveryListActivity.class, bundle);
        }
    }
}
