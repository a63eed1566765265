/*
 * Orders Country objects by name with a locale-aware Collator for the default locale.
 */
package idiomas;

import java.text.Collator;
import java.util.Comparator;

class CountryComparator implements Comparator<Country> {
	private Collator comparator = Collator.getInstance();
	@Override
	public int compare(Country o1, Country o2) {
		return comparator.compare( o1.name, o2.name );
	}
}
