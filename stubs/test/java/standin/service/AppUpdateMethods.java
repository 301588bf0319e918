// Stand-in for the remote MCSWSIAPI.asmx service: the AppUpdateService methods.
package standin.service;

import com.google.gson.JsonObject;

final class AppUpdateMethods {

    static void register(StandInService service) {
        Store store = service.store;

        // 1007: the version record of the app asked for, plain; "" for an unknown app.
        service.onOpen("AppUpdateService.GetLastVersionInfo", call -> {
            if (!store.appVersion.get("AppCode").getAsString().equals(call.str("AppCode")))
                return Reply.ok("");
            JsonObject version = store.appVersion.deepCopy();
            version.addProperty("AppDownloadURL", service.baseUrl() + "app/" + store.apkFile);
            return Reply.ok(service.gson.toJson(version));
        });
    }
}
