/*
 * Keeps the current language as static state and turns message keys into localized text.
 * loadIdioma reads the translation table from Traducoes, builds the list of available languages
 * and picks the current one. It then sets the default Locale and, when connected to the database,
 * sets JFileChooser labels and calls two update routines. The t and translate methods read
 * ResourceBundle messages under that default Locale, so loadIdioma must run before text is fetched
 * in the chosen language. setIdioma compares against the stored language, then reloads and saves
 * it.
 */
package idiomas;

import arquivoRebanho.ArquivoRebanho;

import f.DaoVariaveis;
import f.Updates;
import f.f_2;

import java.net.URL;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import uteis.Uteis;

import componentes.JOptionVini;

public class Idioma {
	/**
	 * Entry for the current language; its id is the column of that language in the translation
	 * table.
	 */
	private static IdDescrIcon idiomaAtual;
	/**
	 * Position of idiomaAtual in vetIdiomasDisponiveis after sorting, used to preselect
	 * ComboBoxIdiomas.
	 */
	private static int indexIdiomaAtual;
	/**
	 * Column 0 of every translation line. Only loadIdiomaOld fills this and vetIdiomaUsado, kept
	 * parallel by row for tReferencia.
	 */
	private static Vector<String> vetReferencia;
	private static Vector<String> vetIdiomaUsado;
	/**
	 * Null until a load succeeds; callers such as ComboBoxIdiomas check for null.
	 */
	private static Vector<IdDescrIcon> vetIdiomasDisponiveis;
	
	/**
	 * Same as loadIdioma(idIdioma, true), so the Swing labels and update calls also run.
	 */
	public static void loadIdioma(int idIdioma){
		loadIdioma(idIdioma, true);
	}
	
