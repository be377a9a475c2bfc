// Stand-in for the live feed's server, which cannot be had here: java stubs/FeedServer.java 8080
// Listens on 127.0.0.1 only. GET /api/dowloadApk answers the feed in stubs/feed.json; any other GET
// path answers the file of that path under stubs/ (such as master.m3u8), or 404.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public class FeedServer {
    static final Path ROOT = Path.of("stubs");

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", FeedServer::serve);
        server.start();
        System.out.println("feed server on 127.0.0.1:" + args[0]);
    }

    static void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        boolean feed = path.equals("/api/dowloadApk");
        Path file = feed ? ROOT.resolve("feed.json") : ROOT.resolve(path.substring(1));
        byte[] body = Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
        if (feed) {
            exchange.getResponseHeaders().set("Content-Type", "application/json");
        }
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) {
                out.write(body);
            }
        }
    }
}
