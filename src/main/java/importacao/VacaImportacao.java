/*
 * Carries one validated spreadsheet row between TbVacaImportacao's validation and its database
 * step. A row with no cow name, such as a header or blank row, is represented by the no-argument
 * constructor, which leaves every field null or false; the full constructor normalizes text so
 * that blank inputs become null.
 */
package importacao;

import java.util.Date;

import bulls.Breed;

public class VacaImportacao
{
  private String nomeVaca;
  private Date dtUltParto;  
  private Integer nroLactacoes;
  private Date dtNascimento;
  private String nomeMae;
  private String nomePai;
  private String codPai;
  private String nomeAvo;
  private String codAvo;
  private String nomeBisavo;
  private String codBisavo;
  private String nroRegistro;
  private String raca;
  private Breed breed;
  private boolean aDescartar;
  private Date dryOffDate;
  private String lote;
  
  /**
   * Marks a row to skip: trataDados tests getNomeVaca() for null.
   */
  public VacaImportacao()
  {
    this.nomeVaca      = null;
    this.dtUltParto    = null;
    this.nroLactacoes  = null;
    this.dtNascimento  = null;
    this.nomeMae       = null;
    this.nomePai       = null;
    this.codPai        = null;
    this.nomeAvo       = null;
    this.codAvo        = null;
    this.nomeBisavo    = null;
    this.codBisavo     = null;
    this.nroRegistro   = null;
    this.raca          = null;
    this.aDescartar    = false;   
    this.dryOffDate    = null;   
    this.lote		   = null;
  }
  
  /**
   * Returns true when the name, dates, counts, pedigree names and codes, register, breed text and
   * lot are all null and the cull flag is false, as for an instance from the no-argument
   * constructor.
   */
  public boolean isLinhaVazia()
  {
	if(this.nomeVaca == null && this.dtUltParto == null && this.nroLactacoes == null && this.dtNascimento == null &&
		this.nomeMae == null && this.nomePai == null && this.codPai == null && this.nomeAvo == null && this.codAvo == null
		&& this.nomeBisavo == null && this.codBisavo == null && this.nroRegistro == null && this.raca == null && !this.aDescartar
		&& this.dtNascimento == null && this.lote == null)
		return true;  
	return false;
  }
  
  /**
   * Each name, code, register and breed text is trimmed and stored as null when blank, so callers
   * can test for null instead of empty strings; breed, dates, count, cull flag and lot are stored
   * as given.
   */
  public VacaImportacao(String nomeVaca, Date dtUltParto, Integer nroLactacoes,
      Date dtNascimento, String nomeMae, String nomePai, String codPai,
      String nomeAvo, String codAvo, String nomeBisavo, String codBisavo,
      String nroRegistro,Breed breed,String raca, boolean aDescartar, Date dryOffDate, String lote)
  {
    this.nomeVaca     = (nomeVaca != null && nomeVaca.trim().length() > 0) ? nomeVaca.trim() : null;
    this.dtUltParto   = dtUltParto;
    this.nroLactacoes = nroLactacoes;
    this.dtNascimento = dtNascimento;
    this.nomeMae      = (nomeMae != null && nomeMae.trim().length() > 0) ? nomeMae.trim() : null;
    this.nomePai      = (nomePai != null && nomePai.trim().length() > 0) ? nomePai.trim() : null;
    this.codPai       = (codPai != null && codPai.trim().length() > 0) ? codPai.trim() : null;
    this.nomeAvo      = (nomeAvo != null && nomeAvo.trim().length() > 0) ? nomeAvo.trim() : null;
    this.codAvo       = (codAvo != null && codAvo.trim().length() > 0) ? codAvo.trim() : null;
    this.nomeBisavo   = (nomeBisavo != null && nomeBisavo.trim().length() > 0) ? nomeBisavo.trim() : null;
    this.codBisavo    = (codBisavo != null && codBisavo.trim().length() > 0) ? codBisavo.trim() : null;
    this.nroRegistro  = (nroRegistro != null && nroRegistro.trim().length() > 0) ? nroRegistro.trim(): null;
    this.raca         = (raca != null && raca.trim().length() > 0) ? raca.trim(): null;
    this.setBreed(breed);
    this.aDescartar   = aDescartar;   
    this.dryOffDate   = dryOffDate;
    this.lote 		  = lote;
  }

  public String getNomeVaca()
  {
    return nomeVaca;
  }

  public void setNomeVaca(String nomeVaca)
  {
    this.nomeVaca = nomeVaca;
  }

  public Date getDtUltParto()
  {
    return dtUltParto;
  }

  public void setDtUltParto(Date dtUltParto)
  {
    this.dtUltParto = dtUltParto;
  }

  public Integer getNroLactacoes()
  {
    return nroLactacoes;
  }

  public void setNroLactacoes(Integer nroLactacoes)
  {
    this.nroLactacoes = nroLactacoes;
  }

  public Date getDtNascimento()
  {
    return dtNascimento;
  }

  public void setDtNascimento(Date dtNascimento)
  {
    this.dtNascimento = dtNascimento;
  }

  public String getNomeMae()
  {
    return nomeMae;
  }

  public void setNomeMae(String nomeMae)
  {
    this.nomeMae = nomeMae;
  }

  public String getNomePai()
  {
    return nomePai;
  }

  public void setNomePai(String nomePai)
  {
    this.nomePai = nomePai;
  }

  public String getCodPai()
  {
    return codPai;
  }

  public void setCodPai(String codPai)
  {
    this.codPai = codPai;
  }

  public String getNomeAvo()
  {
    return nomeAvo;
  }

  public void setNomeAvo(String nomeAvo)
  {
    this.nomeAvo = nomeAvo;
  }

  public String getCodAvo()
  {
    return codAvo;
  }

  public void setCodAvo(String codAvo)
  {
    this.codAvo = codAvo;
  }

  public String getNomeBisavo()
  {
    return nomeBisavo;
  }

  public void setNomeBisavo(String nomeBisavo)
  {
    this.nomeBisavo = nomeBisavo;
  }

  public String getCodBisavo()
  {
    return codBisavo;
  }

  public void setCodBisavo(String codBisavo)
  {
    this.codBisavo = codBisavo;
  }

  public String getNroRegistro()
  {
    return nroRegistro;
  }

  public void setNroRegistro(String nroRegistro)
  {
    this.nroRegistro = nroRegistro;
  }

  public String getRaca()
  {
    return raca;
  }

  public void setRaca(String raca)
  {
    this.raca = raca;
  }

  /**
   * True only when the row's cull cell held "1".
   */
  public boolean isaDescartar()
  {
    return aDescartar;
  }

  public void setaDescartar(boolean aDescartar)
  {
    this.aDescartar = aDescartar;
  }

public Date getDryOffDate() {
	return dryOffDate;
}

public void setDryOffDate(Date dryOffDate) {
	this.dryOffDate = dryOffDate;
}

public Breed getBreed() {
	return breed;
}

public void setBreed(Breed breed) {
	this.breed = breed;
}

public String getLote() {
	return lote;
}

public void setLote(String lote) {
	this.lote = lote;
}
}
