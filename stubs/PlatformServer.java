/*
 * Stand-in for the fleet platform's servers (平台服务器的替身), for runs and tests on this machine.
 * Serves, on 127.0.0.1, everything from one data file (see stubs/platform.txt):
 * the query server (one line each way: "cmd,p1,p2..." -> "cmd;row;row", cmds 1, 2, 5, 145, 7),
 * the centre (reads "d1,d2,..." and pushes those devices' position records in time order, a pause between lines)
 * and the update page (HTTP GET -> <address>force,version,url</address>).
 * Run: java stubs/PlatformServer.java stubs/platform.txt [queryPort centrePort httpPort]
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class PlatformServer {
	static final int PAUSE_MS = 150;
	final List<String[]> users = new ArrayList<>(), teams = new ArrayList<>(), vehicles = new ArrayList<>(),
			positions = new ArrayList<>();
	String version = "";
	public final ServerSocket query, centre;
	public final HttpServer http;

	public PlatformServer(String dataFile, int queryPort, int centrePort, int httpPort) throws IOException {
		for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
			String[] f = line.split(",", -1);
			switch (f[0]) {
			case "user": users.add(f); break;
			case "team": teams.add(f); break;
			case "vehicle": vehicles.add(f); break;
			case "pos": positions.add(f); break;
			case "version": version = line.substring(8); break;
			default: break;
			}
		}
		positions.sort(Comparator.comparing(p -> p[2]));
		InetAddress loopback = InetAddress.getLoopbackAddress();
		query = new ServerSocket(queryPort, 50, loopback);
		centre = new ServerSocket(centrePort, 50, loopback);
		http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
		http.createContext("/", exchange -> {
			byte[] page = ("<html><body><address>" + version + "</address></body></html>")
					.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		});
		http.start();
		accept(query);
		accept(centre);
	}

	public static void main(String[] args) throws IOException {
		int[] ports = { 9300, 9301, 9302 };
		for (int i = 1; i < args.length && i <= 3; i++) {
			ports[i - 1] = Integer.parseInt(args[i]);
		}
		new PlatformServer(args[0], ports[0], ports[1], ports[2]);
		System.out.println("query 127.0.0.1:" + ports[0] + ", centre 127.0.0.1:" + ports[1]
				+ ", update page http://127.0.0.1:" + ports[2] + "/");
	}

	public void close() throws IOException {
		query.close();
		centre.close();
		http.stop(0);
	}

	void accept(ServerSocket server) {
		new Thread(() -> {
			try {
				while (true) {
					Socket socket = server.accept();
					new Thread(() -> serve(socket, server == query)).start();
				}
			} catch (IOException e) {
				// closed
			}
		}).start();
	}

	void serve(Socket socket, boolean isQuery) {
		try (Socket s = socket;
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
				PrintWriter out = new PrintWriter(s.getOutputStream(), true, StandardCharsets.UTF_8)) {
			String line;
			while ((line = in.readLine()) != null) {
				if (isQuery) {
					out.println(answer(line.split(",", -1)));
					continue;
				}
				List<String> devices = Arrays.asList(line.split(","));
				for (String[] p : positions) {
					if (devices.contains(p[1])) {
						out.println(String.join(",", Arrays.copyOfRange(p, 1, p.length)));
						Thread.sleep(PAUSE_MS);
					}
				}
			}
		} catch (IOException | InterruptedException e) {
			// client gone
		}
	}

	/* data file rows: user,name,password,userId  team,teamId,name,ownerUserId
	   vehicle,vehicleId,plate,deviceNo,teamId,password  pos,deviceNo,time,lat,lng,speed,alarms */
	String answer(String[] r) {
		StringBuilder reply = new StringBuilder(r[0]);
		switch (r[0]) {
		case "1":
			users.stream().filter(u -> u[1].equals(r[1]) && u[2].equals(r[2])).forEach(u -> row(reply, u[3]));
			break;
		case "2":
			vehicles.stream().filter(v -> v[2].equals(r[1]) && v[5].equals(r[2]))
					.forEach(v -> row(reply, owner(v[4]), v[1], v[2], v[3], v[4]));
			break;
		case "5":
			teams.stream().filter(t -> t[3].equals(r[1])).forEach(t -> row(reply, t[1], t[2]));
			break;
		case "145":
			vehicles.stream().filter(v -> owner(v[4]).equals(r[1])).forEach(v -> row(reply, v[1], v[2], v[3], v[4]));
			break;
		case "7":
			positions.stream().filter(p -> p[1].equals(r[1]) && p[2].compareTo(r[2]) >= 0 && p[2].compareTo(r[3]) <= 0)
					.forEach(p -> row(reply, p[2], p[3], p[4], p[5], p[6]));
			break;
		default:
			break;
		}
		return reply.toString();
	}

	String owner(String teamId) {
		return teams.stream().filter(t -> t[1].equals(teamId)).map(t -> t[3]).findFirst().orElse("0");
	}

	static void row(StringBuilder reply, String... fields) {
		reply.append(';').append(String.join(",", fields));
	}
}
