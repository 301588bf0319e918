/*
 * Drives the login flow end to end under Robolectric against the service that StandInApplication
 * hosts, and checks what a login leaves in AppPreferences and which screen comes next. Each test
 * goes through the Screens helpers, which fill in the login screen and wait for its asynchronous
 * work. They return the Intent that was started next; a refused login returns null here. Tests
 * share state through the "AK" cache entry and the service's session table. Tests that change the
 * service's version restore it in a finally block so later tests start from version 1.
 */
package com.telvolia.yldmapp;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.telvolia.mcsappframework.dialog.APPUpdateDialog;
import com.telvolia.mcsappframework.entity.WSIResultPack;
import com.telvolia.mcsappframework.utils.AppPreferences;
import com.telvolia.yldmapp.model.entity.ClientInfo;
import com.telvolia.yldmapp.model.entity.UserInfo;
import com.telvolia.yldmapp.model.impl.UserLoginImpl;
import com.telvolia.yldmapp.presenter.ServiceCallback;
import com.telvolia.yldmapp.ui.activity.LoginActivity;
import com.telvolia.yldmapp.ui.activity.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class LoginTest {

    @Test
    public void loginReachesTheMainScreenWithTheServiceData() throws Exception {
        // The returned Intent is the next activity the login screen started; its component names
        // the target screen.
        Intent next = Screens.login("yl001", "Yl123456");

        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        AppPreferences prefs = AppPreferences.getInstance();
        // The auth key is cached under "AK". A length of 36 is the textual form of a UUID, the
        // same form used below to forge an unknown key.
        String authKey = (String) prefs.getCache("AK");
        assertEquals(36, authKey.length());
        // The key must match a live session on the service, not only be stored locally.
        assertTrue(StandInApplication.service.hasSession(authKey));
        // USERINFO and Client came AES-encrypted under the key the RSA exchange handed out.
        assertEquals("上海华康医药有限公司", ((UserInfo) prefs.getObject("USERINFO")).getClientName());
        // Non-empty warehouse and sub-stream client lists show that the login stored the service's
        // data, not empty defaults.
        assertFalse(((ClientInfo) prefs.getObject("Client")).getWareHouses().isEmpty());
        assertFalse(((java.util.List<?>) prefs.getObject("SubStreamClients")).isEmpty());
    }

    @Test
    public void wrongPasswordShowsTheServiceMessage() throws Exception {
        // A refused password starts no screen. Two toasts appear: the service's own message, and
        // the screen's failure text, which adds a suffix and a trailing space.
        assertNull(Screens.login("yl001", "wrong"));
        assertTrue(ShadowToast.showedToast("用户名或密码错误"));
        assertTrue(ShadowToast.showedToast("用户名或密码错误，登录失败 "));
    }

    @Test
    public void rememberedAccountLogsInByItself() throws Exception {
        // Ticking remember-password and auto-login before signing in makes the screen keep both
        // fields. A second launch then fills them in and logs in without a tap.
        LoginActivity login = Screens.launch(LoginActivity.class);
        ((CheckBox) login.findViewById(R.id.cb_rememberPwd)).setChecked(true);
        ((CheckBox) login.findViewById(R.id.cb_autoLogin)).setChecked(true);
        Screens.login(login, "yl002", "Yl654321");

        LoginActivity again = Screens.launch(LoginActivity.class);
        assertEquals("yl002", ((EditText) again.findViewById(R.id.user_name)).getText().toString());
        assertEquals("Yl654321", ((EditText) again.findViewById(R.id.user_pwd)).getText().toString());
        // Auto-login runs asynchronously after launch, so the test polls. getNextStartedActivity
        // consumes the entry it returns, so each poll looks at the next started Intent.
        Screens.waitFor(() -> {
            Intent started = shadowOf(again).getNextStartedActivity();
            return started != null && MainTabActivity.class.getName().equals(started.getComponent().getClassName());
        });
    }

    @Test
    public void unknownAuthKeySendsTheUserBackToLogin() throws Exception {
        Screens.login("yl001", "Yl123456");
        // This replaces the cached key with a random UUID the service never issued, so the next
        // request carries a key that matches no session.
        AppPreferences.getInstance().putCache("AK", UUID.randomUUID().toString(), 120);
        // A one-element array lets the anonymous callback set a flag that the test reads
        // afterwards.
        final boolean[] answered = new boolean[1];
        new UserLoginImpl(new ServiceCallback() {
            @Override
            public void onSuccess(int requestId, WSIResultPack result) {
                answered[0] = true;
            }

            @Override
            public void onFailure(int requestId, int code, String message) {
                answered[0] = true;
            }
        }).GetCurrentUser(1003);

        // An unknown key makes the app start LoginActivity from the application context instead of
        // answering the caller. The test then checks that neither callback ran and that the toast
        // asking for a new login after inactivity was shown.
        Screens.waitFor(() -> {
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return started != null && LoginActivity.class.getName().equals(started.getComponent().getClassName());
        });
        assertFalse(answered[0]);
        assertTrue(ShadowToast.showedToast("长时间未操作，请重新登录！"));
    }

    @Test
    public void newerServerVersionStopsAtTheUpdateDialog() throws Exception {
        // Raising the service's version above the app's makes login stop at an update dialog. The
        // finally block sets it back so other tests see version 1.
        StandInApplication.service.setVersion(2, 1);
        try {
            LoginActivity login = Screens.launch(LoginActivity.class);
            ((EditText) login.findViewById(R.id.user_name)).setText("yl001");
            ((EditText) login.findViewById(R.id.user_pwd)).setText("Yl123456");
            login.findViewById(R.id.bt_login).performClick();
            // The version check runs asynchronously after the click, so the test waits for the
            // dialog to appear.
            Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof APPUpdateDialog);

            assertTrue(Screens.text(ShadowDialog.getLatestDialog()).contains("发现新版本，是否立即更新？"));
            // Stopping at the dialog means no screen is started and no auth key is cached, so
            // login gets no further than the version check.
            assertNull(shadowOf(login).getNextStartedActivity());
            assertNull(AppPreferences.getInstance().getCache("AK"));
        } finally {
            StandInApplication.service.setVersion(1, 1);
        }
    }
}
