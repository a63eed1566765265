/*
 * Builds a Swing dialog that asks for a cow's last calving date and lactation number, checks both,
 * then either inserts a new cow named nomeVaca or updates the Vaca passed in, saving through
 * DaoVaca. The constructor lays out the form and wires every listener, and showDialog then
 * displays it and returns the saved cow. Pressing Enter in either field runs the same OK handler.
 * That handler keeps the dialog open on bad input or a failed save and closes it only after a
 * successful one.
 */
package importacao;

import f.Tema;
import f.f_2;

import idiomas.Idioma;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Date;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import uteis.Uteis;

import vacas.Vaca;

import componentes.GradientButton;
import componentes.JDialogResizeCursorBugFixed;
import componentes.JOptionVini;
import componentes.jCalendarVin.VinDateChooserAno;
import componentes.textFieldTrunc.JTextFieldTrunc;

public class DialogGetDtUltPartoENroLactEInsereVaca {

    private JDialogResizeCursorBugFixed dialog;
    private VinDateChooserAno dcDataUltParto;
    private JTextFieldTrunc txNroLact;
    /**
     * Result returned by showDialog, set only at the end of a successful OK. Cancel, the window's
     * close button or any failed check leave it null.
     */
    private Vaca vacaResp = null;
    /**
     * Starts as the Vaca given to the constructor: null selects the insert path, otherwise that
     * object is updated in place. After a failed insert it stays null, so pressing OK again
     * retries the insert.
     */
    private Vaca vacaInseridaOuAtualizada;

