// Stand-in for the remote MCSWSIAPI.asmx service: one plain-HTTP server on 127.0.0.1 that answers the
// SOAP 1.2 Call operation under both base URLs (sfaUrl, myUrl) with one session store, and serves the
// app's update APK.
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

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

public class StandInService {

    /** One remote method: computes the reply from the call and the service's data. */
    interface Handler {
        Reply handle(Call call) throws Exception;
    }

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
            if ("POST".equals(ex.getRequestMethod()) && path.endsWith("MCSWSIAPI.asmx"))
                soap(ex);
            else if ("GET".equals(ex.getRequestMethod()) && path.equals("/app/" + store.apkFile))
                send(ex, 200, "application/vnd.android.package-archive", store.apk);
            else
                send(ex, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void soap(HttpExchange ex) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document doc = factory.newDocumentBuilder().parse(ex.getRequestBody());
        Element packElement = (Element) doc.getElementsByTagNameNS("*", "RequestPack").item(0);
        Call call = new Call(JsonParser.parseString(packElement.getTextContent()).getAsJsonObject());
        Reply reply = dispatch(call);

        JsonObject pack = new JsonObject();
        pack.addProperty("Sequence", call.sequence);
        pack.addProperty("Return", reply.ret);
        pack.addProperty("ReturnInfo", reply.info);
        pack.addProperty("Result", reply.result);
        String namespace = packElement.getNamespaceURI() == null ? "" : packElement.getNamespaceURI();
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                + "<soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">\n"
                + "  <soap:Body>\n"
                + "    <CallResponse xmlns=\"" + xmlEscape(namespace).replace("\"", "&quot;") + "\">\n"
                + "      <CallResult>" + xmlEscape(gson.toJson(pack)) + "</CallResult>\n"
                + "    </CallResponse>\n"
                + "  </soap:Body>\n"
                + "</soap:Envelope>";
        send(ex, 200, "application/soap+xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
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
