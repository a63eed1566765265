package componentes.comboBoxBD;

/**
 * Pair of a database id and its description, as shown in combos and lists. Two objects are equal
 * when their ids are equal, whatever the description, so new IdDescricao(id, null) selects the
 * item with that id. toString is the description and the natural order is by description.
 */
public class IdDescricao implements Comparable<IdDescricao> {

	private int id;
	/**
	 * Quantity read together with the item (e.g. semen doses left); kept with the item, no
	 * caller reads it.
	 */
	private int qtd;
	private String descricao;

	public IdDescricao(int id, String descricao) {
		this.id = id;
		this.descricao = descricao;
	}

	/**
	 * Only this constructor sets qtd; the other one leaves it at 0.
	 */
	public IdDescricao(int id, int qtd, String descricao) {
		this.id = id;
		this.qtd = qtd;
		this.descricao = descricao;
	}

	public int getId() {
		return id;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	/**
	 * Only another IdDescricao with the same id is equal; a String never is.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof IdDescricao))
			return false;
		// The description is ignored, in step with hashCode.
		return id == ((IdDescricao) obj).getId();
	}

	@Override
	public int hashCode() {
		// Equal ids give equal hashes, as hash-based collections need.
		return id;
	}

	@Override
	public String toString() {
		// Null for a probe built with only an id.
		return descricao;
	}

	/**
	 * Orders by description with String.compareTo, so upper case sorts before lower case. Both
	 * descriptions must be non-null.
	 */
	@Override
	public int compareTo(IdDescricao outro) {
		// Two items with the same description and different ids compare as 0, so a sorted set
		// keeps only one of them.
		return descricao.compareTo(outro.getDescricao());
	}
}
