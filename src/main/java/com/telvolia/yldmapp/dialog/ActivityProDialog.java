/*
 * Shows promotional activities in a pop-up where the user ticks activities and sets gift counts,
 * then hands the ticked ones to a listener. The constructor builds and shows an inner AlertDialog
 * straight away, so constructing the class is enough to display it; the outer instance is not
 * shown by this code. The RecyclerView adapter edits the caller's ActivityInfo objects in place.
 * Checkbox taps set select and recompute enable on every row, and gift rows write counts into each
 * gift entry. On confirm, these shared flags and counts are read back to validate and collect the
 * selection.
 */
package com.telvolia.yldmapp.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.telvolia.mcsappframework.adapter.abslistview.ListViewHolder;
import com.telvolia.mcsappframework.adapter.recyclerview.CommonAdapter;
import com.telvolia.mcsappframework.adapter.recyclerview.base.ViewHolder;
import com.telvolia.mcsappframework.utils.MessageTools;
import com.telvolia.mcsappframework.widget.MCChlidListView;
import com.telvolia.yldmapp.R;
import com.telvolia.yldmapp.model.entity.ActivityInfo;

import java.util.ArrayList;
import java.util.List;

public class ActivityProDialog extends AlertDialog {
    private OnActivitySelectedListener listener;
    private ActivityListAdapter adapter;
    /**
     * The dialog that is actually displayed; the confirm and close buttons both dismiss this one.
     */
    private Dialog dialog;

