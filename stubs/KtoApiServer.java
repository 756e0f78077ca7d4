/*
 * Stand-in for the sign-on API server, which is not rebuilt here: a plain JDK HTTP server that
 * keeps the tokens it makes in memory. Start it with `java stubs/KtoApiServer.java [port]`.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class KtoApiServer {
	private static final Pattern FIELD = Pattern.compile("\"(\\w+)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");

	/**
	 * token 별 token 생성 요청의 값
	 */
	private static final Map<String, Map<String, String>> tokens = new ConcurrentHashMap<String, Map<String, String>>();

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 18090);
	}

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/kto/token/create", exchange -> {
			Map<String, String> request = parse(read(exchange));
			if (request.get("user_id") == null || request.get("local_ip") == null || request.get("challenge") == null) {
				answer(exchange, 400, "user_id, local_ip and challenge are required");
			} else {
				String token = UUID.randomUUID().toString();
				tokens.put(token, request);
				answer(exchange, 200, token);
			}
		});
		server.createContext("/kto/user/info", exchange -> {
			Map<String, String> request = parse(read(exchange));
			Map<String, String> user = tokens.get(String.valueOf(request.get("pni_token")));
			if (user == null || !user.get("local_ip").equals(request.get("local_ip"))) {
				answer(exchange, 403, "unknown token or local_ip");
			} else {
				answer(exchange, 200, "{\"user_id\":" + quote(user.get("user_id")) + ",\"user_nm\":" + quote(user.get("user_nm"))
						+ ",\"user_data\":" + quote(user.get("user_data")) + "}");
			}
		});
		server.createContext("/kto/login/check", exchange -> {
			Map<String, String> user = tokens.get(read(exchange).trim());
			answer(exchange, 200, user == null ? "{\"code\":\"SE0001\",\"data\":\"unknown token\"}"
					: "{\"code\":\"SS0001\",\"data\":" + quote(user.get("user_id")) + "}");
		});
		server.start();
		return server;
	}

	private static String read(HttpExchange exchange) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		InputStream in = exchange.getRequestBody();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; ) {
			body.write(buffer, 0, n);
		}
		return new String(body.toByteArray(), StandardCharsets.UTF_8);
	}

	private static void answer(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/**
	 * 평평한 JSON 객체의 문자열 값 (null 값은 빠짐)
	 */
	private static Map<String, String> parse(String json) {
		Map<String, String> fields = new HashMap<String, String>();
		for (Matcher matcher = FIELD.matcher(json); matcher.find(); ) {
			StringBuilder value = new StringBuilder();
			String text = matcher.group(2);
			for (int i=0; i<text.length(); i++) {
				char c = text.charAt(i);
				if (c == '\\') {
					c = text.charAt(++i);
					if (c == 'u') {
						c = (char)Integer.parseInt(text.substring(i + 1, i + 5), 16);
						i += 4;
					} else if ("bfnrt".indexOf(c) >= 0) {
						c = "\b\f\n\r\t".charAt("bfnrt".indexOf(c));
					}
				}
				value.append(c);
			}
			fields.put(matcher.group(1), value.toString());
		}
		return fields;
	}

	private static String quote(String value) {
		return value == null ? "null" : "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
