/*
 * Shows a dialog for adding a new bull or editing an existing one by name, code, breed and ABS
 * flag, and returns the resulting name and code. The constructor looks up the bull from the given
 * name-code string; a match puts the dialog in edit mode, prefills the fields and sets an update
 * title, otherwise it is in add mode. ok() checks the fields, then looks for an existing bull and,
 * depending on the mode and the user's answers, reuses, reactivates, inserts, updates or merges
 * bulls through DaoBull, DaoIa and DaoVaca. Each successful path stores a NomeCod in resp before
 * closing, and showDialog returns resp once setVisible returns.
 */
package listBulls;

import f.f_2;

import ias.DaoIa;

import idiomas.Idioma;

import dadosRebanho.Touro;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.WindowConstants;

import bulls.Breed;
import bulls.BullTypeEnum;
import bulls.DaoBreed;
import bulls.DaoBull;
import bulls.SuggestBoxBreed;

import uteis.Formater;

import vacas.DaoVaca;

import componentes.GradientButton;
import componentes.JDialogResizeCursorBugFixed;
import componentes.JOptionVini;
import componentes.PainelTitulo;
import componentes.comboBoxBD.IdDescricao;
import componentes.textFieldTrunc.JTextFieldTrunc;

/**
 * 
 * Classe para mostrar o dialog de adicionar ou atualizar o nome e codigo de um touro
 * 
 * o valor do nome e codigo será retornado pelo método showDialog
 * 
 * 
 */
public class DialogGetNomeCodTouro {

	private JDialogResizeCursorBugFixed dialog;
	private JTextFieldTrunc txNome;
	private JTextFieldTrunc txCod;
	private SuggestBoxBreed suggestBoxBreed;
	/**
	 * Non-null means edit mode and null means add mode; ok() branches on this value.
	 */
	private Touro touroSelecionado;
	/**
	 * Stays null when the user cancels or closes the window, so showDialog then returns null.
	 */
	private NomeCod resp;
	private JRadioButton rdSimAbs;
	private JRadioButton rdNaoAbs;

	/**
	 * Once true, later OK clicks skip the similar-name lookup. It is set when the user accepts an
	 * insert conflict or cancels the similar-bulls dialog.
	 */
	private Boolean byPass = false;