    public DialogGetDtUltPartoENroLactEInsereVaca( Vaca vaca, String nomeVaca ){

        vacaInseridaOuAtualizada = vaca;

        dialog = new JDialogResizeCursorBugFixed( f_2.frame, Idioma.translate("message") );

        dcDataUltParto = new VinDateChooserAno();
        txNroLact = new JTextFieldTrunc( 3, 4, true );
        txNroLact.setHorizontalAlignment( JTextField.CENTER );
        txNroLact.setDisabledTextColor( Tema.textForeground );
        txNroLact.setPreferredSize( new java.awt.Dimension( txNroLact.getPreferredSize().width, 20 ) );
        // Puts the caret in the date text field once the window opens, so the user can type
        // without clicking.
        dialog.addWindowListener( new WindowAdapter() {
            @Override
            public void windowOpened( WindowEvent e ) {
                dcDataUltParto.getTxData().requestFocus();
            }
        } );

        // Wrapping the lactation field in a left-aligned FlowLayout panel keeps it at its
        // preferred width; added directly, the HORIZONTAL fill below would stretch it across the
        // row.
        JPanel p = new JPanel( new FlowLayout( FlowLayout.LEFT, 0, 0 ) );
        p.add( txNroLact );

        JLabel lbDataUltParto          = new JLabel( Idioma.translate("last.calving.date.with.colon") );
        JLabel lbNroLact           = new JLabel( Idioma.translate("lactation.number.with.colon")  );
        
        // The layout loop reads labels and components pairwise by index, so both arrays need the
        // same length and order.
        JLabel[] labels = {
                                lbDataUltParto,
                                lbNroLact,
        };

        JComponent[] components = {
                        dcDataUltParto,
                        p,
        };

        JPanel container = new JPanel( new GridBagLayout() );
        GridBagConstraints constr = new GridBagConstraints();
        constr.anchor = GridBagConstraints.EAST;
        // Each pass builds one row. The label's RELATIVE width places it just before the last
        // cell, and the component's REMAINDER width closes the row and, with weightx 1, takes any
        // extra width.
        for( int i = 0 ; i < labels.length ; ++i ){
            constr.gridwidth = GridBagConstraints.RELATIVE;
            constr.fill = GridBagConstraints.NONE;
            constr.weightx = 0;
            constr.insets = new java.awt.Insets( 2, 10, 5, 5 );
            container.add( labels[ i ], constr );

            constr.gridwidth = GridBagConstraints.REMAINDER;
            constr.fill = GridBagConstraints.HORIZONTAL;
            constr.weightx = 1;
            constr.insets = new java.awt.Insets( 2, 0, 5, 10 );
            container.add( components[ i ], constr );
        }

        JPanel painelSul = new JPanel( new FlowLayout( FlowLayout.CENTER, 5, 5 ) );
        final GradientButton btOk = new GradientButton( "ok" );
        
        GradientButton btCancelar = new GradientButton( "cancel" );
        painelSul.add( btOk );
        painelSul.add( btCancelar );

        JLabel lbTitulo = new JLabel( Uteis.wrap( "<html><div align=center>" + 
                                                           Idioma.translate("inform.last.calving.date.and.lactation.number.for.cow",nomeVaca) + 
                                 "</div></html>", 50 ) );

        JPanel pTitulo = new JPanel( new BorderLayout( 0, 0 ) );
        pTitulo.add( Box.createVerticalStrut( 15 ), BorderLayout.NORTH );
        pTitulo.add( lbTitulo, BorderLayout.CENTER );
        pTitulo.add( Box.createVerticalStrut( 25 ), BorderLayout.SOUTH );
        pTitulo.add( Box.createHorizontalStrut( 25 ), BorderLayout.WEST );
        pTitulo.add( Box.createHorizontalStrut( 25 ), BorderLayout.EAST );

        JPanel painel = new JPanel( new BorderLayout() );
        painel.add( pTitulo, BorderLayout.NORTH );
        painel.add( container, BorderLayout.CENTER );
        painel.add( painelSul, BorderLayout.SOUTH );

        dialog.add( painel );

        dialog.pack();
        dialog.setResizable( false );
        dialog.setLocationRelativeTo( f_2.frame );
        // Closing with the window button disposes the dialog without setting vacaResp, so
        // showDialog returns null.
        dialog.setDefaultCloseOperation( JDialog.DISPOSE_ON_CLOSE );
        
        btOk.addActionListener( new java.awt.event.ActionListener() {
            public void actionPerformed( java.awt.event.ActionEvent e ) {
                Date dtUltParto = dcDataUltParto.getDate();
                String strNroLact = txNroLact.getText().trim();          
                
                // Rejects an empty date or one earlier than Uteis.dt1910, then selects and
                // refocuses the date text for retyping while the dialog stays open.
                if ( dtUltParto == null || dtUltParto.before( Uteis.dt1910 ) ) {              
                    JOptionVini.showMessageDialog( f_2.frame, "invalid.last.calving.date", "message", JOptionPane.INFORMATION_MESSAGE );
                    dcDataUltParto.getTxData().selectAll();
                    dcDataUltParto.getTxData().requestFocusInWindow();
                    return;
                }                  

                // The text is trimmed first, so " 2 " parses to 2. Non-numeric text such as "abc",
                // or an empty field, falls back to -1, and the check below rejects both -1 and 0.
                int nroLact = -1;
                try{nroLact = Integer.parseInt( strNroLact );}catch( Exception ex ){nroLact = -1;}                
                if ( nroLact <= 0 ) {
                    JOptionVini.showMessageDialog( f_2.frame, "lactation.number.must.be.greater.than.zero", "message", JOptionPane.INFORMATION_MESSAGE );
                    txNroLact.selectAll();
                    txNroLact.requestFocusInWindow();
                    return;
                }   
                
                // Insert path: an id of zero or less from insertVacaSimples counts as failure and
                // leaves the dialog open.
                if ( vacaInseridaOuAtualizada == null ) {
                    Vaca vacaAux = new Vaca ( nomeVaca, dtUltParto, nroLact, 
                          true, true );
                    int idVacaInserida = vacas.DaoVaca.insertVacaSimples( vacaAux );
                    if ( idVacaInserida <= 0 ) {
                        JOptionVini.showMessageDialog(f_2.frame, "unable.to.add.cow", "message", JOptionPane.INFORMATION_MESSAGE);
                        return;
                    }
                    vacaInseridaOuAtualizada = vacaAux;
                    vacaInseridaOuAtualizada.setId( idVacaInserida );
                    
                } else {
                    // Update path: the passed object is changed before updateVaca runs, so the
                    // caller's Vaca keeps these values even when the update returns zero or less.
                    vacaInseridaOuAtualizada.setData_ultimo_parto( dtUltParto );
                    vacaInseridaOuAtualizada.setNumero_lactacoes( nroLact ); 
                    vacaInseridaOuAtualizada.setFlag_ativo( true );
                    
                    int resp = vacas.DaoVaca.updateVaca( vacaInseridaOuAtualizada );
                    if( resp <= 0 ){
                        JOptionVini.showMessageDialog(f_2.frame, "unable.to.update.cow", "message", JOptionPane.INFORMATION_MESSAGE);
                        return;
                    }
                }   
                
                vacaResp = vacaInseridaOuAtualizada;
                closeDialog();                
            }
        } );
        
        // Enter here and in the date field go through doClick, so they follow exactly the same
        // checks and save as pressing OK.
        txNroLact.addActionListener( new java.awt.event.ActionListener() {
            public void actionPerformed( java.awt.event.ActionEvent e ) {
                btOk.doClick();
            }
        } );    
        
        dcDataUltParto.getTxData().addActionListener( new java.awt.event.ActionListener() {
            public void actionPerformed( java.awt.event.ActionEvent e ) {
                btOk.doClick();
            }
        } );        
        
        btCancelar.addActionListener( new java.awt.event.ActionListener() {
            public void actionPerformed( java.awt.event.ActionEvent e ) {
                closeDialog();
            }
        } );  
      
    }
    
    
    /**
     * Shows the dialog, closes it again in case it is still open, and returns the inserted or
     * updated cow, or null if nothing was saved.
     */
    public Vaca showDialog(){
        dialog.setVisible( true );
        closeDialog();
        return vacaResp;
    }

    
    private void closeDialog(){
        if( dialog != null ){
            dialog.setVisible( false );
            dialog.dispose();
        }
    }

    
}
