/*
 * Builds a panel that lists cows in a table and runs one bulk action on the selected rows: cull,
 * add calving, dry off or change pregnancy diagnosis, or the table's inserirItem for any other
 * code. The action code given to the constructor picks the table variant and refresh mode, the
 * button caption and the help text. The same code is then passed to executaAcao by the action
 * button, by a double click on the table and by the Enter key. A selection listener keeps the
 * "selected" count label in step with the table. A search popup, opened by the search button,
 * Ctrl+L or Ctrl+F, finds a cow by name and selects its row.
 */
package passoAPasso;

import f.f_2;

import idiomas.Idioma;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import uteis.Uteis;

import vacas.SuggestBoxVacaReduced;
import vacas.TbVacas;
import vacas.TbVacasExtraCols;
import vacas.Vaca;

import componentes.BtInfo;
import componentes.BtLink;
import componentes.GradientButton;
import componentes.JOptionVini;
import componentes.Popup;
import componentes.suggestBox.ItemPickedEvent;
import componentes.suggestBox.ItemPickedListener;

public class PainelSelectVacas extends JPanel
{
	
	private JLabel lbQtd;
	/**
	 * Created once in the constructor from the action code; every action, count and search in this
	 * panel works through it.
	 */
	private TbVacas tbVacas;
	private GradientButton btProcurarVaca;
	private GradientButton btAcao;
	private BtInfo btInfo;
	
	/**
	 * Action codes read by the constructor and executaAcao; any other int falls to the last branch
	 * in both places and is also passed on to the TbVacas constructor.
	 */
	public static final int ACAO_DESCARTAR = 1;
	public static final int ACAO_ZERAR_IAS = 2;
	public static final int ACAO_SECAR = 3;
	public static final int ACAO_CHANGE_IAS = 4;
	
	
	
