/*
 * Stand-in for the app's own server, which is not part of this project: its push registration
 * and location handlers, and the files it serves. It listens on a loopback port. Every POST is
 * kept by its path, and a GET of that path gives the posts back, one a line. A post to the device
 * registration path answers <device><status>success</status></device> when it carries a
 * registration id; any other post is answered with the status "failure". Any other GET serves the
 * file of that name from the folder.
 * Start it on its own with: java stubs/server/appserver/AppServer.java <port> <folder>
 */
package appserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppServer {

	public static final String REGISTRATION_PATH = "/Handlers/DeviceRegistration.ashx";

	/** Starts the server on the port (0 for any free one) over the folder. */
	public static HttpServer start(int port, File folder) throws IOException {
		Map<String, StringBuffer> posts = new ConcurrentHashMap<>();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			int status = 200;
			byte[] answer;
			if (exchange.getRequestMethod().equals("POST")) {
				String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				posts.computeIfAbsent(path, key -> new StringBuffer()).append(body).append('\n');
				boolean registered = path.equals(REGISTRATION_PATH) && body.matches("(.*&)?registrationId=[^&]+.*");
				answer = ("<device><status>" + (registered ? "success" : "failure") + "</status></device>")
						.getBytes(StandardCharsets.UTF_8);
			} else if (posts.containsKey(path)) {
				answer = posts.get(path).toString().getBytes(StandardCharsets.UTF_8);
			} else {
				File file = new File(folder, path);
				if (file.isFile() && file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
					answer = Files.readAllBytes(file.toPath());
				} else {
					status = 404;
					answer = "not found".getBytes(StandardCharsets.UTF_8);
				}
			}
			exchange.sendResponseHeaders(status, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("App server stand-in on http://127.0.0.1:" + server.getAddress().getPort());
	}

}
