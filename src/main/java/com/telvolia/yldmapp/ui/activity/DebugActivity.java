/*
 * Provides a network-settings screen that lets the user pick a server base URL and then runs a
 * diagnostic chain against it. Pressing OK sets ApiUrls.sfaUrl, rebuilds the call manager and
 * shows the network type, local IP and DNS result. It then requests version info (1007); success
 * there asks for an AES key (1001), and success there decrypts the key and logs in (1002). Each
 * request passes an integer caller id that comes back to onSuccess or onFailure, which append
 * progress to tv_Info. A custom URL is written to the stored Remote only after login succeeds, and
 * a failure while one is active resets ApiUrls.sfaUrl.
 */
package com.telvolia.yldmapp.ui.activity;

import android.os.Build;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telvolia.mcsappframework.dialog.DropDownDialog;
import com.telvolia.mcsappframework.entity.WSIResultPack;
import com.telvolia.mcsappframework.security.AesCipher;
import com.telvolia.mcsappframework.security.RsaKeys;
import com.telvolia.mcsappframework.utils.CommonUtils;
import com.telvolia.mcsappframework.utils.MessageTools;
import com.telvolia.yldmapp.R;
import com.telvolia.yldmapp.common.ApiUrls;
import com.telvolia.yldmapp.contract.view.BaseView;
import com.telvolia.yldmapp.model.entity.ExtParams;
import com.telvolia.yldmapp.model.http.CallManager;
import com.telvolia.yldmapp.model.impl.AppUpdateServiceImpl;
import com.telvolia.yldmapp.model.impl.UserLoginImpl;
import com.telvolia.yldmapp.presenter.ServiceCallback;
import com.telvolia.yldmapp.ui.common.BaseActivity;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.PrivateKey;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The activity is its own ServiceCallback, so each request started here reports back to onSuccess
 * or onFailure below.
 */
public class DebugActivity extends BaseActivity implements ServiceCallback, BaseView, View.OnClickListener {
    /**
     * True only after the last dropdown entry is chosen; it decides how domain is read and whether
     * failures reset ApiUrls.sfaUrl.
     */
    private boolean isOtherUrl = false;
    private String domain;
    /**
     * The custom base URL assembled on OK, kept so a later login success can store it and
     * onFailure can compare against it.
     */
    private String otherUrl;
    EditText user_name, user_pwd, et_OtherURL, et_RemoteURL;
    Button bt_change;
    TextView tv_Info;
    LinearLayout ll_other;
    private UserLoginImpl userLogin;


    /**
     * 根据域名获取IP地址
     */
    public static String GetInetAddress(String host) {
        try {
            host = android.net.Uri.parse(host).getHost();
            return InetAddress.getByName(host).getHostAddress();
        } catch (UnknownHostException e) {

            // On failure the caller gets an empty string, so the info line shows no address
            // instead of throwing.
            e.printStackTrace();
            return "";
        }
    }

