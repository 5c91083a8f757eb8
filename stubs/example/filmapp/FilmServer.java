// Stand-in for the game's server api.filmapp.example: answers on 127.0.0.1:80 from the data files in
// stubs/filmapp-data/ (read at request time, relative to the project root).
// xxx.php → xxx.json (single.php?id=N → single_N.json); other paths (item JSON, images) are served as files; else 404.
package example.filmapp;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class FilmServer {

	public static final String DataDir = "stubs/filmapp-data";

	private static HttpServer server;

	public static synchronized HttpServer start() throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			server.createContext("/", FilmServer::answer);
			server.start();
		}
		return server;
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("FilmServer: api.filmapp.example on 127.0.0.1:80");
	}

	private static void answer(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		if (path.endsWith(".php")) {
			String id = "";
			String query = ex.getRequestURI().getQuery();
			for (String p : (query == null ? "" : query).split("&")) {
				if (p.startsWith("id=")) {
					id = "_" + p.substring(3);
				}
			}
			path = path.substring(0, path.length() - 4) + id + ".json";
		}
		File file = new File(DataDir + path);
		byte[] body = new byte[0];
		int code = 404;
		if (!path.contains("..") && file.isFile()) {
			body = Files.readAllBytes(file.toPath());
			code = 200;
			ex.getResponseHeaders().set("Content-Type", path.endsWith(".json") ? "application/json; charset=UTF-8"
					: path.endsWith(".png") ? "image/png" : "image/jpeg");
		}
		ex.sendResponseHeaders(code, body.length > 0 ? body.length : -1);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
