/*
 * Drives the offline stock-in flow end to end under Robolectric. open signs in, saves both tabs of
 * the stock-in list, opens the offline list and keeps it in the offline field, then pick launches
 * the scan screen for one sheet. Each test feeds codes by typing with Add, by newline-ended text
 * or by the scanner broadcast, and reads the outcome back from the code list, the count line,
 * toasts and alert dialogs. pick only works after open has set offline.
 */
package com.telvolia.yldmapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telvolia.mcsappframework.utils.AppPreferences;
import com.telvolia.yldmapp.model.entity.Delivery;
import com.telvolia.yldmapp.model.entity.PutINCode;
import com.telvolia.yldmapp.ui.activity.DeliveryListActivity;
import com.telvolia.yldmapp.ui.activity.MainTabActivity;
import com.telvolia.yldmapp.ui.activity.OfflineDeliveryListActivity;
import com.telvolia.yldmapp.ui.activity.ScanCodeOfflineActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Offline sheets: yl001 saves the stock-in lists (IN1 holds CG1001, 501 ×12 + 502 ×8; IN2 holds
 * CG1002, 503 ×4 with box 950320000000001 of 4 pieces), opens them from the IOManage tab's offline
 * entry and scans without uploading. A box code is entered as its 17-character form ending "01".
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class OfflineJobsTest {

    /**
     * The offline sheet list opened by open; pick and the first test read it, so it is null until
     * open has run.
     */
    private OfflineDeliveryListActivity offline;

    @Before
    public void sounds() {
        // Every beep goes through ShadowMediaPlayer, which needs media info for each source; this
        // gives any source a 100 ms clip with no preparation delay, so playing a sound does not
        // fail.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    @Test
    public void savedSheetsAreListedAndOpenForScanning() throws Exception {
        // CG1002 is opened, so the intent the scan screen was launched with belongs to the second
        // saved tab.
        ActivityController<ScanCodeOfflineActivity> scan = open("CG1002");
        List<String> sheets = new ArrayList<>();
        ListView lv = offline.findViewById(R.id.lv_delivery);
        // Rows follow the adapter's order: the first tab's sheet is saved before the second, and
        // the assertion pins CG1001 then CG1002.
        for (int i = 0; i < lv.getCount(); i++) sheets.add(((Delivery) lv.getItemAtPosition(i)).getSheetCode());
        assertEquals(Arrays.asList("CG1001", "CG1002"), sheets);
        assertTrue(Screens.text(offline).contains("单号:CG1002"));
        // The scan screen receives the whole Delivery as a serializable extra; its ID D1002 is not
        // the sheet code shown on the list.
        assertEquals("D1002", ((Delivery) scan.getIntent().getSerializableExtra("Delivery")).getID());
        assertTrue(Screens.text(scan.get()).contains("离线扫码"));
    }

    @Test
    public void codesComeTypedWedgedAndScannedAndAreDeletedAndCounted() throws Exception {
        ScanCodeOfflineActivity a = open("CG1001").get();
        type(a, "85011000000001");
        wedge(a, "85011000000002");
        // The broadcast reaches the screen asynchronously, so the test waits until all three
        // routes have each added their row.
        StandInApplication.scanner.scan(a, "85011000000003");
        Screens.waitFor(() -> codes(a).size() == 3);
        // Three digits match neither code form, so the typed entry is refused with a toast naming
        // it, and the count stays at 0 boxes and 3 pieces.
        type(a, "123");
        assertEquals("123不属于箱码或追溯码！", ShadowToast.getTextOfLatestToast());
        assertTrue(Screens.text(a).contains("已扫： 0 箱 3 个"));

        // Deleting the middle row keeps the other two in their scan order.
        delete(a, "85011000000002");
        assertEquals(Arrays.asList("85011000000001", "85011000000003"), codes(a));
        // Reset zeroes the count line; the assertion after it shows the two rows still in the
        // list.
        a.findViewById(R.id.bt_Reset).performClick();
        assertTrue(Screens.text(a).contains("已扫： 0 箱 0 个"));
        assertEquals(2, codes(a).size());
    }

    @Test
    public void limitIsReachedAndADuplicateIsRemovedOnConfirmation() throws Exception {
        // CG1002 holds 4 pieces of 503, so four trace codes fill it and the fifth raises the alert
        // read below without being added.
        ScanCodeOfflineActivity a = open("CG1002").get();
        for (int i = 1; i <= 4; i++) wedge(a, "8503200000000" + i);
        wedge(a, "85032000000005");
        assertEquals("当前单据扫码数量已满!", message(ShadowAlertDialog.getLatestAlertDialog()));
        assertEquals(4, codes(a).size());

        // A code already in the list is not added twice; instead a delete prompt names it, and the
        // negative button leaves all four.
        wedge(a, "85032000000002");
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否删除?\n85032000000002", message(ask));
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(4, codes(a).size());
        wedge(a, "85032000000002");
        // Confirming removes 85032000000002, leaving three rows, so the fifth code later fits: 3 +
        // 1 = 4.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.waitFor(() -> true);
        assertEquals(Arrays.asList("85032000000001", "85032000000003", "85032000000004"), codes(a));

        wedge(a, "85032000000005");
        assertEquals(4, codes(a).size());
    }

    @Test
    public void boxCodeIsLookedUpOnceAndCountedAgainstTheLimit() throws Exception {
        ScanCodeOfflineActivity a = open("CG1002").get();
        int toasts = ShadowToast.shownToastCount();
        // The 17-character form is cut to its first 15 characters for the lookup, as the toast
        // shows; an unknown box adds nothing.
        wedge(a, "95032000000009901");
        Screens.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("未查询到箱码950320000000099", ShadowToast.getTextOfLatestToast());
        assertEquals(0, codes(a).size());

        // With one piece scanned, the known box of 4 would make 1 + 4 = 5 against a limit of 4, so
        // it is refused with an alert and the list keeps one row.
        wedge(a, "85032000000001");
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        wedge(a, "95032000000000101");
        // The box lookup answers later, so the test waits for a dialog other than the one seen
        // before the scan.
        Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        assertEquals("此箱数量过多!", message(ShadowAlertDialog.getLatestAlertDialog()));
        assertEquals(1, codes(a).size());

        delete(a, "85032000000001");
        // After the delete the list is empty and 0 + 4 = 4 fits; the box shows as a single row
        // with its piece count.
        wedge(a, "95032000000000101");
        Screens.waitFor(() -> codes(a).size() > 0);
        assertEquals(Arrays.asList("950320000000001"), codes(a));
        assertTrue(Screens.text(a).contains("1 * 4"));
    }

    @Test
    public void uploadKeepsCodesOnTheDeviceAndReopeningResumesThem() throws Exception {
        ActivityController<ScanCodeOfflineActivity> scan = open("CG1001");
        wedge(scan.get(), "85011000000001");
        wedge(scan.get(), "85012000000001");
        // Upload closes the screen, while the codes stay stored on the device under the sheet.
        scan.get().findViewById(R.id.bt_Upload).performClick();
        assertTrue(scan.get().isFinishing());
        scan.pause().stop().destroy();

        // A scan after leaving lands nowhere, so it does not join the sheet's stored codes.
        StandInApplication.scanner.scan(RuntimeEnvironment.getApplication(), "85011000000002");
        Screens.waitFor(() -> true);

        // Reopening the same sheet from the offline list reloads its stored codes in scan order
        // and rebuilds the count line from them.
        ScanCodeOfflineActivity again = pick("CG1001").get();
        assertEquals(Arrays.asList("85011000000001", "85012000000001"), codes(again));
        assertTrue(Screens.text(again).contains("已扫： 0 箱 2 个"));
        // The online screens' saved codes of the sheet stay apart.
        assertNull(AppPreferences.getInstance().loadCodes("D1001"));
    }

    /** Logs in as yl001, saves both stock-in tabs and opens the sheet from the offline list. */
    private ActivityController<ScanCodeOfflineActivity> open(String sheetCode) throws Exception {
        // Screens.login returns the intent that starts the main tabs once signed in.
        Intent next = Screens.login("yl001", "Yl123456");
        Activity main = Screens.launch(Robolectric.buildActivity(MainTabActivity.class, next)).get();
        // The IN tab asks for DeliveryListActivity; the test builds it from the intent the main
        // screen tried to start.
        main.findViewById(R.id.tv_IN).performClick();
        Activity list = Screens.launch(Robolectric.buildActivity(
                DeliveryListActivity.class, shadowOf(main).getNextStartedActivity())).get();
        ListView rows = list.findViewById(R.id.lv_delivery);
        Screens.waitFor(() -> rows.getCount() > 0);
        // funBtn is clicked once per tab: first on the opening tab, then, after rbt_2 switches
        // tabs and its rows load with CG1002 first, on the second.
        list.findViewById(R.id.funBtn).performClick();
        list.findViewById(R.id.rbt_2).performClick();
        Screens.waitFor(() -> rows.getCount() > 0 && "CG1002".equals(((Delivery) rows.getItemAtPosition(0)).getSheetCode()));
        list.findViewById(R.id.funBtn).performClick();
        // The toast reports one saved sheet per click, so waiting for it ensures the second save
        // ended before the offline list is read.
        Screens.waitFor(() -> "已保存1条单据！".equals(ShadowToast.getTextOfLatestToast()));

        main.findViewById(R.id.tv_Offline).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The offline entry must start OfflineDeliveryListActivity, or the test stops here.
        assertEquals(OfflineDeliveryListActivity.class.getName(), intent.getComponent().getClassName());
        offline = Screens.launch(Robolectric.buildActivity(OfflineDeliveryListActivity.class, intent)).get();
        return pick(sheetCode);
    }

    private ActivityController<ScanCodeOfflineActivity> pick(String sheetCode) {
        ListView lv = offline.findViewById(R.id.lv_delivery);
        for (int i = 0; i < lv.getCount(); i++) {
            if (((Delivery) lv.getItemAtPosition(i)).getSheetCode().equals(sheetCode)) {
                // getChildAt(i) takes the row view at the same index, which lines up while the
                // list starts at its first row; the click starts the scan screen, built from the
                // next started intent.
                lv.performItemClick(lv.getChildAt(i), i, i);
                return Screens.launch(Robolectric.buildActivity(ScanCodeOfflineActivity.class,
                        shadowOf(offline).getNextStartedActivity()));
            }
        }
        // A sheet that is not listed fails the test with its code in the message.
        throw new AssertionError(sheetCode + " not listed");
    }

    private static void type(Activity a, String code) throws Exception {
        ((EditText) a.findViewById(R.id.et_Code)).setText(code);
        // Typed entry needs the Add button; wedge relies on the trailing newline instead.
        a.findViewById(R.id.bt_Add).performClick();
        Screens.waitFor(() -> true);
    }

    /** A keyboard-wedge scanner types the code followed by a newline. */
    private static void wedge(Activity a, String code) throws Exception {
        ((EditText) a.findViewById(R.id.et_Code)).setText(code + "\n");
        // Waits on a condition that already holds, so the caller reads the screen only after one
        // pass of Screens.waitFor.
        Screens.waitFor(() -> true);
    }

    private static List<String> codes(Activity a) {
        ListView lv = a.findViewById(R.id.pslv_codes);
        List<String> codes = new ArrayList<>();
        // Reads the adapter rather than visible rows, so codes scrolled off screen count too; each
        // item's ProductCode is the code as stored.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) codes.add(((PutINCode) lv.getAdapter().getItem(i)).ProductCode);
        return codes;
    }

    private static void delete(Activity a, String code) throws Exception {
        ListView lv = a.findViewById(R.id.pslv_codes);
        Screens.waitFor(() -> true);
        // Only rows on screen can be clicked, so the search runs over child views; rows without a
        // tv_code view are skipped.
        for (int i = 0; i < lv.getChildCount(); i++) {
            View row = lv.getChildAt(i);
            TextView tv = row.findViewById(R.id.tv_code);
            if (tv != null && code.contentEquals(tv.getText())) {
                row.findViewById(R.id.tv_delete).performClick();
                Screens.waitFor(() -> true);
                return;
            }
        }
        throw new AssertionError(code + " not shown");
    }

    private static String message(AlertDialog dialog) {
        // android.R.id.message is the platform's message view inside AlertDialog.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void emptyTextAfterEqualsIsRefusedAndTwoDeletePromptsFreeOnePlace() throws Exception {
        ScanCodeOfflineActivity a = open("CG1002").get();
        // The text after '=' is taken as the code; here it is empty, so the toast names no code
        // before its message.
        type(a, "85032000000001=");
        assertEquals("不属于箱码或追溯码！", ShadowToast.getTextOfLatestToast());
        for (int i = 1; i <= 4; i++) wedge(a, "8503200000000" + i);
        // Scanning the duplicate twice opens two delete prompts for the same code.
        wedge(a, "85032000000002");
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        wedge(a, "85032000000002");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming both prompts removes the code once and frees a single place: 5 becomes the
        // fourth code, and 6 meets a full sheet.
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.waitFor(() -> true);
        wedge(a, "85032000000005");
        wedge(a, "85032000000006");
        assertEquals(Arrays.asList("85032000000001", "85032000000003", "85032000000004", "85032000000005"), codes(a));
    }
}
