package f;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Classe contendo configurações do sistema.
 * Alterando o valor da variável strAmbienteDesenvolvimento, faz com que os dados do banco,
 * arquivos gerados (ABS, logs, etc) sejam todos salvos no diretório desejado quando fora de produção.
 */
public class Parametros {
	/**Guarda o diretório atual do JAR*/
	public static final File jarDirectory = getJarDirectory();

	/**Diretório utilizado em ambiente de desenvolvimento*/
	private static String strAmbienteDesenvolvimento = "E:/Desktop/ABS";

	/**Indica se está em produção, ou seja, se o diretório do JAR não fica dentro do ambiente de desenvolvimento*/
	public static final boolean isProducao = !(jarDirectory.getAbsolutePath().toLowerCase().contains("desenvolvimento") && jarDirectory.getAbsolutePath().toLowerCase().contains("workspace") && jarDirectory.getAbsolutePath().toLowerCase().contains("bin"));

	/**diretório do banco de dados*/
	public static final String dirBanco = isProducao ? jarDirectory.getAbsolutePath()+"/ABS DataBase" : strAmbienteDesenvolvimento+"/ABS DataBase";

	/**Indica se devemos mostrar as mensagens do log também no Console*/
	public static final boolean debug = !isProducao;

	/**Indica se as queries serão salvas no arquivo de log*/
	public static final boolean debugQueries = !isProducao;

	/**Indica se o comando de update será impresso.*/
	public static final boolean debugUpdates = !isProducao;

	/**diretório com os arquivos ABS gerados*/
	public static final String dirArquivosGerados = isProducao ? jarDirectory.getAbsolutePath()+"/ABS Files" : strAmbienteDesenvolvimento+"/ABS Files";

	/**indica o nome do banco de dados a ser utilizado*/
	public static final String NomeBanco = "DB_ABS";

	/**caminho do arquivo de log de erros*/
	public static final File arqLogErros = isProducao ? new File(jarDirectory,"ABS Logs.dat") : new File(strAmbienteDesenvolvimento+"/ABS Logs.dat");

	/**Caminho do arquivo que contém o manual*/
	public static final File arqManualChm = isProducao ? new File(jarDirectory,"ABS Lib2/manual/pt.chm") : new File(strAmbienteDesenvolvimento+"/ABS Lib2/manual/pt.chm");
	/**Caminho do arquivo que contém o manual*/
	public static final File arqManualHtml = isProducao ? new File(jarDirectory,"ABS Lib2/manual/pt/index.html") : new File(strAmbienteDesenvolvimento+"/ABS Lib2/manual/pt/index.html");
	/**Caminho do arquivo que contém o manual em espanhol*/
	public static final File helpFileSpanish = isProducao ? new File(jarDirectory, "ABS Lib2/manual/Manual_es.pdf") : new File(strAmbienteDesenvolvimento+"/ABS Lib2/manual/Manual_es.pdf");

	/**chave do nome do sistema*/
	public static final String nomeSistema = "abs.monitor.offline";

	//RETORNA O DIRETÓRIO ATUAL DO ARQUIVO JAR
	private static File getJarDirectory() {
		// The location of the code source is read as a URL string. The jar: and file: prefixes and
		// anything from "!" onward are removed to leave a filesystem path.
		String strDir = new Parametros().getClass().getProtectionDomain().getCodeSource().getLocation()+"";
		int ind = strDir.lastIndexOf("!");
		if (ind != -1)
			strDir = strDir.substring(0, ind);
		strDir = strDir.replace("jar:", "").replace("file:", "");
		//A URL codifica espaços e outros caracteres como sequências %XX
		try {
			strDir = URLDecoder.decode(strDir.replace("+", "%2B"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			strDir = strDir.replace("%20", " ");
		}
		File f1 = new File(strDir);
		// When the code runs from a jar, the location is the jar file, and its parent is the
		// directory. When it runs from a classes folder, the location is already a directory.
		if (!f1.isDirectory())
			f1 = f1.getParentFile();
		return f1;
	}

}
