/*
 * Shows three combo boxes, for language, date format and measurement system, loaded from stored
 * settings, and writes them back after the user confirms a restart. Date patterns are stored with
 * the letters y, M and d but shown with the letters of the translated "yyyy-MM-dd" key.
 * transformaLetras maps them one way when building the list and reading the saved value, and the
 * other way when saving. Measurement defaults to imperial when nothing is stored.
 */
package preferencias;

import f.DaoVariaveis;
import f.f_2;

import idiomas.ComboBoxIdiomas;
import idiomas.Idioma;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import componentes.ComboBoxItem;
import componentes.ComboBoxVini;
import componentes.JOptionVini;

public class PainelPreferenciasOpRegionais extends JPanel
{
	private ComboBoxIdiomas cbIdiomas;
	private ComboBoxVini cbData;
	private ComboBoxVini cbMedida;
	
	public PainelPreferenciasOpRegionais()
	{
		super( new FlowLayout( FlowLayout.CENTER, 15, 15 ) );
		
		JPanel painelNorte = new JPanel();
		painelNorte.setLayout( new GridBagLayout() );
		Dimension d = new Dimension( 150, 20 );
		Font f1 = new Font( "Courier New", Font.PLAIN, 12 );
		Font f2 = new Font( "Dialog", Font.PLAIN, 12 );
		JLabel[] labels = { new JLabel( Idioma.translate( "language" ) ), new JLabel( Idioma.translate( "date.format" ) ), new JLabel( Idioma.translate( "measurement.system" ) ) };
		
		cbIdiomas = new ComboBoxIdiomas();
		cbIdiomas.setPreferredSize( d );
		cbIdiomas.setFont( f2 );
		
		//Data
		String[] itensD = new String[] { "---", "MMM d, yyyy", "dd/MMM/yyyy", "dd-MMM-yyyy", "dd.MMM.yyyy", "dd/MM/yyyy", "dd-MM-yyyy", "dd.MM.yyyy", "d/M/yyyy", "d-M-yyyy", "d.M.yyyy", "dd/MM/yy", "dd-MM-yy", "dd.MM.yy", "d/M/yy", "d-M-yy", "d.M.yy", "MM/dd/yyyy",
				"MM-dd-yyyy", "MM.dd.yyyy", "M/d/yyyy", "M-d-yyyy", "M.d.yyyy", "MM/dd/yy", "MM-dd-yy", "MM.dd.yy", "M/d/yy", "M-d-yy", "M.d.yy", "yyyy/MM/dd", "yyyy-MM-dd", "yyyy.MM.dd", "yy/MM/dd", "yy-MM-dd", "yy.MM.dd", "yyyy/M/d", "yyyy-M-d",
				"yyyy.M.d", "yy/M/d", "yy-M-d", "yy.M.d" };
		// Rewrites each pattern in place into display letters before the combo box is built.
		transformaLetras( itensD );
		
		cbData = new ComboBoxVini( itensD )
		{
			@Override
			protected boolean addSeparatorAfter( Object value )
			{
				// Puts a separator after "MMM d, yyyy" and after the dot form that ends each
				// group, so that "dd/MM/yyyy", "dd-MM-yyyy" and "dd.MM.yyyy" form one block.
				if ( "MMM d, yyyy".equals( value ) || "dd.MMM.yyyy".equals( value ) || "dd.MM.yyyy".equals( value ) || "d.M.yyyy".equals( value ) || "dd.MM.yy".equals( value ) || "d.M.yy".equals( value ) || "MM.dd.yyyy".equals( value ) || "M.d.yyyy".equals( value ) || "MM.dd.yy".equals( value ) || "M.d.yy".equals( value ) || "yyyy.MM.dd".equals( value ) || "yy.MM.dd".equals( value ) || "yyyy.M.d".equals( value ) )
					return true;
				return false;
			}
		};
		cbData.setPreferredSize( d );
		cbData.setFont( f1 );
		cbData.setMaximumRowCount( 12 );
		//Caso ainda não haja formato inserido...
		String formatoData = transformaLetras( DaoVariaveis.getFormatoData(), "yyyy-MM-dd", Idioma.translate( "yyyy-MM-dd" ) );
		// A null stored format selects index 0, the "---" entry; otherwise the stored pattern,
		// turned into display letters, is selected.
		if ( formatoData == null )
			cbData.setSelectedIndex( 0 );
		else
			cbData.setSelectedItem( formatoData );
		
		//Sistema de Medida
		ComboBoxItem[] itensM = new ComboBoxItem[] { new ComboBoxItem( "metric", Idioma.translate( "metric" ) ), new ComboBoxItem( "imperial", Idioma.translate( "imperial" ) ) };
		
		cbMedida = new ComboBoxVini( itensM );
		cbMedida.setPreferredSize( d );
		cbMedida.setFont( f2 );
		
		
		String sistemaMedida = DaoVariaveis.selectSistemaMedida();
		// Null means nothing is stored and selects imperial at index 1; any stored value other
		// than "metric", ignoring case, also selects imperial.
		if ( sistemaMedida == null ) //pegando o default
			cbMedida.setSelectedIndex( 1 ); //1:=> imperial
		else
			cbMedida.setSelectedIndex( (sistemaMedida.equalsIgnoreCase( "metric" )) ? 0 : 1 );
		
		JComponent[] components = { cbIdiomas, cbData, cbMedida };
		
		GridBagConstraints c = new GridBagConstraints();
		
		// Each row puts a right-aligned label with RELATIVE width, then a left-aligned combo with
		// REMAINDER width, which ends the row. labels[i] pairs with components[i], so both arrays
		// must keep the same length and order.
		for ( int i = 0; i < labels.length; i++ )
		{
			c.gridwidth = GridBagConstraints.RELATIVE;
			c.anchor = GridBagConstraints.EAST;
			c.fill = GridBagConstraints.NONE;
			c.weightx = 0.0;
			c.insets = new Insets( 4, 0, 4, 4 );
			painelNorte.add( labels[i], c );
			
			c.gridwidth = GridBagConstraints.REMAINDER;
			c.fill = GridBagConstraints.NONE;
			c.anchor = GridBagConstraints.WEST;
			c.weightx = 1.0;
			c.insets = new Insets( 4, 0, 4, 0 );
			painelNorte.add( components[i], c );
		}
		
		JPanel painel = new JPanel( new BorderLayout( 0, 8 ) );
		painel.add( painelNorte, BorderLayout.NORTH );
		add( painel );
	} // fecha construtor
	
	
	private void transformaLetras( String[] itensD )
	{
		String formatReferencia = "yyyy-MM-dd";
		String formatIdiomaUsado = Idioma.translate( formatReferencia );
		for ( int i = 0; i < itensD.length; i++ )
		{
			String s = itensD[i];
			itensD[i] = transformaLetras( s, formatReferencia, formatIdiomaUsado );
		}
	}
	
