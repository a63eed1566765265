package componentes;

/**
 * Item de combo com um valor interno e o texto mostrado. O combo mostra o label (toString) e quem
 * lê a escolha usa getValue.
 */
public class ComboBoxItem {
	private String value;
	private String label;

	/**
	 * Both strings are kept as given, with no null check.
	 */
	public ComboBoxItem(String value, String label) {
		this.value = value;
		this.label = label;
	}

	public String getValue() {
		return value;
	}

	/**
	 * A null label gives null text.
	 */
	@Override
	public String toString() {
		return label;
	}
}
