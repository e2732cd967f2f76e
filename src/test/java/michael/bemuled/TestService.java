package michael.bemuled;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * A high-score service for the tests: answers every request with the list it holds and keeps
 * each request as "METHOD body". Creating one points the game at it.
 */
class TestService {
	final HttpServer server;
	final BlockingQueue<String> requests = new LinkedBlockingQueue<String>();
	volatile String list;

	TestService(String list) throws IOException {
		this.list = list;
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				requests.add(exchange.getRequestMethod() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				byte[] body = TestService.this.list.getBytes(StandardCharsets.UTF_8);
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		System.setProperty("bemuled.highscores.url", "http://localhost:" + server.getAddress().getPort() + "/bemuled.php");
	}

	/**
	 * Points the game at a port of this machine where nothing listens.
	 */
	static void pointAtNothing() throws IOException {
		ServerSocket socket = new ServerSocket(0);
		socket.close();
		System.setProperty("bemuled.highscores.url", "http://localhost:" + socket.getLocalPort() + "/bemuled.php");
	}
}
