package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Stand-in for the web service behind ServerInfoFetcher's URL,
 * http://serverinfo.example/import_server_info.php, which cannot be reached from here. It answers
 * that path with the JSON fields the fetcher reads (name, host, port, time) for the user ids in a
 * data file, stubs/servers/serverinfo.properties (id=name,host,port,time), and with a body holding
 * 404 for an id it doesn't know. The fetcher sends its mode and the id run together as the mode
 * parameter (mode=user42): the id is the digits at its end.
 * <p>
 * The URL stays as it is: the JVM's HTTP proxy setting points it at this service, which takes the
 * proxied request. Started alone from the project's folder:
 * {@code java stubs/servers/stubserver/ServerInfoService.java 8080}, with the app's JVM run with
 * {@code -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=8080}.
 */
public final class ServerInfoService implements Closeable {
	public final int port;
	private final HttpServer server;
	private final Properties users = new Properties();

	public ServerInfoService(int port) throws IOException {
		try (InputStreamReader in = new InputStreamReader(new FileInputStream("stubs/servers/serverinfo.properties"), StandardCharsets.UTF_8)) {
			users.load(in);
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/import_server_info.php", this::answer);
		server.start();
		this.port = server.getAddress().getPort();
	}

	public static void main(String[] args) throws IOException {
		System.out.println("server info on port " + new ServerInfoService(Integer.parseInt(args[0])).port);
	}

	private void answer(HttpExchange exchange) throws IOException {
		String mode = "";
		String query = exchange.getRequestURI().getQuery();
		for (String parameter : (query == null ? "" : query).split("&"))
			if (parameter.startsWith("mode=")) mode = parameter.substring(5);
		String user = users.getProperty(mode.replaceAll("^.*?(\\d*)$", "$1"));
		String body = "404";
		if (user != null) {
			String[] fields = user.split(",", 4);
			body = "{\"name\":" + quoted(fields[0]) + ",\"host\":" + quoted(fields[1]) + ",\"port\":" + quoted(fields[2])
					+ ",\"time\":" + quoted(fields[3]) + "}";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static String quoted(String value) {
		return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	@Override
	public void close() {
		server.stop(0);
	}
}
