/*
 * Holds one cow record and the status logic built on it. A record is filled either from the
 * current row of a JDBC ResultSet, by matching each column label, or from constructors that use -1
 * for "no id". Some values are derived lazily through DAO queries and cached in fields: the
 * insemination count, the last milk production and a status code. That status picks the colour and
 * the text of the HTML genealogy tooltip. Setters clear only some caches: setId clears the count,
 * setData_ultimo_parto clears the status, and other changes need an explicit resetStatus().
 */
package vacas;

import parametrosRebanho.ParametrosRebanho;
import parametrosRebanho.DaoParametrosRebanho;

import f.DaoVariaveis;

import ias.DaoIa;
import ias.ExtendedIa;
import ias.Ia;

import idiomas.Idioma;

import dadosRebanho.Touro;

import java.awt.Color;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import logs.Log;

import producaoLeite.DaoProducaoLeite;
import producaoLeite.ProducaoLeite;

import bulls.Breed;
import bulls.BullTypeEnum;
import bulls.DaoBreed;
import bulls.DaoBull;

import uteis.Formater;
import uteis.Uteis;

/**
 * Cloneable so that clone() can return a copy, which shares mutable objects and cached values with
 * the original.
 */
public class Vaca implements Cloneable {


	/**
	 * These six codes are the only values getStatus stores, and getStatusDescr and getCor compare
	 * against them. All are positive, which lets getStatus treat any value above zero as an
	 * already computed status.
	 */
	private short STATUS_A_DESCARTAR = 1; 
	private short STATUS_PRENHA = 2; 
	private short STATUS_NOVILHA = 3; 
	private short STATUS_FORA_DO_PEV = 4;
	private short STATUS_DENTRO_DO_PEV = 5;
	private short STATUS_INSEMINADA = 6;
	
	private int               id;
	/**
	 * Stays -1 unless the row has a positive id_fazenda, because the ResultSet constructor presets
	 * it before reading the columns.
	 */
	private int               id_fazenda;
	private String            nome;
	private String            nome_format;
	private String            nome_format_pad_number;
	private Date              data_ultimo_parto;
	private Integer           numero_lactacoes;
	private Date              data_nascimento;
	private int               id_mae;
	private int               id_mae_receptora;
	/**
	 * Unlike the mother ids, the sire, grand-sire and great-grand-sire ids are turned into -1 only
	 * when they are 0, so negative values from the row are kept. The tooltip likewise tests these
	 * ids with != 0 but the mother with > 0.
	 */
	private int               id_pai;
	private String            fatherName;
	private int               id_avo_materno;
	private int               id_bisavo_materno;
	private int               id_motivo_exclusao;
	private boolean           flag_criado_automaticamente; 
	private boolean           flag_a_descartar; 
	private Date              data_a_descartar; 
	private Date              cullingDate;
	/**
	 * Three states: true, false, or null when the column is SQL NULL or when a constructor has no
	 * sex to set.
	 */
	private Boolean           flag_macho_BOOL;
	private boolean           flag_doadora;
	private boolean           flag_doadora_externa;
	private int               id_comentario_parto;
	private int               id_dificuldade_parto;
	private String            numero_registro;
	private String            raca;
	private Breed             breed;
	private String            lote;
	private String            observacao;
	private Date              ts_criacao;
	private Date              timestamp;
	private boolean           flag_ativo;
	private BullTypeEnum      bullTypeSire;
	private BullTypeEnum      bullTypeMgd;
	private BullTypeEnum      bullTypeMggd;
	private int 			  idComment;
	
	/**
	 * -1 means "not yet counted"; getNumero_ias runs the query only while the field is -1, so a
	 * query result of -1 is not cached.
	 */
	private int               numero_ias; // calculado a partir da lista de IAs   
	private ProducaoLeite         ultProducaoLeite; // calculado a partir da lista de produções de leite
	/**
	 * Separates "queried and found nothing" (flag true, ultProducaoLeite null) from "not queried
	 * yet", so a cow with no production does not trigger a query on every call.
	 */
	private boolean jaBuscouUltProducaoLeite;  
	
	/**
	 * -1 means "not computed"; getStatus caches its first result here until setData_ultimo_parto
	 * or resetStatus clears it.
	 */
	private short status = -1;


