// Stand-in for the game maker's server, which can't be had here: serves the files of a folder over
// HTTP on 127.0.0.1 at a free port (the more-game catalogue at /MoreGame/get.jsp and its icons),
// and takes push registrations POSTed to a path ending in /register, keeping the ids it was sent.
package wj.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameServer {
    private final HttpServer server;
    private final File folder;
    private final List<String> registeredIds = new CopyOnWriteArrayList<String>();

    public GameServer(File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public List<String> getRegisteredIds() {
        return registeredIds;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = new byte[0];
        int status = 404;
        if ("POST".equals(exchange.getRequestMethod())) {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String field : form.split("&")) {
                if (path.endsWith("/register") && field.startsWith("regId=")) {
                    registeredIds.add(URLDecoder.decode(field.substring(6), StandardCharsets.UTF_8));
                    status = 200;
                }
            }
        } else {
            File file = new File(folder, path);
            if (file.isFile()) {
                body = Files.readAllBytes(file.toPath());
                status = 200;
            }
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
