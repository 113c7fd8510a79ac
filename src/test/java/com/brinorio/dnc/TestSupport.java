package com.brinorio.dnc;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brinorio.dnc.models.App;
import com.brinorio.dnc.pdx.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.robolectric.RuntimeEnvironment;

/** Helpers of the tests: a local server that records requests, and waiting on background tasks. */
class TestSupport {
	static final String MAILCHIMP = "/1.3/";

	/**
	 * Answers each path with the body set for it (404 otherwise), after its delay in ms; a GET
	 * leaves the last cut bytes of the body unsent and drops the connection.
	 */
	static class Server {
		final List<String> requests = new CopyOnWriteArrayList<String>();
		final Map<String, byte[]> bodies = new ConcurrentHashMap<String, byte[]>();
		final Map<String, Integer> delays = new ConcurrentHashMap<String, Integer>();
		volatile int status = 200;
		volatile int cut = 0;
		private final HttpServer server;

		Server(int port, boolean https) throws Exception {
			InetSocketAddress address = new InetSocketAddress("127.0.0.1", port);
			if (https) {
				KeyStore keys = KeyStore.getInstance("PKCS12");
				keys.load(new FileInputStream("stubs/mailchimp.p12"), "changeit".toCharArray());
				KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
				kmf.init(keys, "changeit".toCharArray());
				SSLContext ssl = SSLContext.getInstance("TLS");
				ssl.init(kmf.getKeyManagers(), null, null);
				HttpsServer httpsServer = HttpsServer.create(address, 0);
				httpsServer.setHttpsConfigurator(new HttpsConfigurator(ssl));
				server = httpsServer;
			} else {
				server = HttpServer.create(address, 0);
			}
			server.createContext("/", this::answer);
			server.start();
		}

		private void answer(HttpExchange exchange) throws java.io.IOException {
			String path = exchange.getRequestURI().getPath();
			String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
			requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + URLDecoder.decode(body, "UTF-8"));
			try {
				Thread.sleep(delays.getOrDefault(path, 0));
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			byte[] answer = bodies.get(path);
			if (answer == null) {
				exchange.sendResponseHeaders(404, -1);
			} else if (exchange.getRequestMethod().equals("HEAD")) {
				exchange.getResponseHeaders().set("Content-Length", Integer.toString(answer.length));
				exchange.sendResponseHeaders(status, -1);
			} else {
				exchange.sendResponseHeaders(status, answer.length);
				exchange.getResponseBody().write(answer, 0, answer.length - cut);
			}
			exchange.close();
		}

		void stop() {
			server.stop(0);
		}
	}

	/** Runs the main looper until the condition holds, for ten seconds at most. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** Loads the bundled content afresh. */
	static App loadBundledApp() throws Exception {
		unloadApp();
		return App.load(RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.app));
	}

	/** Forgets the loaded content, as a new start of the app does. */
	static void unloadApp() throws Exception {
		Field instance = App.class.getDeclaredField("_instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}
}
