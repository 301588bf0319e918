/*
 * Runs login as a chain of service requests, each started from the success handler of the step
 * before it: version check (1007), RSA-wrapped AES key exchange (1001), login (1002), current user
 * (1003), client info (1041), sub-stream clients (1042), and finally the main tab screen. The
 * AesCipher keys set at 1001 are needed by every later step, since the password is encrypted and
 * later results decrypted with them. Results are saved in AppPreferences, which also fills the
 * view's account fields at construction.
 */
package com.telvolia.yldmapp.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvolia.mcsappframework.dialog.APPUpdateDialog;
import com.telvolia.mcsappframework.entity.AppVersion;
import com.telvolia.mcsappframework.entity.WSIResultPack;
import com.telvolia.mcsappframework.security.AesCipher;
import com.telvolia.mcsappframework.security.RsaKeys;
import com.telvolia.mcsappframework.security.RsaKeys.Keys;
import com.telvolia.mcsappframework.utils.AppPreferences;
import com.telvolia.mcsappframework.utils.CommonUtils;
import com.telvolia.mcsappframework.utils.Converter;
import com.telvolia.yldmapp.R;
import com.telvolia.yldmapp.contract.view.LoginView;
import com.telvolia.yldmapp.model.entity.ClientInfo;
import com.telvolia.yldmapp.model.entity.ExtParams;
import com.telvolia.yldmapp.model.entity.UserInfo;
import com.telvolia.yldmapp.model.impl.AppUpdateServiceImpl;
import com.telvolia.yldmapp.model.impl.EBMIFServiceImpl;
import com.telvolia.yldmapp.model.impl.UserLoginImpl;
import com.telvolia.yldmapp.ui.activity.ChangePasswordActivity;
import com.telvolia.yldmapp.ui.activity.MainTabActivity;

import java.security.PrivateKey;
import java.util.ArrayList;

import org.json.JSONObject;

public class LoginPresenter implements ServiceCallback {
    private LoginView view;
    private UserLoginImpl loginService;
    private EBMIFServiceImpl ebmifService;
    private AppUpdateServiceImpl appUpdateService;

    /**
     * Version info from request 1007 is kept here so that step 1003 can store it again after a
     * preference clear at 1002.
     */
    private AppVersion latestVersion;

    private String authKey;

    private AppPreferences prefs;

    private Context context;

    public LoginPresenter(LoginView view, Context context)
    {
        this.view=view;
        this.context=context;
        loginService=new UserLoginImpl(this);
        appUpdateService=new AppUpdateServiceImpl(this);
        ebmifService=new EBMIFServiceImpl(this);
        prefs=AppPreferences.getInstance();

        // Any cached auth key is dropped, so a new presenter has none until login 1002 succeeds.
        prefs.remove("AK");
        boolean autoLogin =prefs.getBoolean("AL",false);

        // The account fields are filled, and auto-login started, only when neither the stored N
        // nor P value is an empty string.
        if(!(prefs.getString("N").equals("")||prefs.getString("P").equals("")))
        {
            view.setAccount(prefs.getString("N"),prefs.getString("P"),autoLogin);
            if(autoLogin) loadData();
        }
    }

