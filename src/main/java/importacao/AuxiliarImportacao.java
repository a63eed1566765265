/*
 * Checks imported cell text against a required flag and a type code, and finds or creates the bull
 * named by an imported row. Validation returns an ErrorI18n whose key names the failed rule, or
 * null when the value passes. Bull lookup searches the database first and may ask the user to pick
 * a similar bull. When nothing matches, it inserts a new bull after asking whether it is an abs
 * bull.
 */
package importacao;

import f.DaoVariaveis;
import f.f_2;

import idiomas.Idioma;

import dadosRebanho.Touro;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Vector;

import listBulls.DialogSimilarBulls;

import bulls.DaoBull;

import uteis.Centavos;
import uteis.ErrorI18n;
import uteis.Uteis;

import componentes.JOptionVini;
import componentes.comboBoxBD.IdDescricao;

public class AuxiliarImportacao {
	/**
	 * Type codes accepted by validaTipoEObrigatoriedade; any other value skips the type check.
	 */
	public static final int TIPO_INTEIRO = 0;
	public static final int TIPO_STRING_300 = 1;
	public static final int TIPO_STRING_20 = 2;
	public static final int TIPO_DATE = 3;
	public static final int TIPO_CENTAVOS = 4;
	public static final int TIPO_CHAR = 5;
	private SimpleDateFormat df;
	private SimpleDateFormat dfToPrint;
	
	/**
	 * Remembered abs answer for this instance: -1 asks each time, 1 means yes and 0 means no for
	 * every later new bull.
	 */
	public int sempreTouroAbs = -1;
	
	public AuxiliarImportacao(){
		this.df = DaoVariaveis.selectFormatoDataTratado(false);
		this.dfToPrint = DaoVariaveis.selectFormatoDataTratado(true);
	}
	
	/**
	 * The required check runs first, so an empty mandatory value reports mandatory.field and never
	 * reaches the type check.
	 */
	public ErrorI18n validaTipoEObrigatoriedade(String dado, int tipo, boolean obrigatorio){
		ErrorI18n err = validaObrigatorio(dado, obrigatorio);
		if(err.getKey() != null)
			return err;
		
		err = validaTipo(dado, tipo);
		if(err.getKey() != null)
			return err;
		return null;
	}

	private ErrorI18n validaObrigatorio(String dado, boolean obrigatorio){
		ErrorI18n err = new ErrorI18n();
		if (obrigatorio && (dado == null || dado.length() == 0)) {
			err.setKey("mandatory.field");
		}
		return err;
	}
	
	private ErrorI18n validaTipo(String dado, int tipo){
		ErrorI18n err = new ErrorI18n();
		// Empty or null values pass every type; whether they are allowed is decided only by
		// validaObrigatorio.
		if (dado == null || dado.length() == 0) 
			return err;
		
		if(tipo == TIPO_INTEIRO){
			// Digits alone are not enough: 12345678901 has 11 characters and is rejected.
			if(!Uteis.ehNumero(dado) || dado.length() > 10)
				err.setKey("invalid.number");
		}else if(tipo == TIPO_STRING_20){
			if(dado.length() > 20){
				err.setKey("number.of.characters.exceeded.20");
			}
		}else if(tipo == TIPO_STRING_300){
			if(dado.length() > 300){
				err.setKey("number.of.characters.exceeded.300");
			}
		}else if(tipo == TIPO_CHAR){
			if(dado.length() > 1){
				err.setKey("number.of.characters.exceeded.1");
			}		
		}else if(tipo == TIPO_DATE){
			try{
				this.df.parse(dado);
			}catch(ParseException ex){
				err.setKey("invalid.date.with.pattern");
				// The message shows the pattern with a two-digit year widened, so dd/MM/yy is
				// shown as dd/MM/yyyy.
				err.setParms(new String[]{ this.df.toLocalizedPattern().replace("yy", "yyyy") });
			}
		}else if(tipo == TIPO_CENTAVOS){
			if(!Centavos.isValidCentavosLenient(dado)){
				err.setKey("invalid.number");
			}
		}
		return err;
	}
	
	
	/**
	 * Name and code together look up the exact combined name-code in upper case. A name alone
	 * offers similar bulls in a dialog. Otherwise the code alone finds the latest bull with that
	 * code. Null is returned when the user picks id -1 or the code search finds nothing. A bull
	 * still missing after the name searches is inserted and returned with its new id.
	 */
	public Touro verificaEInsereTouroCasoNecessario(String nomeTouro, String codTouro){
		Touro touro = null;
		
		if(nomeTouro != null && nomeTouro.length() > 0 && codTouro != null && codTouro.length() > 0){
			String nomeCod = Touro.criaNomeCod(nomeTouro, codTouro);
			touro = DaoBull.selectTouroNomeCod(nomeCod.toUpperCase());
		}else if(nomeTouro != null && nomeTouro.length() > 0){
			Vector<IdDescricao> similarNames = DaoBull.selectSimilarBulls(nomeTouro, codTouro);
			if(similarNames != null && similarNames.size() > 0){
				IdDescricao selectedBull = new DialogSimilarBulls(null, similarNames).showDialog();
				if(selectedBull != null && selectedBull.getId() != -1){
					touro = DaoBull.selectBull(selectedBull.getId());
				}else if(selectedBull != null && selectedBull.getId() == -1){
					return null;
				}
			}
		}else{
			touro = DaoBull.selectUltTouroPorCodApenas(codTouro, false);
			if(touro == null){
				return null;
			}
		}

		if(touro == null){
			boolean flagAbs = perguntaSeEhTouroAbs(nomeTouro);
			
			touro = new Touro(nomeTouro, codTouro, flagAbs);
			
			int id = DaoBull.insertBull(touro);
			touro.setId(id);
		}
		
		return touro;
	}
	
	private boolean perguntaSeEhTouroAbs(String nomeTouro){
		if(this.sempreTouroAbs != -1){
			if(this.sempreTouroAbs == 1){
				return true;
			}
			return false;
		}
		
		// Options are indexed 0 yes, 1 no, 2 yes for all, 3 no for all, with no as the default;
		// only the two for-all answers are stored in sempreTouroAbs.
		String[] opcoes = new String[]{Idioma.translate("yes"), Idioma.translate("no"), 
									   Idioma.translate("yes.for.all"), Idioma.translate("no.for.all")};
		int opt = JOptionVini.showOptionDialog(f_2.frame, "is.abs.bull", new String[]{nomeTouro.toUpperCase()},
											"message", 1, 0,
											null, opcoes, opcoes[1]);
		
		if(opt == 2){
			this.sempreTouroAbs = 1;
		}else if(opt == 3){
			this.sempreTouroAbs = 0;
		}
		
		if(opt == 0 || opt == 2){
			return true;
		}else{
			return false;
		}
	}

	public SimpleDateFormat getDf() {
		return df;
	}

	public void setDf(SimpleDateFormat df) {
		this.df = df;
	}

	public SimpleDateFormat getDfToPrint() {
		return dfToPrint;
	}

	public void setDfToPrint(SimpleDateFormat dfToPrint) {
		this.dfToPrint = dfToPrint;
	}
}
