/*
 * Collects a client, a warehouse and a remark to create a new delivery sheet, then opens a scan
 * screen for the result. The Type extra sets the direction (1 or 3 inbound, 2 or 4 outbound) and
 * is required. Warehouses come from the cached Client object and clients from
 * ExpressDeliveryPresenter.loadSubStreamClients, and each list preselects its first entry. A
 * SearchDialog filters clients by code or name, and the start button passes the selections to
 * createDelivery, whose result comes back through onReceiveDelivery or onReceiveDeliveryID.
 */
package com.telvolia.yldmapp.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telvolia.mcsappframework.adapter.abslistview.CommonAdapter;
import com.telvolia.mcsappframework.adapter.abslistview.ListViewHolder;
import com.telvolia.mcsappframework.dialog.DropDownPopupWindow;
import com.telvolia.mcsappframework.dialog.SearchDialog;
import com.telvolia.yldmapp.R;
import com.telvolia.yldmapp.contract.view.ClientDeliveryView;
import com.telvolia.yldmapp.model.entity.ClientInfo;
import com.telvolia.yldmapp.model.entity.Delivery;
import com.telvolia.yldmapp.model.entity.WareHouse;
import com.telvolia.yldmapp.presenter.ExpressDeliveryPresenter;
import com.telvolia.yldmapp.ui.common.BaseActivity;

import java.util.ArrayList;

public class ExpressIOActivity extends BaseActivity implements ClientDeliveryView {

    private TextView txtTitle;
    private TextView tv_Client;
    private TextView tv_WareHouse;
    private TextView tv_Remark;

    private Button bt_Client;
    private Button bt_WareHouse;
    private Button bt_Start;
    private EditText et_Remark;

    private ClientInfo CurClient;
    private WareHouse CurWareHouse;
    private ExpressDeliveryPresenter presenter;
    /**
     * Holds every client the presenter returned; the search dialog filters it into a separate
     * list.
     */
    private ArrayList<ClientInfo> clientInfos=new ArrayList<>();
    private ArrayList<WareHouse> wareHouses=new ArrayList<>();
    private SearchDialog searchDialog;
    private int type;
    /**
     * Set to in or out in setViews and forwarded to the scan screen; it stays empty for a Type
     * other than 1 to 4.
     */
    private String Action="";

    @Override
    protected int getContentViewId() {
        return R.layout.activity_expressio;
    }

