/*
 * Stand-in for the app server that devices register with. Start it with
 * `java stubs/appserver/AppServer.java [port]` (port 18733 by default, the one in server_url).
 * It takes POST /push/api-user/, keeps each registration by its gcm_regid (a newer one replaces the
 * older), prints each one, and answers with the number of devices that it holds.
 */
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppServer {
	private static final Pattern REG_ID = Pattern.compile("\"gcm_regid\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");
	private static final Map<String, String> devices = new ConcurrentHashMap<>();

	public static void main(final String[] args) throws IOException
	{
		final int port = args.length > 0 ? Integer.parseInt(args[0]) : 18733;
		final HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/push/api-user/", AppServer::register);
		server.start();
		System.out.println("App server listening on port " + port);
	}

	private static void register(final HttpExchange exchange) throws IOException
	{
		final String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		final Matcher regId = REG_ID.matcher(body);
		if (!exchange.getRequestMethod().equals("POST") || !regId.find())
		{
			answer(exchange, 400, "{\"error\":\"expected a POST with gcm_regid\"}");
			return;
		}
		devices.put(regId.group(1), body);
		System.out.println("Registered: " + body);
		answer(exchange, 200, "{\"devices\":" + devices.size() + "}");
	}

	private static void answer(final HttpExchange exchange, final int status, final String json) throws IOException
	{
		final byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(bytes);
		}
	}
}
