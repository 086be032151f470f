// Stand-in for the app's server (the real one can't be had): answers register, login and session-check posts.
// Run: java stubs/server/stubserver/StubServer.java [port, default 8765] [lowest app version, default 1]
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.StringJoiner;

public class StubServer {
    static final long PERIOD_DAYS = 30;
    static final long DAY = 24L * 60 * 60 * 1000;
    static final Path MATCHES = Path.of("stubs/server/matches.txt");

    static class Account {
        String password, uuid;
        long expiry = System.currentTimeMillis() + PERIOD_DAYS * DAY;
    }

    final Map<String, Account> accounts = new HashMap<>();
    final int lowestVersion;

    StubServer(int lowestVersion) {
        this.lowestVersion = lowestVersion;
    }

    public static HttpServer start(int port, int lowestVersion) throws IOException {
        StubServer stub = new StubServer(lowestVersion);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", stub::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8765, args.length > 1 ? Integer.parseInt(args[1]) : 1);
    }

    synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
        }
        byte[] body = answer(form).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    String answer(Map<String, String> form) throws IOException {
        String username = form.get("username");
        Account account = accounts.get(username);
        if (form.containsKey("fullname")) {
            if (account != null) return reply(0, "Username " + username + " is already taken.");
            account = new Account();
            account.password = form.get("password");
            accounts.put(username, account);
            return reply(1, "Registered successfully. Please log in.");
        }
        if (!form.containsKey("password")) {
            return "{\"success\":" + (account != null && form.get("uuid").equals(account.uuid) ? 1 : 0) + "}";
        }
        if (account == null || !account.password.equals(form.get("password"))) {
            return reply(0, "Wrong username or password.");
        }
        if (Integer.parseInt(form.get("version_no")) < lowestVersion) return reply(3, "App update required.");
        account.uuid = form.get("uuid");
        long days = (account.expiry - System.currentTimeMillis() + DAY - 1) / DAY;
        StringJoiner matches = new StringJoiner(",", "[", "]");
        for (String line : Files.readAllLines(MATCHES)) {
            String[] m = line.split("\\|");
            if (m.length == 3) {
                matches.add("{\"matchid\":" + quote(m[0]) + ",\"pass\":" + quote(m[1]) + ",\"name\":" + quote(m[2]) + "}");
            }
        }
        return "{\"success\":2,\"username\":" + quote(username) + ",\"message\":" + quote(days + " days left.")
                + ",\"matchlist\":" + matches + ",\"accmanager\":\"Support\",\"per_msg\":\"No Msg\"}";
    }

    static String reply(int success, String message) {
        return "{\"success\":" + success + ",\"message\":" + quote(message) + "}";
    }

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
