/*
 * Shows a form to record or edit one mastitis case for a given cow, with start and end dates, a
 * comment and four quarter check boxes. The constructor builds the form, fills it from the
 * selected case when one is given, and wires buttons and keys to save or close. save builds a
 * fresh Mastitis from the fields and runs validateFields. It then updates the stored row through
 * DaoMastitis when the selected case has a positive id, and inserts a new one otherwise. Callers
 * read the outcome through showDialog and insertMoreRows once the dialog is done.
 */
package mastitis;

import f.f_2;

import idiomas.Idioma;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import uteis.Uteis;

import vacas.Vaca;

import componentes.GradientButton;
import componentes.JDialogResizeCursorBugFixed;
import componentes.JOptionVini;
import componentes.PainelTitulo;
import componentes.jCalendarVin.VinDateChooser;
import componentes.textFieldTrunc.JTextAreaTrunc;
import componentes.textFieldTrunc.JTextFieldTrunc;

public class DialogSaveMastitis extends JDialogResizeCursorBugFixed implements ItemListener {

	private GradientButton btSave, btCancel;
	/**
	 * Second save button, which F4 also triggers; it saves with insertMoreRows set to true, so the
	 * caller can tell it apart from a plain save.
	 */
	private GradientButton btOkEProducaoLeite;
	
	private Mastitis selectedMastitisCase;
	/**
	 * Result handed back by showDialog: the saved record on success, reset to null when validation
	 * or the database call fails, and still null after a cancel with no successful save.
	 */
	private Mastitis mastitisCaseData = null;

	private VinDateChooser dcStartDate, dcEndDate;
	private JTextAreaTrunc txComment;
	JCheckBox cbFrontRight, cbFrontLeft, cbRearRight, cbRearLeft;
	
	/**
	 * True only when the last save attempt came from btOkEProducaoLeite; read through
	 * insertMoreRows() after the dialog is done.
	 */
	private boolean insertMoreRows;

	private Vaca vaca;

