// Stand-in for the remote MCSWSIAPI.asmx service: the UserLogin methods (key exchange, login, session).
package standin.service;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.PublicKey;

final class UserLoginMethods {

    static void register(StandInService service) {
        Store store = service.store;

        // 1001: a fresh AES key and IV for the device, each RSA-encrypted for the caller's key, plain.
        service.onOpen("UserLogin.ApplyAESEncryptKey", call -> {
            PublicKey publicKey = Crypto.rsaPublicKey(call.str("Modulus"), call.str("Exponent"));
            String[] keyIv = {Crypto.randomAscii(16), Crypto.randomAscii(16)};
            store.devices.put(call.str("DeviceCode"), keyIv);
            JsonObject result = new JsonObject();
            result.addProperty("CryptAESKey", Crypto.rsaEncrypt(publicKey, keyIv[0]));
            result.addProperty("CryptAESIV", Crypto.rsaEncrypt(publicKey, keyIv[1]));
            return Reply.ok(service.gson.toJson(result));
        });

        // 1002: checks the password (AES with the device's key, or plain as DebugActivity sends it) and
        // opens a session; Return 1 when the password has expired.
        service.onOpen("UserLogin.Login", call -> {
            String deviceCode = call.str("DeviceCode");
            String[] keyIv = store.devices.get(deviceCode);
            if (keyIv == null)
                return Reply.fail(-1002, "未能获取到对称加密密钥");
            String password;
            try {
                password = Crypto.aesDecrypt(call.str("Password"), keyIv);
            } catch (Exception e) {
                password = call.str("Password");
            }
            Store.User user = store.user(call.str("UserName"));
            if (user == null || !user.password.equals(password))
                return Reply.fail(-1001, "用户名或密码错误");
            String appVersion = JsonParser.parseString(call.str("ExtParams")).getAsJsonObject()
                    .get("AppVersion").getAsString();
            JsonObject version = store.appVersion;
            if (version.get("AppCode").getAsString().equals(call.str("AppCode"))
                    && Integer.parseInt(appVersion) < version.get("MiniVersion").getAsInt())
                return Reply.fail(-1009, "当前版本过低，请升级后再登录");
            Store.Session session = store.newSession(user, deviceCode, appVersion);
            JsonObject result = new JsonObject();
            result.addProperty("AuthKey", session.authKey);
            if (user.passwordExpired)
                return new Reply(1, "密码长时间未修改，请修改密码", service.gson.toJson(result));
            return Reply.ok(service.gson.toJson(result));
        });

        // 1003: the session's user, with its client's name and DMSID and the device it logged in from.
        service.on("UserLogin.GetCurrentUser", call -> {
            Store.User user = call.session.user;
            JsonObject client = store.ownClient(user);
            JsonObject info = user.info.deepCopy();
            info.addProperty("ClientName", client.get("FullName").getAsString());
            info.addProperty("ClientDMSID", client.get("DMSID").getAsString());
            info.addProperty("DeviceCode", call.session.deviceCode);
            info.addProperty("AppVersion", call.session.appVersion);
            return service.encrypted(call, info);
        });

        // 1004: the session was extended by the call itself; no messages are kept, so the count is 0.
        service.on("UserLogin.GetNewMsg", call -> Reply.ok(""));

        // 1005: both passwords arrive plain.
        service.on("UserLogin.ChangePassword", call -> {
            Store.User user = call.session.user;
            if (!user.password.equals(call.str("OldPassword")))
                return Reply.fail(-1, "原密码错误");
            user.password = call.str("NewPassword");
            user.passwordExpired = false;
            return Reply.ok("");
        });

        // 1006: ends the session.
        service.on("UserLogin.Logout", call -> {
            store.sessions.remove(call.session.authKey);
            return Reply.ok("");
        });
    }
}
