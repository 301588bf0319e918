/*
 * Drives the stock query and stock check screens under Robolectric by clicking views, filling
 * fields and reading list rows, then checks both what the screens show and what
 * StandInApplication.service holds afterwards. Each test starts from reset service data and a
 * fresh login, so no test depends on another's changes. Asynchronous work is awaited in one of two
 * ways: Screens.waitFor polls a condition, and idle drains the main looper. The helpers chain the
 * way a user moves through the screens: detail opens CK1001 from the check list, and scanScreen
 * goes on from that detail to the scan screen. Then type, camera, pick and pickDate feed input
 * into them.
 */
package com.telvolia.yldmapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telvolia.mcsappframework.ViewIds;
import com.telvolia.mcsappframework.utils.AppPreferences;
import com.telvolia.yldmapp.model.entity.CheckInventory;
import com.telvolia.yldmapp.model.entity.ClientInfo;
import com.telvolia.yldmapp.ui.activity.CheckInventoryActivity;
import com.telvolia.yldmapp.ui.activity.CheckInventoryDetailActivity;
import com.telvolia.yldmapp.ui.activity.GetInventoryActivity;
import com.telvolia.yldmapp.ui.activity.NewCheckInventoryActivity;
import com.telvolia.yldmapp.ui.activity.ScanCheckCodesActivity;
import com.telvolia.yldmapp.ui.activity.VouchProgressActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Stock query and stock checks through their screens against the stand-in service. Seed facts:
 * yl001's 华康一号仓 (1011) holds 501 ×10 (box 950120000000001 = 6, pieces 85012000000007-10),
 * 502 ×6, 503 ×4, 504 ×100, 505 ×50 and has the open check CK1001/PD1001 from yesterday with those
 * book quantities; 华康二号仓 (1012) holds 504 ×20, 505 ×15 and has no open check.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class InventoryJobsTest {

    /**
     * Runs before every test, so each test sees the same seed stock and open check and a logged-in
     * client.
     */
    @Before
    public void login() throws Exception {
        // Tests confirm, cancel and upload against the service, changing check states and stock,
        // so the data must be restored before each one.
        StandInApplication.service.resetData();
        // The device can play the scan screens' sounds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        Screens.login("yl001", "Yl123456");
    }

    @Test
    public void stockQueryListsTheChosenWarehouse() throws Exception {
        // The screen loads the first warehouse of the client by default, which the seed gives 501
        // stock.
        GetInventoryActivity screen = Screens.launch(GetInventoryActivity.class);
        Screens.waitFor(() -> rows(screen, R.id.lv_inventory).contains("阿莫西林胶囊"));
        // The book quantity of 10 pieces shows as 1箱4盒 because the seeded box holds 6 pieces: 10 =
        // 6 + 4.
        assertTrue(rows(screen, R.id.lv_inventory).contains("B5012\n[TextView] 1箱4盒"));

        pick(screen, "华康二号仓");
        // Waiting for the 501 product to vanish ensures the list has reloaded for warehouse 1012
        // before its rows are checked.
        Screens.waitFor(() -> !rows(screen, R.id.lv_inventory).contains("阿莫西林胶囊"));
        // 504 ×20 shows as 2箱, which fits a box of 10 for that product.
        assertTrue(rows(screen, R.id.lv_inventory).contains("维生素C片\n[TextView] B5041\n[TextView] 2箱"));
    }

    @Test
    public void screensCloseWithoutAWarehouse() throws Exception {
        // The stored client is read, given an empty warehouse list and written back under the same
        // key, so both screens find no warehouse when they start.
        AppPreferences prefs = AppPreferences.getInstance();
        ClientInfo client = (ClientInfo) prefs.getObject("Client");
        client.setWareHouses(new ArrayList<>());
        prefs.putObject("Client", client);

        assertTrue(Screens.launch(CheckInventoryActivity.class).isFinishing());
        assertTrue(Screens.launch(NewCheckInventoryActivity.class).isFinishing());
        // Only the latest toast can be read here, so this checks the message left by the second
        // launch.
        assertEquals("没有关联仓库", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checkListOpensTheOpenCheckOrOffersANewOne() throws Exception {
        CheckInventoryActivity list = Screens.launch(CheckInventoryActivity.class);
        // The seed's open check started yesterday, so it falls within the list's default date
        // range.
        Screens.waitFor(() -> rows(list, R.id.lv_CheckInventory).contains("PD1001"));
        // The new-check button stays hidden while the list has a row.
        assertEquals(View.GONE, list.findViewById(R.id.funBtn).getVisibility());
        shadowOf((ListView) list.findViewById(R.id.lv_CheckInventory)).performItemClick(0);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(CheckInventoryDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The row click passes the whole check entity and the client's DMSID to the detail screen.
        assertEquals("CK1001", ((CheckInventory) detail.getSerializableExtra("CheckInventory")).getID());
        assertEquals("C101", detail.getStringExtra("DMSID"));

        // No open check started within the range: the list empties and offers a new check.
        pickDate(list, R.id.tv_BeginDate, -3);
        pickDate(list, R.id.tv_EndDate, -2);
        list.findViewById(R.id.bt_Search).performClick();
        // The button appearing is the sign that the empty search result has arrived.
        Screens.waitFor(() -> list.findViewById(R.id.funBtn).getVisibility() == View.VISIBLE);
        assertFalse(rows(list, R.id.lv_CheckInventory).contains("PD1001"));
        list.findViewById(R.id.funBtn).performClick();
        assertEquals(NewCheckInventoryActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newCheckTakesTheBookStockAndOpensScanning() throws Exception {
        // The screen starts on the first warehouse, 1011, which already has the open check PD1001.
        NewCheckInventoryActivity screen = Screens.launch(NewCheckInventoryActivity.class);
        // A warehouse with an open check gets no second one.
        screen.findViewById(R.id.bt_Start).performClick();
        // The refusal names the open check, and no screen is started.
        Screens.waitFor(() -> ShadowToast.showedToast("该仓库还有未确认的盘点单PD1001"));

        pick(screen, "华康二号仓");
        ((EditText) screen.findViewById(R.id.et_Remark)).setText("年终盘点");
        screen.findViewById(R.id.bt_Start).performClick();
        Intent[] next = new Intent[1];
        // The lambda can only assign through a final holder, so the one-element array keeps the
        // intent that the polling loop finds.
        Screens.waitFor(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(ScanCheckCodesActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("check", next[0].getStringExtra("Action"));
        assertEquals("C101", next[0].getStringExtra("DMSID"));
        // The started intent carries the new check, which is looked up in the service to see what
        // was actually stored.
        JsonObject check = StandInApplication.service.check(((CheckInventory) next[0].getSerializableExtra("CheckInventory")).getID());
        assertEquals(1012, check.get("WareHouse").getAsInt());
        assertEquals("年终盘点", check.get("Description").getAsString());
        // The first book line is 504 ×20, the first stock of warehouse 1012, so book quantities
        // were taken at creation.
        assertEquals(20, check.getAsJsonArray("Items").get(0).getAsJsonObject().get("BookQuantity").getAsInt());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void confirmingAShortCheckWarnsAndBooksTheCountedStock() throws Exception {
        // Nothing has been scanned for CK1001, so each line's loss equals its book quantity, for
        // example -10盒 for 501.
        CheckInventoryDetailActivity detail = detail();
        assertTrue(rows(detail, R.id.lv_checkinventorydetail).contains("阿莫西林胶囊\n[TextView] 1箱4盒\n[TextView] -10盒"));

        detail.findViewById(R.id.funBtn).performClick();
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        // The 170 unscanned items are the sum of the book quantities 10 + 6 + 4 + 100 + 50.
        assertTrue(shadowOf(warning).getMessage().toString().startsWith("根据账面数量，您尚还有170个商品没有扫码上传"));
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.waitFor(() -> ShadowToast.showedToast("操作成功！"));
        assertTrue(detail.isFinishing());
        // Confirming moves the check to state 2 and books the counted quantities, so 501 in
        // warehouse 1011 drops from 10 to 0.
        assertEquals(2, StandInApplication.service.check("CK1001").get("State").getAsInt());
        assertEquals(0, StandInApplication.service.stock(1011, 501));

        GetInventoryActivity stock = Screens.launch(GetInventoryActivity.class);
        // No product was counted, so every line was booked at zero and the query finds the
        // warehouse empty.
        Screens.waitFor(() -> ShadowToast.showedToast("所选仓库没有库存！"));
        assertEquals(0, ((ListView) stock.findViewById(R.id.lv_inventory)).getAdapter().getCount());
    }

    @Test
    public void checkDetailCancelsOrGoesOnScanning() throws Exception {
        CheckInventoryDetailActivity detail = detail();
        // The scan button sends the same action and DMSID as a freshly created check does.
        detail.findViewById(R.id.bt_Scan).performClick();
        Intent scan = shadowOf(detail).getNextStartedActivity();
        assertEquals(ScanCheckCodesActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals("check", scan.getStringExtra("Action"));
        assertEquals("C101", scan.getStringExtra("DMSID"));

        // A fresh detail screen is opened because the first one has already started the scan
        // screen.
        detail = detail();
        detail.findViewById(R.id.bt_Cancel).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否取消盘点？", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.waitFor(() -> ShadowToast.showedToast("操作成功！"));
        // Cancelling moves the check to state 3 and leaves the book stock as it was, 10 for 501.
        assertEquals(3, StandInApplication.service.check("CK1001").get("State").getAsInt());
        assertEquals(10, StandInApplication.service.stock(1011, 501));
    }

    @Test
    public void scanningCountsCodesAgainstTheBookAndUploadsThem() throws Exception {
        ScanCheckCodesActivity scan = scanScreen().get();
        // The code counts as the whole box, 1箱, as the counter below shows.
        type(scan, "95012000000000101");
        StandInApplication.scanner.scan(scan, "85012000000007");
        // The box's 6 pieces plus one scanned piece make 7, shown as 1箱1盒 against the book's 1箱4盒.
        Screens.waitFor(() -> sheet(scan).contains("阿莫西林胶囊\n[TextView] 1箱4盒\n[TextView] 1箱1盒"));
        assertEquals("已扫： 1 箱 1 个", count(scan));

        // Entering a code again offers to take it out, which gives its count back.
        type(scan, "85012000000007");
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(ask).getMessage().toString().contains("是否删除?"));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The trailing newline ensures the count is exactly 1箱 again, not 1箱1盒.
        assertTrue(sheet(scan).contains("阿莫西林胶囊\n[TextView] 1箱4盒\n[TextView] 1箱\n"));
        // Only the box code is left in the pending list after the piece is removed.
        assertEquals(1, ((ListView) scan.findViewById(R.id.pslv_codes)).getAdapter().getCount());

        scan.findViewById(R.id.bt_Upload).performClick();
        Screens.waitFor(() -> "上传完成".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        // A successful upload empties the pending list.
        assertEquals(0, ((ListView) scan.findViewById(R.id.pslv_codes)).getAdapter().getCount());
        JsonObject check = StandInApplication.service.check("CK1001");
        assertEquals("[\"950120000000001\"]", check.get("Codes").toString());
        // The service stored the box code and counted its 6 pieces against 501.
        assertEquals(6, check.getAsJsonArray("Items").get(0).getAsJsonObject().get("ActCheckQuantity").getAsInt());

        // The function button on the scan screen opens the upload progress of the same check.
        scan.findViewById(R.id.funBtn).performClick();
        Intent progress = shadowOf(scan).getNextStartedActivity();
        assertEquals(VouchProgressActivity.class.getName(), progress.getComponent().getClassName());
        assertEquals("CK1001", ((CheckInventory) progress.getSerializableExtra("CheckInventory")).getID());
    }

    @Test
    public void leavingTheScanScreenSavesOrDiscardsItsCodes() throws Exception {
        ActivityController<ScanCheckCodesActivity> screen = scanScreen();
        ScanCheckCodesActivity scan = screen.get();
        type(scan, "85022000000001");
        scan.onBackPressed();
        AlertDialog save = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(save).getMessage().toString().contains("您还有1个追溯码未上传"));
        save.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(scan.isFinishing());
        screen.pause().stop().destroy();
        // Once the screen is gone, hardware scans no longer land in it and are not saved.
        StandInApplication.scanner.scan(scan, "85022000000002");
        idle();

        ScanCheckCodesActivity again = Screens.launch(Robolectric.buildActivity(ScanCheckCodesActivity.class, scan.getIntent())).get();
        assertTrue(Screens.text(again).contains("85022000000001"));
        assertEquals(1, ((ListView) again.findViewById(R.id.pslv_codes)).getAdapter().getCount());
        again.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        ScanCheckCodesActivity third = Screens.launch(Robolectric.buildActivity(ScanCheckCodesActivity.class, scan.getIntent())).get();
        assertEquals(0, ((ListView) third.findViewById(R.id.pslv_codes)).getAdapter().getCount());
    }

    @Test
    public void progressShowsCountedAndRefusedCodes() throws Exception {
        ScanCheckCodesActivity scan = scanScreen().get();
        scan.findViewById(R.id.funBtn).performClick();
        VouchProgressActivity progress = Screens.launch(Robolectric.buildActivity(
                VouchProgressActivity.class, shadowOf(scan).getNextStartedActivity())).get();
        // Before any upload, the progress screen reports that the check has no upload records.
        Screens.waitFor(() -> ShadowToast.showedToast("当前盘点单没有上传记录"));

        // 501 fills its book quantity of 10; one more 501 piece is over it, and one code is unknown.
        type(scan, "95012000000000101");
        Screens.waitFor(() -> count(scan).equals("已扫： 1 箱 0 个"));
        for (String code : new String[]{"85012000000007", "85012000000008", "85012000000009",
                "85012000000010", "85011000000013", "85099999999999"})
            type(scan, code);
        // The sheet counts all 11 scanned 501 pieces, 1箱5盒, because the book limit is only checked
        // on upload.
        Screens.waitFor(() -> sheet(scan).contains("阿莫西林胶囊\n[TextView] 1箱4盒\n[TextView] 1箱5盒"));
        scan.findViewById(R.id.bt_Upload).performClick();
        Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "上传完成".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));

        progress.findViewById(R.id.funBtn).performClick();
        // Pressing refresh reloads the progress, and its error count of 2 marks the reload as
        // done.
        Screens.waitFor(() -> "2".equals(((TextView) progress.findViewById(R.id.tv_error)).getText().toString()));
        assertEquals("5.0", ((TextView) progress.findViewById(R.id.tv_success)).getText().toString());
        // Seven codes were uploaded, the box plus six pieces, and five were accepted, the box plus
        // four pieces.
        assertEquals("7.0", ((TextView) progress.findViewById(R.id.tv_process)).getText().toString());
        String errors = rows(progress, R.id.mclv_errorinfo);
        assertTrue(errors, errors.contains("85011000000013\n[TextView] 超出账面数量"));
        assertTrue(errors, errors.contains("85099999999999\n[TextView] 追溯码不存在"));
        // Only the accepted codes count, so the counted quantity stays at the book quantity of 10.
        assertEquals(10, StandInApplication.service.check("CK1001").getAsJsonArray("Items").get(0).getAsJsonObject()
                .get("ActCheckQuantity").getAsInt());
    }

    /** The list's row of CK1001 opens its detail, which loads its lines. */
    private static CheckInventoryDetailActivity detail() throws Exception {
        // The list must show PD1001 before its first row can be clicked.
        CheckInventoryActivity list = Screens.launch(CheckInventoryActivity.class);
        Screens.waitFor(() -> rows(list, R.id.lv_CheckInventory).contains("PD1001"));
        shadowOf((ListView) list.findViewById(R.id.lv_CheckInventory)).performItemClick(0);
        // Robolectric does not start the next activity itself, so the intent the list fired is
        // built into a detail screen here.
        CheckInventoryDetailActivity detail = Screens.launch(Robolectric.buildActivity(
                CheckInventoryDetailActivity.class, shadowOf(list).getNextStartedActivity())).get();
        // The detail loads its lines after it starts, so callers receive a screen whose rows are
        // present.
        Screens.waitFor(() -> rows(detail, R.id.lv_checkinventorydetail).contains("阿莫西林胶囊"));
        return detail;
    }

    /** CK1001's scan screen, opened from its detail, with the sheet tab shown. */
    private static ActivityController<ScanCheckCodesActivity> scanScreen() throws Exception {
        CheckInventoryDetailActivity detail = detail();
        detail.findViewById(R.id.bt_Scan).performClick();
        // The scan screen is returned as its controller so that tests can later pause, stop and
        // destroy it.
        ActivityController<ScanCheckCodesActivity> scan = Screens.launch(Robolectric.buildActivity(
                ScanCheckCodesActivity.class, shadowOf(detail).getNextStartedActivity()));
        // The sheet tab must be selected for the lv_delivery rows to be read.
        scan.get().findViewById(R.id.rbt_2).performClick();
        return scan;
    }

    private static String sheet(ScanCheckCodesActivity scan) {
        return rows(scan, R.id.lv_delivery);
    }

    /** The counter of the codes tab. */
    private static String count(ScanCheckCodesActivity scan) {
        // The counter reads like 已扫： 1 箱 1 个, boxes then loose pieces.
        return ((TextView) scan.findViewById(R.id.tv_Count)).getText().toString();
    }

    /**
     * Enters a code by hand and presses add, then drains the looper so the code's handling, and
     * any prompt, has happened on return.
     */
    private static void type(ScanCheckCodesActivity scan, String code) {
        ((EditText) scan.findViewById(R.id.et_Code)).setText(code);
        scan.findViewById(R.id.bt_Add).performClick();
        idle();
    }

    /**
     * Builds the list's row views first so that the text read back contains every row the adapter
     * holds.
     */
    private static String rows(Activity screen, int listId) {
        ListView list = screen.findViewById(listId);
        shadowOf(list).populateItems();
        return Screens.text(list);
    }

    /** Chooses a warehouse from the drop-down the warehouse field opens. */
    private static void pick(Activity screen, String wareHouse) {
        // Clicking the field opens a popup whose list holds the warehouse names.
        screen.findViewById(R.id.tv_WareHouse).performClick();
        ListView choices = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(ViewIds.lst);
        shadowOf(choices).populateItems();
        // Every row is compared, and only a row whose text matches exactly is clicked.
        for (int i = 0; i < choices.getChildCount(); i++)
            if (((TextView) choices.getChildAt(i)).getText().toString().equals(wareHouse))
                shadowOf(choices).performItemClick(i);
        idle();
        // The check fails if no row matched, because the field then keeps its earlier warehouse.
        assertEquals(wareHouse, ((TextView) screen.findViewById(R.id.tv_WareHouse)).getText().toString());
    }

    /** Sets a date field through its date picker to the given day relative to today. */
    private static void pickDate(Activity screen, int field, int days) {
        screen.findViewById(field).performClick();
        // The date field's click opens a DatePickerDialog, which is the latest dialog shown.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        // A negative count moves back from today, for example -3 gives three days ago, across
        // month ends as well.
        day.add(Calendar.DAY_OF_MONTH, days);
        // Calendar.MONTH is zero-based, as updateDate expects, so it is passed on unchanged.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void idle() {
        // Posted tasks, such as dialog results and list updates, run only when the main looper is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scanScreenClosesWithoutASheetAndTakesASheetWithoutCounting() throws Exception {
        // Without a check in its intent, the scan screen finishes at once.
        assertTrue(Screens.launch(ScanCheckCodesActivity.class).isFinishing());
        Intent intent = scanScreen().get().getIntent();
        CheckInventory sheet = (CheckInventory) intent.getSerializableExtra("CheckInventory");
        // The check taken from the intent is changed and put back, and the screen is relaunched
        // with it.
        sheet.setRemark("扫码补盘");
        ScanCheckCodesActivity scan = Screens.launch(Robolectric.buildActivity(ScanCheckCodesActivity.class,
                intent.putExtra("CheckInventory", sheet))).get();
        scan.findViewById(R.id.rbt_2).performClick();
        // The line shows only its book quantity 1箱4盒, with no counted quantity after it.
        assertTrue(sheet(scan).contains("阿莫西林胶囊\n[TextView] 1箱4盒\n"));
        // A code with a trailing dash is rejected with a toast and is not added.
        type(scan, "85012000000007-");
        assertEquals("85012000000007-不属于箱码或追溯码！", ShadowToast.getTextOfLatestToast());
        // The camera path adds the code, which the upload then sends as it is.
        camera(scan, "85012000000007");
        scan.findViewById(R.id.bt_Upload).performClick();
        Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "上传完成".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        assertEquals("[\"85012000000007\"]", StandInApplication.service.check("CK1001").get("Codes").toString());
        // No product lookup is sent, so none fails on the missing counts.
        assertFalse(ShadowToast.showedToast("请求失败"));
    }

    @Test
    public void repeatedAndRestoredCodesCountOnce() throws Exception {
        ActivityController<ScanCheckCodesActivity> screen = scanScreen();
        ScanCheckCodesActivity scan = screen.get();
        type(scan, "85012000000007");
        // One piece counted shows as 1盒 beside the book quantity.
        Screens.waitFor(() -> sheet(scan).contains("1箱4盒\n[TextView] 1盒\n"));
        // The camera brings the listed code again with a new one: only the new one counts.
        camera(scan, "85012000000007", "85012000000008");
        Screens.waitFor(() -> !sheet(scan).contains("1箱4盒\n[TextView] 1盒\n"));
        assertTrue(sheet(scan).contains("1箱4盒\n[TextView] 2盒\n"));
        // Two delete prompts for one code give its count back once.
        type(scan, "85012000000008");
        // Typing a listed code opens a delete prompt; a second prompt is opened for the same code
        // before either is answered.
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        type(scan, "85012000000008");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the first prompt after the second has already removed the code must not take
        // a second piece off, so the count goes from 2盒 to 1盒, not 0.
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(sheet(scan).contains("1箱4盒\n[TextView] 1盒\n"));
        // Saved codes count again when the sheet is reopened.
        scan.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        screen.pause().stop().destroy();
        ScanCheckCodesActivity again = scanScreen().get();
        // The saved code is restored and counted once, so the line shows 1盒 again, not 2盒.
        Screens.waitFor(() -> sheet(again).contains("1箱4盒\n[TextView] 1盒\n"));
    }

    /** The camera screen returns these codes. */
    private static void camera(ScanCheckCodesActivity scan, String... codes) {
        // The scan button starts the camera screen, whose result is delivered back through
        // receiveResult with the codes under results.
        scan.findViewById(R.id.bt_Scan).performClick();
        shadowOf(scan).receiveResult(shadowOf(scan).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("results", new ArrayList<>(java.util.Arrays.asList(codes))));
        idle();
    }

    /** A counted lot outside the book shows no book quantity or loss, also in a row view reused by scrolling. */
    @Test
    public void aFillLineInAReusedRowShowsNoBookQuantity() throws Exception {
        ScanCheckCodesActivity scan = scanScreen().get();
        // The code belongs to a lot that has no book line, so uploading it adds a sixth item to
        // CK1001.
        type(scan, "85013000000001");
        scan.findViewById(R.id.bt_Upload).performClick();
        Screens.waitFor(() -> StandInApplication.service.check("CK1001").getAsJsonArray("Items").size() == 6);
        // The detail is opened again, after the upload, so that it loads all six lines.
        ListView list = detail().findViewById(R.id.lv_checkinventorydetail);
        shadowOf(list).populateItems();
        // Passing the first row's view as the recycled view checks that the new line clears the
        // book quantity left by the 501 row, even though both rows show the same product.
        String row = Screens.text(list.getAdapter().getView(5, list.getChildAt(0), list));
        assertTrue(row, row.startsWith("[TextView] 阿莫西林胶囊") && !row.contains("1箱4盒"));
    }
}
