/*
 * Hosts the preferences content in a tabbed pane with a single tab, language and regional options,
 * and hands saving on to that tab's panel.
 */
package preferencias;

import idiomas.Idioma;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/** Painel interno ao diálogo de preferencias contendo todos os tipoPainelConfigPreferencias necessarios */
public class PainelPreferencias extends JPanel
{
	private PainelPreferenciasOpRegionais painelPreferenciasAgenda = new PainelPreferenciasOpRegionais();
	
	public PainelPreferencias()
	{
		super( new BorderLayout() );
		
		JTabbedPane pane = new JTabbedPane();
		pane.addTab( Idioma.translate( "language.and.regional.options" ), painelPreferenciasAgenda );
		
		pane.setTabLayoutPolicy( JTabbedPane.WRAP_TAB_LAYOUT );
		add( pane, BorderLayout.CENTER );
		
	} // fecha construtor
	
	public void salvarPreferencias()
	{
		// Saving is fully delegated; the regional panel asks for confirmation and writes only if
		// the user agrees.
		painelPreferenciasAgenda.salvarPreferencias();
	} // fecha salvarPreferencias
}
