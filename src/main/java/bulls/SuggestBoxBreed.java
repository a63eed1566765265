/*
 * Breed-name suggestion field whose data comes from DaoBreed. Partial text goes to getNamesWith
 * and the full list comes from getAllBreedNames. A name is valid only when selectBreed finds a
 * breed with exactly that name. With itemAll, the translated "all" entry heads the full list and
 * stands in for empty text.
 */
package bulls;

import idiomas.Idioma;

import java.awt.Font;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Vector;

import componentes.comboBoxBD.IdDescricao;
import componentes.suggestBox.SuggestBox;
import componentes.suggestBox.SuggestBoxDataSource;

public class SuggestBoxBreed extends SuggestBox
{
   public SuggestBoxBreed()
   {
      this(false);
   }
   
   public SuggestBoxBreed(boolean itemAll)
   {
      super(new SuggestBoxDataSource()
      {         
         @Override
         public Vector<String> getNamesWith(String _text)
         {
            return DaoBreed.getNamesWith(_text);
         }

         @Override
         public Vector<String> getAllNames()
         {
            Vector<String> vet = DaoBreed.getAllBreedNames();
            
            if(itemAll)
            {
               // Inserting at index 0 puts the "all" entry before every breed name.
               vet.add(0, Idioma.translate("all"));
            }
            
            return vet;
         }
         
         @Override
         public boolean isNameValid(String text)
         {
            if(DaoBreed.selectBreed(text) == null)
            {
               return false;
            }
            
            return true;
         }

         @Override
         public Vector<IdDescricao> getIdsNamesWith(String _text)
         {
            return null;
         }
      }, 300, false);
      
      final String strAll = Idioma.translate("all");
      
      if(itemAll)
      {
         // An empty field shows the "all" text after focus loss, and that text is cleared on focus
         // gain so typing starts from an empty field.
         getField().addFocusListener(new FocusListener()
         {            
            @Override
            public void focusLost(FocusEvent _evt)
            {
               if(getText().equals(""))
               {
                  getField().setText(strAll);
               }
            }
            
            @Override
            public void focusGained(FocusEvent _evt)
            {
               if(getText().equals(strAll))
               {
                  getField().setText("");
               }
            }
         });
      }
      
      setFont(getFont().deriveFont(Font.PLAIN));
   }
}
