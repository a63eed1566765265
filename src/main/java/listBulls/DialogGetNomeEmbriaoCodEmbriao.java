/*
 * Shows a dialog that collects an embryo's name, code and breed, returns the name and code, and
 * writes the entered values as a row of TEMP_EMBRIAO. The constructor looks up a bull from the
 * given string only to choose the title, then builds the same label and field grid as the bull
 * dialog. botaoOk checks that name and code are filled, sets resp, closes the dialog and then runs
 * the insert. showDialog returns resp, which is null if the user cancels.
 */
package listBulls;

import f.DAO;
import f.f_2;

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

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import bulls.Breed;
import bulls.DaoBreed;
import bulls.DaoBull;
import bulls.SuggestBoxBreed;

import componentes.GradientButton;
import componentes.JDialogResizeCursorBugFixed;
import componentes.JOptionVini;
import componentes.PainelTitulo;
import componentes.textFieldTrunc.JTextFieldTrunc;

/** 
 * 
 * Classe para mostrar o dialog de informar nome, codigo e raca de um embriao
 * 
 * o valor do nome e codigo será retornado pelo método showDialog
 *
 *
 */
public class DialogGetNomeEmbriaoCodEmbriao {
	
	private JDialogResizeCursorBugFixed dialog;
	private JTextFieldTrunc txNome;
	private JTextFieldTrunc txCod;
	private SuggestBoxBreed suggestBoxBreed;
	/**
	 * Used only to pick the update or add title; the fields are not prefilled from it.
	 */
	private Touro touroSelecionado;
	private NomeCod resp = null;
	
	public String campoNome;

	/**
	 * cria o dialog
	 * @param parentFrame frame
	 * @param nomeCodTouro nome e codigo do touro
	 */
	public DialogGetNomeEmbriaoCodEmbriao(Frame parentFrame, String nomeCodTouro) {
		touroSelecionado = (nomeCodTouro != null && nomeCodTouro.trim().length() > 0 ) ? DaoBull.selectTouroNomeCod(nomeCodTouro) : null;
		
		//botoes
		JPanel painelSul = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 15));
		GradientButton btOk = new GradientButton("ok");
		GradientButton btCancelar = new GradientButton("cancel");
		painelSul.add(btOk);
		painelSul.add(btCancelar);
		
		//container com os campos
		txNome = new JTextFieldTrunc(15,300);
		txCod = new JTextFieldTrunc(15,20); 
		suggestBoxBreed = new SuggestBoxBreed();
	
		// Three rows whose labels and components are paired by index.
		JLabel [] labels = {
				new JLabel(Idioma.translate("embriao.name")),
				new JLabel(Idioma.translate("embriao.code")),
				new JLabel(Idioma.translate("embriao.breed")),
		};
		JComponent [] components = {
				txNome,
				txCod,
				suggestBoxBreed,
		};
		
		JPanel [] labelPanels = new JPanel[labels.length];
		for (int i = 0; i < labelPanels.length; i++) {
			labelPanels[i] = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 3));
			labelPanels[i].add(labels[i]);	
		}
		
		JPanel container = new JPanel();
		container.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.EAST;
		
		for (int i = 0; i < labels.length; i++) {
			c.gridwidth = GridBagConstraints.RELATIVE;
			
			// Name and code labels stretch vertically; the breed label keeps its natural height.
			if (i < 2) {
				c.fill = GridBagConstraints.VERTICAL;
			} else {
				c.fill = GridBagConstraints.NONE;
			}

			c.weightx = 0;
			c.insets = new Insets(3,0,2,4); 
			container.add(labelPanels[i], c);
			
			c.gridwidth = GridBagConstraints.REMAINDER;
			c.fill = GridBagConstraints.HORIZONTAL;
			c.weightx = 1;
			c.insets = new Insets(3,0,2,0); 
			container.add(components[i], c);
		}

		//chama dialog
		PainelTitulo painelTitulo = (touroSelecionado != null) ? new PainelTitulo(Idioma.translate("update.sire"), Idioma.translate("name.in.parentheses", touroSelecionado.getNome())) : new PainelTitulo(Idioma.translate("add.embriao"));
	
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
		//listeners
		btOk.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {			
				botaoOk();		
			}
		});
		
		// Pressing Enter in the name or code field runs botaoOk, like the OK button.
		txNome.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				botaoOk();		
				
			}
		});
		
		txCod.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				botaoOk();		
				
			}
		});
		
		// Cancel leaves resp null and writes nothing to TEMP_EMBRIAO.
		btCancelar.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				closeDialog();
			}
			
		});

			
			System.out.println(campoNome);
			txNome.setText(campoNome);
	
		
	}
	
	public void botaoOk(){
		
		
		
		DAO.executeUpdate("CREATE TABLE TEMP_EMBRIAO (\n" +
						  "\tID INTEGER NOT NULL IDENTITY,\n" +
						  "\tNOME_DOADORA VARCHAR(300),\n" +
						  "\tREGISTRO_DOADORA VARCHAR(50),\n"+
						  "\tRACA_DOADORA VARCHAR(100),\n"+
						  ")", null);
		// Validation runs after the CREATE TABLE statement above; a failed check returns with the
		// dialog open and nothing inserted.
		String novoNome = txNome.getText().trim();
		String novoCod = txCod.getText().trim();
		Breed breed = null;
		
		if (novoNome.length() == 0) {
			JOptionVini.showMessageDialog(f_2.frame, "fill.embriao.name", "message", JOptionPane.ERROR_MESSAGE);
			txNome.selectAll();
			txNome.requestFocusInWindow();
			return;
		}
		
		// Unlike the bull dialog, the code is required here and the breed is optional.
		if (novoCod.length() == 0) {
			JOptionVini.showMessageDialog(f_2.frame, "fill.embriao.code", "message", JOptionPane.ERROR_MESSAGE);
			txCod.selectAll();
			txCod.requestFocusInWindow();
			return;
		}
		
		if (suggestBoxBreed.getSelectedItem() != null) {
			breed = DaoBreed.selectBreed(suggestBoxBreed.getSelectedItem().toString());
		}
		
		// resp is set and the dialog closed before the insert, so the insert's outcome does not
		// change the value showDialog returns.
		resp = new NomeCod(novoNome, novoCod);
		closeDialog();
		
		String query = "INSERT INTO TEMP_EMBRIAO (NOME_DOADORA,REGISTRO_DOADORA,RACA_DOADORA) VALUES (?,?,?)";
		// RACA_DOADORA receives the selected suggestion item itself, which is null when no breed
		// was chosen.
		Object[] param = {novoNome ,novoCod, suggestBoxBreed.getSelectedItem() };
		DAO.executeUpdate(query, param);
		
		

		
		
	}
	
	public String getCampoNome() {
		return campoNome;
	}

	/**
	 * Only stores and prints the value; the name field is filled from campoNome only at the end of
	 * the constructor.
	 */
	public void setCampoNome(String campoNome) {
		
		this.campoNome = campoNome;
		System.out.println(this.campoNome);
	}

	/**
	 * mostra dialog e retorna o novo nome e codigo
	 * 
	 * 
	 * @return null se cancelou a operacao
	 */
	public NomeCod showDialog() {
		// resp is read after setVisible returns; the extra closeDialog call is harmless because
		// closeDialog checks for null.
		dialog.setVisible(true);
		closeDialog();
		return resp;
	}

	/**
	 * Clearing dialog makes repeat calls no-ops, so each instance can be shown only once.
	 */
	private void closeDialog(){
		if (dialog != null){		
			dialog.setVisible(false);
			dialog.dispose();
			dialog = null;
		}
	}
}
