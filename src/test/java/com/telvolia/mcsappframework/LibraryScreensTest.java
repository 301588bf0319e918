/*
 * Robolectric tests that drive the framework's dialogs, popups, camera screens and tab strip on a
 * bare Activity under LibTestApplication. Callbacks append to the shared got list, and each test
 * compares the whole list, so the order in which a test triggers its callbacks is part of what it
 * checks. Each dialog is shown, then its views are read through ViewIds and StringIds, then a
 * button or item is clicked, and finally the test checks that the dialog was dismissed. The date
 * and number picker tests also check derived values: day counts in a leap February, a kept month
 * after a change from the 31st, and decimal input under a maximum.
 */
package com.telvolia.mcsappframework;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telvolia.mcsappframework.adapter.pagertabstrip.PagerTabAdapter;
import com.telvolia.mcsappframework.camera.TakePhotoActivity;
import com.telvolia.mcsappframework.dialog.APPUpdateDialog;
import com.telvolia.mcsappframework.dialog.DatePickPopupWindow;
import com.telvolia.mcsappframework.dialog.DropDownDialog;
import com.telvolia.mcsappframework.dialog.DropDownPopupWindow;
import com.telvolia.mcsappframework.dialog.EditTextDialog;
import com.telvolia.mcsappframework.dialog.LoadingDialog;
import com.telvolia.mcsappframework.dialog.MobileVerifyDialog;
import com.telvolia.mcsappframework.dialog.NumberPickerDialog;
import com.telvolia.mcsappframework.dialog.ScanAlertDialog;
import com.telvolia.mcsappframework.dialog.SearchDialog;
import com.telvolia.mcsappframework.entity.AppVersion;
import com.telvolia.mcsappframework.entity.TakePhotoParam;
import com.telvolia.mcsappframework.qrcode.QRCodeActivity;
import com.telvolia.mcsappframework.utils.Converter;
import com.telvolia.mcsappframework.widget.MCPagerTabStrip;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = LibTestApplication.class)
public class LibraryScreensTest {

    /**
     * JUnit creates a new instance per test method, so each test starts with its own Activity and
     * an empty got list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Records callback values in call order; indexes such as got.get(2) depend on that order.
     */
    private final List<Object> got = new ArrayList<>();