	//Troca em formatToChangeLetters as letras de ano, mes e dia do initialFormat pelas do newFormat
	private String transformaLetras( String formatToChangeLetters, String initialFormat, String newFormat )
	{
		// Null stays null, so the caller can tell that no format is stored.
		if ( formatToChangeLetters == null )
			return null;
		
		String[] tokensInitial = initialFormat.split( "-" );
		// Both formats must split on "-" into at least three parts; if either does not, for
		// example a translation of "yyyy/MM/dd", the input comes back unchanged.
		if ( tokensInitial.length < 3 ) //então não é "-", mas sim "/" ou "."
			return formatToChangeLetters;
		String[] tokensNew = newFormat.split( "-" );
		if ( tokensNew.length < 3 ) //então não é "-", mas sim "/" ou "."
			return formatToChangeLetters;
		
		// Only the first letter of each part is used, so "yyyy-MM-dd" gives y, M and d.
		String yInicial = tokensInitial[0].charAt( 0 ) + "";
		String mInicial = tokensInitial[1].charAt( 0 ) + "";
		String dInicial = tokensInitial[2].charAt( 0 ) + "";
		String yNew = tokensNew[0].charAt( 0 ) + "";
		String mNew = tokensNew[1].charAt( 0 ) + "";
		String dNew = tokensNew[2].charAt( 0 ) + "";
		
		// Example: with a translated reference of "aaaa-MM-jj", "dd/MM/yyyy" becomes "jj/MM/aaaa".
		return formatToChangeLetters.replace( yInicial, yNew ).replace( mInicial, mNew ).replace( dInicial, dNew );
	}
	
	public void salvarPreferencias()
	{
		// Nothing is saved unless the user answers yes.
		int opt = JOptionVini.showConfirmDialog( f_2.frame, "restart.system.to.save.configurations", "message", JOptionPane.YES_NO_OPTION );
		if ( opt == JOptionPane.YES_OPTION )
		{
			//Grava Data (e também seu formato)
			if ( cbData.getSelectedIndex() == 0 )
				DaoVariaveis.setFormatoData( null );
			else
			{
				// Turns the display pattern back into stored letters, the reverse of the mapping
				// used when loading; index 0 is stored as null instead.
				String formato = transformaLetras( "" + cbData.getSelectedItem(), Idioma.translate( "yyyy-MM-dd" ), "yyyy-MM-dd" );
				DaoVariaveis.setFormatoData( formato );
			}
			//Sistema de Medida
			DaoVariaveis.updateSistemaMedida( ( (ComboBoxItem) cbMedida.getSelectedItem() ).getValue() );
			
			// The language is written and f_2.resetInterface is called only after the date and
			// measurement values have been stored.
			cbIdiomas.gravaIdioma( false );
			f_2.resetInterface( false );
		}
	}
	
}
