// Stand-in for the maker's update server, which cannot be had here. It listens on 127.0.0.1 only
// and answers the app's update check (GET /2017/babyparadise/update/android) with the reply held
// in the JSON file it is given. It answers over TLS with the certificate for www.updates.example
// that the build makes (target/update-server.p12, which the tests' JVM trusts), behind a small
// HTTP CONNECT proxy: the app reaches it through the JVM's https.proxyHost/https.proxyPort.
// Start: java -cp target/classes com.prirevex.server.UpdateServer <reply.json> <port>
package com.prirevex.server;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class UpdateServer {

    public static final File KEYSTORE = new File("target/update-server.p12");
    private static final char[] PASSWORD = "update-server".toCharArray();

    /** Starts the server and its proxy on the given port (0: any free one); closing the proxy stops both. */
    public static ServerSocket start(final File reply, int port) throws Exception {
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(KeyStore.getInstance(KEYSTORE, PASSWORD), PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        final HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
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
        final ServerSocket proxy = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try {
                while (true) {
                    tunnel(proxy.accept(), server.getAddress().getPort());
                }
            } catch (IOException closed) {
                server.stop(0);
            }
        }).start();
        return proxy;
    }

    /** Reads the client's CONNECT request, answers 200, then copies bytes both ways to the server. */
    private static void tunnel(final Socket client, int port) throws IOException {
        InputStream in = client.getInputStream();
        for (int matched = 0; matched < 4; ) {
            int c = in.read();
            if (c < 0) {
                client.close();
                return;
            }
            matched = c == "\r\n\r\n".charAt(matched) ? matched + 1 : (c == '\r' ? 1 : 0);
        }
        client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
        final Socket server = new Socket(InetAddress.getLoopbackAddress(), port);
        copy(client, server);
        copy(server, client);
    }

    private static void copy(final Socket from, final Socket to) {
        new Thread(() -> {
            try {
                from.getInputStream().transferTo(to.getOutputStream());
            } catch (IOException closed) {
                // the other side has gone
            }
            try {
                from.close();
                to.close();
            } catch (IOException ignored) {
                // already closed
            }
        }).start();
    }

    public static void main(String[] args) throws Exception {
        ServerSocket proxy = start(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("update server stand-in on 127.0.0.1:" + proxy.getLocalPort());
    }
}
