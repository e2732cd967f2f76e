package michael.bemuled;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.codec.binary.Base64;

/**
 * Translates {@link HighScore} objects to and from text.
 */
public class HighScoreMarshaller {
	/**
	 * Turns text into a collection of {@link HighScore} objects.
	 * @param reader
	 *            the text
	 * @return the {@link HighScore} objects
	 * @throws IOException
	 *             if there's a problem reading the text
	 */
	public static List<HighScore> unmarshal(Reader reader) throws IOException {
		List<HighScore> highScores = new ArrayList<HighScore>();
		BufferedReader bufReader = new BufferedReader(reader);

		String line;

		while ((line = bufReader.readLine()) != null) {
			if (line.isEmpty()) {
				continue;
			}

			//extract the data from a line
			HighScore highScore = new HighScore();
			// Each non-empty line holds tab-separated name, shoutout, score and date. The date
			// field is in whole seconds. A missing or non-numeric field throws a runtime exception,
			// which is not an IOException.
			String split[] = line.split("\\t");
			highScore.setName(split[0]);
			highScore.setShoutout(split[1]);
			highScore.setScore(Integer.parseInt(split[2]));
			highScore.setDate(new Date(Long.parseLong(split[3]) * 1000));
			highScores.add(highScore);
		}

		return highScores;
	}

	/**
	 * Takes a {@link HighScore} and turns it into something that can be posted
	 * to a web server. Note: The Bemuled version of base64 encoding has been
	 * slightly modified.
	 * @param highScore
	 *            the {@link HighScore}
	 * @return the text
	 */
	public static String marshal(HighScore highScore) {
		String s = "";
		try {
			String name = highScore.getName();
			String shoutout = highScore.getShoutout();
			// The score is sent as the Base64 of its decimal digits. Example: 100 is sent as the
			// Base64 of "100", which is "MTAw".
			String score = Base64.encodeBase64String(String.valueOf(highScore.getScore()).getBytes());
			score = score.replace("b", "e").replace("m", "u").replace("l", "d");
			// Builds a form-urlencoded body: name=...&shoutout=...&score=....
			s += "name=" + URLEncoder.encode(name, "UTF-8");
			s += "&shoutout=" + URLEncoder.encode(shoutout, "UTF-8");
			s += "&score=" + URLEncoder.encode(score, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			//shouldn't happen
		}
		return s;
	}
}