	public static void loadIdioma(int idIdioma, boolean isConectadoBD){
		// Rows 0 to 3 are header rows holding tab-separated names, icon paths, language codes and
		// country codes. Column 0 is a label, and each later column is one language whose id is
		// its column number.
		String[] linhas = new Traducoes().getLinhasTraducoes();
		if( linhas == null || linhas.length < 3 ) return;
		
		String nomeIdioma;
		
		String[] tokNomesIdiomas = linhas[0].split("\t");
		String[] tokIconsIdiomas = linhas[1].split("\t");
		String[] tokLinguas      = linhas[2].split("\t");
		String[] tokCountry      = linhas[3].split("\t");
		
		if( tokNomesIdiomas == null || tokNomesIdiomas.length < 2 ) return;
		
		if( tokIconsIdiomas == null )
			tokIconsIdiomas = new String[0];
		
		vetIdiomasDisponiveis = new Vector<IdDescrIcon>();
		String language;
		String country;
		String lang = Locale.getDefault().getLanguage();
		// Ids start at 1 because column 0 is skipped, so before sorting the entry for id k sits at
		// position k-1.
		for( int i = 1; i < tokNomesIdiomas.length; i++ ){
			nomeIdioma = tokNomesIdiomas[i];
			language   = tokLinguas[i];
			country    = tokCountry[i];
			// A blank or absent icon cell gives a null icon, as does a null URL.
			String strIconIdioma = i < tokIconsIdiomas.length && tokIconsIdiomas[i].trim().length() > 0 ? tokIconsIdiomas[i] : null;
			URL urlIconIdioma = strIconIdioma != null ? Uteis.getResourceURL(strIconIdioma) : null;
			ImageIcon iconIdioma = urlIconIdioma != null ? new ImageIcon( urlIconIdioma ) : null;
			vetIdiomasDisponiveis.add( new IdDescrIcon(i, nomeIdioma, iconIdioma, language, country) );
			
			// With no requested id, the first column whose language code matches the default
			// locale's language wins, ignoring case. For example, locale "pt" with codes "en",
			// "pt" gives id 2.
			if( idIdioma <= 0 && i < tokLinguas.length && lang.equalsIgnoreCase( tokLinguas[i] ))
				idIdioma = i;
		}

		// System language not available: fall back to English
		if( idIdioma <= 0 ){
			lang = "en";
			for( int i = 1; i < tokNomesIdiomas.length; i++ ){
				if( idIdioma <= 0 && i < tokLinguas.length && lang.equalsIgnoreCase( tokLinguas[i] ))
					idIdioma = i;
			}
			// If neither the system language nor English is found, id 2 is used.
			if( idIdioma <= 0 )
				idIdioma = 2;
		}
		
		
		// Must be read before the sort below, since it relies on id k being at position k-1.
		idiomaAtual = vetIdiomasDisponiveis.get(idIdioma-1);

		// t reads Locale.getDefault, so this switches every later lookup to the chosen language.
		Locale.setDefault( new Locale( idiomaAtual.getLanguage(), idiomaAtual.getCountry() ) );
		
		Collections.sort( vetIdiomasDisponiveis );

		for( int i=0; i<vetIdiomasDisponiveis.size(); i++ ){
			if( vetIdiomasDisponiveis.get(i).getId() == idiomaAtual.getId() ) {
				indexIdiomaAtual = i;
				 break;
			}
		}
		
		// Without a database connection the list and Locale are set, but the Swing labels and
		// update calls are skipped.
		if( !isConectadoBD ) return;
		
		// Translated JFileChooser labels, while mnemonics stay fixed letters; they apply to
		// choosers whose UI is installed afterwards.
		UIManager.put("FileChooser.acceptAllFileFilterText",     translate("all.files"));
		UIManager.put("FileChooser.lookInLabelText", 			 translate("choose.path") );
		UIManager.put("FileChooser.lookInLabelMnemonic", 		 "o" );
		UIManager.put("FileChooser.fileNameLabelText", 			 translate("file.name") );
		UIManager.put("FileChooser.fileNameLabelMnemonic", 		 "N" );
		UIManager.put("FileChooser.filesOfTypeLabelText", 		 translate("file.type") );
		UIManager.put("FileChooser.filesOfTypeLabelMnemonic", 	 "t" );
		UIManager.put("FileChooser.upFolderToolTipText", 	     translate("up.one.level") );
		UIManager.put("FileChooser.upFolderAccessibleName", 	 translate("up") );
		UIManager.put("FileChooser.homeFolderToolTipText", 	     translate("start") );
		UIManager.put("FileChooser.homeFolderAccessibleName", 	 translate("start") );
		UIManager.put("FileChooser.newFolderToolTipText", 		 translate("create.new.folder") );
		UIManager.put("FileChooser.newFolderAccessibleName",     translate("new.folder") );
		UIManager.put("FileChooser.listViewButtonToolTipText",   translate("list") );
		UIManager.put("FileChooser.listViewButtonAccessibleName",translate("list") );
		UIManager.put("FileChooser.detailsViewButtonToolTipText",   translate("details") );
		UIManager.put("FileChooser.detailsViewButtonAccessibleName",translate("details") );
		UIManager.put("FileChooser.cancelButtonText",translate("cancel") );
		UIManager.put("FileChooser.cancelButtonMnemonic","C" );
		UIManager.put("FileChooser.cancelButtonToolTipText",translate("cancel") );
		UIManager.put("FileChooser.openButtonText",translate("open.file") );
		UIManager.put("FileChooser.openButtonMnemonic","A" );
		UIManager.put("FileChooser.saveButtonText",translate("save") );
		UIManager.put("FileChooser.saveButtonToolTipText",translate("save.file") );
		UIManager.put("FileChooser.saveInLabelText",translate("save.in") );

		// These two calls run only after the new Locale is in place.
		ArquivoRebanho.insereDadosNasTabelasAuxiliares();
		Updates.updateBreedI18n();
	}

