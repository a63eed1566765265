package arquivoRebanho;

import parametrosRebanho.DaoParametrosRebanho;

import f.DAO;
import f.DaoVariaveis;
import f.Parametros;
import f.Updates;
import f.f_2;

import ias.AiTypeEnum;
import ias.DaoIa;

import idiomas.Idioma;

import dadosRebanho.DaoComentarioParto;
import dadosRebanho.Touro;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import logs.Log;

import bulls.BullTypeEnum;
import bulls.BullUpdatesProcessor;
import bulls.DaoBull;
import bulls.Bulls;

import uteis.Centavos;
import uteis.Formater;
import uteis.Uteis;

import vacas.DaoVaca;

import componentes.FrameProgress;
import componentes.JOptionVini;
import componentes.comboBoxBD.IdDescricao;

/**
 * Writes and reads ABS files. The file is UTF-8 text with a control line starting with "C", then
 * for each table a header line "#\ttable\tcolumns" followed by content lines "#\t.\tvalues".
 * Fields are split by tabs and lines by \r\n. A load replaces the database contents with the
 * file's.
 */
public class ArquivoRebanho {
    
    private static String strInicio = "#"; //String que sinaliza o inicio de uma linha (registro) nas tabelas do arquivo.
    private static String strConteudo = "."; //String que antecede o conteudo de uma linha (registro) das tabelas.
    private static String tabSeparator = "\t"; //String que separa os campos nas linhas.
    /**
     * readLine on load accepts \r\n, \n or \r as a line end.
     */
    private static String fimLinha = "\r\n"; //String que separa as linhas em geral.
    private static String extensao = "abs"; //extensão dos arquivos.
    
    /**
     * A new layout version goes at the end, because the last entry is the one written on export.
     * It must also be added to the version check in trataLinhaArquivo.
     */
    private static String versoesLayoutsExistentes[] = new String[]{"1.0", "1.1", "1.2", "1.3", "1.4"}; //Histórico de todas as versões de layouts do arquivo ABS.
    private static String versaoArquivoLayout = versoesLayoutsExistentes[versoesLayoutsExistentes.length - 1]; //Versão do layout do arquivo gravado pelo sistema.
    
    /**
     * These three fields carry the last header line's table, column list and column types to the
     * content lines under it. Lines must therefore be handled one at a time in file order, and
     * every load in the process shares these fields.
     */
    private static String sqlInsertInto;        //string do sql usada para gravar registros no BD.
    private static String tabela;               //tabela do BD relacionada à linha lida.
    private static short tipoColuna[];          //vetor com os tipos das colunas da tabela. Usado para inserir os dados no tipo correto no BD. Cada coluna relacionada à sua index pela sequência em que foi lida no arquivo.
    
    private static final short INT_COL = 1;         //Inteiro
    private static final short STRING_COL = 2;      //String
    private static final short FLOAT_COL = 3;       //Float(Double. Campos monetários)
    private static final short DATE_COL = 4;        //Data
    private static final short TIMESTAMP_COL = 5;   //Timestamp
    
    private static List<Integer> indexToSkip = new java.util.ArrayList<Integer>(); // Index para skip as linhas do arquivo ABS em uma determinada versão
    private static final short MINIMUM_NUMBER_OF_PARNS_IN_HEADER = 5; // Numero minimo de parans que o cabeçalho do arquivo deve ter, na hora de realizar o load do arquivo
    
    /**
     * Maps a bull id from the file to the id of the matching bull already in the database, both as
     * text. belberix lines fill it, vacas and ias lines read it, and it is cleared at the start of
     * each load.
     */
    private static HashMap<String,String> bullIdMap = new HashMap<String,String>();
    
    private static final java.util.regex.Pattern PADRAO_IDENTIFICADOR = java.util.regex.Pattern.compile("[A-Za-z_][A-Za-z0-9_]*"); //nomes de tabelas e colunas lidos do arquivo.
    /**
     * Matches values such as "-12" or "3.50", but not "+3", ".5" or "1e5", which are then quoted.
     */
    private static final java.util.regex.Pattern PADRAO_NUMERO = java.util.regex.Pattern.compile("-?\\d+(\\.\\d+)?"); //valores numéricos lidos do arquivo.

    
    
    /**
     * Este método inicializa o sistema de auto backups. Cria o diretório AutoBkp dentro do dir. principal, mantém nele somente os últimos 2000 arquivos
     *  e cria uma thread que grava um arquivo de auto backup a cada 10 minutos.
     */
    public static void inicializaAutoBkp(){
        final java.io.File dirBkp = new java.io.File(Parametros.dirArquivosGerados + "/AutoBkp");
        final java.text.SimpleDateFormat df = new java.text.SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        
        dirBkp.mkdirs();
        // Pruning runs only here, at start-up, so during a long session the folder can hold more
        // than 2000 files until the next start.
        deixaSomenteOsUltimos2000Arquivos(dirBkp);
        
        // The first backup is written ten minutes after start-up, then one every ten minutes while
        // the process runs.
        new Thread(new Runnable() {
            public void run() {
                while(true){
                    uteis.Uteis.sleep(600000); //10min
                    // The timestamp runs to the second so successive backups never reuse a name.
                    // The file is opened for append, so a name clash would append data instead of
                    // replacing it.
                    java.io.File fileBkp = new java.io.File(dirBkp, "AutoBKP ABS " + df.format(java.util.Calendar.getInstance().getTime()) + ".abs");
                    try {
                        // gravaNoArquivo writes only when canWrite is true, and canWrite is false
                        // for a file that does not exist yet.
                        fileBkp.createNewFile();
                        ArquivoRebanho.gravaNoArquivo(fileBkp);
                    } catch (java.io.IOException e) {
                        Log.newLog(e);
                    }
                }
            }
        }).start();
    }

    private static void deixaSomenteOsUltimos2000Arquivos(java.io.File dirBkp) {
        java.io.File[] files = dirBkp.listFiles();
        // listFiles gives no defined order, so the names are sorted before the oldest are picked.
        java.util.Arrays.sort(files, new Comparator<java.io.File>() {
            public int compare(java.io.File f1, java.io.File f2) {
                return f1.getName().compareTo(f2.getName());
            }
        });
        // The backup names embed a yyyy-MM-dd-HH-mm-ss timestamp, so name order is time order and
        // the first files are the oldest. For example, with 2005 files the five oldest are
        // deleted.
        for(int i=0; i<files.length-2000; i++){
            files[i].delete();
        }
    }
    
    public static java.io.File gerarArquivo(){
        JFileChooser chooser = getChooserArquivoABS(true);
        int returnVal = chooser.showSaveDialog(f_2.frame);
        if(returnVal == JFileChooser.APPROVE_OPTION) {
            java.io.File file = null;
            if(chooser.getSelectedFile().getName().lastIndexOf("."+extensao) != -1){
                file = chooser.getSelectedFile();
            }else{
                file = new java.io.File(chooser.getSelectedFile().getPath() + "." + extensao);
            }
            
            if(file.exists()){
                int option = JOptionVini.showConfirmDialog(f_2.frame, "file.already.exists", "message", JOptionPane.YES_NO_OPTION);
                if(option != JOptionPane.YES_OPTION) return null;
                // The old file is deleted because gravaNoArquivo appends. Writing to the old file
                // would keep its previous content in front of the new export.
                file.delete();
            }
            try{
                // gravaNoArquivo needs an existing, writable file, for the same reason as in the
                // auto backup.
                file.createNewFile();
            }catch(java.io.IOException e){
                Log.newLog(e);
                return null;
            }
            
            if(file != null){
                boolean ok = ArquivoRebanho.gravaNoArquivo(file);
                if(ok){
                    return file;
                }else{
                    JOptionVini.showMessageDialog(f_2.frame, "could.not.create.file", "message", JOptionPane.ERROR_MESSAGE);
                }
            }
        }
        return null;
    }
    
