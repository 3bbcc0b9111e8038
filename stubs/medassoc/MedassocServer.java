/*
 * Stand-in for the medical association's server, which can't be had here. It serves the one call that
 * the app makes, /medassoc/notifyjson_msg.php?regno=..., from a messages file read afresh at each request:
 * one message a line, tab-separated: registration number, sender's name, message text, "new" or "read".
 * Other paths get 404. Run alone: java stubs/medassoc/MedassocServer.java PORT MESSAGES
 */
package medassoc;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class MedassocServer {

    public static HttpServer start(int port, final Path messages) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/medassoc/notifyjson_msg.php", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String query = exchange.getRequestURI().getRawQuery();
                String regno = "";
                for (String pair : (query == null ? "" : query).split("&")) {
                    if (pair.startsWith("regno=")) {
                        regno = URLDecoder.decode(pair.substring(6), "UTF-8");
                    }
                }
                int newCount = 0;
                int totalCount = 0;
                String name = "";
                String message = "";
                try {
                    for (String line : Files.readAllLines(messages, StandardCharsets.UTF_8)) {
                        String[] fields = line.split("\t");
                        if (fields.length == 4 && fields[0].equals(regno)) {
                            totalCount++;
                            if (fields[3].equals("new")) {
                                newCount++;
                            }
                            name = fields[1];
                            message = fields[2];
                        }
                    }
                } catch (IOException e) {
                    exchange.sendResponseHeaders(500, -1);
                    exchange.close();
                    return;
                }
                byte[] body = ("{\"count\":{\"newcount\":\"" + newCount + "\",\"totalcount\":\"" + totalCount
                        + "\"},\"msgInfo\":{\"message\":\"" + json(message) + "\",\"name\":\"" + json(name) + "\"}}")
                        .getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        return server;
    }

    private static String json(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Paths.get(args[1]));
    }
}
