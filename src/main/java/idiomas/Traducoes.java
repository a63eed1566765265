/*
 * Supplies the header rows of a tab-separated translation table: column titles, flag image paths,
 * language codes and country codes. Each row has nine fields, with the reference column first, and
 * a new array is built on every call.
 */
package idiomas;

public class Traducoes {

	public String[] getLinhasTraducoes() {

		//	Ref.		Português				English				Espanhol			Italiano			Russian				Deutsch
		String[]	traducoes	= {

									"Refer\u00eancia (n\u00e3o altere)\tPortugu\u00eas\tEnglish\tEspanhol\tItaliano\tRussian\tDeutsch\t\u00e6\u2014\u00a5\u00e6\u0153\u00ac\u00e8\u00aa\u017e\t\u00e4\u00b8\u00ad\u00e6\u2013\u2021"		,

									"imagens/br.png\timagens/br.png\timagens/us.png\timagens/es.png\timagens/it.png\timagens/rs.png\timagens/de.png\timagens/jp.png\timagens/cn.png"	,

									"pt\tpt\ten\tes\tit\trs\tde\tja\tzh"	,

									"br\tbr\tus\tmx\tit\trs\tde\tjp\tcn",

							};

		return traducoes;
	}

}