    private static JFileChooser getChooserArquivoABS(boolean suggestFileName){
        java.io.File dir = new java.io.File(Parametros.dirArquivosGerados);
        if(!dir.exists()) dir.mkdir();
        
        javax.swing.filechooser.FileFilter ff = new javax.swing.filechooser.FileFilter(){
            public boolean accept(java.io.File f) {
                if(f.isDirectory()) return true;
                String cam = f.getName();
                // A name with no dot is compared as a whole, since lastIndexOf returns -1 and the
                // substring then starts at 0.
                String extension = cam.substring(cam.lastIndexOf(".")+1, cam.length());
                if(extension != null && extension.equalsIgnoreCase(extensao)) return true;
                return false;
            }
            public String getDescription() {
                return Idioma.translate("abs.files");
            }
        };
        
        JFileChooser chooser = new JFileChooser(dir);
        chooser.setFileFilter(ff);
        chooser.setDialogTitle(Idioma.translate((suggestFileName? "create.abs.file" : "load.abs.file")));
        
        if(suggestFileName){
            java.text.SimpleDateFormat df = new java.text.SimpleDateFormat("yyyy-MM-dd-HH-mm");
            // The suggestion has minute resolution. gerarArquivo asks before replacing a file with
            // the same name.
            java.io.File fSuggestion = new java.io.File(dir, "ABS " + df.format(java.util.Calendar.getInstance().getTime()) + "." + extensao);
            chooser.setSelectedFile(fSuggestion);
        }
        
        return chooser;
    }
    
