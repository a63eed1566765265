/*
 * Reads and writes the vacas table and the partos calving table through the static DAO helper. The
 * methods that run a SELECT themselves follow one pattern: map the rows to Vaca objects or plain
 * values, close the ResultSet in finally, and on an exception log it with its SQL and return null,
 * -1 or false instead of throwing. The write paths insertVaca and updateVaca open a DAO
 * transaction, save the row, then push the sire, maternal grandsire and maternal great-grandsire
 * ids up and down the maternal line before committing. Calving rows follow birth dates:
 * rebuildCalvings recreates them from the cows' mothers and inseminations, and updateCowCalving
 * moves a dam's calving date when a calf's birth date changes. selectAlertaVaca combines a cow's
 * flags, latest insemination, milk records and herd parameters into one numeric alert code.
 */
package vacas;

import comments.Comment;
import comments.DaoComment;

import parametrosRebanho.ParametrosRebanho;
import parametrosRebanho.DaoParametrosRebanho;

import f.DAO;

import ias.DaoIa;
import ias.ExtendedIa;
import ias.Ia;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import logs.Log;

import producaoLeite.DaoProducaoLeite;
import producaoLeite.ProducaoLeite;

import bulls.Breed;

import uteis.Centavos;
import uteis.Formater;
import uteis.Uteis;

import componentes.comboBoxBD.IdDescricao;

public class DaoVaca {
    
    /**
     * 600 days in milliseconds (600 × 86,400,000 = 51,840,000,000), compared with a cow's age in
     * selectAlertaVaca.
     */
    private static final long TWENTY_MONTHS = 51840000000L;
    /**
     * 60 days in milliseconds. The 60L makes the product a long, 5,184,000,000, and it is compared
     * with the time since the last milk record.
     */
    private static final long TWO_MONTHS = 86400000 * 60L;

	/**
	 * Defaults: no donor restriction, external donors excluded, and a fallback to rows that are
	 * not active when no active cow matches.
	 */
	public static Vaca selectVacaUlt(String nome){
		return selectVacaUlt(nome,false,true,false);
	}
	/**
	 * Looks a name up by its Formater.format form and returns the row with the highest id, so when
	 * several cows share a name the newest one wins. The first query needs an active female. Only
	 * when it finds nothing and apenasAtivas is false does the second query run; it keeps the
	 * donor filters but drops the active and sex filters. Returns null when neither query finds a
	 * row, or on error.
	 */
	public static Vaca selectVacaUlt(String nome, boolean apenasDoadoras, boolean apenasNaoExternas, boolean apenasAtivas){
		String query = "select * from vacas "+
		"\nwhere nome_format = ? "+
		"\n  and flag_ativo = true "+((apenasDoadoras ?("\n") + "and flag_doadora = true " : ""))+
		((apenasNaoExternas ?("\n") + "and (flag_doadora_externa = false or flag_doadora_externa is null) " : ""))+
		"\n  and (flag_macho is null or flag_macho = false) "+
		"\norder by id desc";
		ResultSet rs = null;
		try{
			// The same single parameter serves both queries, since each has exactly one
			// placeholder.
			Object[] param = {Formater.format(nome)};
			rs = DAO.executeQuery(query, param);
			if(rs.next()){
				return new Vaca(rs);
			}
			if(apenasAtivas){
				return null;
			}
			// Fallback query: it has no flag_ativo and no flag_macho condition, so an inactive or
			// male row may be returned here.
			query = "select * from vacas "+
			"\nwhere nome_format = ? "+
			((apenasDoadoras ?("\n") + "and flag_doadora = true " : ""))+
			((apenasNaoExternas ?("\n") + "and (flag_doadora_externa = false or flag_doadora_externa is null) " : ""))+
			"\norder by id desc";
			rs = DAO.executeQuery(query, param);
			if(rs.next()){
				return new Vaca(rs);
			}
		}catch(Exception e){
			Log.newLog(e,query);
		}finally{
			if(rs!=null){
				try{
					rs.close();
				}catch(Exception e){
					Log.newLog(e,query);
				}
			}
		}
		return null;
	}
	
	/**
	 * Counterpart of selectVacaUlt for donors marked external. It needs an active female with both
	 * donor flags true and returns the highest id. There is no fallback to inactive rows.
	 */
	public static Vaca selectVacaUltDoadoraExternaInativa(String nome){
		String query = "select * from vacas "+
		"\nwhere nome_format = ? "+
		"\n  and flag_ativo = true "+
		("\n") + "and flag_doadora = true " +
		("\n") + "and flag_doadora_externa = true " +
		"\n  and (flag_macho is null or flag_macho = false) "+
		"\norder by id desc";
		ResultSet rs = null;
		try{
			Object[] param = {Formater.format(nome)};
			rs = DAO.executeQuery(query, param);
			if(rs.next()){
				return new Vaca(rs);
			}
		}catch(Exception e){
			Log.newLog(e,query);
		}finally{
			if(rs!=null){
				try{
					rs.close();
				}catch(Exception e){
					Log.newLog(e,query);
				}
			}
		}
		return null;
	}
        
	/**
	 * Returns the newest (highest id) active female child of the given mother. When there is none,
	 * the second query returns the newest child of any sex and state. Returns null only when the
	 * mother has no children at all, or on error.
	 */
	public static Vaca  selectUltFilha(int idVacaMae){
	    String query = "SELECT * FROM vacas WHERE id_mae = ? AND flag_ativo = true AND (flag_macho is null or flag_macho = false) ORDER BY id DESC";
		    
		ResultSet rs = null;
		try{
			Object[] param = {idVacaMae};
			rs = DAO.executeQuery(query, param);
			if(rs.next()){
				return new Vaca(rs);
			}
			query = "select * from vacas where id_mae = ? order by id desc";
			rs = DAO.executeQuery(query, param);
			if(rs.next()){
				return new Vaca(rs);
			}
		}catch(Exception e){
			Log.newLog(e,query);
		}finally{
			if(rs!=null){
				try{
					rs.close();
				}catch(Exception e){
					Log.newLog(e,query);
				}
			}
		}
		return null;
	}
        
        /**
         * Active, non-external, non-male cows; selectVacasASecar filters this list further.
         */
        public static Vector<Vaca> selectVacas(){
            String query = "SELECT * FROM vacas v  WHERE v.flag_ativo = true \n" +
                            " AND (v.flag_doadora_externa = false OR v.flag_doadora_externa IS NULL) \n"+
                            " AND (v.flag_macho is null OR v.flag_macho = false)";
            return runSqlReturnsCows(query, null);
        }
        
        /**
         * Runs exactly the same filter as selectVacas.
         */
        public static Vector<Vaca> selectVacasWithoutComments(){
            String query = "SELECT * FROM vacas v  WHERE v.flag_ativo = true \n" +
                            " AND (v.flag_doadora_externa = false OR v.flag_doadora_externa IS NULL) \n"+
                            " AND (v.flag_macho is null OR v.flag_macho = false)";
            return runSqlReturnsCows(query, null);
        }
        
        public static Vector<Vaca> selectAllCows() {
            String query = "SELECT * FROM vacas";
            return runSqlReturnsCows(query, null);
        }
        
        /**
         * Cows whose observacao column is filled.
         */
        public static Vector<Vaca> selectCowsWithComments() {
            String query = "SELECT * FROM vacas WHERE observacao IS NOT NULL";
            return runSqlReturnsCows(query, null);
        }
        
                
        /**
         * Cows that still hold a value in the raca column, as opposed to fk_breed_id.
         */
        public static Vector<Vaca> selectCowsWithLegacyBreed() {
            String query = "SELECT * FROM vacas WHERE raca IS NOT NULL";
            return runSqlReturnsCows(query, null);
        }
        
        /**
         * Counts rows that have a breed set, not distinct breeds: three cows sharing one breed
         * give 3. Returns null on error.
         */
        public static Integer selectHowManyBreeds() {
            String query = "SELECT COUNT(fk_breed_id) FROM vacas WHERE fk_breed_id IS NOT NULL";
            ResultSet rs = null;
            try{
                rs = DAO.executeQuery(query, null);
                if(rs != null && rs.next()) {
                    return rs.getInt(1);
                }
            }catch(Exception e){
                    Log.newLog(e,query);
            }finally{
                    if(rs!=null){
                            try{
                                    rs.close();
                            }catch(Exception e){
                                Log.newLog(e,query);
                            }
                    }
            }
            return null;
        }
        
        /**
         * Returns DAO.executeUpdate's result unchanged and does not touch the timestamp column.
         */
        public static int UpdateCowBreed(int breedId, int cowId) {
                       
            String query = "UPDATE vacas \n" +
            "SET fk_breed_id = ? \n" +
            "WHERE id = ?";
            
            Object[] param = {breedId, cowId};
            
            return DAO.executeUpdate(query, param);
        }
            
