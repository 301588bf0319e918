// Stand-in for the remote MCSWSIAPI.asmx service: express documents (scan-only return-in and
// delivery-out, product look-up by barcode or name, one-step express sale and return).
package standin.service;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

final class ExpressMethods {

    static void register(StandInService service) {
        Store store = service.store;

        // 1014: an empty, unlimited sales return from one of my stores into my warehouse, being received.
        service.on("EBMIFService.CreateExpressReturnIn", call -> {
            Store.User user = call.session.user;
            JsonObject client = store.subStreamClient(user, call.str("Supplier"));
            JsonObject wareHouse = store.ownWareHouse(user, call.str("WareHouse"), 0);
            if (client == null || wareHouse == null)
                return Reply.fail(-1, client == null ? "门店不存在" : "仓库不存在");
            Store.Doc doc = create(store, user, 6, 3, client, store.ownClient(user), wareHouse, call.str("Remark"));
            return created(service, call, doc);
        });

        // 1017: an empty, unlimited sales delivery from my warehouse to one of my stores, to be scanned out.
        service.on("EBMIFService.CreateExpressDeliveryOut", call -> {
            Store.User user = call.session.user;
            JsonObject client = store.subStreamClient(user, call.str("Client"));
            JsonObject wareHouse = store.ownWareHouse(user, call.str("WareHouse"), 0);
            if (client == null || wareHouse == null)
                return Reply.fail(-1, client == null ? "门店不存在" : "仓库不存在");
            Store.Doc doc = create(store, user, 5, 1, store.ownClient(user), client, wareHouse, call.str("Remark"));
            doc.json.addProperty("OtherInfo", call.integer("eleType") == 1 ? "电子处方" : "非电子处方");
            return created(service, call, doc);
        });

        // 1051: products the store deals in whose barcode is the text or whose name contains it.
        service.on("EBMIFService.FindProductsByBarCodeOrName", call -> {
            String text = call.str("BarCode").trim();
            List<Integer> dealt = store.clientProducts.get(call.integer("ClientID"));
            JsonArray list = new JsonArray();
            if (dealt != null && !text.isEmpty())
                for (int id : dealt) {
                    JsonObject product = store.products.get(id);
                    if (product.get("BarCode").getAsString().equals(text) || product.get("FullName").getAsString().contains(text)
                            || product.get("ShortName").getAsString().contains(text))
                        list.add(product);
                }
            return service.encrypted(call, list);
        });

        // 1052: books an express sale (Classify 1, out of my warehouse) or return (Classify 2, into
        // it) of untraced products in one step, as a done sales / sales-return delivery.
        service.on("EBMIFService.ExpressSalesOut", call -> {
            Store.User user = call.session.user;
            JsonObject info = JsonParser.parseString(call.str("DeliveryInfo")).getAsJsonObject();
            int classify = info.get("Classify").getAsInt();
            JsonObject wareHouse = store.ownWareHouse(user, null, info.get("SupplierWareHouse").getAsInt());
            JsonObject client = store.clients.get(info.get("Client").getAsInt());
            if (info.get("Supplier").getAsInt() != Store.clientId(user) || wareHouse == null)
                return Reply.fail(-1, "仓库不存在");
            if (client == null || store.subStreamClient(user, client.get("DMSID").getAsString()) == null)
                return Reply.fail(-1, "门店不存在");
            if (classify != 1 && classify != 2)
                return Reply.fail(-1, "单据类型错误");
            JsonArray items = info.getAsJsonArray("Items");
            if (items == null || items.size() == 0)
                return Reply.fail(-1, "没有商品");
            int from = wareHouse.get("ID").getAsInt();
            for (JsonElement e : items) {
                JsonObject product = store.products.get(e.getAsJsonObject().get("Product").getAsInt());
                int quantity = e.getAsJsonObject().get("DeliveryQuantity").getAsInt();
                if (product == null)
                    return Reply.fail(-1, "产品不存在");
                if ("Y".equals(product.get("TraceFlag").getAsString()))
                    return Reply.fail(-1, product.get("FullName").getAsString() + "为追溯产品，请扫码操作");
                if (quantity <= 0)
                    return Reply.fail(-1, product.get("FullName").getAsString() + "数量必须大于0");
                if (classify == 1 && store.stockOf(from, product.get("ID").getAsInt()) < quantity)
                    return Reply.fail(-1, "库存不足：" + product.get("FullName").getAsString());
            }
            Store.Doc doc = classify == 1
                    ? create(store, user, 5, 4, store.ownClient(user), client, wareHouse, info.get("Remark").getAsString())
                    : create(store, user, 6, 4, client, store.ownClient(user), wareHouse, info.get("Remark").getAsString());
            for (JsonElement e : items) {
                int product = e.getAsJsonObject().get("Product").getAsInt();
                int quantity = e.getAsJsonObject().get("DeliveryQuantity").getAsInt();
                JsonObject line = store.addLine(doc, product);
                line.add("Price", e.getAsJsonObject().get("Price"));
                for (String key : new String[]{"ApplyQuantity", "DeliveryQuantity", "SignInQuantity"})
                    Store.add(line, key, quantity);
                if (classify == 2) {
                    store.addStock(from, product, lot(store, from, product), quantity);
                    continue;
                }
                for (JsonObject row : store.stock) {
                    if (quantity == 0)
                        break;
                    if (row.get("WareHouse").getAsInt() != from || row.get("Product").getAsInt() != product)
                        continue;
                    int taken = Math.min(quantity, row.get("Quantity").getAsInt());
                    row.addProperty("Quantity", row.get("Quantity").getAsInt() - taken);
                    quantity -= taken;
                }
            }
            doc.json.addProperty(classify == 1 ? "DepartTime" : "ActArriveTime", Store.now());
            doc.extra.add("Latitude", call.params.get("Latitude"));
            doc.extra.add("Longitude", call.params.get("Longitude"));
            return Reply.ok("");
        });
    }