    /**
     * Throws ClassCastException if the view is not a TextView.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void dialogsShowTheirViewsAndReportBack() {
        // Title "Store", an empty second argument and two items S1 and S2.
        DropDownDialog<String> dropDown = new DropDownDialog<>(activity, "Store", "",
                new ArrayList<>(Arrays.asList("S1", "S2")), new DropDownDialog.ItemSelectedListener<String>() {
            @Override
            public void onItemSelected(int id, String item) {
                got.add(item);
            }
        });
        dropDown.show();
        assertEquals("Store", text(dropDown.findViewById(ViewIds.txtTitle)));
        assertTrue(dropDown.findViewById(ViewIds.btnCancel) instanceof ImageButton);
        ListView choices = dropDown.findViewById(ViewIds.lst);
        assertEquals("S2", text(choices.getAdapter().getView(1, null, choices)));
        // Clicking position 1 must record "S2" and close the dialog.
        choices.performItemClick(null, 1, 1);
        assertFalse(dropDown.isShowing());

        // Builds the server version from JSON, as a response would supply it: VersionName "2.0",
        // CurrentVersion 2.
        APPUpdateDialog update = new APPUpdateDialog(activity, new Gson().fromJson(
                "{\"VersionName\":\"2.0\",\"CurrentVersion\":2,\"PublishRemark\":\"fixes\"}", AppVersion.class),
                new Converter<Void, Void>() {
                    @Override
                    public Void convert(Void v) {
                        got.add("later");
                        return null;
                    }
                });
        update.show();
        // The installed side reads "V1.0" in this test; the server side shows the same V prefix on
        // VersionName.
        assertEquals("V1.0", text(update.findViewById(ViewIds.tv_Cversion)));
        assertEquals("V2.0", text(update.findViewById(ViewIds.tv_Sversion)));
        assertEquals("fixes", text(update.findViewById(ViewIds.txt_about)));
        assertEquals(activity.getString(StringIds.appupdate_Message2), text(update.findViewById(ViewIds.tv_upMessage)));
        // The not-now button runs the converter, which records "later", and closes the dialog.
        update.findViewById(ViewIds.bt_noupdate).performClick();
        assertFalse(update.isShowing());

        LoadingDialog loading = new LoadingDialog(activity);
        loading.show();
        // setText after show must update txtTips on the visible dialog.
        loading.setText("Loading stock");
        assertTrue(loading.findViewById(ViewIds.pb_loading) instanceof ProgressBar);
        assertEquals("Loading stock", text(loading.findViewById(ViewIds.txtTips)));

        EditTextDialog edit = new EditTextDialog(activity, InputType.TYPE_CLASS_NUMBER, "12",
                new EditTextDialog.OnTextConfirmListener() {
                    @Override
                    public void onTextConfirm(String text) {
                        got.add(text);
                    }
                });
        edit.show();
        EditText field = edit.findViewById(ViewIds.et_dialog);
        assertEquals(InputType.TYPE_CLASS_NUMBER, field.getInputType());
        // An Enter key-up on the field confirms its initial text "12", records it, and closes the
        // dialog.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertFalse(edit.isShowing());

        Converter<Void, String> record = new Converter<Void, String>() {
            @Override
            public Void convert(String s) {
                got.add(s);
                return null;
            }
        };
        // The same converter serves both callbacks; the expected list shows that the first gets
        // the mobile number when a code is requested and the second gets the typed code.
        MobileVerifyDialog verify = new MobileVerifyDialog(activity, "13800000000", record, record);
        verify.show();
        assertEquals("13800000000", text(verify.findViewById(ViewIds.tv_mobile)));
        Button getCode = verify.findViewById(ViewIds.bt_getverifycode);
        getCode.performClick();
        // After the looper runs, the button label has become a countdown starting at 59.
        ShadowLooper.idleMainLooper();
        assertTrue(text(getCode).startsWith("59"));
        ((EditText) verify.findViewById(ViewIds.et_verifycode)).setText("4321");
        verify.findViewById(ViewIds.bt_confirm).performClick();

        NumberPickerDialog picker = new NumberPickerDialog(activity, "0", "Quantity",
                new NumberPickerDialog.OnNumberInputListener() {
                    @Override
                    public void onNumberInput(String inputNumber) {
                        got.add(inputNumber);
                    }
                });
        picker.show();
        assertEquals("Quantity", text(picker.findViewById(ViewIds.txt_title)));
        picker.findViewById(ViewIds.btn_1).performClick();
        picker.findViewById(ViewIds.btn_2).performClick();
        // Starting from "0", pressing 1 then 2 yields "12" rather than "012", which OK records
        // before closing.
        picker.findViewById(ViewIds.ok).performClick();
        assertFalse(picker.isShowing());

        // Each kind shows only its own button: btnClose shows ibtn_Close, btnSure shows btn_Sure,
        // and btn_OK stays hidden; each click records "alert" and closes.
        for (ScanAlertDialog.ButtonVisibility kind : Arrays.asList(ScanAlertDialog.ButtonVisibility.btnClose,
                ScanAlertDialog.ButtonVisibility.btnSure)) {
            ScanAlertDialog alert = new ScanAlertDialog(activity, "Scan", "Code used", kind,
                    new ScanAlertDialog.OnButtonClickListener() {
                        @Override
                        public void onButtonClick() {
                            got.add("alert");
                        }
                    });
            alert.show();
            assertEquals("Scan", text(alert.findViewById(ViewIds.tv_title)));
            assertEquals("Code used", text(alert.findViewById(ViewIds.tv_message)));
            View button = alert.findViewById(kind == ScanAlertDialog.ButtonVisibility.btnClose ? ViewIds.ibtn_Close : ViewIds.btn_Sure);
            assertEquals(View.VISIBLE, button.getVisibility());
            assertEquals(View.GONE, alert.findViewById(ViewIds.btn_OK).getVisibility());
            button.performClick();
            assertFalse(alert.isShowing());
        }

        SearchDialog search = new SearchDialog(activity, new SearchDialog.TextChangedListener() {
            @Override
            public void onTextChanged(String text) {
                got.add("search:" + text);
            }
        }, new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("R1")));
        search.show();
        ((EditText) search.findViewById(ViewIds.et_search)).setText("R");
        assertEquals(1, ((ListView) search.findViewById(ViewIds.lv_list)).getAdapter().getCount());

        // Full call order: S2, later, 12, the number and code from verify, the picker's 12, two
        // alerts, then both search texts.
        assertEquals(Arrays.<Object>asList("S2", "later", "12", "13800000000", "4321", "12", "alert", "alert",
                "search:", "search:R"), got);
    }

    @Test
    public void popupsFillTheirLists() {
        // One listener is shared by every popup style, so each style adds one entry to got.
        DropDownPopupWindow.OnItemSelectedListener<String> pick = new DropDownPopupWindow.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(int position, String object) {
                got.add(object);
            }
        };
        List<Integer> colors = new ArrayList<>();
        // Loops over every PopupStyle; colors.get(1) below requires at least two styles.
        for (DropDownPopupWindow.PopupStyle style : DropDownPopupWindow.PopupStyle.values()) {
            DropDownPopupWindow<String> popup = new DropDownPopupWindow<>(activity, style, "",
                    new ArrayList<>(Arrays.asList("W1", "W2")), pick);
            // Showing the popup at the bottom of the decor view builds its content so the list can
            // be read.
            popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            ListView list = popup.getContentView().findViewById(ViewIds.lst);
            TextView row = (TextView) list.getAdapter().getView(0, null, list);
            assertEquals("W1", row.getText().toString());
            colors.add(row.getCurrentTextColor());
            // Clicking row 0 must record "W1" and dismiss the popup.
            list.performItemClick(row, 0, 0);
            assertFalse(popup.isShowing());
        }
        // The first two styles must give their rows different text colours.
        assertNotEquals(colors.get(0), colors.get(1));
        assertEquals(Arrays.<Object>asList("W1", "W1"), got);

        Calendar day = Calendar.getInstance();
        // 2024 is a leap year, so February has the 29 day rows asserted below.
        day.set(2024, Calendar.FEBRUARY, 10);
        DatePickPopupWindow dates = new DatePickPopupWindow(activity, day, new DatePickPopupWindow.DatePickedListener() {
            @Override
            public void onDatePicked(Calendar calendar) {
                got.add(calendar.get(Calendar.DAY_OF_MONTH));
            }
        });
        dates.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        ListView dateList = dates.getContentView().findViewById(ViewIds.lv_date);
        // The year list is expected to hold 80 entries.
        assertEquals(80, ((ListView) dates.getContentView().findViewById(ViewIds.lv_year)).getAdapter().getCount());
        assertEquals(29, dateList.getAdapter().getCount());
        // Row index 4 shows "5", since the day rows are numbered from 1.
        View fifth = dateList.getAdapter().getView(4, null, dateList);
        assertEquals("5", text(fifth.findViewById(ViewIds.tv_1)));
        dateList.performItemClick(fifth, 4, 4);
        // got already holds two "W1" entries, so the picked day is at index 2 and is 5.
        assertEquals(5, got.get(2));
        assertFalse(dates.isShowing());
    }

    @Test
    public void cameraScreensSetUpTheirViews() {
        TakePhotoParam param = new TakePhotoParam();
        // The parameter reaches the activity as the "TakePhotoParam" intent extra.
        param.setMaxMember(3);
        Activity photo = Robolectric.buildActivity(TakePhotoActivity.class,
                new Intent().putExtra("TakePhotoParam", param)).setup().get();
        assertTrue(photo.findViewById(ViewIds.sv_camera) instanceof SurfaceView);
        // The screen starts in capture mode, with the preview panel gone.
        assertEquals(View.VISIBLE, photo.findViewById(ViewIds.rl_takephoto).getVisibility());
        assertEquals(View.GONE, photo.findViewById(ViewIds.rl_prephoto).getVisibility());
        View titlebar = photo.findViewById(ViewIds.include);
        assertEquals(photo.getString(StringIds.turn_on_lights), text(titlebar.findViewById(ViewIds.titlebar_title_text)));
        assertTrue(titlebar.findViewById(ViewIds.titlebar_right_pic) instanceof ImageView);

        QRCodeActivity scan = Robolectric.buildActivity(QRCodeActivity.class).setup().get();
        assertTrue(scan.findViewById(ViewIds.preview_view) instanceof SurfaceView);
        // tv_result and maxNum are read as fields: the result text starts empty and maxNum is 1
        // when no extra is given.
        assertEquals("", scan.tv_result.getText().toString());
        assertEquals(1, scan.maxNum);
        // The left title-bar icon finishes the activity.
        scan.findViewById(ViewIds.titlebar_left_pic).performClick();
        assertTrue(scan.isFinishing());
    }

    @Test
    public void pickersKeepTheMonthAndTakeADecimalUnderAMaximum() {
        Calendar day = Calendar.getInstance();
        // The 31st is chosen on purpose: February has no day 31.
        day.set(2024, Calendar.JANUARY, 31);
        DatePickPopupWindow dates = new DatePickPopupWindow(activity, day, null);
        ListView months = dates.getContentView().findViewById(ViewIds.lv_month);
        months.performItemClick(months.getAdapter().getView(1, null, months), 1, 1);
        // The passed-in Calendar is itself updated; the month must stay February rather than roll
        // into March, as a lenient Calendar would if day 31 were kept.
        assertEquals(Calendar.FEBRUARY, day.get(Calendar.MONTH));
        assertEquals(29, ((ListView) dates.getContentView().findViewById(ViewIds.lv_date)).getAdapter().getCount());

        // A method reference records the confirmed number; the date window gets a null listener
        // because no date is picked in this test.
        NumberPickerDialog picker = new NumberPickerDialog(activity, "0", "Quantity", got::add);
        picker.setMax(50);
        // Decimal mode allows the dot; pressing 1, 2, dot and 5 gives 12.5, which is under the
        // maximum of 50 and is recorded as "12.5".
        picker.SetIsDecimal(true);
        picker.show();
        for (int id : new int[] {ViewIds.btn_1, ViewIds.btn_2, ViewIds.btn_dot, ViewIds.btn_5, ViewIds.ok})
            picker.findViewById(id).performClick();
        assertEquals(Arrays.<Object>asList("12.5"), got);
    }

    @Test
    public void tabUnderlineTakesItsShareOfTheTab() {
        MCPagerTabStrip strip = new MCPagerTabStrip(activity);
        // Two tabs with empty page views and no page-change listener.
        strip.setViewPager(new ViewPager(activity), new PagerTabAdapter(new String[] {"A", "B"},
                new View[] {new View(activity), new View(activity)}), null);
        strip.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 400, 50);
        // On a 400 px strip each of the two tabs is 200 wide; the child at index 2 must be 150,
        // three quarters of one tab.
        assertEquals(150, strip.getChildAt(2).getWidth());
    }
}