        /**
         * Shared row mapper; callers whose query has no placeholders pass null for param. Returns
         * an empty vector when nothing matches but null on any error, so callers have to tell the
         * two apart.
         */
        private static Vector<Vaca> runSqlReturnsCows(String query, Object[] param) {
            ResultSet rs = null;
            Vector<Vaca> vetResp = new Vector<Vaca>();
            try{
                rs = DAO.executeQuery(query, param);
                while(rs.next()){
                    vetResp.add(new Vaca(rs));
                }
                return vetResp;
            }catch(Exception e){
                    Log.newLog(e,query);
            }finally{
                    if(rs!=null){
                            try{
                                    rs.close();
                            }catch(Exception e){
                                Log.newLog(e,query);
                            }
                    }
            }
            return null;
        }
        
        /**
         * Loads each cow named by DaoIa.selectUltIasAtrasadas through selectVaca, one query per
         * insemination, and keeps only cows that are still found and active.
         */
        public static Vector<Vaca> selectDelayedCows(){
            Vector<Vaca> vetResp = new Vector<Vaca>();
            Vector<Ia> iasResult = DaoIa.selectUltIasAtrasadas();
            for(int i = 0; i < iasResult.size(); i++){
                Ia ias = iasResult.elementAt(i);
                Vaca vaca = selectVaca(ias.getId_vaca());
                if(vaca != null && vaca.isFlag_ativo()){
                    vetResp.add(vaca);
                }
            }
            return vetResp;
        }
        
        /**
         * Works in two stages. The SQL picks active, unended inseminations older than 270 days
         * whose retoque result is 1, or whose first toque result is 1 when no retoque was
         * recorded. Each candidate is kept only when it is still the cow's latest active
         * insemination, the cow is active, and the cow has not calved since that insemination; an
         * insemination 280 days old with a last calving 10 days ago is dropped.
         */
        public static Vector<Vaca> selectVacasAParir(){
            String query = "SELECT id, id_vaca \n"
                         + "FROM ias \n"
                         + "WHERE flag_ativo = true \n"
                         + "  AND (id_resultado_retoque=1 \n"
                         + "        OR (id_resultado_retoque IS NULL AND id_resultado_toque_1=1)) \n"
                         + " AND datediff('dd', data, CURRENT_DATE) > 270 "
                         + " AND ias_end_reason IS NULL";
                         
            ResultSet rs = null;
            Vector<Vaca> vetResp = new Vector<Vaca>();
            try{
                rs = DAO.executeQuery(query, null);
                while(rs.next()){
                    int idIa = rs.getInt(1);
                    int idVaca = rs.getInt(2);
                    // An older qualifying insemination that a newer one has replaced fails the id
                    // check, so each cow appears at most once. Any exception inside the loop makes
                    // the whole method return null.
                    Ia ultIaDaVaca = DaoIa.selectUltActiveInsemination(idVaca);
                    if(idIa == ultIaDaVaca.getId()){
                        Vaca vaca = selectVaca(idVaca);
                        if(vaca != null && vaca.isFlag_ativo()
                            && (vaca.getData_ultimo_parto() == null
                                 || vaca.getData_ultimo_parto().before(ultIaDaVaca.getData()))){
                            vetResp.add(vaca);
                        }
                    }
                }
                return vetResp;
            }catch(Exception e){
                Log.newLog(e,query);
            }finally{
                if(rs!=null){
                    try{
                        rs.close();
                    }catch(Exception e){
                        Log.newLog(e,query);
                    }
                }
            }
            return null;
        }

	/**
	 * Filters the selectVacas list in place with Vaca.isASecar, using each cow's latest active
	 * insemination.
	 */
	public static Vector<Vaca> selectVacasASecar(){
		Vector<Vaca> vetVacas = selectVacas();
		// The index advances only when the cow is kept. After a remove, the next cow shifts into
		// slot i, so incrementing there would skip it.
		for(int i = 0; i < vetVacas.size(); ){
			Vaca v = vetVacas.get(i);
			if(v.isASecar(DaoIa.selectUltActiveInsemination(v.getId()) )){
				i++;
			}else{
				vetVacas.remove(i);
			}
		}
		return vetVacas;
	}
	public static Vector<String> selectNomes(){
		return selectNomes(false);
	}
	/**
	 * With apenasDoadoras, the external filter is replaced by flag_doadora = true, so external
	 * donors are included. Otherwise every active, non-external female is listed. Names are sorted
	 * by nome_format_pad_number.
	 */
	public static Vector<String> selectNomes(boolean apenasDoadoras){
		String query = "select nome from vacas "+
		"\nwhere flag_ativo = true "+
		"\n  and "+
		(apenasDoadoras 
			? "flag_doadora = true" 
			: "(flag_doadora_externa = false or flag_doadora_externa is null)")+
		" \n "+
		"  and (flag_macho is null or flag_macho = false) "+
		"\n"+
		"order by nome_format_pad_number";
		ResultSet rs = null;
		try{
			rs = DAO.executeQuery(query, null);
			Vector<String> vetResp = new Vector<String>(); 
			while(rs.next()){
				vetResp.add(rs.getString(1));
			}
			return vetResp;
		}catch(Exception e){
			Log.newLog(e,query);
		}finally{
			if(rs!=null){
				try{
					rs.close();
				}catch(Exception e){
					Log.newLog(e,query);
				}
			}
		}
		return null;
	}
	/**
	 * Unlike the other lookups, this one left-joins the comment flagged with
	 * cow_detail_comment_flag, so the row also carries comment_id and comment_text. There is no
	 * active or sex filter. A cow with more than one flagged comment would yield one row per
	 * comment, and only the first row is read.
	 */
	public static Vaca selectVaca(int id){
		String query = "SELECT * FROM vacas v "
                        + "LEFT JOIN (select id as comment_id, id_cow as comment_id_cow, comment_text from comment where cow_detail_comment_flag = true ) c on v.id = c.comment_id_cow "
                        + "WHERE v.id = ?";
		ResultSet rs = null;
		try{
			Object[] param = {id};
			rs = DAO.executeQuery(query, param);
			if(rs != null && rs.next()){
				return new Vaca(rs);
			}
		}catch(Exception e){
			Log.newLog(e,query);
		}finally{
			if(rs!=null){
				try{
					rs.close();
				}catch(Exception e){
					Log.newLog(e,query);
				}
			}
		}
		return null;
	}
	public static Vector<IdDescricao> selectNomesCom(String text){
		return selectNomesCom(text,false);
	}
	/**
	 * Autocomplete search whose strategy depends on the typed length. One character: names whose
	 * nome_format starts with it. Two characters: prefix matches first (ord 1), then names with a
	 * later word starting with the text. Three or more: prefix matches first, then names
	 * containing the text anywhere. Every IdDescricao gets id 0 and only the name.
	 */
	public static Vector<IdDescricao> selectNomesCom(String text, boolean apenasDoadoras){
		String 	query	= null;
		ResultSet rs 	= null;
		try{
			// A null text throws here inside the try, so the call logs and returns null.
			if(text.length() < 2){
				query = "select nome from vacas "+
				"\nwhere flag_ativo = true "+
				"\n  and "+
				(apenasDoadoras ? "flag_doadora = true" : "(flag_doadora_externa = false or flag_doadora_externa is null)")+
				" \n "+
				"  and (flag_macho is null or flag_macho = false) "+
				"\n  and nome_format like ? "+
				"\norder by nome_format_pad_number";
				Object[] param = {Formater.format(text)+"%"};
				rs = DAO.executeQuery(query, param);
			}else if(text.length() < 3){
				// The two branches of the union carry different ord values, so UNION would not
				// merge a name that matches both. The final "not like ?" keeps prefix matches out
				// of group 2.
				query = "select nome,nome_format_pad_number,ord from( "+
				"\nselect nome, nome_format_pad_number, 1 as ord from vacas "+
				"\nwhere flag_ativo = true "+
				"\n  and "+
				(apenasDoadoras ? "flag_doadora = true" : "(flag_doadora_externa = false or flag_doadora_externa is null)")+
				" \n "+
				"  and (flag_macho is null or flag_macho = false) "+
				"\n  and nome_format like ? "+
				"\nunion "+
				"\nselect nome, nome_format_pad_number, 2 as ord from vacas "+
				"\nwhere flag_ativo = true "+
				"\n  and "+
				(apenasDoadoras ? "flag_doadora = true" : "(flag_doadora_externa = false or flag_doadora_externa is null)")+
				" \n "+
				"  and (flag_macho is null or flag_macho = false) "+
				"\n  and nome_format like ? "+
				"\n  and nome_format not like ?) "+
				"\norder by ord, nome_format_pad_number";
				// With text "12": group 1 takes nome_format values "12" and "120". Group 2 takes
				// "VACA 12" but not "A12", because the pattern needs a space before the text.
				Object[] param = {Formater.format(text)+"%",
						"% "+Formater.format(text)+"%",
						Formater.format(text)+"%"};
				rs = DAO.executeQuery(query, param);
			}else{
				query = "select nome,nome_format_pad_number,ord from( "+
				"\nselect nome, nome_format_pad_number, 1 as ord from vacas "+
				"\nwhere flag_ativo = true "+
				"\n  and "+
				(apenasDoadoras ? "flag_doadora = true" : "(flag_doadora_externa = false or flag_doadora_externa is null)")+
				" \n "+
				"  and (flag_macho is null or flag_macho = false) "+
				"\n  and nome_format like ? "+
				"\nunion "+
				"\nselect nome, nome_format_pad_number, 2 as ord from vacas "+
				"\nwhere flag_ativo = true "+
				"\n  and "+
				(apenasDoadoras ? "flag_doadora = true" : "(flag_doadora_externa = false or flag_doadora_externa is null)")+
				" \n "+
				"  and (flag_macho is null or flag_macho = false) "+
				"\n  and nome_format like ? "+
				"\n  and nome_format not like ?) "+
				"\norder by ord, nome_format_pad_number";
				// From three characters on, the leading '%' (a char joined to the String) lets
				// group 2 match the text anywhere; "123" then finds a nome_format of "A123" after
				// every name starting with "123".
				Object[] param = {Formater.format(text)+"%",
						'%'+Formater.format(text)+"%",
						Formater.format(text)+"%"};
				rs = DAO.executeQuery(query, param);
			}
			Vector<IdDescricao> vetResp = new Vector<IdDescricao>(); 
			while(rs.next()){
				vetResp.add(new IdDescricao(0,rs.getString(1)));
			}
			return vetResp;
		}catch(Exception e){
			Log.newLog(e,query);
		}finally{
			if(rs!=null){
				try{
					rs.close();
				}catch(Exception e){
					Log.newLog(e,query);
				}
			}
		}
		return null;
	}
	/**
	 * Compares the incoming pedigree ids with the stored row to decide which cascades are needed.
	 * For a cow not yet stored, any non-zero id triggers its cascade; for a stored cow, only a
	 * changed id does. The insert and the cascade share one transaction, so a failing cascade
	 * undoes the insert and -1 is returned; otherwise the new id is returned.
	 */
	public static int insertVaca(Vaca vaca){
		Vaca vDB = selectVaca(vaca.getId());
		boolean updatePai = (vDB == null && vaca.getId_pai() != 0)
				|| (vDB != null && vaca.getId_pai() != vDB.getId_pai());
		boolean updateAvo = (vDB == null && vaca.getId_avo_materno() != 0)
				|| (vDB != null && vaca.getId_avo_materno() != vDB.getId_avo_materno());
		boolean updateBisavo = (vDB == null && vaca.getId_bisavo_materno() != 0)
				|| (vDB != null && vaca.getId_bisavo_materno() != vDB.getId_bisavo_materno());
		DAO.beginTran();
		int idVacaInserida = insertVacaSimples(vaca);
		if(idVacaInserida <= 0){
			DAO.rollback();
			return -1;
		}
		// The cascade is keyed on vaca.getId(), the id the object held before the insert, not on
		// idVacaInserida.
		if(!updateGenealogiaCascata(vaca, updatePai, updateAvo, updateBisavo)){
			DAO.rollback();
			return -1;
		}
		DAO.commit();
		return idVacaInserida;
	}
	/**
	 * Changes only the group (lote) and the timestamp. Returns -1 if executeUpdate throws.
	 */
	public static int updateGroup(Vaca cow){
		String query = "update vacas set lote = ? , timestamp = CURRENT_TIMESTAMP where id = ?";
		Object[] param = {cow.getLote(), cow.getId()};
		try {
			return DAO.executeUpdate(query, param);
		} catch (Exception e) {
			Log.newLog(e.toString());
		}
		return -1;
	}
	/**
	 * Uses the same change detection as insertVaca. Inside one transaction it updates the row and
	 * runs the pedigree cascade, rolling back and returning -1 if either step fails. The three
	 * calls after that align inseminations and calvings with the last calving date. Their results
	 * are not checked, so they never cause a rollback, and the method returns 1 after the commit.
	 */
	public static int updateVaca(Vaca vaca){
		Vaca 	vDB 		= selectVaca(vaca.getId());
                boolean updatePai = (vDB == null && vaca.getId_pai() != 0) || (vDB != null && vaca.getId_pai() != vDB.getId_pai());
		boolean updateAvo = (vDB == null && vaca.getId_avo_materno() != 0) || (vDB != null && vaca.getId_avo_materno() != vDB.getId_avo_materno());
		boolean updateBisavo = (vDB == null && vaca.getId_bisavo_materno() != 0) || (vDB != null && vaca.getId_bisavo_materno() != vDB.getId_bisavo_materno());
		DAO.beginTran();
		if(updateVacaSimples(vaca) < 0){
			DAO.rollback();
			return -1;
		}
		if(!updateGenealogiaCascata(vaca, updatePai, updateAvo, updateBisavo)){
			DAO.rollback();
			return -1;
		}
		DaoIa.ativaIasAposUltParto(vaca.getId(), vaca.getData_ultimo_parto());
		// Deletes calvings dated after data_ultimo_parto. Nothing is deleted when that date is
		// null.
		deletePartosAposUltParto(vaca.getId(), vaca.getData_ultimo_parto());
		DaoIa.renumeraIasAtivasDaVaca(vaca);
		
		DAO.commit();
		return 1;
	}
	
