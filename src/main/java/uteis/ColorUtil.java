package uteis;

import java.awt.Color;

/**
 * Colour variations used by the theme and the buttons.
 */
public class ColorUtil {

	/**
	 * Same hue with saturation and brightness moved by the given percentage points (HSB, each
	 * kept between 0 and 100), e.g. (c, 0, -5) is c 5 points darker. Alpha is not kept.
	 */
	public static Color getAdjustedColor(Color cor, int deltaSaturacao, int deltaBrilho) {
		// RGBtoHSB gives components from 0 to 1, which is why the deltas are divided by 100.
		float[] hsb = Color.RGBtoHSB(cor.getRed(), cor.getGreen(), cor.getBlue(), null);
		float saturacao = limita(hsb[1] + deltaSaturacao / 100f);
		float brilho = limita(hsb[2] + deltaBrilho / 100f);
		// The hue is kept. getHSBColor returns an opaque colour, so any alpha is lost.
		return Color.getHSBColor(hsb[0], saturacao, brilho);
	}

	/**
	 * Moves each RGB component towards white by fator (0.95 is almost white) or, for a negative
	 * fator, towards black (-0.4 is 40% darker). Alpha is kept.
	 */
	public static Color brighter(Color cor, float fator) {
		return new Color(clareia(cor.getRed(), fator), clareia(cor.getGreen(), fator),
				clareia(cor.getBlue(), fator), cor.getAlpha());
	}

	private static int clareia(int componente, float fator) {
		// Example: a component of 100 with fator 0.5 gives 100 + 155 × 0.5 = 177.5, which rounds
		// to 178; fator -0.4 gives 100 × 0.6 = 60.
		float valor = fator >= 0 ? componente + (255 - componente) * fator : componente * (1 + fator);
		// The clamp keeps factors outside -1..1 within the valid 0..255 range.
		return Math.max(0, Math.min(255, Math.round(valor)));
	}

	private static float limita(float valor) {
		return Math.max(0f, Math.min(1f, valor));
	}
}
