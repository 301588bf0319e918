package com.telvolia.yldmapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.amap.api.location.AMapLocation;
import com.google.gson.JsonObject;
import com.telvolia.mcsappframework.dialog.DropDownDialog;
import com.telvolia.mcsappframework.dialog.SearchDialog;
import com.telvolia.yldmapp.component.LocationView;
import com.telvolia.yldmapp.dialog.NumberPicDialog;
import com.telvolia.yldmapp.model.entity.Delivery;
import com.telvolia.yldmapp.ui.activity.DeliveryListActivity;
import com.telvolia.yldmapp.ui.activity.ExpressIOActivity;
import com.telvolia.yldmapp.ui.activity.ExpressSaleOutActivity;
import com.telvolia.yldmapp.ui.activity.MainTabActivity;
import com.telvolia.yldmapp.ui.activity.ScanByHmsActivity;
import com.telvolia.yldmapp.ui.activity.ScanDeliveryCodesActivity;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Express jobs: return-in and outbound sheets from the delivery lists, express sales and returns
 * of non-traced products from the stock in/out tab, against the stand-in service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class ExpressJobsTest {

    private static final String VITAMIN_C = "6901234500042", VITAMIN_B = "6901234500059";

    /**
     * Resetting the service before each login gives every test the same stock and an unused sheet
     * D9001. Tests assert on both, so no test may depend on another's bookings.
     */
    @Before
    public void login() throws Exception {
        StandInApplication.service.resetData();
        assertNotNull(Screens.login("yl001", "Yl123456"));
    }

    @Test
    public void returnInSheetFromReturnList() throws Exception {
        Activity list = open(DeliveryListActivity.class, new Intent().putExtra("Classify", "RETURN_IN"));
        list.findViewById(R.id.bt_New).performClick();
        ExpressIOActivity io = (ExpressIOActivity) open(shadowOf(list).getNextStartedActivity());
        String screen = Screens.text(io);
        assertTrue(screen, screen.contains("退货方:") && screen.contains("立即退货")
                && screen.contains("浦东仁济大药房") && screen.contains("华康一号仓"));
        pickWareHouse(io, 1);
        assertTrue(Screens.text(io).contains("华康二号仓"));
        ((EditText) io.findViewById(R.id.et_Remark)).setText("破损退回");
        io.findViewById(R.id.bt_Start).performClick();

        // Starting a sheet is answered either by the next screen or by a refusal toast.
        // waitForNext returns as soon as one of them appears.
        Intent scan = waitForNext(io);
        assertEquals(ScanDeliveryCodesActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals("in", scan.getStringExtra("Action"));
        // The start screen closes once it has handed the sheet to the scan screen.
        assertTrue(io.isFinishing());
        JsonObject sheet = StandInApplication.service.delivery(((Delivery) scan.getSerializableExtra("Delivery")).getID());
        // Return-in sheets are booked as Classify 6 and outbound sheets as 5. The express return
        // and express sale below expect the same values.
        assertEquals(6, sheet.get("Classify").getAsInt());
        assertEquals(201, sheet.get("Supplier").getAsInt());
        assertEquals(1012, sheet.get("ClientWareHouse").getAsInt());
        assertEquals("破损退回", sheet.get("Remark").getAsString());
        Activity scanScreen = open(scan);
        assertFalse(scanScreen.isFinishing());
        assertTrue(Screens.text(scanScreen).contains("扫码"));
    }

    @Test
    public void outboundSheetFromOutList() throws Exception {
        Activity list = open(DeliveryListActivity.class, new Intent().putExtra("Classify", "OUT"));
        list.findViewById(R.id.bt_New_ele).performClick();
        ExpressIOActivity io = (ExpressIOActivity) open(shadowOf(list).getNextStartedActivity());
        assertTrue(Screens.text(io).contains("立即发货"));
        io.findViewById(R.id.bt_Client).performClick();
        SearchDialog search = shown(SearchDialog.class);
        ((EditText) search.findViewById(R.id.et_search)).setText("徐汇");
        ListView stores = (ListView) search.findViewById(R.id.lv_list);
        stores.getAdapter().getView(0, null, stores).performClick();
        assertFalse(search.isShowing());
        assertTrue(Screens.text(io).contains("徐汇益丰大药房"));
        io.findViewById(R.id.bt_Start).performClick();

        Intent scan = waitForNext(io);
        assertEquals("out", scan.getStringExtra("Action"));
        JsonObject sheet = StandInApplication.service.delivery(((Delivery) scan.getSerializableExtra("Delivery")).getID());
        assertEquals(5, sheet.get("Classify").getAsInt());
        assertEquals(202, sheet.get("Client").getAsInt());
        assertEquals(1011, sheet.get("SupplierWareHouse").getAsInt());
        assertEquals("电子处方", sheet.get("OtherInfo").getAsString());
    }

    /** The store search lists every store for no text and matches a part of the name or code. */
    @Test
    public void storeSearchFilters() throws Exception {
        ExpressIOActivity io = (ExpressIOActivity) open(ExpressIOActivity.class, new Intent().putExtra("Type", 1));
        io.findViewById(R.id.bt_Client).performClick();
        SearchDialog search = shown(SearchDialog.class);
        ListView stores = (ListView) search.findViewById(R.id.lv_list);
        EditText text = (EditText) search.findViewById(R.id.et_search);
        assertEquals(2, stores.getAdapter().getCount());
        text.setText("R201");
        assertEquals(1, stores.getAdapter().getCount());
        assertTrue(Screens.text(stores.getAdapter().getView(0, null, stores)).contains("浦东仁济大药房(R201)"));
        text.setText("大药房");
        assertEquals(2, stores.getAdapter().getCount());
        text.setText("同仁堂");
        assertEquals(0, stores.getAdapter().getCount());
    }

    @Test
    public void expressSaleFromIOManageTab() throws Exception {
        // A warehouse index of -1 keeps the preselected warehouse. Stock for this sale is
        // therefore taken from 1011.
        ExpressSaleOutActivity sale = saleFromTab(R.id.tv_ExpressSales_OUT, "立即发货", -1);
        assertTrue(Screens.text(sale).contains("非追溯产品快捷销售"));
        NumberPicDialog pick = add(sale, VITAMIN_C, NumberPicDialog.class);
        assertTrue(Screens.text(pick).contains("维生素C片"));
        setQuantity(pick, "3");
        assertTrue(Screens.text(sale).contains(VITAMIN_C));
        LocationView map = (LocationView) sale.findViewById(R.id.locationView);
        // This fix goes straight to the location view. Its coordinates must come back on the
        // sheet's Completion record.
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(31.21);
        fix.setLongitude(121.61);
        map.onLocationChanged(fix);

        submit(sale, "操作成功");
        assertFalse(Screens.text(sale).contains(VITAMIN_C));
        // Stock of product 504 in warehouse 1011 starts at 100 after the reset, and selling 3
        // leaves 97.
        assertEquals(97, StandInApplication.service.stock(1011, 504));
        JsonObject booked = StandInApplication.service.delivery("D9001");
        assertEquals(5, booked.get("Classify").getAsInt());
        assertEquals(201, booked.get("Client").getAsInt());
        JsonObject line = booked.getAsJsonArray("Items").get(0).getAsJsonObject();
        assertEquals(504, line.get("Product").getAsInt());
        assertEquals(3, line.get("DeliveryQuantity").getAsInt());
        assertEquals(4.5, line.get("Price").getAsDouble(), 0);
        assertEquals(31.21, booked.getAsJsonObject("Completion").get("Latitude").getAsDouble(), 1e-9);
        assertEquals(121.61, booked.getAsJsonObject("Completion").get("Longitude").getAsDouble(), 1e-9);
    }

    @Test
    public void expressReturnFromIOManageTab() throws Exception {
        // Index 1 picks the second warehouse, 1012.
        ExpressSaleOutActivity sale = saleFromTab(R.id.tv_ExpressSales_RETURN_IN, "立即退货", 1);
        assertTrue(Screens.text(sale).contains("非追溯产品快捷退货"));
        sale.findViewById(R.id.bt_Scan).performClick();
        Intent camera = shadowOf(sale).getNextStartedActivity();
        assertEquals(ScanByHmsActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals(1, camera.getIntExtra("size", 0));
        assertEquals(9, camera.getIntExtra("Source", 0));
        // The camera's reply is a result list holding one code, the same as a single scan.
        shadowOf(sale).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("results", new ArrayList<>(Collections.singletonList(VITAMIN_B))));
        setQuantity(settle(NumberPicDialog.class), "2");

        submit(sale, "操作成功");
        // Returning 2 brings warehouse 1012's stock of product 505 from 15 to 17.
        assertEquals(17, StandInApplication.service.stock(1012, 505));
        assertEquals(6, StandInApplication.service.delivery("D9001").get("Classify").getAsInt());
    }

    /** A barcode with no product, a traced product, a name with several products, a barcode added twice. */
    @Test
    public void barcodeLookup() throws Exception {
        ExpressSaleOutActivity sale = saleScreen(4);
        // A null answer means no dialog is expected. An unknown barcode must not open the quantity
        // picker.
        add(sale, "6900000000000", null);
        assertNull(showing(NumberPicDialog.class));
        add(sale, "6901234500011", null);
        assertEquals("该产品为追溯产品不可快捷操作", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows(sale).getCount());

        // A name shared by several products opens a choice list. Position 1 is the B-complex
        // product.
        DropDownDialog<?> choice = add(sale, "维生素", DropDownDialog.class);
        ListView products = (ListView) choice.findViewById(R.id.lst);
        assertEquals(2, products.getAdapter().getCount());
        products.performItemClick(null, 1, 1);
        setQuantity(settle(NumberPicDialog.class), "1");
        assertTrue(Screens.text(sale).contains("维生素B族片"));

        add(sale, VITAMIN_B, AlertDialog.class).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.waitFor(() -> true);
        assertEquals(0, rows(sale).getCount());
    }

    /** Quantities: 1 to start, 0 refused, a row tap edits, Cancel keeps, a slide deletes. */
    @Test
    public void quantities() throws Exception {
        ExpressSaleOutActivity sale = saleScreen(4);
        NumberPicDialog pick = add(sale, VITAMIN_C, NumberPicDialog.class);
        EditText quantity = (EditText) pick.findViewById(R.id.et_Quantity);
        assertEquals("1", quantity.getText().toString());
        setQuantity(pick, "0");
        assertTrue(pick.isShowing());
        assertEquals("如不需此产品，请在产品列表中侧滑删除！", ShadowToast.getTextOfLatestToast());
        setQuantity(pick, "4");
        assertFalse(pick.isShowing());
        ListView rows = rows(sale);
        // The quantity is the first text in a row, so the row is checked by its prefix.
        assertTrue(Screens.text(rows).startsWith("[TextView] 4\n"));

        rows.performItemClick(rows.getChildAt(0), 0, 0);
        assertEquals("4", quantity.getText().toString());
        quantity.setText("9");
        // Cancel must keep the earlier 4, even though 9 has been typed.
        pick.findViewById(R.id.btn_Cancel).performClick();
        Screens.waitFor(() -> true);
        assertTrue(Screens.text(rows).startsWith("[TextView] 4\n"));

        View row = rows.getChildAt(0);
        // The swipe starts 10 px inside the right edge, at the row's vertical middle, so it lands
        // on that row.
        float y = row.getTop() + row.getHeight() / 2f, x = rows.getWidth() - 10;
        long t = SystemClock.uptimeMillis();
        // Events are 20 ms apart and move left by 40 and then 300 px. A row scrolled to the side
        // shows its delete button.
        for (float[] step : new float[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 40}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 300}})
            rows.dispatchTouchEvent(MotionEvent.obtain(t, t += 20, (int) step[0], x - step[1], y, 0));
        assertTrue(row.getScrollX() > 0);
        row.findViewById(R.id.tv_delete).performClick();
        Screens.waitFor(() -> true);
        assertEquals(0, rows.getCount());
    }

    /** Nothing to submit sends nothing; a refused sale keeps the list and the stock. */
    @Test
    public void submitRules() throws Exception {
        ExpressSaleOutActivity sale = saleScreen(4);
        // Submitting an empty list only shows a toast and books no sheet.
        sale.findViewById(R.id.bt_confirm).performClick();
        Screens.waitFor(() -> true);
        assertEquals("请先添加条形码！", ShadowToast.getTextOfLatestToast());
        assertNull(StandInApplication.service.delivery("D9001"));

        setQuantity(add(sale, VITAMIN_C, NumberPicDialog.class), "101");
        // The stock is 100, so 101 is refused. The rows, the stock and the unused sheet number
        // must all stay as they were.
        submit(sale, "库存不足：维生素C片");
        assertTrue(Screens.text(sale).contains(VITAMIN_C));
        assertEquals(100, StandInApplication.service.stock(1011, 504));
        assertNull(StandInApplication.service.delivery("D9001"));
    }

    /** Opens the express tile on the stock in/out tab, picks a warehouse, starts: the sale screen. */
    private static ExpressSaleOutActivity saleFromTab(int tile, String start, int wareHouse) throws Exception {
        Activity main = open(MainTabActivity.class, new Intent());
        ((ViewPager) main.findViewById(R.id.vp_main)).setCurrentItem(1);
        Screens.waitFor(() -> true);
        main.findViewById(tile).performClick();
        ExpressIOActivity io = (ExpressIOActivity) open(shadowOf(main).getNextStartedActivity());
        assertTrue(Screens.text(io).contains(start));
        // A negative index leaves the warehouse the screen preselected.
        if (wareHouse >= 0) pickWareHouse(io, wareHouse);
        io.findViewById(R.id.bt_Start).performClick();
        return (ExpressSaleOutActivity) open(shadowOf(io).getNextStartedActivity());
    }

    private static ExpressSaleOutActivity saleScreen(int type) {
        ExpressIOActivity io = (ExpressIOActivity) open(ExpressIOActivity.class, new Intent().putExtra("Type", type));
        io.findViewById(R.id.bt_Start).performClick();
        return (ExpressSaleOutActivity) open(shadowOf(io).getNextStartedActivity());
    }

    private static void pickWareHouse(Activity io, int index) {
        io.findViewById(R.id.bt_WareHouse).performClick();
        // The warehouse list opens as a popup window, not a dialog, so it is taken from the
        // application's latest popup.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) popup.getContentView().findViewById(R.id.lst)).performItemClick(null, index, index);
    }

    /** Types a code as a wedge scanner does (ending in a line break) and waits for the reply. */
    private static <T extends Dialog> T add(Activity sale, String code, Class<T> answer) throws Exception {
        ((EditText) sale.findViewById(R.id.et_Code)).setText(code + "\n");
        return settle(answer);
    }

    private static <T extends Dialog> T settle(Class<T> answer) throws Exception {
        // A plain Dialog is the loading dialog. Waiting for it to close means the service call has
        // been answered before the reply dialog is looked up.
        Screens.waitFor(() -> showing(Dialog.class) == null);
        return answer == null ? null : showing(answer);
    }

    private static void setQuantity(NumberPicDialog pick, String quantity) throws Exception {
        ((EditText) pick.findViewById(R.id.et_Quantity)).setText(quantity);
        pick.findViewById(R.id.btn_OK).performClick();
        Screens.waitFor(() -> true);
    }

    private static void submit(Activity sale, String toast) throws Exception {
        sale.findViewById(R.id.bt_confirm).performClick();
        settle(null);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private static ListView rows(Activity sale) {
        return (ListView) sale.findViewById(R.id.pslv_codes);
    }

    private static Activity open(Class<? extends Activity> screen, Intent intent) {
        return open(intent.setClass(RuntimeEnvironment.getApplication(), screen));
    }

    private static Activity open(Intent intent) {
        try {
            // The screen class is resolved from the intent's own component. An unknown target
            // fails the test instead of launching the wrong screen.
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Screens.launch(Robolectric.buildActivity(screen, intent)).get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static Intent waitForNext(Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        // Only toasts shown after this call count. An older toast would otherwise end the wait at
        // once.
        final int toasts = ShadowToast.shownToastCount();
        Screens.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null
                || ShadowToast.shownToastCount() > toasts);
        // If no screen was started, the latest toast becomes the failure message and shows why the
        // start was refused.
        assertNotNull(ShadowToast.getTextOfLatestToast(), next[0]);
        return next[0];
    }

    private static <T extends Dialog> T shown(Class<T> type) {
        T dialog = showing(type);
        // The message names the expected dialog class, so a missing dialog can be told apart from
        // a wrong one.
        assertNotNull("no " + type.getSimpleName() + " shown", dialog);
        return dialog;
    }

    /** The latest showing dialog of exactly that class (Dialog itself: a loading dialog). */
    private static <T extends Dialog> T showing(Class<T> type) {
        // The last match in the shown list wins, which is the newest dialog. A dismissed dialog
        // stays in that list, so isShowing filters it out.
        T found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog.getClass() == type && dialog.isShowing()) found = type.cast(dialog);
        return found;
    }

    /** A code ending in "=" adds nothing, typed, from a wedge scanner or from the camera. */
    @Test
    public void codesEndingInAnEqualsSignAddNothing() throws Exception {
        ExpressSaleOutActivity sale = saleScreen(4);
        ((EditText) sale.findViewById(R.id.et_Code)).setText("c=");
        // The code is tried three ways: typed with the Add button, ending in a line break, and
        // returned by the camera.
        sale.findViewById(R.id.bt_Add).performClick();
        add(sale, "c=", null);
        sale.findViewById(R.id.bt_Scan).performClick();
        shadowOf(sale).receiveResult(shadowOf(sale).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("results", new ArrayList<>(Collections.singletonList("c="))));
        assertEquals(0, rows(sale).getCount());
    }

    /** A quantity too long for a number is refused; one typed with spaces counts. */
    @Test
    public void quantityTextIsTrimmedOrRefused() throws Exception {
        ExpressSaleOutActivity sale = saleScreen(4);
        NumberPicDialog pick = add(sale, VITAMIN_C, NumberPicDialog.class);
        // Eleven nines is more than the largest int (2147483647), so the picker stays open.
        setQuantity(pick, "99999999999");
        assertTrue(pick.isShowing());
        // Spaces around the digits are ignored, and 3 is accepted.
        setQuantity(pick, " 3 ");
        assertFalse(pick.isShowing());
        assertTrue(Screens.text(rows(sale)).startsWith("[TextView] 3\n"));
    }
}
