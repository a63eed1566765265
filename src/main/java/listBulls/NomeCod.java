package listBulls;

/**
 * Name and code of a bull (or embryo) as typed or chosen in a dialog.
 */
public class NomeCod {

	/**
	 * Both values are set only by the constructor; there are no setters.
	 */
	private String nome;
	private String cod;

	public NomeCod(String nome, String cod) {
		this.nome = nome;
		this.cod = cod;
	}

	public String getNome() {
		return nome;
	}

	public String getCod() {
		return cod;
	}
}
