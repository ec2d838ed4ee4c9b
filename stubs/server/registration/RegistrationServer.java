/*
 * Stand-in for the app's registration server, which can't be had here. It runs on this machine,
 * accepts the splash screen's POST to <serverUrl>storeGCM/sample_studio, keeps every body it
 * received and answers with the number kept so far.
 *
 * Run it by hand with: java stubs/server/registration/RegistrationServer.java [port]
 * The tests start it in-process and point SplashActivity.serverUrl at url().
 */
package registration;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RegistrationServer {
    public static final String BASE = "/ws/service/";
    public final HttpServer server;
    public final List<String> received = new CopyOnWriteArrayList<>();

    public RegistrationServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext(BASE + "storeGCM/sample_studio", exchange -> {
            if (!"POST".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(405, -1);
                exchange.close();
                return;
            }
            received.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] answer = ("stored " + received.size()).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(answer);
            }
        });
        server.start();
    }

    /** The address to give SplashActivity.serverUrl. */
    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + BASE;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        RegistrationServer registrationServer = new RegistrationServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Registration server listening at " + registrationServer.url());
    }
}