    /** A new scan-only (IsShortcut "1") delivery without lines; myWareHouse is on my side of it. */
    private static Store.Doc create(Store store, Store.User user, int classify, int state, JsonObject supplier,
                                    JsonObject client, JsonObject myWareHouse, String remark) {
        boolean selling = supplier.get("ID").getAsInt() == Store.clientId(user);
        JsonObject other = selling ? client : supplier;
        JsonArray otherHouses = other.getAsJsonArray("WareHouses");
        int otherHouse = otherHouses.size() == 0 ? 0 : otherHouses.get(0).getAsJsonObject().get("ID").getAsInt();
        JsonObject d = new JsonObject();
        String id = store.newId("D");
        d.addProperty("ID", id);
        d.addProperty("SheetCode", (classify == 5 ? "XS" : "XT") + new SimpleDateFormat("yyyyMMdd").format(new Date()) + store.serial);
        d.addProperty("Classify", classify);
        d.addProperty("State", state);
        d.addProperty("IsShortcut", "1");
        d.add("Supplier", supplier.get("ID"));
        d.addProperty("SupplierWareHouse", selling ? myWareHouse.get("ID").getAsInt() : otherHouse);
        d.add("Client", client.get("ID"));
        d.addProperty("ClientWareHouse", selling ? otherHouse : myWareHouse.get("ID").getAsInt());
        d.addProperty("InsertTime", Store.now());
        d.add("InsertUser", user.info.get("aspnetUserId"));
        d.addProperty("Remark", remark == null ? "" : remark);
        d.add("Items", new JsonArray());
        Store.Doc doc = new Store.Doc(d);
        store.deliveries.put(id, doc);
        return doc;
    }

    private static Reply created(StandInService service, Call call, Store.Doc doc) throws Exception {
        JsonObject result = new JsonObject();
        result.add("DeliveryID", doc.json.get("ID"));
        return service.encrypted(call, result);
    }

    /** The lot a returned untraced product goes back to: its first lot in the warehouse, or "". */
    private static String lot(Store store, int wareHouse, int product) {
        for (JsonObject row : store.stock)
            if (row.get("WareHouse").getAsInt() == wareHouse && row.get("Product").getAsInt() == product)
                return row.get("LotNumber").getAsString();
        return "";
    }
}
