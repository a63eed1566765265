/*
 * Normalizes text by upper-casing it and mapping accented capitals to plain letters, and passes
 * digit runs to a zero-padding helper. It also sorts vectors or arrays of any element type by the
 * default-locale collation of their string form. A sort builds one CollationKey per element, then
 * runs a randomized quicksort that moves elements and keys together through paired swap calls, so
 * keys[i] always belongs to element i. The Vector and array versions mirror each other step for
 * step.
 */
package uteis;

import java.text.CollationKey;
import java.text.Collator;
import java.util.Locale;
import java.util.Random;
import java.util.Vector;

public class Formater {
	/**
	 * The two strings are parallel: a character found in UPPERCASE_UNICODE is replaced by the one
	 * at the same position here, so both must keep the same length.
	 */
	private static final String UPPERCASE_ASCII = "AEIOUAEIOUYAEIOUYAONAEIOUYACOU";
	private static final String UPPERCASE_UNICODE = "ÀÈÌÒÙÁÉÍÓÚÝÂÊÎÔÛŶÃÕÑÄËÏÖÜŸÅÇŐŰ";
	private static final Random RND = new Random();

	/**
	 * Upper-casing first means only capital forms need a mapping; "ção" becomes "ÇÃO" and then
	 * "CAO".
	 */
	public static String format(final String txt) {
		if (txt == null) {
			return null;
		}
		String txtUpper = txt.toUpperCase();
		StringBuilder sb = new StringBuilder();
		int n = txtUpper.length();
		for (int i = 0; i < n; i++) {
			char c = txtUpper.charAt(i);
			int pos = UPPERCASE_UNICODE.indexOf(c);
			if (pos > -1) {
				sb.append(UPPERCASE_ASCII.charAt(pos));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Each run of digits is handed to Uteis.leftPad with '0' and 10 when a non-digit or the end of
	 * the text is reached. Null returns null, and blank text is returned unchanged.
	 */
	public static String formatPadNumber(final String nome) {
		String nomeFormat = format(nome);
		if (nomeFormat == null) {
			return null;
		} else if (nomeFormat.trim().length() == 0) {
			return nomeFormat;
		}
		
		String strNum = "";
		String resp = "";
		for (int i = 0; i < nomeFormat.length(); i++) {
			char ch = nomeFormat.charAt(i);
			if (Character.isDigit(ch)) {
				strNum += ch;
			} else {
				if (strNum.length() > 0) {
					resp += Uteis.leftPad(strNum, '0', 10);
				}
				resp += ch;
				strNum = "";
			}
		}
		if (strNum.length() > 0) {
			resp += Uteis.leftPad(strNum, '0', 10);
		}
		return resp.trim();
	}

	public static <E> void sort(Vector<E> vector) {
		if (vector == null || vector.size() == 0) {
			return;
		}

		// TERTIARY strength makes case and accent differences count, and full decomposition lets
		// composed and decomposed forms of a character compare alike.
		Collator coll = Collator.getInstance(Locale.getDefault());
		coll.setStrength(Collator.TERTIARY);
		coll.setDecomposition(Collator.FULL_DECOMPOSITION);

		// Keys are computed once per element from value + "", so a null element sorts as the text
		// "null".
		CollationKey[] keys = new CollationKey[vector.size()];

		for (int i = 0; i < keys.length; i++) {
			keys[i] = coll.getCollationKey(vector.get(i) + "");
		}

		sort(vector, keys);
	}

	public static <E> void sort(E[] array) {
		if (array == null || array.length == 0) {
			return;
		}

		Collator coll = Collator.getInstance(Locale.getDefault());
		coll.setStrength(Collator.TERTIARY);
		coll.setDecomposition(Collator.FULL_DECOMPOSITION);

		CollationKey[] keys = new CollationKey[array.length];

		for (int i = 0; i < keys.length; i++) {
			keys[i] = coll.getCollationKey(array[i] + "");
		}

		sort(array, keys);
	}

	private static <E> void swap(Vector<E> vector, CollationKey[] keys, int i, int j) {
		E tmp = vector.get(i);
		vector.set(i, vector.get(j));
		vector.set(j, tmp);
		CollationKey keyTmp = keys[i];
		keys[i] = keys[j];
		keys[j] = keyTmp;
	}

	/**
	 * A random pivot is moved to end, and keys less than or equal to it are gathered left of
	 * index. The pivot is then swapped into index, its final place. The random pick keeps
	 * already-sorted input from reaching worst-case depth.
	 */
	private static <E> int partition(Vector<E> vector, int begin, int end, CollationKey[] keys) {
		int index = begin + RND.nextInt(end - begin + 1);
		CollationKey pivot = keys[index];
		swap(vector, keys, index, end);
		index = begin;
		for (int i = begin; i < end; ++i) {
			if (keys[i].compareTo(pivot) <= 0) {
				swap(vector, keys, index++, i);
			}
		}
		swap(vector, keys, index, end);
		return index;
	}

	/**
	 * Recursion stops on ranges of one element or none, including end = begin - 1 after a pivot
	 * lands at an edge.
	 */
	private static <E> void qsort(Vector<E> vector, int begin, int end, CollationKey[] keys) {
		if (end > begin) {
			int index = partition(vector, begin, end, keys);
			qsort(vector, begin, index - 1, keys);
			qsort(vector, index + 1, end, keys);
		}
	}

	private static <E> void sort(Vector<E> vector, CollationKey[] keys) {
		qsort(vector, 0, vector.size() - 1, keys);
	}

	private static <E> void swap(E[] array, CollationKey[] keys, int i, int j) {
		E tmp = array[i];
		array[i] = array[j];
		array[j] = tmp;
		CollationKey keyTmp = keys[i];
		keys[i] = keys[j];
		keys[j] = keyTmp;
	}

	/**
	 * Same partition as the Vector version, applied to an array.
	 */
	private static <E> int partition(E[] array, int begin, int end, CollationKey[] keys) {
		int index = begin + RND.nextInt(end - begin + 1);
		CollationKey pivot = keys[index];
		swap(array, keys, index, end);
		index = begin;
		for (int i = begin; i < end; ++i) {
			if (keys[i].compareTo(pivot) <= 0) {
				swap(array, keys, index++, i);
			}
		}
		swap(array, keys, index, end);
		return index;
	}

	private static <E> void qsort(E[] array, int begin, int end, CollationKey[] keys) {
		if (end > begin) {
			int index = partition(array, begin, end, keys);
			qsort(array, begin, index - 1, keys);
			qsort(array, index + 1, end, keys);
		}
	}

	private static <E> void sort(E[] array, CollationKey[] keys) {
		qsort(array, 0, array.length - 1, keys);
	}
}
