// Stand-in for the remote MCSWSIAPI.asmx service: stock query and stock checks (open checks, lines,
// new check, counting uploaded codes, progress, confirm, cancel).
package standin.service;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

final class CheckMethods {

    /** Remark of a check whose scanning is not limited to its book quantities. */
    static final String FILL = "扫码补盘";

    static void register(StandInService service) {
        Store store = service.store;

        // 1046: stock of one of my warehouses per product and lot; [] when it holds nothing.
        service.on("EBMIFService.Inventory_GetInventoryJson", call -> {
            JsonObject wareHouse = store.ownWareHouse(call.session.user, call.str("WareHouse"), 0);
            if (wareHouse == null)
                return Reply.fail(-1, "仓库不存在");
            JsonArray list = new JsonArray();
            for (JsonObject row : store.stock) {
                if (row.get("WareHouse").getAsInt() != wareHouse.get("ID").getAsInt() || row.get("Quantity").getAsInt() <= 0)
                    continue;
                JsonObject product = store.products.get(row.get("Product").getAsInt());
                JsonObject line = new JsonObject();
                line.add("Product", row.get("Product"));
                line.add("LotNumber", row.get("LotNumber"));
                line.add("CategoryName", product.get("ClassifyName"));
                line.add("BarCode", product.get("BarCode"));
                line.add("BrandName", product.get("BrandName"));
                line.add("Price", product.get("TradePrice"));
                store.fillLine(line, new String[0]);
                Store.split(line, "Quantity", row.get("Quantity").getAsInt());
                list.add(line);
            }
            return service.encrypted(call, list);
        });

        // 1036: the open check of the warehouse started within the dates, or "".
        service.on("EBMIFService.CheckInventory_GetNoConfirmJson", call -> {
            JsonObject wareHouse = store.ownWareHouse(call.session.user, call.str("WareHouse"), 0);
            if (wareHouse == null)
                return Reply.fail(-1, "仓库不存在");
            for (Store.Doc check : store.checks.values()) {
                String day = check.str("InsertTime").substring(0, 10);
                if (check.num("WareHouse") == wareHouse.get("ID").getAsInt() && check.num("State") == 1
                        && day.compareTo(call.str("BeginDate")) >= 0 && day.compareTo(call.str("EndDate")) <= 0)
                    return service.encrypted(call, store.shownCheck(check));
            }
            return Reply.ok("");
        });

        // 1035: one check with its lines, or "".
        service.on("EBMIFService.CheckInventory_GetCheckJson", call -> {
            Store.Doc check = store.check(call.str("CheckID"), call.session.user);
            return check == null ? Reply.ok("") : service.encrypted(call, store.shownCheck(check));
        });

        // ConfirmJson (1019): the counted quantities become the book stock of their product and lot.
        service.on("EBMIFService.CheckInventory_ConfirmJson", call -> {
            Store.Doc check = store.check(call.str("CheckID"), call.session.user);
            String refusal = openRefusal(check);
            if (refusal != null)
                return Reply.fail(-1, refusal);
            int wareHouse = check.num("WareHouse");
            for (JsonElement e : check.items()) {
                JsonObject line = e.getAsJsonObject();
                store.stockRow(wareHouse, line.get("Product").getAsInt(), line.get("LotNumber").getAsString())
                        .add("Quantity", line.get("ActCheckQuantity"));
            }
            for (String code : check.codes)
                for (Store.TraceCode piece : store.pieces(store.codes.get(code)))
                    piece.wareHouse = wareHouse;
            check.json.addProperty("State", 2);
            check.json.addProperty("ConfirmDate", Store.now());
            check.json.add("ConfirmUser", call.session.user.info.get("aspnetUserId"));
            return Reply.ok("");
        });

        // CancelJson (1020): the check is dropped, the stock stays as booked.
        service.on("EBMIFService.CheckInventory_CancelJson", call -> {
            Store.Doc check = store.check(call.str("CheckID"), call.session.user);
            String refusal = openRefusal(check);
            if (refusal != null)
                return Reply.fail(-1, refusal);
            check.json.addProperty("State", 3);
            return Reply.ok("");
        });

        // 1038: what the code uploads of a check came to, or "" before the first upload.
        service.on("EBMIFService.QueryVouchProgress", call -> {
            Store.Doc check = store.check(call.str("CheckID"), call.session.user);
            if (check == null)
                return Reply.fail(-1, "盘点单不存在");
            return check.progress == null ? Reply.ok("") : service.encrypted(call, check.progress);
        });

        // 1037: a new check of one of my warehouses; Type 1 (or Remark 扫码补盘) counts without book
        // lines, otherwise the book quantities are taken now.
        service.on("EBMIFService.CheckInventory_NewJson", call -> {
            Store.User user = call.session.user;
            JsonObject wareHouse = store.ownWareHouse(user, call.str("WareHouse"), 0);
            if (wareHouse == null)
                return Reply.fail(-1, "仓库不存在");
            int id = wareHouse.get("ID").getAsInt();
            for (Store.Doc other : store.checks.values())
                if (other.num("WareHouse") == id && other.num("State") == 1)
                    return Reply.fail(-1, "该仓库还有未确认的盘点单" + other.str("SheetCode"));
            String remark = call.integer("Type") == 1 ? FILL : call.str("Remark");
            JsonObject json = new JsonObject();
            json.addProperty("ID", store.newId("CK"));
            json.addProperty("SheetCode", "PD" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + store.serial);
            json.addProperty("WareHouse", id);
            json.addProperty("State", 1);
            json.addProperty("Remark", remark);
            json.addProperty("Description", call.str("Remark"));
            json.add("InsertUser", user.info.get("aspnetUserId"));
            json.addProperty("InsertTime", Store.now());
            json.add("Items", FILL.equals(remark) ? new JsonArray() : store.snapshot(id));
            store.checks.put(json.get("ID").getAsString(), new Store.Doc(json));
            JsonObject result = new JsonObject();
            result.add("DMSID", json.get("ID"));
            return service.encrypted(call, result);
        });
    }

