/*
 * Configures a suggest box over cow names read through DaoVaca, optionally topped with a
 * translated all entry that the field shows whenever it is left empty. The anonymous data source
 * supplies the list, matches and validity check, and the focus listener swaps the all entry with
 * empty text.
 */
package ias;

import idiomas.Idioma;

import java.awt.Font;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Vector;

import vacas.DaoVaca;

import componentes.comboBoxBD.IdDescricao;
import componentes.suggestBox.SuggestBox;
import componentes.suggestBox.SuggestBoxDataSource;

public class SuggestBoxDoadora extends SuggestBox {
    
    public SuggestBoxDoadora() {
        this( false );
    }    
    
    /**
     * When itemTodos is true the translated all item is prepended to the list and the focus
     * listener below is installed.
     */
    public SuggestBoxDoadora( final boolean itemTodos ) {

        super( new SuggestBoxDataSource() {
            
            @Override
            public Vector<String> getNamesWith( String text ) {
                return null;
            }       
            
            @Override
            public Vector<String> getAllNames() {
                // Runs a fresh query on each call, so the all item is inserted at index 0 of that
                // new vector every time.
                Vector<String> vet =  DaoVaca.selectNomes( true );
                if ( itemTodos )
                    vet.add(0, Idioma.translate("all"));
                return vet;
            }

            @Override
            public boolean isNameValid( String text ) {
                // Text counts as valid only when DaoVaca finds a matching cow for it.
                if ( DaoVaca.selectVacaUlt( text, true, true, true ) == null )
                    return false;
                return true;
            }


            @Override
            public Vector<IdDescricao> getIdsNamesWith( String text ) {
                return DaoVaca.selectNomesCom( text, true );
            }
        }, 300, false ); 
        
        // Computed once so the focus handlers compare against the same string the data source
        // inserts.
        final String strTodos = Idioma.translate("all");
        
        if ( itemTodos ) {
            getField().addFocusListener( new FocusListener() {

                // Clears the all entry when the field gains focus so typing starts from empty; on
                // focus loss an empty field gets it back.
                @Override
                public void focusGained( FocusEvent e ) {
                    if ( getText().equals( strTodos ) )
                        getField().setText( "" );
                }

                @Override
                public void focusLost( FocusEvent e ) {
                    if ( getText().equals( "" ) )
                        getField().setText( strTodos );                
                }
            });
        }   
        
        // Switches the inherited font to plain style while keeping its family and size.
        setFont( getFont().deriveFont( Font.PLAIN ) );
    }   
}
