// Stand-in for the maker's update server, which cannot be had here. It listens on 127.0.0.1 only
// and answers the app's update check (GET /2017/babyparadise/update/android) with the reply held
// in the JSON file it is given; the app reaches it through the JVM's http.proxyHost/http.proxyPort.
// Start: java -cp target/classes com.prirevex.server.UpdateServer <reply.json> <port>
package com.prirevex.server;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class UpdateServer {

    public static HttpServer start(final File reply, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/2017/babyparadise/update/android", exchange -> {
            System.out.println("update check: " + exchange.getRequestURI().getQuery());
            byte[] body = Files.readAllBytes(reply.toPath());
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("update server stand-in on 127.0.0.1:" + server.getAddress().getPort());
    }
}
