// Stand-in for the remote MCSWSIAPI.asmx service: one plain-HTTP server on 127.0.0.1 that answers the
// Call operation, in SOAP 1.2 or SOAP 1.1 as asked, under both base URLs (sfaUrl, myUrl) with one
// session store, and serves the app's update APK and the stored attachment pictures.
package standin.service;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

public class StandInService {

    /** One remote method: computes the reply from the call and the service's data. */
    interface Handler {
        Reply handle(Call call) throws Exception;
    }

    private static final String SOAP11 = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String SOAP12 = "http://www.w3.org/2003/05/soap-envelope";

    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    final Store store;
    private final HttpServer server;
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Set<String> openMethods = new HashSet<>();

    private StandInService(Store store) throws IOException {
        this.store = store;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::exchange);
        AppUpdateMethods.register(this);
        UserLoginMethods.register(this);
        EbmifMethods.register(this);
        DeliveryMethods.register(this);
        CheckMethods.register(this);
        ExpressMethods.register(this);
        PublicMethods.register(this);
    }

    public static StandInService start() throws IOException {
        StandInService service = new StandInService(Store.load());
        service.server.start();
        return service;
    }

    public void stop() {
        server.stop(0);
    }

    public String sfaUrl() {
        return baseUrl() + "rmif5/";
    }

    public String myUrl() {
        return baseUrl() + "rmif6/";
    }

    /** Changes the version record that GetLastVersionInfo answers with. */
    public synchronized void setVersion(int current, int mini) {
        store.appVersion.addProperty("CurrentVersion", current);
        store.appVersion.addProperty("MiniVersion", mini);
    }

    public synchronized boolean hasSession(String authKey) {
        return store.session(authKey) != null;
    }

    /** Puts products, codes, stock, deliveries, checks and promotions back as seeded; drops attachments. */
    public synchronized void resetData() {
        store.loadData(Store.readSeed());
    }

    /** A delivery as the client gets it, plus "Codes" (accepted codes) and "Completion"; null if unknown. */
    public synchronized JsonObject delivery(String id) {
        Store.Doc doc = store.deliveries.get(id);
        if (doc == null)
            return null;
        JsonObject copy = store.shown(doc).deepCopy();
        copy.add("Codes", gson.toJsonTree(doc.codes));
        copy.add("Completion", doc.extra.deepCopy());
        return copy;
    }

    /** A stock check as the client gets it, plus "Codes" (counted codes); null if unknown. */
    public synchronized JsonObject check(String id) {
        Store.Doc check = store.checks.get(id);
        if (check == null)
            return null;
        JsonObject copy = store.shownCheck(check).deepCopy();
        copy.add("Codes", gson.toJsonTree(check.codes));
        return copy;
    }

    /** Book stock of a product in a warehouse (all lots). */
    public synchronized int stock(int wareHouse, int product) {
        return store.stockOf(wareHouse, product);
    }

    /** The fields of the pictures stored by 1054, oldest first (GUID, Code, Check, Msg, ExtName, Size, …). */
    public synchronized List<JsonObject> attachments() {
        List<JsonObject> list = new ArrayList<>();
        for (Store.Attachment attachment : store.attachments.values())
            list.add(attachment.info.deepCopy());
        return list;
    }

    /** The warehouse a piece code is in (0 = none); -1 for an unknown code. */
    public synchronized int codeWareHouse(String code) {
        Store.TraceCode tc = store.codes.get(code);
        return tc == null ? -1 : tc.wareHouse;
    }

    String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Registers a method that needs a valid AuthKey. */
    void on(String method, Handler handler) {
        handlers.put(method, handler);
    }

    /** Registers a method that is answered without an AuthKey. */
    void onOpen(String method, Handler handler) {
        handlers.put(method, handler);
        openMethods.add(method);
    }

    /** A result AES-encrypted with the key and IV of the session's device. */
    Reply encrypted(Call call, JsonElement value) throws Exception {
        String json = Crypto.asciiJson(gson.toJson(value));
        return Reply.ok(Crypto.aesEncrypt(json, store.devices.get(call.session.deviceCode)));
    }

    private synchronized Reply dispatch(Call call) throws Exception {
        Handler handler = handlers.get(call.method);
        if (handler == null)
            return Reply.fail(-1, "Unknown method");
        if (!openMethods.contains(call.method)) {
            call.session = store.session(call.authKey);
            if (call.session == null)
                return Reply.fail(-100, "AuthKey无效或已过期，请重新登录");
            store.touch(call.session);
        }
        return handler.handle(call);
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Store.Attachment attachment;
            if ("POST".equals(ex.getRequestMethod()) && path.endsWith("MCSWSIAPI.asmx"))
                soap(ex);
            else if ("GET".equals(ex.getRequestMethod()) && path.equals("/app/" + store.apkFile))
                send(ex, 200, "application/vnd.android.package-archive", store.apk);
            else if ("GET".equals(ex.getRequestMethod()) && (attachment = attachment(path)) != null)
                send(ex, 200, PublicMethods.contentType(attachment.info.get("ExtName").getAsString()), attachment.data);
            else
                send(ex, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** The stored attachment a GET path /attachment/<GUID> names, or null. */
    private synchronized Store.Attachment attachment(String path) {
        return path.startsWith("/attachment/") ? store.attachments.get(path.substring("/attachment/".length())) : null;
    }

    /** The address a stored attachment is downloaded from. */
    String attachmentUrl(String guid) {
        return baseUrl() + "attachment/" + guid;
    }

    private void soap(HttpExchange ex) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document doc = factory.newDocumentBuilder().parse(ex.getRequestBody());
        boolean soap11 = SOAP11.equals(doc.getDocumentElement().getNamespaceURI());
        Element body = (Element) doc.getElementsByTagNameNS(doc.getDocumentElement().getNamespaceURI(), "Body").item(0);
        Element operation = null;
        for (Node n = body.getFirstChild(); n != null && operation == null; n = n.getNextSibling())
            if (n.getNodeType() == Node.ELEMENT_NODE)
                operation = (Element) n;
        if (soap11 && (operation == null || !"Call".equals(operation.getLocalName()))) {
            String fault = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                    + "<soap:Envelope xmlns:soap=\"" + SOAP11 + "\">\n"
                    + "  <soap:Body>\n"
                    + "    <soap:Fault>\n"
                    + "      <faultcode>soap:Client</faultcode>\n"
                    + "      <faultstring>Unknown operation " + (operation == null ? "" : xmlEscape(operation.getLocalName())) + "</faultstring>\n"
                    + "    </soap:Fault>\n"
                    + "  </soap:Body>\n"
                    + "</soap:Envelope>";
            send(ex, 500, "text/xml; charset=utf-8", fault.getBytes(StandardCharsets.UTF_8));
            return;
        }
        Element packElement = (Element) operation.getElementsByTagNameNS("*", "RequestPack").item(0);
        Call call = new Call(JsonParser.parseString(packElement.getTextContent()).getAsJsonObject());
        Reply reply = dispatch(call);

        JsonObject pack = new JsonObject();
        pack.addProperty("Sequence", call.sequence);
        pack.addProperty("Return", reply.ret);
        pack.addProperty("ReturnInfo", reply.info);
        pack.addProperty("Result", reply.result);
        String namespace = packElement.getNamespaceURI() == null ? "" : packElement.getNamespaceURI();
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                + "<soap:Envelope xmlns:soap=\"" + (soap11 ? SOAP11 : SOAP12) + "\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">\n"
                + "  <soap:Body>\n"
                + "    <CallResponse xmlns=\"" + xmlEscape(namespace).replace("\"", "&quot;") + "\">\n"
                + "      <CallResult>" + xmlEscape(gson.toJson(pack)) + "</CallResult>\n"
                + "    </CallResponse>\n"
                + "  </soap:Body>\n"
                + "</soap:Envelope>";
        send(ex, 200, (soap11 ? "text/xml" : "application/soap+xml") + "; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    private static String xmlEscape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