	/**
	 * Returns the insemination id of the cow's most recent dated calving (TOP 1 ordered by date
	 * descending). Returns -1 for a non-positive id, for a cow with no calving, or on error. A
	 * calving stored without an insemination yields 0, since getInt maps SQL NULL to 0.
	 */
	public static int selectIasFromLastCalving(int idVaca){
		ResultSet rs = null;
		
		if(idVaca <= 0){
			return -1;
		}
			
		String query =    "SELECT TOP 1 id_insemination "
						+ "FROM partos "
						+ "WHERE id_vaca = ? "
						+ "AND data IS NOT NULL "
						+ "ORDER BY data DESC";
		
		Object[] param = {idVaca};
		try {
			
			rs = DAO.executeQuery(query, param);
			if(rs.next()){
				return rs.getInt(1);
                        }
		} catch (Exception e) {
			Log.newLog(e,query);
		} finally {
			if(rs!=null){
				try{
					rs.close();
				}catch(Exception e){
					Log.newLog(e,query);
				}
			}
		}
		return -1;
	}
	
	/**
	 * When no calving is found, -1 is passed straight to DaoIa.selectIa.
	 */
	public static Ia selectCompleteIasFromLastCalving(int idVaca){
		return DaoIa.selectIa(selectIasFromLastCalving(idVaca));
	}
        
	/**
	 * Returns -1 without touching the table when the id is invalid or the date is null; otherwise
	 * returns the deleted row count.
	 */
	private static int deletePartosAposUltParto(int idVaca, Date dataUtimoParto){
		if(idVaca <= 0 || dataUtimoParto == null){
			return -1;
		}
		String query	= "DELETE FROM partos WHERE id_vaca = ? AND data > ?";
		Object[] param 	= {idVaca, dataUtimoParto};
		return DAO.executeUpdate(query, param);
	}
	/**
	 * Copies the cow's sire, maternal grandsire and maternal great-grandsire to relatives whose
	 * stored pedigree derives from them, walking the maternal line through
	 * selectIdsFilhasInclInat. Take cow 10 with sire 100, grandsire 200 and great-grandsire 300.
	 * Her daughters get avo 100 and bisavo 200, her granddaughters bisavo 100, and her mother pai
	 * 200 and avo 300. Her sisters get avo 200 and bisavo 300, their daughters bisavo 200, her
	 * grandmother pai 300, her aunts avo 300 and her cousins bisavo 300. The first failing update
	 * returns false so the caller can roll back.
	 */
	private static boolean updateGenealogiaCascata(Vaca vaca, boolean updatePai, boolean updateAvo, boolean updateBisavo){
		if(vaca == null){
			return false;
		}
		int 	idVaca 			= vaca.getId();
		int 	idPai 			= vaca.getId_pai();
		int 	idMae			= vaca.getId_mae();
		int 	idAvo			= vaca.getId_avo_materno();
		int 	idBisavo		= vaca.getId_bisavo_materno();
		//pais e avos dos(as) filhos(as)
		Vector<Integer> vetFilhas	= selectIdsFilhasInclInat(idVaca);
		for(int f : vetFilhas){
			// A daughter's maternal grandsire is this cow's sire, and her great-grandsire is this
			// cow's grandsire, so both fields are rewritten when either source changed.
			if(updatePai || updateAvo){
				if(updateAvoBisavo(f, idPai, idAvo) < 0){
					return false;
				}
			}
			//bisavos dos netos
			Vector<Integer> vetNetas	= selectIdsFilhasInclInat(f);
			for(int n : vetNetas){
				if(updatePai){
					if(updateBisavo(n, idPai) < 0){
						return false;
					}
				}
			}
		}
		//avos dos(as) irmaos(ãs)
		if(idMae > 0){
			// The mother's own sire and maternal grandsire are this cow's grandsire and
			// great-grandsire.
			if(updateAvo || updateBisavo){
				if(updatePaiAvo(idMae, idAvo, idBisavo) < 0){
					return false;
				}
			}
			Vector<Integer> vetIrmas	= selectIdsFilhasInclInat(idMae);
			for(int ir : vetIrmas){
				// Skips this cow, which was handled above. Sisters share her mother, so they share
				// her maternal grandsire and great-grandsire, and their daughters take her
				// grandsire as great-grandsire.
				if(ir != idVaca){
					if(updateAvo || updateBisavo){
						if(updateAvoBisavo(ir, idAvo, idBisavo) < 0){
							return false;
						}
					}
					Vector<Integer> vetSobrinhas	= selectIdsFilhasInclInat(ir);
					for(int s : vetSobrinhas){
						if(updateAvo){
							if(updateBisavo(s, idAvo) < 0){
								return false;
							}
						}
					}
				}
			}
			//bisavos dos(as) primos(as)
			Vaca mae = selectVaca(idMae);
			// Only the mother's id_mae is used here, to reach the grandmother's line.
			if(mae != null){
				int idAvoh	= mae.getId_mae();
				if(idAvoh > 0){
					if(updateBisavo){
						// The grandmother's sire is this cow's maternal great-grandsire.
						if(updatePai(idAvoh, idBisavo) < 0){
							return false;
						}
					}
					Vector<Integer> vetTias	= selectIdsFilhasInclInat(idAvoh);
					for(int t : vetTias){
						// The aunts, the grandmother's other daughters, take that same bull as
						// maternal grandsire, and their daughters take it as great-grandsire.
						if(t != idMae){
							if(updateBisavo){
								if(updateAvo(t, idBisavo) < 0){
									return false;
								}
							}
							Vector<Integer> vetPrimas	= selectIdsFilhasInclInat(t);
							for(int p : vetPrimas){
								if(updateBisavo){
									if(updateBisavo(p, idBisavo) < 0){
										return false;
									}
								}
							}
						}
					}
				}
			}
		}
		return true;
	}
        
