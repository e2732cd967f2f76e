package michael.bemuled;

import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.List;

public class HighScoreRequester {
	private static final String REQUEST_URL = System.getProperty("bemuled.highscores.url", "http://www.author.example/bemuled.php");

	/**
	 * Asynchronously calls the web service and returns the high scores.
	 * @param listener
	 *            the listener
	 */
	public static void getHighScores(final HighScoreRequesterListener listener) {
		// Work runs on a new thread, so listener callbacks arrive off the Swing event thread. Any
		// failure, also a malformed reply, goes to error().
		Thread t = new Thread() {
			@Override
			public void run() {
				try {
					URL url = null;
					try {
						url = new URL(REQUEST_URL);
					} catch (MalformedURLException e) {
						//never happen
					}
					HttpURLConnection connection = (HttpURLConnection) url.openConnection();

					List<HighScore> highScores;
					try (InputStreamReader reader = new InputStreamReader(connection.getInputStream())) {
						highScores = HighScoreMarshaller.unmarshal(reader);
					}
					listener.complete(highScores);
				} catch (Exception e) {
					listener.error(e);
				}
			}
		};
		t.start();
	}

	/**
	 * Asynchronously posts a high score to the web server and returns the
	 * high scores.
	 * @param highScore
	 *            the high score to post
	 * @param listener
	 *            the listener
	 */
	public static void sendHighScore(final HighScore highScore, final HighScoreRequesterListener listener) {
		Thread t = new Thread() {
			@Override
			public void run() {
				try {
					URL url = null;
					try {
						url = new URL(REQUEST_URL);
					} catch (MalformedURLException e) {
						//never happen
					}
					HttpURLConnection connection = (HttpURLConnection) url.openConnection();
					try {
						// The method and setDoOutput must be set before getOutputStream; otherwise
						// the connection cannot send the body as a POST.
						connection.setRequestMethod("POST");
					} catch (ProtocolException e) {
						//shouldn't happen
					}
					connection.setDoOutput(true);

					// The body is written and closed before getInputStream, which then reads the
					// server's reply, parsed as the updated score list.
					try (OutputStreamWriter out = new OutputStreamWriter(connection.getOutputStream())) {
						out.write(HighScoreMarshaller.marshal(highScore));
						out.flush();
					}

					List<HighScore> highScores;
					try (InputStreamReader reader = new InputStreamReader(connection.getInputStream())) {
						highScores = HighScoreMarshaller.unmarshal(reader);
					}
					listener.complete(highScores);
				} catch (Exception e) {
					listener.error(e);
				}
			}
		};
		t.start();
	}
}
