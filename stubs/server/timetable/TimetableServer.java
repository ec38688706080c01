/*
 * Stand-in for the timetable data server, which can't be had here. It serves
 *   /version.json   {"train_verison": "<version>"}
 *   /timetable.zip  a zip of the database files in the assets folder
 * Start: java stubs/server/timetable/TimetableServer.java <version> [port] [assets folder]
 * The app finds it through the data_server_url setting (port 8086 on this machine).
 */
package timetable;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class TimetableServer {

    public static HttpServer start(String version, int port, File assets) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/version.json", exchange -> {
            send(exchange, ("{\"train_verison\": \"" + version + "\"}").getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/timetable.zip", exchange -> {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                for (File file : assets.listFiles((dir, name) -> name.endsWith(".db"))) {
                    zip.putNextEntry(new ZipEntry(file.getName()));
                    Files.copy(file.toPath(), zip);
                    zip.closeEntry();
                }
            }
            send(exchange, bytes.toByteArray());
        });
        server.start();
        return server;
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8086;
        File assets = new File(args.length > 2 ? args[2] : "src/main/assets");
        start(args[0], port, assets);
        System.out.println("Timetable server: version " + args[0] + " on http://127.0.0.1:" + port + "/");
    }
}
