// Stand-in for the Congo SDK's content server, which is outside the project. It listens on
// 127.0.0.1 (port 0: the system picks a free one) and answers the SDK's calls under
// /api/Mobile/<Command> from the files it holds beside this class:
//   GetCompanyInfo?Company=<code>  ->  company/<code>.json, or 404 for an unknown company.
// A further command (e.g. the site protocol's StoreLookup or Poll) is one more case in answer().
// Point the SDK at it with the system property congo.server=<getBaseUrl()>; main() starts one
// and prints that setting.
package com.norsarel.conveniencego.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class CongoServer {

    private static final String API = "/api/Mobile/";

    private final HttpServer server;

    public CongoServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(API, this::handle);
        server.start();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The reply body to a command, or null when there is none (answered 404).
     */
    private byte[] answer(String command, Map<String, String> query) throws IOException {
        if (command.equals("GetCompanyInfo")) {
            return read("company/" + query.get("Company") + ".json");
        }
        return null;
    }

    private byte[] read(String name) throws IOException {
        try (InputStream in = CongoServer.class.getResourceAsStream(name)) {
            return in == null ? null : in.readAllBytes();
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String command = exchange.getRequestURI().getPath().substring(API.length());
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        byte[] body = answer(command, query);
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        System.out.println("congo.server=" + new CongoServer().getBaseUrl());
    }
}
