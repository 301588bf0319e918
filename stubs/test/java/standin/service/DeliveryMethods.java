// Stand-in for the remote MCSWSIAPI.asmx service: stock in/out (delivery lists, sign-in, code upload,
// code and box look-ups, promotions, completion and cancel).
package standin.service;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.IntPredicate;

final class DeliveryMethods {

    /** The Classify a list asks for → the delivery Classify it shows. */
    private static final Map<String, Integer> CLASSIFY = new HashMap<>();
    /** Lists seen from the receiving side; the others from the sending side. */
    private static final Set<String> RECEIVING = new HashSet<>(Arrays.asList("IN", "RETURN_IN", "ALLOT_IN", "SHIPPED_IN"));

    static {
        CLASSIFY.put("IN", 1);
        CLASSIFY.put("RETURN_OUT", 2);
        CLASSIFY.put("ALLOT_IN", 3);
        CLASSIFY.put("ALLOT_OUT", 3);
        CLASSIFY.put("OUT", 5);
        CLASSIFY.put("RETURN_IN", 6);
        CLASSIFY.put("SHIPPED_OUT", 8);
        CLASSIFY.put("SHIPPED_IN", 9);
    }

    static void register(StandInService service) {
        Store store = service.store;

        // 1011: shipped to me, not yet being received.
        service.on("EBMIFService.Delivery_GetNeedSignInJson", call -> list(service, call, state -> state == 2));
        // 1012: being received (after 1013 or the first accepted code).
        service.on("EBMIFService.Delivery_GetSignIningJson", call -> list(service, call, state -> state == 3));
        // 1015: waiting to be scanned out; OrderQueryActivity asks for one State instead.
        service.on("EBMIFService.Delivery_GetLoadingJson", call -> {
            int wanted = call.params.has("State") ? call.integer("State") : 1;
            return list(service, call, state -> state == wanted);
        });
        // 1016: shipped or done.
        service.on("EBMIFService.Delivery_GetDepartingJson", call -> list(service, call, state -> state >= 2));

        // 1044: one delivery of the user's client with its lines.
        service.on("EBMIFService.Delivery_GetDeliveryJson", call -> {
            Store.Doc doc = store.delivery(call.str("DeliveryID"), call.session.user);
            if (doc == null)
                return Reply.fail(-1, "单据不存在");
            return service.encrypted(call, store.shown(doc));
        });

        // 1013: starts receiving a shipped delivery into one of my warehouses; the delivery keeps its ID.
        service.on("EBMIFService.CreateSignInDelivery", call -> {
            Store.User user = call.session.user;
            Store.Doc doc = store.delivery(call.str("DeliveryID"), user);
            if (doc == null || doc.num("Client") != Store.clientId(user))
                return Reply.fail(-1, "单据不存在");
            JsonObject wareHouse = store.ownWareHouse(user, call.str("WareHouse"), 0);
            if (wareHouse == null)
                return Reply.fail(-1, "收货仓库不存在");
            int state = doc.num("State");
            int id = wareHouse.get("ID").getAsInt();
            if (state == 1)
                return Reply.fail(-1, "单据尚未发货");
            if (state == 4)
                return Reply.fail(-1, "单据已收货完成");
            if (!doc.codes.isEmpty() && doc.num("ClientWareHouse") != id)
                return Reply.fail(-1, "单据已在" + store.wareHouse(doc.num("ClientWareHouse")).get("Name").getAsString() + "收货中");
            doc.json.addProperty("ClientWareHouse", id);
            doc.json.addProperty("State", 3);
            return service.encrypted(call, store.shown(doc));
        });

        // 1018: each code checked against the delivery (or, for Action check, counted against the check); Return = accepted count, Result = the refusals.
        service.on("EBMIFService.UploadCodes", call -> {
            List<String> codes = new ArrayList<>();
            for (JsonElement e : JsonParser.parseString(call.str("Codes")).getAsJsonArray())
                codes.add(e.getAsString().split("\\|")[0]);
            if ("check".equals(call.str("Action")))
                return CheckMethods.upload(service, call, codes);
            return upload(service, call, codes);
        });

        // 105301+: the product ID of each code, 0 for an unknown one.
        service.on("EBMIFService.FindProductsByPieceCode", call -> {
            JsonArray ids = new JsonArray();
            for (JsonElement e : JsonParser.parseString(call.str("PieceCode")).getAsJsonArray()) {
                Store.TraceCode tc = store.codes.get(e.getAsString());
                ids.add(tc == null ? 0 : tc.product);
            }
            return service.encrypted(call, ids);
        });

        // The trace platform's batch record of a box code, plain.
        service.on("TWService.QueryProductBatchByCode", call -> {
            Store.TraceCode tc = store.codes.get(call.str("Code"));
            if (tc == null || tc.pieces == null)
                return Reply.fail(-1, "未查询到箱码" + call.str("Code"));
            JsonObject product = store.products.get(tc.product);
            JsonObject batch = new JsonObject();
            batch.addProperty("batchCode", tc.lot);
            batch.addProperty("batchNo", tc.lot);
            batch.addProperty("expriedDate", tc.expiryDate);
            batch.addProperty("isElectronic", product.get("ElectricFlag").getAsString());
            batch.addProperty("isIntegral", "N");
            batch.addProperty("onlyboxcode", tc.code);
            batch.addProperty("prodZsdm", product.get("FactoryCode").getAsString());
            batch.addProperty("productDate", tc.productDate);
            batch.addProperty("productId", String.valueOf(tc.product));
            batch.addProperty("productNo", product.get("Code").getAsString());
            batch.addProperty("trunkfulnum", tc.pieces.size());
            return Reply.ok(service.gson.toJson(batch));
        });

        // 1055: the supplier's promotions whose bought products reach the ratio in this order, plain.
        service.on("RMIF.ProActivityList", call -> {
            Map<String, Integer> ordered = new HashMap<>();
            for (JsonElement e : JsonParser.parseString(call.str("DeliveryInfo")).getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                ordered.merge(o.get("ProductDMSID").getAsString(), o.get("Quantity").getAsInt(), Integer::sum);
            }
            JsonArray list = new JsonArray();
            for (JsonObject promotion : store.promotions) {
                if (!promotion.get("Supplier").getAsString().equals(call.str("SupplierDMSID")))
                    continue;
                JsonArray buy = new JsonArray();
                int total = 0;
                for (JsonElement id : promotion.getAsJsonArray("Buy")) {
                    JsonObject product = store.products.get(id.getAsInt());
                    Integer quantity = ordered.get(product.get("DMSID").getAsString());
                    if (quantity == null || quantity <= 0)
                        continue;
                    JsonObject row = new JsonObject();
                    row.add("ProductDMSID", product.get("DMSID"));
                    row.add("ProductID", product.get("ID"));
                    row.addProperty("Quantity", quantity);
                    buy.add(row);
                    total += quantity;
                }
                if (total < promotion.get("Ratio").getAsInt())
                    continue;
                JsonArray gifts = new JsonArray();
                for (JsonElement id : promotion.getAsJsonArray("Gifts")) {
                    JsonObject product = store.products.get(id.getAsInt());
                    JsonObject gift = new JsonObject();
                    gift.add("FullName", product.get("FullName"));
                    gift.add("GiftDMSID", product.get("DMSID"));
                    gift.add("GiftID", product.get("ID"));
                    gift.add("ShortName", product.get("ShortName"));
                    gifts.add(gift);
                }
                JsonObject activity = new JsonObject();
                activity.add("ID", promotion.get("ID"));
                activity.add("Name", promotion.get("Name"));
                activity.add("Ratio", promotion.get("Ratio"));
                activity.add("BuyProductList", buy);
                activity.add("GetGiftList", gifts);
                list.add(activity);
            }
            return Reply.ok(service.gson.toJson(list));
        });

        // 1022: Return 0 when every line is fully scanned, else -2 naming the gaps.
        service.on("EBMIFService.ValidateUploadComplete", call -> {
            Store.Doc doc = store.delivery(call.str("DeliveryID"), call.session.user);
            if (doc == null)
                return Reply.fail(-1, "单据不存在");
            StringBuilder gaps = new StringBuilder();
            for (JsonElement e : store.shown(doc).getAsJsonArray("Items")) {
                JsonObject line = e.getAsJsonObject();
                int ordered = Store.num(line, "DeliveryQuantity"), scanned = Store.num(line, "ScanQuantity");
                if (ordered != scanned) {
                    String unit = line.get("PackingName_P").getAsString();
                    gaps.append(gaps.length() == 0 ? "" : "；").append(line.get("ProductName").getAsString())
                            .append(" 单据").append(ordered).append(unit).append("，已扫").append(scanned).append(unit);
                }
            }
            if (gaps.length() == 0)
                return Reply.ok("");
            return Reply.fail(-2, "扫码数量与单据数量不一致：" + gaps);
        });

        // 1019: the receiver books the scanned codes into its warehouse; the sender ships them out.
        service.on("EBMIFService.UploadComplete", call -> {
            Store.Doc doc = store.delivery(call.str("DeliveryID"), call.session.user);
            if (doc == null)
                return Reply.fail(-1, "单据不存在");
            boolean receiving = doc.num("Client") == Store.clientId(call.session.user);
            int state = doc.num("State");
            if (receiving && state == 4)
                return Reply.fail(-1, "单据已收货完成");
            if (receiving && state == 1)
                return Reply.fail(-1, "单据尚未发货");
            if (!receiving && state != 1)
                return Reply.fail(-1, "单据已发货");
            if (doc.codes.isEmpty())
                return Reply.fail(-1, "单据尚未扫码");
            int from = receiving ? 0 : doc.num("SupplierWareHouse");
            Map<JsonObject, Integer> needs = new IdentityHashMap<>();
            for (String code : doc.codes) {
                Store.TraceCode tc = store.codes.get(code);
                if (!store.allIn(tc, from))
                    return Reply.fail(-1, "追溯码" + code + (receiving ? "已在其他单据入库" : "不在发货仓库"));
                if (!receiving)
                    for (Store.TraceCode piece : store.pieces(tc))
                        needs.merge(store.stockRow(from, piece.product, piece.lot), 1, Integer::sum);
            }
            for (Map.Entry<JsonObject, Integer> need : needs.entrySet())
                if (need.getKey().get("Quantity").getAsInt() < need.getValue())
                    return Reply.fail(-1, "库存不足：" + store.products.get(need.getKey().get("Product").getAsInt())
                            .get("FullName").getAsString() + " 批号" + need.getKey().get("LotNumber").getAsString());
            int to = receiving ? doc.num("ClientWareHouse") : 0;
            for (String code : doc.codes)
                store.relocate(store.codes.get(code), to);
            if (receiving) {
                for (JsonElement e : doc.items()) {
                    JsonObject line = e.getAsJsonObject();
                    int scanned = Store.num(line, "ScanQuantity");
                    Store.split(line, "SignInQuantity", scanned);
                    Store.split(line, "LostQuantity", Math.max(0, Store.num(line, "DeliveryQuantity") - scanned));
                }
                doc.json.addProperty("State", 4);
                doc.json.addProperty("ActArriveTime", Store.now());
            } else {
                doc.json.addProperty("State", 2);
                doc.json.addProperty("LoadingTime", Store.now());
                doc.json.addProperty("DepartTime", Store.now());
            }
            doc.extra.add("Latitude", call.params.get("Latitude"));
            doc.extra.add("Longitude", call.params.get("Longitude"));
            if (call.params.has("activityInfo"))
                doc.extra.add("activityInfo", JsonParser.parseString(call.str("activityInfo")));
            return Reply.ok("");
        });

        // 1020: drops the scanned codes and puts the delivery back where it was; a document made for
        // the scan alone (IsShortcut "1") goes away.
        service.on("EBMIFService.UploadCancel", call -> {
            Store.Doc doc = store.delivery(call.str("DeliveryID"), call.session.user);
            if (doc == null)
                return Reply.fail(-1, "单据不存在");
            boolean receiving = doc.num("Client") == Store.clientId(call.session.user);
            int state = doc.num("State");
            if (receiving && state == 4)
                return Reply.fail(-1, "单据已收货完成，无法取消");
            if (receiving && state != 3)
                return Reply.fail(-1, "单据尚未开始收货");
            if (!receiving && state != 1)
                return Reply.fail(-1, "单据已发货，无法取消");
            if ("1".equals(doc.str("IsShortcut"))) {
                store.deliveries.remove(doc.str("ID"));
                return Reply.ok("");
            }
            doc.codes.clear();
            for (JsonElement line : doc.items())
                Store.split(line.getAsJsonObject(), "ScanQuantity", 0);
            if (receiving)
                doc.json.addProperty("State", 2);
            return Reply.ok("");
        });
    }

