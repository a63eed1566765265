/*
 * Computes and checks trailing check digits for numeric strings with a weighted modulo-11 sum,
 * where each later digit is computed over the number extended by the digits found so far.
 */
package uteis;

public class DigitoVerificador {
	/**
	 * Weights run from length+1 down to 2, left to right: "12" sums 1*3+2*2=7, and remainder 7
	 * gives 11-7=4. Remainders 0 or 1 give 0, and non-numeric input gives -1.
	 */
	private static int calculaDigitoVerificador(String strNro) {
		if (Uteis.ehNumero(strNro)) {
			int soma = 0;
			for (int i = 0; i < strNro.length(); i++) {
				int n = Integer.parseInt("" + strNro.charAt(i));
				int mult = (strNro.length() + 1 - i);
				soma += n * mult;
			}
			int resp = soma % 11;
			if (resp < 2) {
				resp = 0;
			} else {				
				resp = 11 - resp;
			}
			return resp;
		}
		return -1;
	}
	
	public static String calculaDigitoVerificador(String strNro, int qtdDigitosVerificadores) {
		if (Uteis.ehNumero(strNro) && (strNro.length() > qtdDigitosVerificadores) && (qtdDigitosVerificadores >= 1)) {
			String dv = "";
			for (int i = 0; i < qtdDigitosVerificadores; i++) {
				dv += calculaDigitoVerificador(strNro);
				strNro += dv;				
			}
			return dv;
		}
		return null;
	}
	
	/**
	 * Splits off the last qtdDigitosVerificadores characters and recomputes them from the rest;
	 * input no longer than that count returns false.
	 */
	public static boolean isValido(String strNro, int qtdDigitosVerificadores) {
		if (Uteis.ehNumero(strNro) && (strNro.length() > qtdDigitosVerificadores) && (qtdDigitosVerificadores >= 1)) {
			String str = strNro.substring(0, strNro.length() - qtdDigitosVerificadores);
			return strNro.equals(str + calculaDigitoVerificador(str, qtdDigitosVerificadores));
		}
		return false;
	}
}
