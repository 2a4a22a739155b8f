// Stand-in ad server for AdView's tests and tries; the real ad service is not rebuilt.
// It serves the ads in stubs/ads.txt in turn, each with a download link back to itself that serves a
// small file, answers AdView's reports, and prints each request that it gets.
// Run from the project folder: java stubs/AdServer.java PORT [off]   (off: its answers say ads are off)
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class AdServer {
	// Event numbers of AdView's requests (SdkConfig).
	static final String AD = "1", FIRST_LAUNCH = "4";

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		String flag = args.length > 1 && args[1].equals("off") ? "0" : "1";
		List<String[]> ads = Files.readAllLines(Path.of("stubs/ads.txt")).stream().filter(l -> !l.startsWith("#"))
				.map(l -> l.split("\\|")).collect(Collectors.toList());
		Set<String> devices = new HashSet<>();
		int[] next = { 0 };
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/adreq/up.action", ex -> {
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String event = value(body, "event"), device = value(body, "device"), reply;
			synchronized (devices) {
				if (event.equals(AD)) {
					String[] ad = ads.get(next[0]++ % ads.size());
					reply = flag.equals("0") ? "" : "<ad><id>" + ad[0] + "</id><status>200000</status><name>" + ad[1]
							+ "</name><text>" + ad[2] + "</text><url>http://" + ex.getRequestHeaders().getFirst("Host")
							+ "/dl/" + ad[0] + "</url></ad>";
				} else if (event.equals(FIRST_LAUNCH) && devices.add(device)) {
					reply = "330003";
				} else {
					reply = event + "," + flag;
				}
			}
			System.out.println("POST event=" + event + " device=" + device + " message=" + value(body, "message") + " -> " + reply);
			send(ex, reply.getBytes(StandardCharsets.UTF_8));
		});
		server.createContext("/dl/", ex -> {
			System.out.println("GET " + ex.getRequestURI());
			send(ex, ("stand-in app " + ex.getRequestURI().getPath().substring(4) + "\n").getBytes(StandardCharsets.UTF_8));
		});
		server.start();
		System.out.println("stand-in ad server on port " + port);
	}

	static String value(String xml, String tag) {
		Matcher m = Pattern.compile("<" + tag + ">(.*?)</" + tag + ">", Pattern.DOTALL).matcher(xml);
		return m.find() ? m.group(1) : "";
	}

	static void send(HttpExchange ex, byte[] bytes) throws IOException {
		ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
		ex.getResponseBody().write(bytes);
		ex.close();
		System.out.flush();
	}
}
