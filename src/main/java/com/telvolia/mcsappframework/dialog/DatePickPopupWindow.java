/*
 * Popup with three lists for year, month and day that edits a single Calendar and reports it when
 * a day is tapped. The year and month lists have fixed contents. The day list is rebuilt from the
 * length of the calendar's current month each time monthAdapter is refreshed. Each row's highlight
 * is worked out in getView by comparing the row text with the calendar, so every change to
 * mCalendar is followed by notifyDataSetChanged calls in a set order. A Calendar passed in is the
 * one modified and handed to the listener; with null, a new one set to now is used.
 */
package com.telvolia.mcsappframework.dialog;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.telvolia.mcsappframework.LayoutIds;
import com.telvolia.mcsappframework.StringIds;
import com.telvolia.mcsappframework.ViewIds;
import com.telvolia.mcsappframework.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description:按年、月、日列表选择日期的弹出窗口&lt;br&gt;
 */
public class DatePickPopupWindow extends PopupWindow {
    private DatePickedListener mDatePickedListener;
    /**
     * When the caller supplies a Calendar, this is that same instance, so picking a date also
     * changes the caller's object.
     */
    private Calendar mCalendar;

    private ListView lv_year;
    private ListView lv_month;
    private ListView lv_date;

    private SimpleAdapter yearAdapter;
    private SimpleAdapter monthAdapter;
    private SimpleAdapter dateAdapter;

    /**
     * Each row map holds one integer under YEAR, MONTH or DATE, which SimpleAdapter writes into
     * tv_1.
     */
    private List<Map<String, Object>> yearList;
    private List<Map<String, Object>> monthList;
    private List<Map<String, Object>> dateList;

    public DatePickPopupWindow(Context context, Calendar calendar, DatePickedListener datePickedListener) {
        this.mCalendar = calendar;

        DisplayMetrics dm;
        View view = LayoutInflater.from(context).inflate(LayoutIds.pop_datapic_window, null);
        mDatePickedListener = datePickedListener;
        lv_year = view.findViewById(ViewIds.lv_year);
        lv_month = view.findViewById(ViewIds.lv_month);
        lv_date = view.findViewById(ViewIds.lv_date);
        if (mCalendar == null) {
            mCalendar = Calendar.getInstance();
            mCalendar.setTimeInMillis(System.currentTimeMillis());
        }

        yearList = new ArrayList<Map<String, Object>>();
        // 80 rows, 1970 to 2049; a row's position is its year minus 1970.
        for (int i = 1970; i < 2050; ++i) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("YEAR", i);
            yearList.add(map);
        }

