/*
 * A JList whose items live in the FastListModel held in lmOrdenado. insertItem places each new
 * item by comparing it with the items already there. Removing by text goes through indexOf, which
 * matches on each item's string form, ignoring case.
 */
package componentes;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JList;

public class JListOrdenado extends JList {

    /**
     * Must always be the list's current model, because elements(), the removals and the inserts
     * act on this field. That is why each setElements replaces it and calls setModel together.
     */
    private FastListModel lmOrdenado = new FastListModel();
    
    /**
     * Cria a lista com os itens do vetor, sem seleção.
     * @param vetItens
     */
    public JListOrdenado(Vector<Object> vetItens){
    	lmOrdenado.addElements(vetItens);
    	setModel(lmOrdenado);
		setSelectedIndex(-1);
    }
    
    public JListOrdenado(){
    	setModel(lmOrdenado);
		setSelectedIndex(-1);
    }
    
    public void setElements(Vector<?> vetItens){
    	lmOrdenado = new FastListModel();
    	lmOrdenado.addElements(vetItens);
    	setModel(lmOrdenado);
    }
    
    public void setElements(Object itens[]){
    	lmOrdenado = new FastListModel();
    	lmOrdenado.addElements(itens);
    	setModel(lmOrdenado);
    }
    
    public Enumeration<?> elements(){
    	return lmOrdenado.elements();
    }
    
    public void removeAllElements(){
    	lmOrdenado.removeAllElements();
    }
    
    /**
     * Remove o indice de acordo com o selectedIndex e ainda seta seleted index=-1
     */
    public void removeSelectedItem(){
    	lmOrdenado.remove(getSelectedIndex());
    	setSelectedIndex(-1);
    }
    
    /**
     * Remove todos os itens selecionados e ainda seta seleted index=-1
     */
    public void removeSelectedItens(){
    	Object[] selectedValues = getSelectedValues();
    	for (int i = 0; i < selectedValues.length; i++) {
			String string = (String)selectedValues[i];
	    	removeElementAt(indexOf(string));
		}
    	setSelectedIndex(-1);
    }
    
    public void removeElement(String item){
    	removeElementAt(indexOf(item));
    }
    
    public void removeElementAt(int index){
    	lmOrdenado.remove(index);
    }
    
    /**
     * Scans from the top and inserts before the first element whose compareTo(novoItem) is below
     * zero; for example, inserting b into [c, a] gives [c, b, a]. If no element qualifies, the
     * item is appended and the returned index equals the previous size. Existing elements must be
     * Comparable.
     */
    public int insertItem(Object novoItem){
		Enumeration<?> e = lmOrdenado.elements();
		int index = 0;
		while(e.hasMoreElements()){
			Object strAtual = e.nextElement();
			if(((Comparable)strAtual).compareTo(novoItem) < 0){
				lmOrdenado.add(index,novoItem);
				return index;
			}
			index++;
		}
		lmOrdenado.addElement(novoItem);
		return index;
    }
    
    public void insertItens(Object itens[]){
    	for (int i = 0; i < itens.length; i++) {
			insertItem(itens[i]);
		}
    }
    
    public int indexOf(String itemStr){
		Enumeration<?> e = elements();
		int index = -1;
		while(e.hasMoreElements()){
			index++;
			// Concatenating with an empty string turns each element, null included, into text
			// before the case-insensitive match.
			String strAtual = e.nextElement()+"";
			if(strAtual.equalsIgnoreCase(itemStr)){
				return index;
			}
		}
		return -1;
	}
    
}