    private static boolean gravaNoArquivo(java.io.File file){
        // canWrite is false for a missing file, so every caller creates the file first.
        if(file.canWrite()){
            BufferedWriter out = null; 
            try {
                // Opened in append mode, so callers create or empty the file first. Otherwise a
                // second export would be added after the first.
                out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8"));
                boolean ok = insereConteudo(out);
                // A failed flush on close reaches the catch below instead of a reported success.
                out.close();
                return ok;
            } catch (IOException e) {
                Log.newLog(e, Idioma.translate("error.generating.file"));
            } finally{
                if(out != null){
                    try{
                        // When the close in the try block has already succeeded, this second close
                        // has no effect.
                        out.close();
                    }catch (java.io.IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * Insere conteúdo no arquivo ABS, escrevendo registro por registro no arquivo através do seu BufferedWriter.
     * @param out writer do arquivo
     * @return true se todo o conteúdo foi gravado
     */
    private static boolean insereConteudo(BufferedWriter out) {
        // IA numbering is recomputed before export so the file holds the current renumbered
        // values.
        DaoIa.renumeraIasDeTodasAsVacasEDesativaDependendoDoUltParto();
        
        // String[][]
        //   Coluna[0] -> tabela, nesta ordem.
        //   Coluna[1] -> campos de cada tabela utilizados no momento da gravação (cada tabela possui sua lista específica de filtragem) ou colocar só * indicando 'devem entrar todos'.
        String[][] tabelas = new String[][] {   
                {"senha",               "*"},
                {"drarelio",            "*"},
                {"dados_manejo",        "*"},
                {"estoque_semen",       "*"},
                {"belberix",              "id, nome, cod, ts_criacao, timestamp, flag_ativo, flag_abs,bull_type,fk_breed_id"},
                {"inseminadores",       "*"},
                {"tipos_ia",            "*"},
                {"motivos_exclusao",    "*"},
                {"resultados_toque",    "*"},
                {"comentarios_parto",   "*"},         
                {"vacas",               "id, id_fazenda, nome, nome_format, data_ultimo_parto, numero_lactacoes, data_nascimento, id_mae, id_pai,"+
                                        " id_avo_materno, id_bisavo_materno, id_motivo_exclusao, flag_criado_automaticamente, flag_a_descartar,"+
                                        " data_a_descartar, ts_criacao, timestamp, flag_ativo, flag_macho, flag_doadora, id_comentario_parto,"+
                                        " id_mae_receptora, flag_doadora_externa, numero_registro, raca, lote, observacao,"+
                                        " id_dificuldade_parto, bull_type_sire,bull_type_mgd, bull_type_mggd, culling_date,fk_breed_id"},
                {"ias",                 "*"},
                {"producao_leite",      "*"},
                {"milk_analysis",       "*"},
                {"partos",              "*"},
                {"comment",             "*"},
                {"prisarex",            "*"},
        };
        
        // The 14-digit timestamp is written to the control line; the loader does not read
        // tokens[1].
        java.text.SimpleDateFormat df = new java.text.SimpleDateFormat("yyyyMMddHHmmss");
        
        // monta a primeira linha do arquivo. Essa linha de controle deve ser considerada tabela 'C' = CONTROLE.
        String s = 
             "C"+tabSeparator
            +df.format(Calendar.getInstance().getTime())+tabSeparator
            +versaoArquivoLayout+tabSeparator                   // Versao do layout do arquivo
            +DaoVariaveis.getFormattedVersion()+tabSeparator    // Versao do sistema
            +"BC:"+DaoVariaveis.getBullConsolidationProcessed()
            +" ADD50"
            +tabSeparator+"MS:"+DaoVariaveis.selectSistemaMedida()+fimLinha;
        
        try {
            // carregarArquivo reads these fields by position: tokens[2] is the layout version,
            // tokens[3] the system version, and tokens[4] must start with "BC:" and has the status
            // as its fourth character. Only that one character is read, so a status of 12 would
            // load as 1.
            out.write(s);
        } catch (java.io.IOException e1) {
            Log.newLog(e1);
            return false;
        }
        
        // The order of this array is the order of the file, and the loader depends on it. belberix
        // rows must come before vacas and ias so that bullIdMap is filled before the cow and
        // insemination rows that refer to bulls.
        for(int t=0; t<tabelas.length; t++){
            String tabela = tabelas[t][0];
            String query = "select "+tabelas[t][1]+" from "+tabela; 
            Log.newLog("tabela: "+tabela);
            try{
                ResultSet rs = DAO.executeQuery(query, null);
                ResultSetMetaData tableStructureInfo = rs.getMetaData();
                int numberOfColumns = tableStructureInfo.getColumnCount();

                //cabeçalho de uma tabela -> linha '#' se segue o nome da tabela, se segue os nomes dos campos da tabela, cada um separado por tabSeparator
                s = strInicio+tabSeparator+tabela+tabSeparator;
                for(int i=1; i<=numberOfColumns; i++){
                    // These labels become the column names of the loader's INSERT. They must be
                    // plain identifiers that exist in the target table, or the header line is
                    // refused.
                    s += tableStructureInfo.getColumnLabel(i) + (i != numberOfColumns? tabSeparator : fimLinha);
                }
                out.write(s);
                
                //conteudo da tabela: linha '#' seguido da string strConteudo, conteudo de cada campo separados por tabSeparator
                while(rs.next()){
                    boolean insertRecord = true;
                    
                    // Uses column 1 as the bull id, which relies on "id" being first in the belberix
                    // column list.
                    if(tabela.equalsIgnoreCase("belberix")){ //grava somente os touros que devem ser enviados
                        int idTouro = rs.getInt(1);
                        insertRecord = Bulls.shouldBullBeUploaded(idTouro);
                    }
                    
                    if(insertRecord){
                        
                        if(tabela.equalsIgnoreCase("vacas")){
                            // Columns 9, 10 and 11 are id_pai, id_avo_materno and
                            // id_bisavo_materno in the vacas column list. The returned value is
                            // overwritten on the next line.
                            s = addAdditionalDataVacas(s, rs.getInt(9), rs.getInt(10), rs.getInt(11));
                        }
                        
                        //organiza e formata os dados
                        s = strInicio+tabSeparator+strConteudo+tabSeparator;
                        for(int i=1; i<=numberOfColumns; i++){
                            String valorColuna = rs.getString(i);
                            if(valorColuna != null){
                                // Tabs and line breaks inside values are replaced with spaces
                                // because they are the field and record separators of the file.
                                valorColuna = valorColuna.replace("\t", "   ").replace(fimLinha, "      ").replace("\n", "      ");
                                if(tableStructureInfo.getColumnTypeName(i).equalsIgnoreCase("TIMESTAMP")){
                                    //remove a fração de segundos: 2011-12-04 01:53:48.872 -> 2011-12-04 01:53:48
                                    valorColuna = valorColuna.substring(0, valorColuna.indexOf("."));
                                    
                                }else if(tableStructureInfo.getColumnTypeName(i).equalsIgnoreCase("BIGINT") && !tableStructureInfo.getColumnName(i).equalsIgnoreCase("id")){
                                    // Non-id BIGINT columns hold amounts in cents and are written
                                    // as decimals with a "." separator. On load, adequaComTipo
                                    // turns them back into cents.
                                    valorColuna = new Centavos(rs.getLong(i)).toString(false,2).replace(",", ".");
                                }
                            }else{
                                // A null is written as an empty field, and adequaComTipo loads an
                                // empty field as NULL, so an empty string in the database also
                                // comes back as NULL.
                                valorColuna = "";
                            }
                            s += valorColuna + (i != numberOfColumns? tabSeparator : fimLinha);
                        }
                        out.write(s);
                    }
                }
            }catch (Exception e) {
                // Any failure stops the export at this table. The file keeps what was written so
                // far, and the caller gets false.
                Log.newLog(e);
                return false;
            }
        }
        
        return true;
    }
    
    private static String addAdditionalDataVacas(String header, Integer bullId, Integer grandFatherId, Integer greatGrandFatherId) {
        //Busca o touro pai; o resultado não é utilizado
        if(bullId!= null && bullId!=0){
            DaoBull.selectBull(bullId);            
        }
        
        return null;
    }
    
    /**
     * Realiza o load do arquivo .abs de acordo com a versão atual do projeto, lendo o arquivo em UTF-8.
     * @param file
     * @param frameProgress
     * @return
     */
    static boolean carregarArquivo(java.io.File file, FrameProgress frameProgress){
        // Called from the loader thread started in carregarArquivo(JFrame), so it runs off the
        // event thread.
        return carregarArquivo(f_2.frame, file, frameProgress);
    }
    
    
    /**
     * Ends bulk mode and adds back the mother foreign key that a load drops while it inserts cows.
     */
    public static void religaChaveDaMae() {
        // Bulk mode is turned off before the constraint is added back. Adding the constraint fails
        // in the database if a loaded cow names a mother id that is not in vacas.
        DAO.setBulkInsert(false);
        DAO.executeUpdate("ALTER TABLE vacas ADD CONSTRAINT fk_vaca_mae FOREIGN KEY (id_mae) references vacas(id)", null);
    }

    /**
     * A refused file chosen from a start-up window (farm data, bull consolidation), which closed
     * when the file was chosen, goes back to the start path instead of leaving no window.
     */
    private static void reabreInicioSemJanelaPrincipal() {
        if (f_2.frame == null) {
            f_2.loadLanguageAndCheckBullConsolidation();
        }
    }
    
    /**
     * Realiza o load do arquivo .abs de acordo com a versão atual do projeto, lendo o arquivo em UTF-8.<br>
     * Antes do load, os dados atuais são gravados em um arquivo de backup.
     * @param file
     * @param frameProgress
     * @return Retorna um bool indicando sucesso ou insucesso no carregamento do arquivo. Realiza a
     *                 atualização da janela frameProgress.
     */
    private static boolean carregarArquivo(JFrame parent, java.io.File file, FrameProgress frameProgress){
        // A null file skips both branches and falls through to the generic
        // "could.not.load.the.file" message.
        if(file != null && !file.exists()){
            frameProgress.close();
            JOptionVini.showMessageDialog(parent, "file.does.not.exist", "message", JOptionPane.ERROR_MESSAGE);
            reabreInicioSemJanelaPrincipal();
            return false;
        }
        
        if(file != null){
            String linha = null;
            BufferedReader buffer = null;
            boolean fkRemovida = false;
            
            // This check ignores case, so a name ending in ".ABS" is accepted.
            if(!file.getName().toLowerCase().endsWith(".abs")){
                frameProgress.close();
                JOptionVini.showMessageDialog(parent, "invalid.abs.file", "message", JOptionPane.ERROR_MESSAGE);
                reabreInicioSemJanelaPrincipal();
                return false;
            }
            
            try {
                buffer = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF8"));
                linha = buffer.readLine();
                String versaoArquivo = null;
                String generatedByVersion = null;
                int nroLinha = 1;
                
                java.text.SimpleDateFormat df = new java.text.SimpleDateFormat("yyyy-MM-dd-HH-mm");
                // The name has minute resolution. A second load in the same minute deletes and
                // replaces the earlier backup, so only the latest backup of that minute is kept.
                java.io.File fileBkp = new java.io.File(Parametros.dirArquivosGerados, "BKP ABS " + df.format(java.util.Calendar.getInstance().getTime()) + ".abs");
                
                if (linha != null) {
                    if(linha.startsWith("C"+tabSeparator)) {
                        
                        if(fileBkp.exists()) fileBkp.delete();
                        
                        try{
                            // The file must exist before gravaNoArquivo, which writes only to a
                            // file it can write. If creation fails, the exists test below is false
                            // and the load goes on without a backup.
                            fileBkp.createNewFile();
                        }catch(java.io.IOException e){
                            e.printStackTrace();
                        }
                        
                        // split drops trailing empty fields. A control line with only "C", the
                        // timestamp and the version still gives the three tokens needed.
                        String[] tokens = linha.split(tabSeparator);
                        // Only tokens[2] (the layout version) is required. tokens[3] (system
                        // version) and tokens[4] (bull consolidation) are read only when at least
                        // 5 fields are present.
                        if(tokens != null && tokens.length >= 3) { //tokens[3] e tokens[4] (versão do sistema e bull consolidation) são opcionais
                            if(!existeVersaoArquivo(tokens[2])){
                                frameProgress.close();
                                JOptionVini.showMessageDialog(parent, "system.could.not.read.file", "message", JOptionPane.ERROR_MESSAGE);
                                reabreInicioSemJanelaPrincipal();
                                return false;
                            }
                            
                            versaoArquivo = tokens[2];
                            
                            try{
                                if(tokens.length >= 5) { //se tem o bull consolidation, na posição 4
                                    generatedByVersion = tokens[3];
                                    Integer bcStatus = 0; //status do bull consolidation
                                    String bcField = tokens[4];
                                    if(bcField.startsWith("BC:")){
                                        // Reads only the single digit after "BC:". A missing or
                                        // malformed field falls back to status 0 through the catch
                                        // below.
                                        bcStatus = Integer.parseInt(bcField.substring(3, 4));
                                    }
                                    
                                    DaoVariaveis.updateBullConsolidationProcessed(bcStatus);
                                }else{
                                    DaoVariaveis.updateBullConsolidationProcessed(0); //status 0. 
                                }
                            }catch(Exception e){
                                DaoVariaveis.updateBullConsolidationProcessed(0);
                            }
                            
                            // The backup of the current data is written before the tables are
                            // emptied. Its path is shown in the error dialog so the user can
                            // restore from it.
                            if(fileBkp != null && fileBkp.exists()) { //salva os dados atuais em um arquivo de backup
                                gravaNoArquivo(fileBkp);
                            }
                            
                            // Wiping the tables cannot be undone here. From this point on, a
                            // failure leaves the database partly loaded, and the backup is the
                            // only copy of the previous data.
                            boolean tabelasZeradas = excluiDadosDasTabelas(true); //exclui todos os dados, inclusive das tabelas auxiliares (motivos_exclusao, tipos_ia, etc)
                            if(!tabelasZeradas) {
                                frameProgress.close();
                                JOptionVini.showMessageDialog(parent, "unable.to.delete.data.from.tables", "message", JOptionPane.ERROR_MESSAGE);
                                return false;
                            }
                            
                            if(versaoArquivo.equals("1.0")) {
                                DAO.executeUpdate("insert into drarelio(id, flag_ativo) values(-1, true)", null);
                            }
                            
                            // The control line has been consumed, so the loop starts at the second
                            // line with nroLinha at 2.
                            linha = buffer.readLine();
                            
                            nroLinha++;
                            
                            f_2.closeInterface();
                            
                            if(versaoArquivo.equals("1.0")){
                                DAO.executeUpdate("INSERT INTO senha(senha) VALUES ('"+SenhaCliente.gerarSenha()+"')", null);
                            }
                            
                            // Auxiliary tables and the bull list are rebuilt before the file rows
                            // are read, so vacas and ias rows can look up bulls through DaoBull.
                            ArquivoRebanho.insereDadosNasTabelasAuxiliares();
                            Bulls.atualizaListBulls();
                            DaoVariaveis.clearBullUpdatesEntries();
                            BullUpdatesProcessor.processBullFiles();
                            
                            // Clearing these ensures no column list from an earlier load is reused
                            // before the file's first header line.
                            sqlInsertInto = null; //força novo preenchimento
                            tipoColuna = null; // vetor dos tipos das colunas a serem inseridas, na ordem em que serão lidas do arquivo. É preenchido durante o preenchimento de sqlInsertInto.
                            bullIdMap.clear();
                            
                            boolean ignoreErros = false;
                            
                            // insereDadosNasTabelasAuxiliares ends with bulk mode off, so it is
                            // turned on again here for the row inserts. religaChaveDaMae turns it
                            // off at the end.
                            DAO.setBulkInsert(true);
                            // The mother foreign key is dropped while loading because a cow row
                            // can reference a mother that appears later in the file. Every exit
                            // path must add it back.
                            DAO.executeUpdate("ALTER TABLE vacas DROP CONSTRAINT fk_vaca_mae", null);
                            fkRemovida = true;

                            //Executa o insert no BD de cada linha do arquivo. Option 0 = YES, option 1 = YES-TO-ALL, option 2 = NO
                            while (linha != null) {
                                frameProgress.setNroLinha(nroLinha);
                                
                                // Blank lines are skipped without counting as an error. nroLinha
                                // still advances, so reported numbers match the file's lines.
                                if (linha.trim().length() > 0 && !trataLinhaArquivo(linha, versaoArquivo)) {
                                    int opt;
                                    
                                    if(!ignoreErros) {
                                        String opcoes[] = { Idioma.translate("yes"), Idioma.translate("yes.to.all"), Idioma.translate("no")};
                                        // The message receives, in this order, the line number,
                                        // the backup path with forward slashes, and the failing
                                        // line.
                                        String param[] = new String[]{nroLinha+"", fileBkp.getCanonicalFile().getAbsolutePath().replace("\\", "/"), linha};
                                        
                                        frameProgress.pause(true);
                                        opt = JOptionVini.showOptionDialog(frameProgress, "error.loading.file", param, "message", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE, null, opcoes, opcoes[0]);
                                        // "Yes to all" continues and suppresses further prompts;
                                        // "yes" continues and will ask again on the next failure.
                                        if(opt == 1){ //YES-ALL
                                            ignoreErros = true; //não vai mais perguntar nada até o final do processo
                                        }
                                    }else{
                                        opt = 0; //YES
                                    }
                                    
                                    // Closing the dialog returns CLOSED_OPTION (-1), which is
                                    // handled as NO. Rows already inserted stay in the database,
                                    // and only the backup file holds the previous data.
                                    if(opt != 0 && opt != 1){ //NO, CANCEL_OPTION
                                        religaChaveDaMae();
                                        DAO.fechaConexao();
                                        frameProgress.close();
                                        
                                        f_2.loadLanguageAndCheckBullConsolidation();
                                        
                                        return false;
                                    }
                                    frameProgress.pause(false);
                                }
                                
                                linha = buffer.readLine();
                                nroLinha++;
                            }
                            
                            // This runs after every row is inserted so the ias numbering covers
                            // all cows.
                            DaoIa.renumeraIasDeTodasAsVacasEDesativaDependendoDoUltParto();
                            
                            // The foreign key is added back only after every cow row is in, so a
                            // mother listed after her calf is already present.
                            religaChaveDaMae();
                            
                            // rebuildCalvings runs only when the installed system's major version
                            // is above 2.
                            if(DaoVariaveis.getMajorVersion() != null && Integer.parseInt(DaoVariaveis.getMajorVersion()) > 2){
                                DaoVaca.rebuildCalvings();
                            }
                            
                            // substring(2) drops the leading "v " of the version (see
                            // DaoVariaveis.getFormattedVersion), so "v 3.46" gives 3.46.
                            if(generatedByVersion == null || Double.valueOf(generatedByVersion.substring(2)) < 3.46){
                                Updates.generateCowDetailComments();
                                DaoVariaveis.updateCowCommentProcessed(1);
                            }
                            
                            // This update runs once, while the flag is 0, and then sets the flag
                            // so later loads skip it.
                            if(DaoVariaveis.getBullTypeUpdated() == 0){
                                Updates.updateBullType(); //flag bull type não atualizado. Executa processamento por uma vez.
                                DaoVariaveis.updateBullTypeUpdated(1); // TIPO DE TOURO JÁ ATUALIZADO.
                            }
                            
                            // This runs whenever the loaded cows hold no breed, whatever the
                            // processed flag says.
                            if(DaoVaca.selectHowManyBreeds() == 0){
                                Updates.updateCowBreed();
                                DaoVariaveis.updateCowBreedProcessed(1);
                            }
                            
                            DAO.fechaConexao();
                            
                            frameProgress.close();
                            f_2.loadLanguageAndCheckBullConsolidation();
                            return true;
                        }else{
                            frameProgress.close();
                            JOptionVini.showMessageDialog(parent, "invalid.abs.file", "message", JOptionPane.ERROR_MESSAGE);
                            reabreInicioSemJanelaPrincipal();
                            return false;
                        }
                    }else {
                        frameProgress.close();
                        JOptionVini.showMessageDialog(parent, "invalid.abs.file", "message", JOptionPane.ERROR_MESSAGE);
                        reabreInicioSemJanelaPrincipal();
                        return false;
                    }
                }else {
                    frameProgress.close();
                    JOptionVini.showMessageDialog(parent, "invalid.abs.file", "message", JOptionPane.ERROR_MESSAGE);
                    reabreInicioSemJanelaPrincipal();
                    return false;
                }
            } catch (IOException e) {
                // After a read error the method falls through to the generic message below, which
                // also closes frameProgress.
                e.printStackTrace();
                // A read error inside the loop leaves the same state as the NO answer above.
                if (fkRemovida) {
                    religaChaveDaMae();
                    DAO.fechaConexao();
                }
            } finally{
                if(buffer != null){
                    try{
                        buffer.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
        frameProgress.close();
        JOptionVini.showMessageDialog(parent, "could.not.load.the.file", "message", JOptionPane.ERROR_MESSAGE);
        reabreInicioSemJanelaPrincipal();
        return false;
    }

    /**
     * Rows of these four tables in a file are never inserted on load. The fixed ids written here
     * are what loaded cows and inseminations point to: tipos_ia 1 to 5, resultados_toque 1 to 3,
     * motivos_exclusao 1 to 10. The names come from Idioma.translate, so they follow the language
     * active at load time.
     */
    public static void insereDadosNasTabelasAuxiliares(){
        
        DAO.setBulkInsert(true);
        
        DAO.executeUpdate("DELETE FROM tipos_ia", null);
        DAO.executeUpdate("insert into tipos_ia(id, nome, abreviatura, flag_ativo, ordem) values(1,'" + Idioma.translate(AiTypeEnum.TAI.getLabelKey()) + "','" + Idioma.translate(AiTypeEnum.TAI.getLabelKey()) + "',TRUE,1)", null);
        DAO.executeUpdate("insert into tipos_ia(id, nome, abreviatura, flag_ativo, ordem) values(2,'" + Idioma.translate(AiTypeEnum.HEAT.getLabelKey()) + "','" + Idioma.translate(AiTypeEnum.HEAT.getLabelKey()) + "',TRUE,2)", null);
        DAO.executeUpdate("insert into tipos_ia(id, nome, abreviatura, flag_ativo, ordem) values(3,'" + Idioma.translate(AiTypeEnum.ET.getLabelKey()) + "','" + Idioma.translate(AiTypeEnum.ET.getLabelKey()) + "',TRUE,3)", null);
        DAO.executeUpdate("insert into tipos_ia(id, nome, abreviatura, flag_ativo, ordem) values(4,'" + Idioma.translate(AiTypeEnum.MOUNT.getLabelKey()) + "','" + Idioma.translate(AiTypeEnum.MOUNT.getLabelKey()) + "',TRUE,4)", null);
        DAO.executeUpdate("insert into tipos_ia(id, nome, abreviatura, flag_ativo, ordem) values(5,'" + Idioma.translate(AiTypeEnum.PGF.getLabelKey()) + "','" + Idioma.translate(AiTypeEnum.PGF.getLabelKey()) + "',TRUE,5)", null);
        
        DAO.executeUpdate("delete from resultados_toque", null);
        DAO.executeUpdate("insert into resultados_toque(id, nome, abreviatura, flag_ativo, ordem) values(1,'"+Idioma.translate("pregnant")+"','"+Idioma.translate("P")+"',TRUE,1)", null);
        DAO.executeUpdate("insert into resultados_toque(id, nome, abreviatura, flag_ativo, ordem) values(2,'"+Idioma.translate("open")+"','"+Idioma.translate("V")+"',TRUE,2)", null);
        DAO.executeUpdate("insert into resultados_toque(id, nome, abreviatura, flag_ativo, ordem) values(3,'"+Idioma.translate("undefined")+"','"+Idioma.translate("I")+"',TRUE,3)", null);
        
        DAO.executeUpdate("delete from motivos_exclusao", null);
        String motivos[] = new String[]{"age", "death", "reproduction", "prisarex", "production", "lameness", "postpartum.problems", "disease", "data.error","sale"};
        for(int i=0; i<motivos.length; i++){
            // The abbreviation is the position number, "1" to "10".
            DAO.executeUpdate("insert into motivos_exclusao(id, nome, abreviatura, flag_ativo, ordem) values("+(i+1)+",'"+Idioma.translate(motivos[i])+"','"+(i+1)+"',TRUE,"+(i+1)+")", null);
        }
        
        DAO.executeUpdate("DELETE FROM comentarios_parto", null);
        // Comments and difficulties go into the same table. ordem restarts at 1 for the second
        // list, so the two lists share ordem values.
        Vector<IdDescricao> vetIdd = DaoComentarioParto.selectIdDescricoesComentarios(true);
        for (int i = 0; i < vetIdd.size(); i++) {
            IdDescricao idd = vetIdd.get(i);
            String descr = idd.getDescricao();
            // The abbreviation is the first 20 characters of the description.
            String abrev = descr.length() <= 20? descr : descr.substring(0, 20);
            DAO.executeUpdate("INSERT INTO comentarios_parto(id, nome, abreviatura, flag_ativo, ordem) VALUES(" + idd.getId() + ",'" + descr.replace("'", "''") + "','" + abrev.replace("'", "''") + "',TRUE," + (i+1) + ")", null);
        }
        
        vetIdd = DaoComentarioParto.selectIdDescricoesDificuldades(); // adiciona tb as dificuldades
        for (int i = 0; i < vetIdd.size(); i++) {
            IdDescricao idd = vetIdd.get(i);
            String descr = idd.getDescricao();
            String abrev = descr.length() <= 20? descr : descr.substring(0, 20);
            DAO.executeUpdate("INSERT INTO comentarios_parto(id, nome, abreviatura, flag_ativo, ordem) VALUES(" + idd.getId() + ",'" + descr.replace("'", "''") + "','" + abrev.replace("'", "''") + "',TRUE," + (i+1) + ")", null);
        }
        
        // Bulk mode is left off here; carregarArquivo turns it on again after calling this method.
        DAO.setBulkInsert(false);
    }
    
    /**
     * Abre um JFileChooser para que o usuário possa escolher o arquivo ABS a ser carregado.<br>
     * Se o usuário escolher um arquivo, cria uma thread para o load do arquivo, mostrando na tela uma barra de progresso.
     * @return boolean
     */
    public static boolean carregarArquivo(){
        return ArquivoRebanho.carregarArquivo(f_2.frame);
    }
    
    /**
     * Abre um JFileChooser para que o usuário possa escolher o arquivo ABS a ser carregado.<br>
     * Se o usuário escolher um arquivo, cria uma thread para o load do arquivo, mostrando na tela uma barra de progresso.
     * @param parent
     * @return boolean
     */
    public static boolean carregarArquivo(final JFrame parent){
        JFileChooser chooser = ArquivoRebanho.getChooserArquivoABS(false);
        int returnVal = chooser.showOpenDialog(parent);
        if(returnVal == JFileChooser.APPROVE_OPTION) {
            final java.io.File file = chooser.getSelectedFile();
            if(file != null) {
                // The progress frame is shown on the event thread and the load runs on a new
                // thread. This method returns true as soon as the load starts, not when it
                // succeeds.
                final FrameProgress frameProgress = new FrameProgress(file.getName());
                
                Runnable runner = new Runnable() {
                    public void run() {
                        frameProgress.setVisible(true);
                        (new Thread(new Runnable() {
                            public void run() {
                                carregarArquivo(file, frameProgress);
                            }
                        })).start();
                    }
                };
                
                SwingUtilities.invokeLater(runner);
                return true;
            }
        }
        return false;
    }
    
    
    /**
     * Metodo que exclui os itens das tabelas do BD
     * @param excluirTambemDasTbAuxiliares se true, exclui também das tabelas auxiliares
     * @return true SE as tabela foram limpas corretamente
     */
    private static boolean excluiDadosDasTabelas(boolean excluirTambemDasTbAuxiliares){
        boolean resp = true;
        
        //excluirTambemDasTbAuxiliares é falso quando vier de zerarBancoDeDados.
        System.out.println(" ++++*******++++ Limpar a base de dados -> "+(excluirTambemDasTbAuxiliares? "SIM" : "NÃƒO"));
        String[] tabelasIncluindoAuxiliares = new String[] {"partos", "dados_manejo", "estoque_semen", "ias", "producao_leite", "milk_analysis", "vacas", "belberix", "inseminadores", "tipos_ia", "comentarios_parto", "motivos_exclusao", "resultados_toque", "drarelio", "comment", "senha"};
        // Tables holding rows that reference other tables come before the tables they reference,
        // so each delete runs after its dependents are already empty.
        String[] tabelasSemAuxiliares = new String[] {"partos", "dados_manejo", "estoque_semen", "ias", "producao_leite", "milk_analysis", "vacas", "comment", "belberix", "inseminadores", "drarelio", "senha"};

        String tabelas[];
        if(excluirTambemDasTbAuxiliares) {
            tabelas = tabelasIncluindoAuxiliares;
        }else { //(tabelasSemAuxiliares) 
            tabelas = tabelasSemAuxiliares;
        }
        
        for(int t=0; t<tabelas.length; t++){
            String tabela = tabelas[t];
            // Once one delete fails, the short-circuit skips the remaining deletes, so later
            // tables keep their data.
            resp = resp && DAO.executeUpdate("delete from "+tabela, null)!=-1;
        }
        
        return resp;
    }
    
    
    /**
     * Limpa o banco de dados atual e volta o sistema ao seu funcionamento inicial.<br> 
     * Antes de zerar o BD, é necessário salvar um arquivo ABS com os BDs atuais.
     * Exclui os dados das tabelas, insere alguns dados básicos (Fazenda -1, senha do cliente, etc), atualiza a lista de touros (Bulls.atualizaListBulls()),
     * inicializa os dados de manejo e reseta a interface(f_2.resetInterface(false)).
     */
    public static void zerarBancoDeDados(){
        String opcoes[] = new String[]{Idioma.translate("save.now"), Idioma.translate("cancel")};
        int opt = JOptionVini.showOptionDialog(f_2.frame, "must.save.before.proceed", "message", JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE, null, opcoes, opcoes[0]);
        // Cancel and closing the dialog both return here without deleting anything.
        if(opt != 0) return;
        
        java.io.File savedFile = ArquivoRebanho.gerarArquivo();
        // gerarArquivo returns null when the user cancels or the write fails, and the database is
        // then left as it is.
        if(savedFile != null) {
            
            try {
                JOptionVini.showMessageDialog(f_2.frame, "file.created.successfully", new String[] { savedFile.getCanonicalFile().getAbsolutePath().replace("\\", "/") }, "message", JOptionPane.INFORMATION_MESSAGE, null);
                
                //em caso de falha ao excluir os dados do BD, avisa e para tudo.
                boolean msgFalha = excluiDadosDasTabelas(false); //nao exclui os dados das tabelas auxiliares
                if(msgFalha){
                    
                    // These rows are the baseline left after the deletes: drarelio -1,
                    // dados_manejo for farm -1 and a new senha.
                    DAO.executeUpdate("insert into drarelio(id, flag_ativo) values(-1, true)", null);
                    DAO.executeUpdate("insert into dados_manejo(id_fazenda) values(-1)", null);
                    DAO.executeUpdate("insert into senha(senha) values ('"+SenhaCliente.gerarSenha()+"')", null);
                    
                    Bulls.atualizaListBulls();
                    DaoParametrosRebanho.insereDadosDeManejoIniciais();
                    
                    f_2.resetInterface(false);
                }else{
                    JOptionVini.showMessageDialog(f_2.frame, "unable.to.delete.data.from.tables", "message", JOptionPane.ERROR_MESSAGE);
                }
            } catch (java.io.IOException e) {
                Log.newLog(e, "Erro no file.getCanonicalFile() de zerarBancoDeDados");
                //caso de exceção, impede completamente o fluxo
            }
        }
    }
    
    /**
     * This list must be kept in step with versoesLayoutsExistentes. A version accepted by
     * existeVersaoArquivo but missing here would have every line refused.
     */
    private static boolean trataLinhaArquivo(String linha, String versaoArquivo){
        // All known layout versions share the same line format; an unknown version rejects every
        // line.
        if ( versaoArquivo.equals("1.0") || versaoArquivo.equals("1.1") || versaoArquivo.equals("1.2") || versaoArquivo.equals("1.3") || versaoArquivo.equals("1.4")) {
            try {
                // Runtime errors are logged and reported as a failed line, so the user is asked
                // instead of the load stopping. Examples are a short line reaching a fixed token
                // index, or a non-numeric bull id in Integer.parseInt.
                return trataLinhaVersao_1_0(linha);
            } catch (RuntimeException e) {
                Log.newLog(e);
                return false;
            }
        }
        return false;
    }
    
    private static boolean trataLinhaVersao_1_0(String linha){
        // The appended "#" keeps split from dropping trailing empty fields, so a line ending in
        // tabs still yields one token per column; the marker is then removed from the last token.
        String[] tokens = (linha+"#").split(tabSeparator);
        // Worked example: "#\t.\t5\t\t" becomes "#\t.\t5\t\t#" and splits into "#", ".", "5", "",
        // "#". The last token then becomes "", giving two empty values.
        tokens[tokens.length-1] = tokens[tokens.length-1].substring(0, tokens[tokens.length-1].length()-1); //remove o '#' que foi acrescentado.
        
        // A header needs the table name and at least one column. A content line needs at least one
        // value.
        if(tokens != null && tokens.length >= 3 && tokens[0].equals(strInicio)){
            if(!tokens[1].equals(strConteudo)){ //linha de nomes dos campos. Prepara o SQL
                
                // Table and column names go straight into the SQL text, so any header with a
                // non-identifier name is rejected. sqlInsertInto is also cleared, so the content
                // lines under it fail too.
                boolean nomesValidos = ehIdentificador(tokens[1]);
                for(int i=2; i<tokens.length && nomesValidos; i++){
                    nomesValidos = ehIdentificador(tokens[i]);
                }
                if(!nomesValidos){
                    sqlInsertInto = null;
                    return false;
                }
                
                indexToSkip.clear();
                
                // Sized by token count so tipoColuna[i] lines up with tokens[i]; indexes 0 and 1
                // are never set.
                tipoColuna = new short[tokens.length];
                tabela = tokens[1];
                sqlInsertInto = "INSERT INTO "+tabela+"(";
                for(int i=2; i<tokens.length; i++){
                    sqlInsertInto += tokens[i] + ", ";
                    preencheTipoColuna(tokens[i], i);
                }
                // Removes the trailing ", " after the last column. The closing parenthesis is
                // added when each content line builds its query, because the belberix and vacas
                // derived columns are appended first.
                if(sqlInsertInto.substring(sqlInsertInto.length()-2).equals(", ")){
                    sqlInsertInto = sqlInsertInto.substring(0, sqlInsertInto.length()-2);
                }
                
                if(tabela.equalsIgnoreCase("belberix")){ //ao inserir um nome, código ou nome+cod, preenche um campo formatado
                    // These derived columns must match the values appended to each content line in
                    // the belberix and vacas branches further down. A column added in one place
                    // and not the other breaks every insert into that table.
                    sqlInsertInto += ", nome_format, cod_format, nome_cod, nome_cod_format";
                }else if(tabela.equalsIgnoreCase("vacas")){
                    sqlInsertInto += ", nome_format_pad_number";
                }
                
                return true;
            } else{ //conteudo de uma linha
                // A content line before any valid header, or after a rejected one, cannot be
                // inserted.
                if(sqlInsertInto == null) return false;
                //prepara a query com os dados da linha
                String query = sqlInsertInto+") values (";
                
                // These fixed token indexes hold only for the vacas column order written by
                // insereConteudo. Token n+1 holds column n, since tokens 0 and 1 are "#" and ".".
                // For example, id_pai is column 9 of that list, so token 10, and bull_type_sire is
                // column 29, so token 30.
                if(tabela.equalsIgnoreCase("vacas")){
                    // colunas do pai, avô materno e bisavô materno e as colunas com os respectivos tipos de touro
                    int BULL_id_column[] = {0,10,11,12};
                    int BULL_type_column[] = {0,30,31,32};
                    for(int i=1 ; i< BULL_id_column.length; i++) {
                        if(!tokens[BULL_id_column[i]].equals("")){
                            Touro bull = DaoBull.selectBull(Integer.parseInt(tokens[BULL_id_column[i]]));
                            if(bull != null) {
                                // Every bull found starts as CUSTOM and is switched to ASSOCIATION
                                // below when it qualifies.
                                tokens[BULL_type_column[i]] = String.valueOf(BullTypeEnum.CUSTOM.getMnemonic());
                                // Ids below -1 are treated as association bulls even when the
                                // stored bull type says otherwise.
                                if((bull.getBullTypeEnum() == BullTypeEnum.ASSOCIATION) || (Integer.parseInt(tokens[BULL_id_column[i]]) < -1)){
                                    tokens[BULL_type_column[i]] = String.valueOf(BullTypeEnum.ASSOCIATION.getMnemonic());
                                }
                            } else {
                                System.out.println("BULL NOT FOUND -> " + tokens[BULL_id_column[i]]);
                            }
                        }
                    }
                    
                    // bullIdMap holds file bull ids whose bull already existed in the database;
                    // references to them are rewritten to the existing id and marked as
                    // association bulls.
                    if(bullIdMap.containsKey(tokens[BULL_id_column[1]])){
                        tokens[BULL_type_column[1]] = String.valueOf(BullTypeEnum.ASSOCIATION.getMnemonic());
                        tokens[BULL_id_column[1]] = evalBullId(replaceToken(tokens[BULL_id_column[1]]));	
                    }
                    if(bullIdMap.containsKey(tokens[BULL_id_column[2]])){
                        tokens[BULL_type_column[2]] = String.valueOf(BullTypeEnum.ASSOCIATION.getMnemonic());
                        tokens[BULL_id_column[2]] = evalBullId(replaceToken(tokens[BULL_id_column[2]]));	
                    }
                    if(bullIdMap.containsKey(tokens[BULL_id_column[3]])){
                        tokens[BULL_type_column[3]] = String.valueOf(BullTypeEnum.ASSOCIATION.getMnemonic());
                        tokens[BULL_id_column[3]] = evalBullId(replaceToken(tokens[BULL_id_column[3]]));
                    }
                }
                
                // Token 7 is the sixth field of the ias header and token 18 the seventeenth. Both
                // follow the column order the ias table had when it was exported with "*".
                if(tabela.equalsIgnoreCase("ias")){
                    // When the bull id resolves to -1 or 0, both the bull id and the sire bull
                    // type at token 18 are blanked so the row is not left with a type but no bull.
                    if(!"".equals(tokens[7].trim()) && "".equals(evalBullId(tokens[7].trim()))){ // se vai blanquear o idTouro, blanqueia o bull type tambem
                        tokens[18] = "";//sire-bull-type
                        tokens[7] = "";//bull id
                    } else if (bullIdMap.containsKey(tokens[7])) {
                        tokens[18] = String.valueOf(BullTypeEnum.ASSOCIATION.getMnemonic());
                        tokens[7] = evalBullId(replaceToken(tokens[7]));
                    }
                }
                
                // One value is added for each token from index 2 on. A content line with more
                // fields than its header runs past tipoColuna and throws, which trataLinhaArquivo
                // turns into a failed line. A line with fewer fields gives fewer values than
                // columns, so the insert fails.
                for(int i=2; i<tokens.length; i++){
                    query += adequaComTipo(tokens[i], tipoColuna[i])+", ";
                }
                
                
                if(query.substring(query.length()-2).equals(", ")){
                    query = query.substring(0, query.length()-2);
                }
                
                if(tabela.equalsIgnoreCase("belberix")){
                    // tokens[3] and tokens[4] are nome and cod, the second and third fields of the
                    // belberix list in insereConteudo.
                    String nomeTouro            = adequaComTipo(tokens[3], STRING_COL);
                    String codTouro             = adequaComTipo(tokens[4], STRING_COL);
                    
                    String codTouroWithoutQuotes =  tokens[4];                    
                    String nomeCodeWithoutQuotes = Touro.criaNomeCod(tokens[3], tokens[4]);
                    
                    String nomeCod              = adequaComTipo(nomeCodeWithoutQuotes, STRING_COL);
                    
                    // A bull that matches an existing name and code is not inserted. Its file id
                    // is mapped to the existing id so later vacas and ias rows point to it, which
                    // requires belberix to come before vacas and ias in the file.
                    int absBullId = DaoBull.selectIdByNameCodeFormat(nomeCodeWithoutQuotes, codTouroWithoutQuotes);
                    // A result of -1 is taken as no matching bull in the database, so the row is
                    // inserted.
                    if(absBullId != -1){
                        // Returning true here counts the skipped row as a success, so the user is
                        // not asked about it.
                        bullIdMap.put(tokens[2], absBullId+"");	 // Nao grava uma vez que já existe no banco
                        return true;
                    }
                    
                    query += ", "+Formater.format(nomeTouro)+", "+Formater.format(codTouro)+", "+nomeCod+", "+Formater.format(nomeCod);
                    
                }else if (tabela.equalsIgnoreCase("vacas")){
                    // tokens[4] is nome, the third field of the vacas list in insereConteudo.
                    query += ", "+adequaComTipo(Formater.formatPadNumber(tokens[4]), STRING_COL);
                    // sqlInsertInto keeps the header's own column names. A header written with
                    // these names is mapped to the current bull type columns here.
                    query = query.replace("BULL_TYPE_PAI", "bull_type_sire");
                    query = query.replace("BULL_TYPE_AVO_MATERNO", "bull_type_mgd");
                    query = query.replace("BULL_TYPE_BISAVO_MATERNO", "bull_type_mggd");
                    
                }else if(tabela.equalsIgnoreCase("tipos_ia") || tabela.equalsIgnoreCase("motivos_exclusao") || tabela.equalsIgnoreCase("resultados_toque") || tabela.equalsIgnoreCase("comentarios_parto")){
                    // These auxiliary tables were already refilled by
                    // insereDadosNasTabelasAuxiliares, so their rows in the file are accepted and
                    // never inserted.
                    return true;
                }
                
                query += ")";
                
                // Only a positive row count counts as success. Zero, or the -1 that
                // excluiDadosDasTabelas treats as failure, makes the line fail.
                int result = DAO.executeUpdate(query, null);
                if(result > 0) {
                    return true;
                }else {
                    return false;
                }
            }
        }
        return false;
    }
    
    /**
     * Returns the database id recorded for a skipped belberix line, or the token unchanged.
     */
    private static String replaceToken(String sToken) {
        if(sToken != null && sToken!= "" && sToken.toUpperCase() != "NULL" && bullIdMap.containsKey(sToken)) {
            return bullIdMap.get(sToken);
        }
        return sToken;
    }
    
    /**
     * "-1" and "0" are read as no bull and become empty, which loads as NULL.
     */
    private static String evalBullId(String bullId) {
        if("-1".equals(bullId) || "0".equals(bullId)){
           return "";
        }
        return bullId;
    }
    
    
    /**
     * Empty becomes SQL NULL. Text, date and timestamp values are quoted with single quotes
     * doubled. Non-numeric values in numeric columns are quoted as well, so they reach the
     * database as literals and not as SQL.
     */
    private static String adequaComTipo(String value, short tipoCol){
        // Both null and "" give the unquoted keyword NULL.
        if(value == null || value.length() == 0){
            value = "NULL";
        }else if(tipoCol == STRING_COL || tipoCol == DATE_COL || tipoCol == TIMESTAMP_COL){
            value = "'"+value.replace("'", "''")+"'";
        }else if(tipoCol == FLOAT_COL){
            //converte o valor decimal em centavos (duas casas decimais, sem o ponto)
            String[] tokens = value.split("\\.");
            if(tokens != null && tokens.length != 0){
                if(tokens.length == 1){ //somente a parte inteira deve existir.
                    value = tokens[0];
                }else{
                    if(tokens[1].length() > 2) tokens[1] = tokens[1].substring(0,2);
                    value = tokens[0]+Uteis.rightPad(tokens[1], '0', 2);
                }
            }else{
                // split returns an empty array for "." alone, so that value becomes 0.
                value = "0";
            }
            if(!ehLiteralNumerico(value)){
                value = "'"+value.replace("'", "''")+"'";
            }
        }else if(tipoCol == INT_COL && !ehLiteralNumerico(value)){
            value = "'"+value.replace("'", "''")+"'";
        }
        return value;
    }
    
    private static boolean ehIdentificador(String nome){
        return nome != null && PADRAO_IDENTIFICADOR.matcher(nome).matches();
    }
    
    /**
     * Accepts an optional minus sign, digits and an optional fraction, plus true/false for boolean
     * flag columns.
     */
    private static boolean ehLiteralNumerico(String value){
        return PADRAO_NUMERO.matcher(value).matches() || value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false");
    }
    
    
    /**
     * The column type is inferred only from the column name prefix or suffix. The order of the
     * tests matters: "meta_dias_inseminacao_1" and "meta_dias_reinseminacao" must hit the integer
     * test before the general "meta" decimal test, and numero_registro is kept as text.
     */
    private static void preencheTipoColuna(String nomeColuna, int index){
        String s = nomeColuna.toLowerCase();
        // For example, id_mae, flag_ativo and fk_breed_id are integers, numero_registro falls
        // through to text, data_nascimento is a date and ts_criacao a timestamp. Because flag
        // columns are INT_COL, ehLiteralNumerico also accepts true and false.
        if( (s.startsWith("id") || s.startsWith("flag") || s.startsWith("fk") || (s.startsWith("numero") && !s.startsWith("numero_registro")) || s.startsWith("dias")) || s.startsWith("meta_dias_inseminacao_1") || s.startsWith("meta_dias_reinseminacao") ){
            tipoColuna[index] = INT_COL;
        }else if( s.startsWith("data") ){
            tipoColuna[index] = DATE_COL;
        }else if( s.startsWith("ts_") || s.startsWith("timestamp")){
            tipoColuna[index] = TIMESTAMP_COL;
        }else if( s.startsWith("kg") || s.startsWith("lb")
                || s.startsWith("meta") || s.startsWith("taxa")
                || s.startsWith("meses") || s.startsWith("media")
                || s.startsWith("producao_minima") || s.startsWith("milk_price")
                || s.startsWith("peak_daily") || s.startsWith("average_heifer")
                || s.startsWith("peso") || s.endsWith("percent")
                || s.endsWith("count")){ //campos monetarios e decimais vem como FLOAT_COL.
            tipoColuna[index] = FLOAT_COL;
        }else{
            // Any column name not matched above is treated as text and quoted.
            tipoColuna[index] = STRING_COL;
        }
    }
    
    
    /**
     * Retorna true se existe uma versao de layout de arquivo (ABS) cadastrada em versoesLayoutsExistentes para o parâmetro versaoArquivo.<br>
     * Percorre todos os itens do vetor e testa se a versão passada como parâmetro existe.
     * @param versaoArquivo
     * @return true se houver versão, false qq outra coisa.
     */
    public static boolean existeVersaoArquivo(String versaoArquivo){
        String v;
        for(int i=0; i<versoesLayoutsExistentes.length; i++){
            v = versoesLayoutsExistentes[i];
            if(v.equals(versaoArquivo)) return true;
        }
        return false;
    }
}
