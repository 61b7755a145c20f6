package com.valvirio.android_googleplay.finalfantasy2;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the resource download host: a plain HTTP file server on 127.0.0.1 that serves the
 * files under its root by their paths. HEAD tells a file's length; GET sends it whole (200), or the
 * part a valid Range "bytes=a-b" or "bytes=a-" asks for (206); a missing file is 404. Start it and
 * point the game at it with the system property ff2.resource.host (see {@link #host()}). It keeps
 * the status of each file it sent by GET ({@link #getCodes()}). With {@link #setCloseAfter(long)} it
 * closes each GET's connection after that many bytes, short of the length it told.
 */
public class ResourceFileServer {

	private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

	private final File root;
	private final HttpServer server;
	private final List<Integer> codes = new CopyOnWriteArrayList<Integer>();
	private volatile long closeAfter = -1;

	public ResourceFileServer(File root) throws IOException {
		this.root = root;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** host:port, the value for the system property ff2.resource.host. */
	public String host() {
		return "127.0.0.1:" + server.getAddress().getPort();
	}

	/** The status (200 or 206) of each file sent by GET so far, in order. */
	public List<Integer> getCodes() {
		return codes;
	}

	/** The bytes each GET sends before it closes the connection; -1 (at start) sends all it told. */
	public void setCloseAfter(long bytes) {
		closeAfter = bytes;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		File file = new File(root, exchange.getRequestURI().getPath());
		boolean head = "HEAD".equals(exchange.getRequestMethod());
		if (!file.isFile() || !file.getCanonicalPath().startsWith(root.getCanonicalPath())) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		long length = file.length();
		long from = 0;
		long to = length - 1;
		int code = 200;
		String range = exchange.getRequestHeaders().getFirst("Range");
		Matcher m = range == null || head ? null : RANGE.matcher(range);
		if (m != null && m.matches()) {
			long a = Long.parseLong(m.group(1));
			long b = m.group(2).isEmpty() ? length - 1 : Math.min(Long.parseLong(m.group(2)), length - 1);
			if (a <= b) {
				from = a;
				to = b;
				code = 206;
				exchange.getResponseHeaders().set("Content-Range", "bytes " + a + "-" + b + "/" + length);
			}
		}
		long count = to - from + 1;
		if (head) {
			exchange.getResponseHeaders().set("Content-Length", Long.toString(length));
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
			return;
		}
		codes.add(code);
		exchange.sendResponseHeaders(code, count);
		if (closeAfter >= 0) {
			count = Math.min(count, closeAfter); // short of the length told, the close below ends the connection
		}
		try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = exchange.getResponseBody()) {
			in.seek(from);
			byte[] buffer = new byte[8192];
			while (count > 0) {
				int n = in.read(buffer, 0, (int) Math.min(buffer.length, count));
				if (n < 0) {
					break;
				}
				out.write(buffer, 0, n);
				count -= n;
			}
		}
	}
}
