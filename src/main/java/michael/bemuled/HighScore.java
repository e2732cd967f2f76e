package michael.bemuled;

import java.util.Date;

/**
 * One entry of the all-time high score list.
 */
public class HighScore {
	private String name;
	private String shoutout;
	private int score;
	private Date date;

	/**
	 * @return the player's name, empty when none was given
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the player's name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the player's shoutout, empty when none was given
	 */
	public String getShoutout() {
		return shoutout;
	}

	/**
	 * @param shoutout
	 *            the player's shoutout
	 */
	public void setShoutout(String shoutout) {
		this.shoutout = shoutout;
	}

	/**
	 * @return the score
	 */
	public int getScore() {
		return score;
	}

	/**
	 * @param score
	 *            the score
	 */
	public void setScore(int score) {
		this.score = score;
	}

	/**
	 * @param date
	 *            when the score was made
	 */
	public void setDate(Date date) {
		this.date = date;
	}
}
