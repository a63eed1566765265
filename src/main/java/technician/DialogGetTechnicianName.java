/*
 * Shows a small dialog with one name field that either adds a technician or renames an existing
 * one. The constructor looks the given name up: a match puts the dialog in edit mode, and anything
 * else puts it in add mode. On confirm, ok() writes through DaoInseminador and stores the accepted
 * name in resp. showDialog returns resp, which stays null after cancel or when the window is
 * closed.
 */
package technician;

import f.f_2;

import idiomas.Idioma;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import componentes.GradientButton;
import componentes.JDialogResizeCursorBugFixed;
import componentes.JOptionVini;
import componentes.PainelTitulo;
import componentes.textFieldTrunc.JTextFieldTrunc;

public class DialogGetTechnicianName {
	private JDialogResizeCursorBugFixed dialog;
	private JTextFieldTrunc txNome;
	/**
	 * Holds the row being edited; null means the dialog adds a technician.
	 */
	private Technician selectedTechnician;
	/**
	 * Set only after a successful write, so null tells the caller that nothing was saved.
	 */
	private String resp = null;

	public DialogGetTechnicianName(java.awt.Frame parentFrame, String technicianName){
		
		// A null or blank name skips the lookup. A name with no row also yields null, so both
		// cases open in add mode.
		selectedTechnician = (technicianName != null && technicianName.trim().length() > 0) ? DaoInseminador.selectInseminador(technicianName) : null;

		//sul
		final JPanel painelSul = new JPanel(new java.awt.FlowLayout(FlowLayout.CENTER,10,15));
		final GradientButton btOk = new GradientButton("ok");
		final GradientButton btCancelar = new GradientButton("cancel");
		painelSul.add(btOk);
		painelSul.add(btCancelar);

		//centro
		//componentes
		//nome
		this.txNome = new JTextFieldTrunc(15,300);
		if(selectedTechnician != null){
			txNome.setText(selectedTechnician.getName());
		}

		//cada JLabel vai num painel próprio, ao lado do seu componente
		final JLabel[] labels = {
				new JLabel(Idioma.translate("technician.name"))
		};
		
		final JComponent[] components = {
				this.txNome
		};

		final JPanel[] labelPanels = new JPanel[labels.length];
		for(int i=0;i<labelPanels.length;i++){
			labelPanels[i] = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 3));
			labelPanels[i].add(labels[i]);
		}

		// Create the main panel and the constraints used to lay it out
		JPanel container = new JPanel();
		container.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.EAST;

		// Layout the labels and the value component
		for (int i = 0; i < labels.length; i++) {
			// RELATIVE puts the label in the next-to-last cell, and REMAINDER then ends the row,
			// so each label and field pair takes one row.
			c.gridwidth = GridBagConstraints.RELATIVE;
			
			if (i < 2){
				c.fill = GridBagConstraints.VERTICAL;
			} else {
				c.fill = GridBagConstraints.NONE;
			}

			c.weightx = 0.0f;
			c.insets = new java.awt.Insets(3, 0, 2, 4);
			container.add(labelPanels[i], c);
			c.gridwidth = GridBagConstraints.REMAINDER;
			c.fill = GridBagConstraints.HORIZONTAL;
			c.weightx = 1.0f;
			c.insets = new java.awt.Insets(3, 0, 2, 0);
			container.add(components[i], c);
		}
		
		PainelTitulo painelTitulo;
		// The title tells the user which mode is active and, when editing, shows the current name.
		if(selectedTechnician != null){
			painelTitulo = new PainelTitulo(Idioma.translate("update.technician"), Idioma.translate("name.in.parentheses",selectedTechnician.getName()));
		} else {
			painelTitulo = new PainelTitulo(Idioma.translate("add.technician"));
		}
		final JPanel painel = new JPanel(new java.awt.BorderLayout());
		painel.add(painelTitulo,java.awt.BorderLayout.NORTH);
		painel.add(container,java.awt.BorderLayout.CENTER);
		painel.add(painelSul,java.awt.BorderLayout.SOUTH);
		painel.add(Box.createHorizontalStrut(15),java.awt.BorderLayout.WEST);
		painel.add(Box.createHorizontalStrut(15),java.awt.BorderLayout.EAST);

		this.dialog = new JDialogResizeCursorBugFixed(parentFrame,painelTitulo.getTitulo());
		this.dialog.add(painel);
		this.dialog.pack();
		this.dialog.setResizable(false);
		dialog.setLocationRelativeTo(parentFrame);
		this.dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		//botoes
		//ok
		btOk.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				ok();
			}
		});
		//ok com Enter no nome
		this.txNome.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				ok();
			}
		});
		//cancelar
		btCancelar.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				closeDialog();
			}
		}); 
	}

	//*******************************************************OK**********************************************************//
	private void ok(){
		String techName = this.txNome.getText().trim();

		// An empty name keeps the dialog open and refocuses the field instead of writing anything.
		if (techName.length() == 0){
			JOptionVini.showMessageDialog(f_2.frame, "fill.technician.name", "message", JOptionPane.ERROR_MESSAGE);
			txNome.selectAll();
			txNome.requestFocusInWindow();
			return;
		}
		
		// In add mode, an existing row with the same formatted name is reused rather than
		// duplicated. An inactive one is reactivated, and an active one is accepted without any
		// write.
		if(selectedTechnician == null){
			Technician t = DaoInseminador.selectInseminador(techName);
			
			if(t != null){
				if(!t.isActive()){
					if(DaoInseminador.activateInseminador(t.getId()) <= 0){
						JOptionVini.showMessageDialog(f_2.frame, "unable.to.add.technician", "message", JOptionPane.ERROR_MESSAGE);
						this.txNome.selectAll();
						this.txNome.requestFocusInWindow();
						return;
					}
				}
				
			} else {
				int idT = DaoInseminador.insertInseminador(new Technician(techName));
				if(idT <= 0){
					JOptionVini.showMessageDialog(f_2.frame, "unable.to.add.technician", "message", JOptionPane.ERROR_MESSAGE);
					this.txNome.selectAll();
					this.txNome.requestFocusInWindow();
					return;
				}
			}
			resp = techName;
		} else {
			// In edit mode, the new name goes onto the loaded object, and updateInseminador writes
			// it to the row with that id.
			selectedTechnician.setName(techName);
			
			if(DaoInseminador.updateInseminador(selectedTechnician) <= 0){
				JOptionVini.showMessageDialog(f_2.frame, "unable.to.update.technician", "message", JOptionPane.ERROR_MESSAGE);
				this.txNome.selectAll();
				this.txNome.requestFocusInWindow();
				return;
			}
		}
		
		resp = techName;

		closeDialog();
	}

	//*******************************************************Show Dialog*************************************************//

	public String showDialog(){
		// If ok or cancel already closed the dialog, the closeDialog call here does nothing,
		// because dialog is then null.
		this.dialog.setVisible(true);
		closeDialog();
		return resp;
	}

	private void closeDialog(){
		// Clearing dialog after dispose makes later calls do nothing.
		if (this.dialog != null){
			this.dialog.setVisible(false);
			this.dialog.dispose();
			this.dialog = null;
		}
	}

}
