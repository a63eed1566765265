/*
 * Provides a panel for picking a technician: a suggest box for the name, an add/edit button that
 * opens a dialog, and a lock button. Setting a technician with a name fills the field and locks
 * it, which disables the box and swaps the edit button for the lock button. Unlocking asks for
 * confirmation when the field has text. getTechnician reuses the cached technician while the field
 * text still matches its name, and otherwise looks one up by the text.
 */
package technician;

import f.f_2;

import idiomas.Idioma;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import uteis.Formater;
import uteis.Uteis;

import componentes.GradientButton;
import componentes.JOptionVini;
import componentes.ToolTipVini;

public class ListTechnicians extends JPanel {
	
	private SuggestBoxInseminador sgTech;
	private GradientButton btEdit;
	private GradientButton btLock;
	
	private String resp = null;
	
	private Technician technician = null;

	//construtores
	public ListTechnicians() {
		// Five is the width of the strut between the suggest box and the buttons.
		this(5);
	}
	
	public ListTechnicians(int space){
		super(new BorderLayout(0, 0));		
		
		//Caixa de sugestao
		sgTech = new SuggestBoxInseminador();
		sgTech.setFont(sgTech.getFont().deriveFont(Font.PLAIN));
		sgTech.setMaximumRowCount(15);
		// Keeps the box's preferred width but fixes its preferred height at 20 pixels.
		sgTech.setPreferredSize(new Dimension( (int)sgTech.getPreferredSize().width, 20));
		add(sgTech, BorderLayout.CENTER);
				
		
		//Botao Editar
		btEdit = new GradientButton(new ImageIcon(Uteis.getResourceURL("imagens/add2.png")));
		btEdit.setMargin(new Insets(0, 1, 0, 1));
		btEdit.setBorder(null);
		btEdit.setContentAreaFilled(false);
		btEdit.setFocusable(false);
		ToolTipVini.setToolTip(btEdit, Idioma.translate("register.technician"));
		btEdit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {				
				
				// The dialog starts with the current field text. A null result leaves the field
				// unchanged, and any other result replaces the text.
				resp = new DialogListTechnicians(sgTech.getText()).showDialog();	
				sgTech.requestFocus();
				if (resp != null)
					sgTech.setText(resp);
				
			}
		});
		
		
		
		//Botao Cadeado
		btLock = new GradientButton(new ImageIcon(Uteis.getResourceURL("imagens/lock.png")));
		btLock.setMargin(new Insets(0, 1, 0, 1));
		btLock.setFocusable(false);
		// The lock button is hidden until lock() is called, so a new panel starts unlocked with
		// the edit button showing.
		btLock.setVisible(false);
		ToolTipVini.setToolTip(btLock, Idioma.translate("unlock"));
		btLock.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				unlock();
			}
		});
		
		// Each time the suggest box is resized, both buttons take its height and keep their own
		// preferred widths, so they stay flush with the field.
		sgTech.addComponentListener(new ComponentAdapter(){
			@Override
			public void componentResized(ComponentEvent e) {
				btEdit.setPreferredSize(new Dimension((int)btEdit.getPreferredSize().width, sgTech.getSize().height));
				btEdit.setSize(new Dimension((int)btEdit.getPreferredSize().width, sgTech.getSize().height));
				
				btLock.setPreferredSize(new Dimension((int)btLock.getPreferredSize().width, sgTech.getSize().height));
				btLock.setSize(new Dimension((int)btLock.getPreferredSize().width, sgTech.getSize().height));
			}
		});

		JPanel painelBotao = new JPanel( new FlowLayout( FlowLayout.LEFT, 0,0));
		painelBotao.add(Box.createHorizontalStrut(space));
		painelBotao.add(btEdit);
		painelBotao.add(btLock);
		add(painelBotao, BorderLayout.EAST);
	}
	
	public ListTechnicians(Technician technician) {
		this();
		setTechnician(technician);
	}
	
	//metodos
	public void setTechnician(Technician technician){
		// The object is stored even when it is null or has no name. In that case the field is
		// cleared and unlock() runs; with empty text it skips the confirmation dialog.
		this.technician = technician;
		if (technician!= null && technician.getName()!=null){
			setText(technician.getName());
			lock();
		}
		else {
			setText("");
			unlock();
		}
	}
	
	public Technician getTechnician(){
		// The cached technician is reused only while the formatted field text still equals its
		// formatted name; any other non-blank text triggers a fresh lookup, which replaces the cache.
		if ( technician!= null && technician.getName()!=null && Formater.format(sgTech.getText().trim()).equals(Formater.format(technician.getName().trim()))){
			return technician;
		}
		else if (sgTech.getText().trim().length() > 0){
			// The lookup uses the trimmed text. Its result, which may be null, replaces the cached
			// technician.
			technician = DaoInseminador.selectInseminador(sgTech.getText().trim());
			return technician;
		}
		else
			return null;
	}
	
	/**
	 * Locking only changes the controls and keeps the text. getTechnician still reads the field.
	 */
	public void lock(){		
		sgTech.setEnabled(false);
		btEdit.setVisible(false);
		btLock.setVisible(true);
	}
	
	public void unlock(){		
		// Blank text unlocks at once. With text, the user must confirm, and any answer other than
		// YES_OPTION (0) leaves the panel locked.
		if (sgTech.getText().trim().length() > 0){
			int option = JOptionVini.showConfirmDialog(f_2.frame, "change.cow.confirmation", "message", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
			if (option != 0)
				return;
		}
	
		sgTech.setEnabled(true);
		btEdit.setVisible(true);
		btLock.setVisible(false);		
	}
	
	/**
	 * Unlocks the same way but never asks for confirmation, whatever the text.
	 */
	public void unlockSemMensagem(){		
		sgTech.setEnabled(true);
		btEdit.setVisible(true);
		btLock.setVisible(false);		
	}
	
	public GradientButton getButton(){
		return btEdit;
	}
	


	public void setText(String text) {
		sgTech.setText(text);		
	}


	public String getText() {
		return sgTech.getText();
	}

	public SuggestBoxInseminador getSgTech() {
		return sgTech;
	}
}