	/**
	 * Reads only the row the cursor is on and never moves the cursor. Columns absent from the
	 * query leave their fields at Java defaults (0, null, false), except id_fazenda and
	 * numero_ias, which are preset to -1 first.
	 */
	public Vaca(ResultSet rs) {
		if (rs != null)	{
			String comment_text = null;
			try {
				this.id_fazenda = -1;
				this.numero_ias = -1;
				this.ultProducaoLeite = null;
				this.jaBuscouUltProducaoLeite = false;
				// Going by column labels lets any SELECT fill the object, so SQL aliases must
				// match these names, compared ignoring case.
				ResultSetMetaData rsmd = rs.getMetaData();
				for (int i = 1; i <= rsmd.getColumnCount(); i++) {
					String colName = rsmd.getColumnLabel(i);
					if (colName.equalsIgnoreCase("id")) {
						this.id = rs.getInt(i);
					} else if (colName.equalsIgnoreCase("id_fazenda")) {
						// getInt returns 0 for SQL NULL, so both NULL and non-positive values end
						// up as -1.
						this.id_fazenda = rs.getInt(i) > 0 ? rs.getInt(i) : -1;
					} else if (colName.equalsIgnoreCase("nome")) {
						this.nome = rs.getString(i);
					} else if (colName.equalsIgnoreCase("nome_format")) {
						this.nome_format = rs.getString(i);
					} else if (colName.equalsIgnoreCase("nome_format_pad_number")) {
						this.nome_format_pad_number = rs.getString(i);
					} else if (colName.equalsIgnoreCase("data_ultimo_parto")) {
						this.data_ultimo_parto = rs.getDate(i);
					} else if (colName.equalsIgnoreCase("numero_lactacoes")) {
						this.numero_lactacoes = rs.getInt(i);
					} else if (colName.equalsIgnoreCase("numero_ias")) {
						this.numero_ias = rs.getInt(i);
					} else if (colName.equalsIgnoreCase("data_nascimento")) {
						this.data_nascimento = rs.getDate(i);
					} else if (colName.equalsIgnoreCase("id_mae")) {
						this.id_mae = rs.getInt(i) > 0 ? rs.getInt(i) : -1;
					} else if (colName.equalsIgnoreCase("id_mae_receptora")) {
						this.id_mae_receptora = rs.getInt(i) > 0 ? rs.getInt(i) : -1;
					} else if (colName.equalsIgnoreCase("id_pai")) {
						// != 0 rather than > 0, so a negative id in the row is stored unchanged.
						this.id_pai = rs.getInt(i) != 0 ? rs.getInt(i) : -1;
					} else if (colName.equalsIgnoreCase("id_avo_materno")) {
						this.id_avo_materno = rs.getInt(i) != 0 ? rs.getInt(i) : -1;
					} else if (colName.equalsIgnoreCase("id_bisavo_materno")) {
						this.id_bisavo_materno = rs.getInt(i) != 0 ? rs.getInt(i) : -1;
					} else if (colName.equalsIgnoreCase("id_motivo_exclusao")) {
						this.id_motivo_exclusao = rs.getInt(i) > 0 ? rs.getInt(i) : -1;
					} else if (colName.equalsIgnoreCase("flag_criado_automaticamente")) {
						this.flag_criado_automaticamente = rs.getBoolean(i);
					} else if (colName.equalsIgnoreCase("flag_a_descartar")) {
						this.flag_a_descartar = rs.getBoolean(i);
					} else if (colName.equalsIgnoreCase("data_a_descartar")) {
						this.data_a_descartar = rs.getDate(i);
					} else if (colName.equalsIgnoreCase("culling_date")) {
						this.setCullingDate(rs.getDate(i));
					} else if (colName.equalsIgnoreCase("flag_macho")) {
						// The getObject check is needed because getBoolean turns SQL NULL into
						// false, which would lose the unknown state.
						if (rs.getObject(i) != null) 
							this.flag_macho_BOOL = rs.getBoolean(i);
						else
							this.flag_macho_BOOL = null;
					} else if (colName.equalsIgnoreCase("flag_doadora")) {
						this.flag_doadora = rs.getBoolean(i);
					} else if (colName.equalsIgnoreCase("flag_doadora_externa")) {
						this.flag_doadora_externa = rs.getBoolean(i);
					} else if (colName.equalsIgnoreCase("id_comentario_parto")) {
						this.id_comentario_parto = rs.getInt(i) > 0 ? rs.getInt(i) : -1;
					} else if (colName.equalsIgnoreCase("id_dificuldade_parto")) {
						this.id_dificuldade_parto = rs.getInt(i) > 0 ? rs.getInt(i) : -1;
					} else if (colName.equalsIgnoreCase("numero_registro")) {
						this.numero_registro = rs.getString(i);
					} else if (colName.equalsIgnoreCase("raca")) {
						this.raca = rs.getString(i);
					} else if (colName.equalsIgnoreCase("fk_breed_id")) {
						// Each row that carries fk_breed_id costs one more DaoBreed lookup while
						// the object is built.
						this.setBreed(DaoBreed.selectBreed(rs.getInt(i)));
					} else if (colName.equalsIgnoreCase("lote")) {
						this.lote = rs.getString(i);
					} else if (colName.equalsIgnoreCase("observacao")) {
						this.observacao = rs.getString(i);
					} else if (colName.equalsIgnoreCase("comment_text")) {
						// gets the comment in case cowCommentProcessed == 1
						comment_text = rs.getString(i);
					} else if (colName.equalsIgnoreCase("comment_id")) {
						// getInt gives 0 for a NULL comment_id, so that case ends as -1.
						Integer id = rs.getInt(i);
						if (id != null) {
							this.idComment = id > 0 ? id : -1;
						}
					} else if (colName.equalsIgnoreCase("ts_criacao")) {
						this.ts_criacao = rs.getTimestamp(i);
					} else if (colName.equalsIgnoreCase("timestamp")) {
						this.timestamp = rs.getTimestamp(i);
					} else if (colName.equalsIgnoreCase("flag_ativo")) {
						this.flag_ativo = rs.getBoolean(i);
					} else if (colName.equalsIgnoreCase("bull_type_sire")) {
						this.setBullTypeSire(BullTypeEnum.enumForValue(rs.getString(i)));
					} else if (colName.equalsIgnoreCase("bull_type_mgd")) {
						this.setBullTypeMgd(BullTypeEnum.enumForValue(rs.getString(i)));
					} else if (colName.equalsIgnoreCase("bull_type_mggd")) {
						this.setBullTypeMggd(BullTypeEnum.enumForValue(rs.getString(i)));
					}
				}
			} catch (SQLException e) {
				// After a failure the object keeps whatever columns were read before it; nothing
				// is rethrown.
				Log.newLog(e);
			}
			// Runs even after an SQLException. When the setting is 1, observacao is replaced by
			// comment_text, which is null if the query had no comment_text column.
			if (DaoVariaveis.getCowCommentProcessed() == 1) {
				// 1 == comentário processado
				this.observacao = comment_text;
			}
		}
	}


