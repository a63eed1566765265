/*
 * Works like SuggestBoxVaca but is limited to the names in arrayNomesOrdered: database results
 * from DaoVaca are filtered by binary search against that array. The array must be sorted in
 * natural String order, or Arrays.binarySearch gives undefined results. Validity is still checked
 * against the whole database through selectVacaUlt, and itemTodos adds the "all" entry and
 * placeholder the same way.
 */
package vacas;

import idiomas.Idioma;

import java.awt.Font;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Arrays;
import java.util.Vector;

import componentes.comboBoxBD.IdDescricao;
import componentes.suggestBox.SuggestBox;
import componentes.suggestBox.SuggestBoxDataSource;

public class SuggestBoxVacaReduced extends SuggestBox {

    public SuggestBoxVacaReduced(final String[] arrayNomesOrdered) {
        this(arrayNomesOrdered, false);
    }

    /** Cria um SuggestBox que podera ser, opcionalmente, selecionada a opcao Todos,
     * que tem o objetivo de selecionar TODAS as vacas do array de vacas passado
     */
    public SuggestBoxVacaReduced(final String[] arrayNomesOrdered, boolean itemTodos) {
        super(new SuggestBoxDataSource() {

            @Override
            public Vector<String> getNamesWith(String text) {
                // Keeps only the matches whose name is in the array, in the order the database
                // returns them.
                Vector<IdDescricao> vetNomes = DaoVaca.selectNomesCom(text);
                Vector<String> vetNomesStrings = new Vector<String>();
                for (int i = 0; i < vetNomes.size(); i++) {
                    String nome = vetNomes.get(i).getDescricao();
                    if (Arrays.binarySearch(arrayNomesOrdered, nome) >= 0) {
                        vetNomesStrings.add(nome);
                    }
                }
                return vetNomesStrings;
            }

            @Override
            public Vector<String> getAllNames() {
                Vector<String> vetNomes = DaoVaca.selectNomes();
                for (int i = 0; i < vetNomes.size(); i++) {
                    String nome = vetNomes.get(i);
                    if (Arrays.binarySearch(arrayNomesOrdered, nome) < 0) {
                        // Stepping i back rechecks the element shifted into this slot: with names
                        // [A, B, C] and array [A, C], B is removed at i = 1 and C is then checked
                        // at i = 1.
                        vetNomes.remove(i);
                        i--;
                    }
                }
                if (itemTodos) {
                    vetNomes.add(0, Idioma.translate("all"));
                }
                return vetNomes;
            }

            @Override
            public boolean isNameValid(String text) {
                // Unlike the lists, this check is not limited to the array, so a cow outside it
                // still counts as valid.
                if (DaoVaca.selectVacaUlt(text) != null) {
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public Vector<IdDescricao> getIdsNamesWith(String text) {
                return null;
            }
        }, 300, false);

        final String strTodos = Idioma.translate("all");
        if (itemTodos) {
            // Clears the "all" placeholder when the field gains focus and restores it when the
            // field is left empty.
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