    private static Reply list(StandInService service, Call call, IntPredicate state) throws Exception {
        Integer classify = CLASSIFY.get(call.str("Classify"));
        String side = RECEIVING.contains(call.str("Classify")) ? "Client" : "Supplier";
        int me = Store.clientId(call.session.user);
        String begin = call.str("BeginDate"), end = call.str("EndDate");
        JsonArray list = new JsonArray();
        for (Store.Doc doc : service.store.deliveries.values()) {
            String day = doc.str("InsertTime").substring(0, 10);
            if (classify != null && doc.num("Classify") == classify && doc.num(side) == me && state.test(doc.num("State"))
                    && day.compareTo(begin) >= 0 && day.compareTo(end) <= 0)
                list.add(service.store.shown(doc));
        }
        return service.encrypted(call, list);
    }

    private static Reply upload(StandInService service, Call call, List<String> codes) throws Exception {
        Store store = service.store;
        Store.Doc doc = store.delivery(call.str("DeliveryID"), call.session.user);
        if (doc == null)
            return Reply.fail(-1, "单据不存在");
        String action = call.str("Action");
        String refusal = refusal(doc, action, Store.clientId(call.session.user));
        if (refusal != null)
            return Reply.fail(-1, refusal);
        JsonArray rejected = new JsonArray();
        int accepted = 0;
        for (String code : codes) {
            String reason = take(store, doc, action, code);
            if (reason == null)
                accepted++;
            else
                rejected.add(code + " " + reason);
        }
        if ("in".equals(action) && accepted > 0)
            doc.json.addProperty("State", 3);
        if ("backout".equals(action) && doc.num("State") == 2 && doc.codes.isEmpty())
            doc.json.addProperty("State", 1);
        return new Reply(accepted, "", service.encrypted(call, rejected).result);
    }

