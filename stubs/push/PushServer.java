/*
 * Accepts one connection, writes a whole XMPP stream with one androidpn notification per three
 * strings, then waits for the client to close.
 */
package push;

import java.net.ServerSocket;
import java.net.Socket;

/** Stand-in for the push server: sends its first client an XMPP stream with notifications. */
public class PushServer {

	/** Fields: each notification's apiKey, title and message. */
	public static void serve(ServerSocket server, String... fields) throws Exception {
		try (Socket client = server.accept()) {
			String xml = "<stream:stream xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams'>";
			for (int i = 0; i < fields.length; i += 3) {
				xml += "<iq type='set'><notification xmlns='androidpn:iq:notification'><apiKey>" + fields[i]
						+ "</apiKey><title>" + fields[i + 1] + "</title><message>" + fields[i + 2] + "</message></notification></iq>";
			}
			client.getOutputStream().write((xml + "</stream:stream>").getBytes("UTF-8"));
			// Blocks until the client closes its socket and ignores anything it sends.
			while (client.getInputStream().read() != -1) {
			}
		}
	}
}
