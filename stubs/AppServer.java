package stubs;

/*
 * Stand-in for the app server at http://www.appserver.example/, which can't be had here.
 * It answers every request CommToolkit sends, from the records of stubs/appserver-data.txt
 * (read at start) and the users registered while it runs (kept in memory).
 * Start it from the project's root: java stubs/AppServer.java [port]   (port 8080 by default)
 * and point the app at it with -Dappserver=http://localhost:PORT/
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppServer 
{
	private static final int PAGE_SIZE = 5;

	// the attributes that the client's managers read, per element
	private static final Map<String, String[]> ATTRIBUTES = Map.of(
			"apk", new String[] { "name", "url" },
			"link", new String[] { "name", "url", "type" },
			"sponsor", new String[] { "name", "url", "img", "type" },
			"banner", new String[] { "name", "url" });

	private final Map<String, List<String[]>> records = new HashMap<String, List<String[]>>();

	private final Map<String, String> passwords = new ConcurrentHashMap<String, String>();

	public static void main(String[] args) throws IOException 
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		start(port);
		System.out.println("App server stand-in on http://localhost:" + port + "/");
	}

	/** Starts a server on the loopback address; port 0 takes a free one. */
	public static HttpServer start(int port) throws IOException 
	{
		AppServer app = new AppServer(Path.of("stubs", "appserver-data.txt"));
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", app::handle);
		server.start();
		return server;
	}

	private AppServer(Path data) throws IOException 
	{
		for (String kind : ATTRIBUTES.keySet()) 
		{
			records.put(kind, new ArrayList<String[]>());
		}
		for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) 
		{
			if (line.isBlank() || line.startsWith("#")) 
			{
				continue;
			}
			String[] fields = line.split("\\|");
			String[] values = new String[fields.length - 1];
			System.arraycopy(fields, 1, values, 0, values.length);
			records.get(fields[0]).add(values);
		}
	}

	private void handle(HttpExchange exchange) throws IOException 
	{
		String page = exchange.getRequestURI().getPath().substring(1);
		Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
		String answer;
		switch (page) 
		{
		case "clientreg.asp":
			answer = register(query.get("uname"), query.get("pwd"));
			break;
		case "clientverify.asp":
			String pwd = query.get("pwd");
			answer = pwd != null && pwd.equals(passwords.get(query.getOrDefault("uname", ""))) ? "1" : "0";
			break;
		case "clientapk.asp":
			answer = toXml("apk", nextPage(records.get("apk"), query.get("start")));
			break;
		case "clientweblink.asp":
			answer = toXml("link", nextPage(records.get("link"), query.get("start")));
			break;
		case "clientsponsor.asp":
			answer = toXml("sponsor", nextPage(records.get("sponsor"), query.get("start")));
			break;
		case "clientbanner.asp":
			answer = toXml("banner", records.get("banner"));
			break;
		case "clientsearch.asp":
			answer = toXml("apk", search(query.getOrDefault("key", "")));
			break;
		default:
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] body = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", answer.startsWith("<") ? "text/xml; charset=utf-8" : "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) 
		{
			out.write(body);
		}
	}

	/** "1" for a new user, "2" when the name is taken, "0" without a name or password. */
	private String register(String name, String pwd) 
	{
		if (name == null || name.isEmpty() || pwd == null || pwd.isEmpty()) 
		{
			return "0";
		}
		return passwords.putIfAbsent(name, pwd) == null ? "1" : "2";
	}

	/** At most PAGE_SIZE records from position start; none past the end. */
	private static List<String[]> nextPage(List<String[]> all, String start) 
	{
		int from = Math.min(all.size(), Math.max(0, start == null ? 0 : Integer.parseInt(start)));
		return all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
	}

	private List<String[]> search(String key) 
	{
		List<String[]> found = new ArrayList<String[]>();
		for (String[] apk : records.get("apk")) 
		{
			if (apk[0].toLowerCase().contains(key.toLowerCase())) 
			{
				found.add(apk);
			}
		}
		return found;
	}

	private static String toXml(String element, List<String[]> list) 
	{
		String[] names = ATTRIBUTES.get(element);
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<list>\n");
		for (String[] values : list) 
		{
			xml.append('<').append(element);
			for (int i = 0; i < names.length; i++) 
			{
				xml.append(' ').append(names[i]).append("=\"").append(escape(values[i])).append('"');
			}
			xml.append("/>\n");
		}
		return xml.append("</list>\n").toString();
	}

	private static String escape(String text) 
	{
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static Map<String, String> parseQuery(String raw) 
	{
		Map<String, String> query = new HashMap<String, String>();
		if (raw == null) 
		{
			return query;
		}
		for (String pair : raw.split("&")) 
		{
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return query;
	}
}
