/*
 * Builds a fixed-size dialog over f_2.frame with a title, a ComboBoxIdiomas and OK and Cancel
 * buttons. OK asks the combo to save the chosen language with an interface reset, and closes only
 * when that save returns true. Cancel and the window's close both dispose the dialog. Once it is
 * disposed the dialog field is null, so the instance cannot be shown again.
 */
package idiomas;

import f.f_2;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JPanel;

import componentes.GradientButton;
import componentes.JDialogResizeCursorBugFixed;
import componentes.PainelTitulo;

public class DialogIdioma 
{
    /**
     * Both fields are built before the constructor body runs, so the combo already holds the
     * loaded languages when it is added.
     */
    private JDialogResizeCursorBugFixed dialog = new JDialogResizeCursorBugFixed(f_2.frame, Idioma.translate("language") );
    private ComboBoxIdiomas cbIdiomas = new ComboBoxIdiomas();
    
    public DialogIdioma()
    {
        
    	JPanel painelSul = new JPanel( new FlowLayout(FlowLayout.CENTER, 10, 15));
	    GradientButton btOk = new GradientButton("ok");
	    btOk.addActionListener( new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				okAction();
			}
		});
	    GradientButton btCancelar = new GradientButton("cancel");
	    btCancelar.addActionListener( new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				closeDialog();
			}
		});
        painelSul.add( btOk );
        painelSul.add( btCancelar );
        
        PainelTitulo pTitulo = new PainelTitulo(Idioma.translate("select.language"), 14);

        JPanel painelLista = new JPanel( new FlowLayout(FlowLayout.CENTER, 0, 0));
        painelLista.add( cbIdiomas );

        JPanel painel = new JPanel(new BorderLayout());
        painel.add(pTitulo, BorderLayout.NORTH);
        painel.add(painelLista,BorderLayout.CENTER);
        painel.add(painelSul, BorderLayout.SOUTH);
        painel.add(Box.createHorizontalStrut(15), BorderLayout.WEST);
        painel.add(Box.createHorizontalStrut(15), BorderLayout.EAST);
        dialog.add(painel);
        dialog.pack();     
        dialog.setResizable(false);
        dialog.setLocationRelativeTo(f_2.frame);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    }
	
    private void okAction() {
        // Stays open when gravaIdioma returns false, which happens with no selection or fewer than
        // two languages.
        if( cbIdiomas.gravaIdioma(true) )
        	closeDialog();
	}

	public void showDialog(){
		if( dialog != null ){
			dialog.setVisible(true);
		}
		closeDialog();
	}
	
	private void closeDialog(){
		if( dialog != null ){
			dialog.setVisible(false);
			dialog.dispose();
	        // Nulling the field makes later showDialog or closeDialog calls do nothing.
	        dialog = null;
		}
	}
}