	/**
	 * cria o dialog com o nome e codigo informados
	 * 
	 * @param parentFrame
	 *            frame
	 * @param nomeCodTouro
	 *            nome e codigo do touro
	 */
	public DialogGetNomeCodTouro(Frame parentFrame, String nomeCodTouro) {
		resp = null;
		// A null or blank string skips the lookup and gives add mode; a non-blank string that
		// matches no bull also leaves this null.
		touroSelecionado = (nomeCodTouro != null && nomeCodTouro.trim().length() > 0) ? DaoBull.selectTouroNomeCod(nomeCodTouro) : null;

		// botoes
		JPanel painelSul = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 15));
		GradientButton btOk = new GradientButton("ok");
		GradientButton btCancelar = new GradientButton("cancel");
		painelSul.add(btOk);
		painelSul.add(btCancelar);

		// container com os campos
		txNome = new JTextFieldTrunc(15, 300);
		txCod = new JTextFieldTrunc(15, 20);
		suggestBoxBreed = new SuggestBoxBreed();
		rdSimAbs = new JRadioButton(Idioma.translate("yes"));
		rdNaoAbs = new JRadioButton(Idioma.translate("no"));
		ButtonGroup groupEhAbs = new ButtonGroup();
		groupEhAbs.add(rdSimAbs);
		groupEhAbs.add(rdNaoAbs);
		JPanel pEhAbs = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		pEhAbs.add(rdSimAbs);
		pEhAbs.add(rdNaoAbs);
		if (touroSelecionado != null) {
			txNome.setText(touroSelecionado.getNome());
			txCod.setText(touroSelecionado.getCod());

			if (touroSelecionado.getBreed() != null) {
				suggestBoxBreed.setText(touroSelecionado.getBreed().getName());
				suggestBoxBreed.setSelectedItem(touroSelecionado.getBreed().getName());
			}

			// When the stored flag is null, both radios stay unselected, so ok() will ask the user
			// to choose before saving.
			if (touroSelecionado.getFlag_abs_BOOL() != null) {
				boolean isAbs = touroSelecionado.getFlag_abs_BOOL();
				rdSimAbs.setSelected(isAbs);
				rdNaoAbs.setSelected(!isAbs);
			}
		}

		// Labels and components are paired by index, so adding a row means adding to both arrays
		// in the same position.
		JLabel[] labels = { new JLabel(Idioma.translate("sire.name")), new JLabel(Idioma.translate("sire.code")),
				new JLabel(Idioma.translate("sire.breed")), new JLabel(Idioma.translate("abs.bull")), };
		JComponent[] components = { txNome, txCod, suggestBoxBreed, pEhAbs };

		JPanel[] labelPanels = new JPanel[labels.length];
		for (int i = 0; i < labelPanels.length; i++) {
			labelPanels[i] = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 3));
			labelPanels[i].add(labels[i]);
		}

		JPanel container = new JPanel();
		container.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.EAST;

		for (int i = 0; i < labels.length; i++) {
			// Each row puts its label at RELATIVE width and then its component at REMAINDER, which
			// ends the grid row.
			c.gridwidth = GridBagConstraints.RELATIVE;

			// Only the labels of the two text-field rows (name, code) stretch vertically; the
			// breed and ABS labels keep their natural height.
			if (i < 2) {
				c.fill = GridBagConstraints.VERTICAL;
			} else {
				c.fill = GridBagConstraints.NONE;
			}

			c.weightx = 0;
			c.insets = new Insets(3, 0, 2, 4);
			container.add(labelPanels[i], c);

			c.gridwidth = GridBagConstraints.REMAINDER;
			c.fill = GridBagConstraints.HORIZONTAL;
			c.weightx = 1;
			c.insets = new Insets(3, 0, 2, 0);
			container.add(components[i], c);
		}

		// chama dialog
		PainelTitulo painelTitulo = (touroSelecionado != null) ? new PainelTitulo(Idioma.translate("update.sire"),
				Idioma.translate("name.in.parentheses", touroSelecionado.getNome())) : new PainelTitulo(
				Idioma.translate("add.sire"));

		JPanel painel = new JPanel(new BorderLayout());
		painel.add(painelTitulo, BorderLayout.NORTH);
		painel.add(container, BorderLayout.CENTER);
		painel.add(painelSul, BorderLayout.SOUTH);
		painel.add(Box.createHorizontalStrut(15), BorderLayout.WEST);
		painel.add(Box.createHorizontalStrut(15), BorderLayout.EAST);

		dialog = new JDialogResizeCursorBugFixed(parentFrame, painelTitulo.getTitulo());
		dialog.add(painel);
		dialog.pack();
		dialog.setResizable(false);
		dialog.setLocationRelativeTo(parentFrame);
		dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		// listeners
		btOk.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				ok();
			}
		});

		// Pressing Enter in the name or code field runs the same ok() as the OK button.
		txNome.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				ok();
			}
		});

		txCod.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				ok();
			}
		});

		// Cancel closes without touching resp, so showDialog returns null.
		btCancelar.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				closeDialog();
			}

		});
	}

	/**
	 * Checks run in order: name, then breed, then ABS choice. Each failed check shows a message
	 * and returns while the dialog stays open.
	 */
	private void ok() {
		String novoNome = txNome.getText().trim();
		String novoCod = txCod.getText().trim();
		Breed breed = null;

		// preenche nome?
		if (novoNome.length() == 0) {
			JOptionVini.showMessageDialog(f_2.frame, "fill.bull.name", "message", JOptionPane.ERROR_MESSAGE);
			txNome.selectAll();
			txNome.requestFocusInWindow();
			return;
		}

		//preenche breed?
		if (suggestBoxBreed.getSelectedItem() == null) {
			JOptionVini.showMessageDialog(f_2.frame, "fill.breed", "message", JOptionPane.ERROR_MESSAGE);
			return;
		}
		if (suggestBoxBreed.getSelectedItem() != null) {
			breed = DaoBreed.selectBreed(suggestBoxBreed.getSelectedItem().toString());
		}
		
		//informou se é touro abs?
		if (!rdSimAbs.isSelected() && !rdNaoAbs.isSelected()) {
			JOptionVini.showMessageDialog(f_2.frame, "inform.if.abs.bull", "message", JOptionPane.ERROR_MESSAGE);
			rdSimAbs.requestFocusInWindow();
			return;
		}
		
		Touro t;
		// t is first found by the combined name-code string, then replaced by the bull from the
		// formatted name-code lookup whenever that lookup returns an id other than -1.
		t = DaoBull.selectTouroNomeCod(Touro.criaNomeCod(novoNome, novoCod));
		int bullId = DaoBull.selectIdByNameCodeFormat(novoNome, novoCod);
		if (bullId != -1) {
			t = DaoBull.selectBull(bullId);
		}

		if (touroSelecionado == null) { // se for pra adicionar touro

			// In add mode, answering YES to the conflict drops the match and sets byPass, so a new
			// bull is inserted without the similar-name check.
			if (t != null) {
				int option = JOptionVini.showConfirmDialog(f_2.frame, "add.sire.insert.conflict", "message", JOptionPane.YES_NO_OPTION);
				if (option == JOptionPane.YES_OPTION) {
					byPass = true;
					t = null;
				}
			}

			if (t != null) {
				// An active match, or an inactive one whose reactivation changes at least one row,
				// is reused with its stored name and code. The || short-circuit calls ativaTouro
				// only for inactive bulls.
				if (t.isFlag_ativo() || DaoBull.ativaTouro(t.getId()) > 0) {
					// reativa o touro que foi remvido
					// DEVE REATIVAR TMB QUANDO USUARIO CONFIRM QUE QUER
					// ADD DIFERENTE
					novoNome = t.getNome();
					novoCod = t.getCod();
				} else {
					JOptionVini.showMessageDialog(f_2.frame, "bull.already.exists", "message", JOptionPane.ERROR_MESSAGE);
					txNome.selectAll();
					txNome.requestFocusInWindow();
					return;
				}
			} else {
				if (!byPass) {
					// If similar bulls exist, choosing one returns its name and code without
					// inserting. Cancelling sets byPass and leaves the dialog open, so the next OK
					// inserts directly.
					Vector<IdDescricao> similarNames = DaoBull.selectSimilarBulls(novoNome, novoCod);

					if (similarNames != null && similarNames.size() > 0) {// tem algum similar

						DialogSimilarBulls dsb = new DialogSimilarBulls(null, similarNames);
						IdDescricao selectedBull = dsb.showDialog();

						if (selectedBull == null || selectedBull.getId() == -1) { // cliquei
																					// em
																					// cancelar
							byPass = true;
							return;
						} else {
							Touro bull = DaoBull.selectBull(selectedBull.getId());
							resp = new NomeCod(bull.getNome(), bull.getCod());
							closeDialog();
							return;
						}
					}
				}

				// insere touro
				int idT = DaoBull.insertBull(new Touro(novoNome, novoCod, getFlagAbs_Bool_fromFields(), BullTypeEnum.CUSTOM, breed));
				// An id of -1 counts as a failed insert; the dialog stays open and resp is not
				// set.
				if (idT == -1) { // falhou Insercao
					JOptionVini.showMessageDialog(f_2.frame, "unable.to.add.sire", "message", JOptionPane.ERROR_MESSAGE);
					txNome.selectAll();
					txNome.requestFocusInWindow();
					return;
				}

			}
			resp = new NomeCod(novoNome, novoCod);

		} else { // se for edicao de touro

			String novoNomeCod = Touro.criaNomeCod(novoNome, novoCod);
			// The duplicate check runs only when the formatted name-code differs from the stored
			// one, so saving a bull under its own name never conflicts with itself.
			if (!Formater.format(novoNomeCod).equals(touroSelecionado.getNome_cod_format())) {
				if (DaoBull.jaExiste(novoNome, novoCod)) {// se já existe outro
															// com o novo nome
					JOptionVini.showMessageDialog(f_2.frame, "bull.already.exists", "message", JOptionPane.ERROR_MESSAGE);
					txNome.selectAll();
					txNome.requestFocusInWindow();
					return;
				}
			}

			// indice do botao escolhido em options
			int option = 1;

			if (bullId != -1) {
				String[] options = { Idioma.translate("yes"), Idioma.translate("yes.to.all"), Idioma.translate("no")};
				option = JOptionVini.showOptionDialogPlainMessageMultipleButtons(f_2.frame, Idioma.translate("add.sire.update.conflict"),
						"message", options);
			}

			if (option == 1) {
				// atualiza nome/cod do touro
				touroSelecionado.setNome(novoNome);
				touroSelecionado.setCod(novoCod);
				touroSelecionado.setFlag_abs_BOOL(getFlagAbs_Bool_fromFields());
				touroSelecionado.setBreed(breed);

				// A result of zero or less counts as failure; the dialog stays open.
				if (DaoBull.updateBull(touroSelecionado) <= 0) {
					JOptionVini.showMessageDialog(f_2.frame, "unable.to.update.sire", "message", JOptionPane.ERROR_MESSAGE);
					txNome.selectAll();
					txNome.requestFocusInWindow();
					return;
				}
			} else if (option == 0) {
				// Only the returned name and code change; nothing is written to the database.
				if (t != null) {
					novoNome = t.getNome_format();
					novoCod = t.getCod();
				}
			} else { // passa todos os registros para o touro existente
				
				// With OK, inseminations and then the sire, maternal grandsire and maternal
				// great-grandsire columns are moved from the old bull id to t's id. Each step runs
				// only if the previous one did not return -1. Without OK, result stays 0 and
				// nothing is updated, but the existing bull's name is still returned.
				Integer optionSure = JOptionVini.showConfirmDialog(f_2.frame, "add.sire.full_update.warning", "message", JOptionPane.OK_CANCEL_OPTION);
				novoNome = t.getNome_format();
				novoCod = t.getCod();

				int result = 0;
				int oldBull = touroSelecionado.getId();
				if(optionSure == JOptionPane.OK_OPTION){

					//sirings
					result = DaoIa.updateAllIasBulls( oldBull, t.getId());
					if(result != -1){
						//PAI_TYPE_SIRE
						result = DaoVaca.updateAllCowSires(oldBull, t.getId(), "ID_PAI", "BULL_TYPE_SIRE");
						if(result != -1){
							//MGD_TYPE_ID
							result = DaoVaca.updateAllCowSires(oldBull, t.getId(), "ID_AVO_MATERNO", "BULL_TYPE_MGD");
							if(result != -1){
								//MGGD_TYPE_ID
								result = DaoVaca.updateAllCowSires(oldBull, t.getId(), "ID_BISAVO_MATERNO", "BULL_TYPE_MGGD");
							}
						}
					}
				}
				// A -1 from any step shows a message, yet the dialog still closes and returns the
				// existing bull's name and code.
				if(result == -1){
					String txt = MessageFormat.format(Idioma.translate("could.not.update.online.fatal"), " ## Mass bull update failed");
					JOptionVini.showConfirmDialog(f_2.frame, txt, "message", JOptionPane.DEFAULT_OPTION);
				}
			}
		}

		// Shared exit for both modes; in add mode it sets the same values already stored in resp.
		resp = new NomeCod(novoNome, novoCod);
		closeDialog();
	}

	/**
	 * pega de acordo com os radio buttons.
	 * 
	 * @return null se não selecionou nenhuma das duas alternativas
	 */
	private Boolean getFlagAbs_Bool_fromFields() {
		if (rdSimAbs.isSelected()) {
			return true;
		} else if (rdNaoAbs.isSelected()) {
			return false;
		} else {
			return null;
		}
	}

	/**
	 * mostra dialog e retorna o novo nome e codigo
	 * 
	 * @return null se cancelou a operacao
	 */
	public NomeCod showDialog() {
		// resp is read after setVisible returns. The second closeDialog call is harmless because
		// closeDialog checks for null.
		dialog.setVisible(true);
		closeDialog();
		return resp;
	}

	/**
	 * Clearing dialog makes repeat calls no-ops, and it also means an instance can be shown only
	 * once.
	 */
	private void closeDialog() {
		if (dialog != null) {
			dialog.setVisible(false);
			dialog.dispose();
			dialog = null;
		}
	}
}
