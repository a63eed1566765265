package uteis;

import f.DAO;
import f.DaoVariaveis;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.jar.JarInputStream;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;

import bulls.DaoBull;

import dadosRebanho.Touro;

import logs.Log;

/**
 * Static helpers shared by the whole program: dates, text padding and wrapping, class-path
 * resources, a few Swing conveniences and two small queries. No method throws a checked
 * exception; failures are logged and give null (or -1 for counts).
 */
public final class Uteis {

	/** Menor data aceita nos cadastros: 01/01/1910 00:00. */
	public static final Date dt1910 = new GregorianCalendar(1910, Calendar.JANUARY, 1).getTime();

	/**
	 * Counted inside maxLen, so a cut text with its ellipsis stays within maxLen visible
	 * characters.
	 */
	private static final String RETICENCIAS = "...";

	private Uteis() {
	}

	/*
	 * Datas
	 */

	/**
	 * Zera hora, minuto, segundo e milissegundo do calendario recebido (altera o proprio objeto).
	 */
	public static void trunc(Calendar cal) {
		// HOUR_OF_DAY rather than HOUR: setting HOUR to 0 keeps the AM/PM field, so an afternoon
		// time would end at 12:00.
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
	}

	/**
	 * Data de hoje as 00:00:00.000.
	 */
	public static Date getHoje() {
		Calendar cal = Calendar.getInstance();
		trunc(cal);
		return cal.getTime();
	}

	/**
	 * Months from d1 to d2, counted like the database MONTHS_BETWEEN(d2, d1): whole months when
	 * both dates fall on the same day of the month (or both on the last day of their months),
	 * otherwise the day difference adds a fraction of 31 days. Times of day are ignored.
	 */
	public static double monthsBetween(Date d1, Date d2) {
		Calendar c1 = Calendar.getInstance();
		c1.setTime(d1);
		Calendar c2 = Calendar.getInstance();
		c2.setTime(d2);
		// Example: 10 Jan to 25 Feb gives 1 month plus 15/31, about 1.48. 15 Jan to 15 Mar gives
		// exactly 2.0.
		int meses = (c2.get(Calendar.YEAR) - c1.get(Calendar.YEAR)) * 12
				+ (c2.get(Calendar.MONTH) - c1.get(Calendar.MONTH));
		int dia1 = c1.get(Calendar.DAY_OF_MONTH);
		int dia2 = c2.get(Calendar.DAY_OF_MONTH);
		boolean ultimoDia1 = dia1 == c1.getActualMaximum(Calendar.DAY_OF_MONTH);
		boolean ultimoDia2 = dia2 == c2.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Example: 31 Jan to 28 Feb in a non-leap year are both last days, so the result is
		// exactly 1.0.
		if (dia1 == dia2 || (ultimoDia1 && ultimoDia2)) {
			return meses;
		}
		// The fraction can be negative. Example: 20 Jan to 5 Mar gives 2 plus -15/31, about 1.52.
		// A d2 before d1 gives a negative total.
		return meses + (dia2 - dia1) / 31.0;
	}

	/**
	 * Data no formato escolhido pelo usuario (variavel FormatoData), com ano de 4 digitos; sem
	 * formato escolhido usa o formato MEDIUM do idioma atual.
	 */
	public static String formatToMediumDate(Date date) {
		return DaoVariaveis.selectFormatoDataTratado(true).format(date);
	}

