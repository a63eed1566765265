/*
 * Wraps a bull suggest box with an add button and a lock button, so a screen can show a chosen
 * bull read-only or reopen it for editing. setTouro and setTouroNameOnly fill the text and call
 * lock, which disables the box and swaps the add button for the lock button. Pressing the lock
 * button calls unlock, which asks for confirmation whenever text is present. getTouro turns the
 * text back into a Touro, reusing the cached one when the text still matches it and otherwise
 * querying DaoBull.
 */
package listBulls;

import f.f_2;

import idiomas.Idioma;

import dadosRebanho.SuggestBoxTouro;
import dadosRebanho.Touro;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import bulls.DaoBull;

import uteis.Formater;
import uteis.Uteis;

import componentes.GradientButton;
import componentes.JOptionVini;
import componentes.ToolTipVini;

public class ListBulls extends JPanel {

	private SuggestBoxTouro  sgTouro;
	private GradientButton btEdit;
	private GradientButton btLock;
	private String  resp = null;
	/**
	 * Last bull set or resolved; getTouro returns it unchanged only while the box text still
	 * formats to its name-code string.
	 */
	private Touro touro = null;
	private boolean telaEstoqueSelecionada;


	public ListBulls() {
		// Defaults to a 5-pixel gap between the box and the buttons.
		this(5);
	}

	public ListBulls(int space) {

		super( new BorderLayout(0,0) );

		//combo
		sgTouro = new SuggestBoxTouro();
		sgTouro.setWide(true);
		sgTouro.setFont(sgTouro.getFont().deriveFont(Font.PLAIN));
		sgTouro.setMaximumRowCount(15);
		// Keeps the current preferred width but fixes the preferred height at 20 pixels.
		sgTouro.setPreferredSize( new Dimension( sgTouro.getPreferredSize().width, 20 ) );
		add(sgTouro,BorderLayout.CENTER);

		//button
		btEdit = new GradientButton( new ImageIcon( Uteis.getResourceURL( "imagens/add2.png" ) ) );
		btEdit.setMargin( new Insets( 0, 1, 0, 1 ) );
		btEdit.setBorder(null);
		btEdit.setContentAreaFilled(false);
		btEdit.setFocusable(false);
		ToolTipVini.setToolTip(btEdit, Idioma.translate( "register.bull" ));
		btEdit.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e ) {

				// Opens the bull dialog seeded with the current text; a null result leaves the
				// text unchanged.
				resp = new DialogListBulls( sgTouro.getText() ).showDialog();
				sgTouro.requestFocus();
				if (resp!=null)
					sgTouro.setText(resp);
			}
		} );

		//button lock
		btLock = new GradientButton( new ImageIcon( Uteis.getResourceURL( "imagens/lock.png" ) ) );
		btLock.setMargin( new Insets( 0, 1, 0, 1 ) );
		btLock.setFocusable(false);
		btLock.setVisible(false);
		ToolTipVini.setToolTip(btLock, Idioma.translate( "unlock" ));
		btLock.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				unlock();
			}
		} );

		sgTouro.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				// Resizes both buttons to the box's height on every resize, so they line up with
				// it.
				btEdit.setPreferredSize( new Dimension( btEdit.getPreferredSize().width,
						sgTouro.getSize().height ) );
				btEdit.setSize( new Dimension( btEdit.getPreferredSize().width,
						sgTouro.getSize().height ) );
				btLock.setPreferredSize( new Dimension( btLock.getPreferredSize().width,
						sgTouro.getSize().height ) );
				btLock.setSize( new Dimension( btLock.getPreferredSize().width,
						sgTouro.getSize().height ) );
			}
		});

		//coloca o bt em um painel
		JPanel painelBotao = new JPanel(new FlowLayout(FlowLayout.LEFT,0,0));
		painelBotao.add(Box.createHorizontalStrut(space));
		painelBotao.add(btEdit);
		painelBotao.add(btLock);
		add(painelBotao,BorderLayout.EAST);

		//inicia com o campo desabilitado
		sgTouro.setEnabled(false);
	}

	public ListBulls(Touro touro) {
		this();
		setTouro( touro );
	}

	/**
	 * Locks only when the bull has a formatted name-code; otherwise the text is cleared before
	 * unlock runs, and unlock asks for confirmation only when the text is non-blank.
	 */
	public void setTouro( Touro touro ) {
		this.touro = touro;
		if ( touro != null && touro.getNome_cod_format()!= null ) {
			setText( touro.getNome_cod_format() );
			lock();
		} else {
			setText( "" );
			unlock();
		}
	}

	/**
	 * Like setTouro but shows the name alone, while getTouro still compares the text with the
	 * name-code string.
	 */
	public void setTouroNameOnly( Touro touro ) {
		this.touro = touro;
		if ( touro != null && touro.getNome_format()!= null ) {
			setText( touro.getNome_format() );
			lock();
		} else {
			setText( "" );
			unlock();
		}
	}

	public Touro getTouro() {

		if (touro!=null && touro.getNome_cod_format()!=null &&
				Formater.format( sgTouro.getText().trim() ).equals( touro.getNome_cod_format() ) ) {
			return touro;
		} else if (sgTouro.getText().trim().length()>0) {

			// The part before the first "#-" is looked up by name-code, so "ABC#-12" queries
			// "ABC". If that finds nothing, the untrimmed text is looked up by name. Either
			// result, null included, replaces the cache.
			if (DaoBull.selectTouroNomeCod( sgTouro.getText().trim().split( "#-" )[0] )!=null) {
				touro = DaoBull.selectTouroNomeCod( sgTouro.getText().trim().split( "#-" )[0] );
			} else {
				touro = DaoBull.selectTouroNome(sgTouro.getText());
			}
			return touro;
		} else {
			// Blank text yields null but leaves the cached bull in place.
			return null;
		}
	}

	public void lock() {
		sgTouro.setEnabled(false);
		btEdit.setVisible(false);
		btLock.setVisible(true);
	}

	public void unlock() {

		// Any answer other than yes, closing the dialog included, keeps the field locked.
		if (sgTouro.getText().trim().length()>0) {
			int option = JOptionVini.showConfirmDialog(f_2.frame, "change.bull.stock", "message",	JOptionPane.YES_NO_OPTION,	JOptionPane.WARNING_MESSAGE);
			if (option != JOptionPane.YES_OPTION) return;
		}

		sgTouro.setEnabled(true);
		btEdit.setVisible(true);
		btLock.setVisible(false);
	}

	/**
	 * Same state change as unlock, without ever asking.
	 */
	public void unlockSemMensagem() {

		sgTouro.setEnabled(true);
		btEdit.setVisible(true);
		btLock.setVisible(false);
	}

	public GradientButton getButton() {
		return btEdit;
	}


	public void setText( String text ) {
		sgTouro.setText(text);
	}

	public String getText(  ) {
		return sgTouro.getText();
	}

	public SuggestBoxTouro getSgTouro() {
		return this.sgTouro;
	}

}
