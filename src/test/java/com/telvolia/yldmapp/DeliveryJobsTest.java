/*
 * Drives the delivery screens end to end under Robolectric, logged in as yl001 against
 * StandInService. It checks both what the screens show and what the service holds afterwards. Each
 * test starts from reset service data and launches activities through Screens. Helpers move the
 * screens by clicking a view and then running the main looper until it is idle, so callbacks the
 * screens posted have happened before the next assertion. Later work is awaited with
 * Screens.waitFor on screen text, toasts, alert messages or list adapters. The intent one screen
 * starts is taken from its shadow and used to build the next activity, which chains the list,
 * detail and scan screens together.
 */
package com.telvolia.yldmapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telvolia.mcsappframework.ViewIds;
import com.telvolia.mcsappframework.utils.AppPreferences;
import com.telvolia.mcsappframework.utils.DateUtils;
import com.telvolia.yldmapp.component.LocationView;
import com.telvolia.yldmapp.dialog.EditTextDialog;
import com.telvolia.yldmapp.model.entity.ClientInfo;
import com.telvolia.yldmapp.model.entity.Delivery;
import com.telvolia.yldmapp.model.entity.PutINCode;
import com.telvolia.yldmapp.ui.activity.DeliveryActivity;
import com.telvolia.yldmapp.ui.activity.DeliveryListActivity;
import com.telvolia.yldmapp.ui.activity.ExpressIOActivity;
import com.telvolia.yldmapp.ui.activity.OrderQueryActivity;
import com.telvolia.yldmapp.ui.activity.ScanDeliveryCodesActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.service.StandInService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Stock in and out through the delivery lists, a delivery's detail, the code scan screen and the
 * order queries, against the stand-in service (yl001: warehouses W1011 and W1012, seed sheets per
 * Classify in stubs/test/resources/standin/service/seed.json).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class DeliveryJobsTest {

    /**
     * Taken from StandInApplication; the tests read sheets, codes and stock from it to confirm
     * what the screens uploaded.
     */
    private StandInService service;

    @Before
    public void login() throws Exception {
        // Every media source gets a 100 ms duration and no preparation delay, because
        // Robolectric's ShadowMediaPlayer fails on a data source it has no MediaInfo for.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        service = StandInApplication.service;
        // The tests change sheets, codes and stock, so the seed data is restored before each one
        // and the tests don't depend on their order.
        service.resetData();
        Screens.login("yl001", "Yl123456");
    }

    @Test
    public void deliveryListsLoadBothTabsFilterSaveAndOpen() throws Exception {
        // Each row holds the Classify extra, the title the list must show, the sheet codes of tab
        // 1, and those of tab 2, with an empty string where a tab has no rows.
        String[][] lists = {{"IN", "采购入库扫码", "CG1001", "CG1002"}, {"OUT", "销售出库扫码", "XS1005", "XS1006"},
                {"RETURN_IN", "销售退货扫码", "XT1007", ""}, {"RETURN_OUT", "采购退货扫码", "CT1008", ""},
                {"ALLOT_IN", "调拨入库扫码", "DB1010", ""}, {"ALLOT_OUT", "调拨出库扫码", "DB1009", ""}};
        for (String[] l : lists) {
            DeliveryListActivity screen = list(l[0]);
            assertEquals(l[1], ((TextView) screen.findViewById(R.id.txtTitle)).getText().toString());
            // rows returns every sheet code on the list, so this waits until tab 1 shows exactly
            // the expected sheets, and then tab 2 after the switch.
            Screens.waitFor(() -> rows(screen).equals(l[2]));
            click(screen, R.id.rbt_2);
            Screens.waitFor(() -> rows(screen).equals(l[3]));
        }

        DeliveryListActivity in = list("IN");
        Screens.waitFor(() -> rows(in).equals("CG1001"));
        // Eight days back to today spans 8 days and is refused with the toast about the 7-day
        // limit. 21 to 15 days back spans 6 days and loads CG1003. 7 days back to today is the
        // largest span allowed and brings CG1001 back.
        dates(in, DateUtils.getDateBefore(8), DateUtils.getDateBefore(0));
        assertEquals("查询日期范围不能超过7天，请缩短查询间隔！", ShadowToast.getTextOfLatestToast());
        dates(in, DateUtils.getDateBefore(21), DateUtils.getDateBefore(15));
        Screens.waitFor(() -> rows(in).equals("CG1003"));
        dates(in, DateUtils.getDateBefore(7), DateUtils.getDateBefore(0));
        Screens.waitFor(() -> rows(in).equals("CG1001"));

        // A filter that matches no row empties the list, and the save button then reports that
        // there is nothing to save; after filtering to 1001, it saves just that one sheet.
        filter(in, "9999");
        assertEquals("", rows(in));
        click(in, R.id.funBtn);
        assertEquals("没有要保存的单据！", ShadowToast.getTextOfLatestToast());
        filter(in, "1001");
        click(in, R.id.funBtn);
        assertEquals("已保存1条单据！", ShadowToast.getTextOfLatestToast());
        // Saved sheets land in AppPreferences under the key IN1, as a list of Delivery.
        assertEquals("CG1001", ((List<Delivery>) AppPreferences.getInstance().getObject("IN1")).get(0).getSheetCode());

        // Opening a row starts DeliveryActivity, with extras telling which list and tab it came
        // from; the tab 2 row below gives Type 4 instead of 2.
        Intent open = openRow(in, "CG1001");
        assertEquals(DeliveryActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(2, open.getIntExtra("Type", 0));
        assertEquals(1, open.getIntExtra("Source", 0));
        assertEquals("IN", open.getStringExtra("Classify"));
        assertEquals("D1001", ((Delivery) open.getSerializableExtra("Delivery")).getID());
        click(in, R.id.rbt_2);
        Screens.waitFor(() -> rows(in).equals("CG1002"));
        assertEquals(4, openRow(in, "CG1002").getIntExtra("Type", 0));

        // The RETURN_IN list's bt_New opens ExpressIOActivity with Type 1.
        DeliveryListActivity returnIn = list("RETURN_IN");
        assertEquals("新建退货单", ((TextView) returnIn.findViewById(R.id.bt_New)).getText().toString());
        click(returnIn, R.id.bt_New);
        Intent express = shadowOf(returnIn).getNextStartedActivity();
        assertEquals(ExpressIOActivity.class.getName(), express.getComponent().getClassName());
        assertEquals(1, express.getIntExtra("Type", 0));
        DeliveryListActivity out = list("OUT");
        // On the OUT list, the two new-sheet buttons start activities with eleType 1 and, for
        // bt_New_non, Type 2 with eleType 0.
        click(out, R.id.bt_New_ele);
        assertEquals(1, shadowOf(out).getNextStartedActivity().getIntExtra("eleType", -1));
        click(out, R.id.bt_New_non);
        express = shadowOf(out).getNextStartedActivity();
        assertEquals(2, express.getIntExtra("Type", 0));
        assertEquals(0, express.getIntExtra("eleType", -1));
    }

    @Test
    public void receiveADeliveryFromTheListIntoAChosenWarehouse() throws Exception {
        // Stock count before receiving, to compare with the count after completion.
        int stock = service.stock(1012, 501);
        ActivityController<DeliveryActivity> detail = detail("IN", "CG1001", false);
        DeliveryActivity screen = detail.get();
        assertTrue(Screens.text(screen).contains("阿莫西林胶囊\n[TextView] 2箱"));
        // On an IN sheet the scan button first asks for a receiving warehouse. Position 1 picks
        // the second warehouse in the dialog's list, and the confirmation then names it.
        click(screen, R.id.bt_Scan);
        Dialog pick = ShadowDialog.getLatestDialog();
        Screens.waitFor(() -> Screens.text(pick).contains("华康二号仓"));
        ((ListView) pick.findViewById(ViewIds.lst)).performItemClick(null, 1, 1);
        assertEquals("确认收货仓库为'华康二号仓'?", answer(DialogInterface.BUTTON_POSITIVE));
        // Confirming leads to the scan screen with Action in.
        Intent next = next(screen);
        assertEquals("in", next.getStringExtra("Action"));

        ScanDeliveryCodesActivity scan = Screens.launch(Robolectric.buildActivity(ScanDeliveryCodesActivity.class, next)).get();
        // Codes arrive three ways: typed and added with bt_Add, typed with a trailing newline as a
        // keyboard-wedge scanner sends it, and sent through StandInApplication's hardware scanner.
        // The loop below sends four codes ending in 5 to 8.
        type(scan, "95011000000000101");
        wedge(scan, "95011000000000201");
        StandInApplication.scanner.scan(scan, "95021000000000101");
        for (int i = 5; i <= 8; i++)
            StandInApplication.scanner.scan(scan, "8502100000000" + i);
        // 3 boxes and 4 items: the three box codes plus the four item codes from the loop.
        Screens.waitFor(() -> Screens.text(scan).contains("已扫： 3 箱 4 个"));
        Screens.waitFor(() -> detailText(scan).contains("头孢克肟片\n[TextView] 2箱\n[TextView] 2箱"));
        // With the sheet's quantities reached, one more code is refused with an alert instead of
        // being added.
        StandInApplication.scanner.scan(scan, "85011000000013");
        Screens.waitFor(() -> message().equals("当前单据扫码数量已满!"));
        // The upload sends the 7 codes held, which are 3 box codes and 4 item codes.
        upload(scan, "成功上传7个");
        // The upload also stores the chosen warehouse 1012 on the sheet and moves its State to 3.
        JsonObject sheet = service.delivery("D1001");
        assertEquals(1012, sheet.get("ClientWareHouse").getAsInt());
        assertEquals(3, sheet.get("State").getAsInt());
        assertEquals(12, line(sheet, 0).get("ScanQuantity").getAsInt());
        assertEquals(8, line(sheet, 1).get("ScanQuantity").getAsInt());
        click(scan, R.id.navBack);
        assertTrue(scan.isFinishing());

        // Back on the detail, the reloaded sheet must show its receiving status before it can be
        // completed.
        reopen(detail, "收货中");
        click(screen, R.id.bt_Complete);
        Screens.waitFor(() -> "确认成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(screen.isFinishing());
        assertEquals(4, service.delivery("D1001").get("State").getAsInt());
        // Completion adds the 12 scanned on the first line to the count the service keeps for 1012
        // and 501.
        assertEquals(stock + 12, service.stock(1012, 501));
    }

    @Test
    public void shipADeliveryWithAPromotionAndTheLocation() throws Exception {
        // Stock before shipping, for the check at the end.
        int stock = service.stock(1011, 501);
        ActivityController<DeliveryActivity> detail = detail("OUT", "XS1005", false);
        DeliveryActivity screen = detail.get();
        // A location fix is passed straight to the LocationView. Its address then appears on the
        // screen, and its coordinates end up in the completion record.
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(31.2);
        fix.setLongitude(121.6);
        fix.setAddress("上海市浦东新区张江路101号");
        ((LocationView) screen.findViewById(R.id.locationView)).onLocationChanged(fix);
        assertTrue(Screens.text(screen).contains("位置：上海市浦东新区张江路101号"));
        // Five codes are sent: one box code and four item codes.
        scanAndUpload(screen, "out", "成功上传5个", "95012000000000101", "85012000000007", "85012000000008",
                "85022000000001", "85022000000002");
        reopen(detail, "1箱2盒\n[TextView] 1箱2盒");

        // Completing this OUT sheet first asks whether to join a promotion; answering yes opens
        // the promotion dialog listing both offers.
        click(screen, R.id.bt_Complete);
        Screens.waitFor(() -> message().equals("是否参加活动"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Dialog promotions = ShadowDialog.getLatestDialog();
        assertTrue(Screens.text(promotions).contains("阿莫西林买6赠1"));
        assertTrue(Screens.text(promotions).contains("头孢克肟买2赠1"));
        // This ticks the first promotion in the dialog's list.
        ViewGroup first = (ViewGroup) ((ViewGroup) promotions.findViewById(R.id.rv)).getChildAt(0);
        first.findViewById(R.id.cb).performClick();
        idle();
        promotions.findViewById(R.id.tv_Sure).performClick();
        // Confirming without a gift is refused, since the allowed gift count is 1. Adding one
        // through the first gift row's tv_add lets the second confirm complete the sheet.
        assertEquals("活动【阿莫西林买6赠1】赠品数量与订单不匹配,可选赠品数量为1。", message());
        ((ListView) first.findViewById(R.id.mclv_Gift)).getChildAt(0).findViewById(R.id.tv_add).performClick();
        promotions.findViewById(R.id.tv_Sure).performClick();
        Screens.waitFor(() -> "确认成功！".equals(ShadowToast.getTextOfLatestToast()));

        JsonObject sheet = service.delivery("D1005");
        assertEquals(2, sheet.get("State").getAsInt());
        // The completion record keeps the fix's coordinates and activityInfo. activityInfo holds
        // one entry linking the product, the activity and the gift, and one entry with the gift's
        // quantity.
        JsonObject done = sheet.getAsJsonObject("Completion");
        assertEquals(31.2, done.get("Latitude").getAsDouble(), 1e-9);
        assertEquals(121.6, done.get("Longitude").getAsDouble(), 1e-9);
        assertEquals(JsonParser.parseString("[{\"productId\":\"PD501\",\"ActivityId\":\"301\",\"PromoteId\":\"PD504\"},"
                + "{\"PromoteId\":\"PD504\",\"Quantity\":1}]"), done.get("activityInfo"));
        // The count for 1011 and 501 falls by 8 once shipped.
        assertEquals(stock - 8, service.stock(1011, 501));
    }

    @Test
    public void completeWithoutPromotionsAndWithAScanGap() throws Exception {
        // Completing this RETURN_OUT sheet shows only a confirm dialog, and no activityInfo is
        // stored.
        ActivityController<DeliveryActivity> returnOut = detail("RETURN_OUT", "CT1008", false);
        scanAndUpload(returnOut.get(), "out", "成功上传2个", "85031000000001", "85031000000002");
        reopen(returnOut, "2盒\n[TextView] 2盒");
        click(returnOut.get(), R.id.bt_Complete);
        Screens.waitFor(() -> message().equals("确认提交"));
        answer(DialogInterface.BUTTON_POSITIVE);
        Screens.waitFor(() -> returnOut.get().isFinishing());
        assertEquals(2, service.delivery("D1008").get("State").getAsInt());
        assertFalse(service.delivery("D1008").getAsJsonObject("Completion").has("activityInfo"));

        // CG1002 sits on tab 2 of the IN list.
        ActivityController<DeliveryActivity> receiving = detail("IN", "CG1002", true);
        scanAndUpload(receiving.get(), "in", "成功上传2个", "85032000000001", "85032000000002");
        reopen(receiving, "1箱\n[TextView] 2盒");
        // The scanned quantity differs from the sheet's, so completing shows an EditTextDialog
        // about the gap instead of a plain confirm.
        click(receiving.get(), R.id.bt_Complete);
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof EditTextDialog);
        Dialog gap = ShadowDialog.getLatestDialog();
        assertTrue(Screens.text(gap).contains("扫码数量与单据数量不一致"));
        gap.findViewById(R.id.confirm).performClick();
        Screens.waitFor(() -> receiving.get().isFinishing());
        JsonObject sheet = service.delivery("D1002");
        // Confirming the gap completes the sheet with State 4, recording 2 signed in and 2 lost on
        // the line.
        assertEquals(4, sheet.get("State").getAsInt());
        assertEquals(2, line(sheet, 0).get("SignInQuantity").getAsInt());
        assertEquals(2, line(sheet, 0).get("LostQuantity").getAsInt());
    }

    @Test
    public void cancelASheetAfterUploading() throws Exception {
        // Cancelling a sheet removes its uploaded codes again: the service then holds no codes and
        // a scan quantity of 0.
        ActivityController<DeliveryActivity> detail = detail("ALLOT_OUT", "DB1009", false);
        scanAndUpload(detail.get(), "out", "成功上传1个", "85022000000003");
        reopen(detail, "1箱\n[TextView] 1盒");
        click(detail.get(), R.id.bt_Cancel);
        Screens.waitFor(() -> "取消成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(detail.get().isFinishing());
        assertEquals(0, service.delivery("D1009").getAsJsonArray("Codes").size());
        assertEquals(0, line(service.delivery("D1009"), 0).get("ScanQuantity").getAsInt());
    }

    @Test
    public void orderQueriesOpenSheetsAndBackOutAScan() throws Exception {
        // Order queries share the list's view ids, so rows, openRow and filter work on them too.
        OrderQueryActivity in = query("SHIPPED_IN");
        assertEquals("退货入库扫码", ((TextView) in.findViewById(R.id.txtTitle)).getText().toString());
        Screens.waitFor(() -> rows(in).equals("TH1014"));
        assertEquals(4, openRow(in, "TH1014").getIntExtra("Type", 0));

        OrderQueryActivity out = query("SHIPPED_OUT");
        Screens.waitFor(() -> rows(out).equals("PS1011"));
        click(out, R.id.rbt_2);
        Screens.waitFor(() -> rows(out).equals("PS1012"));
        // Each SHIPPED_OUT tab opens its rows with its own Type: 7, 9 and 11 for tabs 1 to 3.
        assertEquals(9, openRow(out, "PS1012").getIntExtra("Type", 0));
        // Filtering tab 2 by 1013 empties it, since PS1013 sits on tab 3.
        filter(out, "1013");
        assertEquals("", rows(out));
        click(out, R.id.rbt_3);
        Screens.waitFor(() -> rows(out).equals("PS1013"));
        assertEquals(11, openRow(out, "PS1013").getIntExtra("Type", 0));
        // Back on tab 1, PS1011 is opened with no wait in between.
        click(out, R.id.rbt_1);
        Intent open = openRow(out, "PS1011");
        assertEquals(7, open.getIntExtra("Type", 0));
        // A query row carries no Classify extra.
        assertNull(open.getStringExtra("Classify"));

        // A detail opened from a query shows bt_Back, which leads to a scan screen in backout
        // mode.
        ActivityController<DeliveryActivity> detail = Screens.launch(Robolectric.buildActivity(DeliveryActivity.class, open));
        assertEquals(View.VISIBLE, detail.get().findViewById(R.id.bt_Back).getVisibility());
        scanAndUpload(detail.get(), "out", "成功上传1个", "85031000000003");
        reopen(detail, "2盒\n[TextView] 1盒");
        click(detail.get(), R.id.bt_Back);
        Intent backOut = next(detail.get());
        assertEquals("backout", backOut.getStringExtra("Action"));
        ScanDeliveryCodesActivity scan = Screens.launch(Robolectric.buildActivity(ScanDeliveryCodesActivity.class, backOut)).get();
        // In backout mode, scanning the uploaded code again and uploading removes it from D1011.
        StandInApplication.scanner.scan(scan, "85031000000003");
        Screens.waitFor(() -> Screens.text(scan).contains("已扫： 0 箱 1 个"));
        upload(scan, "成功上传1个");
        assertEquals(0, service.delivery("D1011").getAsJsonArray("Codes").size());
    }

    @Test
    public void scanScreenParsesCodesAndKeepsToTheSheetQuantities() throws Exception {
        // scanScreen opens D1001 for receiving without going through the list.
        ScanDeliveryCodesActivity scan = scanScreen("D1001");
        // Input that isn't a recognised box or trace code is refused with a toast that names it. A
        // 15-digit code on its own is refused too, while the 17-digit box codes below are
        // accepted.
        type(scan, "123");
        assertEquals("123不属于箱码或追溯码！", ShadowToast.getTextOfLatestToast());
        type(scan, "950110000000001");
        assertEquals("950110000000001不属于箱码或追溯码！", ShadowToast.getTextOfLatestToast());
        // A trace code is taken out of a URL's c value, from before a dash suffix, and from after
        // a slash prefix; all three end up as the bare 14-digit code.
        type(scan, "http://t.cn/?c=85021000000005");
        wedge(scan, "85021000000006-12345678");
        StandInApplication.scanner.scan(scan, "86.1000.11/85021000000007");
        Screens.waitFor(() -> codes(scan).equals("85021000000005 85021000000006 85021000000007"));

        // Box codes are looked up. One for a product not on the sheet is refused, and an unknown
        // one is named by its first 15 characters.
        type(scan, "95031000000000101");
        Screens.waitFor(() -> "箱码没有此单产品！".equals(ShadowToast.getTextOfLatestToast()));
        type(scan, "99999999999999901");
        Screens.waitFor(() -> "未查询到箱码999999999999999".equals(ShadowToast.getTextOfLatestToast()));
        // An accepted box code is listed by its first 15 characters.
        type(scan, "95011000000000101");
        Screens.waitFor(() -> codes(scan).endsWith(" 950110000000001"));
        type(scan, "85011000000013");
        Screens.waitFor(() -> detailText(scan).contains("阿莫西林胶囊\n[TextView] 2箱\n[TextView] 1箱1盒"));
        // A box that would go over the line's quantity is refused with an alert and never listed.
        type(scan, "95011000000000201");
        Screens.waitFor(() -> message().equals("此箱数量过多!"));
        assertFalse(codes(scan).contains("950110000000002"));

        // Tab 2 hides the code list and shows the sheet lines.
        click(scan, R.id.rbt_2);
        assertEquals(View.GONE, scan.findViewById(R.id.ll_codes).getVisibility());
        assertTrue(Screens.text(scan).contains("头孢克肟片\n[TextView] 2箱\n[TextView] 3盒"));
    }

    @Test
    public void scanScreenDuplicatesDeleteResetUploadResultsAndSavedCodes() throws Exception {
        ScanDeliveryCodesActivity scan = scanScreen("D1001");
        // Typing a code that is already listed asks whether to delete it; yes removes it instead
        // of adding a second copy.
        type(scan, "85021000000005");
        type(scan, "85021000000006");
        type(scan, "12345678901234");
        type(scan, "85021000000005");
        assertEquals("是否删除?\n85021000000005", answer(DialogInterface.BUTTON_POSITIVE));
        assertEquals("85021000000006 12345678901234", codes(scan));
        // The row's delete control removes a code without asking.
        row(scan, "85021000000006").findViewById(R.id.tv_delete).performClick();
        idle();
        assertEquals("12345678901234", codes(scan));
        // Reset zeroes the counts but leaves the listed code in place; it is still there after
        // saving and reopening below.
        click(scan, R.id.bt_Reset);
        assertTrue(Screens.text(scan).contains("已扫： 0 箱 0 个"));
        type(scan, "85021000000007");

        click(scan, R.id.navBack);
        // Leaving with codes not yet uploaded offers to save them. Yes keeps both, and a new scan
        // screen for the same sheet restores them.
        assertEquals("您还有2个追溯码未上传,是否保存？", answer(DialogInterface.BUTTON_POSITIVE));
        assertTrue(scan.isFinishing());
        ScanDeliveryCodesActivity again = scanScreen("D1001");
        assertEquals("12345678901234 85021000000007", codes(again));
        // The result dialog reports 1 success and names 12345678901234 as a code that doesn't
        // exist; only the other code reaches the service.
        click(again, R.id.bt_Upload);
        Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && Screens.text(ShadowAlertDialog.getLatestAlertDialog()).contains("追溯码不存在"));
        String result = Screens.text(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(result, result.contains("成功上传1个") && result.contains("12345678901234"));
        assertEquals("[\"85021000000007\"]", service.delivery("D1001").getAsJsonArray("Codes").toString());

        // Declining to save on leaving drops the new code, and the reopened screen lists nothing.
        type(again, "85021000000008");
        click(again, R.id.navBack);
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("", codes(scanScreen("D1001")));
    }

    // ---- screens

    private static DeliveryListActivity list(String classify) {
        // Classify selects which list the screen shows, as in the table at the top of the first
        // test.
        return Screens.launch(Robolectric.buildActivity(DeliveryListActivity.class,
                new Intent().putExtra("Classify", classify))).get();
    }

    private static OrderQueryActivity query(String classify) {
        return Screens.launch(Robolectric.buildActivity(OrderQueryActivity.class,
                new Intent().putExtra("Classify", classify))).get();
    }

    /** Opens a sheet from its list as a user does (tab 1 or tab 2). */
    private static ActivityController<DeliveryActivity> detail(String classify, String sheet, boolean tab2) throws Exception {
        // rows must equal the sheet exactly, so this suits only a tab that holds that single
        // sheet.
        DeliveryListActivity list = list(classify);
        if (tab2)
            click(list, R.id.rbt_2);
        Screens.waitFor(() -> rows(list).equals(sheet));
        return Screens.launch(Robolectric.buildActivity(DeliveryActivity.class, openRow(list, sheet)));
    }

    private ScanDeliveryCodesActivity scanScreen(String id) {
        // The sheet is read from the service and sent with Action in and Classify IN, so any sheet
        // id opens as an inbound scan.
        Delivery delivery = new Gson().fromJson(service.delivery(id), Delivery.class);
        Intent intent = new Intent().putExtra("Delivery", delivery).putExtra("Action", "in").putExtra("Classify", "IN");
        return Screens.launch(Robolectric.buildActivity(ScanDeliveryCodesActivity.class, intent)).get();
    }

    /** Scan button → scan screen (codes from the hardware scanner) → upload → back to the sheet. */
    private static void scanAndUpload(DeliveryActivity detail, String action, String result, String... codes) throws Exception {
        click(detail, R.id.bt_Scan);
        // The detail must start the scan screen with the expected Action before any codes are
        // sent.
        Intent next = next(detail);
        assertEquals(action, next.getStringExtra("Action"));
        ScanDeliveryCodesActivity scan = Screens.launch(Robolectric.buildActivity(ScanDeliveryCodesActivity.class, next)).get();
        for (String code : codes)
            StandInApplication.scanner.scan(scan, code);
        // Waits until the list holds as many codes as were sent.
        Screens.waitFor(() -> codes(scan).split(" ").length == codes.length);
        upload(scan, result);
        click(scan, R.id.navBack);
    }

    private static void upload(ScanDeliveryCodesActivity scan, String result) throws Exception {
        click(scan, R.id.bt_Upload);
        // An upload counts as done when the code list is empty and the latest alert shows the
        // expected result.
        Screens.waitFor(() -> codes(scan).isEmpty() && message().equals(result));
    }

    /** The sheet comes back to the front (onRestart reloads it) and shows the text. */
    private static void reopen(ActivityController<DeliveryActivity> detail, String shows) throws Exception {
        // This sequence of lifecycle steps brings the activity back through onRestart.
        detail.pause().stop().restart().resume();
        Screens.waitFor(() -> Screens.text(detail.get()).contains(shows));
    }

    private static Intent openRow(Activity screen, String sheet) throws Exception {
        ListView lv = screen.findViewById(R.id.lv_delivery);
        // Every row with that sheet code is clicked, with its position passed as the id as well.
        // next then returns the intent the click started.
        for (int i = 0; i < lv.getAdapter().getCount(); i++)
            if (((Delivery) lv.getAdapter().getItem(i)).getSheetCode().equals(sheet))
                lv.performItemClick(null, i, i);
        return next(screen);
    }

    private static Intent next(Activity screen) throws Exception {
        // The lambda can't assign a local, so a one-element array carries the intent out.
        // getNextStartedActivity removes the intent it returns, so the one that satisfied the
        // check must be kept.
        Intent[] next = new Intent[1];
        Screens.waitFor(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The sheet codes the list shows, separated by spaces. */
    private static String rows(Activity screen) {
        StringBuilder out = new StringBuilder();
        // The label "[TextView] 单号:" is 14 characters (10 for the tag, a space, two characters and
        // a colon), so substring(14) leaves just the sheet code.
        for (String line : Screens.text(screen).split("\n"))
            if (line.startsWith("[TextView] 单号:"))
                out.append(out.length() == 0 ? "" : " ").append(line.substring(14));
        return out.toString();
    }

    private static void dates(Activity screen, String begin, String end) {
        ((TextView) screen.findViewById(R.id.tv_BeginDate)).setText(begin);
        ((TextView) screen.findViewById(R.id.tv_EndDate)).setText(end);
        // The dates are set as text; the search button then applies them.
        click(screen, R.id.bt_Search);
    }

    private static void filter(Activity screen, String text) {
        ((EditText) screen.findViewById(R.id.et_searchID)).setText(text);
        click(screen, R.id.bt_searchID);
    }

    private static void type(ScanDeliveryCodesActivity scan, String code) {
        ((EditText) scan.findViewById(R.id.et_Code)).setText(code);
        // Typed input is taken only once bt_Add is pressed.
        click(scan, R.id.bt_Add);
    }

    private static void wedge(ScanDeliveryCodesActivity scan, String code) {
        ((EditText) scan.findViewById(R.id.et_Code)).setText(code + "\n");
        // The trailing newline alone must make the screen take the code, as keyboard-wedge input
        // ends; idle lets that happen.
        idle();
    }

    private static String codes(ScanDeliveryCodesActivity scan) {
        ListView lv = scan.findViewById(R.id.pslv_codes);
        StringBuilder out = new StringBuilder();
        // ProductCode of each adapter item, joined by spaces; the result is empty when the list
        // is.
        for (int i = 0; i < lv.getAdapter().getCount(); i++)
            out.append(i == 0 ? "" : " ").append(((PutINCode) lv.getAdapter().getItem(i)).ProductCode);
        return out.toString();
    }

    private static View row(ScanDeliveryCodesActivity scan, String code) {
        ListView lv = scan.findViewById(R.id.pslv_codes);
        // Only rows laid out as children are searched, so the code must be visible on the list.
        for (int i = 0; i < lv.getChildCount(); i++) {
            TextView tv = lv.getChildAt(i).findViewById(R.id.tv_code);
            if (tv != null && tv.getText().toString().equals(code))
                return lv.getChildAt(i);
        }
        throw new AssertionError("no row " + code);
    }

    /** The rows of the detail tab. */
    private static String detailText(ScanDeliveryCodesActivity scan) {
        ListView lv = scan.findViewById(R.id.lv_delivery);
        StringBuilder out = new StringBuilder();
        // Each row is built from the adapter with no recycled view, so rows off screen are
        // included; rows are joined with no separator.
        for (int i = 0; i < lv.getAdapter().getCount(); i++)
            out.append(Screens.text(lv.getAdapter().getView(i, null, lv)));
        return out.toString();
    }

    private static JsonObject line(JsonObject sheet, int i) {
        return sheet.getAsJsonArray("Items").get(i).getAsJsonObject();
    }

    private static void click(Activity screen, int id) {
        // idle runs what the click posted to the main looper before the caller asserts.
        screen.findViewById(id).performClick();
        idle();
    }

    /** The message of the latest alert dialog ("" when none). */
    private static String message() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // An empty string instead of null lets waitFor conditions compare the message directly.
        return dialog == null || shadowOf(dialog).getMessage() == null ? "" : shadowOf(dialog).getMessage().toString();
    }

    /** Presses a button of the latest alert dialog and returns its message. */
    private static String answer(int button) {
        // The message is read before the click, since pressing a button dismisses the dialog.
        String message = message();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
        return message;
    }

    private static void idle() {
        // Runs every task the main looper has due now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scanScreenRefusesCodesEndingInADashOrAnEqualsSign() {
        ScanDeliveryCodesActivity scan = scanScreen("D1001");
        // A code ending in a dash or an equals sign yields nothing. For c= the refused code is
        // empty, so the toast carries only the message.
        type(scan, "85021000000005-");
        assertEquals("85021000000005-不属于箱码或追溯码！", ShadowToast.getTextOfLatestToast());
        wedge(scan, "c=");
        assertEquals("不属于箱码或追溯码！", ShadowToast.getTextOfLatestToast());
        assertEquals("", codes(scan));
    }

    @Test
    public void scanScreenKeepsTheLimitAfterADeleteAndOnReopening() throws Exception {
        ScanDeliveryCodesActivity scan = scanScreen("D1007");
        // The unknown code ends with Product -1 while the two item codes fill the line. Deleting
        // the unknown code frees no room: a third item is still refused, and the saved, reopened
        // screen shows the same full count.
        type(scan, "12345678901234");
        type(scan, "85011000000001");
        type(scan, "85011000000002");
        ListView lv = scan.findViewById(R.id.pslv_codes);
        Screens.waitFor(() -> ((PutINCode) lv.getAdapter().getItem(0)).Product == -1 && detailText(scan).contains("2盒\n[TextView] 2盒"));
        row(scan, "12345678901234").findViewById(R.id.tv_delete).performClick();
        type(scan, "85011000000003");
        assertEquals("当前单据扫码数量已满!", message());
        click(scan, R.id.navBack);
        answer(DialogInterface.BUTTON_POSITIVE);
        ScanDeliveryCodesActivity again = scanScreen("D1007");
        Screens.waitFor(() -> detailText(again).contains("2盒\n[TextView] 2盒"));
    }

    @Test
    public void cameraCodesCountOnceAndAShortcutSheetLooksNothingUp() throws Exception {
        ScanDeliveryCodesActivity scan = scanScreen("D1007");
        // camera presses the scan button and answers the started activity with the codes in a
        // results list.
        camera(scan, "85011000000001");
        Screens.waitFor(() -> detailText(scan).contains("2盒\n[TextView] 1盒"));
        // The code sent again is counted once; only the new one adds, and the line is full once
        // its product 501 is looked up.
        camera(scan, "85011000000001", "85011000000002");
        ListView lv = scan.findViewById(R.id.pslv_codes);
        Screens.waitFor(() -> ((PutINCode) lv.getAdapter().getItem(1)).Product == 501);
        assertTrue(detailText(scan).contains("2盒\n[TextView] 2盒"));

        JsonObject sheet = service.delivery("D1011");
        // IsShortcut 1 is set on the sheet JSON before it becomes the Delivery sent in the intent.
        sheet.addProperty("IsShortcut", "1");
        ScanDeliveryCodesActivity shortcut = Screens.launch(Robolectric.buildActivity(ScanDeliveryCodesActivity.class,
                new Intent().putExtra("Delivery", new Gson().fromJson(sheet, Delivery.class)).putExtra("Action", "in"))).get();
        camera(shortcut, "85031000000003");
        // The test waits until the presenter's private productsByRequest map, read by reflection,
        // is empty.
        Screens.waitFor(() -> ReflectionHelpers.<SparseArray<?>>getField(ReflectionHelpers.getField(shortcut, "presenter"), "productsByRequest").size() == 0);
    }

    private static void camera(ScanDeliveryCodesActivity scan, String... codes) {
        click(scan, R.id.bt_Scan);
        // The scan button must have started an activity; its shadow answers it with RESULT_OK and
        // the codes under results.
        shadowOf(scan).receiveResult(shadowOf(scan).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("results", new ArrayList<>(Arrays.asList(codes))));
        idle();
    }

    /** A reload answered after a change to a loaded tab stays with the tab it was for. */
    @Test
    public void orderQueryReplyStaysWithItsTab() throws Exception {
        OrderQueryActivity out = query("SHIPPED_OUT");
        Screens.waitFor(() -> rows(out).equals("PS1011"));
        click(out, R.id.rbt_2);
        Screens.waitFor(() -> rows(out).equals("PS1012"));
        // No idle follows this click, so the loading dialog is caught while the reload is still
        // pending, and tab 1 is chosen before the reply arrives.
        out.findViewById(R.id.bt_Search).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        out.findViewById(R.id.rbt_1).performClick();
        Screens.waitFor(() -> !loading.isShowing());
        // The late tab 2 reply must not replace the tab 1 rows.
        assertEquals("PS1011", rows(out));
    }

    /** Receiving with no warehouse of one's own says so and takes the loading off. */
    @Test
    public void receiveWithoutAWarehouseSaysSo() throws Exception {
        DeliveryActivity screen = detail("IN", "CG1001", false).get();
        // The stored Client is changed in AppPreferences after the detail has opened, so the scan
        // button reads a client with no warehouses.
        ClientInfo client = (ClientInfo) AppPreferences.getInstance().getObject("Client");
        client.getWareHouses().clear();
        AppPreferences.getInstance().putObject("Client", client);
        click(screen, R.id.bt_Scan);
        assertEquals("没有关联收货仓库", ShadowToast.getTextOfLatestToast());
        // The latest dialog, the loading one, must no longer be showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
