/*
 * Shows a dialog with one PainelCria row per calf or abortion of a dam, under a header whose
 * columns follow the chosen PainelCriaTypeEnum, and saves the rows in one DAO transaction. salvar
 * validates every row first, then for each row updates an existing calf, ends the pregnancy for a
 * same-lactation abortion, or inserts a new animal through addHeifer. The first row of each run of
 * rows sharing a dam also ends the pregnancy, raises the dam's lactation count and inserts a
 * calving record. Any failure rolls back and leaves the dialog open. Dam changes made in memory
 * are undone before the next save and on a close without a save.
 */
package partos;

import f.DAO;
import f.f_2;

import ias.DaoIa;

import idiomas.Idioma;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Date;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

import uteis.Centavos;
import uteis.Formater;
import uteis.Uteis;

import vacas.DaoVaca;
import vacas.Vaca;

import componentes.FocusPolicySkipNonEditable;
import componentes.GradientButton;
import componentes.JDialogResizeCursorBugFixed;
import componentes.JOptionVini;
import componentes.PainelTitulo;

public class DialogCrias extends JDialogResizeCursorBugFixed {

	/**
	 * Comment code on a row that marks an abortion inside the current lactation; such rows only
	 * end the pregnancy and add no animal.
	 */
	private final static Integer ABORTION_SAME_LACTATION = 11;
	private GradientButton btSalvar;
	private GradientButton btCancelar;
	private Vector<PainelCria> vetCrias;
	private Box boxCrias;
	private Box pCrias;
	private JScrollPane scroll;
	private JLabel lbScroll;
	private JRadioButton rbPregnancy;
	private JRadioButton rbAbortion;
	/**
	 * True only after a commit; showDialog returns it and fechar uses it to keep dam changes.
	 */
	private boolean resp;
	/**
	 * Dams whose lactation count and last calving date a save changed in memory, with their last
	 * calving dates before it. A save that fails leaves them changed, so they are put back before
	 * the next save and when the dialog closes without a save.
	 */
	private Vector<Vaca> maesIncrementadas = new Vector<Vaca>();
	/**
	 * Kept parallel to maesIncrementadas: entry i is the last calving date dam i had before its
	 * increment.
	 */
	private Vector<Date> partosAnteriores = new Vector<Date>();

	public DialogCrias(Boolean allowAbortion) {
		this(allowAbortion, PainelCriaTypeEnum.CALVING);
	}