        monthList = new ArrayList<Map<String, Object>>();
        // Rows show 1 to 12, one more than Calendar.MONTH, which counts from 0.
        for (int i = 1; i < 13; ++i) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("MONTH", i);
            monthList.add(map);
        }

        dateList = new ArrayList<Map<String, Object>>();
        // getActualMaximum gives the length of the calendar's current month, for example 29 for
        // February 2024 and 28 for February 2023.
        for (int i = 1; i < mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH) + 1; ++i) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("DATE", i);
            dateList.add(map);
        }

        yearAdapter = new SimpleAdapter(context, yearList, LayoutIds.list_datapic_item, new String[]{"YEAR"}, new int[]{ViewIds.tv_1}) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // SimpleAdapter has already written the year into tv_1, so its text can be
                // compared with the calendar. Visibility and background are set on every call
                // because rows are recycled.
                View view = super.getView(position, convertView, parent);
                TextView tv_1 = view.findViewById(ViewIds.tv_1);
                TextView tv_2 = view.findViewById(ViewIds.tv_2);
                View tv_select = view.findViewById(ViewIds.tv_select);
                View iv_right = view.findViewById(ViewIds.iv_right);
                tv_select.setVisibility(View.INVISIBLE);
                iv_right.setVisibility(View.VISIBLE);
                tv_2.setText(StringIds.datapic_year);
                String year = tv_1.getText().toString();
                if (year.equals(mCalendar.get(Calendar.YEAR) + "")) {
                    view.setBackgroundColor(0xffe9e9e9);
                } else {
                    view.setBackgroundColor(0xffffffff);
                }
                return view;
            }
        };

        monthAdapter = new SimpleAdapter(context, monthList, LayoutIds.list_datapic_item, new String[]{"MONTH"}, new int[]{ViewIds.tv_1}) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView tv_1 = view.findViewById(ViewIds.tv_1);
                TextView tv_2 = view.findViewById(ViewIds.tv_2);
                View tv_select = view.findViewById(ViewIds.tv_select);
                View iv_right = view.findViewById(ViewIds.iv_right);
                tv_select.setVisibility(View.INVISIBLE);
                iv_right.setVisibility(View.VISIBLE);
                tv_2.setText(StringIds.datapic_month);
                String month = tv_1.getText().toString();
                // Shifts the zero-based Calendar.MONTH to match the 1 to 12 labels.
                if (month.equals((mCalendar.get(Calendar.MONTH) + 1) + "")) {
                    view.setBackgroundColor(0xffd9d9d9);
                } else {
                    view.setBackgroundColor(0xffe9e9e9);
                }
                return view;
            }

            @Override
            public void notifyDataSetChanged() {
                dateList.clear();
                for (int i = 1; i < mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH) + 1; ++i) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("DATE", i);
                    dateList.add(map);
                }
                super.notifyDataSetChanged();
            }
        };

        dateAdapter = new SimpleAdapter(context, dateList, LayoutIds.list_datapic_item, new String[]{"DATE"}, new int[]{ViewIds.tv_1}) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView tv_1 = view.findViewById(ViewIds.tv_1);
                TextView tv_2 = view.findViewById(ViewIds.tv_2);
                View tv_select = view.findViewById(ViewIds.tv_select);

                View iv_right = view.findViewById(ViewIds.iv_right);
                iv_right.setVisibility(View.INVISIBLE);
                tv_2.setText(StringIds.datapic_date);

                String date = tv_1.getText().toString();
                // Only the calendar's current day shows the tv_select marker.
                if (date.equals(mCalendar.get(Calendar.DAY_OF_MONTH) + "")) {
                    tv_select.setVisibility(View.VISIBLE);
                    view.setBackgroundColor(0xffd9d9d9);
                } else {
                    tv_select.setVisibility(View.INVISIBLE);
                    view.setBackgroundColor(0xffd9d9d9);
                }
                return view;
            }
        };

        lv_year.setAdapter(yearAdapter);
        // Scrolls so the chosen year is the third visible row; for example, 2024 gives position
        // 52, the 2022 row.
        lv_year.setSelection(mCalendar.get(Calendar.YEAR) - 1970 - 2);

        lv_month.setAdapter(monthAdapter);
        // For July, Calendar.MONTH is 6, giving position 1 (February) at the top, with July as the
        // sixth row.
        lv_month.setSelection(mCalendar.get(Calendar.MONTH) - 5);

        lv_date.setAdapter(dateAdapter);
        // Day 10 gives position 7, so the rows start at day 8 and day 10 is third.
        lv_date.setSelection(mCalendar.get(Calendar.DAY_OF_MONTH) - 1 - 2);

        lv_year.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView tv_1 = view.findViewById(ViewIds.tv_1);
                String year = tv_1.getText().toString();
                // add keeps the day inside the month, e.g. 29 February 2024 goes to 28 February 2023.
                mCalendar.add(Calendar.YEAR, Integer.parseInt(year) - mCalendar.get(Calendar.YEAR));
                // The order matters: monthAdapter rebuilds dateList before dateAdapter redraws,
                // since a year change can change February's length.
                yearAdapter.notifyDataSetChanged();
                monthAdapter.notifyDataSetChanged();
                dateAdapter.notifyDataSetChanged();
            }
        });

        lv_month.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView tv_1 = view.findViewById(ViewIds.tv_1);
                String month = tv_1.getText().toString();
                // add keeps the day inside the new month, e.g. 31 January 2024 goes to 29 February 2024.
                mCalendar.add(Calendar.MONTH, Integer.parseInt(month) - 1 - mCalendar.get(Calendar.MONTH));
                // Same order as for the year list: the month refresh rebuilds the day rows that
                // dateAdapter then redraws.
                monthAdapter.notifyDataSetChanged();
                dateAdapter.notifyDataSetChanged();
            }
        });

        lv_date.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView tv_1 = view.findViewById(ViewIds.tv_1);
                String date = tv_1.getText().toString();
                // The rows list only days of the calendar's current month, so the value set here
                // stays within it.
                mCalendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(date));
                dateAdapter.notifyDataSetChanged();
                // The listener receives the same Calendar object this popup has been editing, not
                // a copy.
                mDatePickedListener.onDatePicked(mCalendar);
                DatePickPopupWindow.this.dismiss();
            }
        });

        dm = ScreenUtils.getDisplayMetrics(context);
        this.setContentView(view);
        this.setWidth(dm.widthPixels);
        // Full screen width and two fifths of the screen height, for example 768 px on a 1920 px
        // tall screen.
        this.setHeight(dm.heightPixels * 2 / 5);
        this.setFocusable(true);
    }

    /**
     * Description:回调接口&lt;br&gt;
     *
     */
    public interface DatePickedListener {
        /**
         * Called once per day tap, before the popup dismisses itself.
         */
        void onDatePicked(Calendar calendar);
    }
}
