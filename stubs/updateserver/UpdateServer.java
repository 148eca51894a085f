package updateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * STAND-IN for the app's update web server (not the real one): the JDK's HTTP server on 127.0.0.1
 * serving /apps/gobang/update.jsp from the data file update.jsp beside this file ({base} becomes
 * this server's address, {versionCode} the setting updateserver.versionCode: default 1, the app's
 * own, so "up to date"; 2 is newer) and the APK file it names, gobang.apk.
 */
public final class UpdateServer {
    private static final Path DIR = Paths.get("stubs", "updateserver");
    public final HttpServer server;

    public UpdateServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/apps/gobang/", this::serve);
        server.start();
    }

    public String address() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    private void serve(HttpExchange exchange) throws IOException {
        Path file = DIR.resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName().toString());
        byte[] body = Files.exists(file) ? Files.readAllBytes(file) : null;
        if (body != null && file.endsWith("update.jsp")) {
            body = new String(body, StandardCharsets.UTF_8).replace("{base}", "http://" + address())
                    .replace("{versionCode}", System.getProperty("updateserver.versionCode", "1"))
                    .getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) {
                out.write(body);
            }
        }
    }
}