    /**
     * Precondition: context must be an Activity, because the screen size is read through its
     * window manager. fpList is bound by reference, so selections and gift counts made here stay
     * on those objects.
     */
    public ActivityProDialog(Context context, List<ActivityInfo> fpList, OnActivitySelectedListener listener) {
        super(context);
        this.setCanceledOnTouchOutside(false);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_activity_pro, null);
        RecyclerView rv = view.findViewById(R.id.rv);
        adapter = new ActivityListAdapter(context, R.layout.dialog_item_activity_pro, fpList);
        rv.setAdapter(adapter);
        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.setHasFixedSize(true);
        rv.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        // Walks the activities in list order, collecting the ticked ones and checking each one's
        // gifts before anything is reported.
        view.findViewById(R.id.tv_Sure).setOnClickListener(v -> {
            List<ActivityInfo> selList = new ArrayList<>();
            for (ActivityInfo ai : fpList) {
                if (ai.isSelect()) {
                    selList.add(ai);
                    //赠品验证
                    int buyQuantity=0;
                    int getQuantity=0;
                    for (ActivityInfo.BuyProductList bp:ai.getBuyProductList()) {
                        buyQuantity+=bp.getQuantity();
                    }
                    for (ActivityInfo.GetGiftList gp:ai.getGetGiftList()) {
                        getQuantity+=gp.getCount();
                    }
                    // Uses integer division. Buying 7 at ratio 3 allows 7/3 = 2 gifts, and the
                    // gift counts must add up to exactly 2. On the first mismatch a message is
                    // shown and the return leaves the dialog open without calling the listener.
                    if (buyQuantity/ai.getRatio() != getQuantity) {
                        MessageTools.showMessage(getContext(),"活动【"+ai.getName()+"】赠品数量与订单不匹配,可选赠品数量为"+buyQuantity/ai.getRatio()+"。");
                        return;
                    }
                }
            }
            if (listener != null) {
                listener.onSelected(selList);
            }
            dialog.dismiss();
        });
        view.findViewById(R.id.iv_close).setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Set after show(), so it replaces the layout the builder installs when the dialog is
        // created.
        dialog.getWindow().setContentView(view);
        // Clearing these flags lets the gift-count EditTexts take focus and bring up the keyboard;
        // the soft input starts hidden and the window resizes when it opens.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Uses 80% of the screen width and 70% of its height; on a 1080x1920 screen that is
        // 864x1344 pixels.
        dialog.getWindow().setLayout((int) (dm.widthPixels * 0.8), (int) (dm.heightPixels * 0.7));


    }

    public interface OnActivitySelectedListener {
        void onSelected(List<ActivityInfo> list);
    }

    public class ActivityListAdapter extends CommonAdapter<ActivityInfo> {

        public ActivityListAdapter(Context context, int layoutId, List<ActivityInfo> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(ViewHolder holder, ActivityInfo info, int position) {
            holder.setText(R.id.tv_ActivityName, info.getName());
            holder.setTextColorRes(R.id.tv_ActivityName, info.isEnable() ? R.color.black : R.color.dark_gray);
            CheckBox cb = holder.getView(R.id.cb);
            cb.setEnabled(info.isEnable());
            cb.setChecked(info.isSelect());
            cb.setVisibility(info.isEnable() ? View.VISIBLE : View.GONE);
            // Stores the tick on the item, then recomputes enable for every row from scratch. All
            // rows are first reset to enabled, and each ticked activity then disables every other
            // activity that shares a bought product with it.
            cb.setOnClickListener(v -> {
                info.setSelect(cb.isChecked());
                for (ActivityInfo ai : mDatas) {
                    ai.setEnable(true);
                }
                //互斥验证
                boolean anySelected = false;
                for (ActivityInfo ai1 : mDatas) {
                    if (ai1.isSelect()) {
                        anySelected = true;
                        for (ActivityInfo ai2 : mDatas) {
                            // Starts from the current flag, so a row already disabled by an
                            // earlier ticked activity stays disabled.
                            boolean bFind = ai2.isEnable();
                            // For example, if A and B both buy product P, ticking A disables B; A
                            // itself keeps its flag because the IDs match.
                            if (ai1.getID() != ai2.getID()) {
                                for (ActivityInfo.BuyProductList bp1 : ai1.getBuyProductList()) {
                                    for (ActivityInfo.BuyProductList bp2 : ai2.getBuyProductList()) {
                                        if (bp1.getProductDMSID().equals(bp2.getProductDMSID())) {
                                            bFind = false;
                                            break;
                                        }
                                    }
                                }
                            }
                            ai2.setEnable(bFind);
                        }
                    }
                }
                if (!anySelected) {
                    for (ActivityInfo ai1 : mDatas) {
                        ai1.setEnable(true);
                    }
                }
                // Rebinds all rows so the new enable flags show as greyed names and hidden
                // checkboxes.
                notifyDataSetChanged();
            });

            MCChlidListView mclv = holder.getView(R.id.mclv_Gift);
            // A nested list of the activity's gifts; each row edits the count on its own
            // GetGiftList entry.
            mclv.setAdapter(new com.telvolia.mcsappframework.adapter.abslistview.CommonAdapter<ActivityInfo.GetGiftList>(getContext(), R.layout.dialog_item_activity_pro_item, info.getGetGiftList()) {
                @Override
                protected void convert(ListViewHolder viewHolder, ActivityInfo.GetGiftList item, int position) {
                    // The count controls only appear for gifts that are both enabled and selected.
                    viewHolder.setVisible(R.id.ll_count, item.isEnable() && item.isSelect());
                    EditText et_count = viewHolder.getView(R.id.et_count);
                    // A watcher left in the field's tag by an earlier bind is removed before
                    // setText. Otherwise setting this item's count would run it and write the
                    // value into that earlier item.
                    if (et_count.getTag() instanceof TextWatcher) {
                        et_count.removeTextChangedListener((TextWatcher) et_count.getTag());
                    }
                    et_count.setText(item.getCount() + "");
                    viewHolder.setText(R.id.tv_GiftName, item.getFullName());
                    viewHolder.setOnClickListener(R.id.tv_reduce, v -> {
                        // An empty field or "0" sets the count to 0 and leaves the text as is, so
                        // this button never takes the count below zero; "3" becomes 2.
                        if (et_count.getText().length() == 0 || et_count.getText().toString().equals("0")) {
                            item.setCount(0);
                        } else {
                            int count = Integer.valueOf(et_count.getText().toString()) - 1;
                            et_count.setText(String.valueOf(count));
                            item.setCount(count);
                        }
                    });
                    viewHolder.setOnClickListener(R.id.tv_add, v -> {
                        // An empty field counts as 0, so the first tap gives 1; "4" becomes 5.
                        int count = et_count.getText().toString().length() == 0 ? 1 : 1 + Integer.valueOf(et_count.getText().toString());
                        et_count.setText(String.valueOf(count));
                        item.setCount(count);
                    });
                    TextWatcher watcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Keeps the count in step with typed text; clearing the field sets the
                            // count to 0.
                            final int value = s.length() != 0 ? Integer.parseInt(s.toString()) : 0;
                            item.setCount(value);
                        }
                    };
                    et_count.addTextChangedListener(watcher);
                    viewHolder.setTag(R.id.et_count, watcher);
                }
            });
        }


    }
}
