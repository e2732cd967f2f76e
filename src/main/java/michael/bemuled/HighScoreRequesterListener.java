package michael.bemuled;

import java.util.List;

/**
 * Called from a background thread. Only one of the two methods is called per request: complete
 * with the parsed list, or error with the exception that ended the request.
 */
public interface HighScoreRequesterListener {
	void complete(List<HighScore> highScores);

	void error(Throwable t);
}
