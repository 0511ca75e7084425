/*
 * Stand-in for the app API server (the real one is not rebuilt). A plain HTTP server: a request for
 * /some/path (GET or POST, query ignored) is answered with the file <data dir>/some/path.json, in
 * which "{server}" stands for this server's own address, or with the file <data dir>/some/path
 * itself (media such as video/clip.mp4), or, when there is neither, GET with 404 and POST with an
 * empty 200 (posts are accepted).
 * Under /v1/upload/files it is a tus (resumable upload protocol 1.0.0) server kept in memory: a POST
 * with Upload-Length creates an upload (201, Location), PATCH (or POST with X-HTTP-Method-Override:
 * PATCH) at its Upload-Offset appends the body, HEAD tells the offset and GET gives back the bytes.
 * Run: java stubs/server/StandInServer.java [data dir, default stubs/server/data] [port, default 8089]
 */
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class StandInServer {
    public static void main(String[] args) throws Exception {
        Path data = Paths.get(args.length > 0 ? args[0] : "stubs/server/data").toAbsolutePath().normalize();
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8089;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        Map<String, ByteArrayOutputStream> uploads = new ConcurrentHashMap<>();
        server.createContext("/v1/upload/files", exchange -> {
            String method = exchange.getRequestMethod();
            String override = exchange.getRequestHeaders().getFirst("X-HTTP-Method-Override");
            if (override != null) method = override;
            byte[] request = exchange.getRequestBody().readAllBytes();
            String path = exchange.getRequestURI().getPath();
            String id = path.substring(path.lastIndexOf('/') + 1);
            ByteArrayOutputStream upload = uploads.get(id);
            byte[] body = new byte[0];
            int code;
            exchange.getResponseHeaders().set("Tus-Resumable", "1.0.0");
            // Upload-Length must be present, but its value is neither kept nor checked, so PATCH
            // can append past it; a tus 1.0.0 upload ends at that length.
            if ("POST".equals(method) && exchange.getRequestHeaders().getFirst("Upload-Length") != null) {
                id = UUID.randomUUID().toString().replace("-", "");
                uploads.put(id, new ByteArrayOutputStream());
                exchange.getResponseHeaders().set("Location", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/v1/upload/files/" + id);
                code = 201;
            } else if (upload == null) {
                code = 404;
            } else if ("PATCH".equals(method)) {
                String offset = exchange.getRequestHeaders().getFirst("Upload-Offset");
                code = String.valueOf(upload.size()).equals(offset) ? 204 : 409;
                if (code == 204) upload.write(request);
                exchange.getResponseHeaders().set("Upload-Offset", String.valueOf(upload.size()));
            } else {
                // HEAD and every other method land here with only Upload-Offset; a tus 1.0.0 HEAD
                // also carries Upload-Length and Cache-Control: no-store.
                exchange.getResponseHeaders().set("Upload-Offset", String.valueOf(upload.size()));
                // GET is no part of the tus core protocol; here it gives back the bytes gathered
                // so far.
                body = "GET".equals(method) ? upload.toByteArray() : body;
                code = 200;
            }
            System.out.println(method + " " + exchange.getRequestURI() + " " + code);
            exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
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
