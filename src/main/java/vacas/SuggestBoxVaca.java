/*
 * Suggest box for cow names backed by DaoVaca. The full list comes from selectNomes and partial
 * matches with ids from selectNomesCom, and a name counts as valid when selectVacaUlt finds a cow
 * for it. With itemTodos, the translated "all" entry is put first in the list and also used as
 * placeholder text in the field.
 */
package vacas;

import idiomas.Idioma;

import java.awt.Font;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Vector;

import componentes.comboBoxBD.IdDescricao;
import componentes.suggestBox.SuggestBox;
import componentes.suggestBox.SuggestBoxDataSource;

public class SuggestBoxVaca extends SuggestBox {

    public SuggestBoxVaca() {
        this(false);
    }

    /** Cria um SuggestBox que podera ser, opcionalmente, selecionada a opcao Todos,
     * que tem o objetivo de selecionar TODAS as vacas cadastradas.
     */
    public SuggestBoxVaca(boolean itemTodos) {
        super(new SuggestBoxDataSource() {

            @Override
            public Vector<String> getNamesWith(String text) {
                return null;
            }

            @Override
            public Vector<String> getAllNames() {
                Vector<String> vet = DaoVaca.selectNomes();
                if (itemTodos) {
                    // Index 0 puts the "all" entry ahead of every cow name.
                    vet.add(0, Idioma.translate("all"));
                }
                return vet;
            }

            @Override
            public boolean isNameValid(String text) {
                // Any cow found counts, whether active or not.
                if (DaoVaca.selectVacaUlt(text) != null) {
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public Vector<IdDescricao> getIdsNamesWith(String text) {
                return DaoVaca.selectNomesCom(text);
            }
        }, 300, false);

        final String strTodos = Idioma.translate("all");
        if (itemTodos) {
            // Clears the "all" text when the field gains focus so typing starts blank, and writes
            // it back if the field is left empty.
            getField().addFocusListener(new FocusListener() {

                @Override
                public void focusGained(FocusEvent e) {
                    if (getText().equals(strTodos)) {
                        getField().setText("");
                    }
                }

                @Override
                public void focusLost(FocusEvent e) {
                    if (getText().equals("")) {
                        getField().setText(strTodos);
                    }
                }
            });
        }
        setFont(getFont().deriveFont(Font.PLAIN));
    }
}