	/**
	 * All fields keep Java defaults. numero_ias is 0 rather than -1 here, so getNumero_ias returns
	 * 0 without querying until setId sets it back to -1.
	 */
	public Vaca() {
	}


	public Vaca(String nome, Date data_ultimo_parto,
			Integer numero_lactacoes, Date data_nascimento, int id_mae,
			int id_mae_receptora, int id_pai, int id_avo_materno,
			int id_bisavo_materno, boolean flag_a_descartar, Boolean flag_macho_BOOL, 
			boolean flag_doadora, boolean flag_doadora_externa, 
			int id_comentario_parto, int id_dificuldade_parto,
			String numero_registro, String raca,
			String lote, String observacao) {
		// New, unsaved cow: id and id_fazenda are -1 and the derived values start as "not
		// computed".
		this.id = -1;
		this.id_fazenda = -1;
		this.nome = nome;
		this.nome_format = Formater.format(nome);
		// Computed from nome_format rather than nome, so the two formatted fields must be set in
		// this order.
		this.nome_format_pad_number = Formater.formatPadNumber(nome_format);
		this.data_ultimo_parto = data_ultimo_parto;
		this.numero_lactacoes = numero_lactacoes;
		this.data_nascimento = data_nascimento;
		this.id_mae = id_mae;
		this.id_mae_receptora = id_mae_receptora;
		this.id_pai = id_pai;
		this.id_avo_materno = id_avo_materno;
		this.id_bisavo_materno = id_bisavo_materno;
		this.id_motivo_exclusao = -1;
		this.flag_criado_automaticamente = false;
		this.flag_a_descartar = flag_a_descartar;
		// A cow created already flagged for culling gets the current time as its culling-flag
		// date.
		this.data_a_descartar = flag_a_descartar? Calendar.getInstance().getTime() : null; 
		this.flag_macho_BOOL = flag_macho_BOOL;
		this.flag_doadora = flag_doadora;
		this.flag_doadora_externa = flag_doadora_externa;
		this.id_comentario_parto = id_comentario_parto;
		this.id_dificuldade_parto = id_dificuldade_parto;
		this.numero_registro = numero_registro;
		this.raca = raca;
		this.lote = lote;
		this.observacao = observacao;
		this.ts_criacao = null;
		this.timestamp = null;
		this.flag_ativo = true;
		this.numero_ias = -1;
		this.ultProducaoLeite = null;
		jaBuscouUltProducaoLeite = false;
	}
	
	
	/**
	 * Variant that takes only the sire and maternal grand-sire. All other lineage ids, the calving
	 * data and the sex are set to -1 or null.
	 */
	public Vaca(String nome, Integer numero_lactacoes, int id_pai, int id_avo_materno, 
	boolean flag_criado_automaticamente, boolean flag_a_descartar, 
	boolean flag_doadora, boolean flag_doadora_externa, boolean flag_ativo) {
		this.id = -1;
		this.id_fazenda = -1;
		this.nome = nome;
		this.nome_format = Formater.format(nome);
		this.nome_format_pad_number = Formater.formatPadNumber(nome_format);
		this.data_ultimo_parto = null;
		this.numero_lactacoes = numero_lactacoes;
		this.data_nascimento = null;
		this.id_mae = -1;
		this.id_mae_receptora = -1;
		this.id_pai = id_pai;
		this.id_avo_materno = id_avo_materno;
		this.id_bisavo_materno = -1;
		this.id_motivo_exclusao = -1;
		this.flag_criado_automaticamente = flag_criado_automaticamente;
		this.flag_a_descartar = flag_a_descartar;
		this.data_a_descartar = flag_a_descartar? Calendar.getInstance().getTime() : null; 
		this.flag_macho_BOOL = null;
		this.flag_doadora = flag_doadora;
		this.flag_doadora_externa = flag_doadora_externa;
		this.id_comentario_parto = -1;
		this.id_dificuldade_parto = -1;
		this.numero_registro = null;
		this.raca = null;
		this.lote = null;
		this.observacao = null;
		this.ts_criacao = null;
		this.timestamp = null;
		this.flag_ativo = flag_ativo;
		this.numero_ias = -1;
		this.ultProducaoLeite = null;
		jaBuscouUltProducaoLeite = false;
	}		
	/**
	 * Same as the next constructor with no last-calving date, so isNovilha() is true for such a
	 * cow.
	 */
	public Vaca(String nome, Integer numero_lactacoes,
			boolean flag_criado_automaticamente, boolean flag_ativo) {
		this(nome, null, numero_lactacoes, flag_criado_automaticamente, flag_ativo);
	}
	/**
	 * Minimal cow with optional last calving. The culling and donor flags are false and every
	 * lineage id is -1.
	 */
	public Vaca(String nome, Date data_ultimo_parto,
			Integer numero_lactacoes, boolean flag_criado_automaticamente, boolean flag_ativo) {
		this.id = -1;
		this.id_fazenda = -1;
		this.nome = nome;
		this.nome_format = Formater.format(nome);
		this.nome_format_pad_number = Formater.formatPadNumber(nome_format);
		this.data_ultimo_parto = data_ultimo_parto;
		this.numero_lactacoes = numero_lactacoes;
		this.data_nascimento = null;
		this.id_mae = -1;
		this.id_mae_receptora = -1;
		this.id_pai = -1;
		this.id_avo_materno = -1;
		this.id_bisavo_materno = -1;
		this.id_motivo_exclusao = -1;
		this.flag_criado_automaticamente = flag_criado_automaticamente;
		this.flag_a_descartar = false;
		this.data_a_descartar = null;
		this.flag_macho_BOOL = null;
		this.flag_doadora = false;
		this.flag_doadora_externa = false;
		this.id_comentario_parto = -1;
		this.id_dificuldade_parto = -1;
		this.numero_registro = null;
		this.raca = null;
		this.lote = null;
		this.observacao = null;
		this.ts_criacao = null;
		this.timestamp = null;
		this.flag_ativo = flag_ativo;
		this.numero_ias = -1;
		this.ultProducaoLeite = null;
		jaBuscouUltProducaoLeite = false;
	}