	/**
	 * The radio buttons exist only when allowAbortion is true, so protectChange and
	 * setRadioButtonSelection need that case.
	 */
	public DialogCrias(Boolean allowAbortion, PainelCriaTypeEnum painelCriaType) {
		super(f_2.frame, Idioma.translate("calf.registry"));
		FocusPolicySkipNonEditable.applyToContainer(this);
		this.resp = false;
		this.vetCrias = new Vector<PainelCria>();

		btSalvar = new GradientButton("save");
		btCancelar = new GradientButton("cancel");
		JPanel painelBotoes = new JPanel(new FlowLayout(FlowLayout.CENTER, 8, 0));
		painelBotoes.add(btSalvar);
		painelBotoes.add(btCancelar);
		setResizable(false);
		addWindowListener(new java.awt.event.WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				fechar();
			}
		});

		// Cancelar
		btCancelar.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				fechar();
			}
		});
		btCancelar.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					fechar();
				}
			}
		});

		// Salvar
		btSalvar.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				salvar();
			}
		});

		boxCrias = Box.createVerticalBox();
		// Preferred height is rows times the first row's height plus 3, capped by the window and
		// by 570. For example, 20 rows of 40 px give 803; with a frame 900 px high the cap is 700,
		// and 570 wins. With no rows the height is 50.
		scroll = new JScrollPane(boxCrias) {
			@Override
			public Dimension getPreferredSize() {
				int height = 50;
				if (vetCrias.size() > 0)
					height = (vetCrias.size() * vetCrias.get(0).getPreferredSize().height) + 3;
				// A row wider than the 1300 px (as with wider fonts) is reached by the horizontal
				// scroll bar, which the height makes room for.
				if (boxCrias.getPreferredSize().width > 1300)
					height += getHorizontalScrollBar().getPreferredSize().height;
				if (f_2.frame != null)
					height = Math.min(height, Math.max(DialogCrias.this.getSize().height, f_2.frame.getHeight()) - 200);
				else
					height = Math.min(height, Math.max(DialogCrias.this.getSize().height, Toolkit.getDefaultToolkit().getScreenSize().height - 300));
				return new Dimension(1300, Math.min(height, 570));
			};
		};
		scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		scroll.setBorder(null);

		// pCrias keeps the header at index 0, which switchPanel replaces when the row type
		// changes.
		JPanel pLabels = addLabels(painelCriaType);
		JPanel pScroll = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		pScroll.add(scroll);
		pCrias = Box.createVerticalBox();
		pCrias.add(pLabels);
		pCrias.add(Box.createVerticalStrut(3));
		pCrias.add(pScroll);

		PainelTitulo pTitulo = new PainelTitulo(Idioma.translate("calf.registry"), Idioma.translate("do.not.fill.calf.name.number"), 22, 12);

		JPanel painel = new JPanel(new BorderLayout(0, 10));
		JPanel header = new JPanel();
		header.setLayout(new BoxLayout(header, BoxLayout.PAGE_AXIS));
		header.add(pTitulo);
		if (allowAbortion) {
			header.add(addPregnancyOptionsPanel(painelCriaType));
		}
		painel.add(header, BorderLayout.NORTH);
		painel.add(pCrias, BorderLayout.CENTER);
		painel.add(painelBotoes, BorderLayout.SOUTH);

		JPanel p = new JPanel(new BorderLayout(0, 0));
		p.add(painel, BorderLayout.NORTH);
		p.add(Box.createVerticalStrut(15), BorderLayout.SOUTH);
		add(p);

		// The scroll pane's preferred size depends on the dialog's height, so it is laid out again
		// on each resize.
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				scroll.revalidate();
			}
		});
	}

	/**
	 * Builds the header row for the given type and also creates a new lbScroll, which pack and
	 * addPainelCria then use. Slots the type leaves null are skipped, so an abortion header has
	 * five labels. Each label is followed by its own strut.
	 */
	public JPanel addLabels(PainelCriaTypeEnum painelCriaType) {
		String DAM = "dam";
		String SIRE = "sire";
		String DIFFICULTY = "difficulty";
		String COMMENT = "comment";
		// Linha de cima (cabeçalho)
		JLabel[] labels = new JLabel[9];
		Component[] struts = new Component[9];
		// The 30 px spacer at the header's end, shown only while the rows are taller than the
		// scroll pane.
		lbScroll = new JLabel("");
		lbScroll.setPreferredSize(new Dimension(30, 0));
		lbScroll.setMaximumSize(new Dimension(30, 0));
		lbScroll.setMinimumSize(new Dimension(30, 0));
		switch (painelCriaType) {
			case CALVING:
				labels[0] = new JLabel(Idioma.translate(DAM));
				labels[1] = new JLabel(Idioma.translate(SIRE));
				labels[2] = new JLabel(Idioma.translate("gender"));
				labels[3] = new JLabel(Idioma.translate("name.number"));
				labels[4] = new JLabel(Idioma.translate("registration.number"));
				labels[5] = new JLabel(Idioma.translate("birth.date"));
				labels[6] = new JLabel(Idioma.translate("breed"));
				labels[7] = new JLabel(Idioma.translate(DIFFICULTY));
				labels[8] = new JLabel(Idioma.translate(COMMENT));

				labels[0].setPreferredSize(new Dimension(100, labels[0].getPreferredSize().height));
				labels[1].setPreferredSize(new Dimension(100, labels[1].getPreferredSize().height));
				labels[2].setPreferredSize(new Dimension(66, labels[2].getPreferredSize().height));
				labels[3].setPreferredSize(new Dimension(120, labels[3].getPreferredSize().height));
				labels[4].setPreferredSize(new Dimension(120, labels[4].getPreferredSize().height));
				labels[5].setPreferredSize(new Dimension(120, labels[5].getPreferredSize().height));
				labels[6].setPreferredSize(new Dimension(140, labels[6].getPreferredSize().height));
				labels[7].setPreferredSize(new Dimension(150, labels[7].getPreferredSize().height));
				labels[8].setPreferredSize(new Dimension(150, labels[8].getPreferredSize().height));

				struts[0] = Box.createHorizontalStrut(10);
				struts[1] = Box.createHorizontalStrut(15);
				struts[2] = Box.createHorizontalStrut(10);
				struts[3] = Box.createHorizontalStrut(7);
				struts[4] = Box.createHorizontalStrut(7);
				struts[5] = Box.createHorizontalStrut(10);
				struts[6] = Box.createHorizontalStrut(55);
				struts[7] = Box.createHorizontalStrut(10);
				struts[8] = Box.createHorizontalStrut(5);
				break;
			case ABORTION:
				labels[0] = new JLabel(Idioma.translate(DAM));
				labels[1] = new JLabel(Idioma.translate(SIRE));
				labels[2] = new JLabel(Idioma.translate("abortion.date"));
				labels[3] = new JLabel(Idioma.translate(DIFFICULTY));
				labels[4] = new JLabel(Idioma.translate(COMMENT));

				labels[0].setPreferredSize(new Dimension(110, labels[0].getPreferredSize().height));
				labels[1].setPreferredSize(new Dimension(110, labels[1].getPreferredSize().height));
				labels[2].setPreferredSize(new Dimension(118, labels[2].getPreferredSize().height));
				labels[3].setPreferredSize(new Dimension(150, labels[3].getPreferredSize().height));
				labels[4].setPreferredSize(new Dimension(150, labels[4].getPreferredSize().height));

				struts[0] = Box.createHorizontalStrut(10);
				struts[1] = Box.createHorizontalStrut(20);
				struts[2] = Box.createHorizontalStrut(10);
				struts[3] = Box.createHorizontalStrut(10);
				struts[4] = Box.createHorizontalStrut(5);
				break;

			default:
				break;
		}
		JPanel pLabels = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		for (int i = 0; i < labels.length; i++) {
			if (labels[i] != null) {
				labels[i].setHorizontalAlignment(SwingConstants.CENTER);
				pLabels.add(labels[i]);
				pLabels.add(struts[i]);
			}
		}
		// Fixed gap before the spacer, added for every type; with the default case it is all the
		// header holds.
		pLabels.add(Box.createHorizontalStrut(34));
		pLabels.add(lbScroll);
		return pLabels;
	}

	/**
	 * Both buttons share a ButtonGroup, so only one type is selected, and each click rebuilds the
	 * rows through switchPanel.
	 */
	private Component addPregnancyOptionsPanel(PainelCriaTypeEnum painelCriaType) {
		rbPregnancy = new JRadioButton(Idioma.translate("calving"));
		rbPregnancy.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				switchPanel(PainelCriaTypeEnum.CALVING);
			}
		});

		rbAbortion = new JRadioButton(Idioma.translate("abortion"));
		rbAbortion.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				switchPanel(PainelCriaTypeEnum.ABORTION);
			}
		});

		ButtonGroup grpPregnancyOptions = new ButtonGroup();
		grpPregnancyOptions.add(rbPregnancy);
		grpPregnancyOptions.add(rbAbortion);

		JPanel pnlPregnancyOptions = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		pnlPregnancyOptions.add(rbPregnancy);
		pnlPregnancyOptions.add(rbAbortion);

		switch (painelCriaType) {
			case CALVING:
				rbPregnancy.setSelected(true);
				break;
			case ABORTION:
				rbAbortion.setSelected(true);
				break;
			default:
				break;
		}
		return pnlPregnancyOptions;
	}

	/**
	 * Keeps only the first row's dam and IA and rebuilds a single row of the new type from them.
	 * Any other rows, and whatever was typed into them, are dropped. With no rows, only the header
	 * changes.
	 */
	private void switchPanel(PainelCriaTypeEnum painelCriaType) {
		pCrias.remove(0);
		JPanel pLabels = addLabels(painelCriaType);
		pCrias.add(pLabels, 0);
		PainelCria pCria = removeAllPainelCria();
		if (pCria != null) {
			if (PainelCriaTypeEnum.CALVING.equals(painelCriaType)) {
				PainelCria calving = new PainelCria(pCria.getMae(), pCria.getIa(), true, true, PainelCriaTypeEnum.CALVING);
				calving.setDialogCriasParent(this);
				addPainelCria(calving);
			} else if (PainelCriaTypeEnum.ABORTION.equals(painelCriaType)) {
				PainelCria abortion = new PainelCria(pCria.getMae(), pCria.getIa(), false, true, PainelCriaTypeEnum.ABORTION);
				abortion.setDialogCriasParent(this);
				addPainelCria(abortion);
			}
		}
	}

	/**
	 * Disables both type buttons so the row type can no longer be switched.
	 */
	public void protectChange() {
		rbPregnancy.setEnabled(false);
		rbAbortion.setEnabled(false);
	}

	/**
	 * Without a successful save, dam lactation counts and calving dates changed in memory are
	 * restored before the dialog is disposed.
	 */
	public void fechar() {
		if (!resp) {
			desfazMaes();
		}
		setVisible(false);
		dispose();
	}

	public boolean showDialog() {
		pack();
		setLocationRelativeTo(f_2.frame);
		setVisible(true);
		return resp;
	}

	/**
	 * Adds at the end and only revalidates; unlike the indexed form it does not pack, scroll or
	 * move focus.
	 */
	public void addPainelCria(PainelCria pCria) {
		vetCrias.add(pCria);
		boxCrias.add(pCria);
		boxCrias.revalidate();
	}

	/**
	 * After inserting and packing, scrolls when the new row is partly hidden. The scroll amount is
	 * 25 minus the visible height, so a row with 10 px showing scrolls down by 15. It then focuses
	 * the row's name field and updates the spacer.
	 */
	public void addPainelCria(PainelCria pCria, int index) {
		vetCrias.add(index, pCria);
		boxCrias.add(pCria, index);
		pack();
		setLocationRelativeTo(f_2.frame);

		int visiblePart = pCria.getVisibleRect().height;
		int height = pCria.getPreferredSize().height;
		if (visiblePart < height) {
			int falta = 25 - visiblePart;
			int posScroll = scroll.getVerticalScrollBar().getValue();
			scroll.getVerticalScrollBar().setValue(posScroll + falta);
		}
		pCria.getTxNomeCria().requestFocusInWindow();

		lbScroll.setVisible(scroll.getPreferredSize().height < (vetCrias.get(0).getPreferredSize().height * (vetCrias.size())));
		boxCrias.revalidate();
	}

	/**
	 * Matches by identity, not equals, and repacks the dialog after removing.
	 */
	public void removePainelCria(PainelCria pCria) {
		for (int i = 0; i < vetCrias.size(); i++) {
			if (vetCrias.get(i) == pCria) {
				vetCrias.remove(pCria);
				boxCrias.remove(pCria);
				pCria = null;
				pack();
				setLocationRelativeTo(f_2.frame);
			}
		}
	}

	/**
	 * Returns the first row removed, or null when there were none, so switchPanel can rebuild from
	 * it.
	 */
	public PainelCria removeAllPainelCria() {
		PainelCria pCriaReturn = null;
		PainelCria pCria;
		while (vetCrias.size() > 0) {
			pCria = vetCrias.get(0);
			if (pCriaReturn == null) {
				pCriaReturn = pCria;
			}
			vetCrias.remove(pCria);
			boxCrias.remove(pCria);
			pCria = null;
			pack();
			setLocationRelativeTo(f_2.frame);
		}
		return pCriaReturn;
	}

	/**
	 * Returns the index of the first row for that dam; without a match it returns the last index,
	 * which is -1 when there are no rows.
	 */
	public int getIndexOf(int idVacaMae) {
		for (int i = 0; i < vetCrias.size(); i++) {
			if (vetCrias.get(i).getMae().getId() == idVacaMae)
				return i;
		}
		return vetCrias.size() - 1;
	}

	public int getQtdCrias() {
		return vetCrias.size();
	}

	/**
	 * Refreshes the header spacer after every pack; with no rows it is left as it was, since the
	 * check reads row 0.
	 */
	@Override
	public void pack() {
		super.pack();
		if (vetCrias.size() > 0)
			lbScroll.setVisible(scroll.getPreferredSize().height < (vetCrias.get(0).getPreferredSize().height * (vetCrias.size())));
	}

	/**
	 * Stops at the first invalid row after showing a message and focusing the field. The row's own
	 * check runs first. Calving rows then need names unique after Formater.format, ignoring empty
	 * names. A calving row for the same dam as the row before must carry that row's birth date.
	 * idMaeAnterior starts at -1, so the twin check applies from the second row on.
	 */
	public boolean validaCampos() {
		Vector<String> vetNomesCrias = new Vector<String>();
		int idMaeAnterior = -1;
		for (int i = 0; i < vetCrias.size(); i++) {
			PainelCria currentLine = vetCrias.get(i);

			if (!currentLine.validaCampos()) {
				return false;
			}

			if (PregnancyEndTypeEnum.CALVING.equals(currentLine.getPregnancyEndType())) {
				// Checking names with formatted names
				if (vetNomesCrias.contains(Formater.format(vetCrias.get(i).getNomeCria()))) {
					JOptionVini.showMessageDialog(f_2.frame, "same.name.number.selected.for.more.than.one.calf", new String[] { vetCrias.get(i).getNomeCria() }, "message", JOptionPane.INFORMATION_MESSAGE, null);
					vetCrias.get(i).getTxNomeCria().requestFocusInWindow();
					vetCrias.get(i).getTxNomeCria().selectAll();
					return false;
				}

				if (currentLine.getNomeCria().length() > 0)
					vetNomesCrias.add(Formater.format(vetCrias.get(i).getNomeCria()));

				if ((idMaeAnterior == currentLine.getMae().getId()) && (!currentLine.getDtNascimento().equals(vetCrias.get(i - 1).getDtNascimento()))) {
					JOptionVini.showMessageDialog(f_2.frame, "twins.should.have.same.birth.date", new String[] { vetCrias.get(i).getMae().getNome() }, "message", JOptionPane.INFORMATION_MESSAGE, null);
					vetCrias.get(i).getTxNascimento().requestFocusInWindow();
					vetCrias.get(i).getTxNascimento().selectAll();
					return false;
				}
			}
			idMaeAnterior = currentLine.getMae().getId();
		}
		return true;
	}

	public void salvar() {
		if (!validaCampos()) {
			return;
		}
		// Undoes dam increments left by a failed earlier save, so a retry does not count the same
		// lactation twice.
		desfazMaes();
		DAO.beginTran();
		int idMaeReceptora;
		int idMaeBiologica;
		int idMaeAnterior = -1;
		for (int i = 0; i < vetCrias.size(); i++) {
			PainelCria painelCria = vetCrias.get(i);
			// For IA type 3 the animal's dam is the IA donor and the row's dam is recorded as
			// receptor; otherwise the row's dam is the dam and there is no receptor (-1).
			if ((painelCria.getIa() != null) && (painelCria.getIa().getId_tipo_ia() == 3)) {
				idMaeBiologica = painelCria.getIa().getId_doadora();
				idMaeReceptora = painelCria.getMae().getId();
			} else {
				idMaeBiologica = painelCria.getMae().getId();
				idMaeReceptora = -1;
			}

			// A birth date before the IA's first check date, or before its recheck date when one
			// is set, rolls back the whole save.
			if ((painelCria.getIa() != null) && ((painelCria.getDtNascimento().before(painelCria.getIa().getData_toque_1())) || ((painelCria.getIa().getData_retoque() != null)
							&& (painelCria.getDtNascimento().before(painelCria.getIa().getData_retoque()))))) {
				JOptionVini.showMessageDialog(f_2.frame, "invalid.birth.pregloss.date", "message", JOptionPane.ERROR_MESSAGE, null);
				DAO.rollback();
				return;
			}

			// Rows for an animal that already exists are updated in place; if no record is
			// changed, the save rolls back.
			if (painelCria.isUpdateMode()) {
				if (DaoVaca.updateCowCalving(painelCria.getHeifer().getId(), painelCria.getNomeCria(), painelCria.getDtNascimento(), painelCria.getMacho_BOOL(), painelCria.getComentarioParto(),
								painelCria.getDificuldadeParto(), painelCria.getBreed(), painelCria.getRegNum()) < 1) {
					DAO.rollback();
					return;
				}
			} else {
				if (painelCria.getComentarioParto() == ABORTION_SAME_LACTATION) {
					painelCria.setPregnancyEndType(PregnancyEndTypeEnum.ABORTION_SAME_LACTATION);
					if (!processAbortionSameLactation(painelCria)) {
						DAO.rollback();
						return;
					}
				} else if (!addHeifer(painelCria, idMaeBiologica, idMaeReceptora, idMaeAnterior)) {
					DAO.rollback();
					return;
				}
			}
			// Passed to addHeifer so that rows in a run for the same dam end one pregnancy and add
			// one calving.
			idMaeAnterior = vetCrias.get(i).getMae().getId();
		}
		DAO.commit();
		resp = true;
		fechar();
	}

	/**
	 * Walks both vectors by the same index, subtracting the added lactation and restoring the
	 * saved date, then empties them.
	 */
	private void desfazMaes() {
		for (int i = 0; i < maesIncrementadas.size(); i++) {
			maesIncrementadas.get(i).setNumero_lactacoes(maesIncrementadas.get(i).getNumero_lactacoes() - 1);
			maesIncrementadas.get(i).setData_ultimo_parto(partosAnteriores.get(i));
		}
		maesIncrementadas.clear();
		partosAnteriores.clear();
	}

	/**
	 * Inserts the new animal, then, only when the row's dam differs from the previous row's, ends
	 * the pregnancy, updates the dam and inserts the calving. Returns false after showing a
	 * message on any failure; salvar then rolls back.
	 */
	public boolean addHeifer(PainelCria pc, int idMaeBiologica, int idMaeReceptora, int idMaeAnterior) {
		// The maternal grandsires come from the biological dam, the donor for an embryo transfer.
		Vaca maeBiologica = (idMaeBiologica != pc.getMae().getId()) ? DaoVaca.selectVaca(idMaeBiologica) : pc.getMae();
		// The sire is the IA bull, or -1 without an IA; the grandsires come from the biological
		// dam's sire and maternal grandsire.
		Vaca bezerra = new Vaca((pc.getNomeCria() != null) ? pc.getNomeCria() : "",
						null,
						0,
						pc.getDtNascimento(),
						idMaeBiologica,
						idMaeReceptora,
						(pc.getIa() != null) ? pc.getIa().getId_touro() : -1,
						maeBiologica.getId_pai(),
						maeBiologica.getId_avo_materno(),
						false,
						pc.getMacho_BOOL(), false, false, pc.getComentarioParto(), pc.getDificuldadeParto(), pc.getRegNum(), null, null,
						null);
		// A new-lactation abortion is still stored as an animal, but named "ABORTION" and
		// inactive.
		if (PregnancyEndTypeEnum.ABORTION_NEW_LACTATION.equals(pc.getPregnancyEndType())) {
			bezerra.setNome("ABORTION");
			bezerra.setFlag_ativo(false);
		}
		if (pc.getBreed() != null) {
			bezerra.setBreed(pc.getBreed());
			bezerra.setRaca(pc.getBreed().getName());
			if ((!pc.getMacho_BOOL()) && (pc.getBreed().getName().contains("BEEF INFOCUS"))) {
				bezerra.setFlag_a_descartar(true);
			}
		}
		if (DaoVaca.insertVacaSimples(bezerra) <= 0) {
			JOptionVini.showMessageDialog(f_2.frame, "not.possible.to.add.calf", new String[] { pc.getNomeCria() }, "message", JOptionPane.ERROR_MESSAGE, null);
			DAO.rollback();
			return false;
		}
		if (idMaeAnterior != pc.getMae().getId()) {
			if (DaoIa.endCowPregnancy(pc) < 0) {
				JOptionVini.showMessageDialog(f_2.frame, "not.possible.to.delete.inseminations", new String[] { pc.getNomeCria() }, "message", JOptionPane.ERROR_MESSAGE, null);
				pc.getTxNomeCria().requestFocusInWindow();
				pc.getTxNomeCria().selectAll();
				return false;
			}

			else {
				// atualiza quantidade lactacoes, data ultimo parto
				maesIncrementadas.add(pc.getMae());
				partosAnteriores.add(pc.getMae().getData_ultimo_parto());
				pc.getMae().setNumero_lactacoes(pc.getMae().getNumero_lactacoes() + 1);
				pc.getMae().setData_ultimo_parto(pc.getDtNascimento());
				if (DaoVaca.updateVacaSimples(pc.getMae()) <= 0) {
					JOptionVini.showMessageDialog(f_2.frame, "not.possible.to.increase.the.number.of.lactations", new String[] { pc.getNomeCria() }, "message", JOptionPane.ERROR_MESSAGE, null);
					pc.getTxNomeCria().requestFocusInWindow();
					pc.getTxNomeCria().selectAll();
					return false;
				}
			}

			// criar parto calculando os meses de gestacao...
			long diffInMonths = (long) (Uteis.monthsBetween(pc.getIa().getData(), pc.getDtNascimento()));
			Centavos gestationPeriodInMonths = new Centavos(diffInMonths);
			if (DaoVaca.insertParto(pc.getMae().getId(), pc.getIa().getId(), pc.getDtNascimento(), gestationPeriodInMonths, pc.getDificuldadeParto(), pc.getComentarioParto()) < 0) {
				JOptionVini.showMessageDialog(f_2.frame, "not.possible.to.add.calving", new String[] { pc.getNomeCria() }, "message", JOptionPane.ERROR_MESSAGE, null);
				pc.getTxNomeCria().requestFocusInWindow();
				pc.getTxNomeCria().selectAll();
				return false;
			}
		}
		return true;
	}

	/**
	 * Ends the dam's pregnancy without inserting an animal or changing its lactation count.
	 */
	public boolean processAbortionSameLactation(PainelCria pc) {
		if (DaoIa.endCowPregnancy(pc) < 0) {
			JOptionVini.showMessageDialog(f_2.frame, "not.possible.to.delete.inseminations", new String[] { pc.getNomeCria() }, "message", JOptionPane.ERROR_MESSAGE, null);
			return false;
		}
		return true;
	}

	/**
	 * Selects the matching button by hand and rebuilds the rows, since setSelected fires no action
	 * listener.
	 */
	public void setRadioButtonSelection(PainelCriaTypeEnum type) {
		switch (type) {
			case CALVING:
				rbPregnancy.setSelected(true);
				rbAbortion.setSelected(false);
				switchPanel(PainelCriaTypeEnum.CALVING);
				break;
			case ABORTION:
				rbPregnancy.setSelected(false);
				rbAbortion.setSelected(true);
				switchPanel(PainelCriaTypeEnum.ABORTION);
				break;
			default:
				break;
		}
	}

}
