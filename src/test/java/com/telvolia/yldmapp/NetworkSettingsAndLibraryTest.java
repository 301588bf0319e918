/*
 * Opens the settings screen from the login screen, picks hosts and runs its step-by-step check,
 * reading the log text it writes. The tests then call the library's SOAP and attachment-download
 * classes directly. Results reach the shared got list through the record callback, and each test
 * polls with Screens.waitFor because the calls finish on other threads. A chosen host is saved
 * under "Remote" and matches ApiUrls.sfaUrl afterwards, so the first test removes that key to
 * start from the app's host setting.
 */
package com.telvolia.yldmapp;

import android.content.Intent;
import android.os.Build;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.telvolia.mcsappframework.ViewIds;
import com.telvolia.mcsappframework.entity.Attachment;
import com.telvolia.mcsappframework.entity.WSIResultPack;
import com.telvolia.mcsappframework.http.DONERESULT;
import com.telvolia.mcsappframework.http.HttpThread;
import com.telvolia.mcsappframework.http.MCSWebDownLoadProvider;
import com.telvolia.mcsappframework.http.RemoteProcessCall;
import com.telvolia.mcsappframework.security.AesCipher;
import com.telvolia.mcsappframework.utils.AppPreferences;
import com.telvolia.mcsappframework.utils.CommonUtils;
import com.telvolia.yldmapp.common.ApiUrls;
import com.telvolia.yldmapp.model.http.HttpRequestImpl;
import com.telvolia.yldmapp.model.impl.PublicServiceImpl;
import com.telvolia.yldmapp.model.impl.UserLoginImpl;
import com.telvolia.yldmapp.presenter.ServiceCallback;
import com.telvolia.yldmapp.ui.activity.DebugActivity;
import com.telvolia.yldmapp.ui.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The network settings screen (opened from the login screen) and the library's public parts no
 * screen uses: the SOAP 1.1 call (HttpThread) and the attachment download (MCSWebDownLoadProvider),
 * each against the stand-in service. The library dialogs are covered by LibraryScreensTest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class NetworkSettingsAndLibraryTest {

    /** What a ServiceCallback was told, one line per call: "ok seq result" or "fail seq code info". */
    private final List<String> got = new ArrayList<>();
    private final ServiceCallback record = new ServiceCallback() {
        @Override
        public void onSuccess(int requestID, WSIResultPack pack) {
            // getResult() is the raw result text, such as JSON beginning {"AuthKey" after a login.
            got.add("ok " + requestID + " " + pack.getResult());
        }

        @Override
        public void onFailure(int requestID, int returnID, String errMsg) {
            got.add("fail " + requestID + " " + returnID + " " + errMsg);
        }
    };

    private static String text(DebugActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Taps the settings link, checks that it started DebugActivity, and launches that activity
     * from the same Intent.
     */
    private static DebugActivity openSettings(LoginActivity login) {
        login.findViewById(R.id.tv_setting).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(DebugActivity.class.getName(), next.getComponent().getClassName());
        return Screens.launch(Robolectric.buildActivity(DebugActivity.class, next)).get();
    }

    /**
     * Opens the host picker and clicks a row by position, passing the position as the id too and
     * no row view. In these tests row 1 is a preset host and row 3 is the free-text choice.
     */
    private static void choose(DebugActivity screen, int position) {
        screen.findViewById(R.id.bt_change).performClick();
        ListView hosts = ShadowDialog.getLatestDialog().findViewById(ViewIds.lst);
        hosts.performItemClick(null, position, position);
    }

    /**
     * The check ends with either a login result line or an error line. The wait covers both and
     * returns the whole log.
     */
    private static String runCheck(DebugActivity screen) throws Exception {
        screen.findViewById(R.id.bt_OK).performClick();
        Screens.waitFor(() -> text(screen, R.id.tv_Info).contains("登录信息：")
                || text(screen, R.id.tv_Info).contains("报错"));
        return text(screen, R.id.tv_Info);
    }

    @Test
    public void networkSettingsShowTheSavedAccountAndCheckTheCurrentHost() throws Exception {
        // With the saved host removed, the screen falls back to the app's host setting.
        AppPreferences.getInstance().remove("Remote");
        LoginActivity login = Screens.launch(LoginActivity.class);
        ((CheckBox) login.findViewById(R.id.cb_rememberPwd)).setChecked(true);
        Screens.login(login, "yl001", "Yl123456");

        // No host saved ("Remote"): the screen takes the app's host setting, ApiUrls.sfaUrl, which
        // StandInApplication points at the stand-in service.
        DebugActivity screen = openSettings(login);
        assertEquals("网络设置", text(screen, R.id.txtTitle));
        assertEquals("yl001", text(screen, R.id.user_name));
        assertEquals("Yl123456", text(screen, R.id.user_pwd));
        assertEquals(StandInApplication.service.sfaUrl() + "mcswsiapi.asmx", text(screen, R.id.et_RemoteURL));

        String log = runCheck(screen);
        System.out.println("== DebugActivity log:\n" + log);
        // The log is written in order: network type, local IP, DNS result, then the version, key
        // and login steps, each reporting success here.
        assertTrue(log, log.startsWith("当前网络：" + CommonUtils.getNetworkType(screen) + "\n本机IP："));
        assertTrue(log, log.contains("DNS解析中....\n请求地址对应IP为：127.0.0.1\n"));
        assertTrue(log, log.endsWith("获取APP版本信息中....\n版本信息：获取成功\n获取秘钥中....\n"
                + "密钥信息：获取成功\n登录中....\n登录信息：获取成功\n"));

        // The key exchange handed the app the service's AES key: a password encrypted with it is
        // accepted, as the login screen sends it.
        new UserLoginImpl(record).Login(1002, "yl001", AesCipher.encrypt("Yl123456"),
                CommonUtils.getDeviceGuid(screen) + "|" + Build.MANUFACTURER, "{\"AppVersion\":\"1\"}");
        // The login answers asynchronously; 1002 is the sequence echoed at the start of the
        // callback line.
        Screens.waitFor(() -> !got.isEmpty());
        assertTrue(got.get(0), got.get(0).startsWith("ok 1002 {\"AuthKey\""));
    }

    @Test
    public void aChosenPresetIsSavedAndAnOtherHostThatFailsFallsBackToIt() throws Exception {
        DebugActivity screen = openSettings(Screens.launch(LoginActivity.class));
        // Choosing a preset updates the button label and the URL field, and saves the base URL
        // under "Remote" at once, before any check runs.
        choose(screen, 1);
        assertEquals("sfalt.corp.example", text(screen, R.id.bt_change));
        assertEquals("https://sfalt.corp.example/rmif5/mcswsiapi.asmx", text(screen, R.id.et_RemoteURL));
        assertEquals("https://sfalt.corp.example/rmif5/", AppPreferences.getInstance().getString("Remote"));

        // A host that is not *.com is looked up (no answer here) and the check reports the failure.
        String log = runCheck(screen);
        assertTrue(log, log.contains("请求地址对应IP为：\n获取APP版本信息中....\n报错信息："));
        // A failed check leaves the saved preset as the app's current host.
        assertEquals("https://sfalt.corp.example/rmif5/", ApiUrls.sfaUrl);

        // Opened again, the screen shows the saved host; "其他" takes a typed prefix, which is not
        // saved when its check fails, and the app goes back to the saved host.
        screen = openSettings(Screens.launch(LoginActivity.class));
        assertEquals("sfalt.corp.example", text(screen, R.id.bt_change));
        // The free-text choice shows the other-host field and hides the full URL field.
        choose(screen, 3);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_other).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.et_RemoteURL).getVisibility());
        ((EditText) screen.findViewById(R.id.et_OtherURL)).setText("sfa2.");
        log = runCheck(screen);
        assertTrue(log, log.contains("报错信息："));
        // After the failed check, the live host and the saved one both stay at the earlier preset.
        assertEquals("https://sfalt.corp.example/rmif5/", ApiUrls.sfaUrl);
        assertEquals("https://sfalt.corp.example/rmif5/", AppPreferences.getInstance().getString("Remote"));
    }

    /** The SOAP 1.1 call form the service answers (service.md §12): the Call operation with one RequestPack. */
    private static RemoteProcessCall soapCall(String operation, int sequence, String method, String params) {
        // Builds the request from the current host plus the asmx path, with the base URL as
        // namespace. Its one RequestPack parameter holds JSON whose Params value is itself JSON
        // text, quotes escaped so it stays a string. For example, {"AppCode":"YLZS-APP"} becomes
        // "Params":"{\"AppCode\":\"YLZS-APP\"}".
        RemoteProcessCall call = new RemoteProcessCall();
        call.REMOTE = ApiUrls.sfaUrl + "MCSWSIAPI.asmx";
        call.REMOTE_NAMESPACE = ApiUrls.baseUrl;
        call.Method = operation;
        call.Params = new ArrayMap<>();
        call.Params.put("RequestPack", "{\"Sequence\":" + sequence + ",\"Method\":\"" + method
                + "\",\"Params\":\"" + params.replace("\"", "\\\"") + "\"}");
        return call;
    }

    @Test
    public void aSoap11CallComesBackThroughTheParsePath() throws Exception {
        // HttpThread sends the call on its own thread. Sequence 7 is used for both the thread and
        // the pack, so the callback line starts "ok 7".
        new HttpThread(new HttpRequestImpl(record), 7, 0, soapCall("Call", 7,
                "AppUpdateService.GetLastVersionInfo", "{\"AppCode\":\"YLZS-APP\"}")).start();
        Screens.waitFor(() -> !got.isEmpty());
        assertTrue(got.get(0), got.get(0).startsWith("ok 7 {\"AppCode\":\"YLZS-APP\""));
        // The download address in the result is the service host with its path segment replaced by
        // app/.
        assertTrue(got.get(0), got.get(0).contains("\"AppDownloadURL\":\"" + StandInApplication.service.sfaUrl().replace("rmif5/", "app/")));
    }

    @Test
    public void soapRefusalsFaultsAndExpiredSessionsEachTakeTheirWay() throws Exception {
        // Return < 0 reaches the callback with the service's code and text.
        new HttpThread(new HttpRequestImpl(record), 8, 0, soapCall("Call", 8, "Nope.Nope", "")).start();
        // An operation other than Call is a SOAP Fault: an HTTP error under the caller's sequence.
        new HttpThread(new HttpRequestImpl(record), 9, 0, soapCall("Ping", 9, "Nope.Nope", "")).start();
        Screens.waitFor(() -> got.size() == 2);
        // The two calls run on separate threads, so their order is not fixed and contains is used.
        assertTrue(got.toString(), got.contains("fail 8 -1 Unknown method"));
        assertTrue(got.toString(), got.contains("fail 9 0 Unknown operation Ping"));

        // Return -100 (no session) tells the caller nothing and sends the user back to log in.
        DebugActivity screen = Screens.launch(DebugActivity.class);
        got.clear();
        new HttpThread(new HttpRequestImpl(record), 10, 0, soapCall("Call", 10, "UserLogin.GetCurrentUser", "")).start();
        Screens.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("登录失效，请重新登录", ShadowToast.getTextOfLatestToast());
        // got was cleared before this call, so an empty list means neither callback ran for
        // sequence 10.
        assertTrue(got.toString(), got.isEmpty());
    }

    /** Downloads one attachment with MCSWebDownLoadProvider; "RESULT path" then the progress steps. */
    private static List<String> download(File dir, Attachment att, boolean cancel) throws Exception {
        // The final result is inserted at index 0 and progress sizes are appended. The wait ends
        // once seen.get(0) is no longer all digits, meaning the result has arrived.
        List<String> seen = new ArrayList<>();
        MCSWebDownLoadProvider provider = MCSWebDownLoadProvider.getInstance();
        // cancelDownFile runs before downLoadFile, so the cancel is already recorded when the
        // transfer begins.
        if (cancel) provider.cancelDownFile(att);
        provider.downLoadFile(dir.getPath(), att, new MCSWebDownLoadProvider.MODCallback() {
            @Override
            public void execute(DONERESULT.ERRORCODE result, Object path) {
                seen.add(0, result + " " + path);
            }

            @Override
            public void onDownloadSize(int size) {
                seen.add(String.valueOf(size));
            }
        });
        Screens.waitFor(() -> !seen.isEmpty() && !seen.get(0).matches("\\d+"));
        return seen;
    }

    @Test
    public void anAttachmentIsDownloadedFromTheServiceOrCancelled() throws Exception {
        // A photo stored by the service (1054 after a login), and its address from the service.
        Screens.login("yl001", "Yl123456");
        // The contents are fixed, so the downloaded bytes can be compared exactly with what was
        // uploaded.
        byte[] photo = new byte[20000];
        for (int i = 0; i < photo.length; i++) photo[i] = (byte) (i * 7);
        photo[0] = (byte) 0xff;
        photo[1] = (byte) 0xd8;
        new PublicServiceImpl(record).AttachmentAddVefDMSJson(1054, 0, "C101", "C101", "D1001", 1,
                "85012000000001", 1, 31.2, 121.4, Base64.getEncoder().encodeToString(photo), record);
        Screens.waitFor(() -> !got.isEmpty());
        // The upload's result is JSON; its GUID names the stored photo and is used to ask for a
        // download address.
        String guid = JsonParser.parseString(got.remove(0).substring("ok 1054 ".length()))
                .getAsJsonObject().get("GUID").getAsString();
        new PublicServiceImpl(record).GetAttachmentDownloadURL(1060, guid);
        Screens.waitFor(() -> !got.isEmpty());
        // The address is whatever follows the "ok 1060 " prefix of the callback line.
        String url = got.get(0).substring("ok 1060 ".length());

        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "attachments");
        Attachment att = new Attachment();
        att.setAttName("photo");
        att.setExtName("jpg");
        att.setAttUri(url);
        List<String> seen = download(dir, att, false);
        File file = new File(dir, "photo.jpg");
        assertEquals("SUCCESS " + file.getPath(), seen.get(0));
        // The result line comes first, so more than two entries means at least two progress
        // reports.
        assertTrue(seen.toString(), seen.size() > 2);
        assertArrayEquals(photo, Files.readAllBytes(file.toPath()));

        // Cancelled, the download stops at its first block and keeps nothing; an unknown address fails.
        Attachment again = new Attachment();
        again.setAttName("again");
        again.setExtName("jpg");
        again.setAttUri(url);
        assertEquals(Arrays.asList("CANCEL null"), download(dir, again, true));
        // length() is 0 both when no file exists and when the file is empty.
        assertEquals(0, new File(dir, "again.jpg").length());
        // Appending a digit gives an address the service does not know, so the download fails with
        // no path.
        att.setAttUri(url + "0");
        assertEquals(Arrays.asList("FAILED null"), download(dir, att, false));
    }

    @Test
    public void aCancelledAttachmentDownloadsWhenAskedAgain() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "apk");
        Attachment att = new Attachment();
        att.setAttName("app");
        att.setExtName("apk");
        att.setAttUri(StandInApplication.service.sfaUrl().replace("rmif5/", "app/YLZS-APP.apk"));
        // The cancel applies to a single download: asking again for the same attachment completes
        // and saves app.apk.
        assertEquals(Arrays.asList("CANCEL null"), download(dir, att, true));
        assertEquals("SUCCESS " + new File(dir, "app.apk").getPath(), download(dir, att, false).get(0));
    }
}