	/**
	 * Variant of loadIdioma that also fills vetReferencia and vetIdiomaUsado for tReferencia. It
	 * takes the Locale from translated keys and does not call updateBreedI18n.
	 */
	public static void loadIdiomaOld(int idIdioma, boolean isConectadoBD){
		String[] linhas = new Traducoes().getLinhasTraducoes();
		if( linhas == null || linhas.length < 3 ) return;
		
		String nomeIdioma;
		
		String[] tokNomesIdiomas = linhas[0].split("\t");
		String[] tokIconsIdiomas = linhas[1].split("\t");
		String[] tokLinguas      = linhas[2].split("\t");
		String[] tokCountry      = linhas[3].split("\t");
		
		if( tokNomesIdiomas == null || tokNomesIdiomas.length < 2 ) return;
		
		if( tokIconsIdiomas == null )
			tokIconsIdiomas = new String[0];
		
		vetIdiomasDisponiveis = new Vector<IdDescrIcon>();
		String language;
		String country;
		String lang = Locale.getDefault().getLanguage();
		for( int i = 1; i < tokNomesIdiomas.length; i++ ){
			nomeIdioma = tokNomesIdiomas[i];
			language   = tokLinguas[i];
			country    = tokCountry[i];
			String strIconIdioma = i < tokIconsIdiomas.length && tokIconsIdiomas[i].trim().length() > 0 ? tokIconsIdiomas[i] : null;
			URL urlIconIdioma = strIconIdioma != null ? Uteis.getResourceURL(strIconIdioma) : null;
			ImageIcon iconIdioma = urlIconIdioma != null ? new ImageIcon( urlIconIdioma ) : null;
			vetIdiomasDisponiveis.add( new IdDescrIcon(i, nomeIdioma, iconIdioma, language, country) );
			
			if( idIdioma <= 0 && i < tokLinguas.length && lang.equalsIgnoreCase( tokLinguas[i] ))
				idIdioma = i;
		}

		// System language not available: fall back to English
		if( idIdioma <= 0 ){
			lang = "en";
			for( int i = 1; i < tokNomesIdiomas.length; i++ ){
				if( idIdioma <= 0 && i < tokLinguas.length && lang.equalsIgnoreCase( tokLinguas[i] ))
					idIdioma = i;
			}
			if( idIdioma <= 0 )
				idIdioma = 2;
		}
		
		vetReferencia = new Vector<String>();
		vetIdiomaUsado = new Vector<String>();
		// Every line, headers included, adds its key and the cell for the chosen column. A short
		// row adds "", so both vectors stay the same length.
		for (int i = 0; i < linhas.length; i++) {
			String[] tokens = linhas[i].split("\t");
			if( tokens == null || tokens.length <= 0 ) continue;
			vetReferencia.add( tokens[0] );
			vetIdiomaUsado.add( idIdioma < tokens.length ? tokens[idIdioma] : "" );
		}
		
		idiomaAtual = vetIdiomasDisponiveis.get(idIdioma-1);
		// t looks these keys up under the Locale in force before this call.
		Locale.setDefault( new Locale( t("language.code"), t("country.code") ) );
		
		Collections.sort( vetIdiomasDisponiveis );

		for( int i=0; i<vetIdiomasDisponiveis.size(); i++ ){
			if( vetIdiomasDisponiveis.get(i).getId() == idiomaAtual.getId() ) {
				indexIdiomaAtual = i;
				 break;
			}
		}
		
		if( !isConectadoBD ) return;
		
		UIManager.put("FileChooser.acceptAllFileFilterText",     translate("all.files"));
		UIManager.put("FileChooser.lookInLabelText", 			 translate("choose.path") );
		UIManager.put("FileChooser.lookInLabelMnemonic", 		 "o" );
		UIManager.put("FileChooser.fileNameLabelText", 			 translate("file.name") );
		UIManager.put("FileChooser.fileNameLabelMnemonic", 		 "N" );
		UIManager.put("FileChooser.filesOfTypeLabelText", 		 translate("file.type") );
		UIManager.put("FileChooser.filesOfTypeLabelMnemonic", 	 "t" );
		UIManager.put("FileChooser.upFolderToolTipText", 	     translate("up.one.level") );
		UIManager.put("FileChooser.upFolderAccessibleName", 	 translate("up") );
		UIManager.put("FileChooser.homeFolderToolTipText", 	     translate("start") );
		UIManager.put("FileChooser.homeFolderAccessibleName", 	 translate("start") );
		UIManager.put("FileChooser.newFolderToolTipText", 		 translate("create.new.folder") );
		UIManager.put("FileChooser.newFolderAccessibleName",     translate("new.folder") );
		UIManager.put("FileChooser.listViewButtonToolTipText",   translate("list") );
		UIManager.put("FileChooser.listViewButtonAccessibleName",translate("list") );
		UIManager.put("FileChooser.detailsViewButtonToolTipText",   translate("details") );
		UIManager.put("FileChooser.detailsViewButtonAccessibleName",translate("details") );
		UIManager.put("FileChooser.cancelButtonText",translate("cancel") );
		UIManager.put("FileChooser.cancelButtonMnemonic","C" );
		UIManager.put("FileChooser.cancelButtonToolTipText",translate("cancel") );
		UIManager.put("FileChooser.openButtonText",translate("open.file") );
		UIManager.put("FileChooser.openButtonMnemonic","A" );
		UIManager.put("FileChooser.saveButtonText",translate("save") );
		UIManager.put("FileChooser.saveButtonToolTipText",translate("save.file") );
		UIManager.put("FileChooser.saveInLabelText",translate("save.in") );

		ArquivoRebanho.insereDadosNasTabelasAuxiliares();

	}
	
