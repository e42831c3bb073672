// Stand-in for the hospital's server (not the real one): the HTTP side, main, start and stop.
package hospital;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A plain JDK HTTP server answering the app's paths (see HospitalState). Every path is under
 * the root, e.g. http://127.0.0.1:8080/heart?token=..&userId=..
 *
 * Command line: java -cp stubs/server hospital.HospitalServer [port] [dataDir] [apk] [host]
 * (defaults 8080, stubs/server/data, the "apk" of the app record in hospital.json, 127.0.0.1).
 *
 * From tests in the same JVM: HospitalServer.start(0, "stubs/server/data") picks a free port;
 * then HospitalServer.running().baseUrl(), .state().doctorReply(...), and HospitalServer.stop().
 */
public final class HospitalServer {

	static final int MAX_BODY = 32 * 1024 * 1024;

	private static HospitalServer running;

	/** Prints one line per request; main turns it on. */
	public static volatile boolean verbose;

	private final HttpServer http;
	private final ExecutorService pool;
	private final HospitalState state;

	private HospitalServer(String host, int port, Path dataDir, Path apk) throws IOException {
		state = new HospitalState(dataDir, apk);
		http = HttpServer.create(new InetSocketAddress(host, port), 50);
		pool = Executors.newFixedThreadPool(8);
		http.setExecutor(pool);
		http.createContext("/", this::serve);
		http.start();
	}

	public static synchronized HospitalServer start(int port, String dataDir) throws IOException {
		return start(port, dataDir, null, "127.0.0.1");
	}

	/** Stops a server already started here first. apk may be null; port 0 takes a free port. */
	public static synchronized HospitalServer start(int port, String dataDir, String apk, String host) throws IOException {
		stop();
		running = new HospitalServer(host, port, Paths.get(dataDir == null ? "stubs/server/data" : dataDir),
				apk == null ? null : Paths.get(apk));
		return running;
	}

	public static synchronized void stop() {
		if (running != null) {
			running.http.stop(0);
			running.pool.shutdownNow();
			running = null;
		}
	}

	public static synchronized HospitalServer running() {
		return running;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** e.g. "http://127.0.0.1:8080/", the value for the app's server_url. */
	public String baseUrl() {
		return "http://127.0.0.1:" + port() + "/";
	}

	/** The doctor's side: doctorReply, classNotice, mute, lastSmsCode. */
	public HospitalState state() {
		return state;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		String dataDir = args.length > 1 ? args[1] : "stubs/server/data";
		String apk = args.length > 2 && !args[2].isEmpty() ? args[2] : null;
		String host = args.length > 3 ? args[3] : "127.0.0.1";
		verbose = true;
		HospitalServer s = start(port, dataDir, apk, host);
		System.out.println("[hospital] listening on http://" + host + ":" + s.port() + "/ (data " + dataDir + ", "
				+ (s.state.apkAvailable() ? "an update is offered" : "no update offered") + ")");
	}

	// ------------------------------------------------------------------ HTTP plumbing

	private void serve(HttpExchange ex) throws IOException {
		HospitalState.Response resp;
		HospitalState.Request req = new HospitalState.Request();
		try {
			req.method = ex.getRequestMethod();
			String path = ex.getRequestURI().getRawPath();
			while (path.startsWith("/")) {
				path = path.substring(1);
			}
			req.path = URLDecoder.decode(path, StandardCharsets.UTF_8);
			parseForm(ex.getRequestURI().getRawQuery(), req.params);
			req.cookie = ex.getRequestHeaders().getFirst("Cookie");
			byte[] body = readBody(ex.getRequestBody());
			if (body == null) {
				resp = plain(413, "request too large");
			} else {
				String type = ex.getRequestHeaders().getFirst("Content-Type");
				if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
					parseMultipart(body, type, req);
				} else if (body.length > 0) {
					parseForm(new String(body, StandardCharsets.UTF_8), req.params);
				}
				resp = state.handle(req);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			resp = plain(500, "error: " + e);
		}
		if (verbose) {
			String status = resp.contentType;
			if (status.startsWith("application/json")) {
				java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"stauts\":(-?\\d+)")
						.matcher(new String(resp.body, 0, Math.min(resp.body.length, 20), StandardCharsets.UTF_8));
				status = m.find() ? "stauts " + m.group(1) : status;
			}
			System.out.println("[hospital] " + req.method + " " + req.path + " -> " + resp.http + " " + status);
		}
		if (resp.setCookie != null) {
			ex.getResponseHeaders().add("Set-Cookie", resp.setCookie);
		}
		ex.getResponseHeaders().set("Content-Type", resp.contentType);
		ex.sendResponseHeaders(resp.http, resp.body.length == 0 ? -1 : resp.body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(resp.body);
		}
	}

	private static HospitalState.Response plain(int code, String text) {
		HospitalState.Response r = new HospitalState.Response();
		r.http = code;
		r.contentType = "text/plain;charset=UTF-8";
		r.body = text.getBytes(StandardCharsets.UTF_8);
		return r;
	}

	/** The whole body, or null when it is larger than MAX_BODY. */
	private static byte[] readBody(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
			if (out.size() > MAX_BODY) {
				return null;
			}
		}
		return out.toByteArray();
	}

	static void parseForm(String text, Map<String, String> into) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			into.put(key, value);
		}
	}

	/** Text parts go into params; the part named "file" (or the first part with a filename) is the file. */
	static void parseMultipart(byte[] body, String contentType, HospitalState.Request req) {
		String boundary = null;
		for (String piece : contentType.split(";")) {
			piece = piece.trim();
			if (piece.toLowerCase().startsWith("boundary=")) {
				boundary = piece.substring(9).replace("\"", "");
			}
		}
		if (boundary == null) {
			return;
		}
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break; // closing delimiter
			}
			start = skipLine(body, start);
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headerEnd < 0) {
				break;
			}
			String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
			int contentStart = headerEnd + 4;
			int next = indexOf(body, delim, contentStart);
			if (next < 0) {
				break;
			}
			int contentEnd = next;
			if (contentEnd >= 2 && body[contentEnd - 2] == '\r' && body[contentEnd - 1] == '\n') {
				contentEnd -= 2;
			}
			String name = headerParam(headers, "name");
			String filename = headerParam(headers, "filename");
			byte[] content = java.util.Arrays.copyOfRange(body, contentStart, Math.max(contentStart, contentEnd));
			if (filename != null) {
				if (req.file == null || "file".equals(name)) {
					req.file = content;
					req.fileName = filename;
				}
			} else if (name != null) {
				req.params.put(name, new String(content, StandardCharsets.UTF_8));
			}
			pos = next;
		}
	}

	private static int skipLine(byte[] b, int i) {
		while (i < b.length && b[i] != '\n') {
			i++;
		}
		return i + 1;
	}

	private static String headerParam(String headers, String key) {
		for (String line : headers.split("\r\n")) {
			if (!line.toLowerCase().startsWith("content-disposition")) {
				continue;
			}
			for (String piece : line.split(";")) {
				piece = piece.trim();
				if (piece.startsWith(key + "=")) {
					return piece.substring(key.length() + 1).replace("\"", "");
				}
			}
		}
		return null;
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer:
		for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
