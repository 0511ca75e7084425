/*
 * Stand-in for the app API server (the real one is not rebuilt). A plain HTTP server: a request for
 * /some/path (GET or POST, query ignored) is answered with the file <data dir>/some/path.json, in
 * which "{server}" stands for this server's own address, or with the file <data dir>/some/path
 * itself (media such as video/clip.mp4), or, when there is neither, GET with 404 and POST with an
 * empty 200 (posts are accepted).
 * Run: java stubs/server/StandInServer.java [data dir, default stubs/server/data] [port, default 8089]
 */
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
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
            Path media = data.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            byte[] body = new byte[0];
            int code;
            String type = "application/json";
            if (file.startsWith(data) && Files.isRegularFile(file)) {
                String self = "http://" + exchange.getRequestHeaders().getFirst("Host");
                body = Files.readString(file).replace("{server}", self).getBytes(StandardCharsets.UTF_8);
                code = 200;
            } else if (media.startsWith(data) && Files.isRegularFile(media)) {
                body = Files.readAllBytes(media);
                type = "application/octet-stream";
                code = 200;
            } else {
                code = "POST".equals(exchange.getRequestMethod()) ? 200 : 404;
            }
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + code);
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("stand-in server on http://127.0.0.1:" + port + "/ serving " + data);
    }
}