	/**
	 * Data e hora longas do idioma atual. Used for the log header, so it does not read the
	 * database: Log is called when the database itself fails.
	 */
	public static String formatToLongDateAndLongTime(Date date) {
		return DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG).format(date);
	}

	/*
	 * Banco de dados
	 */

	/**
	 * Mnemonic ('A' association, 'C' custom) of the type of bull bullId, as Touro reads it from
	 * belberix.bull_type (a null column counts as custom). Null when the bull does not exist.
	 */
	public static Character determineBullType(int bullId) {
		Touro touro = DaoBull.selectBull(bullId);
		return touro != null && touro.getBullTypeEnum() != null ? touro.getBullTypeEnum().getMnemonic() : null;
	}

	/**
	 * Runs a "SELECT count(*) ..." query and gives the count, or -1 when it fails.
	 */
	public static Integer countObject(String sqlCount) {
		ResultSet rs = null;
		try {
			rs = DAO.executeQuery(sqlCount, null);
			// A missing result set or an empty one also gives -1, so any negative value means the
			// count is unknown.
			if (rs == null || !rs.next()) {
				return -1;
			}
			return rs.getInt(1);
		} catch (Exception e) {
			Log.newLog(e, sqlCount);
			return -1;
		} finally {
			// Runs on every path, including the early returns above, so the result set never
			// outlives the call.
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
					Log.newLog(e, sqlCount);
				}
			}
		}
	}

	/*
	 * Recursos do class-path
	 */

	/**
	 * URL of a class-path resource, path given from the class-path root (e.g.
	 * "imagens/x.png"); null when absent.
	 */
	public static URL getResourceURL(String path) {
		// ClassLoader paths have no leading slash; "/imagens/x.png" is not found here, unlike with
		// Class.getResource.
		return Uteis.class.getClassLoader().getResource(path);
	}

	/**
	 * Whole text (UTF-8) of a class-path resource, e.g. "vacas/breedList.csv"; null when absent
	 * or unreadable.
	 */
	public static String getConteudoTextoFromURLInsideJar(String path) {
		// Same path rule as getResourceURL: no leading slash.
		InputStream in = Uteis.class.getClassLoader().getResourceAsStream(path);
		if (in == null) {
			Log.newLog("Resource not found: " + path);
			return null;
		}
		try {
			return IOUtils.toString(in, StandardCharsets.UTF_8);
		} catch (IOException e) {
			Log.newLog(e, path);
			return null;
		} finally {
			// Closed on success and on failure alike. A close failure is only logged, so the text
			// already read is still returned.
			try {
				in.close();
			} catch (IOException e) {
				Log.newLog(e, path);
			}
		}
	}

	/**
	 * Copies the jar entry the stream is positioned on into a file named entryName inside a new
	 * temporary folder (both removed when the program exits) and returns it. The stream is left
	 * open at the end of the entry. Null when the copy fails.
	 */
	public static File getFileFromURLInsideJAR(JarInputStream jarIn, String entryName) {
		try {
			// A fresh folder per call keeps two entries with the same name from overwriting each
			// other.
			File dir = Files.createTempDirectory("jar_entry").toFile();
			dir.deleteOnExit();
			// entryName must be a bare file name. Folders inside it are not created, so the stream
			// fails to open and null is returned.
			File file = new File(dir, entryName);
			// Registered after the folder because deleteOnExit deletes in reverse order. The file
			// goes first, and the then-empty folder can be removed.
			file.deleteOnExit();
			OutputStream out = new FileOutputStream(file);
			try {
				// JarInputStream reports end of stream at the end of the current entry, so only
				// this entry is copied.
				IOUtils.copy(jarIn, out);
			} finally {
				out.close();
			}
			return file;
		} catch (IOException e) {
			Log.newLog(e, entryName);
			return null;
		}
	}

	/*
	 * Textos
	 */

	/**
	 * Completa s a esquerda com padChar ate len caracteres, e.g. leftPad("42", '0', 5) = "00042".
	 * Textos ja com len ou mais caracteres voltam inalterados.
	 */
	public static String leftPad(String s, char padChar, int len) {
		// A null s gives null.
		return StringUtils.leftPad(s, len, padChar);
	}

	/**
	 * Completa s a direita com padChar ate len caracteres, e.g. rightPad("5", '0', 2) = "50".
	 */
	public static String rightPad(String s, char padChar, int len) {
		return StringUtils.rightPad(s, len, padChar);
	}

	/**
	 * Completa s a direita com espacos ate len caracteres.
	 */
	public static String rightPad(String s, int len) {
		return rightPad(s, ' ', len);
	}

	/**
	 * True when s is not empty and holds only the digits 0-9.
	 */
	public static boolean ehNumero(String s) {
		// Only ASCII digits pass. "-1", "1.5" and digits from other scripts are rejected, unlike
		// Character.isDigit.
		if (s == null || s.length() == 0) {
			return false;
		}
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c < '0' || c > '9') {
				return false;
			}
		}
		return true;
	}

	/**
	 * True when every character of s is one of allowedChars (an empty s passes).
	 */
	public static boolean soPossui(String s, String allowedChars) {
		// A null s or a null allowedChars gives false.
		return StringUtils.containsOnly(s, allowedChars);
	}

	/**
	 * Breaks text into lines of at most maxLineLen visible characters, at spaces, with "&lt;br&gt;".
	 * HTML text keeps its tags (they take no room; &lt;br&gt;, &lt;p&gt; and &lt;div&gt; start a
	 * new line). Plain text that fits on one line and has no line break comes back unchanged;
	 * otherwise it is escaped and turned into HTML, its "\n" becoming "&lt;br&gt;". Words longer
	 * than a line are not cut.
	 */
	public static String wrap(String text, int maxLineLen) {
		if (text == null) {
			return null;
		}
		if (isHtml(text)) {
			return quebraLinhas(text, maxLineLen);
		}
		// Short plain text comes back unescaped and without <html>, so callers cannot assume the
		// result is HTML.
		if (text.length() <= maxLineLen && text.indexOf('\n') < 0) {
			return text;
		}
		// Escaped before wrapping so that a '<' in plain text is not taken as a tag by
		// quebraLinhas.
		return "<html>" + quebraLinhas(paraHtml(text), maxLineLen) + "</html>";
	}

	/**
	 * Same as wrap, but always HTML with the lines centred in a div.
	 */
	public static String wrapWithDiv(String text, int maxLineLen) {
		if (text == null) {
			return null;
		}
		// The input's own html tags are removed so they are not nested inside the new wrapper.
		String corpo = isHtml(text) ? semTagHtml(text) : paraHtml(text);
		return "<html><div align=center>" + quebraLinhas(corpo, maxLineLen) + "</div></html>";
	}

	/**
	 * Keeps text on one line: when it has more than maxLen visible characters it is cut and ends
	 * in "...", e.g. truncLongText("Mimosa da Serra", 10) = "Mimosa ...". HTML tags are kept and
	 * not counted.
	 */
	public static String truncLongText(String s, int maxLen) {
		if (s == null) {
			return null;
		}
		if (!isHtml(s)) {
			if (s.length() <= maxLen) {
				return s;
			}
			// With maxLen under 3 the result is just "...", which is three characters long.
			return s.substring(0, Math.max(0, maxLen - RETICENCIAS.length())) + RETICENCIAS;
		}
		if (contaVisiveis(s) <= maxLen) {
			return s;
		}
		int limite = Math.max(0, maxLen - RETICENCIAS.length());
		StringBuilder sb = new StringBuilder();
		int visiveis = 0;
		boolean cortou = false;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// An unclosed '<' gives -1 and is then handled as an ordinary visible character.
			int fim = fimDeTagOuEntidade(s, i);
			if (c == '<' && fim > i) {
				// tags continue after the cut so that the closing ones are kept
				sb.append(s, i, fim + 1);
				i = fim;
				continue;
			}
			if (visiveis < limite) {
				// An entity such as "&amp;" is copied whole and counts as one character, so it is
				// never split.
				sb.append(s, i, Math.max(i, fim) + 1);
				i = Math.max(i, fim);
				visiveis++;
			} else if (!cortou) {
				sb.append(RETICENCIAS);
				cortou = true;
			}
		}
		return sb.toString();
	}

	private static boolean isHtml(String s) {
		// Leading blanks and letter case are ignored.
		return s.trim().toLowerCase().startsWith("<html>");
	}

	private static String semTagHtml(String s) {
		// Removes every <html> and </html>, in any letter case.
		return s.replaceAll("(?i)</?html>", "");
	}

	private static String paraHtml(String s) {
		// '&' is escaped first; doing it later would turn the "&lt;" just produced into
		// "&amp;lt;". "\r\n" is folded before "\n" so a Windows break gives a single <br>.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\r\n", "\n")
				.replace("\n", "<br>");
	}

	/**
	 * For a '&lt;' or '&amp;' at i, the index of the '&gt;' or ';' that ends the tag or entity;
	 * otherwise i (or -1 for an unclosed tag).
	 */
	private static int fimDeTagOuEntidade(String s, int i) {
		char c = s.charAt(i);
		if (c == '<') {
			return s.indexOf('>', i);
		}
		if (c == '&') {
			int fim = s.indexOf(';', i);
			// Only ';' within 8 characters and not directly after '&' ends an entity. "&nbsp;"
			// ends 5 past the '&'. "&;" and a far ';' leave the '&' as a plain character.
			if (fim > i + 1 && fim - i <= 8) {
				return fim;
			}
		}
		return i;
	}

	private static int contaVisiveis(String s) {
		int visiveis = 0;
		for (int i = 0; i < s.length(); i++) {
			int fim = fimDeTagOuEntidade(s, i);
			// Tags count zero, and each entity counts one. An unclosed '<' counts as a visible
			// character.
			if (s.charAt(i) != '<' || fim < 0) {
				visiveis++;
			}
			i = Math.max(i, fim);
		}
		return visiveis;
	}

	private static boolean isTagQuebra(String tag) {
		String t = tag.toLowerCase();
		// These tags start a new line, so the line length and last-space position are reset.
		return t.startsWith("<br") || t.startsWith("<p") || t.startsWith("</p") || t.startsWith("<div")
				|| t.startsWith("</div");
	}

	/**
	 * Greedy word wrap over HTML text: a space is replaced by &lt;br&gt; when the next word would
	 * pass maxLen visible characters.
	 */
	private static String quebraLinhas(String html, int maxLen) {
		StringBuilder sb = new StringBuilder();
		int tamLinha = 0;
		int posEspaco = -1; // posicao em sb do ultimo espaco da linha atual
		int tamAteEspaco = 0; // caracteres da linha ate esse espaco, inclusive
		for (int i = 0; i < html.length(); i++) {
			char c = html.charAt(i);
			int fim = fimDeTagOuEntidade(html, i);
			if (c == '<' && fim > i) {
				String tag = html.substring(i, fim + 1);
				sb.append(tag);
				if (isTagQuebra(tag)) {
					tamLinha = 0;
					posEspaco = -1;
				}
				i = fim;
				continue;
			}
			// Newlines and tabs in the input are treated like spaces: each becomes one space or a
			// <br>.
			if (c == ' ' || c == '\n' || c == '\r' || c == '\t') {
				// A full line breaks at this space instead of storing it.
				if (tamLinha >= maxLen) {
					sb.append("<br>");
					tamLinha = 0;
					posEspaco = -1;
				} else {
					sb.append(' ');
					tamLinha++;
					posEspaco = sb.length() - 1;
					tamAteEspaco = tamLinha;
				}
				continue;
			}
			sb.append(html, i, Math.max(i, fim) + 1);
			i = Math.max(i, fim);
			tamLinha++;
			// Example with maxLen 10: "vaca leiteira boa" becomes "vaca<br>leiteira<br>boa". A
			// word with no earlier space on its line is never cut.
			if (tamLinha > maxLen && posEspaco >= 0) {
				sb.replace(posEspaco, posEspaco + 1, "<br>");
				tamLinha -= tamAteEspaco;
				posEspaco = -1;
			}
		}
		return sb.toString();
	}

	/*
	 * Swing
	 */

	/**
	 * Installs a TableRowSorter on the table and, for a valid col, sorts on it (col &lt; 0 leaves
	 * the rows unsorted).
	 */
	public static void sortTable(JTable table, int col, boolean ascending) {
		// A new sorter on every call replaces any earlier sorter and its sort keys.
		TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(table.getModel());
		table.setRowSorter(sorter);
		// col is a model column index. Out of range leaves the rows in model order.
		if (col >= 0 && col < table.getModel().getColumnCount()) {
			sorter.setSortKeys(Collections.singletonList(
					new RowSorter.SortKey(col, ascending ? SortOrder.ASCENDING : SortOrder.DESCENDING)));
		}
	}

	/**
	 * Size that the scroll pane needs to show the whole table (header, border and any scroll bar
	 * included), limited to maxWidth x maxHeight.
	 */
	public static Dimension getPreferredScrollSize(JTable table, int maxWidth, int maxHeight, JScrollPane scroll) {
		Dimension dTabela = table.getPreferredSize();
		JTableHeader header = table.getTableHeader();
		Insets insets = scroll.getInsets();
		int largura = dTabela.width + insets.left + insets.right;
		int altura = dTabela.height + (header != null ? header.getPreferredSize().height : 0) + insets.top
				+ insets.bottom;
		// Height is checked first: a vertical bar widens the pane, and that width can then call
		// for a horizontal bar below.
		if (altura > maxHeight) {
			largura += scroll.getVerticalScrollBar().getPreferredSize().width;
		}
		if (largura > maxWidth) {
			altura += scroll.getHorizontalScrollBar().getPreferredSize().height;
		}
		return new Dimension(Math.min(largura, maxWidth), Math.min(altura, maxHeight));
	}

	/**
	 * True when the mouse pointer is over the visible part of the component.
	 */
	public static boolean isMouseOver(Component comp) {
		// A component that is not showing has no screen position to compare against.
		if (comp == null || !comp.isShowing()) {
			return false;
		}
		PointerInfo pointer = MouseInfo.getPointerInfo();
		// Checked because the pointer position can be unavailable.
		if (pointer == null) {
			return false;
		}
		Point p = pointer.getLocation();
		SwingUtilities.convertPointFromScreen(p, comp);
		if (comp instanceof JComponent) {
			// The visible rectangle excludes parts scrolled out of a viewport.
			return ((JComponent) comp).getVisibleRect().contains(p);
		}
		return comp.contains(p);
	}

	/**
	 * Sets opaque on every panel, check box and radio button inside container, at any depth (the
	 * container itself is left as it is), so that what the container paints shows through.
	 */
	public static void setOpaqueChildComponents(Container container, boolean opaque) {
		for (Component comp : container.getComponents()) {
			// Only these three types change. Recursion still enters every container, so panels
			// nested inside other components are reached.
			if (comp instanceof JPanel || comp instanceof JCheckBox || comp instanceof JRadioButton) {
				((JComponent) comp).setOpaque(opaque);
			}
			if (comp instanceof Container) {
				setOpaqueChildComponents((Container) comp, opaque);
			}
		}
	}

	/**
	 * Poe ou tira o negrito da fonte do componente.
	 */
	public static void bold(JComponent comp, boolean bold) {
		Font font = comp.getFont();
		// Only the bold bit changes; italic is kept.
		comp.setFont(font.deriveFont(bold ? font.getStyle() | Font.BOLD : font.getStyle() & ~Font.BOLD));
	}

	/*
	 * Outros
	 */

	/**
	 * Thread.sleep that swallows InterruptedException (the interrupt is not passed on, so a loop
	 * that sleeps keeps its pace).
	 */
	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// ignorado
		}
	}
}