	public PainelSelectVacas( final int tipoAcao )	//Verificar tipo açao para entao ver o refresh
	{
		super( new BorderLayout( 0, 0 ) );
		// The add calving, dry off and change IAs codes use TbVacasExtraCols with their own
		// refresh mode. Cull lists all cows with a last argument of 0, and unknown codes list all
		// cows with the code itself as that argument.
		if ( tipoAcao == ACAO_ZERAR_IAS )
			tbVacas = new TbVacasExtraCols( null, null, TbVacas.TIPO_REFRESH_A_PARIR );
		else if ( tipoAcao == ACAO_SECAR )
			tbVacas = new TbVacasExtraCols( null, null, TbVacas.TIPO_REFRESH_A_SECAR );
		else if ( tipoAcao == ACAO_DESCARTAR )
			tbVacas = new TbVacas( null, null, TbVacas.TIPO_REFRESH_TODAS, 0 );
		else if ( tipoAcao == ACAO_CHANGE_IAS )
			tbVacas = new TbVacasExtraCols( null, null, TbVacas.TIPO_REFRESH_CHANGE_IAS );
		else
			tbVacas = new TbVacas( null, null, TbVacas.TIPO_REFRESH_TODAS, tipoAcao );
		tbVacas.getSelectionModel().addListSelectionListener( new ListSelectionListener()
		{
			public void valueChanged( ListSelectionEvent lse )
			{
				// Recounts only once the selection stops adjusting, so a drag across many rows
				// recounts once at the end instead of at every step.
				if ( !lse.getValueIsAdjusting() )
					atualizaLbQtd();
			}
		} );
		
		//Fazer várias vacas serem secadas/zeraradas com dois clicks
		tbVacas.addMouseListener( new MouseAdapter()
		{
			@Override
			public void mousePressed( MouseEvent e )
			{
				if ( SwingUtilities.isLeftMouseButton( e ) )
				{
					// Each press whose click count is above one runs the action, so a double click
					// acts on the current selection.
					if ( SwingUtilities.isLeftMouseButton( e ) )
						if ( e.getClickCount() > 1 )
							executaAcao( tipoAcao );
				}
			}
			//fecha mouse pressed
		} );
		
		tbVacas.addKeyListener( new KeyAdapter()
		{
			@Override
			public void keyPressed( KeyEvent e )
			{
				if ( e.getKeyCode() == KeyEvent.VK_ENTER )
				{
					// Consuming the event stops the table's own Enter key binding from also
					// running and moving the selection to the next row, since Swing runs key
					// listeners before key bindings.
					executaAcao( tipoAcao );
					e.consume();
				}
			}
		} );
		
		
		
		JScrollPane scroll = new JScrollPane( tbVacas )
		{
			@Override
			public Dimension getPreferredSize()
			{
				// Example: on a 1080-pixel screen the cap is min(780, 500) = 500. A table with a
				// minimum height of 200 and a 20-pixel header gets 223, while a long list stops at
				// 500 and scrolls. Width is 450 for cull and 550 otherwise.
				int at = tbVacas.getMinimumSize().height + tbVacas.getTableHeader().getPreferredSize().height + 3;
				int width = (tipoAcao == ACAO_DESCARTAR) ? 450 : 550;
				return new Dimension( width, Math.min( at, Math.min( Toolkit.getDefaultToolkit().getScreenSize().height - 300, 500 ) ) );
			} // fecha getPreferredSize
		};
		// Must come after the scroll pane is built, because only then is the table's parent the
		// viewport, whose background shows below the last row and which also gets the table's
		// popup trigger.
		tbVacas.getParent().setBackground( new Color( 247, 247, 247 ) );
		tbVacas.listenToShowPopup( tbVacas.getParent() );
		// The caption key depends on the action code, and "dry.off" is used for every code other
		// than cull, add calving and change IAs.
		btAcao = new GradientButton( ( tipoAcao == ACAO_DESCARTAR ) ? "cull" : //vacas.excluir
				( tipoAcao == ACAO_ZERAR_IAS ) ? "add.calving" : //Zerar IAs
						( tipoAcao == ACAO_CHANGE_IAS ) ? "change.ias" : //change ps diagnosis
								"dry.off" ); //Secagem
		// Not focusable, so clicking it leaves keyboard focus and the Enter shortcut on the table.
		btAcao.setFocusable( false );
		btAcao.setMargin( new Insets( 2, 5, 2, 5 ) );
		// Keeps the natural width but fixes the height at 18 pixels, matching the clear-selection
		// link.
		btAcao.setPreferredSize( new Dimension( btAcao.getPreferredSize().width, 18 ) );
		btAcao.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				executaAcao( tipoAcao );
			} // fecha actionPerformed
		} );
		BtLink btLimparSelecao = new BtLink( "clear.selection" );
		btLimparSelecao.setFocusable( false );
		btLimparSelecao.setMargin( new Insets( 2, 3, 2, 3 ) );
		btLimparSelecao.setPreferredSize( new Dimension( btLimparSelecao.getPreferredSize().width, 18 ) );
		btLimparSelecao.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				for ( int i = 0; i < tbVacas.getRowCount(); i++ )
				{
					// Also resets anchor and lead to -1 so no row stays marked as the keyboard
					// lead; the selection listener then updates the count.
					tbVacas.clearSelection();
					tbVacas.getSelectionModel().setAnchorSelectionIndex( -1 );
					tbVacas.getSelectionModel().setLeadSelectionIndex( -1 );
				}
			}
		} );
		
		// Configura painel dos botoes de acao e limpar selecao e label de QTD de linhas selecionadas
		JPanel painelTodosNenhum = new JPanel( new FlowLayout( FlowLayout.LEFT, 10, 0 ) );
		painelTodosNenhum.add( Box.createHorizontalStrut( 0 ) );
		painelTodosNenhum.add( btAcao );
		painelTodosNenhum.add( btLimparSelecao );
		lbQtd = new JLabel( "" ); //$NON-NLS-1$
		// Sets the initial count text, because the listener only fires on later selection changes.
		atualizaLbQtd();
		JPanel painelQtd = new JPanel( new FlowLayout( FlowLayout.LEFT, 0, 0 ) );
		painelQtd.add( lbQtd );
		painelQtd.add( Box.createHorizontalStrut( 10 ) );
		// Configura painel de suporte dos botoes e quantidade
		JPanel painelSupraBotoes = new JPanel( new BorderLayout( 0, 0 ) );
		painelSupraBotoes.add( Box.createVerticalStrut( 5 ), BorderLayout.NORTH );
		painelSupraBotoes.add( painelTodosNenhum, BorderLayout.WEST );
		painelSupraBotoes.add( painelQtd, BorderLayout.EAST );
		painelSupraBotoes.add( Box.createVerticalStrut( 10 ), BorderLayout.SOUTH );
		JPanel painelTbVacas = new JPanel( new BorderLayout( 0, 0 ) );
		painelTbVacas.add( Box.createVerticalStrut( 8 ), BorderLayout.NORTH );
		painelTbVacas.add( scroll, BorderLayout.CENTER );
		painelTbVacas.add( Box.createHorizontalStrut( 10 ), BorderLayout.WEST );
		painelTbVacas.add( Box.createHorizontalStrut( 10 ), BorderLayout.EAST );
		painelTbVacas.add( painelSupraBotoes, BorderLayout.SOUTH );
		
		btProcurarVaca = new GradientButton( new Color( 200, 200, 200 ), "search", new ImageIcon( Uteis.getResourceURL( "imagens/binoculo.png" ) ) );
		btProcurarVaca.setFont( btProcurarVaca.getFont().deriveFont( Font.PLAIN ) );
		btProcurarVaca.setMargin( new Insets( 1, 5, 1, 5 ) );
		btProcurarVaca.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				localizarVaca();
			}
		} );
		
		// Help text per action; unknown codes get the literal "_msgInfo_" without translation.
		String msgInfo;
		if ( tipoAcao == PainelSelectVacas.ACAO_DESCARTAR )
			msgInfo = Idioma.translate( "you.can.drop.several.cows.at.once" );
		else if ( tipoAcao == PainelSelectVacas.ACAO_ZERAR_IAS )
			msgInfo = Idioma.translate( "you.can.add.calving.for.several.cows.at.the.same.time" );
		else if ( tipoAcao == PainelSelectVacas.ACAO_SECAR )
			msgInfo = Idioma.translate( "you.can.dry.several.cows.at.the.same.time" );
		else if ( tipoAcao == PainelSelectVacas.ACAO_CHANGE_IAS )
			msgInfo = Idioma.translate( "you.can.change.ias.several.cows.at.the.same.time" );
		else
			msgInfo = "_msgInfo_";
		btInfo = new BtInfo( 0, 0, msgInfo );
		
		JPanel pLocalizar = new JPanel( new FlowLayout( FlowLayout.LEFT, 0, 0 ) );
		pLocalizar.add( Box.createHorizontalStrut( 10 ) );
		pLocalizar.add( btProcurarVaca );
		pLocalizar.add( Box.createHorizontalStrut( 10 ) );
		pLocalizar.add( btInfo );
		
		add( pLocalizar, BorderLayout.NORTH );
		add( painelTbVacas, BorderLayout.CENTER );
		ActionListener actionListenerProcurar = new ActionListener()
		{
			public void actionPerformed( ActionEvent actionEvent )
			{
				localizarVaca();
			}
		};
		KeyStroke strokeCtrlL = KeyStroke.getKeyStroke( KeyEvent.VK_L, InputEvent.CTRL_DOWN_MASK );
		KeyStroke strokeCtrlF = KeyStroke.getKeyStroke( KeyEvent.VK_F, InputEvent.CTRL_DOWN_MASK );
		// Ctrl+L and Ctrl+F open the same search popup whenever the window holding this panel has
		// focus, not only when the panel itself does.
		registerKeyboardAction( actionListenerProcurar, strokeCtrlL, JComponent.WHEN_IN_FOCUSED_WINDOW );
		registerKeyboardAction( actionListenerProcurar, strokeCtrlF, JComponent.WHEN_IN_FOCUSED_WINDOW );
	}
	
	/**
	 * Only maps the code to a table method, which does the actual work; the argument does not have
	 * to match the code given to the constructor.
	 */
	public void executaAcao( int acao )
	{
		if ( acao == PainelSelectVacas.ACAO_DESCARTAR )
			tbVacas.excluirItem();
		else if ( acao == PainelSelectVacas.ACAO_ZERAR_IAS )
			tbVacas.endCowPregnancy( false );
		else if ( acao == PainelSelectVacas.ACAO_SECAR )
			tbVacas.secar();
		else if ( acao == PainelSelectVacas.ACAO_CHANGE_IAS )
			tbVacas.changePregnancyDiagnosis();
		else
			tbVacas.inserirItem();
	}
	
	// Atualiza label de QTD de vacas selecionadas
	private void atualizaLbQtd()
	{
		// Runs later on the event queue, so the count reads the table after the current event is
		// done. Checking isRowSelected on every row gives, for example, 3 when 3 of 40 rows are
		// selected.
		SwingUtilities.invokeLater( new Runnable()
		{
			public void run()
			{
				int soma = 0;
				for ( int i = 0; i < tbVacas.getRowCount(); i++ )
					if ( tbVacas.isRowSelected( i ) )
						soma++;
				lbQtd.setText( Idioma.translate( "selected" ) + "  " + soma ); //$NON-NLS-1$
			}
		} );
	}
	
	private void localizarVaca()
	{
		String[] arrayNomesVacas;
		// The names come from the table's getVv list, with each element cast to Vaca, and are
		// sorted so the suggestions show in alphabetical order; with no table or list, an empty
		// array is passed.
		if ( tbVacas != null && tbVacas.getVv() != null )
		{
			arrayNomesVacas = new String[tbVacas.getVv().size()];
			
			for ( int i = 0; i < tbVacas.getVv().size(); i++ )
				arrayNomesVacas[i] = ( (Vaca) tbVacas.getVv()
						.get( i ) )
						.getNome();
			Arrays.sort( arrayNomesVacas );
		}
		else
			arrayNomesVacas = new String[0];
		
		final SuggestBoxVacaReduced sgVaca = new SuggestBoxVacaReduced( arrayNomesVacas );
		sgVaca.setPreferredSize( new Dimension( 250, 25 ) );
		// The popup is anchored to the search button and holds the suggestion box.
		final Popup popup = new Popup( btProcurarVaca, true, sgVaca );
		
		
		sgVaca.addItemPickedListener( new ItemPickedListener()
		{
			public void itemPickedAlert( ItemPickedEvent e )
			{
				String nomeVaca = sgVaca.getText()
						.trim();
				if ( nomeVaca != null && nomeVaca.length() > 0 )
				{
					// setSelectedVaca returns the view row it selected, or a negative value when
					// no cow has that exact name.
					int rowView = tbVacas.setSelectedVaca( nomeVaca );
					if ( rowView < 0 )
					{
						// When nothing matched exactly but the suggestion list is filtered and not
						// empty, the first suggestion is selected instead; otherwise a "cow not
						// found" message shows the typed text.
						if ( sgVaca.getItemCount() > 0 && !sgVaca.isShowingAllItens() )
							tbVacas.setSelectedVaca( "" + sgVaca.getItemAt( 0 ) ); //$NON-NLS-1$
						else
							JOptionVini.showMessageDialog( f_2.frame, "cow.not.found", new String[] { sgVaca.getText() }, "message", JOptionPane.INFORMATION_MESSAGE, null );
					}
				}
				// The popup closes and focus goes back to the table in every case, even for empty
				// text, so Enter and double click act on the new selection right away.
				popup.hide();
				tbVacas.requestFocus();
			}
		} );
		
		
		sgVaca.getField()
				.addKeyListener( new KeyAdapter()
				{
					public void keyPressed( KeyEvent e )
					{
						// Closes the search popup only when the suggestion dropdown is not open,
						// so Escape pressed while the dropdown shows leaves this popup in place.
						if ( e.getKeyCode() == KeyEvent.VK_ESCAPE )
							if ( !sgVaca.isPopupVisible() )
							{
								popup.hide();
								tbVacas.requestFocus();
							}
					}
				} );
		
		popup.show();
	}
	
	public TbVacas getTbVacas()
	{
		return tbVacas;
	}
}
