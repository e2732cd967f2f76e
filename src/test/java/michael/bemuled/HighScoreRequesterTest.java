/*
 * Calls the requester's static methods against a test service, collecting each callback in
 * CompletableFutures so the test can wait for it. The first test parses a list and records both
 * request bodies. The second stops the service and expects only error callbacks.
 */
package michael.bemuled;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Order matters because test 2 stops the shared service that test 1 needs.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class HighScoreRequesterTest {
	private static TestService service;

	@BeforeAll
	static void startService() throws IOException {
		// The blank line gives no entry, so two scores come back, the second with empty name and
		// shoutout.
		service = new TestService("Al\tgo team\t120\t1700000000\n\n\t\t7\t0\n");
	}

	@Test
	@Order(1)
	void getAndSendHandTheAnsweredListToTheListener() throws Exception {
		Answer got = new Answer();
		HighScoreRequester.getHighScores(got);
		List<HighScore> list = got.list.get(30, TimeUnit.SECONDS);
		// The list is fetched with a GET that has an empty body.
		assertEquals("GET ", service.requests.poll(30, TimeUnit.SECONDS));
		assertEquals(2, list.size());
		assertEquals("Al|go team|120", list.get(0).getName() + "|" + list.get(0).getShoutout() + "|" + list.get(0).getScore());
		assertEquals("||7", list.get(1).getName() + "|" + list.get(1).getShoutout() + "|" + list.get(1).getScore());
		Field date = HighScore.class.getDeclaredField("date");
		date.setAccessible(true);
		// The date field holds seconds, stored as a Date of that many seconds times 1000
		// milliseconds.
		assertEquals(new Date(1700000000000L), date.get(list.get(0)));

		Answer sent = new Answer();
		HighScoreRequester.sendHighScore(tess(), sent);
		assertEquals(2, sent.list.get(30, TimeUnit.SECONDS).size());
		// The name and shoutout are form-encoded, with & as %26, = as %3D and space as +.
		assertEquals("POST name=Tess+%26+co&shoutout=hi%3Dyou&score=MTAw", service.requests.poll(30, TimeUnit.SECONDS));
	}

	@Test
	@Order(2)
	void failuresGoToTheErrorCallback() throws Exception {
		service.server.stop(0);
		Answer got = new Answer();
		HighScoreRequester.getHighScores(got);
		assertInstanceOf(IOException.class, got.error.get(30, TimeUnit.SECONDS));
		Answer sent = new Answer();
		HighScoreRequester.sendHighScore(tess(), sent);
		assertTrue(sent.error.get(30, TimeUnit.SECONDS) != null);
		// A failure must call only error, never complete.
		assertTrue(!got.list.isDone() && !sent.list.isDone());
	}

	private static HighScore tess() {
		HighScore highScore = new HighScore();
		highScore.setName("Tess & co");
		highScore.setShoutout("hi=you");
		highScore.setScore(100);
		return highScore;
	}

	/**
	 * Turns the listener callbacks into futures that the test thread can wait on with a timeout.
	 */
	private static class Answer implements HighScoreRequesterListener {
		final CompletableFuture<List<HighScore>> list = new CompletableFuture<List<HighScore>>();
		final CompletableFuture<Throwable> error = new CompletableFuture<Throwable>();

		@Override
		public void complete(List<HighScore> highScores) {
			list.complete(highScores);
		}

		@Override
		public void error(Throwable t) {
			error.complete(t);
		}
	}
}
