/*
 * Swing tool that turns text copied from the clipboard into a list of quoted, escaped Java string
 * literals and puts the result back on the clipboard. main builds one window with an instruction
 * label and a button. The button's listener reads the clipboard, converts the text and writes it
 * back through the two private helpers, then ends the program.
 */
package ferramentas;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import uteis.Uteis;

import componentes.PainelTitulo;

public class CriaVetorTraducoes
{	public static void main( String[] vetPar )
	{	final JFrame frame = new JFrame( "Cria Vetor TraduÃ§Ãµes" );
		
		JLabel lb = new JLabel("<html>Copie o texto do arquivo Excel de traduÃ§Ã£o para o clipboard<br>e depois clique no botÃ£o 'Gerar Vetor TraduÃ§Ãµes'.</html>");
		Uteis.bold(lb, false);
		
		JButton btGeraVet = new JButton("Gerar Vetor TraduÃ§Ãµes");
		btGeraVet.addActionListener(new ActionListener()
		{	public void actionPerformed(ActionEvent evento)
			{	String txt = getClipboardContents();
				// The order matters. Carriage returns go first, then backslashes are doubled
				// before quotes are escaped, so the backslash added before a quote is not doubled
				// again; for example a"b\c becomes a\"b\\c. Splitting on newline happens last.
				String[] linhas = txt.replace("\r", "").replace("\\", "\\\\").replace("\"", "\\\"").replace("< /", "</").replace("<ï¼…>","<%>").split("\n");
				// With fewer than three lines, only a message is shown and the clipboard is left
				// as it was. An empty clipboard splits into a single element, so it ends up here.
				if ( linhas==null || linhas.length<3 )
					JOptionPane.showMessageDialog(frame,"linhas==null || linhas.length<3","message",JOptionPane.INFORMATION_MESSAGE);
				else
				{	String newTxt = "";
					// Every line but the last gets a trailing comma and newline, so lines A, B, C
					// become "A",\n"B",\n"C" with no comma after the final entry.
					for ( int i=0; i<linhas.length-1; i++ )
						newTxt += "\""+linhas[i]+"\",\n";
					newTxt += "\""+linhas[linhas.length-1]+"\"";
					setClipboardContents(newTxt);
					JOptionPane.showMessageDialog(frame, "Vetor gerado com sucesso e copiado para o clipboard.", "message", JOptionPane.INFORMATION_MESSAGE);
					// The program exits right after a successful conversion, so each run converts
					// once.
					System.exit(0);
				}
			}
		});
		
		JPanel pBotoes = new JPanel( new FlowLayout(FlowLayout.CENTER,15,15) );
		pBotoes.add( btGeraVet );
		
		JPanel pPrincipal = new JPanel( new BorderLayout(0,0) );
		pPrincipal.add( new PainelTitulo("Cria Vetor TraduÃ§Ãµes"), BorderLayout.NORTH );
		pPrincipal.add( lb, BorderLayout.CENTER );
		pPrincipal.add( pBotoes, BorderLayout.SOUTH );
		pPrincipal.add( Box.createHorizontalStrut(15), BorderLayout.WEST );
		pPrincipal.add( Box.createHorizontalStrut(15), BorderLayout.EAST );
		frame.setContentPane(pPrincipal);
		
		frame.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
		frame.pack();
		frame.setLocationRelativeTo(null);
		frame.setVisible( true );
	}
	/**
	 * Returns an empty string when the clipboard holds no text or cannot be read, which the caller
	 * then rejects as too short.
	 */
	private static String getClipboardContents()
	{	try
		{	return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
		}catch(Exception e){ return ""; }
	}
	private static void setClipboardContents( String s )
	{	StringSelection s_select = new StringSelection(s);
		// The selection object also serves as the clipboard owner.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(  s_select, s_select  );
	}
}
