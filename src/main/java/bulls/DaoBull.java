/*
 * Provides the data access for the belberix bull table and a bull consolidation migration, almost
 * all of it through static methods over DAO. The lookup and update methods build SQL, run it with
 * DAO.executeQuery or DAO.executeUpdate, and map rows to Touro, IdDescricao or Bull. Failures are
 * logged through Log and reported as null, -1, 0 or false rather than thrown. convertBulls drives
 * the migration inside one DAO transaction: identifyUser checks the user against a bundled list,
 * addNewBullsToExistingDatabase prepares the table and loads association bulls, and
 * changeFromOldToNewBull repoints cows and inseminations, prunes legacy rows and finally moves
 * monitor_bull_id into id. Each step reports through a ReturnValue whose error enum or row count
 * the caller checks before going on. Separate helpers authenticate and download over HTTP, and
 * processBullUpdatesProcessorFiles runs bundled SQL files, recording each through DaoVariaveis so
 * it is not run again.
 */
package bulls;

import com.evronia.monitor.uteis.FileUtils;
import com.evronia.monitor.uteis.SettingsReader;

import f.DAO;
import f.DaoVariaveis;

import dadosRebanho.Touro;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

import logs.Log;

import org.apache.commons.io.LineIterator;
import org.apache.commons.lang3.StringUtils;

import uteis.FileLocation;
import uteis.Formater;
import uteis.JaroWinklerDistance;
import uteis.Uteis;

import componentes.comboBoxBD.IdDescricao;

/**
 * Apart from isTelaIa and the three bull_processor file methods at the end, every member is
 * static, so the class is used without an instance and its flags are shared by every caller.
 */
public class DaoBull {

    /**
     * Prefix that addNewBullsToExistingDatabase puts in front of nome_cod_format on rows with NULL
     * bull_type, so those legacy names no longer equal the formatted names of newly inserted
     * bulls; removeOldBulls strips it again from rows it keeps.
     */
    private static final String NAME_MARKER = "@X";
    /**
     * Largest chunk, in bytes, that downloadSpecificContentForUser asks the stream for per read;
     * the final chunk shrinks to the bytes still expected.
     */
    private final static int MAX_BUFFER_SIZE = 1024;
    /**
     * isMatch accepts a word only when its score is strictly greater than this value, so a score
     * of exactly 0.85 is still rejected.
     */
    private static final double similarityThreshold = 0.85d;
    private static final String logHeader = " *** Bull Consolidation: ";

    /**
     * TeLaIa, when true, makes selectNomesCodsCom return the stock-joined list and ignore its text
     * argument; the flags are static, so setting one affects every caller in the process.
     */
    public static boolean TeLaIa;
    public static boolean TeLaEstoque;
    public static boolean TelaEditaTouro;

    /**
     * Inserts one bull and returns the identity DAO reports for belberix, or -1 when the bull is
     * refused or no row is written; addConsolidatedBull relies on that negative value to detect
     * failure.
     */
    public static int insertBull(Touro touro) {
        // A null bull, a null name or a name made only of whitespace is refused before any SQL
        // runs.
        if (touro == null || touro.getNome() == null || touro.getNome().trim().equals("")) {
            return -1;
        } else {
            // An id of -1 is treated as "no id" and sent as NULL; any other non-null id is
            // inserted as given, which is how addConsolidatedBull keeps association bulls at their
            // listed ids.
            if ((touro.getId() != null) && (touro.getId().intValue() == -1)) {
                touro.setId(null);
            }
            // The breed is only derived when none was set and a code exists; extractBreedFromCode
            // may still return null, in which case fk_breed_id is stored as NULL.
            if ((touro.getBreed() == null) && (touro.getCod() != null)) {
                touro.setBreed(extractBreedFromCode(touro.getCod()));
            }
            String query = "INSERT INTO belberix( \n"
                    + "id, nome, nome_format, cod, cod_format, \n"
                    + "nome_cod, nome_cod_format, ts_criacao, \n"
                    + "timestamp, flag_ativo, flag_abs, bull_type,fk_breed_id) \n"
                    + "VALUES(?,?,?,?,?,?,?,CURRENT_TIMESTAMP,CURRENT_TIMESTAMP,?, ?,?,?)";
            // The plain, formatted and accent-stripped forms of name, code and their combination
            // are all stored, so later lookups by nome_format, cod_format or nome_cod_format can
            // match exact formatted text.
            String nomeCod = Touro.criaNomeCod(touro.getNome(), touro.getCod());
            // Values follow the column order of the INSERT; the two timestamps are filled by
            // CURRENT_TIMESTAMP in the SQL itself, so they have no entry here.
            Object[] param =
                {touro.getId(), StringUtils.stripAccents(touro.getNome()),
                        StringUtils.stripAccents(Formater.format(touro.getNome())), touro.getCod(),
                        Formater.format(touro.getCod()), StringUtils.stripAccents(nomeCod),
                        StringUtils.stripAccents(Formater.format(nomeCod)), touro.isFlag_ativo(),
                        touro.getFlag_abs_BOOL(), touro.getBullTypeEnum().getValue(),
                        (touro.getBreed() != null) ? touro.getBreed().getId() : null};

            // Only a positive result from executeUpdate counts as a write; zero or a negative
            // result gives the same -1 as a refused bull.
            if (DAO.executeUpdate(query, param) > 0) {
                // Returns the identity of the last insert into belberix. When an explicit id was
                // given, this relies on DAO.identity reporting that id.
                return DAO.identity("belberix");
            } else {
                return -1;
            }
        }
    }

    /**
     * Rewrites the descriptive columns of the row whose id is touro.getId(), recomputing the
     * formatted variants as insertBull does and refreshing timestamp; ts_criacao and bull_type are
     * left alone, the latter being changed only through updateBullType. DAO.executeUpdate's result
     * is returned unchanged.
     */
    public static int updateBull(Touro touro) {
        String query =
                new StringBuilder().append("UPDATE belberix \n").append("SET nome = ?, \n")
                        .append("    nome_format = ?, \n").append("    cod = ?, \n")
                        .append("    cod_format = ?, \n").append("    nome_cod = ?, \n")
                        .append("    nome_cod_format = ?, \n")
                        .append("    timestamp = CURRENT_TIMESTAMP, \n").append("    flag_ativo = ?, \n")
                        .append("    flag_abs = ?, \n").append("    fk_breed_id = ? \n").append("WHERE id = ")
                        .append(touro.getId()).toString();
        // Here accents are stripped from the combined name before Formater.format runs, whereas
        // insertBull formats first and strips afterwards.
        String nomeCod = StringUtils.stripAccents(Touro.criaNomeCod(touro.getNome(), touro.getCod()));
        Object[] param =
            {StringUtils.stripAccents(touro.getNome()), StringUtils.stripAccents(Formater.format(touro.getNome())),
                    touro.getCod(), Formater.format(touro.getCod()), nomeCod, Formater.format(nomeCod),
                    touro.isFlag_ativo(), touro.getFlag_abs_BOOL(),
                    (touro.getBreed() != null) ? touro.getBreed().getId() : null};

        return DAO.executeUpdate(query, param);
    }

    /**
     * Changes bull_type alone; any exception while building or running the statement is logged
     * with the query and turned into -1.
     */
    public static int updateBullType(int bullId, BullTypeEnum bullTypeEnum) {
        String query = "UPDATE belberix SET bull_type = ? WHERE id = ?";
        try {
            Object[] param = {bullTypeEnum.getValue(), bullId};
            return DAO.executeUpdate(query, param);
        } catch (Exception e) {
            Log.newLog(e, query);
        }
        return -1;
    }

    /**
     * Soft delete: the row stays, but the queries here that filter on flag_ativo = true
     * (selectNomesCods, selectIdDescricoes, both branches of selectNomesCodsCom) stop returning
     * it. Returns DAO.executeUpdate's result.
     */
    public static int desativaTouro(int id) {
        String query = "UPDATE belberix \n" + "SET flag_ativo = false \n" + "WHERE id = ?";
        Object[] param = {id};
        return DAO.executeUpdate(query, param);
    }

    /**
     * Reverses desativaTouro by setting flag_ativo back to true on the row with this id.
     */
    public static int ativaTouro(int id) {
        String query = "UPDATE belberix \n" + "SET flag_ativo = true \n" + "WHERE id = ?";
        Object[] param = {id};
        return DAO.executeUpdate(query, param);
    }

