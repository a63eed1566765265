/*
 * Lays out a results table: a caption row of six labels sized to match the row fields, above a
 * scroll pane holding one PainelResToque per Ia that DaoIa.selectUltIasAtrasadas returns when the
 * table is built. validaCampos asks each row in turn. salvar validates everything, then saves all
 * rows in one transaction and rolls back on the first failing row. The vector and the visible box
 * are kept in the same order by addPainelResToque and removePainelResToque, and salvar's reset of
 * the shared sex flags relies on that order.
 */
package passoAPasso;

import f.DAO;
import f.DaoVariaveis;
import f.f_2;

import ias.DaoIa;
import ias.Ia;

import idiomas.Idioma;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import componentes.JOptionVini;

public class PainelResToques extends Box {
	private Vector<PainelResToque> vetResToques = new Vector<PainelResToque>();

	private Box boxResToques;
	private JScrollPane scroll;
	private JLabel lbScroll;

	public PainelResToques() {
		super(BoxLayout.Y_AXIS);
		// A 15 px filler at the end of the caption that stands in for the scroll bar width when
		// the list scrolls.
		lbScroll = new JLabel("");
		lbScroll.setPreferredSize(new Dimension(15, 0));
		lbScroll.setMaximumSize(new Dimension(15, 0));
		lbScroll.setMinimumSize(new Dimension(15, 0));
		boxResToques = Box.createVerticalBox();
		boxResToques.setBorder(BorderFactory.createLineBorder(Color.BLACK));

		scroll = new JScrollPane(boxResToques) {
			@Override
			public Dimension getPreferredSize() {
				int height = 50;
				if (vetResToques.size() > 0) {
					// Example: four rows of 30 px give 4×30+3 = 123. Heights are capped at 500,
					// and an empty list uses 50.
					height = vetResToques.size() * vetResToques.get(0).getPreferredSize().height + 3;
				}
				return new Dimension(740, Math.min(height, 500));
			}
		};
		scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		scroll.setBorder(BorderFactory.createLineBorder(Color.BLACK));

		
		
		JLabel[] labels = { new JLabel(Idioma.translate("cow")), new JLabel(Idioma.translate("insemination")),
				new JLabel(Idioma.translate("res.touch.1")), new JLabel(Idioma.translate("date.touch.1")),
				new JLabel(Idioma.translate("res.retouch")), new JLabel(Idioma.translate("date.retouch"))};
		// Widths 160/80/80/116/80/116 match the field widths in each row.
		labels[0].setPreferredSize(new Dimension(160, labels[0].getPreferredSize().height));
		labels[1].setPreferredSize(new Dimension(80, labels[1].getPreferredSize().height));
		labels[2].setPreferredSize(new Dimension(80, labels[2].getPreferredSize().height));
		labels[3].setPreferredSize(new Dimension(116, labels[3].getPreferredSize().height));
		labels[4].setPreferredSize(new Dimension(80, labels[4].getPreferredSize().height));
		labels[5].setPreferredSize(new Dimension(116, labels[5].getPreferredSize().height));
		
		Component[] struts = { Box.createHorizontalStrut(10), Box.createHorizontalStrut(10),
				Box.createHorizontalStrut(10), Box.createHorizontalStrut(10), Box.createHorizontalStrut(10),
				Box.createHorizontalStrut(8)};

		JPanel pLabels = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		for (int i = 0; i < labels.length; i++) {
			labels[i].setHorizontalAlignment(JLabel.CENTER);
			pLabels.add(labels[i]);
			pLabels.add(struts[i]);
		}
		pLabels.add(lbScroll);

		JPanel pScroll = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		pScroll.add(scroll);

		
		Vector<Ia> vetIas = DaoIa.selectUltIasAtrasadas();
		if(vetIas!=null){

		String formatoData = DaoVariaveis.getFormatoData();
		for (int i = 0; i < vetIas.size(); i++) {
			Ia ia = vetIas.get(i);
			// A null result list keeps each row's duplicate and remove buttons visible.
			addPainelResToque(new PainelResToque(ia, formatoData,null));
		}
		}

		add(pLabels);
		add(Box.createVerticalStrut(3));
		add(pScroll);
	}

	public boolean validaCampos() {
		for (int i = 0; i < vetResToques.size(); i++) {
			if (!vetResToques.get(i).validaCampos())
				return false;
		}
		return true;
	}

	public boolean salvar() {
		if (!validaCampos())
			return false;
		// Every row's writes share this transaction; nothing is committed unless all rows save.
		DAO.beginTran();
		for (int i = 0; i < vetResToques.size(); i++) {
			PainelResToque p = vetResToques.get(i);
			// Rows for the same Ia must sit next to each other, so a duplicated twin row shares
			// sex flags with its original but not with other inseminations.
			if (i == 0 || p.getIa().getId() != vetResToques.get(i - 1).getIa().getId())
				PainelResToque.limpaSexos();
			if (!p.salvar()) {
				DAO.rollback();
				JOptionVini.showMessageDialog(f_2.frame, "unable.to.save.diagnosis", "message",
						JOptionPane.OK_OPTION);
				return false;
			}
		}
		DAO.commit();
		return true;
	}

	public void addPainelResToque(PainelResToque pResToque) {
		vetResToques.add(pResToque);
		boxResToques.add(pResToque);
		
		
		lbScroll.setVisible(true);
		// Visible only when the 500 px cap applies. Example: twenty rows of 30 px need 600, so the
		// filler shows; four rows (123 vs 120) hide it.
		lbScroll.setVisible(scroll.getPreferredSize().height < vetResToques.get(0).getPreferredSize().height * vetResToques.size());		
	}

	public void removePainelResToque(PainelResToque pResToque) {
		System.out.println("Entrou no função painel toques");
		// Matches by identity and removes the row from both the vector and the box.
		for (int i = 0; i< vetResToques.size(); i++) {
			if (vetResToques.get(i)==pResToque) {
				vetResToques.remove(pResToque);
				boxResToques.remove(pResToque);
				pResToque = null;
			}
		}
		
	}

	public int getQtdResToques() {
		return vetResToques.size();
	}

	public JScrollPane getScroll() {
		return scroll;
	}

	public Vector<PainelResToque> getVetResToques() {
		return vetResToques;
	}
}