    @Override
    protected void beforeSetViews() {
        presenter = new ExpressDeliveryPresenter(this);
        type=getIntent().getIntExtra("Type", 0);
        // A missing Type reads as 0, which no flow uses.
        if(type==0){
            showError("创建失败，请重试！");
            finish();
        }
        // Warehouses come from the Client object cached in util. With none cached, or an empty
        // warehouse list, CurWareHouse stays null and the start button refuses to proceed.
        ClientInfo clientInfo=(ClientInfo)util.getObject("Client");
        if(clientInfo!=null&& clientInfo.getWareHouses().size()>0) {
            wareHouses.addAll(clientInfo.getWareHouses());
            CurWareHouse=wareHouses.get(0);
            bt_WareHouse.setText(wareHouses.get(0).getName());
        }
        // temp is the dialog's visible list; it starts empty and is rebuilt on each text change.
        final ArrayList<ClientInfo> temp=new ArrayList<>();
        CommonAdapter<ClientInfo> adapter = new CommonAdapter<ClientInfo>(this, R.layout.textview_item, temp) {
            @Override
            protected void convert(ListViewHolder viewHolder, final ClientInfo item, int position) {
                final TextView txt = (TextView) viewHolder.getConvertView();
                txt.setText(item.getFullName()+"("+item.getClientCode()+")");

                txt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Picking a row sets the client that bt_Start will use and closes the
                        // dialog.
                        CurClient=item;
                        bt_Client.setText(item.getFullName());
                        searchDialog.cancel();
                    }
                });
            }
        };
        searchDialog = new SearchDialog(this, new SearchDialog.TextChangedListener() {
            @Override
            public void onTextChanged(String text) {
                temp.clear();
                for (ClientInfo c : clientInfos) {
                    // A client matches when the typed text appears in its code or full name;
                    // String.contains is case-sensitive.
                    if (c.getClientCode().contains(text) || c.getFullName().contains(text)) {
                        temp.add(c);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }, adapter);
    }

    @Override
    protected void findViews() {
        txtTitle=getView(R.id.txtTitle);
        tv_Client = getView(R.id.tv_Client);
        tv_WareHouse = getView(R.id.tv_WareHouse);
        tv_Remark = getView(R.id.tv_Remark);
        bt_Client = getView(R.id.bt_Client);
        bt_WareHouse = getView(R.id.bt_WareHouse);
        bt_Start = getView(R.id.bt_Start);
        et_Remark = getView(R.id.et_Remark);
        }

    @Override
    protected void setViews() {
        ((TextView)getView(R.id.txtTitle)).setText("选择收发仓库");
        findViewById(R.id.navBack).setOnClickListener(this);
        bt_Client.setOnClickListener(this);
        bt_WareHouse.setOnClickListener(this);
        bt_Start.setOnClickListener(this);
        // Type decides the labels and Action. Other values keep the layout's default labels.
        switch (type){
            case 1:
            case 3:
                tv_Client.setText("退货方:");
                tv_WareHouse.setText("收货仓库:");
                tv_Remark.setText("退货说明:");
                bt_Start.setText("立即退货");
                Action="in";
                break;
            case 2:
            case 4:
                tv_Client.setText("收货方:");
                tv_WareHouse.setText("发货仓库:");
                tv_Remark.setText("发货说明:");
                bt_Start.setText("立即发货");
                Action="out";
                break;
        }
        // The clients arrive in onReceiveClient, which fills clientInfos and preselects the first
        // one.
        presenter.loadSubStreamClients();
    }

    @Override
    public void onClick(final View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.bt_Client:
                searchDialog.show();
                break;
            case R.id.bt_WareHouse:
                 // The popup lists the warehouses gathered in beforeSetViews; choosing one
                 // replaces CurWareHouse.
                 new DropDownPopupWindow<>(this, "Name", wareHouses, new DropDownPopupWindow.OnItemSelectedListener<WareHouse>() {
                     @Override
                     public void onItemSelected(int index, WareHouse wareHouse) {
                         CurWareHouse=wareHouse;
                         bt_WareHouse.setText(wareHouse.getName());
                     }
                 }).showAsDropDown(v);
                break;
            case R.id.bt_Start:
                // Both selections are required, and either can be null if its list never loaded.
                if(CurClient==null||CurWareHouse==null){
                    showError("请选择门店和仓库！");
                    return;
                }
                // eleType is 0 when absent, as when this screen is opened by the return button,
                // which sets no eleType.
                presenter.createDelivery(type,CurClient,getIntent().getIntExtra("eleType",0),CurWareHouse,et_Remark.getText().toString().trim());
                break;
        }
    }

    @Override
    public void onReceiveClient(ArrayList<ClientInfo> clientInfos) {
        // A null or empty result keeps any earlier client list and selection and only shows a
        // message.
        if(clientInfos!=null&&clientInfos.size()>0){
            this.clientInfos.clear();
            this.clientInfos.addAll(clientInfos);
            CurClient=clientInfos.get(0);
            bt_Client.setText(clientInfos.get(0).getFullName());

        }else {
            showMsg("未能获取到门店信息！");
        }
    }

    @Override
    public void onReceiveDelivery(Delivery delivery) {
        // A null delivery is ignored; otherwise this screen stays open underneath the next one.
        if(delivery!=null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("Delivery", delivery);
            //销售出库走不一样的发货流程
            openActivity(ExpressSaleOutActivity.class,bundle);
        }
    }

    @Override
    public void onReceiveDeliveryID(String DeliveryID) {
        // Only the ID is known here, so a new Delivery carrying just that ID is sent along with
        // Action. This screen then closes, so back navigation skips it.
        Bundle bundle=new Bundle();
        bundle.putString("Action",Action);
        Delivery d=new Delivery(); d.setID(DeliveryID);
        bundle.putSerializable("Delivery",d);
        openActivityAndClose(ScanDeliveryCodesActivity.class,bundle);
    }

}