    private void getAuthkey() {
        tv_Info.append("获取秘钥中....\n");
        try {
            // The RSA key pair is generated only once, and its private key is reused in onSuccess
            // to decrypt the reply.
            if (RsaKeys.Keys.privateKey == null)
                RsaKeys.generateKeyPair();
            String strToken = CommonUtils.getDeviceGuid(this) + "|" + Build.MANUFACTURER;
            // Sends the device token and the RSA public modulus and exponent as request 1001; on
            // an exception the trace is only printed and Login is not reached from here.
            userLogin.ApplyAESEncryptKey(1001, strToken, RsaKeys.Keys.modulus, RsaKeys.Keys.publicExponent);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    public void Login() {
        tv_Info.append("登录中....\n");
        ExtParams extParams = new ExtParams();
        // The version code is turned into a String by concatenating it with an empty string.
        extParams.setAppVersion("" + CommonUtils.getAppVersionInfo(this).versionCode);
        extParams.setDeviceMOdel(Build.MODEL);
        extParams.setOSVersion(Build.VERSION.RELEASE);
        extParams.setNetworkType(CommonUtils.getNetworkType(this));
        extParams.setGetDeviceInfo(CommonUtils.getDeviceInfo(this));
        String manufacturer = Build.MANUFACTURER;
        extParams.setDeviceManufacturer(manufacturer);
        String strToken = CommonUtils.getDeviceGuid(this) + "|" + manufacturer;
        // Username and password are trimmed, and the device details go as one Gson JSON string;
        // the result arrives as caller 1002.
        userLogin.Login(1002, user_name.getText().toString().trim(), user_pwd.getText().toString().trim(), strToken,new Gson().toJson(extParams));
    }

    @Override
    protected void beforeSetViews() {
        // Permits network access on the calling thread, which the synchronous DNS lookup in the OK
        // handler relies on.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitNetwork().build();
        StrictMode.setThreadPolicy(policy);
        userLogin = new UserLoginImpl(this);
        // Views are bound here rather than in findViews, so setViews needs this method to have run
        // first.
        user_name = findViewById(R.id.user_name);
        user_pwd = findViewById(R.id.user_pwd);
        tv_Info = findViewById(R.id.tv_Info);
        bt_change = findViewById(R.id.bt_change);
        ll_other = findViewById(R.id.ll_other);
        et_OtherURL = findViewById(R.id.et_OtherURL);
        et_RemoteURL = findViewById(R.id.et_RemoteURL);
        bt_change.setOnClickListener(this);
        findViewById(R.id.bt_OK).setOnClickListener(this);
        findViewById(R.id.navBack).setOnClickListener(this);
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_debug;
    }

    @Override
    protected void setViews() {
        TextView t = findViewById(R.id.txtTitle);
        t.setText("网络设置");
        // The fields are filled from the values stored under the keys N and P.
        user_name.setText(util.getString("N"));
        user_pwd.setText(util.getString("P"));
        domain = util.getString("Remote");
        if (TextUtils.isEmpty(domain)) {
            // Without a stored Remote, the current ApiUrls.sfaUrl is taken as the starting domain.
            domain = ApiUrls.sfaUrl;
        }
        bt_change.setText(domain.replaceFirst("https://", "").replace("/rmif5/", ""));
        et_RemoteURL.setText(domain + "mcswsiapi.asmx");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.navBack:
                onBackPressed();
                break;
            case R.id.bt_OK:
                if (v.getId() == R.id.bt_OK) {
                    tv_Info.setText("");
                    if (isOtherUrl) {
                        otherUrl = "https://" + et_OtherURL.getText().toString().trim() + domain;
                        // An empty entry returns before ApiUrls.sfaUrl is changed, so the previous
                        // server stays active.
                        if (TextUtils.isEmpty(et_OtherURL.getText())) {
                            MessageTools.showToast("请输入请求地址");
                            return;
                        }
                        ApiUrls.sfaUrl = otherUrl;
                    } else {
                        ApiUrls.sfaUrl = domain;
                    }
                    // The call manager is rebuilt for the new base URL before any request of the
                    // chain is sent.
                    CallManager.changeInstance(ApiUrls.sfaUrl);
                    tv_Info.append("当前网络：" + CommonUtils.getNetworkType(this) + "\n");
                    tv_Info.append("本机IP：" + CommonUtils.getLocalIpAddress() + "\n");
                    tv_Info.append("DNS解析中....\n");
                    // The lookup runs on this thread and blocks until DNS answers or fails.
                    tv_Info.append("请求地址对应IP为：" + GetInetAddress(ApiUrls.sfaUrl + "mcswsiapi.asmx") + "\n");
                    tv_Info.append("获取APP版本信息中....\n");
                    // Starts the chain; its reply comes back as caller 1007.
                    new AppUpdateServiceImpl(this).GetLastVersionInfo(1007, getResources().getString(R.string.app_code));
                }
                break;
            case R.id.bt_change:
                final ArrayList<String> items = new ArrayList<String>();
                items.add("sfa.corp.example");
                items.add("sfalt.corp.example");
                items.add("sfadx.corp.example");
                items.add("其他");
                // The item index maps to the positions handled in the switch below, so the list
                // order and the cases must stay aligned.
                new DropDownDialog<String>(this, "切换网络", "", items, new DropDownDialog.ItemSelectedListener() {
                    @Override
                    public void onItemSelected(final int position, Object selectedItem) {
                        switch (position) {
                            case 0:
                                et_RemoteURL.setVisibility(View.VISIBLE);
                                ll_other.setVisibility(View.GONE);
                                domain = "https://sfa.corp.example/rmif5/";
                                isOtherUrl = false;
                                // Fixed hosts are saved to Remote at once, while a custom URL is
                                // saved only after a successful login.
                                util.putString("Remote", domain);
                                break;
                            case 1:
                                et_RemoteURL.setVisibility(View.VISIBLE);
                                ll_other.setVisibility(View.GONE);
                                domain = "https://sfalt.corp.example/rmif5/";
                                isOtherUrl = false;
                                util.putString("Remote", domain);
                                break;
                            case 2:
                                et_RemoteURL.setVisibility(View.VISIBLE);
                                ll_other.setVisibility(View.GONE);
                                domain = "https://sfadx.corp.example/rmif5/";
                                isOtherUrl = false;
                                util.putString("Remote", domain);
                                break;
                            case 3:
                                et_RemoteURL.setVisibility(View.GONE);
                                ll_other.setVisibility(View.VISIBLE);
                                isOtherUrl = true;
                                // From here, domain is only a suffix, which the OK handler
                                // combines with the typed prefix.
                                domain = "corp.example/rmif5/";
                                // The prefix box is cleared so that a prefix from an earlier entry
                                // is not reused.
                                et_OtherURL.setText("");
                                break;
                            default:
                                break;
                        }
                        // Shows the full service address for the selection; for the custom entry
                        // this field is hidden.
                        et_RemoteURL.setText(domain + "mcswsiapi.asmx");
                        bt_change.setText(items.get(position));
                    }
                }).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(int caller, int errCode, String msg) {
        // Only a custom URL is rolled back; a failure on a fixed host leaves ApiUrls.sfaUrl as it
        // is.
        if (isOtherUrl) {
            String remote = util.getString("Remote");
            // Falls back to the first fixed host when nothing is stored or the stored value is the
            // custom URL that just failed.
            if (TextUtils.isEmpty(remote) || remote.equals(otherUrl)) {
                remote = "https://sfa.corp.example/rmif5/";
            }
            ApiUrls.sfaUrl = remote;
        }
        switch (caller) {
            // Caller -888888 is shown as a general error message.
            case -888888:
                tv_Info.append("报错信息：" + msg + "\n");
                break;
            case 1001:
                tv_Info.append("获取密钥信息报错：" + msg + "\n");
                break;
            case 1002:
                tv_Info.append("登录报错：" + msg + "\n");
                break;
            case 1007:
                tv_Info.append("获取版本信息报错：" + msg + "\n");
                break;
        }
    }

    @Override
    public void onSuccess(int caller, WSIResultPack resultPack) {
        switch (caller) {
            case 1001:
                tv_Info.append("密钥信息：获取成功\n");
                try {
                    // The encrypted AES key and IV are read from the pack's Result JSON. They
                    // are decrypted with the private key from getAuthkey.
                    JSONObject jsonObject = new JSONObject(resultPack.getResult());
                    // The private key is the one generated in getAuthkey, so this step depends on
                    // request 1001 having been sent from there.
                    PrivateKey privateKey = RsaKeys.loadPrivateKey(RsaKeys.Keys.privateKey);
                    String key = RsaKeys.decrypt(privateKey, jsonObject.getString("CryptAESKey"));
                    String iv = RsaKeys.decrypt(privateKey, jsonObject.getString("CryptAESIV"));
                    AesCipher.setKeys(key, iv);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Login sits outside the try block, so it runs whether or not AesCipher received
                // new keys.
                Login();
                break;
            case 1002:
                tv_Info.append("登录信息：获取成功\n");
                // A custom URL is stored as Remote only here, after login succeeded against it.
                if (isOtherUrl) {
                    ApiUrls.sfaUrl = otherUrl;
                    util.putString("Remote", otherUrl);
                }
                break;
            case 1007:
                tv_Info.append("版本信息：获取成功\n");
                // Version info succeeded, so the chain moves on to the key request.
                getAuthkey();
                break;
        }
    }
}
