/*
 * Holds one country row: iso and code are private and used only by toString, while name and lang
 * are readable in the package.
 */
package idiomas;

class Country {
	private String iso;
	private String code;
	public String name;
	public String lang;
	
	Country(String iso, String code, String name, String lang ) {
		this.iso  = iso;
		this.code = code;
		this.name = name;
		this.lang = lang;
	}
	
	@Override
	public String toString() {
		return iso+" - "+code+" - "+lang+" - "+name.toUpperCase();
	}
}
