/*
 * Runs a push client on its own thread: run sends an XMPP stream header to host and port,
 * pull-parses the reply, and posts an Android notification for each pushed notification whose
 * apiKey matches. The icon is read as each notification is built.
 */
package com.bp.pn;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;
import android.util.Xml;

import java.net.Socket;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class ServiceManager implements Runnable {

	private static final String LOGTAG = LogUtil.makeLogTag(ServiceManager.class);

	private Context context;
	private String apiKey;
	private String host;
	private String port;
	private int icon;

	public ServiceManager(Context context, String apiKey, String host, String port) {
		this.context = context;
		this.apiKey = apiKey;
		this.host = host;
		this.port = port;
	}

	public void setNotificationIcon(int icon) {
		this.icon = icon;
	}

	public void startService() {
		new Thread(this).start();
	}

	public void run() {
		try (Socket socket = new Socket(host, Integer.parseInt(port))) {
			socket.getOutputStream().write("<stream:stream xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams'>".getBytes("UTF-8"));
			XmlPullParser parser = Xml.newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			parser.setInput(socket.getInputStream(), "UTF-8");
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			HashMap<String, String> fields = new HashMap<>();
			int id = 0;
			// Stops at the root's end tag (depth 1), that is, when the server closes its stream.
			for (int event = parser.next(); event != XmlPullParser.END_TAG || parser.getDepth() > 1; event = parser.next()) {
				if (!"androidpn:iq:notification".equals(parser.getNamespace())) {
					continue;
				}
				// nextText also consumes the child's end tag, so only the notification end tag
				// reaches the else branch.
				if (event == XmlPullParser.START_TAG && !parser.getName().equals("notification")) {
					fields.put(parser.getName(), parser.nextText());
				} else if (event == XmlPullParser.END_TAG && apiKey.equals(fields.get("apiKey"))) {
					// Ids count only shown notifications. With the keys key, other, key, ids 0 and
					// 1 go to the first and third notifications.
					manager.notify(id++, new Notification.Builder(context).setSmallIcon(icon)
							.setContentTitle(fields.get("title")).setContentText(fields.get("message")).build());
				}
			}
		} catch (Exception e) {
			// Any failure, including a bad port string, ends the thread. Nothing reconnects.
			Log.e(LOGTAG, "Push connection failed", e);
		}
	}

}