        /**
         * Newest birth date first, with id breaking ties.
         */
        public static Vector<Vaca> selectActiveDaughters(int idVaca) {
            String query = "SELECT * FROM vacas WHERE id_mae = ? AND flag_ativo = true AND (flag_macho is null or flag_macho = false) order by data_nascimento desc, id desc";
            Object[] param = {idVaca};
            return runSqlReturnsCows(query, param);
        }
        
        public static Vector<Vaca> selectInactiveDaughters(int idVaca) {
            String query = "SELECT * FROM vacas WHERE id_mae = ? AND flag_ativo = false AND (flag_macho is null or flag_macho = false) ORDER BY data_nascimento desc, id desc";
            Object[] param = {idVaca};
            return runSqlReturnsCows(query, param);
        }
        
        /**
         * Every cow, of any state or sex, that has the bull as sire, maternal grandsire or
         * maternal great-grandsire, ordered by id.
         */
        public static Vector<Vaca> selectCowsByBull(int bullId) {
            
            String query = "select * "+
			"from vacas "+
			"where id_pai = ? OR id_avo_materno = ? OR id_bisavo_materno = ? "+
			"order by id";
		ResultSet rs = null;
		Vector<Vaca> vetResp = new Vector<Vaca>();
		try{
			Object[] param = {bullId, bullId, bullId};
			rs = DAO.executeQuery(query, param);
			while(rs.next()){
				vetResp.add(new Vaca(rs));
			}
			return vetResp;
		}catch(Exception e){
			Log.newLog(e,query);
		}finally{
			if(rs!=null){
				try{
					rs.close();
				}catch(Exception e){
					Log.newLog(e,query);
				}
			}
		}
		return null;
        }
        
	/**
	 * Ids of all children of a cow with no state or sex filter, so the pedigree cascade and the
	 * hard-delete check in desativaVaca also see inactive and male calves. Returns null on error.
	 */
	private static Vector<Integer> selectIdsFilhasInclInat(int idVaca){
		String query = "SELECT id FROM vacas WHERE id_mae = ?";
		
		ResultSet rs = null;
		Vector<Integer> vetResp = new Vector<Integer>();
		try{
			Object[] param = {idVaca};
			rs = DAO.executeQuery(query, param);
			while(rs.next()){
				vetResp.add(rs.getInt(1));
			}
			
			return vetResp;
		}catch(Exception e){
			Log.newLog(e,query);
		}finally{
			if(rs!=null){
				try{
					rs.close();
				}catch(Exception e){
					Log.newLog(e,query);
				}
			}
		}
		return null;
	}
	
	/**
	 * 0 and -1 both mean no bull. The id and its bull-type column are then written as NULL
	 * together, so the two columns stay paired; the three setters below follow the same rule.
	 */
	private static int updateAvoBisavo(int idVaca, int idAvo, int idBisavo){
		String query	= "update vacas \n"+
		"set id_avo_materno = ?, \n"+
		"    bull_type_mgd = ?, \n"+
		"    id_bisavo_materno = ?, \n"+
		"    bull_type_mggd = ?, \n"+
		"    timestamp = CURRENT_TIMESTAMP \n"+
		"where id = ?";
		Object[] param 	= {
			(idAvo != 0 && idAvo != -1
				? idAvo
				: null),
			(idAvo != 0 && idAvo != -1
				? Uteis.determineBullType(idAvo)
				: null),
			(idBisavo != 0 && idBisavo != -1
				? idBisavo
				: null),
			(idBisavo != 0 && idBisavo != -1
				? Uteis.determineBullType(idBisavo)
				: null),
			idVaca
		};
		return DAO.executeUpdate(query, param);
	}
	private static int updatePaiAvo(int idVaca, int idPai, int idAvo){
		String query	= "update vacas \n"+
		"set id_pai = ?, \n"+
		"    bull_type_sire = ?, \n"+
		"    id_avo_materno = ?, \n"+
		"    bull_type_mgd = ?, \n"+
		"    timestamp = CURRENT_TIMESTAMP \n"+
		"where id = ?";
		Object[] param 	= {
			(idPai != 0 && idPai != -1
				? idPai
				: null),
			(idPai != 0 && idPai != -1
				? Uteis.determineBullType(idPai)
				: null),
			(idAvo != 0 && idAvo != -1
				? idAvo
				: null),
			(idAvo != 0 && idAvo != -1
				? Uteis.determineBullType(idAvo)
				: null),
			idVaca
		};
		return DAO.executeUpdate(query, param);
	}
	/**
	 * Public single-field setter, also used by the cascade for the grandmother's sire.
	 */
	public static int updatePai(int idVaca, int idTouro){
		String query	= "update vacas \n"+
		"set id_pai = ?, \n"+
		"    bull_type_sire = ?, \n"+
		"    timestamp = CURRENT_TIMESTAMP \n"+
		"where id = ?";
		Object[] param 	= {
			(idTouro != 0 && idTouro != -1
				? idTouro
				: null),
			(idTouro != 0 && idTouro != -1
				? Uteis.determineBullType(idTouro)
				: null),
			idVaca
		};
		return DAO.executeUpdate(query, param);
	}
	public static int updateAvo(int idVaca, int idTouro){
		String query	= "update vacas \n"+
		"set id_avo_materno = ?, \n"+
		"    bull_type_mgd = ?, \n"+
		"    timestamp = CURRENT_TIMESTAMP \n"+
		"where id = ?";
		Object[] param 	= {
			(idTouro != 0 && idTouro != -1
				? idTouro
				: null),
			(idTouro != 0 && idTouro != -1
				? Uteis.determineBullType(idTouro)
				: null),
			idVaca
		};
		return DAO.executeUpdate(query, param);
	}
	public static int updateBisavo(int idVaca, int idTouro){
		String query	= "update vacas \n"+
		"set id_bisavo_materno = ?, \n"+
		"    bull_type_mggd = ?, \n"+
		"    timestamp = CURRENT_TIMESTAMP \n"+
		"where id = ?";
		Object[] param 	= {
			(idTouro != 0 && idTouro != -1
				? idTouro
				: null),
			(idTouro != 0 && idTouro != -1
				? Uteis.determineBullType(idTouro)
				: null),
			idVaca
		};
		return DAO.executeUpdate(query, param);
	}
	
