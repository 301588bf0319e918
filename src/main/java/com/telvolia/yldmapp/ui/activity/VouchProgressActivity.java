/*
 * Shows how a stock-count sheet's upload went. The sheet arrives as a serializable intent extra,
 * and the presenter is asked for its progress. The view callback then fills in the success,
 * in-process and error counts and a list of error codes. BaseActivity's onCreate runs findViews
 * first, then beforeSetViews, which creates the presenter and reads the extra, then setViews,
 * which sends the first query. The title bar's function button repeats that query as a refresh.
 */
package com.telvolia.yldmapp.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.telvolia.mcsappframework.adapter.abslistview.CommonAdapter;
import com.telvolia.mcsappframework.adapter.abslistview.ListViewHolder;
import com.telvolia.mcsappframework.widget.MCChlidListView;
import com.telvolia.yldmapp.R;
import com.telvolia.yldmapp.contract.view.UploadCodeView;
import com.telvolia.yldmapp.model.entity.CheckInventory;
import com.telvolia.yldmapp.model.entity.UploadCodeResult;
import com.telvolia.yldmapp.model.entity.UploadErrorInfo;
import com.telvolia.yldmapp.presenter.VouchProgressPresenter;
import com.telvolia.yldmapp.ui.common.BaseActivity;

/**
 *  实体：盘点单上传结果界面
 *  可做：1；查询上传结果
 *  不可做：新建；修改；删除；上传
 * */
public class VouchProgressActivity extends BaseActivity implements UploadCodeView
{

    private VouchProgressPresenter presenter;

    private TextView tv_success;
    private TextView tv_process;
    private TextView tv_error;
    private MCChlidListView mclv_errorinfo;

    private CheckInventory checkInventory;

    @Override
    protected void beforeSetViews()
    {
        presenter = new VouchProgressPresenter(this);

        // A missing extra gives null. In that case an error toast is shown and the screen is
        // finished, but setViews still runs afterwards, which is why setViews checks for null too.
        checkInventory = (CheckInventory) getIntent().getSerializableExtra("CheckInventory");
        if (checkInventory == null)
        {
            showError("数据获取失败，请重试！");
            finish();
        }
    }

    @Override
    protected void findViews()
    {
        tv_success = getView(R.id.tv_success);
        tv_process = getView(R.id.tv_process);
        tv_error = getView(R.id.tv_error);
        mclv_errorinfo = getView(R.id.mclv_errorinfo);
    }

    @Override
    public void onClick(View v)
    {
        // The base handler disables the tapped button for 1.5 seconds first, so repeated taps on
        // refresh within that time cannot send extra queries.
        super.onClick(v);
        if (v.getId() == R.id.funBtn)
            presenter.queryVouchProgress(this.checkInventory.getID());

    }

    @Override
    protected int getContentViewId()
    {
        return R.layout.activity_vouchprogress;
    }

    @Override
    public void onReceiveUploadCodeResult(UploadCodeResult result)
    {
        if (result == null)
        {
            showError("当前盘点单没有上传记录");
            return;
        }
        // Counts are turned into text by appending an empty string, because setText with a bare
        // int would be read as a string resource id.
        tv_success.setText(result.getSuccessQuantity() + "");
        tv_process.setText(result.getProcessQuantity() + "");
        // The error count is the size of the returned error list, so it always matches the number
        // of rows shown below.
        tv_error.setText(result.getErrorCodes().size() + "");

        // A new adapter is set for each result, so a refresh replaces the earlier rows rather than
        // adding to them. Each row shows one entry's code and message.
        mclv_errorinfo.setAdapter(new CommonAdapter<UploadErrorInfo>(this, R.layout.activity_vouchprogress_item, result.getErrorCodes())
        {
            @Override
            protected void convert(ListViewHolder viewHolder, UploadErrorInfo item, int position)
            {
                viewHolder.setText(R.id.tv_errorCode, item.getErrorCode());
                viewHolder.setText(R.id.tv_errorInfo, item.getErrorInfo());
            }
        });
    }

    @Override
    protected void setViews()
    {
        ((TextView) this.getView(R.id.txtTitle)).setText("查询盘点结果");
        findViewById(R.id.navBack).setOnClickListener(this);
        ((TextView) this.getView(R.id.funBtn)).setText("刷新");
        findViewById(R.id.funBtn).setOnClickListener(this);
        // 没有盘点单时界面已关闭，不再查询
        if (this.checkInventory != null)
            presenter.queryVouchProgress(this.checkInventory.getID());
    }
}
