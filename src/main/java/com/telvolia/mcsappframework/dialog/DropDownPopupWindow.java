/*
 * Shows a popup list as wide as the screen, built from the caller's list, and reports the tapped
 * entry to a listener before it closes. Each row is labelled with the item's own text or with the
 * result of a getter found by reflection. The constructor keeps a reference to the caller's list,
 * not a copy, and builds the view at once. The adapter therefore reads the same list object the
 * caller holds, so after changing it the caller calls notifyDataChanged. The style picks both the
 * popup background and the text color selector used for every row.
 */
package com.telvolia.mcsappframework.dialog;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvolia.mcsappframework.ColorRes;
import com.telvolia.mcsappframework.DrawableIds;
import com.telvolia.mcsappframework.LayoutIds;
import com.telvolia.mcsappframework.ViewIds;
import com.telvolia.mcsappframework.utils.ScreenUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class DropDownPopupWindow<T> extends PopupWindow {
    private TextView txtTitle;
    private ListView listView;
    private Context mContext;
    private PopupStyle style;
    private ArrayList<T> mList = null;
    /**
     * Property suffix used to label items that are not text: a value of Name makes each row call
     * getName() on its item.
     */
    private String TextData;
    private OnItemSelectedListener<T> selectedListener;

    public enum PopupStyle {
        Dark, Light
    }

    public interface OnItemSelectedListener<T> {
        void onItemSelected(int position, T object);
    }

    public DropDownPopupWindow(Context context, String TextData, ArrayList<T> list, OnItemSelectedListener<T> selectedListener) {
        this(context, PopupStyle.Light, TextData, list, selectedListener);
    }

    public DropDownPopupWindow(Context context, PopupStyle style, String TextData, ArrayList<T> list, OnItemSelectedListener<T> selectedListener) {
        super(context);
        this.mContext = context;
        this.style = style;
        this.mList = list;
        this.TextData = TextData;
        this.selectedListener = selectedListener;
        // setView runs only after every field is assigned, because the adapter and the click
        // handler it installs read mList, style and TextData.
        setView();
    }

    private void setView() {
        DisplayMetrics dm = ScreenUtils.getDisplayMetrics(mContext);

        View v = LayoutInflater.from(mContext).inflate(LayoutIds.layout_pop_choice, null);
        if (style == PopupStyle.Dark)
            v.setBackgroundResource(DrawableIds.popover_background_dark);
        setContentView(v);

        // The width is the full display width in pixels, and the height follows the list content.
        this.setWidth(dm.widthPixels);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setBackgroundDrawable(null);
        this.setFocusable(true);
        try {
            this.dismiss();
        } catch (Exception e) {
        }
        listView = v.findViewById(ViewIds.lst);
        adapter = new ItemAddAdapter();
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mList directly, so the list must still hold that entry when it
                // is tapped. The listener runs before the popup closes.
                DropDownPopupWindow.this.selectedListener.onItemSelected(position, mList.get(position));
                DropDownPopupWindow.this.dismiss();
            }
        });
    }

    ItemAddAdapter adapter;

    public void notifyDataChanged() {
        // Rows are rebuilt from the current contents of the shared list, so call this after the
        // caller adds or removes entries.
        adapter.notifyDataSetChanged();
    }

    public class ItemAddAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // A null list shows as an empty popup instead of failing.
            if (mList != null)
                return mList.size();
            return 0;
        }

        @Override
        public Object getItem(int position) {
            if (mList != null)
                return mList.get(position);
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView;
            String Name = "";
            // CharSequence items show their own text. Any other item is labelled through a public
            // getter with no arguments, found by reflection.
            if (mList.get(position) instanceof CharSequence) {
                Name = mList.get(position).toString();
            } else {
                Class cls = mList.get(position).getClass();
                try {
                    Method method = cls.getMethod("get" + TextData);
                    Object value = method.invoke(mList.get(position));
                    // A null getter result becomes an empty label. If the getter is missing or
                    // throws, the stack trace is printed and the row shows empty text.
                    Name = value != null ? String.valueOf(value) : "";
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Padding, size, single-line mode and color are set only when a row view is first
            // created. Recycled views keep them and only get new text.
            if (convertView == null) {
                textView = new TextView(mContext);
                textView.setPadding(20, 20, 20, 20);
                textView.setTextSize(18);
                textView.setSingleLine(true);
                ColorStateList colorStateList = null;
                if (style == PopupStyle.Dark) {
                    colorStateList = mContext.getResources().getColorStateList(ColorRes.selector_popview_dark);
                }
                // Light overrides the value with the light selector, so each of the two styles
                // ends up with its own selector.
                colorStateList = style == PopupStyle.Light ? mContext.getResources().getColorStateList(ColorRes.selector_popview_light) : colorStateList;
                textView.setTextColor(colorStateList);
            } else {
                textView = (TextView) convertView;
            }
            textView.setText(Name);
            return textView;
        }
    }
}
