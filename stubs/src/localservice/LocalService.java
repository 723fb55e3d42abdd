// Local replacement of the app's remote web service (service.asmx / DMRService.asmx), which can't be had: an HTTP
// server on 127.0.0.1 that reads the app's SOAP 1.2 posts and form posts, hands each call by its method name to
// ServiceState (state seeded from stubs/data.json) and answers with the reply the app's parsers read. Started by the
// tests and the start command, which point the app at baseUrl().
package localservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LocalService {
    private static final Pattern SOAP_METHOD = Pattern.compile("<(?:\\w+:)?Body>\\s*<(\\w+)");
    private static final Pattern FIELD = Pattern.compile("(?s)<(\\w+)>(.*?)</\\1>");

    private final HttpServer server;
    private final ServiceState state;

    private LocalService(HttpServer server, ServiceState state) {
        this.server = server;
        this.state = state;
    }

    /** Starts the service at a free loopback port, seeded from the data file (property localservice.data or stubs/data.json). */
    public static LocalService start() {
        try {
            String data = new String(Files.readAllBytes(Paths.get(System.getProperty("localservice.data", "stubs/data.json"))),
                    StandardCharsets.UTF_8);
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            LocalService service = new LocalService(server, new ServiceState(new JSONObject(data)));
            server.createContext("/", service::handle);
            server.start();
            return service;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException("Bad data file: " + e.getMessage(), e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/mRechargeWSA/";
    }

    /** The last text message that the service sent to the mobile number; null if none. */
    public String lastSms(String mobile) {
        return state.sms.get(mobile);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String path = exchange.getRequestURI().getPath();
        // service.asmx/<Method> is a form post; a post to the .asmx file itself is a SOAP call.
        boolean form = !path.toLowerCase().endsWith(".asmx");
        String method = "";
        String request = "";
        Map<String, String> fields = new HashMap<>();
        if (form) {
            method = path.substring(path.lastIndexOf('/') + 1);
            for (String pair : body.split("&")) {
                if (pair.startsWith("sRequest=")) request = pair.substring("sRequest=".length());
            }
        } else {
            Matcher m = SOAP_METHOD.matcher(body);
            if (m.find()) method = m.group(1);
            request = element(body, "sRequest");
            fields.put("UserID", decode(element(body, "UserID")));
            fields.put("Password", decode(element(body, "Password")));
        }
        JSONObject reply;
        try {
            fields.putAll(parseRequest(URLDecoder.decode(request, "UTF-8")));
            reply = state.call(method, fields);
        } catch (IllegalArgumentException e) {
            reply = ServiceState.fail("Bad request: " + e.getMessage());
        }
        String json = "{\"MRRESP\":" + reply + "}";
        String text = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + (form
                ? "<string xmlns=\"http://tempuri.org/\">" + json + "</string>"
                : "<soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\"><soap:Body><" + method
                + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>" + json + "</" + method + "Result></"
                + method + "Response></soap:Body></soap:Envelope>");
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type",
                (form ? "text/xml" : "application/soap+xml") + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The MRREQ children as tag → text, entities decoded; a raw '&' is left as it is. */
    private static Map<String, String> parseRequest(String xml) {
        Map<String, String> fields = new HashMap<>();
        Matcher m = FIELD.matcher(xml.replaceFirst("(?s)^.*?<MRREQ>", "").replaceFirst("(?s)</MRREQ>.*$", ""));
        while (m.find()) {
            fields.put(m.group(1), decode(m.group(2)));
        }
        return fields;
    }

    private static String decode(String text) {
        return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'")
                .replace("&#39;", "'").replace("&amp;", "&");
    }

    private static String element(String xml, String tag) {
        Matcher m = Pattern.compile("(?s)<" + tag + ">(.*?)</" + tag + ">").matcher(xml);
        return m.find() ? m.group(1) : "";
    }
}