	/**
	 * Inserts one cow with a database-generated id and returns that id from DAO.identity. Returns
	 * -1 when vaca is null or the insert affects no row. A missing lactation count becomes 0, and
	 * ids of 0 or less (0 or -1 for bulls) become NULL.
	 */
	public static int insertVacaSimples(Vaca vaca){
		if(vaca == null){
			return -1;
		}
		// Changes the caller's object: a whitespace-only name is set to null. That in turn forces
		// flag_ativo to false in the last value below.
		if(    vaca.getNome() != null 
		    && (vaca.getNome().trim()).equals("")){
			vaca.setNome(null);
		}
		String query =    "insert into vacas( "
                                   + "id, id_fazenda, nome, nome_format, nome_format_pad_number, data_ultimo_parto, "
				+ "numero_lactacoes, data_nascimento, "
				+ "id_mae, id_mae_receptora, id_pai, bull_type_sire, id_avo_materno, bull_type_mgd, "
                                   + "id_bisavo_materno, bull_type_mggd, id_motivo_exclusao, "
				+ "flag_criado_automaticamente, flag_a_descartar, "
				+ "flag_macho, flag_doadora, flag_doadora_externa, id_comentario_parto, "
				+ "id_dificuldade_parto, numero_registro, raca, fk_breed_id, lote, observacao, "
				+ "ts_criacao, timestamp, flag_ativo) "
                                + "values(null,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,"
                                + "CURRENT_TIMESTAMP,CURRENT_TIMESTAMP,?)";
		// The values line up with the column list in order, so adding a column means adding its ?
		// and its value at the same position. The last value saves the row as inactive, whatever
		// isFlag_ativo says, when the name is null or the calving comment id is 5 or 8.
		Object[] param 	= {
				vaca.getId_fazenda() > 0
						? vaca.getId_fazenda()
						: null,
				vaca.getNome(), 
				Formater.format(vaca.getNome()), 
				Formater.formatPadNumber(vaca.getNome()),
				vaca.getData_ultimo_parto(), 
				(vaca.getNumero_lactacoes() == null 
						? 0
						: vaca.getNumero_lactacoes()),
				vaca.getData_nascimento(),
				(vaca.getId_mae() > 0
						? vaca.getId_mae()
						: null),
				(vaca.getId_mae_receptora() > 0
						? vaca.getId_mae_receptora()
						: null),
				(vaca.getId_pai() != -1 && vaca.getId_pai() != 0
						? vaca.getId_pai()
						: null),
				(vaca.getId_pai() != -1 && vaca.getId_pai() != 0
						? Uteis.determineBullType(vaca.getId_pai())
						: null),
				(vaca.getId_avo_materno() != -1 && vaca.getId_avo_materno() != 0
						? vaca.getId_avo_materno()
                                                : null),
				(vaca.getId_avo_materno() != -1 && vaca.getId_avo_materno() != 0
						? Uteis.determineBullType(vaca.getId_avo_materno())
						: null),
				(vaca.getId_bisavo_materno() != -1 && vaca.getId_bisavo_materno() != 0
						? vaca.getId_bisavo_materno()
						: null),
				(vaca.getId_bisavo_materno() != -1 && vaca.getId_bisavo_materno() != 0
						? Uteis.determineBullType(vaca.getId_bisavo_materno())
						: null),
				(vaca.getId_motivo_exclusao() > 0
						? vaca.getId_motivo_exclusao()
						: null),
				vaca.isFlag_criado_automaticamente(), 
				vaca.isFlag_a_descartar(), 
				vaca.getFlag_macho_BOOL(),
				vaca.isFlag_doadora(), 
				vaca.isFlag_doadora_externa(), 
				(vaca.getId_comentario_parto() > 0
						? vaca.getId_comentario_parto()
						: null),
				(vaca.getId_dificuldade_parto() > 0
						? vaca.getId_dificuldade_parto()
						: null),
				vaca.getNumero_registro(), 
				vaca.getRaca(),
                                vaca.getBreed() != null ? vaca.getBreed().getId() : null,
				vaca.getLote(),
				vaca.getObservacao(),
				vaca.getNome() != null && vaca.getId_comentario_parto() != 5 && vaca.getId_comentario_parto() != 8 ? vaca.isFlag_ativo() : false
		};
		if(DAO.executeUpdate(query, param) > 0){
			int newCowId = DAO.identity("vacas");
			// Only after a successful insert, the observation is also stored as a Comment on the
			// new id, created with its flag argument true.
			if(vaca.getObservacao() != null) {
				Comment comment = new Comment(newCowId, new Date(), vaca.getObservacao(), true);
				DaoComment.insertComment(comment);
			}
			return newCowId;
		}
		return -1;
	}
        
	/**
	 * Builds the UPDATE step by step, keeping the query text and pList in the same order so each ?
	 * gets its value. The optional fields (lactations, name forms, dates, registration, raca,
	 * group, observation, breed) are written only when present, so a missing value leaves the
	 * stored one untouched instead of clearing it.
	 */
	public static int updateVacaSimples(Vaca vaca){
		if(    vaca.getNome() != null 
		    && (vaca.getNome().trim()).equals("")){
			vaca.setNome(null);
		}
		// Runs as its own statement before the main UPDATE. When the flag is true, it stamps
		// data_a_descartar with the current date every time this method runs.
		updateFlagADescartar(vaca.getId(), vaca.isFlag_a_descartar());
		List<Object> 	pList 		= new ArrayList<Object>();
		String 			query 		= "UPDATE vacas \n"+
		"\t\t\tSET id_fazenda = ? \n";
		pList.add(vaca.getId_fazenda() > 0 
		    ? vaca.getId_fazenda()
		    : null);
		query += "\t\t\t,id_mae = ? \n";
		pList.add(vaca.getId_mae() > 0 
		    ? vaca.getId_mae()
		    : null);
		query += "\t\t\t,id_mae_receptora = ? \n";
		pList.add(vaca.getId_mae_receptora() > 0 
		    ? vaca.getId_mae_receptora()
		    : null);
		query += "\t\t\t,id_pai = ? \n";
		// Here only -1 becomes NULL and 0 is written as given, unlike insertVacaSimples. The
		// bull-type columns further down still become NULL for both 0 and -1.
		pList.add(vaca.getId_pai() != -1
				? vaca.getId_pai()
				: null);
		query += "\t\t\t,id_avo_materno = ? \n";
		pList.add(vaca.getId_avo_materno() != -1
				? vaca.getId_avo_materno()
				: null);
		query += "\t\t\t,id_bisavo_materno = ? \n";
		pList.add(vaca.getId_bisavo_materno() != -1
				? vaca.getId_bisavo_materno()
				: null);
		query += "\t\t\t,id_motivo_exclusao = ? \n";
		pList.add(vaca.getId_motivo_exclusao() > 0
		    ? vaca.getId_motivo_exclusao()
		    : null);
		query += "\t\t\t,flag_criado_automaticamente = ? \n";
		pList.add(vaca.isFlag_criado_automaticamente());
		query += "\t\t\t,flag_a_descartar = ? \n";
		pList.add(vaca.isFlag_a_descartar());
		query += "\t\t\t,flag_macho = ? \n";
		pList.add(vaca.getFlag_macho_BOOL());
		query += "\t\t\t,flag_doadora = ? \n";
		pList.add(vaca.isFlag_doadora());
		query += "\t\t\t,flag_doadora_externa = ? \n";
		pList.add(vaca.isFlag_doadora_externa());
		query += "\t\t\t,id_comentario_parto = ? \n";
		pList.add(vaca.getId_comentario_parto() > 0
		    ? vaca.getId_comentario_parto()
		    : null);
		query += "\t\t\t,id_dificuldade_parto = ? \n";
		pList.add(vaca.getId_dificuldade_parto() > 0
		    ? vaca.getId_dificuldade_parto()
		    : null);
		query += "\t\t\t,flag_ativo = ? \n";
		pList.add(vaca.isFlag_ativo());		
		if(vaca.getNumero_lactacoes() != null){
			query += "    \t,numero_lactacoes = ? \n";
			pList.add(vaca.getNumero_lactacoes());		
		}
		if(vaca.getNome() != null && vaca.getNome() != ""){
			query += "    ,nome = ? \n";
			pList.add(vaca.getNome());
		}
		// The condition looks at the formatted name already held by the object, but the value
		// written is recomputed from getNome; the padded form below works the same way.
		if(vaca.getNome_format() != null && vaca.getNome_format() != ""){
			query += "    ,nome_format = ? \n";
			pList.add(Formater.format(vaca.getNome()));
		}
		if(vaca.getNome_format_pad_number() != null && vaca.getNome_format_pad_number() != ""){
			query += "    ,nome_format_pad_number = ? \n";
			pList.add(Formater.formatPadNumber(vaca.getNome()));
		}
		if(vaca.getData_ultimo_parto() != null){
			query += "    ,data_ultimo_parto = ? \n";
			pList.add(vaca.getData_ultimo_parto());
		}
		if(vaca.getData_nascimento() != null){
			query += "    ,data_nascimento = ? \n";
			pList.add(vaca.getData_nascimento());
		}
		query += "    ,bull_type_sire = ? \n";
		if (vaca.getId_pai() != 0 && vaca.getId_pai() != -1) {
			pList.add((vaca.getId_pai() != 0 && vaca.getId_pai() != -1 ? Uteis.determineBullType(vaca.getId_pai()) : null));
		} else {
			pList.add(null);
		}
		query += "    ,bull_type_mgd = ? \n";
		if (vaca.getId_avo_materno() != 0 && vaca.getId_avo_materno() != -1) {
			pList.add((vaca.getId_avo_materno() != 0 && vaca.getId_avo_materno() != -1 ? Uteis.determineBullType(vaca.getId_avo_materno()) : null));
		} else {
			pList.add(null);
		}
		query += "    ,bull_type_mggd = ? \n";
		if (vaca.getId_bisavo_materno() != 0 && vaca.getId_bisavo_materno() != -1) {
			pList.add((vaca.getId_bisavo_materno() != 0 && vaca.getId_bisavo_materno() != -1 ? Uteis.determineBullType(vaca.getId_bisavo_materno()) : null));
		} else {
			pList.add(null);
		}
		if(vaca.getNumero_registro() != null && vaca.getNumero_registro() != ""){
			query += "    ,numero_registro = ? \n";
			pList.add(vaca.getNumero_registro());
		}
		if(vaca.getRaca() != null){
			query += "    ,raca = ? \n";
			pList.add(vaca.getRaca());
		}
		if(vaca.getLote() != null && vaca.getLote() != ""){
			query += "    ,lote = ? \n";
			pList.add(vaca.getLote());
		}
		if(vaca.getObservacao() != null && vaca.getObservacao() != ""){
			query += "    ,observacao = ? \n";
			pList.add(vaca.getObservacao());
		}
		// Always written, so a null culling date clears the column.
		query += "    ,culling_date = ? \n";
		pList.add(vaca.getCullingDate());
                if(vaca.getBreed() != null){
			query += "    \t\t\t,fk_breed_id = ? \n";
			pList.add(vaca.getBreed().getId());
		}
		// The id is an int concatenated into the text; it adds no entry to pList.
		query += "    ,timestamp = CURRENT_TIMESTAMP \n"+
				 "WHERE id = " + vaca.getId();
                // The comment upsert runs before the UPDATE is executed and does not depend on its
                // result.
                if(vaca.getObservacao() != null) {
                    Comment comment = new Comment(vaca.getIdComment(), vaca.getId(), new Date(), vaca.getObservacao(), true);
                    DaoComment.upsertComment(comment);
		}
		return DAO.executeUpdate(query, pList.toArray());
	}
        