	/**
	 * Uses only the given insemination, not this cow's fields, to fetch the calvings.
	 */
	public Vector<Vaca> getCalvings(Ia ins_artif) {
		return DaoVaca.fetchCalvingsForInsemination(ins_artif);
	}
	
	public boolean hasInseminations() {
		// True when the DAO finds any active insemination for this id; runs a query on every call.
		if (DaoIa.selectUltActiveInsemination(id) != null)
			return true;
		return false;
	}
	
	public boolean hasMilkProduction() {
		// Triggers the lazy load of the last milk production on first use.
		if (this.getUltProducaoLeite() != null)
			return true;
		return false;
	}
	
	public boolean isMother() {
		// One query for a daughter of this id; any result counts as being a mother.
		Vaca filha = DaoVaca.selectUltFilha(id);
		if (filha != null)
			return true;
		return false;
	}

	public Vector<ExtendedIa> getCalvingsByLastCalvingDate() {
		// Relies on this cow's id and last-calving date both being set; a null date is passed
		// through as is.
		return DaoVaca.fetchCalvingsByLastCalvingDate(this.getId(), this.getData_ultimo_parto());
	}
	
	public int getId() {
		return id;
	}

	/**
	 * Clears the cached insemination count so it is recounted for the new id. The cached milk
	 * production and status are not cleared.
	 */
	public void setId(int id) {
		this.id = id;
		this.numero_ias = -1;
	}

	public int getId_fazenda() {
		return id_fazenda;
	}
	
	public void setId_fazenda(int id_fazenda) {
		this.id_fazenda = id_fazenda;
	}

	public String getNome() {
		return nome;
	}
	
	/**
	 * nome_format and nome_format_pad_number are not recomputed and keep the values derived from
	 * the earlier name.
	 */
	public void setNome(String nome) {
		this.nome = nome;
	}
	
	public Date getData_ultimo_parto() {
		return data_ultimo_parto;
	}
	
	/**
	 * The status depends on the last-calving date, so it is cleared here and recomputed on the
	 * next getStatus.
	 */
	public void setData_ultimo_parto(Date data_ultimo_parto) {
		status = -1;
		this.data_ultimo_parto = data_ultimo_parto;
	}
	
