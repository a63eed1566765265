/*
 * Checks the date helpers of `Uteis` (truncation to midnight, today, whole months between two
 * dates, the stored date format) and the bull-type lookup on a fresh test database seeded with
 * bulls.
 */
package uteis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.BeforeClass;
import org.junit.Test;

import bulls.BullTypeEnum;
import bulls.DaoBull;
import f.BancoDeTeste;
import f.DaoVariaveis;

public class UteisTest {

	@BeforeClass
	public static void banco() throws Exception {
		BancoDeTeste.criaBancoComFazenda();
	}

	@Test
	public void datasHojeTruncMesesEFormatoGravado() {
		Calendar agora = Calendar.getInstance();
		// `trunc` clears the time of the calendar in place; a sum of zero means hour, minute,
		// second and millisecond are all zero.
		Uteis.trunc(agora);
		assertEquals(0, agora.get(Calendar.HOUR_OF_DAY) + agora.get(Calendar.MINUTE) + agora.get(Calendar.SECOND)
				+ agora.get(Calendar.MILLISECOND));
		// Today is the current date at midnight.
		assertEquals(agora.getTime(), Uteis.getHoje());
		assertTrue(new GregorianCalendar(1909, Calendar.DECEMBER, 31).getTime().before(Uteis.dt1910));

		assertEquals(3.0, Uteis.monthsBetween(data(2024, Calendar.JANUARY, 15), data(2024, Calendar.APRIL, 15)), 0.0);
		// From the last day of one month to the last day of the next month counts as exactly one
		// month, even when the second month is shorter.
		assertEquals(1.0, Uteis.monthsBetween(data(2024, Calendar.JANUARY, 31), data(2024, Calendar.FEBRUARY, 29)), 0.0);
		// A later start date gives a negative count.
		assertEquals(-2.0, Uteis.monthsBetween(data(2024, Calendar.MARCH, 10), data(2024, Calendar.JANUARY, 10)), 0.0);

		// The format is set in the database variables before formatting, so the expected text does
		// not depend on earlier state.
		DaoVariaveis.setFormatoData("dd/MM/yyyy");
		assertEquals("05/03/2024", Uteis.formatToMediumDate(data(2024, Calendar.MARCH, 5)));
	}

	@Test
	public void tipoDoTouroLidoDoBanco() {
		// Seeded at the first start: association_bulls.csv bulls are association bulls, the
		// bull list file's are custom.
		int associacao = DaoBull.selectUltTouroPorCodApenas("000HO00001", true).getId();
		int proprio = DaoBull.selectUltTouroPorCodApenas("000HO00005", true).getId();
		assertEquals(BullTypeEnum.ASSOCIATION.getMnemonic(), Uteis.determineBullType(associacao));
		assertEquals(BullTypeEnum.CUSTOM.getMnemonic(), Uteis.determineBullType(proprio));
		// An id with no bull behind it gives null.
		assertNull(Uteis.determineBullType(-12345));
	}

	private static java.util.Date data(int ano, int mes, int dia) {
		// The month is the zero-based `Calendar` constant, not a month number.
		return new GregorianCalendar(ano, mes, dia).getTime();
	}
}
