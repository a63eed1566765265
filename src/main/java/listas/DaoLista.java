/*
 * Static access to the listas table, where several lists share one table and are told apart by
 * id_lista. Each value is stored both raw and passed through Formater.format, and lookups,
 * ordering and duplicate checks use the formatted copy. Items are never deleted: desativaItem
 * clears flag_ativo and renames the row, and only the two select-all queries filter on that flag.
 */
package listas;

import f.DAO;

import java.sql.ResultSet;
import java.util.Vector;

import logs.Log;

import uteis.Formater;

import componentes.comboBoxBD.IdDescricao;

public class DaoLista {

	public static final int IdTiposServicos = 1;
	public static final int IdTiposProdutos = 2;
	public static final int IdBancos = 3;

	public static int insertNaLista(int idLista, String valor) {

		// The id column gets null and new rows start active; the new id comes from DAO.identity,
		// and -1 means no row was inserted.
		String query = "insert into listas(id,id_lista,valor,valor_format,flag_ativo) values (null,?,?,?,true)";
		Object[] param = new Object[] { idLista, valor, Formater.format( valor ) };

		//deu certo
		if ( DAO.executeUpdate( query, param )>0 ) {
			return DAO.identity( "listas" );

			//deu errado
		} else {
			return -1;
		}
	}

	public static Vector<String> selectItensDaLista(int idLista) {

		// Returns raw values of active items sorted by their formatted form; no rows gives an
		// empty vector, an exception gives null.
		String query = "select valor from listas where flag_ativo = true and id_lista = ? order by valor_format";
		ResultSet rs = null;
		try {
			Object[] param = new Object[]{ idLista };
			rs = DAO.executeQuery( query, param );

			Vector<String> vetResp = new Vector<String>();
			while ( rs.next() )
				vetResp.add( rs.getString( 1 ) );
			return vetResp;
		} catch ( Exception e ) {
			Log.newLog( e, query );
			return null;
		} finally {
			try {
				if ( rs != null )
					rs.close();
			} catch ( Exception e ) {
				Log.newLog( e, query );
			}
		}
	}

	//retorna TRUE se o item ja estiver inserido na lista
	public static boolean existeNaLista( int idLista, String item ) {

		Object[] param = new Object[] { idLista, Formater.format( item ) };
		// Matches the formatted item against every row of the list, inactive ones included.
		String query = "select 1 from listas where id_lista = ? and valor_format = ?";
		ResultSet rs = null;
		try {
			rs = DAO.executeQuery( query, param );
			if ( rs.next() )
				return true;
			else
				return false;
		} catch ( Exception e ) {
			Log.newLog( e, query );
			return false;
		} finally {
			try {
				if ( rs != null )
					rs.close();
			} catch ( Exception e ) {
				Log.newLog( e, query );
			}
		}
	}

	//muda o status para false e marca o nome como excluido
	public static int desativaItem(int id) {

		// qtd is the length of the suffix " (excluido<id>)". For id 42 it is 13, so both columns
		// keep their first 87 characters plus the suffix, at most 100 in all.
		int qtd = new StringBuilder()
				.append( " (excluido" )
				.append( id )
				.append( ")" )
				.toString()
				.length();

		// Renaming valor_format means later lookups by the old formatted name skip this row;
		// returns the update count.
		String query = new StringBuilder()
				.append( "update listas \n" )
				.append( "set valor = left(valor,100-" ).append( qtd ).append( ") || ' (excluido' || '" ).append( id ).append( ")', \n" )
				.append( "    valor_format = left(valor_format,100-" ).append( qtd ).append( ") || ' (excluido' || '" ).append( id ).append( ")', \n" )
				.append( "    flag_ativo = false \n" )
				.append( "where id = ?" )
				.toString();

		Object[] param = new Object[]{ id };

		return DAO.executeUpdate( query, param );
	}

	/**
	 * Returns -1 when no row matches, the result set is null or the query fails; flag_ativo is not
	 * checked.
	 */
	public static int selectIdItem(int idLista, String nomeItem) {

		String query = "select id from listas \nwhere valor_format = ? \n  and id_lista = ?";
		ResultSet rs = null;
		try {
			Object[] param = new Object[]{ Formater.format(nomeItem), idLista };
			rs = DAO.executeQuery( query, param );
			if (rs==null)
				return -1;
			else if (rs.next())
				return rs.getInt(1);
			else
				return -1;
		} catch ( Exception e ) {
			Log.newLog( e, query );
			return -1;
		} finally {
			try {
				if ( rs != null )
					rs.close();
			} catch ( Exception e ) {
				Log.newLog( e, query );
			}
		}
	}

	/**
	 * Renames every row of the list whose formatted value equals the old name's; the update count
	 * is discarded.
	 */
	public static void updateItemLista(int idLista, String nomeAntigo, String nomeNovo) {

		Object[] param = new Object[]{ nomeNovo, Formater.format( nomeNovo ), idLista, Formater.format( nomeAntigo ) };

		DAO.executeUpdate( "update listas set valor = ?, valor_format = ? where id_lista = ? and valor_format = ?", param );

	}

	/**
	 * Looks up by row id alone, across all lists and regardless of the active flag.
	 */
	public static String selectNomeItem( int idItem ) {

		String query = "select valor from listas where id = ?";
		ResultSet rs = null;
		try {
			Object[] param = new Object[]{ idItem };
			rs = DAO.executeQuery( query, param );
			if ( rs==null )
				return null;
			else if ( rs.next() )
				return rs.getString( 1 );
			else
				return null;
		} catch ( Exception e ) {
			Log.newLog( e, query );
			return null;
		} finally {
			try {
				if ( rs != null )
					rs.close();
			} catch ( Exception e ) {
				Log.newLog( e, query );
			}
		}
	}

	/**
	 * Like selectItensDaLista but pairs each value with its row id.
	 */
	public static Vector<IdDescricao> selectIdDescricoes(int idLista) {

		String query = "select id, valor from listas where flag_ativo = true and id_lista=? order by valor_format";
		ResultSet rs = null;
		try {
			Object[] param = new Object[]{ idLista };
			rs = DAO.executeQuery( query, param );

			Vector<IdDescricao> vetResp = new Vector<IdDescricao>();
			while ( rs.next() )
				vetResp.add( new IdDescricao(rs.getInt(1),rs.getString(2)) );
			return vetResp;
		} catch ( Exception e ) {
			Log.newLog( e, query );
			return null;
		} finally {
			try {
				if ( rs != null )
					rs.close();
			} catch ( Exception e ) {
				Log.newLog( e, query );
			}
		}
	}

	/**
	 * The pair carries the caller's description, not the stored spelling; null when selectIdItem
	 * gives -1.
	 */
	public static IdDescricao selectIdDescricao( int idLista, String descricao ) {

		int id = selectIdItem( idLista, descricao );

		if (id!=-1)
			return new IdDescricao( id, descricao );
		else
			return null;
	}

}
