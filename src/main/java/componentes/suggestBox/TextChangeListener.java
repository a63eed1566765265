package componentes.suggestBox;

/**
 * Interface que permite que objetos sejam "ouvintes" das alteracoes de texto feitas pelo usuario no SuggestBox.
 */
public interface TextChangeListener
{
	/**
	 * Called from a background thread once typing has paused for 300 ms.
	 */
	public void textChangeAlert(TextChangeEvent dpe);
}