    /** Why the action cannot be done on the document at all, or null. */
    private static String refusal(Store.Doc doc, String action, int me) {
        int state = doc.num("State");
        boolean receiver = doc.num("Client") == me, sender = doc.num("Supplier") == me;
        switch (action) {
            case "in":
                return !receiver ? "当前客户不是单据收货方" : state == 1 ? "单据尚未发货" : state == 4 ? "单据已收货完成" : null;
            case "out":
                return !sender ? "当前客户不是单据发货方" : state != 1 ? "单据已发货" : null;
            case "back":
                return !sender ? "当前客户不是单据发货方" : state == 1 ? "单据尚未发货" : null;
            case "backout":
                return !sender ? "当前客户不是单据发货方" : state > 2 ? "单据已被收货方签收" : null;
            default:
                return "不支持的操作" + action;
        }
    }

    /** Takes one code onto the delivery, or returns why not (a reason without spaces). */
    private static String take(Store store, Store.Doc doc, String action, String code) {
        Store.TraceCode tc = store.codes.get(code);
        if (tc == null)
            return "追溯码不存在";
        int quantity = store.quantity(tc);
        JsonObject line = Store.line(doc, tc.product);
        boolean limited = "0".equals(doc.str("IsShortcut"));
        int from = doc.num("SupplierWareHouse");
        if ("in".equals(action) || "out".equals(action)) {
            if (store.overlaps(doc.codes, tc))
                return "重复上传";
            if (limited && line == null)
                return "产品不在单据中";
            if (limited && Store.num(line, "ScanQuantity") + quantity > Store.num(line, "DeliveryQuantity"))
                return "超出单据数量";
            if ("in".equals(action) && !store.allIn(tc, 0))
                return "已入库";
            if ("out".equals(action) && !store.allIn(tc, from))
                return "不在发货仓库";
            if (line == null)
                line = store.addLine(doc, tc.product);
            if (!limited) {
                Store.add(line, "ApplyQuantity", quantity);
                Store.add(line, "DeliveryQuantity", quantity);
            }
            Store.add(line, "ScanQuantity", quantity);
            doc.codes.add(code);
            return null;
        }
        // back (goods come back to the sender) and backout (undo the scan / the shipment)
        if (!doc.codes.contains(code))
            return "不是本单已扫的码";
        if (doc.returned.contains(code))
            return "已退回";
        if ("back".equals(action)) {
            doc.returned.add(code);
            Store.add(line, "ReturnQuantity", quantity);
        } else {
            doc.codes.remove(code);
            Store.add(line, "ScanQuantity", -quantity);
        }
        if (doc.num("State") >= 2)
            store.relocate(tc, from);
        return null;
    }
}