        /**
         * Soft-deletes the cow inside its own transaction: it sets the culling reason and date and
         * clears flag_ativo. Returns the affected row count, or -1 after a rollback.
         */
        public static int desativaVaca(int idVaca, CullingEvent cullingEvent) {
            
            int idMotivoExclusao = cullingEvent.getName().getId();

            // motivo 9 sem filhas, IAs nem producoes de leite: a vaca e apagada de vez
            if (idMotivoExclusao == 9) {
                Vector<Integer> vetFilhas = selectIdsFilhasInclInat(idVaca);
                if (vetFilhas == null || vetFilhas.size() == 0) {
                    Vector<Ia> vetIas = DaoIa.selectIasInclInat(idVaca);
                    if (vetIas == null || vetIas.size() == 0) {
                        Vector<ProducaoLeite> vetProducaoLeite = DaoProducaoLeite.selectProdLeites(idVaca, true);
                        // If the hard delete affects no row, the method falls through to the soft
                        // path below instead of failing.
                        if ((vetProducaoLeite == null || vetProducaoLeite.size() == 0) && excluirVacaDefinitivamente(idVaca) > 0) {
                            return 1;
                        }
                    }
                }
            }

                DAO.beginTran();
            String query = "update vacas \n" + "set timestamp = CURRENT_TIMESTAMP, \n" + "    id_motivo_exclusao = ?, \n" + "    culling_date = ?, \n" + "    flag_ativo = false \n" + "where id = ?";

            // A non-positive reason id is stored as NULL.
            Object[] param = {(idMotivoExclusao > 0 ? Integer.valueOf(idMotivoExclusao) : null), cullingEvent.getCullingDate(), idVaca};

                int resp = DAO.executeUpdate(query, param);

                if (resp <= 0) {
                    DAO.rollback();
                    return -1;
                } else {
                    DAO.commit();
                    return resp;
                }
        }

	

	private static int excluirVacaDefinitivamente(int idVaca){
		String query	= "delete from vacas where id = ?"; 
		Object[] param 	= {idVaca};
		return DAO.executeUpdate(query, param);
	}

	/**
	 * Active culling reasons in their configured order, with a space prepended to each
	 * description.
	 */
	public static Vector<IdDescricao> selectMotivosExclusao(){
		String query = "select id, nome from motivos_exclusao where flag_ativo = true order by ordem";
		ResultSet rs = null;
		try{
			rs = DAO.executeQuery(query, null);
			Vector<IdDescricao> vetResp = new Vector<IdDescricao>();
			while(rs.next()){
				vetResp.add(new IdDescricao(rs.getInt(1),(" "+rs.getString(2))));
			}
			return vetResp;
		}catch(Exception e){
			Log.newLog(e,query);
		}finally{
			if(rs!=null){
				try{
					rs.close();
				}catch(Exception e){
					Log.newLog(e,query);
				}
			}
		}
		return null;
	}

	/**
	 * Deactivates all of the cow's active calvings, then inserts the new one as active, so a
	 * successful call leaves it as her only active calving. Zero deactivated rows, as on a first
	 * calving, still counts as success. Returns the new partos id, or -1.
	 */
	public static int insertParto(int idVaca, int inseminationId, Date dtNascimento, Centavos gestationPeriodInMonths, int difficultyId, int commentId){
		if(idVaca <= 0){
			return -1;
		} 
		String query	= "UPDATE partos SET flag_ativo = false WHERE id_vaca = ? AND flag_ativo = true";
		Object[] param 	= {idVaca};
		if(DAO.executeUpdate(query, param) >= 0){
			query	= "INSERT INTO partos( "
					+ "id,id_vaca,id_insemination,data, gestation_period_in_months, id_dificuldade_parto, id_comentario_parto, "
					+ "ts_criacao, timestamp,flag_ativo"
					+ ") VALUES(null,?,?,?,?,?,?,CURRENT_TIMESTAMP,CURRENT_TIMESTAMP,TRUE)";

			Object[] param2 	= {
					idVaca,
					inseminationId > 0
							? inseminationId
							: null,
					dtNascimento,
					gestationPeriodInMonths,
					difficultyId > 0
							? difficultyId
							: null,
					commentId > 0
							? commentId
							: null	
			};
			if(DAO.executeUpdate(query, param2) > 0){
				return DAO.identity("partos");
			}

		}
		return -1;
	}
	
