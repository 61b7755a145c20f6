package unnamed;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the game's resource download host, on 127.0.0.1: a GET of any path ending in .zip
 * answers a zip of the files the server holds; other paths answer 404. Point the game at it with
 * the system property resource.zip.url.
 */
public class ResourceFileServer {
    private final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
    private HttpServer server;
    private int requests;

    public void put(String name, byte[] data) {
        files.put(name, data);
    }

    /** Starts on a free port and returns the URL of the zip. */
    public String start(String zipName) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", exchange -> {
            requests++;
            byte[] body = exchange.getRequestURI().getPath().endsWith(".zip") ? zip() : null;
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + zipName;
    }

    public void stop() {
        server.stop(0);
    }

    public int getRequests() {
        return requests;
    }

    private byte[] zip() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, byte[]> file : files.entrySet()) {
                zip.putNextEntry(new ZipEntry(file.getKey()));
                zip.write(file.getValue());
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }
}
