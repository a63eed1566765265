package uteis;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Decimal value with two implied decimals, held as a long count of hundredths: 12,34 is 1234 and
 * 100.00% is 10000. This raw long is what the database stores.
 */
public class Centavos implements Comparable<Centavos> {

	private long centavos;

	public Centavos(long centavos) {
		this.centavos = centavos;
	}

	/**
	 * Reads decimal text as typed in the fields (e.g. "0" + "12,5" gives 1250 with a comma
	 * decimal separator). The locale decimal separator, '.' and ',' are all taken as the decimal
	 * point; more than two decimals are rounded. Empty or invalid text gives 0.
	 */
	public Centavos(String valor) {
		BigDecimal numero = parse(valor);
		// Example: "12,345" gives 1234.5 hundredths, and HALF_UP rounds that to 1235.
		this.centavos = numero == null ? 0L
				: numero.movePointRight(2).setScale(0, RoundingMode.HALF_UP).longValue();
	}

	/**
	 * True for digits with at most one decimal separator (locale, '.' or ','), e.g. "12", "12,5",
	 * "0.75", ",5".
	 */
	public static boolean isValidCentavosLenient(String valor) {
		return parse(valor) != null;
	}

	private static BigDecimal parse(String valor) {
		if (valor == null) {
			return null;
		}
		char sepDecimal = DecimalFormatSymbols.getInstance(Locale.getDefault()).getDecimalSeparator();
		// Grouping separators are not accepted: "1.234,5" becomes "1.234.5", fails the pattern and
		// yields 0.
		String s = valor.trim().replace(sepDecimal, '.').replace(',', '.');
		// The first pattern alone accepts "" and "."; the second requires at least one digit, so
		// both of those are rejected.
		if (!s.matches("[0-9]*\\.?[0-9]*") || !s.matches(".*[0-9].*")) {
			return null;
		}
		// BigDecimal accepts the ".5" and "5." forms the pattern lets through.
		return new BigDecimal(s);
	}

	public Long getCentavos() {
		return centavos;
	}

	public boolean greaterThen0() {
		return centavos > 0;
	}

	public boolean greaterOrEqualTo0() {
		return centavos >= 0;
	}

	public boolean lessOrEqualTo0() {
		return centavos <= 0;
	}

	public boolean greaterThen(Centavos outro) {
		return centavos > outro.centavos;
	}

	/**
	 * Soma outro a este valor (altera este objeto).
	 */
	public void addVoid(Centavos outro) {
		// Changes this object in place, so every holder of the same instance sees the new value.
		centavos += outro.centavos;
	}

	/**
	 * New value = this x fator (the raw hundredths are multiplied, so a factor in hundredths is
	 * brought back with divide(100) or, for percentages, divide(10000)).
	 */
	public Centavos multiply(long fator) {
		// Example: 1250 (12,50) multiplied by 150 (1,50 in hundredths) gives 187500, and
		// divide(100) brings it to 1875 (18,75).
		return new Centavos(centavos * fator);
	}

	/**
	 * New value = this / divisor, rounded half up to whole hundredths.
	 */
	public Centavos divide(long divisor) {
		// Example: 1875 / 2 = 937.5, which rounds to 938. A divisor of 0 throws
		// ArithmeticException.
		return new Centavos(BigDecimal.valueOf(centavos).divide(BigDecimal.valueOf(divisor), 0, RoundingMode.HALF_UP)
				.longValue());
	}

	@Override
	public int compareTo(Centavos outro) {
		return Long.compare(centavos, outro.centavos);
	}

	@Override
	public boolean equals(Object obj) {
		// Compares only the hundredths, which matches compareTo and hashCode.
		return obj instanceof Centavos && ((Centavos) obj).centavos == centavos;
	}

	@Override
	public int hashCode() {
		return Long.hashCode(centavos);
	}

	/**
	 * Text in the current locale with casasDecimais decimals (rounded half up), e.g. 1250 with 1
	 * decimal gives "12,5" in a comma locale. With separadorMilhar false there is no grouping
	 * separator, so the text can be typed back and read by Centavos(String).
	 */
	public String toString(boolean separadorMilhar, int casasDecimais) {
		NumberFormat nf = NumberFormat.getNumberInstance(Locale.getDefault());
		nf.setGroupingUsed(separadorMilhar);
		nf.setMinimumFractionDigits(casasDecimais);
		nf.setMaximumFractionDigits(casasDecimais);
		nf.setRoundingMode(RoundingMode.HALF_UP);
		// valueOf(centavos, 2) reads the long with scale 2, e.g. 1250 becomes 12.50.
		return nf.format(BigDecimal.valueOf(centavos, 2));
	}

	/**
	 * Text shown in tables: two decimals with grouping, e.g. "1.234,50" in a comma locale.
	 */
	@Override
	public String toString() {
		return toString(true, 2);
	}
}