	/**
	 * Writes to every calving row of the cow, with no date filter. Returns true when at least one
	 * row changed.
	 */
	private static boolean updateParto(int idVaca, int commentId, int difficultyId){
		if(idVaca <= 0){
			return false;
		}
		String query	= "UPDATE partos SET id_dificuldade_parto = ?, id_comentario_parto = ? WHERE id_vaca = ?";
		Object[] param 	= {commentId, difficultyId, idVaca};
		if(DAO.executeUpdate(query, param) > 0){
			return true;
		}
		return false;
	}

	
	/**
	 * Moves one calving of the dam from oldDate to newDate. It then resets her data_ultimo_parto
	 * to her latest calving date and sets ias_end_date on the insemination that
	 * DaoIa.selectMostCurrentIasForCow returns. Returns true only when all three statements change
	 * a row; the steps are not wrapped in a transaction here.
	 */
	private static boolean updateParto(int idVaca, Date oldDate, Date newDate){
		if(idVaca <= 0){
			return false;
		}
		String query	= "UPDATE partos SET data = ? WHERE id_vaca = ? AND data = ?";
		Object[] param 	= {newDate, idVaca, oldDate};
		if(DAO.executeUpdate(query, param) > 0){
			
			// Recomputed with MAX instead of copied from newDate, because the moved calving may no
			// longer be the latest one.
			query = "UPDATE vacas SET data_ultimo_parto = (SELECT MAX(data) FROM partos WHERE id_vaca = ?) WHERE id = ?";
			Object[] param2 = {idVaca, idVaca};
			
			if (DAO.executeUpdate(query, param2) > 0) {
				int iaId = DaoIa.selectMostCurrentIasForCow(idVaca);
				
				query = "UPDATE ias SET ias_end_date = ? WHERE id = ?";
				Object[] param3 = {newDate, iaId};
				if(DAO.executeUpdate(query, param3) > 0){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Deletes every calving and rebuilds the table from the cows that have a mother, all in one
	 * transaction. For each such cow, the query joins the mother's latest insemination dated
	 * before the cow's birth (NULL columns when there is none) and computes the months between the
	 * two dates. Rows come sorted by mother, insemination date and birth date, and the
	 * previous-row comparison in the loop relies on that order.
	 */
	public static boolean rebuildCalvings(){
		DAO.beginTran();
		String queryDelete = "DELETE FROM partos";
		
		// A result of 0 is accepted, so an already empty table still rebuilds.
		if(DAO.executeUpdate(queryDelete, null) >= 0){
			String query 	= "SELECT NOME AS HEIFER_NAME,v.ID AS ID_HEIFER,ia.DATA AS INSEMINATION_DATE,"
               + "v.DATA_NASCIMENTO,MONTHS_BETWEEN ( DATA_NASCIMENTO, ia.DATA ) as GESTATION_PERIOD_IN_MONTHS,"
               + "ID_MAE AS ID_SIRE,ia.ID AS INSEMINATION_ID,ia.ID_RESULTADO_TOQUE_1, ID_RESULTADO_RETOQUE, "
			   + "ID_DIFICULDADE_PARTO, ID_COMENTARIO_PARTO "
               + "FROM VACAS v LEFT OUTER JOIN IAS ia ON "
               + "ia.ID_VACA = v.ID_MAE AND ia.DATA = "
               + "(SELECT TOP 1 DATA FROM IAS WHERE DATA < v.DATA_NASCIMENTO AND ID_VACA = v.ID_MAE ORDER BY DATA DESC) "
			   + "WHERE ID_MAE > 0 "
               + "ORDER BY ID_MAE,ia.DATA, v.DATA_NASCIMENTO";

			ResultSet 		rs 			= null;
			try{                
				// The previous mother starts at 0. The query only returns ID_MAE > 0, so the first
				// row never matches it and is always inserted.
				int 		idMother 							= 0,
						 	previousIdMother 					= 0,
						 	idHeifer 							= 0,
						 	previousIdHeifer 					= 0,
						 	inseminationId						= 0,
							difficultyId						= 0,
							commentId							= 0;
				Date 		calvingDate 						= null,
						 	previousCalvingDate 				= new Date(0L);  
				Centavos gestationPeriodInMonths				= null;
	                        rs = DAO.executeQuery(query, null);    
				while(rs.next()){
					idHeifer			= rs.getInt(2);
					calvingDate			= rs.getDate(4);
					idMother			= rs.getInt(6);
					inseminationId		= rs.getInt(7);
					difficultyId		= rs.getInt(10);
					commentId			= rs.getInt(11);
					gestationPeriodInMonths = new Centavos(rs.getLong(5));
	                                /*
	                                 * Mesma mae do registro anterior: so pula quando alguma das datas eh nula
	                                 * ou quando a data e a novilha sao as mesmas; nos demais casos insere o parto.
	                                 */
	                                if(    idMother == previousIdMother
	                                    && (   idMother != previousIdMother
	                                        || calvingDate == null || previousCalvingDate == null
	                                        || calvingDate.compareTo(previousCalvingDate) == 0)
	                                    && (   idMother != previousIdMother
	                                        || previousCalvingDate == null || calvingDate == null
	                                        || calvingDate.compareTo(previousCalvingDate) != 0
	                                        || idHeifer == previousIdHeifer)){
					}else{
						// Worked cases for rows of one mother: twins born the same day with
						// different heifer ids give two calving rows; the same heifer and date
						// repeated gives one row; a later birth date gives a new row; a null date
						// on either of two consecutive rows skips the row.
						int calvingId = insertParto(idMother, inseminationId, calvingDate, gestationPeriodInMonths, difficultyId, commentId);
						if(calvingId <= 0){
							// A failed insert rolls back the delete too, leaving the old calvings
							// in place.
							DAO.rollback();
							return false;
						}
					}
					previousIdHeifer 	= idHeifer;
					previousIdMother 	= idMother;
					// Updated for skipped rows as well, so each row is compared with the row
					// directly before it.
					previousCalvingDate	= calvingDate;
				}
			}catch(Exception e){
				Log.newLog(e,query);
				return false;
			}finally{
				if(rs!=null){
					try{
						rs.close();
					}catch(Exception e){
						Log.newLog(e,query);
					}
				}
			}
			
			DAO.commit();
			return true;
		}
			
		DAO.rollback();
		return false;
	}
	
	/**
	 * Returns the active calves of this insemination: cows whose mother received it and whose
	 * birth date equals the date of an active calving row linked to it.
	 */
	public static Vector<Vaca> fetchCalvingsForInsemination(Ia ins_artif){
		String query =    "SELECT * FROM VACAS v JOIN ias ias ON ias.ID_VACA = v.id_mae "
						+ "JOIN partos p ON p.id_vaca = ias.id_vaca AND p.DATA = v.DATA_NASCIMENTO AND p.ID_INSEMINATION = ias.id AND p.flag_ativo = true "
						+ "WHERE ias.id = ?  ";
		ResultSet rs 	= null;
		Vector<Vaca> 	vetResp 	= new Vector<Vaca>();
		try{
			Object[] param 	= {ins_artif.getId()};
			rs 				= DAO.executeQuery(query, param);
			while(rs.next()){
				// Column 1 of SELECT * is taken as the cow id because vacas is the first table.
				// Each cow is then reloaded through selectVaca.
				int idVaca 	= rs.getInt(1);
				Vaca vaca	= selectVaca(idVaca);
				if(vaca != null && vaca.isFlag_ativo()) {
					vetResp.add(vaca);
				}
			}
			return vetResp;
		}catch(Exception e){
			Log.newLog(e,query);
		}finally{
			if(rs!=null){
				try{
					rs.close();
				}catch(Exception e){
					Log.newLog(e,query);
				}
			}
		}
		return null;
	}
	
	/**
	 * Pairs each child of cowId born on the given date, and backed by an active calving on that
	 * date, with the insemination that calving records. Children or inseminations that no longer
	 * load are skipped.
	 */
	public static Vector<ExtendedIa> fetchCalvingsByLastCalvingDate(int cowId, Date data_ultimo_parto){
		String query =    "SELECT v.id, p.ID_INSEMINATION FROM VACAS v "
						+ "JOIN partos p ON p.id_vaca = v.id_mae AND p.DATA = v.DATA_NASCIMENTO "
						+ "AND p.DATA = ? AND p.flag_ativo = true WHERE v.id_mae = ? ";
		ResultSet rs 	= null;
		Vector<ExtendedIa> 	vetResp 	= new Vector<ExtendedIa>();
		try{
			Object[] param 	= {data_ultimo_parto, cowId};
			rs 				= DAO.executeQuery(query, param);
			while(rs.next()){
				int idVaca 	= rs.getInt(1);
				int idIa	= rs.getInt(2);
				
				Vaca vaca 			= selectVaca(idVaca);
				Ia ia				= DaoIa.selectIa(idIa);
				
				if(vaca != null && ia != null) {
					vetResp.add(new ExtendedIa(ia, vaca));
				}
			}
			return vetResp;
		}catch(Exception e){
			Log.newLog(e,query);
		}finally{
			if(rs!=null){
				try{
					rs.close();
				}catch(Exception e){
					Log.newLog(e,query);
				}
			}
		}
		return null;
	}

        public static int selectAlertaVaca(Vaca vaca){
		// Loads the latest active insemination and the herd parameters
		// (selectParametrosRebanho(-1)), and enables rules 7 and 8.
		return selectAlertaVaca(vaca, DaoIa.selectUltActiveInsemination(vaca.getId()),
				DaoParametrosRebanho.selectParametrosRebanho(-1), true);
	}
        
        /**
         * Returns an alert code, and the first matching rule wins. 0: flag_a_descartar set. 1:
         * donor. 2: no insemination and either older than 600 days, or calved with no milk record
         * since or last record at least 60 days old. 3: toque and retoque results both 1 and
         * inseminated over 290 days ago. 4: first toque 3, no retoque, past dias_toque. 5: first
         * toque 1, no retoque, past dias_retoque. 6: no results, past dias_toque. 7: four newest
         * active inseminations without results. 8: isASecar. Integer.MAX_VALUE: no alert.
         */
        public static int selectAlertaVaca(Vaca vaca, Ia ultIa, ParametrosRebanho dm, boolean verificaAlertasVacasFantasmaEPrevSecagem){
		if(vaca == null){
			return Integer.MAX_VALUE;
		}
		if(vaca.isFlag_a_descartar()){
			return 0;
		}
		if(vaca.isFlag_doadora()){
			return 1;
		}
		long 		millis 	 = 0;
		// Today is passed through Uteis.trunc before any difference is taken, so every age below
		// is measured from the same truncated instant.
		Calendar 	hj	= Calendar.getInstance();
		Uteis.trunc(hj);
		// With no insemination, a cow for which isInVMP is true skips these rules and reaches the
		// final no-alert return.
		if(ultIa == null){
			if(!vaca.isInVMP()) {
				if(vaca.getData_ultimo_parto() != null){
					// A calved cow older than 600 days returns 2 before her milk records are
					// looked at; a cow born 700 days ago gets 2 even with recent milk.
					if(vaca.getData_nascimento() != null) {
	                                    millis = hj.getTimeInMillis() - vaca.getData_nascimento().getTime();
	                                    if(millis > TWENTY_MONTHS){
	                                            return 2;
					}
	                                }
	                                // Latest milk record since the last calving date. Having none
	                                // at all also gives 2.
	                                ProducaoLeite producaoLeite = DaoProducaoLeite.selectUltProducaoLeite(vaca.getId(), vaca.getData_ultimo_parto());
	                                if(producaoLeite == null){
	                                        return 2;
	                            }
	                                millis = hj.getTimeInMillis() - producaoLeite.getData().getTime();
	
					if(millis >= TWO_MONTHS){
						return 2;
					}
	                            }else if(vaca.getData_nascimento() != null) {                            
						millis = hj.getTimeInMillis() - vaca.getData_nascimento().getTime();
	                                if(millis > TWENTY_MONTHS){
						return 2;
					}
	                            }
					return Integer.MAX_VALUE;
				}
	                
		}else{
			Calendar cal	= Calendar.getInstance();
			Uteis.trunc(cal);
			// 290 days back from truncated today; an insemination dated before that, with both
			// results 1, gives 3.
			cal.add(Calendar.DAY_OF_MONTH,-290);
			if(    ultIa.getId_resultado_toque_1() == 1
			    && ultIa.getId_resultado_retoque() == 1
			    && ultIa.getData().before(cal.getTime())){
				return 3;
			}
			if(ultIa.getId_resultado_toque_1() == 3){
				if(ultIa.getId_resultado_retoque() <= 0){
					millis = hj.getTimeInMillis() - ultIa.getData().getTime();
					// dias_toque is in days. With 30, the limit is 30 × 86,400,000 ms, so an
					// insemination exactly 30 days old already triggers 4. A null dm or a
					// non-positive dias_toque turns the rule off; the same holds for rules 5 and
					// 6.
					if(    dm != null
					    && dm.getDias_toque() > 0 
					    && millis >= dm.getDias_toque()*86400000L){
						return 4;
					}
				}
			}
			if(ultIa.getId_resultado_toque_1() == 1){
				if(ultIa.getId_resultado_retoque() <= 0){
					millis = hj.getTimeInMillis() - ultIa.getData().getTime();
					if(    dm != null
					    && dm.getDias_retoque() > 0 
					    && millis >= dm.getDias_retoque()*86400000L){
						return 5;
					}
				}
			}
			if(    ultIa.getId_resultado_toque_1() <= 0
			    && ultIa.getId_resultado_retoque() <= 0){
				millis = hj.getTimeInMillis() - ultIa.getData().getTime();
				if(    dm != null 
						&& dm.getDias_toque() > 0 
						&& millis >= dm.getDias_toque()*86400000L){
					return 6;
				}
			}
			if(verificaAlertasVacasFantasmaEPrevSecagem) {
				Vector<Ia> vetIas = DaoIa.selectActiveIasByCow(vaca.getId());
				if(vetIas != null) {
					// Sorted by numero_ia descending, so indices 0 to 3 are the four newest. Fewer
					// than four active inseminations never trigger 7.
					Collections.sort(vetIas, new Comparator<Ia>() {

						@Override
						public int compare(Ia ia1, Ia ia2) {
							return ia2.getNumero_ia() - ia1.getNumero_ia();
						}

					});
				}
				if(vetIas != null && vetIas.size() >= 4) {
					boolean nadaPreenchido = true;
					for(int i = 0; nadaPreenchido && i < 4; i++) {
						if(vetIas.get(i).getId_resultado_toque_1() > 0 || vetIas.get(i).getId_resultado_retoque() > 0) {
							nadaPreenchido = false;
						}
					}			
					if(nadaPreenchido) {
						return 7;
					}
				}
				cal	= Calendar.getInstance();
				Uteis.trunc(cal);
				cal.add(Calendar.DAY_OF_MONTH,-280);
				if(dm != null) {
					cal.add(Calendar.DAY_OF_MONTH, dm.getDias_periodo_seco());
				}
				// Rule 8 depends only on Vaca.isASecar with the latest insemination.
				if(vaca.isASecar(ultIa)){
					return 8;
				}
			}
		}
		return Integer.MAX_VALUE;
	}
	
	/**
	 * Setting true stamps today's date and setting false clears it. Both run unconditionally, so
	 * flagging an already flagged cow again moves the date to today.
	 */
	public static int updateFlagADescartar(int idVaca, boolean flagADescartar){
		String query = null;
		if(flagADescartar){
			query	= "update vacas \n"+
			"set flag_a_descartar = true, \n"+
			"    data_a_descartar = CURRENT_DATE \n"+
			"where id = ? \n";
		}else{
			query	= "update vacas \n"+
			"set flag_a_descartar = false, \n"+
			"    data_a_descartar = null \n"+
			"where id = ? \n";
		}
		Object[] 	param 	= {idVaca};
		return DAO.executeUpdate(query, param);
	}
	
	/**
	 * True when any cow references the bull in any of the three pedigree columns; false on error.
	 */
	public static boolean isTouroUsado(int idTouro){
		String query = "SELECT 1 FROM vacas WHERE id_pai = ? OR id_avo_materno = ? OR id_bisavo_materno = ?";
		
		ResultSet rs = null;
		try{
			Object[] param = {idTouro, idTouro, idTouro};
			rs = DAO.executeQuery(query, param);
			return rs != null && rs.next();
		}catch(Exception e){
			Log.newLog(e,query);
		}finally{
			if(rs!=null){
				try{
					rs.close();
				}catch(Exception e){
					Log.newLog(e,query);
				}
			}
		}
		return false;
	}

	/**
	 * Saves the calf fields recorded at calving. processBirthDate runs first and, when the birth
	 * date changed, moves the dam's calving date. The cow is updated only if that succeeds;
	 * otherwise the method returns -1. flag_ativo is set true only when a name is given and the
	 * calving comment id is neither 5 nor 8, the same rule as in insertVacaSimples.
	 */
	public static int updateCowCalving(int cowId, String cowName, Date data_nascimento, Boolean isMale, int id_comentario_parto, int id_dificuldade_parto, Breed breed, String regNum) {
		String nome_format = null;
		String nome_format_pad_number = null;
		if (cowName != null) {
			nome_format = Formater.format(cowName);
			// The padded form is derived from the already formatted name.
			nome_format_pad_number = Formater.formatPadNumber(nome_format);
		}
		if (processBirthDate(cowId, data_nascimento)) {
			String query = "UPDATE vacas \n" +
						"SET nome = ?, \n" +
						"NOME_FORMAT = ?, \n"+
						"NOME_FORMAT_PAD_NUMBER = ?, \n"+
						"DATA_NASCIMENTO = ?, \n"+
						"FLAG_MACHO = ?, \n"+
						"ID_COMENTARIO_PARTO = ?, \n"+
						"ID_DIFICULDADE_PARTO = ?, \n" +
						"FLAG_ATIVO = ?,\n" + 
                                                "fk_breed_id = ?,\n" +
						"TIMESTAMP = CURRENT_TIMESTAMP, \n" +
                                                "NUMERO_REGISTRO = ? \n" +
						" WHERE id = ? \n";
			
			Object[] param = {cowName, nome_format, nome_format_pad_number, data_nascimento, isMale,
					id_comentario_parto > 0 ? id_comentario_parto : null,
					id_dificuldade_parto > 0 ? id_dificuldade_parto : null,
					cowName != null && id_comentario_parto != 5 && id_comentario_parto != 8 ? true : false,
                                        breed != null ? breed.getId() : null,
                                        regNum,
					cowId};
			
			return DAO.executeUpdate(query, param);
		}
		return -1;
	}
	
	/**
	 * Returns true when the stored birth date equals newDate, since nothing needs moving.
	 * Otherwise it delegates to updateParto with the dam's id, so the result tells whether her
	 * calving, last calving date and insemination end date were all updated. A missing cow returns
	 * false, and so does a null stored or new date, because compareTo then throws into the catch.
	 */
	private static boolean processBirthDate(int cowId, Date newDate) {
		
		String query = "SELECT data_nascimento, id_mae FROM vacas WHERE id = ?";
		ResultSet rs = null;
		
		try {
			Object[] param = {cowId};
			rs = DAO.executeQuery(query, param);
			
			if(rs == null || !rs.next()) {
				return false;
			}
			
			Date originalDate = rs.getDate(1);
			int dam = rs.getInt(2);
			
			if(originalDate.compareTo(newDate) == 0) {
				return true;
			}
			
			return updateParto(dam, originalDate, newDate);
			
		} catch(Exception e) {
			Log.newLog(e, query);
			return false;
		}finally{
			if(rs!=null){
				try{
					rs.close();
				}catch(Exception e){
					Log.newLog(e,query);
				}
			}
		}
	}

	/**
	 * Counts every row, including inactive and male ones.
	 */
	public static Integer countCows() {
		return Uteis.countObject("SELECT count(*) FROM vacas");

	}
        
        /**
         * Replaces one bull id with another in a caller-chosen pedigree column and its matching
         * bull-type column. The column names are concatenated into the SQL, so callers must pass
         * real pairs such as id_pai with bull_type_sire. A new id of 0 or -1 clears both columns.
         * An old id of 0 or -1 is bound as NULL, and "= NULL" matches no row in SQL.
         */
        public static int updateAllCowSires(int oldBullid, int newBullId, String bullIdColumn, String bullTypeColumn) {
            String query = new StringBuilder("update vacas \n")
               .append("set ").append(bullIdColumn).append(" = ?, \n")
               .append("    ").append(bullTypeColumn).append(" = ? \n")
               .append("where ").append(bullIdColumn).append(" = ?").toString();
		Object[] 	param 	= {
                                newBullId != 0 && newBullId != -1
                                    ? newBullId
                                    : null,
                                newBullId != 0 && newBullId != -1
                                    ? Uteis.determineBullType(newBullId)
                                    : null,
                                oldBullid != 0 && oldBullid != -1
                                    ? oldBullid
                                    : null
                                };
            return DAO.executeUpdate(query, param);
	}
	
}
