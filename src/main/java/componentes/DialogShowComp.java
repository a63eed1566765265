package componentes;

import f.f_2;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * Serve para exibir um componente dentro de um dialogo, com margens laterais.
 */
public class DialogShowComp {
	/**
	 * Set to null once it has been disposed, so it can only be shown once.
	 */
	private JDialogResizeCursorBugFixed dialog;

	public DialogShowComp(JPanel panel, String tituloJanela) {
		this(panel, tituloJanela, null, null, null);
	}

	public DialogShowComp(JComponent comp, PainelTitulo pt) {
		this(comp, pt.getTitulo(), pt, null, null);
	}

	public DialogShowComp(JComponent comp, PainelTitulo pt, JPanel painelSupraBotoes) {
		this(comp, pt.getTitulo(), pt, null, painelSupraBotoes);
	}

	public DialogShowComp(JComponent comp, PainelTitulo pt, JLabel lbTotal) {
		this(comp, pt.getTitulo(), pt, lbTotal, null);
	}

	public DialogShowComp(JComponent comp, PainelTitulo pt, JLabel lbTotal, JPanel painelSupraBotoes) {
		this(comp, pt.getTitulo(), pt, lbTotal, painelSupraBotoes);
	}

	/**
	 * Side struts add 15 pixels of margin on the left and right of the content.
	 */
	private DialogShowComp(JComponent comp, String tituloJanela, PainelTitulo pt, JLabel lbTotal, JPanel painelSupraBotoes) {

		// instancio um dialogo onde irei colocar tal painel
		dialog = new JDialogResizeCursorBugFixed(f_2.frame, tituloJanela);
		PainelShowComp p = new PainelShowComp(comp, pt, lbTotal, painelSupraBotoes);
		// The panel fires "fechou" to close the dialog without waiting for showDialog to come
		// back.
		p.addPropertyChangeListener("fechou", new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				closeDialog();
			}
		});
		
		JPanel pMargem =new JPanel(new BorderLayout(0,0));
		pMargem.add(p,BorderLayout.CENTER);
		pMargem.add(Box.createHorizontalStrut(15),BorderLayout.WEST);
		pMargem.add(Box.createHorizontalStrut(15),BorderLayout.EAST);
		
		dialog.add(pMargem);

		// automatizo o dialogo para atualizar o tamanho dele
		dialog.pack();
		// altera a alocação do dialogo dizendo para ele alocar-se no centro do
		// frame principal
		dialog.setLocationRelativeTo(f_2.frame);

		dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

	}

	/**
	 * Exibe o dialogo e o descarta quando ele deixa de ser exibido.
	 */
	public void showDialog() {
		// mostro meu dialogo modal
		dialog.setVisible(true);
		// Runs after the modal dialog returns; the null check in closeDialog makes a second close
		// harmless.
		closeDialog();
	}

	private void closeDialog() {
		if (dialog != null) {
			dialog.setVisible(false);
			dialog.dispose();
			dialog = null;
		}
	}
}
