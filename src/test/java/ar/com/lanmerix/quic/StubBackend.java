package ar.com.lanmerix.quic;

import android.support.v4.content.FileProvider;

import com.google.gson.JsonParser;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLooper;

import ar.com.lanmerix.quic.services.SendingQueue;
import ar.com.lanmerix.quic.support.GeoLocationHelper;

import java.io.File;
import java.lang.reflect.Field;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Starts the backend stand-in (stubs/server/server.py) with its seed data before each test and
 * stops it after, so every test begins from the seed. The app reaches it through quic.api.url.
 */
public class StubBackend extends ExternalResource {

	public static final String PASSWORD = "quic123";
	public static final int PORT = Integer.getInteger("stub.port", 8089);

	static {
		// Retrofit answers on the main thread only where it sees Android's VM, as on a device.
		System.setProperty("java.vm.name", "Dalvik");
	}

	private Process process;
	private File journal;

	@Override
	protected void before() throws Exception {
		// A queue run whose answer a previous test never delivered would keep this process's queue busy.
		Field queue = SendingQueue.class.getDeclaredField("instance");
		queue.setAccessible(true);
		queue.set(null, null);
		// The photo provider keeps the previous test's cache folder; each test's app has its own.
		Field paths = FileProvider.class.getDeclaredField("sCache");
		paths.setAccessible(true);
		((Map<?, ?>) paths.get(null)).clear();
		// Location fixes would go to the previous test's location manager.
		GeoLocationHelper.sGeoLocation = null;
		start();
	}

	private void start() throws Exception {
		File base = new File(System.getProperty("basedir", "."));
		journal = File.createTempFile("journal", ".jsonl");
		process = new ProcessBuilder("python3", new File(base, "stubs/server/server.py").getPath(),
				"--port", String.valueOf(PORT), "--journal", journal.getPath())
				.redirectErrorStream(true).redirectOutput(new File(System.getProperty("buildDir", "target"), "stub-server.log")).start();
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			try (Socket ignored = new Socket("127.0.0.1", PORT)) {
				return;
			} catch (Exception e) {
				if (System.currentTimeMillis() > end || !process.isAlive()) {
					throw new IllegalStateException("The backend stand-in did not start", e);
				}
				Thread.sleep(50);
			}
		}
	}

	@Override
	protected void after() {
		stop();
	}

	/** Stops the stand-in, as when the backend can't be reached. */
	public void stop() {
		if (process != null) {
			process.destroy();
			try {
				process.waitFor();
			} catch (InterruptedException ignored) {
			}
			process = null;
		}
	}

	/** Starts it again from the seed (what it was sent before is gone). */
	public void restart() throws Exception {
		stop();
		start();
	}

	/** The requests the stand-in took, one JSON object a line. */
	public List<String> journal() throws Exception {
		return new ArrayList<>(Files.readAllLines(journal.toPath()));
	}

	/** Signs in to the stand-in as another device of the user does, and returns the token. */
	public static String login(String email) throws Exception {
		return new JsonParser().parse(call("POST", "/auth/login", null, "email", email, "password", PASSWORD))
				.getAsJsonObject().getAsJsonObject("result").get("token").getAsString();
	}

	/** Calls the stand-in as another device would, with a form of name, value pairs. */
	public static String call(String method, String path, String token, String... form) throws Exception {
		FormBody.Builder body = new FormBody.Builder();
		for (int i = 0; i < form.length; i += 2) {
			body.add(form[i], form[i + 1]);
		}
		return call(method, path, token, body.build());
	}

	/** Calls the stand-in as another device would; fails unless it answers 2xx. */
	public static String call(String method, String path, String token, RequestBody body) throws Exception {
		Request.Builder request = new Request.Builder().url("http://127.0.0.1:" + PORT + path).method(method, body);
		if (token != null) {
			request.header("Authorization", "Bearer " + token);
		}
		try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
			String text = response.body().string();
			if (!response.isSuccessful()) {
				throw new AssertionError(path + ": " + response.code() + " " + text);
			}
			return text;
		}
	}

	/** Runs the main looper until the condition holds; the app's HTTP calls answer on it. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("Timed out waiting");
			}
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		ShadowLooper.idleMainLooper();
	}
}
