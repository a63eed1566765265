package componentes.suggestBox;

import java.util.Vector;

import componentes.comboBoxBD.IdDescricao;

/**
 * Supplies the names that SuggestBox offers as suggestions. A null return is treated as no names.
 */
public interface SuggestBoxDataSource
{
	/**
	 * Se tiver mais validacoes que somente se o nome existe ou nao...
	 */
	public boolean isNameValid(String name);
	/**
	 * Retorna ID + descricao
	 */
	public Vector<IdDescricao> getIdsNamesWith(String text);

	/**
	 * SuggestBox never calls getNamesWith.
	 */
	public Vector<String> getNamesWith(String text);

	public Vector<String> getAllNames();
}
