/*
 * Checks how `Centavos` parses and formats amounts under the default locale's decimal separator,
 * and how it compares and computes in whole cents. Each parsing test sets the default locale, and
 * the `@After` method restores it so later tests run unaffected.
 */
package uteis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;

public class CentavosTest {

	/**
	 * JUnit creates a new instance for each test, so this holds the locale as it was before that
	 * test.
	 */
	private final Locale localeOriginal = Locale.getDefault();

	@After
	public void restauraLocale() {
		Locale.setDefault(localeOriginal);
	}

	@Test
	public void textoDoCampoEmLocaleComVirgulaIdaEVolta() {
		// In pt-BR the comma is the decimal separator and the point groups thousands.
		Locale.setDefault(new Locale("pt", "BR"));
		// The fields prepend "0" to what DocumentFloatFilter lets through.
		Centavos valor = new Centavos("0" + "12,5");
		// The text "012,5" reads as 12.50, that is 1250 cents.
		assertEquals(Long.valueOf(1250), valor.getCentavos());
		assertEquals("12,5", valor.toString(false, 1));
		// Formatting with two decimals and parsing the result gives back an equal value.
		assertEquals(valor, new Centavos(valor.toString(false, 2)));
		assertEquals("1.234,50", new Centavos(123450L).toString());
		assertEquals(Long.valueOf(0), new Centavos("0").getCentavos());
	}

	@Test
	public void textoEmLocaleComPontoETextoInvalido() {
		// In the US locale the point is the decimal separator.
		Locale.setDefault(Locale.US);
		assertEquals(Long.valueOf(1999), new Centavos("19.99").getCentavos());
		// 1999 cents shown with no decimals rounds 19.99 up to "20".
		assertEquals("20", new Centavos(1999L).toString(false, 0));
		assertTrue(Centavos.isValidCentavosLenient("0.75"));
		assertFalse(Centavos.isValidCentavosLenient("1.2.3"));
		assertFalse(Centavos.isValidCentavosLenient("abc"));
		// Text that cannot be parsed gives 0 cents instead of an exception.
		assertEquals(Long.valueOf(0), new Centavos("abc").getCentavos());
	}

	@Test
	public void comparacoesEContas() {
		Centavos zero = new Centavos(0L);
		assertFalse(zero.greaterThen0());
		assertTrue(zero.greaterOrEqualTo0());
		assertTrue(zero.lessOrEqualTo0());
		assertTrue(new Centavos(-1L).lessOrEqualTo0());
		assertFalse(new Centavos(-1L).greaterOrEqualTo0());
		// A fat percentage over 100.00% is refused by DialogSalvarProducaoLeite this way.
		assertTrue(new Centavos(10001L).greaterThen(new Centavos(10000L)));
		assertFalse(new Centavos(10000L).greaterThen(new Centavos(10000L)));
		assertEquals(0, new Centavos(500L).compareTo(new Centavos(500L)));
		assertTrue(new Centavos(499L).compareTo(new Centavos(500L)) < 0);

		Centavos soma = new Centavos(150L);
		// `addVoid` changes `soma` itself: 150 + 250 = 400.
		soma.addVoid(new Centavos(250L));
		assertEquals(Long.valueOf(400), soma.getCentavos());

		// PainelParametrosRebanho: pregnancy rate goal = service rate x conception rate / 100.
		Centavos servico = new Centavos(6000L);
		Centavos concepcao = new Centavos(3500L);
		// 6000 × 3500 = 21,000,000, divided by 10000 gives 2100: 60.00% × 35.00% = 21.00%.
		assertEquals(Long.valueOf(2100), servico.multiply(concepcao.getCentavos().longValue()).divide(10000L).getCentavos());
	}
}
