/*
 * Keeps application settings as rows of a variaveis table, one value per integer id. Each public
 * getter or setter maps one setting id onto selectValorDaVariavel or updateValorDaVariavel. An
 * update first tries an UPDATE and falls back to an INSERT when no row changed, so a setter also
 * creates a missing setting. The database date, both keys and the expiration date are encrypted
 * with CryptDecrypt before they are written and decrypted after they are read, while color,
 * version, format and flag values are stored as plain text. Separate methods insert, look up and
 * delete rows by their value for bull update file names; those rows are not tied to a fixed id.
 */
package f;

import java.awt.Color;
import java.security.SecureRandom;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import logs.Log;

import uteis.CryptDecrypt;
import uteis.Uteis;

public class DaoVariaveis {

    /**
     * Shared encryptor, used only for the database date, the two keys and the expiration date.
     */
    private static final CryptDecrypt crypt = new CryptDecrypt();
    /**
     * Row ids in variaveis; each accessor reads and writes only its own id.
     * getCowCommentProcessed, updateCowCommentProcessed, getBullTypeUpdated and
     * updateBullTypeUpdated use the literals 36 and 37, which equal idCowCommentProcessed and
     * idBullTypeUpdated.
     */
    public static final int idDataBd               = 23;
    public static final int idChaveJanelaComandos  = 24;
    public static final int idChaveFixa            = 25;
    public static final int idDtExpiracao          = 26;
    public static final int idVersionDate          = 27;
    public static final int idCorPrincipalTema     = 29;
    public static final int idIdioma               = 30;
    public static final int idFormatoData          = 31;
    public static final int idSistemaMedida        = 32;
    public static final int idMajorVersion         = 33;
    public static final int idMinorVersion         = 34;
    public static final int idBullConsolidationProcessed = 35;
    public static final int idCowCommentProcessed = 36;
    public static final int idBullTypeUpdated = 37;
    public static final int idCowBreedProcessed = 38;

