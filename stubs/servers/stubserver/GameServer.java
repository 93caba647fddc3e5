package stubserver;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for a game server (a game's server is not rebuilt). It answers, on 127.0.0.1, for one
 * server whose motd (with its § colour codes), version, slots and player names come from a data
 * file, stubs/servers/server.properties (run from the project's folder), or from the options
 * that override it:
 * <ul>
 * <li>the plain ping on the game port: 0xFE (0x01) gets 0xFF, a length and UTF-16BE text, in the 1.4+
 * form, or with --legacy in the older motd§online§max form;</li>
 * <li>the UDP query on the query port: a handshake issues a challenge token, and a full-stat request
 * that sends it back gets the server's keys, values and players; a wrong token gets no answer;</li>
 * <li>the Minequery line QUERY_JSON on the Minequery port, answered with one JSON line.</li>
 * </ul>
 * Started alone: {@code java stubs/servers/stubserver/GameServer.java --port 25565 --query 25566
 * --minequery 25567 [--legacy] [--data FILE] [--motd M] [--version V] [--slots N] [--players a,b]}.
 * A port of 0 takes a free one; a port that is not given is not opened.
 */
public final class GameServer implements Closeable {
	public final int gamePort;
	public final int queryPort;
	public final int minequeryPort;

	private final boolean legacy;
	private final String motd;
	private final String version;
	private final String protocol;
	private final int slots;
	private final List<String> players = new ArrayList<String>();
	private final ServerSocket game;
	private final DatagramSocket query;
	private final ServerSocket minequery;
	private final Map<SocketAddress, Integer> tokens = new ConcurrentHashMap<SocketAddress, Integer>();
	private final SecureRandom random = new SecureRandom();

	private GameServer(Map<String, String> options) throws IOException {
		Properties data = new Properties();
		try (InputStreamReader in = new InputStreamReader(new FileInputStream(
				options.getOrDefault("data", "stubs/servers/server.properties")), StandardCharsets.UTF_8)) {
			data.load(in);
		}
		legacy = options.containsKey("legacy");
		motd = options.getOrDefault("motd", data.getProperty("motd"));
		version = options.getOrDefault("version", data.getProperty("version"));
		protocol = data.getProperty("protocol");
		slots = Integer.parseInt(options.getOrDefault("slots", data.getProperty("slots")));
		for (String name : options.getOrDefault("players", data.getProperty("players")).split(","))
			if (!name.isEmpty()) players.add(name);

		InetAddress loopback = InetAddress.getByName("127.0.0.1");
		game = options.containsKey("port") ? new ServerSocket(Integer.parseInt(options.get("port")), 50, loopback) : null;
		query = options.containsKey("query") ? new DatagramSocket(new InetSocketAddress(loopback, Integer.parseInt(options.get("query")))) : null;
		minequery = options.containsKey("minequery") ? new ServerSocket(Integer.parseInt(options.get("minequery")), 50, loopback) : null;
		gamePort = game != null ? game.getLocalPort() : -1;
		queryPort = query != null ? query.getLocalPort() : -1;
		minequeryPort = minequery != null ? minequery.getLocalPort() : -1;
	}

	/** Opens the ports that the options name and answers on them until close(). */
	public static GameServer start(String... args) throws IOException {
		Map<String, String> options = new ConcurrentHashMap<String, String>();
		for (int i = 0; i < args.length; i++) {
			String key = args[i].substring(2);
			options.put(key, key.equals("legacy") ? "" : args[++i]);
		}
		final GameServer server = new GameServer(options);
		if (server.game != null) server.serve(() -> server.answerPing(server.game.accept()));
		if (server.query != null) server.serve(server::answerQuery);
		if (server.minequery != null) server.serve(() -> server.answerMinequery(server.minequery.accept()));
		return server;
	}

	public static void main(String[] args) throws IOException {
		GameServer server = start(args);
		System.out.println("game " + server.gamePort + ", query " + server.queryPort + ", minequery " + server.minequeryPort);
		try {
			Thread.currentThread().join();
		} catch (InterruptedException e) {
			server.close();
		}
	}

	private interface Step {
		void run() throws IOException;
	}

	private void serve(Step step) {
		Thread thread = new Thread(() -> {
			while (!isClosed()) {
				try {
					step.run();
				} catch (IOException e) {
					// one failed exchange; the next one is served
				}
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	private boolean isClosed() {
		return (game != null && game.isClosed()) || (query != null && query.isClosed()) || (minequery != null && minequery.isClosed());
	}

	private void answerPing(Socket socket) throws IOException {
		try (Socket client = socket) {
			client.setSoTimeout(3000);
			DataInputStream in = new DataInputStream(client.getInputStream());
			// A connection whose first byte is not 0xFE is closed here with no answer, while a
			// game server also answers its newer handshake-based status protocol on this port.
			if (in.read() != 0xFE) return;
			// A 1.4+ client follows 0xFE with 0x01 and reads the newer form.
			boolean newer = !legacy && in.read() == 0x01;
			String answer = newer
					? "§1\0" + protocol + "\0" + version + "\0" + motd + "\0" + players.size() + "\0" + slots
					: motd.replaceAll("§.", "") + "§" + players.size() + "§" + slots;
			DataOutputStream out = new DataOutputStream(client.getOutputStream());
			out.write(0xFF);
			out.writeShort(answer.length());
			out.writeChars(answer);
			out.flush();
		}
	}

	private void answerQuery() throws IOException {
		DatagramPacket request = new DatagramPacket(new byte[1460], 1460);
		query.receive(request);
		ByteBuffer in = ByteBuffer.wrap(request.getData(), 0, request.getLength());
		if (request.getLength() < 7 || (in.get() & 0xFF) != 0xFE || (in.get() & 0xFF) != 0xFD) return;
		byte type = in.get();
		int session = in.getInt();
		ByteArrayOutputStream answer = new ByteArrayOutputStream();
		answer.write(type);
		answer.write(ByteBuffer.allocate(4).putInt(session).array());
		if (type == 0x09) {
			int token = random.nextInt();
			// A token here stays valid until the same address shakes hands again, whereas a game
			// server drops its issued tokens periodically.
			tokens.put(request.getSocketAddress(), token);
			text(answer, Integer.toString(token));
		} else if (type == 0x00 && request.getLength() == 15) {
			Integer token = tokens.get(request.getSocketAddress());
			if (token == null || in.getInt() != token) return;
			answer.write(new byte[11]);
			String[] pairs = {"hostname", motd, "gametype", "SMP", "game_id", "MINECRAFT", "version", version,
					"plugins", "", "map", "world", "numplayers", Integer.toString(players.size()),
					"maxplayers", Integer.toString(slots), "hostport", Integer.toString(gamePort),
					"hostip", "127.0.0.1"};
			for (String keyOrValue : pairs)
				text(answer, keyOrValue);
			text(answer, "");
			answer.write(0x01);
			text(answer, "player_");
			text(answer, "");
			for (String name : players)
				text(answer, name);
			text(answer, "");
		} else {
			// An 11-byte basic-stat request ends here with no answer, unlike a game server, which
			// answers it with a short status.
			return;
		}
		query.send(new DatagramPacket(answer.toByteArray(), answer.size(), request.getSocketAddress()));
	}

	/** Writes the text in UTF-8 and a closing NUL. */
	private static void text(ByteArrayOutputStream out, String text) throws IOException {
		out.write(text.getBytes(StandardCharsets.UTF_8));
		out.write(0);
	}

	private void answerMinequery(Socket socket) throws IOException {
		try (Socket client = socket) {
			client.setSoTimeout(3000);
			String line = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8)).readLine();
			if (!"QUERY_JSON".equals(line)) return;
			StringBuilder names = new StringBuilder();
			for (String name : players)
				names.append(names.length() > 0 ? "," : "").append('"').append(name.replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
			Writer out = new OutputStreamWriter(client.getOutputStream(), StandardCharsets.UTF_8);
			out.write("{\"serverPort\":" + gamePort + ",\"playerCount\":" + players.size() + ",\"maxPlayers\":" + slots
					+ ",\"playerList\":[" + names + "]}\n");
			out.flush();
		}
	}

	@Override
	public void close() throws IOException {
		for (Closeable open : Arrays.asList(game, query, minequery))
			if (open != null) open.close();
	}
}
