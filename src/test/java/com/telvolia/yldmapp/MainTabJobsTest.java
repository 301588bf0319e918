/*
 * Logs in against the service, opens MainTabActivity with the Intent the login produced, and walks
 * its four tabs. Each test taps labelled tiles and checks which activity the tap starts and which
 * extras it carries. The helpers find a view by its visible text, click it and idle the main
 * looper, so the started Intent is recorded before opened() takes it. The main field holds the
 * activity these helpers query, so loginToMain or a direct assignment must come first. Other tests
 * cover password change, logout, app update download, forced update, the privacy page, the dial
 * action and the heartbeat alarm that extends the cached login.
 */
package com.telvolia.yldmapp;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvolia.mcsappframework.entity.SPCache;
import com.telvolia.mcsappframework.http.download.DownManager;
import com.telvolia.mcsappframework.rollpager.RollPagerView;
import com.telvolia.mcsappframework.utils.AppPreferences;
import com.telvolia.yldmapp.model.entity.Advertisement;
import com.telvolia.yldmapp.ui.activity.AboutUsActivity;
import com.telvolia.yldmapp.ui.activity.ChangePasswordActivity;
import com.telvolia.yldmapp.ui.activity.CheckInventoryActivity;
import com.telvolia.yldmapp.ui.activity.DeliveryListActivity;
import com.telvolia.yldmapp.ui.activity.ExpressIOActivity;
import com.telvolia.yldmapp.ui.activity.GetInventoryActivity;
import com.telvolia.yldmapp.ui.activity.LoadURLActivity;
import com.telvolia.yldmapp.ui.activity.LoginActivity;
import com.telvolia.yldmapp.ui.activity.MainTabActivity;
import com.telvolia.yldmapp.ui.activity.OfflineDeliveryListActivity;
import com.telvolia.yldmapp.ui.activity.OrderQueryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** After a login: the main screen's four tabs, and each job reached from them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class MainTabJobsTest {

    /**
     * tab() and opened() read this activity, so each test must set it before calling them.
     */
    private MainTabActivity main;

    /**
     * Logs in and checks that the login screen moved on to MainTabActivity. It then builds that
     * activity from the same Intent, as the login screen would start it.
     */
    private MainTabActivity loginToMain(String user, String password) throws Exception {
        Intent next = Screens.login(user, password);
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        return main = Screens.launch(Robolectric.buildActivity(MainTabActivity.class, next)).get();
    }

    /** Taps a tab's label in the bottom strip and returns that tab's view. */
    private View tab(int position, String label) {
        // The tab strip is searched by label text, not by index. Afterwards the title bar must
        // show that same label.
        click(main.findViewById(R.id.pts_tab), label);
        assertEquals(label, ((TextView) main.findViewById(R.id.txtTitle)).getText().toString());
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so that
        // tag finds the fragment for a tab position.
        Fragment page = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_main + ":" + position);
        return page.getView();
    }

    /**
     * Fails the test when no visible view shows the text. After the click it idles the main
     * looper, so posted work such as starting an activity runs before the caller checks the
     * result.
     */
    private static void click(View root, String text) {
        View view = find(root, text);
        assertTrue("no view shows " + text, view != null);
        view.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that returns the first visible TextView, Buttons included, whose text
     * equals the string exactly. A view that is not VISIBLE cuts off its whole subtree, so a
     * hidden tile reads as absent, for example to a null check.
     */
    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** The screen the last tap opened, checked by class; its extras are returned. */
    private Intent opened(Class<?> screen) {
        // Takes the oldest started Intent not yet consumed, so each call must follow its own tap
        // in order. If nothing was started, the component lookup throws NullPointerException.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * This is the latest dialog Robolectric recorded, which may already have been dismissed.
     */
    private static Dialog dialog() { return ShadowDialog.getLatestDialog(); }

    @Test
    public void homeTabShowsClientAdvertsAndOpensItsTiles() throws Exception {
        Intent next = Screens.login("yl001", "Yl123456");
        // Two adverts are stored under "Advs" before MainTabActivity is created, so the home tab's
        // pager is built from them. Only the URI handed to the image loader is checked, not any
        // image data.
        ArrayList<Advertisement> advs = new ArrayList<>();
        for (String url : new String[]{"http://127.0.0.1:9/ad1.png", "http://127.0.0.1:9/ad2.png"}) {
            Advertisement adv = new Advertisement();
            adv.setImageURL(url);
            advs.add(adv);
        }
        AppPreferences.getInstance().putObject("Advs", advs);
        main = Screens.launch(Robolectric.buildActivity(MainTabActivity.class, next)).get();

        View home = tab(0, "首页");
        assertEquals("上海华康医药有限公司", ((TextView) home.findViewById(R.id.tv_User)).getText().toString());
        // The roll pager's first child holds the pages as ImageViews.
        ViewGroup pager = (ViewGroup) ((ViewGroup) home.findViewById(R.id.rpv_adv)).getChildAt(0);
        ArrayList<String> shown = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The image loader's key for a view is the URI followed by an underscore suffix, so
            // cutting at the last '_' leaves the URI. containsAll still passes if the pager holds
            // extra or repeated pages.
            String key = ImageLoader.getInstance().getLoadingUriForView((ImageView) pager.getChildAt(i));
            shown.add(key.substring(0, key.lastIndexOf('_')));
        }
        assertTrue(shown.containsAll(Arrays.asList("http://127.0.0.1:9/ad1.png", "http://127.0.0.1:9/ad2.png")));

        click(home, "扫码入库");
        // The same list screen serves both directions; the "Classify" extra tells them apart.
        assertEquals("IN", opened(DeliveryListActivity.class).getStringExtra("Classify"));
        click(home, "扫码出库");
        assertEquals("OUT", opened(DeliveryListActivity.class).getStringExtra("Classify"));
        click(home, "库存查询");
        opened(GetInventoryActivity.class);
        click(home, "库存盘点");
        opened(CheckInventoryActivity.class);
    }

    @Test
    public void scanInTileOnlyForManufacturer1001() throws Exception {
        // This account's client gets a home tab without the scan-in tile, so find() returns null
        // for it.
        loginToMain("yl002", "Yl654321");
        View home = tab(0, "首页");
        assertEquals("南京康泰医药有限公司", ((TextView) home.findViewById(R.id.tv_User)).getText().toString());
        assertNull(find(home, "扫码入库"));
        assertTrue(find(home, "扫码出库") != null);
    }

    @Test
    public void ioManageAndInventoryTabsOpenTheirScreens() throws Exception {
        loginToMain("yl001", "Yl123456");
        View io = tab(1, "出入库");
        // Each pair holds a tile label and the Classify value that DeliveryListActivity must
        // receive.
        String[][] lists = {{"采购入库", "IN"}, {"调拨入库", "ALLOT_IN"}, {"销售退货", "RETURN_IN"},
                {"销售出库", "OUT"}, {"调拨出库", "ALLOT_OUT"}, {"采购退货", "RETURN_OUT"}};
        for (String[] entry : lists) {
            click(io, entry[0]);
            assertEquals(entry[1], opened(DeliveryListActivity.class).getStringExtra("Classify"));
        }
        click(io, "退货入库");
        assertEquals("SHIPPED_IN", opened(OrderQueryActivity.class).getStringExtra("Classify"));
        click(io, "配货单查询");
        assertEquals("SHIPPED_OUT", opened(OrderQueryActivity.class).getStringExtra("Classify"));
        // The search starts from that one view, so only text inside it counts.
        click(io.findViewById(R.id.tv_ExpressSales_OUT), "快捷销售");
        // getIntExtra falls back to 0, so a missing Type extra fails the test instead of matching.
        assertEquals(4, opened(ExpressIOActivity.class).getIntExtra("Type", 0));
        click(io, "快捷退货");
        assertEquals(3, opened(ExpressIOActivity.class).getIntExtra("Type", 0));
        click(io, "离线扫码");
        opened(OfflineDeliveryListActivity.class);

        View inventory = tab(2, "库存");
        click(inventory, "库存查询");
        opened(GetInventoryActivity.class);
        click(inventory, "库存盘点");
        opened(CheckInventoryActivity.class);
    }

    /**
     * Fills the three fields, taps submit and waits for a new toast. The toast count is read
     * first, so an older toast cannot end the wait. It returns the toast text, plus " (closed)"
     * when the screen finished, which tells an accepted change from a rejected one.
     */
    private static String changePassword(String oldPassword, String newPassword, String confirm) throws Exception {
        ChangePasswordActivity screen = Screens.launch(ChangePasswordActivity.class);
        ((EditText) screen.findViewById(R.id.et_oldpassword)).setText(oldPassword);
        ((EditText) screen.findViewById(R.id.et_newpassword)).setText(newPassword);
        ((EditText) screen.findViewById(R.id.et_confirmUserPwd)).setText(confirm);
        int toasts = ShadowToast.shownToastCount();
        screen.findViewById(R.id.funBtn).performClick();
        Screens.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        return ShadowToast.getTextOfLatestToast() + (screen.isFinishing() ? " (closed)" : "");
    }

    @Test
    public void changePasswordFromMoreTabNeedsTheNewOneAtNextLogin() throws Exception {
        loginToMain("yl001", "Yl123456");
        click(tab(3, "更多"), "修改密码");
        opened(ChangePasswordActivity.class);
        // The change is reverted in finally, because other tests log in with the original password
        // on the same service.
        assertEquals("密码修改成功 (closed)", changePassword("Yl123456", "Yl246802", "Yl246802"));
        try {
            // After the change, the old password gets no next screen and the new one reaches
            // MainTabActivity.
            assertNull(Screens.login("yl001", "Yl123456"));
            assertEquals(MainTabActivity.class.getName(), Screens.login("yl001", "Yl246802").getComponent().getClassName());
        } finally {
            assertEquals("密码修改成功 (closed)", changePassword("Yl246802", "Yl123456", "Yl123456"));
        }
    }

    @Test
    public void changePasswordChecksItsFieldsBeforeSending() throws Exception {
        Screens.login("yl001", "Yl123456");
        // Each case breaks one rule and none closes the screen. All but the last are rejected on
        // the screen; in the last, the service reports that the old password is wrong.
        assertEquals("请输入原密码!", changePassword("", "Yl246802", "Yl246802"));
        // A lone space counts as no new password, so the field is checked as empty.
        assertEquals("请输入新密码!", changePassword("Yl123456", " ", "Yl246802"));
        // The new password is five characters with the space, or four without it. Either way it is
        // under six, so the length rule fires before the mismatch with the confirmation.
        assertEquals("密码长度必须大于等于六位!", changePassword("Yl123456", "Yl24 ", "Yl24"));
        assertEquals("请输入确认密码!", changePassword("Yl123456", "Yl246802", ""));
        assertEquals("密码不一致，请重新输入!", changePassword("Yl123456", "Yl246802", "Yl246803"));
        // Seven letters pass the length rule but fail the strength rule.
        assertEquals("密码设置过于简单!", changePassword("Yl123456", "abcdefg", "abcdefg"));
        assertEquals("原密码错误", changePassword("Yl000000", "Yl246802", "Yl246802"));
    }

    @Test
    public void logoutEndsTheSessionAndReturnsToLogin() throws Exception {
        loginToMain("yl001", "Yl123456");
        // The key is read before logout so the session can be checked on the service afterwards.
        String ak = (String) AppPreferences.getInstance().getCache("AK");
        assertTrue(StandInApplication.service.hasSession(ak));
        click(tab(3, "更多"), "退出登录");
        assertTrue(Screens.text(dialog()).contains("请确认是否注销应用？"));
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.waitFor(() -> main.isFinishing());
        opened(LoginActivity.class);
        // Logout must end the service session and clear the cached key, not only switch screens.
        assertFalse(StandInApplication.service.hasSession(ak));
        assertNull(AppPreferences.getInstance().getCache("AK"));
    }

    @Test
    public void aboutUsShowsTheVersion() throws Exception {
        loginToMain("yl001", "Yl123456");
        click(tab(3, "更多"), "关于我们");
        opened(AboutUsActivity.class);
        // opened() only checks the Intent, so a fresh AboutUsActivity is launched to read its
        // text.
        assertTrue(Screens.text(Screens.launch(AboutUsActivity.class)).contains("Version 1.0"));
    }

    @Test
    public void checkUpdateDownloadsTheApkAndOpensTheInstaller() throws Exception {
        loginToMain("yl001", "Yl123456");
        // With the service at the app's own version, the dialog reports the app is up to date but
        // still offers a re-download.
        click(tab(3, "更多"), "检查更新");
        Dialog update = dialog();
        assertTrue(Screens.text(update).contains("当前已是最新版本"));
        click(update.getWindow().getDecorView(), "重新下载");
        Intent[] install = new Intent[1];
        // The download runs off the main thread, so the test polls. The array lets the lambda hand
        // the Intent out.
        Screens.waitFor(() -> (install[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The installer receives a FileProvider content URI. The saved file must be 4096 bytes
        // long, and the dialog must show 100% downloaded.
        assertEquals(Uri.parse("content://com.telvolia.yldmapp.fileprovider/download/YLZS-APP/YLZS-APP.apk"), install[0].getData());
        assertEquals(4096, new File(Environment.getExternalStorageDirectory(), "YLZS-APP/YLZS-APP.apk").length());
        assertTrue(Screens.text(dialog()).contains("已下载：100%"));
    }

    @Test
    public void updateIsForcedWhenMiniVersionIsAboveTheApp() throws Exception {
        // Raising the second version value to 2, above the app's, makes the update mandatory. The
        // dialog then offers update-now without a not-now choice.
        StandInApplication.service.setVersion(2, 2);
        try {
            LoginActivity login = Screens.launch(LoginActivity.class);
            ((EditText) login.findViewById(R.id.user_name)).setText("yl001");
            ((EditText) login.findViewById(R.id.user_pwd)).setText("Yl123456");
            login.findViewById(R.id.bt_login).performClick();
            // The wait also requires the current version text, so an earlier dialog is not
            // mistaken for this one.
            Screens.waitFor(() -> dialog() != null && dialog().isShowing() && Screens.text(dialog()).contains("V1.0"));
            String text = Screens.text(dialog());
            assertTrue(text, text.contains("当前版本过低，必须更新后才能使用") && text.contains("立即更新"));
            assertFalse(text, text.contains("暂不更新"));
            assertNull(shadowOf(login).getNextStartedActivity());
        } finally {
            StandInApplication.service.setVersion(1, 1);
        }
    }

    @Test
    public void privacyPageAndContactUs() throws Exception {
        loginToMain("yl001", "Yl123456");
        View more = tab(3, "更多");
        click(more, "隐私政策");
        Intent page = opened(LoadURLActivity.class);
        // The privacy tile passes the page address in the TOURL extra, and LoadURLActivity must
        // load exactly that address into its WebView.
        assertEquals("https://my.customer-alt.example/maimangH5/#/privacy?type=2", page.getStringExtra("TOURL"));
        LoadURLActivity screen = Screens.launch(Robolectric.buildActivity(LoadURLActivity.class, page)).get();
        assertEquals(page.getStringExtra("TOURL"), shadowOf((WebView) screen.findViewById(R.id.web)).getLastLoadedUrl());
        click(more, "联系客服");
        // ACTION_DIAL only opens the dialer with the number filled in; it places no call.
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:4000000000"), dial.getData());
    }

    @Test
    public void heartbeatExtendsTheLoginAndReArmsItself() throws Exception {
        Intent next = Screens.login("yl001", "Yl123456");
        AppPreferences prefs = AppPreferences.getInstance();
        Object ak = prefs.getCache("AK");
        // The mark is one hour from now. The key is re-cached with a lifetime of 1, so the wait
        // ends only once something stores it again with an expiry past that mark.
        long hour = System.currentTimeMillis() + 3600_000L;
        prefs.putCache("AK", ak, 1);
        main = Screens.launch(Robolectric.buildActivity(MainTabActivity.class, next)).get();
        Screens.waitFor(() -> ((SPCache) prefs.getObject("AK")).getUsefulTime().getTime() > hour);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The heartbeat re-arms an alarm ten minutes of elapsed realtime ahead, within a
        // one-second margin.
        assertEquals(10 * 60 * 1000L, alarm.getTriggerAtMs() - android.os.SystemClock.elapsedRealtime(), 1000);
        prefs.putCache("AK", ak, 1);
        // Sending the alarm's PendingIntent by hand runs the next heartbeat, which must renew the
        // key again after it was shortened.
        alarm.operation.send();
        Screens.waitFor(() -> ((SPCache) prefs.getObject("AK")).getUsefulTime().getTime() > hour);
        // Renewal keeps both the same key value and the service session.
        assertEquals(ak, prefs.getCache("AK"));
        assertTrue(StandInApplication.service.hasSession((String) ak));
    }

    @Test
    public void updateCancelledOrOfflineOpensNoInstallerAndEndsTheDownload() throws Exception {
        loginToMain("yl001", "Yl123456");
        // This is the address DownManager tracks for the APK, used below to wait for the download
        // to end.
        String url = StandInApplication.service.sfaUrl().replace("rmif5/", "app/YLZS-APP.apk");
        View more = tab(3, "更多");
        click(more, "检查更新");
        // Cancel is tapped before the file comes; its tap is handled once the file is written.
        TestScheduler io = new TestScheduler();
        // Routing RxJava's io scheduler to the TestScheduler holds the download's io work until
        // triggerActions.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        find(dialog().getWindow().getDecorView(), "重新下载").performClick();
        find(dialog().getWindow().getDecorView(), "取消").performClick();
        io.triggerActions();
        // reset restores the default schedulers for the rest of this test and for later tests.
        RxJavaPlugins.reset();
        // Waits up to 3000 × 20 ms, 60 s, for DownManager to drop the address. It then idles the
        // main looper so any installer start would be recorded.
        for (int i = 0; i < 3000 && DownManager.getInstance().isDown(url); i++) Thread.sleep(20);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(main).getNextStartedActivity());

        // With the default network marked inactive, the re-download fails. The dialog offers a
        // retry and the download is no longer tracked.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        click(more, "检查更新");
        click(dialog().getWindow().getDecorView(), "重新下载");
        Screens.waitFor(() -> Screens.text(dialog()).contains("新版本下载失败，是否重试？"));
        assertFalse(DownManager.getInstance().isDown(url));
    }
}
