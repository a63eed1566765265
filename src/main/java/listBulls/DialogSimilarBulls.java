/*
 * Shows a list of similar bull entries supplied by the caller and asks the user either to reuse
 * one or to add a new bull. showDialog returns the chosen IdDescricao, null when "add new" is
 * pressed, or IdDescricao(-1, "Closed") when the window is closed. The list keeps the caller's
 * order, and a selection is required before the "use selected" choice closes the dialog.
 */
package listBulls;

import f.f_2;

import idiomas.Idioma;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;

import uteis.Formater;

import componentes.GradientButton;
import componentes.JDialogResizeCursorBugFixed;
import componentes.JOptionVini;
import componentes.comboBoxBD.IdDescricao;

/**
 * Perguntar ao usuario se o nome que ele digitou eh correto, caso ja exista alguns similares
 */
public class DialogSimilarBulls extends JDialogResizeCursorBugFixed {
	
	/**
	 * Three outcomes share this field: a chosen row, null for a new bull, and the -1 sentinel for
	 * a closed window.
	 */
	private IdDescricao resposta = null;

	private JList						list;
	private SortedListModel				model;
	private JScrollPane					pane;
	
	/**
	 * Construtor
	 * @param selectedCodNome
	 * @param similarNames
	 */
	public DialogSimilarBulls(String selectedCodNome, Vector<IdDescricao> similarNames) {
		super(f_2.frame, Idioma.translate("sires")); //$NON-NLS-1$

		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				setVisible(false);
				dispose();
				// Id -1 lets callers tell a closed window apart from the null that means adding a
				// new bull.
				resposta = new IdDescricao(-1, "Closed");
			}
		});

		model = new SortedListModel();
		
		for (int i=0; i<similarNames.size(); i++) {
			// Rows are appended in the given order without sorting; a null vector throws
			// NullPointerException here.
			model.addElementNoSort(similarNames.get(i));
		}

		list = new JList(model);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setVisibleRowCount(10);
		
		list.setSelectedValue(selectedCodNome, true);
		
		list.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				if (e.getClickCount() > 1) {
					closeWithSelected();
				}
			}
		});

		list.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					closeWithSelected();
				}
			}
		});
		
		// A second key listener on the same list consumes Escape presses made while the list has
		// focus.
		list.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					e.consume();
				}
			}
		});

		pane = new JScrollPane(list);
		pane.setPreferredSize(new Dimension(400, pane.getPreferredSize().height));
		pane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(new EmptyBorder(10,10,10,10));

		panel.add(pane, BorderLayout.CENTER);

		GradientButton btnUseSelectedBull = new GradientButton("use.selected.bull"); //$NON-NLS-1$
		GradientButton btnAddNewBull = new GradientButton("add.new.bull"); //$NON-NLS-1$

		btnUseSelectedBull.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				closeWithSelected();
			}
		});

		btnAddNewBull.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				closeWithoutSelected();
			}
		});

		// Row 0 holds the prompt label across two columns; row 1 splits the two buttons with equal
		// 0.5 weights.
		JPanel painelFechar = new JPanel(new GridBagLayout());
	    GridBagConstraints c = new GridBagConstraints();
	    c.fill = GridBagConstraints.HORIZONTAL;
	    c.weightx = 0.0;
	    c.gridwidth = 2;
	    c.gridx = 1;
	    c.gridy = 0;
	    c.insets = new Insets(10, 10, 5, 10); // Adiciona margens (top, left, bottom, right)
	    // The HTML wrapper centres the translated prompt and lets it wrap inside the label.
	    painelFechar.add(new JLabel("<html><div style='text-align: center;'>"+Idioma.translate("similar.bulls.select.your.action")+"</html>"), c);

	    c.fill = GridBagConstraints.HORIZONTAL;
	    c.gridwidth = 1;
	    c.weightx = 0.5;
	    c.gridx = 1;
	    c.gridy = 1;
	    painelFechar.add(btnUseSelectedBull, c);

	    c.fill = GridBagConstraints.HORIZONTAL;
	    c.weightx = 0.5;
	    c.gridx = 2;
	    c.gridy = 1;
	    painelFechar.add(btnAddNewBull, c);

	    JLabel title = new JLabel(Idioma.translate("similar.names.found")); //$NON-NLS-1$
	    title.setBorder(new EmptyBorder(10,10,5,10));
	    panel.add(title, BorderLayout.NORTH);
	    panel.add(painelFechar, BorderLayout.SOUTH);
	    

		getContentPane().add(panel);

		pack();
		setLocationRelativeTo(f_2.frame);
		list.requestFocus();
	}

	/**
	 * Fecha o dialog
	 */
	private void closeWithSelected() {
		// With nothing selected an error is shown and the dialog stays open, leaving resposta
		// unchanged.
		if (!list.isSelectionEmpty()) {
			resposta = (IdDescricao)list.getSelectedValue();
			setVisible(false);
			dispose();
		} else {
			String[] opcoes = {Idioma.translate("ok")}; //$NON-NLS-1$
			JOptionVini.showOptionDialog(f_2.frame, "select.an.item.first",
	        		null, "message", //$NON-NLS-1$
	        		JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE,
	        		null, opcoes, opcoes[0]);
		}
	}

	/**
	 * Fecha o dialog
	 */
	private void closeWithoutSelected() {
		// Null tells the caller to add a new bull instead of reusing one.
		resposta = null;
		setVisible(false);
		dispose();
	}
	
	/**
	 * Exibe o dialog
	 * @return
	 */
	public IdDescricao showDialog() {
		setVisible(true);
		return resposta;
	}

	/**
	 * Same sorted insertion as the list-edit dialog's model, except equal keys are not skipped: an
	 * element equal to existing rows is inserted after them, before the first greater key.
	 */
	class SortedListModel extends DefaultListModel {
		public SortedListModel() {
		}

		@Override
		public void addElement(Object element) {
			int index = 0;
			int size = this.getSize();
			// Determine where to insert element to keep model in sorted order
			for (index = 0; index < size; index++) {
				String s = "" + get(index); //$NON-NLS-1$
				if (Formater.format(s).compareTo(
						Formater.format("" + element)) > 0) { //$NON-NLS-1$
					break;
				}

			}
			super.add(index, element);
		}

		public void addElementNoSort(Object element) {
			super.addElement(element);
		}

		@Override
		public void insertElementAt(Object element, int index) {
			// The requested index is ignored; the element goes to its sorted position.
			addElement(element);
		}
	}
}
