// Stand-in for the remote MCSWSIAPI.asmx service: the EBMIFService methods.
package standin.service;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class EbmifMethods {

    static void register(StandInService service) {
        Store store = service.store;

        // 1041: ClientID 0 is the user's own client; otherwise the own client or one of its stores.
        service.on("EBMIFService.Client_GetClientInfoJson", call -> {
            Store.User user = call.session.user;
            int clientId = call.integer("ClientID");
            JsonObject own = store.ownClient(user);
            if (clientId == 0 || clientId == own.get("ID").getAsInt())
                return service.encrypted(call, own);
            for (JsonElement client : store.subStreamClients(user))
                if (client.getAsJsonObject().get("ID").getAsInt() == clientId)
                    return service.encrypted(call, client);
            return Reply.fail(-1, "客户不存在");
        });

        // 1042: the downstream stores of the user's client; [] when it has none.
        service.on("EBMIFService.Client_GetSubStreamClientsJson", call ->
                service.encrypted(call, store.subStreamClients(call.session.user)));
    }
}
