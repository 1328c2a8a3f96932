package com.ixtalor.sdws;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.ixtalor.sdws.utils.PreventContinuousClick;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts stubs/server once per test run on a free port and points the app at it (sdws.server).
 * What the server prints is kept in {@link #printed}.
 */
public abstract class ServerSupport {
	static final List<String> printed = new CopyOnWriteArrayList<String>();
	static String server;

	@BeforeClass
	public static void startServer() throws Exception {
		if (server == null) {
			int port;
			try (ServerSocket socket = new ServerSocket(0)) {
				port = socket.getLocalPort();
			}
			final Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
					"stubs/server/StubServer.java", String.valueOf(port)).redirectErrorStream(true).start();
			Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
			final BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
			new Thread(() -> {
				try {
					for (String line; (line = out.readLine()) != null;) {
						printed.add(line);
					}
				} catch (Exception e) {
					// the server ended
				}
			}).start();
			server = "http://127.0.0.1:" + port;
			await(() -> printed.contains("READY " + port));
		}
		System.setProperty("sdws.server", server);
	}

	/** Runs the main looper until the condition holds, for at most 15 s. */
	static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			if (Looper.getMainLooper() != null) {
				shadowOf(Looper.getMainLooper()).idle();
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits for a line that the server prints, starting with the prefix. */
	static String awaitPrinted(String prefix) {
		String[] found = new String[1];
		await(() -> {
			for (String line : printed) {
				if (line.startsWith(prefix)) {
					found[0] = line;
					printed.remove(line);
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	static void awaitToast(String text) {
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static void awaitToast(int resId) {
		awaitToast(RuntimeEnvironment.getApplication().getString(resId));
	}

	static void enter(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** Taps the view, as the user would after a pause longer than the double-tap guard's. */
	static void click(Activity activity, int id) {
		ReflectionHelpers.setStaticField(PreventContinuousClick.class, "lastClickTime", 0L);
		activity.findViewById(id).performClick();
	}

	/** A customer made on the server; its customerID. */
	static String customer(String phone) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(server + "/ajax/DealRequest.do").openConnection();
		conn.setDoOutput(true);
		try (OutputStream out = conn.getOutputStream()) {
			out.write(("cls=Customer&method=completeRegister&password=secret1&customerName=tester&username=" + phone).getBytes("UTF-8"));
		}
		String answer = new String(conn.getInputStream().readAllBytes(), "UTF-8");
		return answer.replaceAll(".*<customerID>(\\d+)</customerID>.*", "$1");
	}
}
