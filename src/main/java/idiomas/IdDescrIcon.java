package idiomas;

import java.text.Collator;

import javax.swing.ImageIcon;

/**
 * One available language: its id (column of the translation table), name, flag icon, and the
 * language and country codes of its Locale. Sorted by name.
 */
public class IdDescrIcon implements Comparable<IdDescrIcon> {

	private int id;
	private String descricao;
	private ImageIcon icon;
	private String language;
	private String country;

	public IdDescrIcon(int id, String descricao, ImageIcon icon, String language, String country) {
		this.id = id;
		this.descricao = descricao;
		this.icon = icon;
		this.language = language;
		this.country = country;
	}

	public int getId() {
		return id;
	}

	public String getDescricao() {
		return descricao;
	}

	public ImageIcon getIcon() {
		return icon;
	}

	public String getLanguage() {
		return language;
	}

	public String getCountry() {
		return country;
	}

	@Override
	public int compareTo(IdDescrIcon outro) {
		// The Collator is taken for the default Locale at each comparison. Sorting after
		// loadIdioma sets the Locale therefore uses the new language's ordering rules.
		return Collator.getInstance().compare(descricao, outro.descricao);
	}
}
