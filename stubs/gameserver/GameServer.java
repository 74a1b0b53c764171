// Stand-in for the game's own server: checks sign-in sessions (/login) and makes order numbers
// (/order) over HTTP on this machine. Run: java -cp target/classes gameserver.GameServer PORT
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class GameServer {
    private static final AtomicLong nextOrder = new AtomicLong(System.currentTimeMillis());

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("game server on port " + server.getAddress().getPort());
    }

    /** Starts the server on localhost at port (0 picks a free one). */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", GameServer::handle);
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String path = exchange.getRequestURI().getPath();
        System.out.println("[game server] " + path + " " + form);
        String reply;
        if (path.equals("/login")) {
            reply = present(form.get("uid")) && present(form.get("session"))
                    ? "{\"errcode\":\"200\"}"
                    : error(400, "uid and session are required");
        } else if (path.equals("/order")) {
            reply = present(form.get("itemID"))
                    ? "{\"cpOrderId\":\"" + nextOrder.incrementAndGet()
                            + "\",\"cpUserInfo\":\"" + form.get("charID") + "@" + form.get("serverID")
                            + "\",\"productCode\":\"" + form.get("itemID") + "\"}"
                    : error(400, "itemID is required");
        } else {
            reply = error(404, "no such path: " + path);
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parse(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static boolean present(String value) {
        return value != null && !value.isEmpty();
    }

    private static String error(int code, String message) {
        return "{\"errcode\":\"" + code + "\",\"errMsg\":\"" + message + "\"}";
    }
}
