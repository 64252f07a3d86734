/*
 * Stand-in for the rental backend (a server that can't be had here): a small working replacement
 * on 127.0.0.1, built on the JDK's com.sun.net.httpserver. Its state lives in memory, loaded from
 * seed.json beside this file. The app's hosts (*.example, api.map.baidu.com) reach it through
 * the JVM's proxy setting http.proxyHost/http.proxyPort, so it receives the full URL and serves
 * by path. Start it on port 8089 with: mvn -q compile exec:java -Dexec.mainClass=backend.RentalBackend
 * -Dexec.classpathScope=compile
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class RentalBackend implements HttpHandler {

	/** One call of the app: the path, then its parameters and body merged into one JSON object. */
	public interface Route {
		JSONObject handle(RentalBackend backend, JSONObject req) throws JSONException;
	}

	/** The key and IV that com.torvolia.ui.constant.Des3Utils encrypts request bodies with. */
	private static final String KEY = "torvolia@cylenex#3des!key";
	private static final String IV = "01234567";

	/** The seed data, changed in place as the app calls. */
	public final JSONObject db;
	private final Map<String, Route> routes = new HashMap<String, Route>();
	private final Map<Long, String> tokens = new HashMap<Long, String>();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Random random = new Random();
	private HttpServer server;

	public RentalBackend(File seed) throws IOException, JSONException {
		db = new JSONObject(new String(Files.readAllBytes(seed.toPath()), "UTF-8"));
		AccountRoutes.register(this);
		PersonalRoutes.register(this);
		OrderRoutes.register(this);
	}

	public void route(String path, Route route) {
		routes.put(path, route);
	}

	public int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		String reply;
		try {
			Route route = routes.get(exchange.getRequestURI().getPath());
			if (route == null) {
				status = 404;
				reply = "{\"code\":\"error\",\"messege\":\"no such path\"}";
			} else {
				reply = route.handle(this, request(exchange)).toString();
			}
		} catch (Exception e) {
			status = 500;
			reply = "{\"code\":\"error\",\"messege\":\"" + e + "\"}";
		}
		byte[] bytes = reply.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/**
	 * The query and form parameters as strings; a "data" parameter of JSON and a 3DES body are
	 * decoded and laid over them.
	 */
	private JSONObject request(HttpExchange exchange) throws Exception {
		JSONObject req = new JSONObject();
		form(exchange.getRequestURI().getRawQuery(), req);
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		for (int n; (n = in.read(chunk)) != -1;) {
			buf.write(chunk, 0, n);
		}
		String body = buf.toString("UTF-8");
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (body.length() > 0 && type != null && type.startsWith("application/x-www-form-urlencoded")) {
			form(body, req);
		} else if (body.length() > 0) {
			merge(new JSONObject(decrypt(body)), req);
		}
		if (req.has("data")) {
			merge(new JSONObject(req.getString("data")), req);
		}
		return req;
	}

	private static void form(String text, JSONObject into) throws Exception {
		if (text == null || text.length() == 0) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	private static void merge(JSONObject from, JSONObject into) throws JSONException {
		for (java.util.Iterator<String> keys = from.keys(); keys.hasNext();) {
			String key = keys.next();
			into.put(key, from.get(key));
		}
	}

	static String decrypt(String base64) throws Exception {
		Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE,
				SecretKeyFactory.getInstance("desede").generateSecret(new DESedeKeySpec(KEY.getBytes("UTF-8"))),
				new IvParameterSpec(IV.getBytes("UTF-8")));
		return new String(cipher.doFinal(Base64.getDecoder().decode(base64.trim())), "UTF-8");
	}

	/** The first entry of the db array whose field reads as the value, or null. */
	public JSONObject find(String table, String field, Object value) throws JSONException {
		JSONArray entries = db.getJSONArray(table);
		for (int i = 0; i < entries.length(); i++) {
			if (entries.getJSONObject(i).optString(field).equals(String.valueOf(value))) {
				return entries.getJSONObject(i);
			}
		}
		return null;
	}

	/** A new token for the account; the one before it no longer works. */
	public synchronized String issueToken(long id) {
		String token = Long.toHexString(random.nextLong());
		tokens.put(id, token);
		return token;
	}

	/** Whether the request carries the account's current token. */
	public synchronized boolean tokenValid(JSONObject req) {
		String token = tokens.get(req.optLong("id", req.optLong("userId", -1)));
		return token != null && token.equals(req.optString("token"));
	}

	/** "success" with a fresh token where the request's token is current, else "ONB". */
	public JSONObject checked(JSONObject req) throws JSONException {
		if (!tokenValid(req)) {
			return new JSONObject().put("code", "ONB");
		}
		return new JSONObject().put("code", "success").put("token", issueToken(req.optLong("id")));
	}

	/** Makes a code for the number and prints it as the sent SMS. */
	public synchronized String sendCode(String mobile) {
		String code = String.valueOf(100000 + random.nextInt(900000));
		codes.put(mobile, code);
		System.out.println("SMS to " + mobile + ": your code is " + code);
		return code;
	}

	/** The last code sent to the number, or null. */
	public synchronized String code(String mobile) {
		return codes.get(mobile);
	}

	public static void main(String[] args) throws Exception {
		RentalBackend backend = new RentalBackend(new File("stubs/backend/seed.json"));
		int port = backend.start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println("rental backend stand-in on 127.0.0.1:" + port
				+ "; point the app at it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + port);
	}
}
