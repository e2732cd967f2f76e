/*
 * A plain stand-in for the game's high-score web service, not the service itself. It keeps its
 * entries in memory while it runs. Start it with: java stubs/HighScoreServer.java PORT
 *
 * GET answers the list; POST takes the form that HighScoreMarshaller.marshal writes (name,
 * shoutout, score), adds the entry and answers the updated list. The list is the best ten by
 * score, highest first, one line each: name TAB shoutout TAB score TAB date (whole seconds since
 * 1970).
 */
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class HighScoreServer {
	private static final List<String[]> entries = new ArrayList<String[]>();

	/**
	 * Serves the list on the port given as the one argument.
	 */
	public static void main(String[] args) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(Integer.parseInt(args[0])), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				int status = 200;
				if (exchange.getRequestMethod().equals("POST")) {
					status = add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				}
				byte[] body = status == 200 ? list().getBytes(StandardCharsets.UTF_8) : new byte[0];
				exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		System.out.println("High-score stand-in listening on port " + args[0]);
	}

	/**
	 * Adds the posted entry; answers 400 when its score is not marshal's encoding of a number.
	 */
	private static synchronized int add(String form) {
		Map<String, String> fields = new HashMap<String, String>();
		for (String pair : form.split("&")) {
			String[] keyValue = pair.split("=", 2);
			fields.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
		}
		int score;
		try {
			// marshal swaps b to e, m to u and l to d in the Base64 of the score's digits
			String base64 = fields.getOrDefault("score", "").replace("e", "b").replace("u", "m").replace("d", "l");
			score = Integer.parseInt(new String(Base64.getDecoder().decode(base64), StandardCharsets.US_ASCII));
		} catch (IllegalArgumentException e) {
			return 400;
		}
		entries.add(new String[] { fields.getOrDefault("name", ""), fields.getOrDefault("shoutout", ""), String.valueOf(score),
				String.valueOf(System.currentTimeMillis() / 1000) });
		entries.sort(new Comparator<String[]>() {
			@Override
			public int compare(String[] a, String[] b) {
				return Integer.compare(Integer.parseInt(b[2]), Integer.parseInt(a[2]));
			}
		});
		return 200;
	}

	private static synchronized String list() {
		StringBuilder text = new StringBuilder();
		for (String[] entry : entries.subList(0, Math.min(10, entries.size()))) {
			text.append(String.join("\t", entry)).append("\n");
		}
		return text.toString();
	}
}
