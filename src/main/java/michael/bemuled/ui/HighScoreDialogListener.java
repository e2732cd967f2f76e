/*
 * Receives the game-over dialog's outcome: a new game or fetched scores.
 */
package michael.bemuled.ui;

import java.util.List;

import michael.bemuled.HighScore;

public interface HighScoreDialogListener {

	public void newGame();
	public void highScoresRetrieved(List<HighScore> highScores);
	
}
