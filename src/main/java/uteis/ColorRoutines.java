package uteis;

import java.awt.Color;

/**
 * Older name of ColorUtil.getAdjustedColor, kept for the callers that use it.
 */
public class ColorRoutines {

	/**
	 * See ColorUtil.getAdjustedColor.
	 */
	public static Color getAdjustedColor(Color cor, int deltaSaturacao, int deltaBrilho) {
		// Delegates, so both names always return the same colour.
		return ColorUtil.getAdjustedColor(cor, deltaSaturacao, deltaBrilho);
	}
}
