/*
 * Stand-in for the shop backend, which can't be had here (see ../shared/SERVER.md): one JDK HttpServer on
 * 127.0.0.1 that the app reaches through the JVM's http.proxyHost/http.proxyPort. It answers every API path
 * (Api), the images, the statement page and the update APK, from its own state (Store) loaded from seed.json,
 * and offers the hooks tests need: SMS codes, advancing an order as the shop would, publishing a version.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ShopServer {

	private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");
	private final HttpServer server;
	private final ExecutorService pool = Executors.newFixedThreadPool(8);
	private final Store store;
	private final Api api;
	private final Map<String, byte[]> pngs = new ConcurrentHashMap<>();

	ShopServer(int port, InputStream seed) throws IOException {
		try (InputStream in = seed) {
			store = new Store(in);
		} catch (JSONException e) {
			throw new IOException("bad seed", e);
		}
		api = new Api(store);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(pool);
		server.start();
	}

	/** Starts on a free port with the default seed and points the JVM's HTTP proxy at it. */
	public static ShopServer start() {
		try {
			ShopServer s = new ShopServer(0, ShopServer.class.getResourceAsStream("seed.json"));
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(s.port()));
			return s;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int port() { return server.getAddress().getPort(); }

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** The last SMS code sent to (cell, type), or null. */
	public String lastCode(String cell, int type) {
		synchronized (store) {
			Store.Code c = store.codes.get(cell + "/" + type);
			return c == null ? null : c.code;
		}
	}

	/** The shop's side of an order: "accept", "ship", "complete", "autocomplete" or "fail" (SERVER.md §3.4). */
	public void advanceOrder(long orderId, String action) {
		synchronized (store) {
			Store.Order o = store.orders.get((int) orderId);
			if (o == null || !action.matches("accept|ship|complete|autocomplete|fail") || !store.move(o, action, Store.now())) {
				throw new IllegalStateException("cannot " + action + " order " + orderId);
			}
		}
	}

	/** The shop's side: it can't deliver for now and another shop offers to, for at most mtp fen (0: no offer). */
	public void offerTransfer(long ssid, int mtp) {
		synchronized (store) {
			store.shops.get((int) ssid).mtp = mtp;
		}
	}

	public long lastOrderId() {
		synchronized (store) {
			return store.nextOrder - 1;
		}
	}

	public void setLatestVersion(int code, String name, boolean forced, String msg) {
		synchronized (store) {
			store.verCode = code; store.verName = name; store.verForced = forced; store.verMsg = msg;
		}
	}

	/** Standalone: [port [seed file]]; prints the port and runs until killed. */
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		InputStream seed = args.length > 1 ? new FileInputStream(args[1]) : ShopServer.class.getResourceAsStream("seed.json");
		System.out.println("stand-in shop server on 127.0.0.1:" + new ShopServer(port, seed).port());
		Thread.currentThread().join();
	}

	private void handle(HttpExchange ex) throws IOException {
		Instant t0 = Instant.now();
		String path = ex.getRequestURI().getPath(), host = ex.getRequestURI().getHost(), note;
		if (host == null) host = ex.getRequestHeaders().getFirst("Host");
		try {
			byte[] body = ex.getRequestBody().readAllBytes();
			Api.Route route = api.routes.get(path);
			if (path.startsWith("/img/")) {
				note = "image";
				send(ex, 200, "image/png", pngs.computeIfAbsent(path.substring(path.lastIndexOf('/') + 1), ShopServer::png));
			} else if (path.equals("/shenming.html")) {
				note = "statement";
				send(ex, 200, "text/html; charset=UTF-8", store.statement.getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/apk/")) {
				note = apk(ex);
			} else if (route != null) {
				JSONObject q;
				try {
					q = new JSONObject(new String(body, StandardCharsets.UTF_8));
				} catch (JSONException e) {
					q = new JSONObject();
				}
				JSONObject reply = api.call(route, q);
				note = "id=" + route.id + " r=" + reply.opt("r");
				send(ex, 200, "application/json; charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
			} else {
				note = "unknown path";
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (IOException | RuntimeException e) {
			note = "error " + e;
			e.printStackTrace();
		} finally {
			ex.close();
		}
		System.out.println(ex.getRequestMethod() + " " + host + " " + path + " " + note + " "
				+ Duration.between(t0, Instant.now()).toMillis() + "ms");
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
		boolean head = ex.getRequestMethod().equals("HEAD");
		ex.sendResponseHeaders(code, head || body.length == 0 ? -1 : body.length);
		if (!head) ex.getResponseBody().write(body);
	}

	/** The update APK with Range support (SERVER.md §1.5). */
	private String apk(HttpExchange ex) throws IOException {
		byte[] apk;
		synchronized (store) {
			apk = store.apk();
		}
		int total = apk.length;
		String range = ex.getRequestHeaders().getFirst("Range");
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		if (range == null) {
			send(ex, 200, "application/vnd.android.package-archive", apk);
			return "apk " + total;
		}
		Matcher m = RANGE.matcher(range.trim());
		long from = -1, to = total - 1;
		if (m.matches() && !m.group(1).isEmpty()) {
			from = Long.parseLong(m.group(1));
			if (!m.group(2).isEmpty()) to = Math.min(to, Long.parseLong(m.group(2)));
		} else if (m.matches() && !m.group(2).isEmpty()) {
			from = Math.max(0, total - Long.parseLong(m.group(2)));
		}
		if (from < 0 || from >= total || to < from) {
			ex.getResponseHeaders().set("Content-Range", "bytes */" + total);
			ex.sendResponseHeaders(416, -1);
			return "apk range " + range + " unsatisfiable";
		}
		byte[] part = Arrays.copyOfRange(apk, (int) from, (int) to + 1);
		ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + total);
		send(ex, 206, "application/vnd.android.package-archive", part);
		return "apk " + from + "-" + to + "/" + total;
	}

	/** A 96x96 solid-colour PNG whose colour comes from a hash of the file name. */
	static byte[] png(String name) {
		int rgb = name.hashCode() * 0x9E3779B1 | 0x404040, size = 96;
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < size; y++) {
			raw.write(0);
			for (int x = 0; x < size; x++) {
				raw.write(rgb >> 16); raw.write(rgb >> 8); raw.write(rgb);
			}
		}
		ByteArrayOutputStream idat = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
			raw.writeTo(z);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		out.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2).array());
		chunk(out, "IDAT", idat.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
		out.writeBytes(t);
		out.writeBytes(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
