package uteis;

import org.apache.commons.text.similarity.JaroWinklerSimilarity;

/**
 * Jaro-Winkler comparison of two texts, handed on to commons-text. apply gives the similarity:
 * 1.0 for equal texts, 0.0 for texts with nothing in common (higher is closer).
 */
public class JaroWinklerDistance {

	private final JaroWinklerSimilarity similarity = new JaroWinklerSimilarity();

	public Double apply(CharSequence left, CharSequence right) {
		// Null arguments make commons-text throw IllegalArgumentException instead of giving a
		// score.
		return similarity.apply(left, right);
	}
}
