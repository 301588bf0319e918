/*
 * Dialog that lists the items of a caller's ArrayList and, when one is tapped, reports it with its
 * position and closes. A CharSequence item is shown as is. For other types, the row text comes
 * from a no-argument getter found by reflection from TextData. Views and the adapter are set up in
 * onCreate, so setTitle, setTitleBackgroud and notifyDataChanged work only after the dialog has
 * been created.
 */
package com.telvolia.mcsappframework.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvolia.mcsappframework.ColorRes;
import com.telvolia.mcsappframework.LayoutIds;
import com.telvolia.mcsappframework.ViewIds;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Description:浮动弹出视图下拉框&lt;br&gt;
 * 
 * @param <T>
 *            对象列表集合的类型&lt;br&gt;
 */
public class DropDownDialog<T> extends Dialog {
	public interface ItemSelectedListener<T> {
		void onItemSelected(int id, T item);
	}

	private ImageButton btnOK;
	private ListView listView;
	private TextView txtTitle;
	private ItemSelectedListener<T> selectedListener;
	/**
	 * Kept by reference, so the caller can change it and then call notifyDataChanged to redraw.
	 */
	private ArrayList<T> mList = null;
	/**
	 * Property name with an uppercase first letter, used to build the getter name.
	 */
	private String TextData;
	private String title;
	private Context mContext;
	private RelativeLayout rl_title;
	ItemAddAdapter adapter;

	public DropDownDialog(Context context, String title, String dataText, ArrayList<T> list, ItemSelectedListener<T> selectListener) {
		super(context);
		mContext = context;
		this.title = title;
		this.mList = list;
		this.TextData = dataText;
		selectedListener = selectListener;
	}

	public void notifyDataChanged() {
		this.adapter.notifyDataSetChanged();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(LayoutIds.dialog_choice);
		try {
			dismiss();
		} catch (Exception e) {
		}
		rl_title = findViewById(ViewIds.rl_title);
		txtTitle = findViewById(ViewIds.txtTitle);
		setTitle(title);
		// This button only closes the dialog; the listener is not called.
		btnOK = findViewById(ViewIds.btnCancel);
		btnOK.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();				
			}
		});
		listView = findViewById(ViewIds.lst);

		adapter = new ItemAddAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 调用接口回调
				selectedListener.onItemSelected(position, mList.get(position));
				dismiss();
			}
		});
	}

	public class ItemAddAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// A null list shows no rows.
			return mList != null ? mList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mList != null ? mList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String text = "";
			if (mList.get(position) instanceof CharSequence) {
				text = mList.get(position).toString();
			} else {
				// For example, TextData "Name" calls getName(). A missing method or a failing call
				// is logged and leaves the row empty, as does a null result.
				Class obj = mList.get(position).getClass();
				{
					Method getMethod;
					Object result;
					try {
						getMethod = obj.getMethod("get" + TextData);
						result = getMethod.invoke(mList.get(position));
						if (result != null)
							text = String.valueOf(result);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			TextView textView;
			// A recycled row keeps its TextView styling; only the text is replaced.
			if (convertView == null) {
				textView = new TextView(mContext);
				textView.setPadding(20, 20, 20, 20); // 设置填充的大小，单位是像素
				textView.setTextSize(18); // 设置字体大小，单位是SP
				textView.setSingleLine(false); // 允许多行显示
				textView.setTextColor(mContext.getResources().getColorStateList(ColorRes.selector_popview_light)); // 设置字体颜色
			} else {
				textView = (TextView) convertView;
			}
			textView.setText(text);
			return textView;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Each time the dialog starts, the list returns to its first row.
		listView.setSelection(0);
	}

	/**
	 * 
	 * 
	 * @param textData
	 *            Object类中属性名称 首字母大写&lt;br&gt;
	 */
	public void setTextData(String textData) {
		// Affects rows drawn afterwards; rows already shown change only after notifyDataChanged.
		this.TextData = textData;
	}

	@Override
	public void setTitle(CharSequence title) {
		txtTitle.setText(title);
	}
	
	public void setTitleBackgroud(int rescId)
	{
		// The argument goes to setBackgroundColor, so it is a color value, not a resource id.
		rl_title.setBackgroundColor(rescId);
	}

}
