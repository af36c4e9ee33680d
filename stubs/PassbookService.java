// Stand-in for the passbook web service that the app posts to (RestHelper's
// https://passbook-service.example/Passbook/<Method>), for runs and tests on this machine. It serves
// the users, villages and cards of passbook-data.json and keeps the submitted deliveries in memory.
// Clients reach it as their HTTPS proxy: it tunnels a CONNECT to the service's host to its own HTTPS
// server, whose key and certificate for that host keytool makes on the first start (KEY_STORE).
// Start it on its own with: java -cp <gson jar> stubs/PassbookService.java [port] [data file]
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class PassbookService {

    /**
     * The key and certificate of the service's host; clients take this file as their trust store.
     */
    public static final Path KEY_STORE = Path.of("target", "passbook-service.p12");
    public static final String KEY_STORE_PASSWORD = "stand-in";

    private static final String HOST = "passbook-service.example";
    private static final String PATH = "/Passbook/";

    private final JsonObject data;
    private final List<Delivery> deliveries = new ArrayList<>();
    private HttpsServer server;
    private ServerSocket proxy;

    public PassbookService(Path dataFile) throws IOException {
        data = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path dataFile = Path.of(args.length > 1 ? args[1] : "stubs/passbook-data.json");
        System.out.println("Passbook service stand-in on 127.0.0.1:" + new PassbookService(dataFile).start(port));
    }

    /**
     * Starts serving on the loopback address, the proxy on the given port (0 takes a free one) and
     * the HTTPS server behind it on a free one. Returns the proxy's port.
     */
    public int start(int port) throws IOException, GeneralSecurityException, InterruptedException {
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls()));
        server.createContext(PATH, this::handle);
        server.start();
        proxy = new ServerSocket(port, 0, InetAddress.getLoopbackAddress());
        Thread accepting = new Thread(() -> {
            while (!proxy.isClosed()) {
                try {
                    Socket client = proxy.accept();
                    Thread tunnel = new Thread(() -> tunnel(client));
                    tunnel.setDaemon(true);
                    tunnel.start();
                } catch (IOException closed) {
                    // stopped
                }
            }
        });
        accepting.setDaemon(true);
        accepting.start();
        return proxy.getLocalPort();
    }

    public void stop() throws IOException {
        proxy.close();
        server.stop(0);
    }

    /**
     * Answers one method with the given handler instead of from the data, as a test asks.
     */
    public void answer(String method, HttpHandler handler) {
        server.createContext(PATH + method, handler);
    }

    /**
     * The server's TLS: a key and certificate for the service's host, made once with the JDK's keytool.
     */
    private static SSLContext tls() throws IOException, GeneralSecurityException, InterruptedException {
        if (!Files.exists(KEY_STORE)) {
            Files.createDirectories(KEY_STORE.toAbsolutePath().getParent());
            Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-keystore", KEY_STORE.toString(), "-storepass", KEY_STORE_PASSWORD, "-alias", HOST,
                    "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=" + HOST, "-ext", "SAN=dns:" + HOST)
                    .inheritIO().start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool could not make " + KEY_STORE);
            }
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(KEY_STORE)) {
            keys.load(in, KEY_STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, KEY_STORE_PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        return tls;
    }

    /**
     * Answers a CONNECT to the service's host with a tunnel to the HTTPS server; refuses anything else.
     */
    private void tunnel(Socket client) {
        try (client; Socket backend = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort())) {
            StringBuilder head = new StringBuilder();
            InputStream fromClient = client.getInputStream();
            for (int b; head.indexOf("\r\n\r\n") < 0 && (b = fromClient.read()) != -1; ) {
                head.append((char) b);
            }
            OutputStream toClient = client.getOutputStream();
            if (!head.toString().startsWith("CONNECT " + HOST + ":443 ")) {
                toClient.write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            toClient.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            Thread upstream = new Thread(() -> {
                try {
                    fromClient.transferTo(backend.getOutputStream());
                    backend.shutdownOutput();
                } catch (IOException ended) {
                    // the tunnel is closed
                }
            });
            upstream.setDaemon(true);
            upstream.start();
            backend.getInputStream().transferTo(toClient);
        } catch (IOException ended) {
            // either side closed the connection
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject response;
        try {
            JsonObject request = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            switch (exchange.getRequestURI().getPath().substring(PATH.length())) {
                case "Login":
                    response = login(request);
                    break;
                case "GetPassbooks":
                    response = passbooks(request);
                    break;
                case "SubmitDeliveryDetails":
                    response = submit(request);
                    break;
                case "GetSummaryByUserId":
                    response = summary(request);
                    break;
                default:
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
            }
        } catch (RuntimeException e) {
            response = failure("Bad request: " + e.getMessage());
        }
        byte[] body = response.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject login(JsonObject request) {
        if (isOlder(text(request, "version"), data.get("minimumVersion").getAsString())) {
            JsonObject response = failure("Please update the app");
            response.addProperty("status", "2");
            return response;
        }
        JsonObject user = user(text(request, "userName"));
        if (user == null || !user.get("password").getAsString().equals(text(request, "password"))) {
            return failure("Invalid user id or password");
        }
        JsonObject response = success();
        response.add("subDistricts", user.get("subDistricts").deepCopy());
        return response;
    }

    private JsonObject passbooks(JsonObject request) {
        String userId = text(request, "userId");
        String villageCode = text(request, "villageCode");
        JsonObject user = user(userId);
        if (user != null) {
            for (JsonElement subDistrict : user.getAsJsonArray("subDistricts")) {
                for (JsonElement village : subDistrict.getAsJsonObject().getAsJsonArray("villages")) {
                    if (village.getAsJsonObject().get("villageCode").getAsString().equals(villageCode)) {
                        JsonObject response = success();
                        JsonElement cards = data.getAsJsonObject("cards").get(villageCode);
                        response.add("passbooks", cards == null ? new JsonArray() : cards.deepCopy());
                        return response;
                    }
                }
            }
        }
        return failure("Village " + villageCode + " is not assigned to " + userId);
    }

    private JsonObject submit(JsonObject request) {
        String cardId = text(request, "weaverOrAlliedId");
        if (!request.has("deliveryDetails") || !request.get("deliveryDetails").isJsonObject()) {
            return failure("No delivery details for " + cardId);
        }
        for (Map.Entry<String, JsonElement> village : data.getAsJsonObject("cards").entrySet()) {
            for (JsonElement card : village.getValue().getAsJsonArray()) {
                if (card.getAsJsonObject().get("weaverOrAlliedId").getAsString().equals(cardId)) {
                    synchronized (deliveries) {
                        deliveries.add(new Delivery(text(request, "userId"), new Date()));
                    }
                    return success();
                }
            }
        }
        return failure("Unknown card " + cardId);
    }

    /**
     * One entry a day on which the user's deliveries arrived, dated with the day's last arrival.
     */
    private JsonObject summary(JsonObject request) {
        String userId = text(request, "userId");
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Map<String, Date> lastArrival = new TreeMap<>();
        Map<String, Integer> counts = new TreeMap<>();
        synchronized (deliveries) {
            for (Delivery delivery : deliveries) {
                if (delivery.userId() != null && delivery.userId().equals(userId)) {
                    String key = day.format(delivery.arrived());
                    lastArrival.put(key, delivery.arrived());
                    counts.merge(key, 1, Integer::sum);
                }
            }
        }
        SimpleDateFormat synced = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss aaa", Locale.ENGLISH);
        JsonArray summary = new JsonArray();
        for (Map.Entry<String, Date> entry : lastArrival.entrySet()) {
            JsonObject details = new JsonObject();
            details.addProperty("syncedDate", synced.format(entry.getValue()));
            details.addProperty("synchedCount", String.valueOf(counts.get(entry.getKey())));
            summary.add(details);
        }
        JsonObject response = success();
        response.add("summary", summary);
        return response;
    }

    private JsonObject user(String userId) {
        for (JsonElement user : data.getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("userId").getAsString().equals(userId)) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Compares dotted versions number by number: "1.9" is older than "1.10".
     */
    private static boolean isOlder(String version, String minimum) {
        String[] given = (version == null ? "0" : version).split("\\.");
        String[] least = minimum.split("\\.");
        for (int i = 0; i < Math.max(given.length, least.length); i++) {
            int a = i < given.length ? Integer.parseInt(given[i]) : 0;
            int b = i < least.length ? Integer.parseInt(least[i]) : 0;
            if (a != b) {
                return a < b;
            }
        }
        return false;
    }

    private static String text(JsonObject request, String name) {
        JsonElement value = request.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private record Delivery(String userId, Date arrived) {
    }

    private static JsonObject success() {
        JsonObject response = new JsonObject();
        response.addProperty("status", "1");
        return response;
    }

    private static JsonObject failure(String message) {
        JsonObject response = new JsonObject();
        response.addProperty("status", "0");
        response.addProperty("errorMessage", message);
        return response;
    }
}
