/*
 * Stand-in for the app API server (the real one is not rebuilt). A plain HTTP server: a request for
 * /some/path (GET or POST, query ignored) is answered with the file <data dir>/some/path.json, or,
 * when there is no such file, GET with 404 and POST with an empty 200 (posts are accepted).
 * Run: java stubs/server/StandInServer.java [data dir, default stubs/server/data] [port, default 8089]
 */
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class StandInServer {
    public static void main(String[] args) throws Exception {
        Path data = Paths.get(args.length > 0 ? args[0] : "stubs/server/data").toAbsolutePath().normalize();
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8089;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            Path file = data.resolve(exchange.getRequestURI().getPath().substring(1) + ".json").normalize();
            byte[] body = new byte[0];
            int code;
            if (file.startsWith(data) && Files.isRegularFile(file)) {
                body = Files.readAllBytes(file);
                code = 200;
            } else {
                code = "POST".equals(exchange.getRequestMethod()) ? 200 : 404;
            }
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + code);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("stand-in server on http://127.0.0.1:" + port + "/ serving " + data);
    }
}
