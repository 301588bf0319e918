/*
 * Builds the home screen. It loads a stored advertisement list and user record through util, fills
 * an image carousel with the ad image URLs, and turns four image buttons into shortcuts to the
 * delivery and inventory screens. setViews needs advs from beforeSetViews, and rpv_adv and tv_User
 * from findViews, to be set before it runs. onClick maps the clicked view id to its target
 * activity and passes a Classify extra of IN or OUT to the delivery list.
 */
package com.telvolia.yldmapp.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telvolia.mcsappframework.rollpager.CommonAdapter;
import com.telvolia.mcsappframework.rollpager.RollPagerView;
import com.telvolia.yldmapp.R;
import com.telvolia.yldmapp.model.entity.Advertisement;
import com.telvolia.yldmapp.model.entity.UserInfo;
import com.telvolia.yldmapp.ui.activity.CheckInventoryActivity;
import com.telvolia.yldmapp.ui.activity.DeliveryListActivity;
import com.telvolia.yldmapp.ui.activity.GetInventoryActivity;
import com.telvolia.yldmapp.ui.common.BaseFragment;

import java.util.ArrayList;

public class HomeFragment extends BaseFragment {

    private RollPagerView rpv_adv;
    /**
     * Null when nothing is stored under "Advs"; setViews then leaves the carousel without an
     * adapter.
     */
    private ArrayList<Advertisement> advs;
    private TextView tv_User;
    private UserInfo userInfo;

    @Override
    protected void beforeSetViews() {
        advs = (ArrayList<Advertisement>) util.getObject("Advs");
    }

    @Override
    protected void findViews() {
        rpv_adv = getView(R.id.rpv_adv);
        tv_User = getView(R.id.tv_User);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.iv_scan_putin:
                // Both scan shortcuts open the same list screen; only the Classify extra tells
                // inbound from outbound.
                bundle.putString("Classify", "IN");
                openActivity(DeliveryListActivity.class, bundle);
                break;
            case R.id.iv_scan_putout:
                bundle.putString("Classify", "OUT");
                openActivity(DeliveryListActivity.class, bundle);
                break;
            case R.id.iv_search_inventory:
                openActivity(GetInventoryActivity.class);
                break;
            case R.id.iv_inventory_history:
                openActivity(CheckInventoryActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void setViews() {
        if (advs != null) {
            CommonAdapter adapter;
            //设置适配器数据
            String[] adsUrls = new String[advs.size()];
            for (int i = 0; i < advs.size(); i++) {
                adsUrls[i] = advs.get(i).getImageURL();
            }
            adapter = new CommonAdapter(getActivity(), adsUrls, rpv_adv);
            rpv_adv.setAdapter(adapter);
        }
        getView(R.id.iv_search_inventory).setOnClickListener(this);
        getView(R.id.iv_inventory_history).setOnClickListener(this);
        getView(R.id.iv_scan_putout).setOnClickListener(this);
        // Read again on every setViews call, so the name and the put-in shortcut follow whatever
        // user record is stored at that moment.
        userInfo = (UserInfo) util.getObject("USERINFO");
        if (userInfo != null) {
            tv_User.setText(userInfo.getClientName());
            // Only a user whose related manufacturer equals "1001" gets a working put-in shortcut,
            // and other users have it removed from the layout. With no stored user, the button
            // stays visible but gets no listener here.
            if ("1001".equals(userInfo.getRelateManufaturer())) {
                getView(R.id.iv_scan_putin).setOnClickListener(this);
            } else {
                getView(R.id.iv_scan_putin).setVisibility(View.GONE);
            }
        }
    }
}