	public DialogSaveMastitis(Vaca vaca, Mastitis selectedMastitisCase) {
		super(f_2.frame, Idioma.translate("prisarex.label"));
		setResizable(false);
		this.vaca = vaca;
		this.selectedMastitisCase = selectedMastitisCase;
		
		insertMoreRows = false;
		
		btOkEProducaoLeite = new GradientButton("ok.f4");
		// Visibility depends only on a null case, whereas isNova and save also treat a case with
		// id <= 0 as new; the F4 shortcut checks this same visibility.
		btOkEProducaoLeite.setVisible(selectedMastitisCase == null);
		btSave = new GradientButton("save");
		btCancel = new GradientButton("cancel");
		
		mastitisCaseData = null;
		dcStartDate = new VinDateChooser();
		dcEndDate = new VinDateChooser();
		txComment = new JTextAreaTrunc(300);
		txComment.setWrapStyleWord(true);
		txComment.setLineWrap(true);
		// Must run before fillFields, which sets the check boxes this method creates.
		JComponent chkBoxPanel = addQuartersPanel();

		/*
		 * Comment box
		 */
		Dimension d = new Dimension(300, 84);
		JScrollPane scrollMastitisComment = new JScrollPane(txComment);
		scrollMastitisComment.setPreferredSize(d);
		scrollMastitisComment.setMinimumSize(d);
		scrollMastitisComment.setMaximumSize(d);
		scrollMastitisComment.setSize(d);
		scrollMastitisComment.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

		// With a null case every field keeps its empty default.
		fillFields();

		JPanel painelBotoes = new JPanel(new FlowLayout(FlowLayout.CENTER, 8, 0));
		painelBotoes.add(btSave);
		painelBotoes.add(btCancel);
		painelBotoes.add(btOkEProducaoLeite);
		
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				close();
			}
		});
		
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		btCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				close();
			}
		});
		
		// Enter on the focused Cancel button closes; the shared key handler skips Enter from
		// btCancel, so this press does not also trigger a save.
		btCancel.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					close();
				}
			}
		});

		btSave.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				save(false);
			}
		});

		btOkEProducaoLeite.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				save(true);
			}
		});
		
		// The empty label sits beside the quarters panel; labels and components are paired by
		// index, so both arrays must keep the same length and order.
		JLabel[] labels = { new JLabel(Idioma.translate("prisarex.start.date")), new JLabel(""),
				new JLabel(Idioma.translate("prisarex.end.date")), new JLabel(Idioma.translate("prisarex.comment.text")) };
		JPanel[] labelPanels = new JPanel[labels.length];
		for(int i = 0; i < labelPanels.length; i++) {
			labelPanels[i] = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 3));
			labelPanels[i].add(labels[i]);
		}

		JComponent[] components = { dcStartDate, chkBoxPanel, dcEndDate, scrollMastitisComment };

		JPanel container = new JPanel();
		container.setLayout(new GridBagLayout());
		
		GridBagConstraints c = new GridBagConstraints();
		// Each pass adds one row: the label fills the next-to-last cell, right-aligned, and the
		// component ends the row, left-aligned, taking all spare width through weightx 1.0.
		for(int i = 0; i < labels.length; i++) {
			c.gridwidth = GridBagConstraints.RELATIVE; // next-to-last
			c.anchor = GridBagConstraints.EAST;
			c.fill = GridBagConstraints.NONE;
			c.weightx = 0.0;
			c.insets = new Insets(3, 0, 2, 4);
			container.add(labelPanels[i], c);
			
			c.gridwidth = GridBagConstraints.REMAINDER; // end row
			c.fill = GridBagConstraints.NONE;
			c.anchor = GridBagConstraints.WEST;
			c.weightx = 1.0;
			c.insets = new Insets(3, 0, 2, 0);
			container.add(components[i], c);
		}

		JPanel pCentralizador = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		pCentralizador.add(container);

		JPanel painel = new JPanel(new BorderLayout(0, 10));
		painel.add(pCentralizador, BorderLayout.CENTER);
		painel.add(painelBotoes, BorderLayout.SOUTH);
 
		// A case with id <= 0 counts as new, matching the insert-versus-update choice in save; it
		// picks the add or edit title and the side strut width (105 for new, 145 for edit).
		boolean isNova = selectedMastitisCase == null || selectedMastitisCase.getId() <= 0;
		PainelTitulo pTitulo = isNova ? new PainelTitulo(Idioma.translate("add.prisarex"), Idioma.translate(
				"cow.name.with.label", vaca.getNome()), 20, 14) : new PainelTitulo(Idioma.translate("edit.prisarex"),
				Idioma.translate("cow.name.with.label", vaca.getNome()), 20, 14);

		// Draws the logo at (20, 10) after the normal paint, so it lies over the children; the
		// image is loaded again on every paint.
		JPanel p = new JPanel(new BorderLayout(0, 0)) {
			public void paint(Graphics g) {
				super.paint(g);
				g.drawImage(new ImageIcon(Uteis.getResourceURL("imagens/ABSlogo_med.gif")).getImage(), 20, 10, null);
			}
		};

		p.add(pTitulo, BorderLayout.NORTH);
		p.add(painel, BorderLayout.CENTER);
		p.add(Box.createVerticalStrut(15), BorderLayout.SOUTH);
		p.add(Box.createHorizontalStrut(isNova ? 105 : 145), BorderLayout.WEST);
		p.add(Box.createHorizontalStrut(isNova ? 105 : 145), BorderLayout.EAST);

		Uteis.setOpaqueChildComponents(p, false);

		add(p);
		pack();

		setLocationRelativeTo(f_2.frame);

		// Runs last, after the whole component tree exists, so every descendant gets the shortcut
		// handler.
		addKeyListenerComponentes(p);
	}

	/**
	 * Lays the quarters out on a three-row grid: left-side boxes in column 0 with their text left
	 * of the box, right-side boxes in column 2, and the cow image in column 1 spanning rows 0 to
	 * 2. Front rows get 0.7 of the spare height and rear rows 0.3. One constraints object is
	 * reused for every add, so each box inherits the values set before it unless they are
	 * overwritten.
	 */
	private JComponent addQuartersPanel() {
		JPanel pane = new JPanel();
		pane.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		
		cbFrontRight = new JCheckBox(Idioma.translate("prisarex.front.right"));
		cbFrontRight.setMnemonic(KeyEvent.VK_C);
		cbFrontRight.setSelected(false);
		c.gridx = 2;
		c.gridy = 1;
		c.weighty = .7;
		c.anchor = GridBagConstraints.LAST_LINE_START;
		pane.add(cbFrontRight, c);

		cbRearRight = new JCheckBox(Idioma.translate("prisarex.rear.right"));
		cbRearRight.setMnemonic(KeyEvent.VK_H);
		cbRearRight.setSelected(false);
		c.weighty = .3;
		c.gridx = 2;
		c.gridy = 2;
		c.anchor = GridBagConstraints.LINE_START;
		pane.add(cbRearRight, c);
		
		cbFrontLeft = new JCheckBox(Idioma.translate("prisarex.front.left"));
		cbFrontLeft.setMnemonic(KeyEvent.VK_G);
		cbFrontLeft.setSelected(false);
		cbFrontLeft.setHorizontalTextPosition(SwingConstants.LEFT);
		c.weighty = .7;
		c.gridx = 0;
		c.gridy = 1;
		c.anchor = GridBagConstraints.LAST_LINE_START;
		pane.add(cbFrontLeft, c);

		cbRearLeft = new JCheckBox(Idioma.translate("prisarex.rear.left"));
		cbRearLeft.setMnemonic(KeyEvent.VK_T);
		cbRearLeft.setSelected(false);
		cbRearLeft.setHorizontalTextPosition(SwingConstants.LEFT);
		c.weighty = .3;
		c.gridx = 0;
		c.gridy = 2;
		c.anchor = GridBagConstraints.LINE_START;
		pane.add(cbRearLeft, c);

		JLabel pictureLabel = new JLabel();
		pictureLabel.setFont(pictureLabel.getFont().deriveFont(Font.ITALIC));

		ImageIcon icon = new ImageIcon(getResourceURL("imagens/vaca.gif"));
		pictureLabel.setIcon(icon);
		// Set only after all four boxes are added, because c is shared and the boxes must keep a
		// gridheight of 1.
		c.gridheight = 3;
		c.gridx = 1;
		c.gridy = 0;
		pane.add(pictureLabel, c);

		cbFrontRight.addItemListener(this);
		cbFrontLeft.addItemListener(this);
		cbRearRight.addItemListener(this);
		cbRearLeft.addItemListener(this);

		Border titled = BorderFactory.createTitledBorder(Idioma.translate("prisarex.affected.quarters"));
		pane.setBorder(titled);
		
		return pane;
	}
	
	private void adjustLayout(JTextFieldTrunc field) {
		field.setMargin(new Insets(1, 3, 1, 3));
		field.setHorizontalAlignment(SwingConstants.RIGHT);
	}

	private void fillFields() {
		if (selectedMastitisCase != null) {
			dcStartDate.setDate(selectedMastitisCase.getStartDate());
			dcEndDate.setDate(selectedMastitisCase.getEndDate());
			txComment.setText(selectedMastitisCase.getCommentText());
			cbFrontRight.setSelected(selectedMastitisCase.getFrontRightAffected());
			cbFrontLeft.setSelected(selectedMastitisCase.getFrontLeftAffected());
			cbRearRight.setSelected(selectedMastitisCase.getRearRightAffected());
			cbRearLeft.setSelected(selectedMastitisCase.getRearLeftAffected());
		}
	}

	/**
	 * Used by Cancel, Escape, window closing and a successful save; it leaves mastitisCaseData
	 * untouched, so showDialog returns whatever save last put there.
	 */
	private void close() {
		setVisible(false);
		dispose();
	}

	/**
	 * The record starts with id -1 and the current field values; an update gives it the selected
	 * case's id, an insert gives it the id returned by DaoMastitis. An update succeeds when it
	 * reports more than zero rows, an insert when it returns anything but -1. Success closes the
	 * dialog; failure clears the result and shows an error, leaving the dialog open for another
	 * try.
	 */
	private void save(boolean insertMore) {
		// Set before validation, so even a failed attempt records which button was pressed last.
		insertMoreRows = insertMore;
		Date startDate = dcStartDate.getDate();
		Date endDate = dcEndDate.getDate();
		String comment = txComment.getText();

		mastitisCaseData = new Mastitis(-1, vaca.getId(), startDate, endDate, comment);
		mastitisCaseData.setFrontRightAffected(cbFrontRight.isSelected());
		mastitisCaseData.setFrontLeftAffected(cbFrontLeft.isSelected());
		mastitisCaseData.setRearRightAffected(cbRearRight.isSelected());
		mastitisCaseData.setRearLeftAffected(cbRearLeft.isSelected());
		
		// Validation runs before any database call. A failed check leaves the dialog open and
		// mastitisCaseData null.
		if (!validateFields(mastitisCaseData)) { mastitisCaseData = null; return; }

		boolean ok = false;
		if (selectedMastitisCase != null && selectedMastitisCase.getId() > 0) {
			mastitisCaseData.setId(selectedMastitisCase.getId());
			if (DaoMastitis.updateMastitisCase(mastitisCaseData) > 0)
				ok = true;
		} else {
			int idMastitisCase = DaoMastitis.insertMastitisCase(mastitisCaseData);
			if (idMastitisCase != -1) {
				mastitisCaseData.setId(idMastitisCase);
				ok = true;
			}
		}
		if (ok) {
			close();
		}
		else {
			mastitisCaseData = null;
			JOptionVini.showMessageDialog(f_2.frame, "unable.to.save", "message", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Checks stop at the first failure and show one error message. For date problems they also
	 * select and focus the start date text. Order: cow id not -1, start text not blank, start date
	 * present, start not after today, start not after end, at least one quarter, and for a new
	 * case no existing case for this cow on the same start date.
	 */
	private boolean validateFields(Mastitis mastitis) {
		
		if (vaca.getId() == -1) {
			JOptionVini.showMessageDialog(f_2.frame, "cow.not.selected", "message", JOptionPane.ERROR_MESSAGE);
			return false;
		}

		// Blank text gets its own message; text that is not blank but still yields no date is
		// caught by the null check below.
		if (dcStartDate.getTxData().getText().trim().length() == 0) {
			JOptionVini.showMessageDialog(f_2.frame, "fill.prisarex.start.date", "message", JOptionPane.ERROR_MESSAGE);
			dcStartDate.getTxData().selectAll();
			dcStartDate.getTxData().requestFocusInWindow();
			return false;
		}

		Date dtStartDate = mastitis.getStartDate();
		Date dtEndDate = mastitis.getEndDate();

		if (dtStartDate==null) {
			JOptionVini.showMessageDialog(f_2.frame, "invalid.date", "message", JOptionPane.ERROR_MESSAGE);
			dcStartDate.getTxData().selectAll();
			dcStartDate.getTxData().requestFocusInWindow();
			return false;
		}

		Date today = Uteis.getHoje();
		if (dtStartDate!=null && dtStartDate.after(today)) {
			JOptionVini.showMessageDialog(f_2.frame, "prisarex.start.date.cannot.be.greater.than.today", "message", JOptionPane.ERROR_MESSAGE);
			dcStartDate.getTxData().selectAll();
			dcStartDate.getTxData().requestFocusInWindow();
			return false;
		}

		// Skipped when no end date is given. Example: start 10 March with end 5 March fails, while
		// equal dates pass because after() is strict.
		if (dtEndDate!=null && dtStartDate.after(dtEndDate)) {
			JOptionVini.showMessageDialog(f_2.frame, "prisarex.start.date.cannot.be.greater.than.end.date", "message", JOptionPane.ERROR_MESSAGE);
			dcStartDate.getTxData().selectAll();
			dcStartDate.getTxData().requestFocusInWindow();
			return false;
		}

		if ( !mastitis.getFrontLeftAffected() && !mastitis.getFrontRightAffected() && !mastitis.getRearLeftAffected() &&
				!mastitis.getRearRightAffected() ) {
			JOptionVini.showMessageDialog(f_2.frame, "prisarex.select.one.quarter", "message", JOptionPane.ERROR_MESSAGE);
			return false;
		}

		// Runs only for new cases, using the same new-case test as save, so editing a case may
		// keep its own start date.
		if ( (selectedMastitisCase == null || selectedMastitisCase.getId() <=0) && 
				DaoMastitis.selectMastitisCase(vaca.getId(), dcStartDate.getDate() ) != null ) {
			JOptionVini.showMessageDialog(f_2.frame, "prisarex.already.exists.for.date", "message", JOptionPane.ERROR_MESSAGE);
			dcStartDate.getTxData().selectAll();
			dcStartDate.getTxData().requestFocusInWindow();
			return false;
		}

		return true;
	}

	/**
	 * Returns mastitisCaseData as it stands when setVisible returns: the stored record with its id
	 * after a successful save, otherwise null.
	 */
	public Mastitis showDialog() {
		setVisible(true);
		return mastitisCaseData;
	}
	
	public boolean insertMoreRows() {
		return insertMoreRows;
	}

	/**
	 * Attaches one key handler to comp and, recursively, to every child of a JComponent, so the
	 * shortcuts work whichever component has focus. F4 clicks the extra save button only while it
	 * is visible, Enter clicks Save unless it came from Cancel, and Escape clicks Cancel.
	 */
	private void addKeyListenerComponentes(Component comp) {
		comp.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_F4) {
					if (btOkEProducaoLeite.isVisible())
						btOkEProducaoLeite.doClick();
				}
				else if (e.getKeyCode() == KeyEvent.VK_ENTER && e.getSource() != btCancel) {
					btSave.doClick();
				}
				else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					btCancel.doClick();
				}
			}
		});

		if (comp instanceof JComponent) {
			Component[] components = ((JComponent) comp).getComponents();
			for (int i = 0; i < components.length; i++) {
				addKeyListenerComponentes(components[i]);
			}
		}
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		int index = 0;
		char c = '-';
		Object source = e.getItemSelectable();
		
		if (source == cbFrontRight) {
			index = 0;
			c = 'c';
		} 
		else if (source == cbFrontLeft) {
			index = 1;
			c = 'g';
		} 
		else if (source == cbRearRight) {
			index = 2;
			c = 'h';
		} 
		else if (source == cbRearLeft) {
			index = 3;
			c = 't';
		}
 
		if (e.getStateChange() == ItemEvent.DESELECTED)
			c = '-';
	}

	/**
	 * After turning backslashes into slashes, tries up to four lookups and returns the first that
	 * yields a URL. It tries the part after the first slash as a classpath resource, for example
	 * "vaca.gif" for "imagens/vaca.gif", then the whole path as a classpath resource. Next comes
	 * the path as a URL, then the path prefixed with "file:". It returns null only if all four
	 * fail.
	 */
	public URL getResourceURL(String path) {
		path = path.replace("\\", "/");
		URL url = null;

		if (path.contains("/")) {
			// path2 still starts with the slash; the length check skips a path whose first slash
			// is its last character, such as "img/".
			String path2 = path.substring(path.indexOf("/"));
			if (path2.length() > 1) {
				path2 = path2.substring(1);

				url = Thread.currentThread().getContextClassLoader().getResource(path2);
				if (url != null)
					return url;
			}
		}

		url = Thread.currentThread().getContextClassLoader().getResource(path);
		if (url != null)
			return url;

		try {
			url = new URL(path);
			if (url != null)
				return url;
		} catch (MalformedURLException e) {
		}

		try {
			url = new URL("file:" + path);
			if (url != null)
				return url;
		} catch (MalformedURLException e) {
		}

		return url;
	}
}
