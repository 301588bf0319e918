// Stand-in for the remote MCSWSIAPI.asmx service: its data, loaded from seed.json, and the state it
// keeps while running (device keys, sessions, changed passwords, deliveries, codes, stock, checks,
// attachments).
package standin.service;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class Store {

    /** Sessions end after this long without a call. */
    static final long SESSION_MILLIS = 120L * 60 * 1000;

    static final String[] LINE_QUANTITIES = {"ApplyQuantity", "DeliveryQuantity", "SignInQuantity", "ReturnQuantity",
            "BadQuantity", "LostQuantity", "ScanQuantity"};
    static final String[] CHECK_QUANTITIES = {"BookQuantity", "ActCheckQuantity"};
    private static final Map<Integer, String> CLASSIFY_NAMES = new HashMap<>();
    private static final String[] STATE_NAMES = {"", "待发货", "已发货", "收货中", "已完成"};
    private static final String[] SHIP_STATE_NAMES = {"", "未配货", "已配货", "已取货", "已完成"};

    static {
        CLASSIFY_NAMES.put(1, "采购入库");
        CLASSIFY_NAMES.put(2, "采购退货");
        CLASSIFY_NAMES.put(3, "调拨");
        CLASSIFY_NAMES.put(5, "销售出库");
        CLASSIFY_NAMES.put(6, "销售退货");
        CLASSIFY_NAMES.put(8, "配送");
        CLASSIFY_NAMES.put(9, "退货取货");
    }

    static final class User {
        String password;
        boolean passwordExpired;
        /** UserInfo fields as the client names them. */
        JsonObject info;
    }

    static final class Session {
        final String authKey = UUID.randomUUID().toString();
        User user;
        String deviceCode;
        String appVersion;
        long expiresAt;
    }

    /** A piece code (one sales unit) or a box code (its pieces). */
    static final class TraceCode {
        String code;
        int product;
        String lot;
        /** The box a piece was packed in; null for loose pieces and for boxes. */
        String box;
        /** The piece codes of a box; null for a piece. */
        List<String> pieces;
        /** The warehouse a piece is in; 0 when it is in none (at the maker, on the way, sold). */
        int wareHouse;
        /** Day from which the code is refused as a non-physical code (earlier it is only warned about). */
        String nonPhysical;
        String productDate;
        String expiryDate;
    }

    /** A delivery or a stock check: its client-shaped record plus what the service keeps beside it. */
    static final class Doc {
        final JsonObject json;
        /** Codes accepted onto the document, in upload order. */
        final List<String> codes = new ArrayList<>();
        /** Codes of a shipped delivery scanned back ("back"). */
        final Set<String> returned = new HashSet<>();
        /** Upload progress of a stock check, as UploadCodeResult; null before the first upload. */
        JsonObject progress;
        /** Completion data the client sends (position, chosen promotions). */
        final JsonObject extra = new JsonObject();

        Doc(JsonObject json) {
            this.json = json;
        }

        int num(String key) {
            return json.get(key).getAsInt();
        }

        String str(String key) {
            return json.get(key).getAsString();
        }

        JsonArray items() {
            return json.getAsJsonArray("Items");
        }
    }

    static final class Attachment {
        JsonObject info;
        byte[] data;
    }

    /** AppVersion fields except AppDownloadURL, which points at this server. */
    JsonObject appVersion;
    String apkFile;
    byte[] apk;
    final List<User> users = new ArrayList<>();
    /** ClientInfo records by ID. */
    final Map<Integer, JsonObject> clients = new HashMap<>();
    /** Client ID → IDs of its downstream stores. */
    final Map<Integer, List<Integer>> subStreams = new HashMap<>();
    /** DeviceCode → {AES key, AES IV}. */
    final Map<String, String[]> devices = new HashMap<>();
    final Map<String, Session> sessions = new HashMap<>();

    /** Product records (Product fields plus DMSID and FactoryCode) by ID. */
    final Map<Integer, JsonObject> products = new LinkedHashMap<>();
    /** Store client ID → IDs of the products it deals in. */
    final Map<Integer, List<Integer>> clientProducts = new HashMap<>();
    final Map<String, TraceCode> codes = new HashMap<>();
    /** Rows {WareHouse, Product, LotNumber, Quantity}. */
    final List<JsonObject> stock = new ArrayList<>();
    final Map<String, Doc> deliveries = new LinkedHashMap<>();
    final Map<String, Doc> checks = new LinkedHashMap<>();
    final List<JsonObject> promotions = new ArrayList<>();
    final Map<String, Attachment> attachments = new LinkedHashMap<>();
    /** Numbers new documents from here on. */
    int serial;

    static JsonObject readSeed() {
        try (Reader reader = new InputStreamReader(
                Store.class.getResourceAsStream("/standin/service/seed.json"), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static Store load() {
        JsonObject seed = readSeed();
        Store store = new Store();
        store.appVersion = seed.getAsJsonObject("AppVersion");
        store.apkFile = seed.get("ApkFile").getAsString();
        // The download holds ApkSize filler bytes made by a formula, not an installable package,
        // unlike the real service, whose download is the app's actual APK.
        store.apk = new byte[seed.get("ApkSize").getAsInt()];
        for (int i = 0; i < store.apk.length; i++)
            store.apk[i] = (byte) (i * 31 + 7);
        for (JsonElement e : seed.getAsJsonArray("Users")) {
            JsonObject o = e.getAsJsonObject();
            User user = new User();
            user.password = o.get("Password").getAsString();
            user.passwordExpired = o.get("PasswordExpired").getAsBoolean();
            user.info = o.getAsJsonObject("UserInfo");
            store.users.add(user);
        }
        for (JsonElement e : seed.getAsJsonArray("Clients"))
            store.clients.put(e.getAsJsonObject().get("ID").getAsInt(), e.getAsJsonObject());
        readIdLists(seed.getAsJsonObject("SubStreams"), store.subStreams);
        store.loadData(seed);
        return store;
    }

    private static void readIdLists(JsonObject lists, Map<Integer, List<Integer>> into) {
        for (Map.Entry<String, JsonElement> e : lists.entrySet()) {
            List<Integer> ids = new ArrayList<>();
            for (JsonElement id : e.getValue().getAsJsonArray())
                ids.add(id.getAsInt());
            into.put(Integer.valueOf(e.getKey()), ids);
        }
    }

    /** (Re)loads products, codes, stock, deliveries, checks and promotions; drops attachments. */
    void loadData(JsonObject seed) {
        products.clear();
        clientProducts.clear();
        codes.clear();
        stock.clear();
        deliveries.clear();
        checks.clear();
        promotions.clear();
        attachments.clear();
        serial = 9000;
        for (JsonElement e : seed.getAsJsonArray("Products"))
            products.put(e.getAsJsonObject().get("ID").getAsInt(), e.getAsJsonObject().deepCopy());
        readIdLists(seed.getAsJsonObject("ClientProducts"), clientProducts);
        for (JsonElement e : seed.getAsJsonArray("Boxes")) {
            JsonObject o = e.getAsJsonObject();
            TraceCode box = traceCode(o);
            box.pieces = new ArrayList<>();
            for (JsonElement p : o.getAsJsonArray("Pieces")) {
                TraceCode piece = traceCode(o);
                piece.code = p.getAsString();
                piece.box = box.code;
                piece.nonPhysical = null;
                box.pieces.add(piece.code);
                codes.put(piece.code, piece);
            }
            codes.put(box.code, box);
        }
        for (JsonElement e : seed.getAsJsonArray("Pieces")) {
            TraceCode piece = traceCode(e.getAsJsonObject());
            codes.put(piece.code, piece);
        }
        for (JsonElement e : seed.getAsJsonArray("Stock"))
            stock.add(e.getAsJsonObject().deepCopy());
        for (JsonElement e : seed.getAsJsonArray("Deliveries")) {
            JsonObject d = times(e.getAsJsonObject().deepCopy());
            Doc doc = new Doc(d);
            JsonArray accepted = (JsonArray) d.remove("Codes");
            for (JsonElement line : doc.items()) {
                JsonObject o = line.getAsJsonObject();
                if (!o.has("ApplyQuantity"))
                    o.add("ApplyQuantity", o.get("DeliveryQuantity"));
            }
            if (accepted != null)
                for (JsonElement c : accepted) {
                    TraceCode tc = codes.get(c.getAsString());
                    JsonObject line = line(doc, tc.product);
                    line.addProperty("ScanQuantity", num(line, "ScanQuantity") + quantity(tc));
                    doc.codes.add(tc.code);
                }
            deliveries.put(doc.str("ID"), doc);
        }
        for (JsonElement e : seed.getAsJsonArray("Checks")) {
            Doc check = new Doc(times(e.getAsJsonObject().deepCopy()));
            if (!check.json.has("Items"))
                check.json.add("Items", snapshot(check.num("WareHouse")));
            checks.put(check.str("ID"), check);
        }
        for (JsonElement e : seed.getAsJsonArray("Promotions"))
            promotions.add(e.getAsJsonObject());
    }

    private static TraceCode traceCode(JsonObject o) {
        TraceCode tc = new TraceCode();
        tc.code = o.get("Code").getAsString();
        tc.product = o.get("Product").getAsInt();
        tc.lot = o.get("LotNumber").getAsString();
        tc.wareHouse = o.has("WareHouse") ? o.get("WareHouse").getAsInt() : 0;
        tc.nonPhysical = o.has("NonPhysical") ? o.get("NonPhysical").getAsString() : null;
        tc.productDate = o.has("ProductDate") ? o.get("ProductDate").getAsString() : "";
        tc.expiryDate = o.has("ExpiryDate") ? o.get("ExpiryDate").getAsString() : "";
        return tc;
    }

    /** Replaces seed times written "-N HH:mm:ss" with the time N days before today. */
    private static JsonObject times(JsonObject o) {
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (e.getValue().isJsonPrimitive() && e.getValue().getAsString().matches("[-+]\\d+ \\d\\d:\\d\\d:\\d\\d")) {
                String[] parts = e.getValue().getAsString().split(" ");
                Calendar day = Calendar.getInstance();
                day.add(Calendar.DAY_OF_MONTH, Integer.parseInt(parts[0].replace("+", "")));
                e.setValue(new com.google.gson.JsonPrimitive(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()) + " " + parts[1]));
            }
        }
        return o;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static int num(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsInt() : 0;
    }

    User user(String userName) {
        for (User user : users)
            if (user.info.get("UserName").getAsString().equals(userName))
                return user;
        return null;
    }

    Session newSession(User user, String deviceCode, String appVersion) {
        Session session = new Session();
        session.user = user;
        session.deviceCode = deviceCode;
        session.appVersion = appVersion;
        touch(session);
        sessions.put(session.authKey, session);
        return session;
    }

    /** The live session of an AuthKey, or null when it is missing, unknown or expired. */
    Session session(String authKey) {
        Session session = authKey == null ? null : sessions.get(authKey);
        if (session != null && session.expiresAt < System.currentTimeMillis()) {
            sessions.remove(authKey);
            return null;
        }
        return session;
    }

    void touch(Session session) {
        session.expiresAt = System.currentTimeMillis() + SESSION_MILLIS;
    }

    JsonObject ownClient(User user) {
        return clients.get(clientId(user));
    }

    static int clientId(User user) {
        return user.info.get("ClientID").getAsInt();
    }

    JsonArray subStreamClients(User user) {
        JsonArray list = new JsonArray();
        List<Integer> ids = subStreams.get(clientId(user));
        if (ids != null)
            for (int id : ids)
                list.add(clients.get(id));
        return list;
    }

    /** The user's downstream store with that DMSID, or null. */
    JsonObject subStreamClient(User user, String dmsId) {
        for (JsonElement c : subStreamClients(user))
            if (c.getAsJsonObject().get("DMSID").getAsString().equals(dmsId))
                return c.getAsJsonObject();
        return null;
    }

    /** One of the user's own warehouses, by DMSID (or by ID when dmsId is null), or null. */
    JsonObject ownWareHouse(User user, String dmsId, int id) {
        for (JsonElement w : ownClient(user).getAsJsonArray("WareHouses")) {
            JsonObject wh = w.getAsJsonObject();
            if (dmsId != null ? wh.get("DMSID").getAsString().equals(dmsId) : wh.get("ID").getAsInt() == id)
                return wh;
        }
        return null;
    }

    JsonObject wareHouse(int id) {
        for (JsonObject client : clients.values())
            for (JsonElement w : client.getAsJsonArray("WareHouses"))
                if (w.getAsJsonObject().get("ID").getAsInt() == id)
                    return w.getAsJsonObject();
        return null;
    }

    String staffName(String aspnetUserId) {
        for (User user : users)
            if (user.info.get("aspnetUserId").getAsString().equals(aspnetUserId))
                return user.info.get("StaffName").getAsString();
        return "";
    }

    String newId(String prefix) {
        return prefix + (++serial);
    }

    /** A delivery the user's client sends or receives, or null. */
    Doc delivery(String id, User user) {
        Doc doc = id == null ? null : deliveries.get(id);
        if (doc == null || (doc.num("Supplier") != clientId(user) && doc.num("Client") != clientId(user)))
            return null;
        return doc;
    }

    /** A stock check of one of the user's warehouses, or null. */
    Doc check(String id, User user) {
        Doc check = id == null ? null : checks.get(id);
        if (check == null || ownWareHouse(user, null, check.num("WareHouse")) == null)
            return null;
        return check;
    }

    // ---- derived fields ----

    /** The delivery with its names, DMSIDs, state name and line fields brought up to date. */
    JsonObject shown(Doc doc) {
        JsonObject d = doc.json;
        int classify = doc.num("Classify");
        d.addProperty("ClassifyName", CLASSIFY_NAMES.get(classify));
        d.addProperty("StateName", (classify == 8 ? SHIP_STATE_NAMES : STATE_NAMES)[doc.num("State")]);
        for (String side : new String[]{"Supplier", "Client"}) {
            JsonObject client = clients.get(doc.num(side));
            d.addProperty(side + "Name", client.get("FullName").getAsString());
            d.addProperty(side + "DMSID", client.get("DMSID").getAsString());
            JsonObject wh = wareHouse(num(d, side + "WareHouse"));
            d.addProperty(side + "WareHouseName", wh == null ? "" : wh.get("Name").getAsString());
        }
        d.addProperty("InsertUserName", d.has("InsertUser") ? staffName(doc.str("InsertUser")) : "");
        for (JsonElement line : doc.items())
            fillLine(line.getAsJsonObject(), LINE_QUANTITIES);
        return d;
    }

    /** The check with its warehouse, user and state names and line fields brought up to date. */
    JsonObject shownCheck(Doc check) {
        JsonObject c = check.json;
        JsonObject wh = wareHouse(check.num("WareHouse"));
        c.addProperty("WareHouseName", wh.get("Name").getAsString());
        c.addProperty("InsertUserName", staffName(check.str("InsertUser")));
        c.addProperty("ConfirmUserName", c.has("ConfirmUser") ? staffName(check.str("ConfirmUser")) : "");
        for (JsonElement line : check.items())
            fillLine(line.getAsJsonObject(), CHECK_QUANTITIES);
        return c;
    }

    /** Copies the product's names, codes and factor onto a line and splits its quantities. */
    void fillLine(JsonObject line, String[] quantities) {
        JsonObject p = products.get(line.get("Product").getAsInt());
        line.addProperty("ProductName", p.get("FullName").getAsString());
        line.addProperty("ProductCode", p.get("Code").getAsString());
        line.addProperty("ProductDMSID", p.get("DMSID").getAsString());
        line.addProperty("FactoryCode", p.get("FactoryCode").getAsString());
        line.addProperty("PackingName_T", p.get("TrafficPackagingName").getAsString());
        line.addProperty("PackingName_P", p.get("PackagingName").getAsString());
        line.addProperty("ConvertFactor", p.get("ConvertFactor").getAsInt());
        line.addProperty("TraceFlag", p.get("TraceFlag").getAsString());
        line.addProperty("ElectricFlag", p.get("ElectricFlag").getAsString());
        if (!line.has("Remark"))
            line.addProperty("Remark", "");
        for (String key : quantities)
            split(line, key, num(line, key));
    }

    /** Sets a quantity in pieces with its whole-pack (_T) and piece (_P) parts. */
    static void split(JsonObject line, String key, int quantity) {
        int factor = line.get("ConvertFactor").getAsInt();
        line.addProperty(key, quantity);
        line.addProperty(key + "_T", quantity / factor);
        line.addProperty(key + "_P", quantity % factor);
    }

    /** Adds to a line quantity, keeping its split. */
    static void add(JsonObject line, String key, int quantity) {
        split(line, key, num(line, key) + quantity);
    }

    /** The delivery line of a product, or null. */
    static JsonObject line(Doc doc, int product) {
        for (JsonElement e : doc.items())
            if (e.getAsJsonObject().get("Product").getAsInt() == product)
                return e.getAsJsonObject();
        return null;
    }

    /** A new empty delivery line for a product, priced at its trade price. */
    JsonObject addLine(Doc doc, int product) {
        JsonObject line = new JsonObject();
        line.addProperty("ID", doc.str("ID") + "-" + (doc.items().size() + 1));
        line.addProperty("Product", product);
        line.addProperty("Price", products.get(product).get("TradePrice").getAsDouble());
        doc.items().add(line);
        fillLine(line, LINE_QUANTITIES);
        return line;
    }

    // ---- codes and stock ----

    /** Pieces a code stands for: a box counts its product's ConvertFactor. */
    int quantity(TraceCode tc) {
        return tc.pieces == null ? 1 : products.get(tc.product).get("ConvertFactor").getAsInt();
    }

    /** The piece records of a code: the piece itself, or a box's pieces. */
    List<TraceCode> pieces(TraceCode tc) {
        List<TraceCode> list = new ArrayList<>();
        if (tc.pieces == null)
            list.add(tc);
        else
            for (String p : tc.pieces)
                list.add(codes.get(p));
        return list;
    }

    /** Whether a code, its box or one of its pieces is among the codes already taken. */
    boolean overlaps(List<String> taken, TraceCode tc) {
        if (taken.contains(tc.code) || (tc.box != null && taken.contains(tc.box)))
            return true;
        if (tc.pieces != null)
            for (String p : tc.pieces)
                if (taken.contains(p))
                    return true;
        return false;
    }

    /** Whether every piece of a code is in the warehouse (0 = in none). */
    boolean allIn(TraceCode tc, int wareHouse) {
        for (TraceCode p : pieces(tc))
            if (p.wareHouse != wareHouse)
                return false;
        return true;
    }

    /**
     * Moves the pieces of a code into a warehouse (0 = out of every warehouse), taking each piece
     * off the stock of the warehouse it leaves and onto the stock of the one it enters.
     */
    void relocate(TraceCode tc, int wareHouse) {
        for (TraceCode p : pieces(tc)) {
            if (p.wareHouse != 0)
                addStock(p.wareHouse, p.product, p.lot, -1);
            if (wareHouse != 0)
                addStock(wareHouse, p.product, p.lot, 1);
            p.wareHouse = wareHouse;
        }
    }

    JsonObject stockRow(int wareHouse, int product, String lot) {
        for (JsonObject row : stock)
            if (row.get("WareHouse").getAsInt() == wareHouse && row.get("Product").getAsInt() == product
                    && row.get("LotNumber").getAsString().equals(lot))
                return row;
        JsonObject row = new JsonObject();
        row.addProperty("WareHouse", wareHouse);
        row.addProperty("Product", product);
        row.addProperty("LotNumber", lot);
        row.addProperty("Quantity", 0);
        stock.add(row);
        return row;
    }

    int stockOf(int wareHouse, int product) {
        int total = 0;
        for (JsonObject row : stock)
            if (row.get("WareHouse").getAsInt() == wareHouse && row.get("Product").getAsInt() == product)
                total += row.get("Quantity").getAsInt();
        return total;
    }

    void addStock(int wareHouse, int product, String lot, int quantity) {
        JsonObject row = stockRow(wareHouse, product, lot);
        row.addProperty("Quantity", row.get("Quantity").getAsInt() + quantity);
    }

    /** Book quantities per product and lot of a warehouse, as stock-check lines. */
    JsonArray snapshot(int wareHouse) {
        JsonArray items = new JsonArray();
        for (JsonObject row : stock)
            if (row.get("WareHouse").getAsInt() == wareHouse && row.get("Quantity").getAsInt() > 0) {
                JsonObject line = new JsonObject();
                line.add("Product", row.get("Product"));
                line.add("LotNumber", row.get("LotNumber"));
                line.add("BookQuantity", row.get("Quantity"));
                line.addProperty("ActCheckQuantity", 0);
                line.addProperty("Remark", "");
                items.add(line);
            }
        return items;
    }
}