	public Integer getNumero_lactacoes() {
		return numero_lactacoes;
	}
	
	public void setNumero_lactacoes(Integer numero_lactacoes) {
		this.numero_lactacoes = numero_lactacoes;
	}
	
	public Date getTimestamp() {
		return timestamp;
	}
	
	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}

	public boolean isFlag_ativo() {
		return flag_ativo;
	}

	public void setFlag_ativo(boolean flag_ativo) {
		this.flag_ativo = flag_ativo;
	}

	public String getNome_format() {
		return nome_format;
	}

	public String getNome_format_pad_number() {
		return nome_format_pad_number;
	}

	public Date getData_nascimento() {
		return data_nascimento;
	}

	public void setData_nascimento(Date data_nascimento) {
		this.data_nascimento = data_nascimento;
	}

	public int getId_mae() {
		return id_mae;
	}

	public void setId_mae(int id_mae) {
		this.id_mae = id_mae;
	}

	public int getId_mae_receptora() {
		return id_mae_receptora;
	}

	public void setId_mae_receptora(int id_mae_receptora) {
		this.id_mae_receptora = id_mae_receptora;
	}

	public int getId_pai() {
		return id_pai;
	}

	public String getFatherName() {
		this.getId_pai();
		return null;
	}
	
	public void setId_pai(int id_pai) {
		this.id_pai = id_pai;
	}

	public int getId_avo_materno() {
		return id_avo_materno;
	}

	public void setId_avo_materno(int id_avo_materno) {
		this.id_avo_materno = id_avo_materno;
	}

	public int getId_bisavo_materno() {
		return id_bisavo_materno;
	}

	public void setId_bisavo_materno(int id_bisavo_materno) {
		this.id_bisavo_materno = id_bisavo_materno;
	}

	public boolean isFlag_criado_automaticamente() {
		return flag_criado_automaticamente;
	}

	public void setFlag_criado_automaticamente(
			boolean flag_criado_automaticamente) {
		this.flag_criado_automaticamente = flag_criado_automaticamente;
	}

	public boolean isFlag_a_descartar() {
		return flag_a_descartar;
	}

	/**
	 * The date is stamped only the first time the flag is set and is kept when the flag is
	 * cleared. The cached status is not cleared, so call resetStatus afterwards.
	 */
	public void setFlag_a_descartar(boolean flag_a_descartar) {
		this.flag_a_descartar = flag_a_descartar;
		if (flag_a_descartar && this.data_a_descartar == null) {
			this.data_a_descartar = Calendar.getInstance().getTime();
		}
	}
	
	public Date getData_a_descartar() {
		return data_a_descartar;
	}

	public void setData_a_descartar(Date data_a_descartar) {
		this.data_a_descartar = data_a_descartar;
	}

	public Boolean getFlag_macho_BOOL() {
		return flag_macho_BOOL;
	}

	public void setFlag_macho_BOOL(Boolean flag_macho_BOOL) {
		this.flag_macho_BOOL = flag_macho_BOOL;
	}

	public boolean isFlag_doadora() {
		return flag_doadora;
	}

	public void setFlag_doadora(boolean flag_doadora) {
		this.flag_doadora = flag_doadora;
	}

	public boolean isFlag_doadora_externa() {
		return flag_doadora_externa;
	}

	public void setFlag_doadora_externa(boolean flag_doadora_externa) {
		this.flag_doadora_externa = flag_doadora_externa;
	}

	public int getId_comentario_parto() {
		return id_comentario_parto;
	}

	public void setId_comentario_parto(int id_comentario_parto) {
		this.id_comentario_parto = id_comentario_parto;
	}

	public int getId_dificuldade_parto() {
		return id_dificuldade_parto;
	}

	public String getNumero_registro() {
		return numero_registro;
	}

	public void setNumero_registro(String numero_registro) {
		this.numero_registro = numero_registro;
	}


	public String getRaca() {
		return raca;
	}


	public void setRaca(String raca) {
		this.raca = raca;
	}
	
	public String getLote() {
		return lote;
	}


	public void setLote(String lote) {
		this.lote = lote;
	}


	public String getObservacao() {
		return observacao;
	}


	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}


	public void setId_dificuldade_parto(int id_dificuldade_parto) {
		this.id_dificuldade_parto = id_dificuldade_parto;
	}

	public Date getTs_criacao() {
		return ts_criacao;
	}

	public void setTs_criacao(Date ts_criacao) {
		this.ts_criacao = ts_criacao;
	}

	public int getNumero_ias() {
		// Example: after setId(12), numero_ias is -1, so the first call stores DaoIa's result for
		// cow 12 and later calls return that stored value.
		if (numero_ias == -1) {
			// campo calculado
			numero_ias = DaoIa.selectMaxNroIaDaVaca(id);
		}
		return numero_ias;
	}

	public ProducaoLeite getUltProducaoLeite() {
		// The query runs once per object, unless setUltProducaoLeite(null) re-arms it.
		if (!jaBuscouUltProducaoLeite) {
			// The second argument is passed as null; the result may be null, and that is cached
			// too.
			ultProducaoLeite = DaoProducaoLeite.selectUltProducaoLeite(id, null);
			jaBuscouUltProducaoLeite = true;
		}
		return ultProducaoLeite;
	}
	
	/**
	 * Passing null clears the flag, so the next getUltProducaoLeite() queries the database again.
	 */
	public void setUltProducaoLeite(ProducaoLeite pl) {
		ultProducaoLeite = pl;
		jaBuscouUltProducaoLeite = (pl != null);
	}

	public int getId_motivo_exclusao() {
		return id_motivo_exclusao;
	}


	public void setId_motivo_exclusao(int id_motivo_exclusao) {
		this.id_motivo_exclusao = id_motivo_exclusao;
	}


	/**
	 * The class is Cloneable, so super.clone() does not throw here. The copy is shallow: Date,
	 * Breed and ProducaoLeite objects are shared with the original, including the cached status and
	 * counts.
	 */
	@Override
	public Vaca clone() {
		try {
			// The returned copy also carries the cached status, insemination count and
			// milk-production flag.
			return (Vaca) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Builds the HTML tooltip text: birth date, sire, dam, maternal ancestors, up to five active
	 * daughters and a coloured status cell. Each call can run several DAO queries: dam, three
	 * bulls, the daughters, plus the insemination and herd parameters if the status is not cached.
	 */
	public String getTooltipGenealogia() {
		String vazio = "- - -";
		
		String dtNasc = (this.getData_nascimento() != null) ? 
				Uteis.formatToMediumDate(this.getData_nascimento()) : vazio;
		String mae = vazio;
		String pai = vazio;
		// A dam is looked up only for a positive id, while the bull ids below are looked up
		// whenever they are non-zero.
		if (this.getId_mae() > 0) {
			Vaca v = DaoVaca.selectVaca(this.getId_mae());
			if (v != null) mae = v.getNome();
		}
		if (this.getId_pai() != 0) {
			Touro t = DaoBull.selectBull(this.getId_pai());
			if (t != null) pai = t.getNome_cod();
		}
		String avo = vazio;
		if (this.getId_avo_materno() != 0) {
			Touro t = DaoBull.selectBull(this.getId_avo_materno());
			if (t != null) avo = t.getNome_cod();
		}
		String bisavo = vazio;
		if (this.getId_bisavo_materno() != 0) {
			Touro t = DaoBull.selectBull(this.getId_bisavo_materno());
			if (t != null) bisavo = t.getNome_cod();
		}
		
		// Example: with 7 daughters the loop stops at i == 5, giving five rows plus an "etc" row.
		// With exactly 5, i equals the size and no "etc" row is added. Only the first row carries
		// the translated label.
		Vector<Vaca> vetFilhas = DaoVaca.selectActiveDaughters(id);
		String strFilhas = "";
		if (vetFilhas != null) {
			int i;
			for (i = 0; i < vetFilhas.size() && i < 5; i++) {
				Vaca filha = vetFilhas.get(i);
				if (i == 0) {
					strFilhas = "<tr><td>" +
					"<div align=right>" +
					"<b>" + Idioma.translate("daughters") + "</b></div></td><td> - " +
					filha.getNome()+ 
					"</td></tr>";
				} else {
					strFilhas += "<tr><td>" +
					"<div align=right>" +
					"<b></b></div></td><td> - " +
					filha.getNome()+ 
					"</td></tr>";
				}
			}
			// mostra o etc. no caso de haver mais que as 5 filhas mostradas
			if (i < vetFilhas.size())
				strFilhas += "<tr><td>" +
				"<div align=right>" +
				"<b></b></div></td><td> - " +
				Idioma.translate("etc") + 
				"</td></tr>";
		}
		
		
		// preenche as strings em caso de limitar o tamanho delas
		String nome = this.getNome();
		// Every name is passed through fitString, so a missing name shows the placeholder and long
		// names cannot widen the tooltip without limit.
		nome = this.fitString(nome); 

		pai = this.fitString(pai); 
		mae = this.fitString(mae); 
		avo = this.fitString(avo); 
		bisavo = this.fitString(bisavo);
		
		
		// status
		Color c = getCor(true);
		
		String result = 
		"<html><div align=Center><b><u>" + nome + "</u></b></div><br>" +
		"<table>" +
		"<tr><td>" +
		"<div align=right>" +
		"<b>" + Idioma.translate("birth") + "</b></div></td><td>" + dtNasc +
		"</td></tr>" +
		"<tr><td>" +
		"<div align=right>" +
		"<b>" + Idioma.translate("father") + "</b></div></td><td>" +
		pai +
		"</td></tr>" +
		"<tr><td>" +
		"<div align=right>" +
		"<b>" + Idioma.translate("dam") + "</b></div></td><td>" +
		mae +
		"</td></tr>" +
		"<tr><td>" +
		"<div align=right>" +
		"<b>" +Idioma.translate("maternal.grand.sire") + "</b></div></td><td>" +
		avo +
		"</td></tr>" +
		"<tr><td>" +
		"<div align=right>" +
		"<b>" + Idioma.translate("maternal.grand.grand.sire") + "</b></div></td><td>" +
		bisavo +
		"</td></tr>" +
		strFilhas +
		"<tr><td>" +
		"<div align=right>" +
		"<b>" + Idioma.translate("status") + "</b></div></td><td style='color: #000000; " +
		"background-color: rgb(" + c.getRed() + "," + c.getGreen() + "," + c.getBlue() + ");'>" +
		this.getStatusDescr() +
		"</td></tr>" +
		"</table></html>";
		return result;
	}
	
	
	/**
	 * Null becomes the placeholder. Longer than 40 characters is cut to 40 plus "...", so a
	 * 45-character name becomes 43 characters.
	 */
	private String fitString(String theString) {
		String placeholder = "- - -";
		if (theString != null) {
			if (theString.length() > 40) {
				theString = theString.substring(0, 40) + "...";
			}
		} else {
			theString = placeholder;
		}
		return theString;
	}
	
	private String getStatusDescr() {
		// Any status not matched earlier, including STATUS_DENTRO_DO_PEV, falls through to the
		// last key.
		return Idioma.translate(
				this.getStatus() == STATUS_A_DESCARTAR?
						"to.be.culled" : 
						this.getStatus() == STATUS_PRENHA?
								"pregnant" : 
								this.getStatus() == STATUS_NOVILHA?
										"heifer" : 
										this.getStatus() == STATUS_INSEMINADA?
												"bred" :
												this.getStatus() == STATUS_FORA_DO_PEV?
														"not.bred.or.open" :
														"voluntary.waiting.period"
				);
	}
	
	/**
	 * Lactating if the latest production record is not dried off, or if there was a calving and no
	 * later dry-off. Example: calving on 1 March and last dry-off on 10 January gives true,
	 * because the dry-off came before the calving. A dry-off after the calving gives false.
	 */
	public boolean isLactacao() {
		ProducaoLeite pl = this.getUltProducaoLeite();
		Date dtUltParto = this.getData_ultimo_parto();
		if ((pl != null && pl.getData_secagem() == null) 
				||
				(dtUltParto != null && (pl == null || pl.getData_secagem() == null || pl.getData_secagem().before(dtUltParto))) 
				) {
			return true;
		}
		else
			return false;
	}
	
	public boolean isInVMP() {
		// True only while the day count from the herd parameters has not run out since the last
		// calving. Without a calving it is false; without parameters, or with dias_pev -1, it is
		// true.
		ParametrosRebanho dm = DaoParametrosRebanho.selectParametrosRebanho(-1);
		Calendar cal = Calendar.getInstance();
		if (this.data_ultimo_parto != null) {
			if (dm == null || dm.getDias_pev() == -1) return true;
			cal.setTime(this.data_ultimo_parto);
			Uteis.trunc(cal);
			cal.add(Calendar.DATE, dm.getDias_pev());
			Calendar today = Calendar.getInstance();
			Uteis.trunc(today);
			// Strictly after today. Example: calving 10 days ago with dias_pev 60 ends 50 days
			// ahead, so true; on the end day itself it is false.
			return cal.getTime().after(today.getTime());
		} else {
			return false;
		}
	}
	
	public boolean isASecar(Ia ultIa) {
		// Needs lactation, a last insemination whose getId_resultado_toque_1() is 1, and no end
		// reason.
		if (!this.isLactacao()) return false;
		if (ultIa == null || ultIa.getId_resultado_toque_1() != 1 || ultIa.getIasEndReason() != null) {
			return false;
		} else {
			ParametrosRebanho dm = DaoParametrosRebanho.selectParametrosRebanho(-1);
			Calendar cal = Calendar.getInstance();
			Uteis.trunc(cal);
			// The cutoff is today minus 280 days plus dias_periodo_seco, or minus 280 when no
			// parameters exist. Example: with dias_periodo_seco 60 the cutoff is 220 days ago. An
			// insemination 230 days old gives true; one 200 days old gives false.
			cal.add(Calendar.DATE, -280);
			if (dm != null) cal.add(Calendar.DATE, dm.getDias_periodo_seco());
			return !ultIa.getData().after(cal.getTime());
		}
	}
	
	public boolean isNovilha() {
		// Decided only by the absence of a last-calving date, with no database access.
		if (this.getData_ultimo_parto() == null) {
			return true;
		}
		return false;
	}

	public void resetStatus() {
		// Must be called after changes that affect the status other than a new calving date, for
		// example the culling flag or a new insemination.
		status = -1;
	}
	
	/**
	 * The status is chosen in a fixed priority: culling flag, then pregnant, then undefined active
	 * insemination, then no calving (heifer), then past the waiting period, otherwise within it.
	 * The result is cached in status.
	 */
	private short getStatus() {
		if (status > 0) {
			return status;
		}
		if (this.isFlag_a_descartar()) {
			status = STATUS_A_DESCARTAR;
			return status;
		}
		// Runs only when nothing is cached, so the insemination is read once per computed status.
		Ia ia = DaoIa.selectUltActiveInsemination(id);
		if (ia != null) {
			if (ia.isPregnant()) {
				status = STATUS_PRENHA;
				return status;
			}
			if (ia.isUndefined()) {
				status = STATUS_INSEMINADA;
				return status;
			}
		}
		Date dtUltParto = this.getData_ultimo_parto();
		if (dtUltParto == null) {
			status = STATUS_NOVILHA;
			return status;
		}
		ParametrosRebanho dm = DaoParametrosRebanho.selectParametrosRebanho(-1);
		// With no parameters or dias_pev -1, a calved cow without a deciding insemination is
		// always STATUS_DENTRO_DO_PEV.
		if (dm != null && dm.getDias_pev() != -1) {
			Calendar calUltPartoMaisPev = Calendar.getInstance();
			calUltPartoMaisPev.setTime(dtUltParto);
			calUltPartoMaisPev.add(Calendar.DATE, dm.getDias_pev());
			Uteis.trunc(calUltPartoMaisPev);
			Calendar calHj = Calendar.getInstance();
			Uteis.trunc(calHj);
			// The end day itself still counts as within. Example: calving 60 days ago with
			// dias_pev 60 stays STATUS_DENTRO_DO_PEV today and becomes STATUS_FORA_DO_PEV
			// tomorrow.
			if (calHj.after(calUltPartoMaisPev)) {
				status = STATUS_FORA_DO_PEV;
				return status;
			}
		}
		status = STATUS_DENTRO_DO_PEV;
		return status;
	}
	
	/**
	 * isSelected picks the stronger of two palettes; each status maps to one colour in each. The
	 * first getStatus call caches the status, so the repeated calls in the chain cost no more
	 * queries.
	 */
	public Color getCor(boolean isSelected) {
		if (isSelected) {
			return this.getStatus() == STATUS_A_DESCARTAR ? 
					new Color(255, 100, 100) 
					: this.getStatus() == STATUS_PRENHA ? 
							new Color(114, 197, 114) 
							: this.getStatus() == STATUS_NOVILHA ? 
									new Color(255, 135, 255) 
									: this.getStatus() == STATUS_INSEMINADA ? 
											new Color(146, 174, 226)
											: this.getStatus() == STATUS_FORA_DO_PEV ? 
													new Color(255, 200, 0)
													: new Color(255, 242, 20)
									;
		} else {
			return this.getStatus() == STATUS_A_DESCARTAR ? 
					new Color(255, 175, 175) 
					: this.getStatus() == STATUS_PRENHA ? 
							new Color(215, 240, 215) 
							: this.getStatus() == STATUS_NOVILHA ? 
									new Color(255, 230, 255) 
									: this.getStatus() == STATUS_INSEMINADA ? 
											new Color(191, 209, 227) 
											: this.getStatus() == STATUS_FORA_DO_PEV ? 
													new Color(255, 225, 121)
													: new Color(255, 255, 200)
							;
		}
	}


	/**
	 * Filled from the comment_id column, -1 when that column is not positive.
	 */
	public int getIdComment() {
		return idComment;
	}


	public void setIdComment(int idComment) {
		this.idComment = idComment;
	}


	public Date getCullingDate() {
		return cullingDate;
	}


	/**
	 * Also used by the ResultSet constructor for the culling_date column.
	 */
	public void setCullingDate(Date cullingDate) {
		this.cullingDate = cullingDate;
	}


	public BullTypeEnum getBullTypeSire() {
		return bullTypeSire;
	}


	public void setBullTypeSire(BullTypeEnum bullTypeSire) {
		this.bullTypeSire = bullTypeSire;
	}


	public BullTypeEnum getBullTypeMgd() {
		return bullTypeMgd;
	}


	public void setBullTypeMgd(BullTypeEnum bullTypeMgd) {
		this.bullTypeMgd = bullTypeMgd;
	}


	public BullTypeEnum getBullTypeMggd() {
		return bullTypeMggd;
	}


	public void setBullTypeMggd(BullTypeEnum bullTypeMggd) {
		this.bullTypeMggd = bullTypeMggd;
	}


	/**
	 * Set from fk_breed_id through DaoBreed, separate from the raca text.
	 */
	public Breed getBreed() {
		return breed;
	}


	public void setBreed(Breed breed) {
		this.breed = breed;
	}
	
}
