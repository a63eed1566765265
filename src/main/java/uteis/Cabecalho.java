package uteis;

/**
 * Header placed on printed HTML pages.
 */
public class Cabecalho {

	/**
	 * Inserts the title, in bold and followed by a rule, at the top of the body of html (right
	 * after the body tag, or else after the html tag, or else at the very start).
	 */
	public static String addCabecalhoTo(String html, String titulo) {
		String cabecalho = "<div><b>" + titulo + "</b></div><hr>";
		// The tag search runs on a lowercase copy so that "<BODY" and "<Html" also match.
		String minusculo = html.toLowerCase();
		int inicio = minusculo.indexOf("<body");
		if (inicio < 0) {
			inicio = minusculo.indexOf("<html");
		}
		if (inicio < 0) {
			return cabecalho + html;
		}
		// The closing '>' is found in the original text; the header goes right after it, e.g.
		// "<body class=x>" + header + rest.
		int fimTag = html.indexOf('>', inicio);
		if (fimTag < 0) {
			return cabecalho + html;
		}
		return html.substring(0, fimTag + 1) + cabecalho + html.substring(fimTag + 1);
	}
}
