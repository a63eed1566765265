/*
 * Asks the user for one cow's dry-off date and keeps it only once it passes validation. The
 * constructor builds the dialog, and showDialog shows it and disposes it once setVisible returns.
 * The caller then reads getDataSecagem, which stays null after cancel, after closing the window,
 * or while no date was accepted. OK and the date field's action both run the same checks. An
 * optional check box lets the caller ask whether to reuse the date.
 */
package producaoLeite;

import f.f_2;

import idiomas.Idioma;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import vacas.Vaca;

import componentes.GradientButton;
import componentes.JDialogResizeCursorBugFixed;
import componentes.JOptionVini;
import componentes.jCalendarVin.VinDateChooserAno;

public class DialogDataSecagem{
	/**
	 * Stays null until ok accepts a date.
	 */
	private Date resp;
	private JDialogResizeCursorBugFixed dialog;
	private VinDateChooserAno dcSecagem;
	private JCheckBox chkUsarMesmaData;
	public DialogDataSecagem(Frame parentFrame, final Vaca vaca, boolean showChkUsarMesmaData){
		resp = null;
		
		JPanel painelNorte = new JPanel(new FlowLayout(FlowLayout.CENTER));
		JLabel lb = new JLabel("<html><div align=center>"+Idioma.translate("dry.off.date")+"<br>"+Idioma.translate("cow.name.with.label",vaca.getNome())+"</div></html>");
		painelNorte.add(lb);
		
		JPanel painelSul = new JPanel(new FlowLayout(FlowLayout.CENTER));
		GradientButton btOk = new GradientButton("ok");
		GradientButton btCancelar = new GradientButton("cancel");
		painelSul.add(btOk);
		painelSul.add(btCancelar);
		
		dcSecagem = new VinDateChooserAno();
		JPanel pDtSecagemCentralizador = new JPanel(new FlowLayout(FlowLayout.CENTER,0,0));
		pDtSecagemCentralizador.add(dcSecagem);
		
		chkUsarMesmaData = new JCheckBox(Idioma.translate("use.this.date.for.all.selected"));
		
		Box painelCenter = Box.createVerticalBox();
		painelCenter.add(Box.createVerticalStrut(10));
		painelCenter.add(pDtSecagemCentralizador);
		painelCenter.add(Box.createVerticalStrut(10));
		// The check box is created either way, so isUsarMesmaDataSelecionado also works when it is
		// hidden. It then reports the default unselected state.
		if(showChkUsarMesmaData) {
			painelCenter.add(chkUsarMesmaData);
			painelCenter.add(Box.createVerticalStrut(10));			
		}
		
		JPanel painel = new JPanel(new BorderLayout());
		painel.add(painelNorte, BorderLayout.NORTH);
		painel.add(painelCenter, BorderLayout.CENTER);
		painel.add(painelSul, BorderLayout.SOUTH);
		painel.add(Box.createHorizontalStrut(20), BorderLayout.EAST);
		painel.add(Box.createHorizontalStrut(20), BorderLayout.WEST);
		
		JPanel p = new JPanel(new BorderLayout(0,0));
		p.add(Box.createVerticalStrut(15),BorderLayout.NORTH);
		p.add(painel, BorderLayout.CENTER);
		p.add(Box.createVerticalStrut(15),BorderLayout.SOUTH);
		p.add(Box.createHorizontalStrut(25),BorderLayout.WEST);
		p.add(Box.createHorizontalStrut(25),BorderLayout.EAST);
		
		dialog = new JDialogResizeCursorBugFixed(parentFrame,Idioma.translate("dry.off"));
		dialog.add(p);
		dialog.pack();
		dialog.setResizable(false);
		dialog.setLocationRelativeTo(parentFrame);
		dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		
		btOk.addActionListener(new ActionListener(){
			@Override public void actionPerformed(ActionEvent e){
				DialogDataSecagem.this.ok(vaca);
			}
		});
		// An action in the date text field validates just like OK.
		dcSecagem.getTxData().addActionListener(new ActionListener(){
			@Override public void actionPerformed(ActionEvent e){
				DialogDataSecagem.this.ok(vaca);
			}
		});
		
		// Cancel clears the chooser and hides the dialog without setting resp.
		btCancelar.addActionListener(new ActionListener(){
			@Override public void actionPerformed(ActionEvent e){
				DialogDataSecagem.this.dcSecagem.setDate(null);
				DialogDataSecagem.this.dialog.setVisible(false);
			}
		});
	}
	
	/**
	 * dispose runs after setVisible returns, so the dialog cannot be shown again.
	 */
	public void showDialog(){
		dialog.setVisible(true);
		dialog.dispose();
	}
	
	/**
	 * Checks run in order: a date is chosen, it is not after now, it is not before the last
	 * calving, and it is not before the cow's latest weighing with peso1. The first failing check
	 * shows a message and leaves the dialog open. Example: with the last weighing on the 10th, the
	 * 9th is rejected and the 10th is accepted, because after is strict.
	 */
	private void ok(Vaca vaca){
		ProducaoLeite pl = DaoProducaoLeite.selectUltProducaoLeiteReal(vaca.getId());
		if(dcSecagem.getDate() == null)
			JOptionVini.showMessageDialog(f_2.frame, "choose.valid.dry.off.date", "message", JOptionPane.INFORMATION_MESSAGE);
		else if(dcSecagem.getDate().after(Calendar.getInstance().getTime()))
			JOptionVini.showMessageDialog(f_2.frame, "dry.off.date.cant.be.greater.than.today", "message", JOptionPane.INFORMATION_MESSAGE);
		else if(vaca.getData_ultimo_parto()!=null && dcSecagem.getDate().before(vaca.getData_ultimo_parto()))
			JOptionVini.showMessageDialog(f_2.frame, Idioma.translate("dry.off.date.should.be.bigger.than.calving.date"), "message", JOptionPane.INFORMATION_MESSAGE);
		else if(pl!=null && pl.getData()!=null && pl.getData().after(dcSecagem.getDate()))
			JOptionVini.showMessageDialog(f_2.frame, "dry.off.date.should.be.bigger.than.last.milk.production", "message", JOptionPane.INFORMATION_MESSAGE);
		else{
			resp = dcSecagem.getDate();
			dialog.setVisible(false);
		}
	}

	public Date getDataSecagem(){
		return resp;
	}
	
	public boolean isUsarMesmaDataSelecionado() {
		return chkUsarMesmaData.isSelected();
	}
	
}
