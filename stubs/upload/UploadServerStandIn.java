/*
 * Stand-in for the gauge vendor's upload server, which can't be had here. It listens on this
 * machine over HTTPS (port 443, as the app's address names none) with the key in a PKCS12 store
 * for www.gauge-upload.example, takes POST /pubnub/receive.php, decodes the form the app sends
 * (CustomerID, GaugeID, TimeStamp, Units, Value) and records each upload with its fields as
 * received. Start it, after a Maven build has made target/upload-tls.p12, with:
 * java stubs/upload/UploadServerStandIn.java [key store] [password]
 * It prints each upload; a run of the app reaches it when www.gauge-upload.example points at this
 * machine, as stubs/upload/hosts does through -Djdk.net.hosts.file, and the run trusts that key.
 */
package upload;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class UploadServerStandIn {
    private final HttpsServer server;
    private final List<Map<String, String>> uploads = new ArrayList<>();

    public UploadServerStandIn(int port, String keyStore, String password) throws IOException, GeneralSecurityException {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            keys.load(in, password.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/pubnub/receive.php", this::receive);
        server.start();
    }

    private void receive(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            answer(exchange, 405, "POST only");
            return;
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        Charset charset = StandardCharsets.ISO_8859_1;
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.contains("charset=")) {
            charset = Charset.forName(type.substring(type.indexOf("charset=") + 8).trim());
        }
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (!pair.isEmpty()) {
                int equals = pair.indexOf('=');
                String name = equals < 0 ? pair : pair.substring(0, equals);
                String value = equals < 0 ? "" : pair.substring(equals + 1);
                fields.put(URLDecoder.decode(name, charset), URLDecoder.decode(value, charset));
            }
        }
        synchronized (uploads) {
            uploads.add(fields);
            uploads.notifyAll();
        }
        System.out.println("upload " + fields);
        answer(exchange, 200, "OK");
    }

    private static void answer(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * The uploads received so far, each with its fields in the order they came, once there are
     * the given number of them or the given time has passed.
     */
    public List<Map<String, String>> awaitUploads(int count, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        synchronized (uploads) {
            while (uploads.size() < count && System.currentTimeMillis() < end) {
                uploads.wait(Math.max(1, end - System.currentTimeMillis()));
            }
            return new ArrayList<>(uploads);
        }
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException, GeneralSecurityException {
        new UploadServerStandIn(443, args.length > 0 ? args[0] : "target/upload-tls.p12", args.length > 1 ? args[1] : "stand-in");
        System.out.println("upload server stand-in on port 443: POST /pubnub/receive.php");
    }
}
