// Stands in for the app's content server: content updates, audio and image files, and the subscription check.
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves the folder named by the system property contentserver.dir (default
 * stubs/server-content): GET /api/update?version=N gives update.json when N is below its
 * version, else 204; GET /api/subscription/check always answers {"active": false};
 * GET /audio/NAME and /images/NAME give that file, 404 when missing.
 */
public class ContentServer {
    private static final Pattern VERSION = Pattern.compile("\"version\"\\s*:\\s*(\\d+)");
    private final HttpServer server;
    private final Path dir;

    private ContentServer(HttpServer server, Path dir) {
        this.server = server;
        this.dir = dir;
    }

    /**
     * Starts on 127.0.0.1 at port (0 for any free port).
     */
    public static ContentServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ContentServer cs = new ContentServer(http, Paths.get(System.getProperty("contentserver.dir", "stubs/server-content")));
        http.createContext("/api/update", cs::update);
        http.createContext("/api/subscription/check", ex -> send(ex, 200, "application/json",
                "{\"active\": false}".getBytes(StandardCharsets.UTF_8)));
        http.createContext("/audio/", ex -> cs.file(ex, "audio"));
        http.createContext("/images/", ex -> cs.file(ex, "images"));
        http.start();
        return cs;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void update(HttpExchange ex) throws IOException {
        byte[] content = Files.readAllBytes(dir.resolve("update.json"));
        Matcher m = VERSION.matcher(new String(content, StandardCharsets.UTF_8));
        int available = m.find() ? Integer.parseInt(m.group(1)) : 0;
        String query = ex.getRequestURI().getQuery();
        Matcher asked = Pattern.compile("(?:^|&)version=(\\d+)").matcher(query == null ? "" : query);
        int version = asked.find() ? Integer.parseInt(asked.group(1)) : 0;
        if (version < available) {
            send(ex, 200, "application/json; charset=utf-8", content);
        } else {
            send(ex, 204, null, null);
        }
    }

    private void file(HttpExchange ex, String folder) throws IOException {
        String name = ex.getRequestURI().getPath().substring(folder.length() + 2);
        Path file = dir.resolve(folder).resolve(name).normalize();
        if (name.isEmpty() || !file.startsWith(dir.resolve(folder).normalize()) || !Files.isRegularFile(file)) {
            send(ex, 404, null, null);
        } else {
            send(ex, 200, folder.equals("audio") ? "audio/wav" : "image/png", Files.readAllBytes(file));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        ex.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    public static void main(String[] args) throws IOException {
        ContentServer cs = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Content server on http://127.0.0.1:" + cs.getPort() + "/");
    }
}
