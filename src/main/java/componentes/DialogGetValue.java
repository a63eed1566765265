package componentes;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import componentes.textFieldTrunc.JTextFieldTrunc;

/**
 * Modal prompt for one line of text; the answer is read back through getValue.
 */
public class DialogGetValue {
	private JDialogResizeCursorBugFixed dialog;
	private JTextFieldTrunc tx;
	// Only ok or Enter confirm; closing by the window or Escape leaves it false, like cancel.
	private boolean confirmado;

	/**
	 * Same dialog with an empty starting text.
	 */
	public DialogGetValue(Frame parentFrame, String mensagem, String titulo, int txColumns, int truncLength, boolean aceitaApenasNumeros, boolean aceitaCentavos) {
		this(parentFrame, mensagem, titulo, txColumns, truncLength, aceitaApenasNumeros, aceitaCentavos, null);
	}

	public DialogGetValue(Frame parentFrame, String mensagem, String titulo, int txColumns, int truncLength, boolean aceitaApenasNumeros, boolean aceitaCentavos, String textoInicial) {

		// instancio um painel para ser colocado no norte do dialogo para
		// descrever a mensagem que será pedida ao usuário
		JPanel painelNorte = new JPanel(new FlowLayout(FlowLayout.CENTER));
		JLabel lb = new JLabel(mensagem);
		painelNorte.add(lb);

		// instancio um Painel para ser colocado na parte sul do dialogo para
		// permitir que o usuário escolha por ok ou cancelar
		JPanel painelSul = new JPanel(new FlowLayout(FlowLayout.CENTER));
		GradientButton btOk = new GradientButton("ok");
		GradientButton btCancelar = new GradientButton("cancel");
		painelSul.add(btOk);
		painelSul.add(btCancelar);

		// instancio meu campo de texto onde o usuário irá digitar algo caso
		// queira
		tx = new JTextFieldTrunc(txColumns, truncLength, aceitaApenasNumeros, aceitaCentavos);
		// With null the field keeps its default contents.
		if (textoInicial != null) {
			tx.setText(textoInicial);
		}

		JPanel painelCenter = new JPanel(new FlowLayout(FlowLayout.CENTER));
		painelCenter.add(tx);

		// instancio um painel onde irei colocar todos os componentes descritos
		// acima
		JPanel painel = new JPanel(new BorderLayout());
		painel.add(painelNorte, BorderLayout.NORTH);
		painel.add(painelCenter, BorderLayout.CENTER);
		painel.add(painelSul, BorderLayout.SOUTH);

		// instancio um dialogo onde irei colocar tal painel
		dialog = new JDialogResizeCursorBugFixed(parentFrame, titulo);
		dialog.add(painel);

		// automatizo o dialogo para atualizar o tamanho dele
		dialog.pack();

		// notifica se o usuário poderá alterar o tamanho do dialogo
		dialog.setResizable(false);

		// altera a alocação do dialogo dizendo para ele alocar-se no centro do
		// frame passado por parâmetro
		dialog.setLocationRelativeTo(parentFrame);

		// ao fechar pela janela o dialogo é descartado
		dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		btOk.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				confirmado = true;
				dialog.setVisible(false);
			}
		});

		// Pressing Enter in the field confirms the input, just like ok.
		tx.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				confirmado = true;
				dialog.setVisible(false);
			}
		});

		// Cancel clears the field, so getValue returns null.
		btCancelar.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				tx.setText("");
				dialog.setVisible(false);
			}
		});

	}

	/**
	 * chama o dialogo criado e devolve o texto digitado somente ao destruir o
	 * dialogo
	 */
	public String getValue() {

		// mostro meu dialogo modal
		dialog.setVisible(true);

		// pego o valor digitado
		String resp = confirmado ? tx.getText() : null;

		// destruo meu objeto
		dialog.dispose();

		// retorno a resposta dada pelo usuário
		return resp != null && resp.trim().length() > 0 ? resp : null;
	}

	/**
	 * Serve para testar em main esta classe, teste alguns valores nesta variavel
	 * para testar em todos os modos possiveis e imaginaveis do utilitario
	 */
	public static void main(String[] args) {
		// Dialog with no parent frame; it is centred on the screen.
		new DialogGetValue(null, "mensagem", "titulo", 10, 10, false, false).getValue();
	}

}
