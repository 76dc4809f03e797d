package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for the servers the app names: the cloud-scan server, the licence
 * server and the ad backend. One HTTPS server on port 443 of the loopback address that the build's
 * hosts file (-Djdk.net.hosts.file=target/standin/hosts, build/standin.sh) gives their names, with
 * the build's self-signed certificate. It answers from its own data: each area registers its
 * handlers per host name and path with {@link #handle}, in the static block below.
 */
public final class StandInServer {
    private static final Map<String, Handler> HANDLERS = new ConcurrentHashMap<>();
    private static HttpsServer server;
    private static volatile long delayMillis;

    static {
        // The licence server always refuses: no key is valid.
        handle("license.example", "/verify", ex -> reply(ex, 403, "{\"error\":\"forbidden\"}"));
        CloudScanStandIn.register();
        standin.ads.AuctionStandIn.register();
        AdBackendStandIn.register();
    }

    private StandInServer() {
    }

    /** Answers one request (see reply); an exception answers 500. */
    public interface Handler {
        void handle(HttpExchange ex) throws Exception;
    }

    /** Answers the requests to https://host/path... ; the longest matching path wins. */
    public static void handle(String host, String path, Handler handler) {
        HANDLERS.put(host + path, handler);
    }

    /**
     * Starts the server unless it runs already in this JVM (the flag is a system property, which
     * every class loader of the JVM shares).
     */
    public static synchronized void startOnce() throws Exception {
        if (System.getProperty("standin.running") != null) {
            return;
        }
        File hosts = new File(System.getProperty("jdk.net.hosts.file", "target/standin/hosts"));
        String address = Files.readAllLines(hosts.toPath()).get(0).split(" ")[0];
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(hosts.getParentFile(), "server.p12"))) {
            keyStore.load(in, "standin".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "standin".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(address, 443), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", StandInServer::dispatch);
        // Started from a daemon thread so that its dispatcher thread is one too: the server
        // never keeps the JVM alive.
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        starter.join();
        System.setProperty("standin.running", address);
    }

    /** Makes every answer wait this long (for the slow-server cases); 0 answers at once. */
    public static void slowDown(long millis) {
        delayMillis = millis;
    }

    /** Stops the server started by this class (for the "server down" cases). */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            System.clearProperty("standin.running");
        }
    }

    private static void dispatch(HttpExchange ex) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        String key = host + ex.getRequestURI().getPath();
        Handler best = null;
        int bestLength = -1;
        for (Map.Entry<String, Handler> entry : HANDLERS.entrySet()) {
            if (key.startsWith(entry.getKey()) && entry.getKey().length() > bestLength) {
                best = entry.getValue();
                bestLength = entry.getKey().length();
            }
        }
        try {
            Thread.sleep(delayMillis);
            if (best == null) {
                reply(ex, 404, "");
            } else {
                best.handle(ex);
            }
        } catch (Exception e) {
            reply(ex, 500, String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    public static String body(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ex.getRequestBody().transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    public static void reply(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", body.startsWith("{") ? "application/json" : "text/plain");
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