    private static String openRefusal(Store.Doc check) {
        if (check == null)
            return "盘点单不存在";
        if (check.num("State") == 2)
            return "盘点单已确认";
        if (check.num("State") == 3)
            return "盘点单已取消";
        return null;
    }

    /**
     * UploadCodes with Action "check": counts each code against the check (its product's book
     * quantity less what is already counted, unless the check is 扫码补盘) and records the outcome for
     * QueryVouchProgress. Return = accepted count; Result AES [] (the client reads the outcome later).
     */
    static Reply upload(StandInService service, Call call, List<String> codes) throws Exception {
        Store store = service.store;
        Store.Doc check = store.check(call.str("DeliveryID"), call.session.user);
        String refusal = openRefusal(check);
        if (refusal != null)
            return Reply.fail(-1, refusal);
        if (check.progress == null) {
            check.progress = new JsonObject();
            check.progress.addProperty("processQuantity", 0);
            check.progress.addProperty("successQuantity", 0);
            check.progress.add("errorCodes", new JsonArray());
        }
        int accepted = 0;
        for (String code : codes) {
            String reason = count(store, check, code);
            if (reason == null) {
                accepted++;
            } else {
                JsonObject error = new JsonObject();
                error.addProperty("errorCode", code);
                error.addProperty("errorInfo", reason);
                check.progress.getAsJsonArray("errorCodes").add(error);
            }
        }
        check.progress.addProperty("processQuantity", check.progress.get("processQuantity").getAsInt() + codes.size());
        check.progress.addProperty("successQuantity", check.progress.get("successQuantity").getAsInt() + accepted);
        return new Reply(accepted, "", service.encrypted(call, new JsonArray()).result);
    }

    /** Counts one code onto the check's line of its product and lot, or returns why not. */
    private static String count(Store store, Store.Doc check, String code) {
        Store.TraceCode tc = store.codes.get(code);
        if (tc == null)
            return "追溯码不存在";
        if (store.overlaps(check.codes, tc))
            return "重复上传";
        int quantity = store.quantity(tc);
        int book = 0, counted = 0;
        JsonObject line = null;
        for (JsonElement e : check.items()) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("Product").getAsInt() != tc.product)
                continue;
            book += o.get("BookQuantity").getAsInt();
            counted += o.get("ActCheckQuantity").getAsInt();
            if (o.get("LotNumber").getAsString().equals(tc.lot))
                line = o;
        }
        boolean fill = FILL.equals(check.str("Remark"));
        if (!fill && book == 0)
            return "产品不在盘点单中";
        if (!fill && counted + quantity > book)
            return "超出账面数量";
        if (line == null) {
            line = new JsonObject();
            line.addProperty("Product", tc.product);
            line.addProperty("LotNumber", tc.lot);
            line.addProperty("BookQuantity", 0);
            line.addProperty("ActCheckQuantity", 0);
            line.addProperty("Remark", "scanfillVouch");
            check.items().add(line);
        }
        line.addProperty("ActCheckQuantity", line.get("ActCheckQuantity").getAsInt() + quantity);
        check.codes.add(code);
        return null;
    }
}