    /**
     * Returns the bull with this id, or null when no row matches or the query fails; the ResultSet
     * is closed in finally on every path.
     */
    public static Touro selectBull(int id) {
        String query = "SELECT * FROM belberix WHERE id = ?";
        ResultSet rs = null;
        try {
            Object[] param = {id};
            rs = DAO.executeQuery(query, param);
            if (rs != null) {
                if (rs.next()) {
                    return new Touro(rs);
                }
            }
        } catch (Exception e) {
            Log.newLog(e, query);
            return null;
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception e) {
                    Log.newLog(e, query);
                }
            }
        }
        return null;
    }

    /**
     * Yields one below the smallest id in the table: with ids 1 to 500 it returns 0, and if the
     * smallest id is already -3 it returns -4, so repeated use walks downward. On an empty table
     * min is NULL, and getInt reads the resulting NULL as 0.
     */
    public static Integer selectNextCustomBullId() {
        String query = "SELECT min(id) - 1 as id FROM belberix";
        ResultSet rs = null;
        try {
            rs = DAO.executeQuery(query, null);
            if (rs != null) {
                if (rs.next()) {
                    return rs.getInt(1);
                }
            }
        } catch (Exception e) {
            Log.newLog(e, query);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception e) {
                    Log.newLog(e, query);
                }
            }
        }
        // Null is returned only when the query fails or returns no row.
        return null;
    }

    /**
     * Compares nome_cod_format exactly against the upper-cased argument; the argument is not run
     * through Formater.format, so it must already be in formatted form. The first matching row is
     * returned if several share the value.
     */
    public static Touro selectTouroNomeCod(String nomeCod) {
        String query = "SELECT * FROM belberix WHERE nome_cod_format = ?";
        ResultSet rs = null;
        try {
            Object[] param = {nomeCod.toUpperCase()};
            rs = DAO.executeQuery(query, param);
            if (rs != null) {
                if (rs.next()) {
                    return new Touro(rs);
                }
            }
        } catch (Exception e) {
            Log.newLog(e, query);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception e) {
                    Log.newLog(e, query);
                }
            }
        }
        return null;
    }

    /**
     * Same lookup as selectTouroNomeCod but on nome_format, again upper-casing the argument
     * without formatting it.
     */
    public static Touro selectTouroNome(String nome) {
        String query = "SELECT * FROM belberix WHERE nome_format = ?";
        ResultSet rs = null;
        try {
            Object[] param = {nome.toUpperCase()};
            rs = DAO.executeQuery(query, param);
            if (rs != null) {
                if (rs.next()) {
                    return new Touro(rs);
                }
            }
        } catch (Exception e) {
            Log.newLog(e, query);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception e) {
                    Log.newLog(e, query);
                }
            }
        }
        return null;
    }

    /**
     * Returns every bull whose name has at least one word scoring above the similarity threshold
     * against name, described by its formatted name-code and sorted by IdDescricao's natural
     * ordering. The code argument is only consulted for bulls whose name is empty.
     */
    public static Vector<IdDescricao> selectSimilarBulls(String name, String code) {

        Vector<IdDescricao> similarNames = new Vector<IdDescricao>();
        // Loads the whole table on each call and scores it in memory, so the work grows with the
        // number of bulls.
        Vector<Touro> bullNames = DaoBull.selectTodosBullsOrderById();
        ArrayList<Touro> list = new ArrayList<Touro>(bullNames);
        Double proximity = -1.0;
        for (Touro bull : list) {
            proximity = isMatch(name, bull.getNome());
            // -1.0 is isMatch's no-match result; any other value means some word passed the
            // threshold, and the value itself is not used further.
            if (proximity == -1.0) {
                continue;
            }
            // A bull with a non-empty name is added as soon as it matched; otherwise it is added
            // only when both the searched code and the bull's code are non-empty.
            if ((bull.getNome() != null) && (bull.getNome().length() > 0)) {
                similarNames.add(new IdDescricao(bull.getId(), bull.getNome_cod_format()));
            } else if ((code != null) && (code.length() > 0) && (bull.getCod() != null) && (bull.getCod().length() > 0)) {
                similarNames.add(new IdDescricao(bull.getId(), bull.getNome_cod_format()));
            }
        }
        // Sorting happens after filtering, so the order depends on IdDescricao and not on how
        // close each match was.
        Collections.sort(similarNames);
        return similarNames;
    }

    /**
     * Scores the upper-cased search text against each space-separated word of bullName and returns
     * the first score above the threshold. For example, searching "shottle" against "MR SHOTTLE
     * ET" scores "MR" first, then "SHOTTLE", which scores above 0.85 and is returned; if no word
     * passes, -1.0 comes back.
     */
    private static double isMatch(String searchName, String bullName) {
        JaroWinklerDistance jw = new JaroWinklerDistance();
        double proximity = -1.0d;
        for (String part : bullName.split(" ")) {
            // compare the searched name against each word of the bull name
            proximity = jw.apply(searchName.toUpperCase(), part.toUpperCase());
            if (proximity > DaoBull.getSimilaritythreshold()) {
                return proximity;
            }
        }
        return -1.0;
    }

    /**
     * Formatted name-code strings of active bulls only, in alphabetical order; null when the query
     * fails.
     */
    public static Vector<String> selectNomesCods() {
        String query = "SELECT nome_cod_format FROM belberix \n" + "WHERE flag_ativo = true \n"
                + "ORDER BY nome_cod_format";
        ResultSet rs = null;
        try {
            rs = DAO.executeQuery(query, null);
            Vector<String> vetResp = new Vector<String>();
            while (rs.next()) {
                vetResp.add(rs.getString(1));
            }
            return vetResp;
        } catch (Exception e) {
            Log.newLog(e, query);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception e) {
                    Log.newLog(e, query);
                }
            }
        }
        return null;
    }

    /**
     * Every bull, active or not, ordered by id; null instead of an empty vector when the query
     * fails.
     */
    public static Vector<Touro> selectTodosBullsOrderById() {
        String query = "SELECT * FROM belberix ORDER BY id";
        ResultSet rs = null;
        try {
            Vector<Touro> vetResp = new Vector<Touro>();
            rs = DAO.executeQuery(query, null);
            while (rs.next()) {
                vetResp.add(new Touro(rs));
            }
            return vetResp;
        } catch (Exception e) {
            Log.newLog(e, query);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception e) {
                    Log.newLog(e, query);
                }
            }
        }
        return null;
    }

    /**
     * Feeds a name-code picker. With TeLaIa set it lists active bulls that have active semen stock
     * together with their quantity; otherwise it searches active bulls by the typed text with at
     * most 100 results. Null on failure.
     */
    public static Vector<IdDescricao> selectNomesCodsCom(String text) {
        String query = null;
        ResultSet rs = null;

        // In this branch the text argument is not used at all.
        if (TeLaIa) {
            try {
                // The inner join keeps only bulls with at least one active ESTOQUE_SEMEN row, and
                // qtd sums acquired minus used over those rows, so bulls without active stock are
                // absent from the list.
                query = "SELECT id,nome_cod_format,sum(es.QTDADQUIRIDA - es.QTUSADA) AS qtd, "
                        + "CONCAT(t.NOME_COD_FORMAT,t.ID) AS concat FROM belberix AS t \n"
                        + "INNER JOIN ESTOQUE_SEMEN AS es ON t.ID = es.FK_ID_TOURO AND es.FLAG_ATIVO = true \n"
                        + "WHERE t.flag_ativo = true \n" + "GROUP BY t.id\nORDER BY t.nome_cod_format ";

                rs = DAO.executeQuery(query, null);
                Vector<IdDescricao> vetResp = new Vector<IdDescricao>();
                while (rs.next()) {
                    // Column 3 is the summed quantity and column 2 the description; the CONCAT
                    // column is not read.
                    vetResp.add(new IdDescricao(rs.getInt(1), rs.getInt(3), rs.getString(2)));
                }
                return vetResp;
            } catch (Exception e) {
                Log.newLog(e, query);
            } finally {
                if (rs != null) {
                    try {
                        rs.close();
                    } catch (Exception e) {
                        Log.newLog(e, query);
                    }
                }
            }
        } else {
            try {
                // One typed character: plain prefix match on the formatted name-code.
                if (text.length() < 2) {
                    query = "SELECT id,nome_cod_format FROM belberix \n" + "WHERE flag_ativo = true \n"
                            + "AND nome_cod_format like ? \n"
                            + "ORDER BY nome_cod_format LIMIT 100";
                    // Example: text "a" becomes the pattern formatted "a" followed by "%",
                    // matching any name-code that starts with it.
                    Object[] param = {Formater.format(text) + "%"};
                    rs = DAO.executeQuery(query, param);
                } else if (text.length() < 3) {
                    // The UNION of two subqueries tags prefix matches with ord 1 and the other
                    // hits with ord 2; the NOT LIKE in the second half keeps a row from appearing
                    // under both tags, and ordering by ord lists prefix matches first.
                    query = "SELECT id,nome_cod_format,nome_cod_format,ord from( \n"
                            + "SELECT id, nome_cod, nome_cod_format, 1 as ord FROM belberix \n"
                            + "WHERE flag_ativo = true \n" + "AND nome_cod_format like ? \n"
                            + "UNION \n" + "SELECT id, nome_cod, nome_cod_format, 2 as ord FROM belberix \n"
                            + "WHERE flag_ativo = true \n" + "AND nome_cod_format like ? \n"
                            + "AND nome_cod_format not like ?) \n" + "ORDER BY ord, nome_cod_format LIMIT 100";
                    // For text "AB" the three patterns are "AB%", "% AB%" and "AB%": the second
                    // needs a space right before the text, so "XX ABC" is found but "XABC" is not.
                    Object[] param = {Formater.format(text) + "%", "% "
                            + Formater.format(text) + "%", Formater.format(text) + "%"};
                    rs = DAO.executeQuery(query, param);
                } else {
                    // Three or more characters: the same two-tier query, but the second tier
                    // matches the text anywhere.
                    query = "SELECT id,nome_cod_format,nome_cod_format,ord from( \n"
                            + "SELECT id, nome_cod, nome_cod_format, 1 as ord FROM belberix \n"
                            + "WHERE flag_ativo = true \n" + "AND nome_cod_format like ? \n"
                            + "UNION \n" + "SELECT id, nome_cod, nome_cod_format, 2 as ord FROM belberix \n"
                            + "WHERE flag_ativo = true \n" + "AND nome_cod_format like ? \n"
                            + "AND nome_cod_format not like ?) \n" + "ORDER BY ord, nome_cod_format LIMIT 100";
                    // Here the second pattern has no space, so "%ABC%" also finds "XABC"; only
                    // this pattern differs from the two-character case.
                    Object[] param = {Formater.format(text) + "%", "%"
                            + Formater.format(text) + "%", Formater.format(text) + "%"};
                    rs = DAO.executeQuery(query, param);
                }
                Vector<IdDescricao> vetResp = new Vector<IdDescricao>();
                while (rs.next()) {
                    // Only id and description are kept; the ord column served just for ordering.
                    vetResp.add(new IdDescricao(rs.getInt(1), rs.getString(2)));
                }
                return vetResp;
            } catch (Exception e) {
                Log.newLog(e, query);
            } finally {
                if (rs != null) {
                    try {
                        rs.close();
                    } catch (Exception e) {
                        Log.newLog(e, query);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Lists every bull, active or inactive, by formatted name-code; no stock table is joined, and
     * only the id and name columns are read.
     */
    public static Vector<IdDescricao> selectNomeSemEstoque() {
        String query = null;
        ResultSet rs = null;
        try {
            query = "SELECT id,nome_cod_format, CONCAT(t.NOME_COD_FORMAT,t.ID) AS concat FROM belberix AS t \n"
                    + "GROUP BY t.id\nORDER BY t.nome_cod_format; ";

            rs = DAO.executeQuery(query, null);
            Vector<IdDescricao> vetResp = new Vector<IdDescricao>();
            while (rs.next()) {
                vetResp.add(new IdDescricao(rs.getInt(1), rs.getString(2)));
            }
            return vetResp;
        } catch (Exception e) {
            Log.newLog(e, query);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception e) {
                    Log.newLog(e, query);
                }
            }
        }
        return null;
    }

    /**
     * Lists bulls with non-zero active stock and their quantity. WHERE runs before grouping, so
     * stock rows whose own balance is zero are dropped first: rows 10-10 and 5-2 give qtd 3. The
     * bull's own flag_ativo is not checked, so inactive bulls with stock are listed too.
     */
    public static Vector<IdDescricao> selectNomeComEstoque() {
        String query = null;
        ResultSet rs = null;

        try {
            query = "SELECT id,nome_cod_format,sum(es.QTDADQUIRIDA - es.QTUSADA) AS qtd, "
                    + "CONCAT(t.NOME_COD_FORMAT,t.ID) AS concat FROM belberix AS t \n"
                    + "INNER JOIN ESTOQUE_SEMEN AS es ON t.ID = es.FK_ID_TOURO AND es.FLAG_ATIVO = true \n"
                    + "WHERE es.QTDADQUIRIDA - es.QTUSADA != 0 \n"
                    + "GROUP BY t.id\nORDER BY t.nome_cod_format ";
            rs = DAO.executeQuery(query, null);
            Vector<IdDescricao> vetResp = new Vector<IdDescricao>();
            while (rs.next()) {
                vetResp.add(new IdDescricao(rs.getInt(1), rs.getInt(3), rs.getString(2)));
            }
            return vetResp;
        } catch (Exception e) {
            Log.newLog(e, query);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception e) {
                    Log.newLog(e, query);
                }
            }
        }
        return null;
    }

    /**
     * Sums acquired minus used over the active stock rows of one active bull. For an inactive bull
     * or one with no active stock, SUM yields NULL, which getInt reads as 0; a failing query also
     * returns 0, so 0 does not tell these cases apart.
     */
    public static int selectQuantidadeTotalEstoque(int idTouro) {
        String query = null;
        ResultSet rs = null;
        int quantidadeTotal = 0;
        try {
            query =
                    "SELECT sum(es.QTDADQUIRIDA - es.QTUSADA) AS qtd FROM belberix AS t\n"
                            + "\t\t\t\t\t INNER JOIN ESTOQUE_SEMEN AS es ON t.ID = es.FK_ID_TOURO AND es.FLAG_ATIVO = true\n"
                            + "\t\t\t\t\t WHERE t.flag_ativo = TRUE AND t.ID = ?";
            Object[] param = {idTouro};
            rs = DAO.executeQuery(query, param);
            Vector<IdDescricao> vetResp = new Vector<IdDescricao>();
            // The aggregate produces a single row, so the loop assigns the value at most once.
            while (rs.next()) {
                quantidadeTotal = rs.getInt(1);
            }
            return quantidadeTotal;
        } catch (Exception e) {
            Log.newLog(e, query);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception e) {
                    Log.newLog(e, query);
                }
            }
        }
        return 0;
    }

    public boolean isTelaIa() {
        return TeLaIa;
    }

    /**
     * Changing this flag changes what selectNomesCodsCom returns for every caller in the process.
     */
    public static void setTelaIa(boolean telaIa) {
        TeLaIa = telaIa;
    }

    public static boolean isTeLaEstoque() {
        return TeLaEstoque;
    }

    public static void setTeLaEstoque(boolean teLaEstoque) {
        TeLaEstoque = teLaEstoque;
    }

    public static boolean isTelaEditaTouro() {
        return TelaEditaTouro;
    }

    public static void setTelaEditaTouro(boolean telaEditaTouro) {
        TelaEditaTouro = telaEditaTouro;
    }

    /**
     * Active bulls listed with their raw nome_cod, unformatted and sorted by that raw text.
     */
    public static Vector<IdDescricao> selectIdDescricoes() {
        String query = "SELECT id, nome_cod FROM belberix WHERE flag_ativo = true ORDER BY nome_cod";
        ResultSet rs = null;
        try {
            rs = DAO.executeQuery(query, null);
            Vector<IdDescricao> vetResp = new Vector<IdDescricao>();
            while (rs.next()) {
                vetResp.add(new IdDescricao(rs.getInt(1), rs.getString(2)));
            }
            return vetResp;
        } catch (Exception e) {
            Log.newLog(e, query);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception e) {
                    Log.newLog(e, query);
                }
            }
        }
        return null;
    }

    /**
     * Runs the argument through Formater.format before the exact comparison, so callers may pass
     * unformatted text; -1 means no matching row or a failed query.
     */
    public static int selectIdDoNomeCod(String nomeCod) {
        String query = "SELECT id FROM belberix \n" + "WHERE nome_cod_format = ? \n";
        ResultSet rs = null;
        try {
            Object[] param = {Formater.format(nomeCod)};
            rs = DAO.executeQuery(query, param);
            if (rs != null) {
                if (rs.next()) {
                    return rs.getInt(1);
                }
            }
        } catch (Exception e) {
            Log.newLog(e, query);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception e) {
                    Log.newLog(e, query);
                }
            }
        }
        return -1;
    }

    /**
     * Finds an association-type bull whose upper-cased nome_cod_format equals nomeCod, or whose
     * upper-cased cod_format equals the code with or without one leading zero; -1 when none is
     * found or the query fails.
     */
    public static int selectIdByNameCodeFormat(String nomeCod, String code) {
        String query =
                "SELECT id FROM belberix \n"
                        + "WHERE bull_type = ? AND (UCASE(nome_cod_format) = ? OR UCASE(cod_format) = ? OR UCASE(cod_format) = ?) \n";
        ResultSet rs = null;
        try {
            // Trimming and upper-casing happen here, not in Formater.format: a code " 123ho "
            // becomes "123HO".
            code = code.toUpperCase().trim();
            // The fourth value adds a leading zero, so "123HO" also matches a stored "0123HO"; the
            // first value restricts matches to ASSOCIATION bulls.
            Object[] param =
                {BullTypeEnum.ASSOCIATION.getValue(), nomeCod.toUpperCase().trim(), code, ("0" + code)};
            rs = DAO.executeQuery(query, param);
            if (rs != null) {
                if (rs.next()) {
                    return rs.getInt(1);
                }
            }
        } catch (Exception e) {
            Log.newLog(e, query);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception e) {
                    Log.newLog(e, query);
                }
            }
        }
        return -1;
    }

    /**
     * The returned description is the caller's descricao as passed, not the stored text; null when
     * selectIdDoNomeCod finds nothing.
     */
    public static IdDescricao selectIdDescricao(String descricao) {
        int id = selectIdDoNomeCod(descricao);
        if (id != -1) {
            return new IdDescricao(id, descricao);
        }
        return null;
    }

    /**
     * Tests for a row with the same formatted name-code, built with criaNomeCod and
     * Formater.format; false also results when the query fails.
     */
    public static boolean jaExiste(String nomeTouro, String codTouro) {
        String query = "SELECT 1 FROM belberix WHERE nome_cod_format = ?";
        ResultSet rs = null;
        try {
            Object[] param = {Formater.format(Touro.criaNomeCod(nomeTouro, codTouro))};
            rs = DAO.executeQuery(query, param);
            return ((rs != null) && (rs.next()));
        } catch (Exception e) {
            Log.newLog(e, query);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception e) {
                    Log.newLog(e, query);
                }
            }
        }
        return false;
    }

    /**
     * Compares the raw COD column with no formatting; inserirTouroSemDuplicarPorArquivoCSV uses
     * this to choose between updating and inserting.
     */
    public static boolean jaExiste(String codTouro) {
        String query = "SELECT 1 FROM belberix WHERE COD = ?";
        ResultSet rs = null;
        try {
            Object[] param = {codTouro};
            rs = DAO.executeQuery(query, param);
            return ((rs != null) && (rs.next()));
        } catch (Exception e) {
            Log.newLog(e, query);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception e) {
                    Log.newLog(e, query);
                }
            }
        }
        return false;
    }

    /**
     * A bull counts as custom when bull_type equals the CUSTOM value or is NULL; the enum value is
     * written into the SQL text while the id is bound as a parameter.
     */
    public static boolean isCustom(int bullId) {
        String query =
                new StringBuilder().append("SELECT 1 FROM belberix WHERE id = ? AND (bull_type = ")
                        .append(BullTypeEnum.CUSTOM.getValue()).append(" OR bull_type IS NULL)").toString();
        ResultSet rs = null;
        try {
            Object[] param = {bullId};
            rs = DAO.executeQuery(query, param);
            return ((rs != null) && (rs.next()));
        } catch (Exception e) {
            Log.newLog(e, query);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception e) {
                    Log.newLog(e, query);
                }
            }
        }
        return false;
    }

    /**
     * Returns the newest (highest id) active bull whose nome_format equals the formatted name.
     * When apenasAtivos is false and no active bull matches, it falls back to the newest bull of
     * any state; null when nothing matches.
     */
    public static Touro selectUltTouroPorNomeApenas(String nome, boolean apenasAtivos) {
        String query =
                "SELECT * FROM belberix \n" + "WHERE nome_format = ? \n" + "AND flag_ativo = true \n"
                        + "ORDER BY id desc";
        ResultSet rs = null;
        try {
            Object[] param = {Formater.format(nome)};
            rs = DAO.executeQuery(query, param);
            if (rs.next()) {
                return new Touro(rs);
            }
            // With apenasAtivos set, inactive bulls are never considered.
            if (apenasAtivos) {
                return null;
            }
            // The fallback reuses the same parameter array and only drops the flag_ativo
            // condition.
            query = "SELECT * FROM belberix \n" + "WHERE nome_format = ? \n" + "ORDER BY id desc";
            rs = DAO.executeQuery(query, param);
            if (rs.next()) {
                return new Touro(rs);
            }
            return null;
        } catch (Exception e) {
            Log.newLog(e, query);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception e) {
                    Log.newLog(e, query);
                }
            }
        }
        return null;
    }

    /**
     * Loads bulls from a semicolon-separated file bundled in the classpath: codes already present
     * are updated, others are inserted with the file's values. Progress is printed and logged per
     * line.
     */
    public static void inserirTouroSemDuplicarPorArquivoCSV() {
        try {
            InputStream inputStream =
                    DaoBull.class.getResourceAsStream("/f/LISTA-DE-BELBERIX-01.02.2022.csv");
            InputStreamReader inputReader = new InputStreamReader(inputStream);
            BufferedReader lineReader = new BufferedReader(inputReader);
            String lineText = null;
            // The first line is read and discarded as the header.
            lineReader.readLine();
            while ((lineText = lineReader.readLine()) != null) {

                // Columns 0, 7 and 8 are not used. String.split drops trailing empty fields, so
                // column 12 must be non-empty for data[12] to exist.
                String[] data = lineText.split(";");
                String NOME = data[1];
                String NOME_FORMAT = data[2];
                String COD = data[3];
                String COD_FORMAT = data[4];
                String NOME_COD = data[5];
                String NOME_COD_FORMAT = data[6];
                String FLAG_ATIVO = data[9];
                String FLAG_ABS = data[10];
                String BULL_TYPE = data[11];
                String FK_BREED_ID = data[12];

                // Existence is decided by the raw code alone, so two file lines with the same code
                // give one insert followed by an update.
                if (jaExiste(COD)) {
                    // Only the two timestamps and BULL_TYPE are changed on existing rows; name,
                    // code, flags and breed from the file are not applied.
                    String query =
                            "UPDATE belberix SET TIMESTAMP = CURRENT_TIMESTAMP, TS_CRIACAO = CURRENT_TIMESTAMP, BULL_TYPE = 2 where COD = ?";
                    Object[] param = {COD};
                    DAO.executeUpdate(query, param);
                    System.out.println("Esse foi atualizado: Touro " + NOME_FORMAT + " Codigo: " + COD + " ABS Flag: "
                            + FLAG_ABS + " BullType: " + BullTypeEnum.CUSTOM + " Breed: " + FK_BREED_ID);
                    Log.newLog("Esse foi atualizado: Touro " + NOME_FORMAT + " Codigo: " + COD + " ABS Flag: "
                            + FLAG_ABS + " BullType: " + BullTypeEnum.CUSTOM + " Breed: " + FK_BREED_ID);
                } else {
                    // id is not in the column list, and every value is bound as the string read
                    // from the file, including the flags, type and breed id.
                    String queryInsertBulls =
                            "INSERT INTO PUBLIC.PUBLIC.BELBERIX\n"
                                    + "(NOME, NOME_FORMAT, COD, COD_FORMAT, NOME_COD, NOME_COD_FORMAT, TS_CRIACAO, \"TIMESTAMP\", FLAG_ATIVO, FLAG_ABS, BULL_TYPE, FK_BREED_ID)\n"
                                    + "VALUES(?,?,?,?,?,?,CURRENT_TIMESTAMP,CURRENT_TIMESTAMP,?,?,?,?);";
                    Object[] paramInsertBulls =
                        {NOME, NOME_FORMAT, COD, COD_FORMAT, NOME_COD, NOME_COD_FORMAT, FLAG_ATIVO, FLAG_ABS,
                                BULL_TYPE, FK_BREED_ID};
                    DAO.executeUpdate(queryInsertBulls, paramInsertBulls);
                    System.out.println("Esse foi inserido:  Touro " + NOME_FORMAT + " Codigo: " + COD_FORMAT
                            + " ABS Flag: " + FLAG_ABS + " BullType: " + BullTypeEnum.CUSTOM + " Breed: " + FK_BREED_ID);
                    Log.newLog("Esse foi inserido:  Touro " + NOME_FORMAT + " Codigo: " + COD_FORMAT + " ABS Flag: "
                            + FLAG_ABS + " BullType: " + BullTypeEnum.CUSTOM + " Breed: " + FK_BREED_ID);
                }
            }
        } catch (IOException e) {
            // Only IOException is caught here; any other exception propagates to the caller, which
            // inside convertBulls triggers the rollback.
            e.printStackTrace();
        }
    }

    /**
     * Reads the breed table ordered by its sequence column and wraps each row in a Bull; null on
     * failure.
     */
    public static Vector<Bull> fetchAllBull() {
        String query = "select * from breed order by sequence";
        ResultSet rs = null;
        try {
            rs = DAO.executeQuery(query, null);
            Vector<Bull> vetResp = new Vector<Bull>();
            while (rs.next()) {
                vetResp.add(new Bull(rs));
            }
            return vetResp;
        } catch (Exception e) {
            Log.newLog(e, query);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception e) {
                    Log.newLog(e, query);
                }
            }
        }
        return null;
    }

    /**
     * Same two-step lookup as selectUltTouroPorNomeApenas, but on cod_format, accepting the
     * formatted code with or without one leading zero.
     */
    public static Touro selectUltTouroPorCodApenas(String cod, boolean apenasAtivos) {
        String query =
                "SELECT * FROM belberix \n"
                        + "WHERE (cod_format = ? OR cod_format = ?) \n"
                        + "AND flag_ativo = true \n" + "ORDER BY id desc";
        ResultSet rs = null;
        try {
            // The argument is formatted once, and both bound values derive from it: "123HO" and
            // "0123HO".
            cod = Formater.format(cod);
            Object[] param = {cod, ("0" + cod)};
            rs = DAO.executeQuery(query, param);
            if (rs.next()) {
                return new Touro(rs);
            }
            if (apenasAtivos) {
                return null;
            }
            query = "SELECT * FROM belberix \n" + "WHERE (cod_format = ? OR cod_format = ?) \n" + "ORDER BY id desc";
            rs = DAO.executeQuery(query, param);
            if (rs.next()) {
                Touro bull = new Touro(rs);
                try {
                    // The ResultSet is closed before returning; finally closes it again, and any
                    // error from that is only logged.
                    rs.close();
                    return bull;
                } catch (Exception e) {
                    Log.newLog(e, query);
                }
            }
        } catch (Exception e) {
            Log.newLog(e, query);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception e) {
                    Log.newLog(e, query);
                }
            }
        }
        return null;
    }

    /**
     * The three lists are text resources packaged with the application; each caller splits them
     * into lines and skips the first line as a header.
     */
    public static String getAssociationBullList() {
        return Uteis.getConteudoTextoFromURLInsideJar("belberix/association_bulls.csv");
    }

    public static String getUserBullList() {
        return Uteis.getConteudoTextoFromURLInsideJar("belberix/user_bulls.csv");
    }

    public static String getUserList() {
        return Uteis.getConteudoTextoFromURLInsideJar("belberix/users.csv");
    }

    /**
     * Runs identifyUser, addNewBullsToExistingDatabase and changeFromOldToNewBull in that order,
     * each only when the previous one reported ALL_OK. Everything happens inside one DAO
     * transaction, so a failure at any step rolls back all earlier steps.
     */
    public static ReturnValue convertBulls(String farmName, String userId) {
        DAO.beginTran();
        try {
            ReturnValue returnValue = identifyUser(farmName, userId);
            if (BullErrorEnum.ALL_OK.equals(returnValue.getBullErrorEnum())) {
                returnValue = addNewBullsToExistingDatabase();
                if (BullErrorEnum.ALL_OK.equals(returnValue.getBullErrorEnum())) {
                    returnValue = changeFromOldToNewBull(userId);
                }
            }
            // Commit depends only on the error enum of the last ReturnValue produced, not on its
            // row count.
            if (BullErrorEnum.ALL_OK.equals(returnValue.getBullErrorEnum())) {
                DAO.commit();
            } else {
                DAO.rollback();
            }
            return returnValue;
        } catch (RuntimeException e) {
            // Unexpected runtime failures also roll back, then propagate unchanged.
            DAO.rollback();
            throw e;
        }
    }

    /**
     * Accepts the user only when some data line of the bundled users list has userId as its first
     * field and farmName as the rest of the line, both compared case-insensitively. On a match the
     * freshly created ReturnValue is returned untouched; otherwise AUTHENTICATION_FAILED is set.
     */
    public static ReturnValue identifyUser(String farmName, String userId) {
        ReturnValue returnValue = new ReturnValue();
        // Windows and old Mac line endings are normalised to "\n" first, so "a\r\nb\rc" splits
        // into three lines.
        String[] userList = getUserList().replace("\r\n", "\n").replace("\r", "\n").split("\n");
        for (int i = 1; i < userList.length; i++) {
            String farmNameFromFile = "";
            String[] tokens = userList[i].split(",");
            // A farm name may itself contain commas, so every field after the first is joined back
            // with commas: 42,"Farm, North" splits into three tokens and rejoins as "Farm, North"
            // in quotes.
            if (tokens.length > 2) {
                for (int idx = 1; idx < tokens.length; idx++) {
                    if (idx != (tokens.length - 1)) {
                        farmNameFromFile = farmNameFromFile + tokens[idx].toString() + ",";
                    } else {
                        farmNameFromFile = farmNameFromFile + tokens[idx].toString();
                    }
                }
            } else {
                farmNameFromFile = tokens[1].toString();
            }
            // Quotes become spaces and are then trimmed, so the quoted example above compares as
            // Farm, North.
            farmNameFromFile = farmNameFromFile.replace('"', ' ').trim();
            if (tokens[0].toString().equalsIgnoreCase(userId) && farmNameFromFile.equalsIgnoreCase(farmName)) {
                return returnValue;
            }
        }
        returnValue.setBullErrorEnum(BullErrorEnum.AUTHENTICATION_FAILED);
        return returnValue;
    }

    /**
     * Sends a GET to theUrl with the user and password as request headers and classifies the
     * response code. A 200 or 201 puts the response body in the message; 404 means the service
     * could not be reached; 401 and every other code mean authentication failed.
     */
    public static ReturnValue authenticateUser(String theUrl, String userId, String pwd) {
        ReturnValue returnValue = new ReturnValue();
        HttpURLConnection conn = null;
        try {
            URL url = new URL(theUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Accept-Encoding", "gzip,deflate");
            conn.setRequestProperty("user", userId);
            conn.setRequestProperty("password", pwd);
            int responseCode = conn.getResponseCode();
            switch (responseCode) {
            case 200:
            case 201:
                // The body is read line by line and each line is re-terminated with "\n", so the
                // message always ends with a newline when the body is non-empty.
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = br.readLine()) != null) {
                    sb.append(line + "\n");
                }
                br.close();
                returnValue.setMessage(sb.toString());
                break;
            case 401:
                returnValue.setBullErrorEnum(BullErrorEnum.AUTHENTICATION_FAILED);
                break;
            case 404:
                returnValue.setBullErrorEnum(BullErrorEnum.CANNOT_CONTACT_AUTHENTICATION_SERVICE);
                break;
            default:
                returnValue.setBullErrorEnum(BullErrorEnum.AUTHENTICATION_FAILED);
                break;

            }
        } catch (MalformedURLException ex) {
            // Every exception path maps to CODE_EXCEPTION with the exception's text as the
            // message.
            returnValue.setBullErrorEnum(BullErrorEnum.CODE_EXCEPTION);
            returnValue.setMessage(ex.toString());
        } catch (IOException ex) {
            returnValue.setBullErrorEnum(BullErrorEnum.CODE_EXCEPTION);
            returnValue.setMessage(ex.toString());
        } catch (Exception ex) {
            returnValue.setBullErrorEnum(BullErrorEnum.CODE_EXCEPTION);
            returnValue.setMessage(ex.toString());

        } finally {
            // An error while disconnecting overrides whatever result the request produced.
            if (conn != null) {
                try {
                    conn.disconnect();
                } catch (Exception ex) {
                    returnValue.setBullErrorEnum(BullErrorEnum.CODE_EXCEPTION);
                    returnValue.setMessage(ex.toString());
                }
            }
        }
        return returnValue;
    }

    /**
     * Downloads fileLocation's URL into the temp directory and, on success, stores the local path
     * back into fileLocation. Failures set CODE_EXCEPTION with a row count that tells the cause
     * apart: -1 for a non-2xx response, then -2 to -5 for the exception kinds caught below.
     */
    public static ReturnValue downloadSpecificContentForUser(FileLocation fileLocation) {
        ReturnValue returnValue = new ReturnValue();

        HttpURLConnection connection = null;
        RandomAccessFile file = null;
        InputStream stream = null;

        try {
            URL url = new URL(fileLocation.getUrl());
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();

            // Integer division groups response codes by their first digit: 204 / 100 is 2 and
            // passes, while 404 / 100 is 4 and fails.
            if ((connection.getResponseCode() / 100) != 2) {
                returnValue.setRowCount(-1);
                returnValue.setBullErrorEnum(BullErrorEnum.CODE_EXCEPTION);
                returnValue.setMessage(connection.getResponseCode() + " " + connection.getResponseMessage());
                return returnValue;
            }
            // The declared Content-Length drives the chunk sizes below.
            int fileSize = connection.getContentLength();
            int downloadedSize = 0;

            stream = connection.getInputStream();

            // The file keeps the name FileUtils derives from the URL, so two downloads with the
            // same name overwrite each other.
            String fileName = System.getProperty("java.io.tmpdir") + "/" + FileUtils.getFileName(url);
            File theFile = new File(fileName);
            // An existing file is deleted first, so no bytes of an older, longer copy remain after
            // the write.
            if (theFile.exists()) {
                theFile.delete();
            }

            file = new RandomAccessFile(theFile, "rw");
            file.seek(0);
            int read = 0;
            while (true) {
                byte[] buffer = null;
                // Each read asks for at most MAX_BUFFER_SIZE bytes or the remainder: for 2500
                // bytes the buffers are 1024, 1024 and then 452.
                if ((fileSize - downloadedSize) > MAX_BUFFER_SIZE) {
                    buffer = new byte[MAX_BUFFER_SIZE];
                } else {
                    buffer = new byte[fileSize - downloadedSize];
                }
                read = stream.read(buffer);
                // Once all declared bytes are in, the next buffer has length 0, and read returns 0
                // for it, which ends the loop.
                if (read <= 0) {
                    break;
                }
                file.write(buffer, 0, read);
                downloadedSize += read;
            }
            file.close();
            // The local path is only recorded after the loop finishes without an exception.
            fileLocation.setLocalFileNameAndPath(fileName);
        } catch (MalformedURLException e) {
            // FileNotFoundException is an IOException, so it must be caught first to get its own
            // code, -3.
            returnValue.setBullErrorEnum(BullErrorEnum.CODE_EXCEPTION);
            returnValue.setRowCount(-2);
            returnValue.setMessage(e.toString());
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            returnValue.setBullErrorEnum(BullErrorEnum.CODE_EXCEPTION);
            returnValue.setRowCount(-3);
            returnValue.setMessage(e.toString());
            e.printStackTrace();
        } catch (IOException e) {
            returnValue.setBullErrorEnum(BullErrorEnum.CODE_EXCEPTION);
            returnValue.setRowCount(-4);
            returnValue.setMessage(e.toString());
            e.printStackTrace();
        } catch (Throwable e) {
            returnValue.setBullErrorEnum(BullErrorEnum.CODE_EXCEPTION);
            returnValue.setRowCount(-5);
            returnValue.setMessage(e.toString());
            e.printStackTrace();
        } finally {
            // Both resources are closed here on every path; the explicit close on success means
            // the file may be closed twice, and close errors are only printed.
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return returnValue;
    }

    /**
     * Prepares the table for consolidation once: when monitor_bull_id is missing it adds that
     * column, marks legacy names and loads the association bulls if none exist yet. A table that
     * already has the column skips all of this.
     */
    public static ReturnValue addNewBullsToExistingDatabase() {
        ReturnValue returnValue = new ReturnValue();
        try {
            if (!DAO.checkIfColumnExists("BELBERIX", "MONITOR_BULL_ID")) {
                if (DAO.executeUpdate("ALTER TABLE belberix ADD COLUMN monitor_bull_id int", null) < 0) {
                    returnValue.setBullErrorEnum(BullErrorEnum.CODE_EXCEPTION);
                    returnValue.setMessage("Cannot ALTER TABLE belberix");
                }
                // || concatenates, so every row with NULL bull_type gets NAME_MARKER in front of
                // its nome_cod_format; removeOldBulls later strips it from the rows it keeps.
                if (DAO.executeUpdate("UPDATE belberix SET nome_cod_format = ? || nome_cod_format WHERE bull_type IS NULL",
                    new Object[] {NAME_MARKER}) >= 0) {
                    // Association bulls are only added when no row has bull_type 1; otherwise the
                    // ReturnValue is left as it was.
                    if (!associationBullsExist()) {
                        returnValue = addAssociationBullsToBullsTable();
                    }
                } else {
                    returnValue.setBullErrorEnum(BullErrorEnum.CODE_EXCEPTION);
                    returnValue.setMessage("Cannot UPDATE belberix");
                }
            }
        } catch (Exception e) {
            returnValue.setBullErrorEnum(BullErrorEnum.CODE_EXCEPTION);
            returnValue.setMessage(e.toString());
            e.printStackTrace();
        }
        // The bundled file import runs on every call, whether or not the column step ran or
        // reported an error.
        inserirTouroSemDuplicarPorArquivoCSV();
        return returnValue;
    }

    /**
     * True when at least one row has bull_type 1; a SQLException while reading the count is logged
     * and reported as false.
     */
    public static boolean associationBullsExist() {
        ResultSet rs = null;
        rs = DAO.executeQuery("SELECT count(*) FROM belberix WHERE bull_type = 1", null);
        try {
            if (rs != null) {
                if (rs.next()) {
                    Integer count = rs.getInt(1);
                    if (count != 0) {
                        return true;
                    }
                }
            }
        } catch (SQLException e) {
            Log.newLog(e.toString());
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Applies this user's lines from the bundled user bulls list. Each line names an old and a new
     * bull id and a type, optionally a name and code. For each line it optionally creates a custom
     * bull, then repoints cows and inseminations from old to new. Afterwards legacy rows are
     * pruned and monitor_bull_id becomes id; on success the row count is the number of lines
     * applied.
     */
    public static ReturnValue changeFromOldToNewBull(String userId) {
        Integer count = 0;

        ReturnValue returnValue = new ReturnValue();
        String[] list = getUserBullList().replace("\r\n", "\n").replace("\r", "\n").split("\n");
        // Bulk insert mode is on while the lines are applied and is turned off before the normal
        // return.
        DAO.setBulkInsert(true);
        // Index 0 is the header; only lines whose first field equals userId, ignoring case, are
        // applied.
        for (int i = 1; i < list.length; i++) {
            String[] tokens = list[i].split(",");
            if (tokens[0].toString().equalsIgnoreCase(userId)) {
                Integer oldBullId;
                Integer newBullId;
                try {
                    // A non-numeric id returns at once with CANNOT_ADD_BULL, before any later step
                    // runs.
                    oldBullId = Integer.parseInt(tokens[1]);
                    newBullId = Integer.parseInt(tokens[2]);
                } catch (NumberFormatException nfe) {
                    returnValue.setBullErrorEnum(BullErrorEnum.CANNOT_ADD_BULL);
                    returnValue.setMessage(nfe.toString());
                    return returnValue;
                }
                String bullType = tokens[3];
                // Only type "C" creates a bull; for other types newBullId is assumed to exist
                // already.
                if ("C".equalsIgnoreCase(bullType)) {
                    String customName = null;
                    if (tokens.length > 4) {
                        customName = tokens[4];
                    }
                    String customCode = null;
                    // The code is read only when the line has exactly six fields; with five fields
                    // the bull gets a name and a null code.
                    if (tokens.length == 6) {
                        customCode = tokens[5];
                    }
                    // The new custom row gets a database id, and newBullId goes into
                    // monitor_bull_id, which updateNewBulls later copies into id.
                    returnValue = addConsolidatedBull(null, customName, customCode, newBullId, false, BullTypeEnum.CUSTOM);
                    if (returnValue.getRowCount() <= 0) {
                        break;
                    }
                }
                // Cows are repointed before inseminations; a negative row count from either stops
                // the loop and skips the final steps.
                returnValue = changeBullReferenceInCow(oldBullId, newBullId);
                if (returnValue.getRowCount() < 0) {
                    break;
                }
                returnValue = changeBullReferenceInIas(oldBullId, newBullId);
                if (returnValue.getRowCount() < 0) {
                    break;
                }
                // count only includes lines for which every step succeeded.
                count++;
            }
        }
        // A failed line leaves a negative row count, so the legacy rows are then neither deleted
        // nor renumbered.
        if (returnValue.getRowCount() >= 0) {
            returnValue = removeOldBulls();
            if (returnValue.getRowCount() >= 0) {
                returnValue = updateNewBulls();
                if (returnValue.getRowCount() >= 0) {
                    returnValue.setRowCount(count);
                }
            }
        }
        DAO.setBulkInsert(false);
        return returnValue;
    }

    /**
     * Gives every row that has a monitor_bull_id that value as its id, then drops the column. The
     * order matters: dropping first would lose the values being copied.
     */
    public static ReturnValue updateNewBulls() {
        ReturnValue returnValue = new ReturnValue();
        String query = "UPDATE belberix SET id = monitor_bull_id WHERE monitor_bull_id IS NOT NULL";
        if (DAO.executeUpdate(query, null) < 0) {
            returnValue.setRowCount(-1);
            returnValue.setMessage("cannot update new bulls");
            returnValue.setBullErrorEnum(BullErrorEnum.CANNOT_UPDATE_NEW_BULLS);
        } else {
            // The column is only dropped after the id update succeeded; either failure sets a row
            // count of -1 and its own error enum.
            query = "ALTER TABLE belberix DROP COLUMN monitor_bull_id";
            if (DAO.executeUpdate(query, null) < 0) {
                returnValue.setRowCount(-1);
                returnValue.setMessage("cannot drop column");
                returnValue.setBullErrorEnum(BullErrorEnum.CANNOT_DROP_COLUMN);
            }
        }
        return returnValue;
    }

    /**
     * Walks the legacy rows (NULL bull_type) and either deletes them or keeps them under their
     * unmarked name. A failing delete or an exception sets a row count of -1.
     */
    private static ReturnValue removeOldBulls() {
        int bullId = 0;
        String nomeCodFormat = null;

        ReturnValue returnValue = new ReturnValue();
        String query = "SELECT id, nome_cod_format FROM belberix WHERE bull_type IS NULL";
        ResultSet rs = null;
        try {
            rs = DAO.executeQuery(query, null);
            while (rs.next()) {
                bullId = rs.getInt(1);
                // Rows with a NULL bull_type are the pre-migration bulls. They are deleted unless
                // Bulls.shouldBullBeUploaded keeps them, and kept rows become bull_type 2 below.
                if (!Bulls.shouldBullBeUploaded(bullId)) {
                    Object[] param = {bullId};
                    // A failed delete stops the walk; deletes already done stay within the open
                    // transaction.
                    int result = DAO.executeUpdate("DELETE FROM belberix WHERE id = ?", param);
                    if (result < 0) {
                        returnValue.setRowCount(-1);
                        returnValue.setBullErrorEnum(BullErrorEnum.CANNOT_DELETE_OLD_BULLS);
                        returnValue.setMessage("cannot delete old bulls");
                        break;
                    }
                } else {

                    // read name without marker
                    nomeCodFormat = rs.getString(2);
                    int index;
                    index = 0;
                    // Each pass cuts the text after the first marker, so the loop ends with
                    // whatever follows the last marker: NAME_MARKER + "ABC 123" becomes "ABC 123".
                    while (index >= 0) {
                        index = nomeCodFormat.indexOf(NAME_MARKER);
                        if (index >= 0) {
                            nomeCodFormat = nomeCodFormat.substring(index + NAME_MARKER.length());
                        }
                    }

                    // check if there is no other record with the same name
                    ResultSet countRs =
                            DAO.executeQuery("SELECT count(*) FROM belberix WHERE nome_cod_format = ?",
                                new Object[] {nomeCodFormat});
                    // The row is only renamed and typed 2 when no other row already holds the
                    // unmarked name; otherwise it keeps its marker and NULL bull_type.
                    while (countRs.next()) {
                        int count = countRs.getInt(1);
                        if (count == 0) {
                            // if it is the first one, then change BULL_TYPE
                            int result =
                                    DAO.executeUpdate("UPDATE belberix SET bull_type = 2, nome_cod_format = ? WHERE id = ?",
                                        new Object[] {nomeCodFormat, bullId});
                            if (result < 0) {
                                returnValue.setRowCount(-1);
                                returnValue.setBullErrorEnum(BullErrorEnum.CANNOT_DELETE_OLD_BULLS);
                                returnValue.setMessage("cannot update old bulls");
                            }
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, including one from the nested count query, aborts the walk with
            // CODE_EXCEPTION.
            returnValue.setRowCount(-1);
            returnValue.setBullErrorEnum(BullErrorEnum.CODE_EXCEPTION);
            returnValue.setMessage(e.toString());
            Log.newLog(e, query);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception e1) {
                    returnValue.setRowCount(-1);
                    returnValue.setBullErrorEnum(BullErrorEnum.CODE_EXCEPTION);
                    returnValue.setMessage(e1.toString());
                    Log.newLog(e1, query);
                }
            }
        }
        return returnValue;
    }

    /**
     * Repoints every insemination from oldBullId to newBullId and stamps the bull type that
     * Uteis.determineBullType reports for the new id. With no matching rows the ReturnValue comes
     * back unchanged.
     */
    private static ReturnValue changeBullReferenceInIas(Integer oldBullId, Integer newBullId) {
        ReturnValue returnValue = new ReturnValue();

        String query = "SELECT id,id_touro FROM ias WHERE id_touro = ?";
        Object[] param = {oldBullId};
        ResultSet rs = null;
        try {
            rs = DAO.executeQuery(query, param);
            while (rs.next()) {
                query = "UPDATE ias SET id_touro = ?, bull_type = ?, timestamp = CURRENT_TIMESTAMP WHERE id = ? ";
                Integer iasId = rs.getInt(1);
                Object[] param2 = {newBullId, Uteis.determineBullType(newBullId), iasId};
                // Each update targets one ias id, so anything but exactly 1 affected row counts as
                // failure and stops the loop.
                if (DAO.executeUpdate(query, param2) != 1) {
                    returnValue.setRowCount(-1);
                    returnValue.setBullErrorEnum(BullErrorEnum.CANNOT_UPDATE_INSEMINATION);
                    returnValue.setMessage("Cannot update ias");
                    break;
                }
            }
        } catch (Exception e) {
            Log.newLog(e, query);
            returnValue.setRowCount(-1);
            returnValue.setBullErrorEnum(BullErrorEnum.CODE_EXCEPTION);
            returnValue.setMessage(e.toString());
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception e1) {
                    returnValue.setRowCount(-1);
                    returnValue.setBullErrorEnum(BullErrorEnum.CODE_EXCEPTION);
                    returnValue.setMessage(e1.toString());
                }
            }
        }
        return returnValue;
    }

    /**
     * Repoints cows whose sire, maternal grandsire or maternal great-grandsire is oldBullId,
     * together with the matching bull_type column. A cow can match in several columns, and each
     * matching column gets its own update.
     */
    private static ReturnValue changeBullReferenceInCow(Integer oldBullId, Integer newBullId) {
        ReturnValue returnValue = new ReturnValue();

        String query =
                "SELECT id,id_pai,id_avo_materno, id_bisavo_materno FROM vacas WHERE id_pai = ? OR id_avo_materno = ? OR id_bisavo_materno = ? ";
        Object[] param = {oldBullId, oldBullId, oldBullId};
        ResultSet rs = null;
        try {
            rs = DAO.executeQuery(query, param);
            while (rs.next()) {
                Integer cowId = rs.getInt(1);
                Integer father = rs.getInt(2);
                Integer grandFather = rs.getInt(3);
                Integer greatGrandFather = rs.getInt(4);
                // Each column is compared with oldBullId separately, so a cow whose sire and
                // grandsire are both the old bull has both columns rewritten.
                if ((father != null) && (father.intValue() == oldBullId.intValue())) {
                    query =
                            "UPDATE vacas SET id_pai = ?, bull_type_sire = ?, timestamp = CURRENT_TIMESTAMP WHERE id = ? ";
                    Object[] param2 = {newBullId, Uteis.determineBullType(newBullId), cowId};
                    // Exactly one affected row is required; a failure ends the loop with an error
                    // naming the new bull and the cow.
                    if (DAO.executeUpdate(query, param2) != 1) {
                        returnValue.setRowCount(-1);
                        returnValue.setMessage("{newBullId, cowId}: " + newBullId + "," + cowId);
                        returnValue.setBullErrorEnum(BullErrorEnum.CANNOT_UPDATE_FATHER);
                        break;
                    }
                }
                if ((grandFather != null) && (grandFather.intValue() == oldBullId.intValue())) {
                    query =
                            "UPDATE vacas SET id_avo_materno = ?, bull_type_mgd = ?, timestamp = CURRENT_TIMESTAMP WHERE id = ? ";
                    Object[] param2 = {newBullId, Uteis.determineBullType(newBullId), cowId};
                    if (DAO.executeUpdate(query, param2) != 1) {
                        returnValue.setRowCount(-1);
                        returnValue.setMessage("{newBullId, cowId}: " + newBullId + "," + cowId);
                        returnValue.setBullErrorEnum(BullErrorEnum.CANNOT_UPDATE_GRANDFATHER);
                        break;
                    }
                }
                if ((greatGrandFather != null) && (greatGrandFather.intValue() == oldBullId.intValue())) {
                    query =
                            "UPDATE vacas SET id_bisavo_materno = ?, bull_type_mggd = ?, timestamp = CURRENT_TIMESTAMP WHERE id = ? ";
                    Object[] param2 = {newBullId, Uteis.determineBullType(newBullId), cowId};
                    if (DAO.executeUpdate(query, param2) != 1) {
                        returnValue.setRowCount(-1);
                        returnValue.setMessage("{newBullId, cowId}: " + newBullId + "," + cowId);
                        returnValue.setBullErrorEnum(BullErrorEnum.CANNOT_UPDATE_GREATGRANDFATHER);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Log.newLog(e, query);
            returnValue.setRowCount(-1);
            returnValue.setBullErrorEnum(BullErrorEnum.CODE_EXCEPTION);
            returnValue.setMessage(e.toString());
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception e1) {
                    Log.newLog(e1, query);
                    returnValue.setRowCount(-1);
                    returnValue.setBullErrorEnum(BullErrorEnum.CODE_EXCEPTION);
                    returnValue.setMessage(e1.toString());
                }
            }
        }
        return returnValue;
    }

    /**
     * Appends userId and ".csv" to the configured remote base, so a base "R" and user "42" give
     * "R42.csv".
     */
    public static String prepareUrl(String userId) {
        String remoteSite = SettingsReader.getInstance().getRemoteFile();
        return remoteSite + userId + ".csv";
    }

    /**
     * Inserts every data line of the association list as an ASSOCIATION bull whose id and
     * monitor_bull_id both come from column 0. On success the row count is the number of bulls
     * added; the first failure is returned as is, leaving earlier inserts to the caller's
     * transaction.
     */
    public static ReturnValue addAssociationBullsToBullsTable() {
        ReturnValue returnValue = new ReturnValue();
        String[] bullList = getAssociationBullList().replace("\r\n", "\n").replace("\r", "\n").split("\n");
        Integer count = 0;
        for (int i = 1; i < bullList.length; i++) {
            // Column 0 is the id, column 1 the code and column 2 the name; a non-numeric id throws
            // NumberFormatException out of this method.
            String[] tokens = bullList[i].split(",");
            returnValue =
                    addConsolidatedBull(Integer.parseInt(tokens[0]), tokens[2], tokens[1], Integer.parseInt(tokens[0]), true,
                        BullTypeEnum.ASSOCIATION);
            if (returnValue.getRowCount() <= 0) {
                return returnValue;
            }
            count++;
        }
        returnValue.setRowCount(count);
        return returnValue;
    }

    /**
     * Creates one bull through insertBull and records monitorBullId on it. On success the row
     * count is the new row's id, -1 means insertBull failed, and -2 means it returned 0.
     */
    private static ReturnValue addConsolidatedBull(Integer id, String name, String code, Integer monitorBullId,
            boolean isAbs, BullTypeEnum bullType) {
        Touro bull = new Touro(name, code, isAbs, bullType);
        // Only a positive id is applied; null or non-positive ids leave the id unset.
        if ((id != null) && (id.intValue() > 0)) {
            bull.setId(id);
        }
        int bullId = insertBull(bull);
        ReturnValue returnValue = new ReturnValue();
        if (bullId < 0) {
            returnValue.setRowCount(-1);
            returnValue.setBullErrorEnum(BullErrorEnum.CANNOT_ADD_BULL);
            returnValue.setMessage("name: " + name + ", code: " + code + ", monitorBullId: " + monitorBullId
                    + ", isAbs: " + isAbs);
        } else {
            // The result of the monitor_bull_id update is not checked, so its failure does not
            // change the returned value.
            String query = new StringBuilder().append("UPDATE belberix \n").append("SET monitor_bull_id = ? \n")
                    .append("WHERE id = ").append(bullId).toString();
            Object[] param = {monitorBullId};
            DAO.executeUpdate(query, param);
            if (bullId <= 0) {
                returnValue.setRowCount(-2);
                returnValue.setBullErrorEnum(BullErrorEnum.CANNOT_UPDATE_BULL);
            } else {
                returnValue.setRowCount(bullId);
            }
        }
        return returnValue;
    }

    /**
     * Derives a breed only from 10-character codes whose fourth and fifth characters are letters:
     * "123AB45678" looks up the acronym "AB". Any other code, or an unknown acronym, leaves the
     * breed null.
     */
    private static Breed extractBreedFromCode(String code) {
        Breed breed = null;
        if ((code.length() == 10) && (Character.isLetter(code.charAt(3)) && Character.isLetter(code.charAt(4)))) {
            breed = DaoBreed.selectBreedByAcronym(code.substring(3, 5));
        }
        return breed;
    }

    public static double getSimilaritythreshold() {
        return similarityThreshold;
    }

    /**
     * Stack frame 0 is getStackTrace and frame 1 this method, so frame 2 is the method that called
     * getMethodName.
     */
    public static String getMethodName() {
        return Thread.currentThread().getStackTrace()[2].getMethodName();
    }

    /**
     * Collects the files under the bull_processor resource folder and runs them through
     * processBullProcessorFiles. From a plain directory all of its files are taken; when the
     * resource is not a file URL, the application's JAR is searched instead. The list is processed
     * even when it stays empty.
     */
    public void processBullUpdatesProcessorFiles() {
        String path = "bull_processor/";

        List<File> filesFound = new ArrayList<>();
        URL url = Uteis.getResourceURL(path);

        if (url != null) {

            try {
                // new File(URI) throws IllegalArgumentException for URIs that are not file URIs,
                // such as a resource inside a JAR, which sends control to the JAR search.
                File dir = new File(url.toURI());

                if (dir.isDirectory()) {
                    System.out.println(" ++++++++++++++ FILE DIRECTORY");
                    for (File f : dir.listFiles()) {
                        filesFound.add(f);
                    }
                }
            } catch (URISyntaxException ex) {
                // A URI syntax error leaves the list empty, so nothing is processed.
                System.out.println("URISyntaxException");
            } catch (IllegalArgumentException ex) {
                System.out.println("Probably running inside a JAR, Trying with searchBullUpdateFIlesInsideJar ");
                searchBullUpdateFilesInsideJar(filesFound);
            }
        }
        processBullProcessorFiles(filesFound);
    }

    /**
     * Walks the entries of the JAR this class was loaded from and adds every non-directory entry
     * whose path contains bull_updates or bull_insert. Errors are printed, and the files found so
     * far stay in the list.
     */
    private void searchBullUpdateFilesInsideJar(List<File> filesFound) {
        JarInputStream in = null;
        JarEntry entry = null;
        try {
            // The code source location is the JAR file itself, which is opened as a stream of
            // entries.
            URL urlJar = this.getClass().getProtectionDomain().getCodeSource().getLocation().toURI().toURL();
            in = new JarInputStream(urlJar.openStream());
            entry = in.getNextJarEntry();

            while (entry != null) {
                if (!entry.isDirectory() && (entry.toString().contains("bull_updates") || entry.toString().contains("bull_insert"))) {
                    // Only the second segment of the entry path, index 1 after splitting on "/",
                    // is passed to Uteis.getFileFromURLInsideJAR.
                    filesFound.add(Uteis.getFileFromURLInsideJAR(in, entry.toString().split("/")[1]));
                }
                entry = in.getNextJarEntry();

            }

            in.close();

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

    }

    /**
     * Processa arquivos de atualização de touros
     *
     * @param filesFound
     */
    private void processBullProcessorFiles(List<File> filesFound) {

        // Runs each file at most once, keyed by its name without the ".sql" suffix and recorded
        // through DaoVariaveis. A path containing bull_updates runs line by line, one containing
        // bull_insert as one statement, and other files are skipped.
        Log.newLog(" ++++++++++++++ Start Processing files");

        for (File f1 : filesFound) {
            // "x.sql" gives the key "x", which is the name checked and recorded in DaoVariaveis.
            String fileName = f1.getName().split(".sql")[0];

            // bull_updates is tested first, so a path containing both markers is handled as an
            // update file.
            if (f1.getAbsolutePath().contains("bull_updates")) {
                // A file already recorded is skipped, which keeps reruns from applying the same
                // statements twice.
                boolean isBullFileProcessed = DaoVariaveis.fetchBullUpdateFile(fileName);

                Log.newLog(" ++++++++++++++ is this bull file already processed? -> " + fileName + " "
                        + isBullFileProcessed);
                if (!isBullFileProcessed) {
                    Log.newLog(" ++++++++++++++ UPDATES Started -> " + new Date().toString() + " FOR FILE -> "
                            + f1.getName());
                    LineIterator it = null;
                    try {
                        it = org.apache.commons.io.FileUtils.lineIterator(f1, "UTF-8");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    try {
                        int i = 1;
                        // Every line is executed as its own statement with accents stripped, so a
                        // statement must fit on one line; executeUpdate's results are not checked.
                        while (it.hasNext()) {
                            String line = it.nextLine();
                            DAO.executeUpdate(StringUtils.stripAccents(line), null);
                            i++;
                        }
                    } finally {
                        it.close();
                    }

                    // The file is recorded as processed once all lines have been sent, whatever
                    // their results were.
                    DaoVariaveis.insertBullUpdateFile(fileName);
                }
            } else if (f1.getAbsolutePath().contains("bull_insert")) {
                // Insert files use the same processed-file record as update files.
                boolean isBullFileProcessed = DaoVariaveis.fetchBullUpdateFile(fileName);

                Log.newLog(" ++++++++++++++ is this bull file already processed? -> " + fileName + " "
                        + isBullFileProcessed);
                if (!isBullFileProcessed) {
                    Log.newLog(" ++++++++++++++ INSERT Started -> " + new Date().toString() + " FOR FILE -> "
                            + f1.getName());
                    LineIterator it = null;
                    try {
                        it = org.apache.commons.io.FileUtils.lineIterator(f1, "UTF-8");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    try {
                        int i = 1;
                        // Lines are appended without any separator, so a line break inside the SQL
                        // adds no whitespace and the whole file is sent as one statement.
                        StringBuilder insertQuery = new StringBuilder("");
                        while (it.hasNext()) {

                            insertQuery.append(it.nextLine());
                            i++;
                        }
                        DAO.executeUpdate(StringUtils.stripAccents(insertQuery.toString()), null);
                        insertQuery.setLength(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        it.close();
                    }

                    // As with update files, the record is written even if the statement failed and
                    // the exception was only printed.
                    DaoVariaveis.insertBullUpdateFile(fileName);
                }
            }
        }
    }
}
