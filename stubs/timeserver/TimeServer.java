// Stand-in for the time server the game asks for the current time: a loopback HTTP server
// whose every answer carries the current Date header. The game is pointed at it through
// the "time.server" setting.
package timeserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

public final class TimeServer {
	private final HttpServer server;

	public TimeServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			exchange.getResponseHeaders().set("Date",
					DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC)));
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
	}

	/** starts the server and points the game's time server setting at it */
	public static TimeServer start() throws IOException {
		TimeServer t = new TimeServer();
		System.setProperty("time.server", "http://127.0.0.1:" + t.server.getAddress().getPort() + "/");
		return t;
	}

	public void stop() {
		server.stop(0);
	}
}
