/*
 * Connects to an HSQLDB file database at a fixed path, creating it if absent, then shows a file
 * chooser rooted at C: and exits once it closes.
 */
package ferramentas;

import java.sql.DriverManager;

import javax.swing.JFileChooser;

public class TesteFileChooser {
	public static void main( String[] vetPar ){
		createAndSelectBD();
		
		try {
			Class.forName("javax.swing.JFileChooser");
		} catch (ClassNotFoundException e) { e.printStackTrace(); }
		JFileChooser chooser = new JFileChooser("C:");
		chooser.showOpenDialog(null);
		System.exit(0);
	}
	
	private static void createAndSelectBD() {
		try {
			// A failed driver load is only printed, so getConnection then fails and is caught
			// below.
			try { Class.forName("org.hsqldb.jdbcDriver"); } catch (ClassNotFoundException e) { e.printStackTrace(); }
			DriverManager.getConnection("jdbc:hsqldb:file:C:/BD_Teste/BD_Teste","userAdmin","pass");
		} catch (Exception e) { e.printStackTrace(); }
	}
	
}