	/**
	 * Compares with the id stored through DaoVariaveis, not the loaded one, and does nothing when
	 * they match.
	 */
	public static void setIdioma(int idIdioma, boolean resetInterface){
		int idiomaAtual = DaoVariaveis.selectIdioma();

		if( idIdioma == idiomaAtual ) return;
		
		if( resetInterface ){
			// With resetInterface the user confirms first. OK_OPTION has the same value as
			// YES_OPTION, so Yes passes, and No leaves language, storage and interface unchanged.
			int opt = JOptionVini.showConfirmDialog(f_2.frame, "restart.system.to.change.language", "message", JOptionPane.YES_NO_OPTION);
			if( opt == JOptionPane.OK_OPTION ){
				loadIdioma( idIdioma );
				DaoVariaveis.updateIdioma( idIdioma );
				f_2.resetInterface( false );
			}
		}
		else {
			loadIdioma( idIdioma );
			DaoVariaveis.updateIdioma( idIdioma );
		}
	}

	/**
	 * Every translate overload only forwards to t.
	 */
	public static String translate( String txt ){ return translate(txt, (String[]) null); }

	public static String translate( String txt, String variavel ){
		if( variavel == null )
			return t(txt, (String[]) null);
		String[] variaveis = new String[]{ variavel };
		return translate(txt, variaveis);
	}
	
	public static String translate( String txt, String[] variaveis ){ return t(txt, variaveis); }
	

	public static String t( String txt ){ return t(txt, (String[]) null); }

	/**
	 * A null single argument means no formatting, not a "null" placeholder value.
	 */
	public static String t( String txt, String variavel ){
		if( variavel == null )
			return t(txt, (String[]) null);
		String[] variaveis = new String[]{ variavel };
		return t(txt, variaveis);
	}
	
	public static String t( String key, String[] variaveis ){ 
		if( key == null ) return "";
		
		// Newlines in the key become <br> before lookup, so the key must be stored that way in the
		// bundle.
		key = key.replace("\n", "<br>");

		// getBundle falls back through less specific locales to the base bundle when no exact
		// match exists.
		ResourceBundle messages = ResourceBundle.getBundle("resources.MessagesBundle", Locale.getDefault());
		String txt;
		try {
			txt = messages.getString( key );

			if( variaveis != null ){
				try {
					// Arguments fill {0}, {1} and so on; for example, "{0} files" with {"3"} gives
					// "3 files".
					txt = MessageFormat.format( txt, (Object[]) variaveis );
				} catch (MissingResourceException e) {
					return '!'+key+'!';
				}
			}
			
			return trataHtml(txt);
		} catch (Exception e) {
			txt = messages.getString( "cannot.find.key");
			Object arguments[] = {key};
			return MessageFormat.format(txt, arguments);
		}
	}

	public static String tReferencia( String txt ){
		// Reverse lookup: finds txt among the chosen column's texts and returns that row's
		// column-0 key. For example, row "k1\tA\tB" with id 2 maps "B" to "k1".
		if( txt == null ) return null;
		
		// Unless loadIdiomaOld has filled the vectors, txt is returned unchanged.
		if( idiomaAtual != null && idiomaAtual.getId() > 0 && vetReferencia != null && vetIdiomaUsado != null ){
			int indice = vetIdiomaUsado.indexOf( txt );
			// The first matching row wins, and a row with a blank key leaves txt as is.
			if( indice >= 0 && indice < vetReferencia.size() && vetReferencia.get(indice).trim().length() > 0 )
				txt = vetReferencia.get(indice);
		}
		
		return txt;
	}
	
	/**
	 * Text already wrapped in <html> only gets newline conversion; text with HTML tags, <br> or
	 * &nbsp gets wrapped so Swing renders it, e.g. "a</b>" becomes "<html>a</b></html>".
	 */
	private static String trataHtml(String txt){
		if( txt.startsWith("<html>") && txt.endsWith("</html>") )
			txt = txt.replace("\n", "<br>");
		else {
			// Stray <html> markers are stripped so wrapping cannot nest them, e.g. "<html>a<br>"
			// becomes "<html>a<br></html>".
			txt = txt.replace("<html>", "").replace("</html>", "");
			// Plain text with none of these markers is returned without wrapping, newlines
			// included.
			if( txt.contains("</font>") || txt.contains("</div>") || txt.contains("</b>") || txt.contains("</i>")
					|| txt.contains("</u>") || txt.contains("<br>") || txt.contains("&nbsp") ){
				txt = "<html>"+txt.replace("\n", "<br>")+"</html>";
			}
		}
		return txt;
	}
	
	public static IdDescrIcon getIdiomaAtual(){ return idiomaAtual; }

	/**
	 * Returns the shared vector itself; each load replaces it rather than clearing it.
	 */
	public static Vector<IdDescrIcon> getVetIdiomasDisponiveis(){
		return vetIdiomasDisponiveis;
	}
	
	public static int getIndexIdiomaAtual() { return indexIdiomaAtual; }
	
}