    public void encryptKey()
    {
        try{
            // A key pair is generated once and then reused. Its public modulus and exponent let
            // the server wrap the AES key, which only the private key held in Keys can unwrap at
            // 1001.
            if (Keys.privateKey == null) RsaKeys.generateKeyPair();
            // The device code joins the device GUID and the manufacturer with a bar, giving
            // "<guid>|<manufacturer>". login builds it the same way.
            String deviceCode= CommonUtils.getDeviceGuid(context)+"|"+android.os.Build.MANUFACTURER;
            loginService.ApplyAESEncryptKey(1001,deviceCode, Keys.modulus, Keys.publicExponent);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public void getClientInfo(){
        ebmifService.GetClientInfoJson(1041,0);
    }

    public void getSubStreamClients(){
        ebmifService.GetSubStreamClientsJson(1042);
    }

    public void getCurrentUser()
    {
        loginService.GetCurrentUser(1003);
    }

    public void getLastVersionInfo()
    {
        appUpdateService.GetLastVersionInfo(1007,context.getResources().getString(R.string.app_code));
    }

    public void login()
    {
        ExtParams extParams=new ExtParams();
        extParams.setAppVersion(""+CommonUtils.getAppVersionInfo(context).versionCode);
        extParams.setDeviceMOdel(android.os.Build.MODEL);
        extParams.setOSVersion(android.os.Build.VERSION.RELEASE);
        extParams.setNetworkType(CommonUtils.getNetworkType(context));
        extParams.setGetDeviceInfo(CommonUtils.getDeviceInfo(context));
        extParams.setDeviceManufacturer(android.os.Build.MANUFACTURER);

        // Index 0 of the view's account array is the name and index 1 is the password. The
        // password is AES-encrypted with the keys set at 1001, so login must follow a key
        // exchange.
        String[] loginInfo = view.getAccount();
        String deviceCode= CommonUtils.getDeviceGuid(context)+"|"+android.os.Build.MANUFACTURER;
        loginService.Login(
                1002,
                loginInfo[0],
                AesCipher.encrypt(loginInfo[1]),
                deviceCode,
                new Gson().toJson(extParams)
        );
    }

    /**
     * This is the entry point of the chain: it starts with the version check, whose success leads
     * on to the key exchange.
     */
    public void loadData() {
        view.showLoading(R.string.loading_data);
        getLastVersionInfo();
    }

    @Override
    public void onFailure(int requestId,int errorCode,String errorInfo) {
        view.hideLoading();
        view.showError(errorInfo);
        // The codes below are checked only for login request 1002. Other failures just show the
        // server message.
        if(requestId==1002)
        {
            switch (errorCode)
            {
                case -1001:
                    view.showError("用户名或密码错误，登录失败 ");
                    break;
                // Re-running the key exchange also repeats login, because a 1001 success always
                // calls login().
                case -1002:
                    // 未能获取到对称加密密钥，重新申请
                    view.showError("未能获取到对称加密密钥");
                    view.showLoading("重试中...",true);
                    encryptKey();
                    break;
                case -1003:
                    // 当前用户不允许从该设备号登录
                    view.showError("请联系管理员将该串码（"+CommonUtils.getDeviceGuid(context)+"）加入系统,当前用户不允许从该设备号登录！");
                    break;
                case -1004:
                    //当前客户端被排斥不允许登录
                    view.showError("当前用户不允许从该设备号登录！");
                    break;
                // The version cached at 1007 is shown in the update dialog, and confirming it
                // restarts from the key exchange. If no version is cached, the version check is
                // fetched again.
                case -1009:
                    AppVersion appVersion=(AppVersion)prefs.getObject("ServerVerison");
                    if(appVersion!=null) {
                        view.hideLoading();
                        new APPUpdateDialog(context, appVersion, new Converter<Void, Void>() {
                            @Override
                            public Void convert(Void unused) {
                                encryptKey();
                                view.showLoading(R.string.loading_data);
                                return null;
                            }
                        }).show();
                    }else getLastVersionInfo();
                    break;
            }
        }
    }

    @Override
    public void onSuccess(int requestId,WSIResultPack resultPack) {
        switch (requestId)
        {
            case 1007:
                latestVersion = new Gson().fromJson(resultPack.getResult(), new TypeToken<AppVersion>(){}.getType());
                if(latestVersion!=null) {
                    prefs.putObject("ServerVerison",latestVersion);
                    // For example, server version 12 against installed versionCode 11 shows the
                    // update dialog and returns here. The key exchange then runs only from the
                    // dialog's callback.
                    if (latestVersion.getCurrentVersion() > CommonUtils.getAppVersionInfo(context.getApplicationContext()).versionCode) {
                        view.hideLoading();
                        new APPUpdateDialog(context, latestVersion, new Converter<Void, Void>() {
                            @Override
                            public Void convert(Void unused) {
                                view.showLoading(R.string.loading_data);
                                encryptKey();
                                return null;
                            }
                        }).show();
                        return;
                    }
                }
                // This is reached when no newer version exists or the result parsed to null.
                encryptKey();
                break;
            case 1001:
                try {
                    JSONObject jsonObject = new JSONObject(resultPack.getResult());
                    PrivateKey key = RsaKeys.loadPrivateKey(Keys.privateKey);
                    // The AES key and IV both arrive RSA-encrypted and are decrypted with the
                    // private key created in encryptKey.
                    AesCipher.setKeys(RsaKeys.decrypt(key, jsonObject.getString("CryptAESKey")), RsaKeys.decrypt(key, jsonObject.getString("CryptAESIV")));
                } catch (Exception ex) {
                    ex.printStackTrace();
                    view.showError(resultPack.getReturnInfo());
                }
                // login runs even when key setup threw, after the server's return info is shown.
                login();
                break;
            case 1002:
                // Return 0 allows login, and 1 asks for a password change. Any other return value
                // does nothing here.
                switch(resultPack.getReturn())
                {
                    case 0:
                      String userName=prefs.getString("N");
                      // Signing in with a name that differs from the stored one clears the
                      // preferences before the new auth key and flags are written.
                      if(userName!=null&&!userName.equals(view.getAccount()[0])) {
                          prefs.clear();
                      }
                      authKey = CommonUtils.jsonToMap(resultPack.getResult()).get("AuthKey").toString();
                      // The auth key is stored through putCache with a lifetime argument of 120.
                      // The auto-login choice is saved so the constructor can act on it next time.
                      prefs.putCache("AK",authKey,120);
                      prefs.putBoolean("AL", view.getIsAutoLogin());
                      //允许登录
                      getCurrentUser();
                      break;
                    case 1:
                        //密码长时间未修改，请修改密码
                        view.showError("密码长时间未修改，请修改密码");
                        view.openActivity(ChangePasswordActivity.class);
                        break;
                }
                break;
            case 1003:
                UserInfo userInfo = new Gson().fromJson(AesCipher.decrypt(resultPack.getResult()), new TypeToken<UserInfo>() {}.getType());
                // latestVersion is written again because a name change at 1002 may have cleared
                // the preferences.
                prefs.putObject("ServerVerison",latestVersion);
                prefs.putObject("USERINFO",userInfo);
                prefs.putString("N",view.getAccount()[0]);
                prefs.putString("P",view.getAccount()[1]);
                // Unless the user chose to record the account, only the name is kept, so the
                // password is not stored between sessions.
                if(!view.getIsRecordAccount()) prefs.remove("P");
                getClientInfo();
                break;
            case 1041:
                ClientInfo clientInfo = new Gson().fromJson(AesCipher.decrypt(resultPack.getResult()), ClientInfo.class);
                prefs.putObject("Client",clientInfo);
                getSubStreamClients();
                break;
            case 1042:
                ArrayList<ClientInfo> clientInfos =
                        new Gson().fromJson(AesCipher.decrypt(resultPack.getResult()), new TypeToken<ArrayList<ClientInfo>>() {}.getType());
                // Sub-stream clients are stored only when the list is non-empty. The main screen
                // opens either way.
                if(clientInfos!=null&&clientInfos.size()>0)
                    prefs.putObject("SubStreamClients",clientInfos);
                view.hideLoading();
                view.openActivity(MainTabActivity.class);
                break;
        }
    }
}