    /**
     * data do banco de dados
     */
    public static Date selectDataBd() {
        // The stored value is the encrypted form of 14 digits: year, month, day, hour, minute and
        // second.
        String strData = crypt.decrypt(selectValorDaVariavel(idDataBd));
        try {
            final SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
            // Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling
            // them over, so a malformed value reaches the catch, is logged and gives null.
            df.setLenient(false);
            return df.parse(strData);
        } catch (Exception e) {
            Log.newLog(e, "Dt Bd. invÃ¡lida no banco de dados: " + strData);
            return null;
        }
    }
    public static boolean updateDataBd(Date date) {
        try {
            final SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
            // Returns true only when the UPDATE or the fallback INSERT reports at least one
            // affected row; any exception, such as formatting a null date, gives false.
            if (updateValorDaVariavel(idDataBd, crypt.encrypt(df.format(date))) > 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }
    /**
     * Moves the stored date forward to the current clock time only when the clock is later, so
     * this method never moves the saved value backwards.
     */
    public static boolean updateDataBd() {
        try {
            Calendar calBd = Calendar.getInstance();
            // A null result from selectDataBd makes setTime throw, and the catch returns false, so
            // an unreadable stored date is not replaced here.
            calBd.setTime(selectDataBd());
            Calendar calCpu = Calendar.getInstance();
            if (calCpu.after(calBd)) //data do cpu maior que data salva no bd
            {
                return updateDataBd(calCpu.getTime());
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * chave da janela de comandos
     */
    public static String selectChaveJanelaComandos() {
        String chave = selectValorDaVariavel(idChaveJanelaComandos);
        if (chave == null) {
            return null;
        } else {
            return crypt.decrypt(chave);
        }
    }
    public static boolean updateChaveJanelaComandos() {
        // nextInt(100000) gives 0 to 99999 and the result is padded on the left with '0' to five
        // characters, so 42 becomes "00042".
        final String rand = Uteis.leftPad(new SecureRandom().nextInt(100000) + "", '0', 5);
        final String chaveAntiga = selectChaveJanelaComandos();
        if (rand != null) {
            // A draw equal to the current key is redrawn recursively, so a stored key is always
            // replaced by a different one; each draw repeats with a chance of 1 in 100000.
            if (chaveAntiga != null && rand.equals(chaveAntiga)) {
                return updateChaveJanelaComandos(); //chama rec.ate conseguir chave nova
            } else //chave obtida nao eh igual a chave antiga
            {
                if (updateValorDaVariavel(idChaveJanelaComandos, crypt.encrypt(rand)) > 0) {
                    return true;
                } else {
                    return false;
                }
            }
        } else {
            return false;
        }
    }
    /**
     * chave de autorizacao
     */
    public static String selectChaveFixa() {
        String chave = selectValorDaVariavel(idChaveFixa);
        if (chave == null) {
            return null;
        } else {
            return crypt.decrypt(chave);
        }
    }
    /**
     * Uses the same five-digit draw as the command window key, stored under idChaveFixa, and
     * redraws recursively when the draw equals the value returned by selectChaveJanelaComandos.
     */
    public static boolean updateChaveFixa() {
        final String rand = Uteis.leftPad(new SecureRandom().nextInt(100000) + "", '0', 5);
        final String chaveAntiga = selectChaveJanelaComandos();
        if (rand != null) {
            if (chaveAntiga == null) {
                if (updateValorDaVariavel(idChaveFixa, crypt.encrypt(rand)) > 0) {
                    return true;
                } else {
                    return false;
                }
            } else if (!rand.equals(chaveAntiga)) {
                if (updateValorDaVariavel(idChaveFixa, crypt.encrypt(rand)) > 0) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return updateChaveFixa();
            }
        } else {
            return false;
        }
    }
    /**
     * data expiracao
     */
    public static Date selectDtExpiracao() {
        // Stored encrypted as eight digits, year, month and day, with no time part; a missing or
        // invalid value is logged and gives null.
        String strData = crypt.decrypt(selectValorDaVariavel(idDtExpiracao));
        try {
            final SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
            df.setLenient(false);
            return df.parse(strData);
        } catch (Exception e) {
            Log.newLog(e, "Dt exp. invÃ¡lida no banco de dados: " + strData);
            return null;
        }
    }
    public static boolean updateDtExpiracao(Date date) {
        // A null date is rejected before formatting, so no row is written and false is returned.
        if (date != null) {
            final SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
            if (updateValorDaVariavel(idDtExpiracao, crypt.encrypt(df.format(date))) > 0) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
    /**
     * cor principal do tema
     */
    public static Color selectCorPrincipalTema() {
        // The theme color is kept as plain "r,g,b" text, for example "190,205,255".
        String str = selectValorDaVariavel(idCorPrincipalTema);
        if (str == null) {
            return null;
        }
        String[] tokens = str.split(",");
        // Fewer than three tokens gives the fallback color and extra tokens are ignored. A
        // non-numeric part makes parseInt throw, and a part outside 0 to 255 makes the Color
        // constructor throw; neither is caught here.
        if (tokens.length >= 3) {
            return new Color(Integer.parseInt(tokens[0]), Integer.parseInt(tokens[1]), Integer.parseInt(tokens[2]));
        }
        return new Color(190, 205, 255); //cor padrao do sistema

    }
    public static int updateCorPrincipalTema(Color cor) {
        if (cor == null) {
            // Writing null makes later reads return null rather than the fallback color.
            return updateValorDaVariavel(idCorPrincipalTema, null);
        } else {
            return updateValorDaVariavel(idCorPrincipalTema, cor.getRed() + "," + cor.getGreen() + "," + cor.getBlue());
        }
    }
    /**
     * data da versao
     */
    public static String getVersionDate() {
        return selectValorDaVariavel(idVersionDate);
    }
    public static int setVersionDate(String strVersao) {
        return updateValorDaVariavel(idVersionDate, strVersao);
    }
    /**
     * major version
     */
    public static String getMajorVersion() {
        return selectValorDaVariavel(idMajorVersion);
    }
    public static int setMajorVersion(String strMajorVersion) {
        return updateValorDaVariavel(idMajorVersion, strMajorVersion);
    }
    /**
     * minor version
     */
    public static String getMinorVersion() {
        return selectValorDaVariavel(idMinorVersion);
    }
    public static int setMinorVersion(String strMinorVersion) {
        return updateValorDaVariavel(idMinorVersion, strMinorVersion);
    }
    /**
     * versao formatada
     */
    public static String getFormattedVersion() {
        // The values are read again for the text, so this takes four queries. If either value is
        // missing the result is "v 1.0"; major "2" with minor "5" gives "v 2.5".
        if (selectValorDaVariavel(idMajorVersion) != null
                && selectValorDaVariavel(idMinorVersion) != null) {
            return "v " + selectValorDaVariavel(idMajorVersion) + "." + selectValorDaVariavel(idMinorVersion);
        } else {
            return "v 1.0";
        }
    }
    /**
     * formato data
     */
    public static String getFormatoData() {
        return selectValorDaVariavel(idFormatoData);
    }
    public static int setFormatoData(String strFormatoData) {
        return updateValorDaVariavel(idFormatoData, strFormatoData);
    }
    /**
     * Builds a non-lenient formatter from the stored pattern, or from the default locale's date
     * style when no pattern is stored.
     */
    public static SimpleDateFormat selectFormatoDataTratado(boolean forceYearWith4digits) {
        SimpleDateFormat df;
        String formatoData = getFormatoData();
        if (formatoData != null) {
            if (forceYearWith4digits) {
                // Widens a two-digit year only when no four-digit year is present, so "M/d/yy"
                // becomes "M/d/yyyy". Without the contains("yyyy") check, "yyyy" would turn into
                // "yyyyyyyy".
                if (!formatoData.contains("yyyy") && formatoData.contains("yy")) {
                    formatoData = formatoData.replace("yy", "yyyy");
                }
            } else {
                // Narrows the other way, so "dd/MM/yyyy" becomes "dd/MM/yy".
                formatoData = formatoData.replace("yyyy", "yy");
            }
            df = new SimpleDateFormat(formatoData);
        } else {
            if (forceYearWith4digits) {
                // With no stored pattern, the MEDIUM locale style is used for four-digit years and
                // SHORT for two-digit years; both are cast to SimpleDateFormat.
                df = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.MEDIUM);
            } else {
                df = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT);
            }
        }
        df.setLenient(false);
        if (!forceYearWith4digits) {
            // Two-digit years are read into the hundred years that start exactly one century
            // before now, so typed input never resolves to a future year.
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.YEAR, -100);
            df.set2DigitYearStart(cal.getTime());
        }
        return df;
    }
    /**
     * sistema medida
     */
    public static String selectSistemaMedida() {
        String sistemaMedida = selectValorDaVariavel(idSistemaMedida);
        return sistemaMedida;
    }
    public static int updateSistemaMedida(String strSistemaMedida) {
        return updateValorDaVariavel(idSistemaMedida, strSistemaMedida);
    }
    /**
     * idioma
     */
    public static int selectIdioma() {
        // Throws NumberFormatException when the row is missing or not numeric, unlike the flag
        // getters below, which reset to 0.
        return Integer.parseInt(selectValorDaVariavel(idIdioma));
    }
    public static int updateIdioma(int id_idioma) {
        return updateValorDaVariavel(idIdioma, "" + id_idioma);
    }
    /**
     * bull consolidation processed
     */

    public static int getBullConsolidationProcessed() {
        // A missing or non-numeric value is overwritten with 0 and 0 is returned, so the next read
        // finds a valid row.
        try {
            return Integer.parseInt(selectValorDaVariavel(idBullConsolidationProcessed));
        } catch (Exception e) {
            updateBullConsolidationProcessed(0);
            return 0;
        }
    }

    public static int updateCowCommentProcessed(int cowCommentProcessed) {
        return updateValorDaVariavel(36, cowCommentProcessed + "");
    }

    public static int getCowCommentProcessed() {
        try {
            return Integer.parseInt(selectValorDaVariavel(36));
        }
        catch (Exception e) {
            updateCowCommentProcessed(0);
            return 0;
        }
    }

    public static int updateBullTypeUpdated (int bullTypeUpdated)
    {
        return updateValorDaVariavel(37, bullTypeUpdated + "");
    }

    public static int getBullTypeUpdated ()
    {
        try {
            return Integer.parseInt(selectValorDaVariavel(37));
        }
        catch (Exception ex)
        {
            updateBullTypeUpdated(0);
            return 0;
        }
    }

    public static int updateCowBreedProcessed (int cowBreedProcessed)
    {
        return updateValorDaVariavel(idCowBreedProcessed,cowBreedProcessed + "");
    }

    public static int getCowBreedProcessed ()
    {
        try {
            return Integer.parseInt(selectValorDaVariavel(idCowBreedProcessed));
        }
        catch (Exception ex)
        {
            updateCowBreedProcessed(0);
            return 0;
        }
    }

    public static int updateBullConsolidationProcessed(int bullConsolidationProcessed) {
        return updateValorDaVariavel(idBullConsolidationProcessed, bullConsolidationProcessed + "");
    }
    /**
     * Metodos Internos
     */
    private static int insertVariavel(int idDaVariavel, String valorDaVariavel) {
        // The row is created with the given id and a null nome.
        final String query = "INSERT INTO variaveis(id,nome,valor) VALUES (?,null,?)";
        Object[] param = {idDaVariavel, valorDaVariavel};
        return DAO.executeUpdate(query, param);
    }
    private static int updateValorDaVariavel(int idDaVariavel, String valorDaVariavel) {
        final String query = "UPDATE variaveis SET valor=? WHERE id = ?";
        Object[] param = {valorDaVariavel, idDaVariavel};
        // An UPDATE that matches no row returns 0, so any result of 0 or less falls through to an
        // INSERT, which creates the variable.
        int resp = DAO.executeUpdate(query, param);
        if (resp > 0) {
            return resp;
        } else {
            return insertVariavel(idDaVariavel, valorDaVariavel);
        }
    }
    private static String selectValorDaVariavel(int idDaVariavel) {
        final String query = "SELECT valor FROM variaveis WHERE id = ?";
        ResultSet rs = null;
        try {
            Object[] param = {idDaVariavel};
            rs = DAO.executeQuery(query, param);
            // Only the first matching row is read. No row, a null result set and any exception all
            // give null, so callers cannot tell a missing variable from a failed query.
            if (rs != null && rs.next()) {
                return rs.getString(1);
            } else {
                return null;
            }
        } catch (Exception e) {
            Log.newLog(e, query);
            return null;
        } finally {
            // Runs on every path, including the early returns above, so the result set is closed
            // after each read.
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception e) {
                    Log.newLog(e, query);
                }
            }
        }
    }
    /**
     * Methods for bull updates files retrievement.
     * Table variaveis stores it in the 'valor' field
     */
    public static int insertBullUpdateFile (String bullUpdateFile)
    {
        // Leaves id out, so the database supplies it; the file name goes into valor.
        final String query = "INSERT INTO variaveis(nome,valor) VALUES (null,?)";
        Object[] param = {bullUpdateFile};
        return DAO.executeUpdate(query, param);
    }

    public static boolean fetchBullUpdateFile (String bullUpdateFile)
    {
        // Any row whose valor equals the name exactly counts as a match, including a setting row
        // that holds the same text.
        final String query = "SELECT * FROM variaveis WHERE valor = ?";
        Object[] param = {bullUpdateFile};
        ResultSet rs = DAO.executeQuery(query,param);
        try
        {
            if (rs != null && rs.next())
                return true;
            else
                return false;
        }
        catch (SQLException exc)
        {
            exc.printStackTrace();
            return false;
        }
    }

    public static int clearBullUpdatesEntries ()
    {
        // Removes every row whose valor contains either fragment anywhere, setting rows included,
        // and returns the affected count; in LIKE the underscore matches any single character.
        final String query = "DELETE FROM variaveis WHERE valor like '%bull_updates%' OR valor like '%bull_insert%'";
        return DAO.executeUpdate(query,null);
    }

}
