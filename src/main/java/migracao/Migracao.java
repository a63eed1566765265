/*
 * Moves cows between herd databases through a tab-separated UTF-8 text file. Export (gerarArquivo,
 * then gravaNoArquivo) writes a "C" header line. For each chosen cow it then writes a "v" line
 * followed by that cow's "i", "p", "m" and "o" child lines, and after a successful write it
 * deactivates every exported cow. Import (carregarArquivoDeMigracao, then carregarArquivo on a
 * worker thread) checks the extension and the header, drops the mother foreign key and passes each
 * later line to trataLinhaArquivo, which dispatches on the first field. The static
 * id_ult_vaca_tratada carries the id of the last inserted cow to the child lines after it, so
 * import depends on the line order that export produces.
 */
package migracao;

import arquivoRebanho.ArquivoRebanho;

import comments.Comment;
import comments.DaoComment;

import f.DAO;
import f.Parametros;
import f.f_2;

import ias.DaoIa;
import ias.Ia;

import idiomas.Idioma;

import dadosRebanho.Touro;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import logs.Log;

import mastitis.DaoMastitis;
import mastitis.Mastitis;

import producaoLeite.DaoProducaoLeite;
import producaoLeite.ProducaoLeite;

import technician.DaoInseminador;
import technician.Technician;

import bulls.BullTypeEnum;
import bulls.DaoBull;

import uteis.Centavos;

import vacas.CullingEvent;
import vacas.DaoVaca;
import vacas.Vaca;

import componentes.FrameProgress;
import componentes.JOptionVini;

public class Migracao { 
	/**
	 * Record tags, compared with the first field of each line: every export method starts its
	 * lines with one of these, and trataLinhaArquivo picks the import method by matching them.
	 */
	private static String COW = "v";
	private static String IAS = "i";
	private static String PRISAREX = "m";
	private static String PRODUCTION = "p";
	private static String COMMENT = "o";
	
	/**
	 * Extension without the dot, used by the chooser filter, by the name check on import and to
	 * complete a name typed in the save dialog.
	 */
	private static String extensao = "abstransport";
	private static String sep = "\t";
	/**
	 * Every exported line ends in CR LF; BufferedReader.readLine on import accepts that ending as
	 * well as a bare LF.
	 */
	private static String fimLinha = "\r\n";
	/**
	 * Id of the cow inserted by the most recent "v" line, or -1 when no cow is current; child
	 * lines use it as their cow id.
	 */
	private static int id_ult_vaca_tratada = -1;
	
	
	/**
	 * Parses every date field of an imported line as yyyy-MM-dd; text in another layout makes
	 * parse throw ParseException, which trataLinhaArquivo catches for that line.
	 */
	private static SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	
	
	/**
	 * Returns true as soon as a file is picked, not when it has loaded. The progress frame is
	 * shown on the Swing event thread and the import runs on a new thread, so the frame can
	 * repaint while lines are processed.
	 */
	public static boolean carregarArquivoDeMigracao() {
		JFileChooser chooser = getChooserArquivoMigracao(false);
		int returnVal = chooser.showOpenDialog(f_2.frame);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			final File file = chooser.getSelectedFile();
			if (file != null) {
				final FrameProgress frameProgress = new FrameProgress(file.getName());
				SwingUtilities.invokeLater(new Runnable() {
		            public void run() {
		                frameProgress.setVisible(true);
		            	new Thread(new Runnable() {
		    	            public void run() {
		    	            	carregarArquivo(file, frameProgress);
		    	            }
		    			}).start();
		            }
		        });
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds the chooser shared by import and export, rooted at Parametros.dirArquivosGerados;
	 * mkdir creates only the last level of that path if it is absent. For export it pre-fills the
	 * name "ABS " plus the current time as yyyy-MM-dd-HH-mm plus the extension.
	 */
	private static JFileChooser getChooserArquivoMigracao(boolean suggestFileName) {
		File dir = new File(Parametros.dirArquivosGerados);
		if (!dir.exists())
			dir.mkdir();
		String titulo = Idioma.translate( suggestFileName ? "create.transfer.file" : "load.transfer.file" );
		// Accepts directories, so the user can navigate, and files whose text after the last dot
		// equals extensao ignoring case. For a name with no dot, lastIndexOf gives -1 and the
		// substring is the whole name.
		FileFilter ff = new FileFilter(){
            public boolean accept(File f) {
                if (f.isDirectory()) {
                    return true;
                }
                String cam = f.getName();
                String extension = cam.substring(cam.lastIndexOf(".") + 1, cam.length());
                if(extension!=null && extension.equalsIgnoreCase(extensao)){
                    return true;
                }else{
                    return false;
                }
            }
            public String getDescription() {
            	return extensao;
            }
         };
		JFileChooser chooser = new JFileChooser( dir );
		chooser.setFileFilter(ff);
		chooser.setDialogTitle( titulo );
		if ( suggestFileName )
		{
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd-HH-mm");
			File fSuggestion = new File(dir, "ABS " + df.format(Calendar.getInstance().getTime()) + "." + extensao);
			chooser.setSelectedFile( fSuggestion );
		}
		return chooser;
	}
	
	/**
	 * Closes the progress frame and returns false for a file that does not exist, a name without
	 * the extension, an empty file or a first line not starting with "C" and a tab. Every line
	 * after the header is imported. Blank lines are skipped but still counted, so the progress
	 * frame shows physical line numbers.
	 */
	static boolean carregarArquivo(File file, FrameProgress frameProgress) {
		if ( file != null && !file.exists() ) {
			frameProgress.close();
			JOptionVini.showMessageDialog(f_2.frame, "file.does.not.exist", "message", JOptionPane.ERROR_MESSAGE);
			return false;
		}
        // A null file skips this block and ends in the generic error below.
        if (file != null) {
        	BufferedReader buffer = null;
        	boolean fkRemovida = false;
        	// Unlike the chooser filter, this check needs the leading dot, so "x.ABSTRANSPORT"
        	// passes but a bare "abstransport" does not.
        	if (!file.getName().toLowerCase().endsWith("." + extensao)) {
        		frameProgress.close();
        		JOptionVini.showMessageDialog(f_2.frame, "invalid.abs.file", "message", JOptionPane.ERROR_MESSAGE);
    			return false;
        	}
        	try {
        		String linha;
        		
        		// Reads as UTF-8 to match the UTF-8 writer used by gravaNoArquivo.
        		buffer = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF8"));
     			linha = buffer.readLine();
     			int nroLinha = 1;
	     		if (linha != null) {
	     			if (!linha.startsWith("C\t")) {
	     				frameProgress.close();
	     				JOptionVini.showMessageDialog(f_2.frame, "invalid.abs.file", "message", JOptionPane.ERROR_MESSAGE);
	        			return false;
	     			}
	     			linha = buffer.readLine();
	     			nroLinha++;
	     			// The main interface is closed before any database writes begin, and it is
	     			// rebuilt after the connection is closed, on success or after a read error.
	     			f_2.closeInterface();
	     			DAO.setBulkInsert(true);
	     			// The mother foreign key is dropped for the whole import, so that cows can be
	     			// inserted before the rows their id_mae points to exist. It is re-added only
	     			// on the success path, or in the catch block if an IOException leaves the loop
	     			// early.
	     			DAO.executeUpdate("ALTER TABLE vacas DROP CONSTRAINT fk_vaca_mae", null);
	     			fkRemovida = true;
		     		// Exceptions from a single line are caught inside trataLinhaArquivo, so the
		     		// loop goes on; only an IOException from readLine leaves it for the catch
		     		// block.
		     		while (linha != null) {
		     			frameProgress.setNroLinha(nroLinha);
		     			if (linha.trim().length() > 0)
		     				trataLinhaArquivo(linha);
		     			linha = buffer.readLine();
		     			nroLinha++;
		     		}
		     		// Runs once, after every line is in, so it sees all IA rows of the imported
		     		// cows together. Then the mother key is restored before the connection is
		     		// closed and the main window is rebuilt.
		     		DaoIa.renumeraIasDeTodasAsVacasEDesativaDependendoDoUltParto();
		     		ArquivoRebanho.religaChaveDaMae();
		     		DAO.fechaConexao();
		     		frameProgress.close();
		     		f_2.createAndShowGUI(true, false);
		     		return true;
	     		} else {
	     			frameProgress.close();
	     			JOptionVini.showMessageDialog(f_2.frame, "invalid.abs.file", "message", JOptionPane.ERROR_MESSAGE);
	     			return false;
	     		}
        	} catch (IOException e) {
        		// The key is restored and the window rebuilt only if the key was dropped; an
        		// IOException while reading the header comes before any database change. A failure
        		// during this recovery is only logged, so the error dialog below still appears.
        		if (fkRemovida) {
        			try {
        				ArquivoRebanho.religaChaveDaMae();
        				DAO.fechaConexao();
        				f_2.createAndShowGUI(true, false);
        			} catch (Exception e2) { Log.newLog(e2); }
        		}
        		JOptionVini.showMessageDialog(f_2.frame, "could.not.load.the.file", "message", JOptionPane.ERROR_MESSAGE);
    			Log.newLog(e, "Erro no carregamento de arquivo de transporte.");
        	} finally {
        		if (buffer != null)
        			try { buffer.close(); } catch (IOException e) { e.printStackTrace(); }
        	}
        }
		// Reached for a null file and after the IOException handler.
		frameProgress.close();
		JOptionVini.showMessageDialog(f_2.frame, "could.not.load.the.file", "message", JOptionPane.ERROR_MESSAGE);
    	return false;
	}
	
	/**
	 * Splits one line on tabs and dispatches on its tag. Unknown tags, and child tags while no cow
	 * is current, are ignored without a message. Any exception, including ParseException,
	 * NumberFormatException or a too-short array, shows an error dialog for that line and clears
	 * the current cow.
	 */
	private static void trataLinhaArquivo(String linha) {
    	try {
	    	// the trailing "#" keeps split from dropping empty fields at the end of the line
	    	String[] tokens = (linha + "#").split("\t");
	    	// A line such as "v" or "v\tA" gives fewer than three tokens and clears the current
	    	// cow, so its child lines are skipped too.
	    	if (tokens == null || tokens.length < 3) {
	    		id_ult_vaca_tratada = -1;
	    		return;
	    	}
	    	
	    	// Strips the "#" sentinel from the last token. For "v\tA\t" the split of "v\tA\t#" is
	    	// ["v","A","#"], and the last token becomes "", so the empty trailing field is kept.
	    	tokens[tokens.length - 1] = tokens[tokens.length - 1].substring(0, tokens[tokens.length - 1].length() - 1);
	    	// Record types other than "v" are imported only while id_ult_vaca_tratada is positive.
	    	// They attach to the cow inserted by the most recent "v" line, so file order matters:
	    	// every child line must follow its cow. A malformed or failing line resets the id to
	    	// -1, and the following child lines are then skipped silently.
	    	// An "i" line may have an empty number (an unnumbered IA); importIas reads it as -1.
	    	if (tokens[0].equals(COW) && tokens[1] != null && tokens[1].length() > 0)
	    		importCow(tokens);
	    	else if (tokens[0].equals(IAS) && id_ult_vaca_tratada > 0) {
	    		importIas(tokens);
	    	}else if (tokens[0].equals(PRODUCTION) && tokens[1] != null && tokens[1].length() > 0 && id_ult_vaca_tratada > 0) {
	    		importMilkProduction(tokens);
	    	} else if (tokens[0].equals(PRISAREX) && tokens[1] != null && tokens[1].length() > 0 && id_ult_vaca_tratada > 0) {
	    		importMastitis(tokens);
	    	} else if (tokens[0].equals(COMMENT) && tokens[1] != null && tokens[1].length() > 0 && id_ult_vaca_tratada > 0) {
	    		importComments(tokens);
	    	}
    	}catch (Exception e) {
    		JOptionVini.showMessageDialog(f_2.frame, "could.not.load.the.file", "message", JOptionPane.ERROR_MESSAGE);
			Log.newLog(e, "Erro no trataLinhaArquivo, ao importar transporte");
			id_ult_vaca_tratada = -1;
    	}
	}

	/**
	 * Appends the extension when "." + extensao appears nowhere in the chosen name; lastIndexOf
	 * finds it anywhere, so "x.abstransport.bak" is kept as is. An existing file is deleted only
	 * after the user confirms. A refusal, a failed create or a failed write returns null.
	 */
	public static File gerarArquivo(Vector<Vaca> vetVacas) {
		JFileChooser chooser = getChooserArquivoMigracao(true);
		int returnVal = chooser.showSaveDialog(f_2.frame);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File file;
			if (chooser.getSelectedFile().getName().lastIndexOf("." + extensao) != -1)
				file = chooser.getSelectedFile();
			else
				file = new File(chooser.getSelectedFile().getPath() + "." + extensao);
		    if (file.exists()) {
        		int option = JOptionVini.showConfirmDialog(f_2.frame, "file.already.exists", "message", JOptionPane.YES_NO_OPTION);
        		// JOptionPane.YES_OPTION and OK_OPTION are both 0, so choosing yes passes this
        		// test.
        		if (option != JOptionPane.OK_OPTION)
        			return null;
        		file.delete();
		    }
		    try {
		    	file.createNewFile();
		    } catch (IOException e) {
		    	Log.newLog(e);
		    	return null;
		    }
		    if (file != null) {
		    	if (gravaNoArquivo(file, vetVacas))
		    		return file;
		    	JOptionVini.showMessageDialog(f_2.frame, "could.not.create.file", "message", JOptionPane.ERROR_MESSAGE);
		    }
		}
		return null;
	}
	
	 /**
	  * Writes only when the file is writable, appending to the empty file just created. Per cow,
	  * the "v" line comes first and its child lines follow, which is the order the import needs.
	  * An exception in the writing loop is logged and returns false before any cow is deactivated;
	  * the finally block closes the writer in every case.
	  */
	 private static boolean gravaNoArquivo(File file, Vector<Vaca> vetVacas ){
    	if ( file.canWrite() ) {
    		BufferedWriter out = null;
        	try {
        		// UTF-8 here matches the decoder in carregarArquivo.
        		out = new BufferedWriter( new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8"));
        		// Runs before any IA is read for export, so the IA numbers written below come
        		// after this pass.
        		DaoIa.renumeraIasDeTodasAsVacasEDesativaDependendoDoUltParto ();
        		SimpleDateFormat df = new SimpleDateFormat( "yyyyMMddHHmmss" );
				// Header is "C", a tab and the time as yyyyMMddHHmmss; the import checks only the
				// "C\t" prefix and ignores the timestamp.
				String s = "C" + sep + df.format( Calendar.getInstance().getTime() ) + fimLinha;
				try {
					out.write( s );
					for ( int iv = 0; iv < vetVacas.size(); iv++ ) {
						Vaca v = vetVacas.get( iv );
						exportCow(v, out);
						exportIas(v, out);
						exportMilkProduction(v, out);
						exportMastitis(v, out);
						exportComments(v, out);
			    	}
				} catch ( Exception e ) { Log.newLog(e); return false;}
				out.close();
				// Runs only after out.close() succeeds, so a failed write leaves every selected
				// cow active; after a successful write every exported cow is deactivated with a
				// new CullingEvent.
				for ( int iv = 0; iv < vetVacas.size(); iv++ )
					DaoVaca.desativaVaca( (vetVacas.get( iv )).getId(), new CullingEvent() );
				// The path is shown with forward slashes, whatever separator the platform uses.
				JOptionVini.showMessageDialog(f_2.frame, "file.created.successfully", new String[] {file.getCanonicalFile().getAbsolutePath().replace("\\", "/")}, "message", JOptionPane.INFORMATION_MESSAGE, null);
    			return true;
        	} catch(IOException e){
        		if (file != null && file.exists())
        			file.delete();
        		Log.newLog( e, Idioma.translate( "Erro.ao.gerar.arquivo" ) );
        		return false;
        	} finally {
	        	if (out != null)
	        		try { out.close(); } catch (IOException e) { e.printStackTrace(); }
	        }
        }
        return false;
    }
	 
	 /**
	  * Writes one "v" line with 25 fields after the tag, in the order importCow reads tokens 1 to
	  * 25. Relatives are written by name, not by id. The mother and the recipient mother are
	  * written as cow names. The sire, maternal grandsire and maternal great-grandsire are each
	  * written as a name and code, and their abs flags follow at fields 22 to 24. Counts and ids
	  * of zero or less, and null values, become empty fields, which import turns back into 0, -1
	  * or null.
	  */
	 public static void exportCow(Vaca v, BufferedWriter out) throws IOException {
		 Vaca mae = DaoVaca.selectVaca(v.getId_mae());
		 Vaca maeReceptora = DaoVaca.selectVaca(v.getId_mae_receptora());
		 // Bull ids 0 and -1 both mean that no bull is set, and no lookup is made.
		 Touro pai = v.getId_pai() != 0 && v.getId_pai() != -1 ? DaoBull.selectBull(v.getId_pai()) : null;
		 Touro avo = v.getId_avo_materno() != 0 && v.getId_avo_materno() != -1 ? DaoBull.selectBull(v.getId_avo_materno()) : null;
		 Touro bisavo = v.getId_bisavo_materno() != 0 && v.getId_bisavo_materno() != -1 ? DaoBull.selectBull(v.getId_bisavo_materno()) : null;
		 out.write(
			 COW +
			 sep + (v.getNome() != null ? v.getNome() : "") + 
			 sep + (v.getData_ultimo_parto() != null ? v.getData_ultimo_parto() : "") + 
			 sep + (v.getNumero_lactacoes() > 0 ? v.getNumero_lactacoes().toString() : "") + 
			 sep + (v.getData_nascimento() != null ? v.getData_nascimento() : "") + 
			 sep + (mae != null ? mae.getNome() : "") +
			 sep + ((pai != null && pai.getNome() != null && pai.getNome().length() > 0) ? pai.getNome() : "") +
			 sep + ((pai != null && pai.getCod() != null && pai.getCod().length() > 0) ? pai.getCod() : "") +
			 sep + ((avo != null && avo.getNome() != null && avo.getNome().length() > 0) ? avo.getNome() : "") +
			 sep + ((avo != null && avo.getCod() != null && avo.getCod().length() > 0) ? avo.getCod() : "") +
			 sep + ((bisavo != null && bisavo.getNome() != null && bisavo.getNome().length() > 0) ? bisavo.getNome() : "") +
			 sep + ((bisavo != null && bisavo.getCod() != null && bisavo.getCod().length() > 0) ? bisavo.getCod() : "") + 
			 sep + v.isFlag_a_descartar() +
			 sep + (v.getData_a_descartar() != null ? v.getData_a_descartar() : "") +
			 sep + v.isFlag_doadora() + 
			 sep + (v.getId_comentario_parto() > 0 ? String.valueOf(v.getId_comentario_parto()) : "") + 
			 sep + (v.getId_dificuldade_parto() > 0 ? String.valueOf(v.getId_dificuldade_parto()) : "") + 
			 sep + (maeReceptora != null ? maeReceptora.getNome() : "") + 
			 sep + (v.getNumero_registro() != null ? v.getNumero_registro() : "") +
			 sep + (v.getRaca() != null ? v.getRaca() : "") +
			 sep + (v.getLote() != null ? v.getLote() : "") + 
			 sep + (v.getCullingDate() != null ? v.getCullingDate() : "") + 
			 sep + (pai != null ? pai.getFlag_abs_BOOL() : "") +
			 sep + (avo != null ? avo.getFlag_abs_BOOL() : "") +
			 sep + (bisavo != null ? bisavo.getFlag_abs_BOOL() : "") + 
			 sep + (v.getObservacao() != null ? v.getObservacao() : "") + 
			 fimLinha
			 );
	 }
		 
	 /**
	  * Rebuilds a cow from a "v" line. tokens[1] to tokens[24] are read unconditionally, so a
	  * shorter line throws ArrayIndexOutOfBoundsException, which is caught by the caller; the
	  * observation field 25 is optional. The new row's id becomes id_ult_vaca_tratada for the
	  * child lines after it.
	  */
	 public static void importCow(String[] tokens) throws ParseException {
		StringBuilder strNome = new StringBuilder(tokens[1]);
		StringBuilder strData_ultimo_parto = new StringBuilder(tokens[2]);
		StringBuilder strNumero_lactacoes = new StringBuilder(tokens[3]);
		StringBuilder strData_nascimento = new StringBuilder(tokens[4]);
		StringBuilder strNome_mae= new StringBuilder(tokens[5]);
		StringBuilder strNome_pai = new StringBuilder(tokens[6]);
		StringBuilder strCod_pai = new StringBuilder(tokens[7]);
		StringBuilder strNome_avo = new StringBuilder(tokens[8]);
		StringBuilder strCod_avo = new StringBuilder(tokens[9]);
		StringBuilder strNome_bisavo = new StringBuilder(tokens[10]);
		StringBuilder strCod_bisavo= new StringBuilder(tokens[11]);
		StringBuilder strFlag_a_descartar = new StringBuilder(tokens[12]);
		StringBuilder strData_a_descartar = new StringBuilder(tokens[13]);
		StringBuilder strFlag_doadora = new StringBuilder(tokens[14]);
		StringBuilder strId_comentario_parto = new StringBuilder(tokens[15]);
		StringBuilder strId_dificuldade_parto = new StringBuilder(tokens[16]);
		StringBuilder strNome_mae_receptora = new StringBuilder(tokens[17]);
		StringBuilder strNumero_registro = new StringBuilder(tokens[18]);
		StringBuilder strRaca = new StringBuilder(tokens[19]);
		StringBuilder strLote = new StringBuilder(tokens[20]);
		StringBuilder strCullingDate = new StringBuilder(tokens[21]);
		StringBuilder strAbsFlagSire= new StringBuilder(tokens[22]);
		StringBuilder strAbsFlagMgd= new StringBuilder(tokens[23]);
		StringBuilder strAbsFlagMggd= new StringBuilder(tokens[24]);
		StringBuilder strObs = new StringBuilder( tokens.length >25 ? tokens[25] : "");
		
		// A bull is looked up by its name and code joined by Touro.criaNomeCod and inserted as a
		// CUSTOM bull if not found. The abs flag goes through new Boolean(String), which is true
		// only for "true" ignoring case. A code with an empty name is ignored and the id stays -1.
		int idPai = -1;
		if (strNome_pai != null && strNome_pai.length() > 0) {
			Touro t = DaoBull.selectTouroNomeCod(Touro.criaNomeCod(strNome_pai.toString(), strCod_pai.toString()));
			if (t != null)
				idPai = t.getId();
			else
				idPai = DaoBull.insertBull(new Touro(strNome_pai.toString(), strCod_pai.toString(), new Boolean(strAbsFlagSire.toString()), BullTypeEnum.CUSTOM));
		}
		int idAvo = -1;
		if (strNome_avo != null && strNome_avo.length() > 0) {
			Touro t = DaoBull.selectTouroNomeCod(Touro.criaNomeCod(strNome_avo.toString(), strCod_avo.toString()));
			if (t != null)
				idAvo = t.getId();
			else
				idAvo = DaoBull.insertBull(new Touro(strNome_avo.toString(), strCod_avo.toString(), new Boolean(strAbsFlagMgd.toString()), BullTypeEnum.CUSTOM));
		}
		int idBisavo = -1;
		if (strNome_bisavo != null && strNome_bisavo.length() > 0) {
			Touro t = DaoBull.selectTouroNomeCod(Touro.criaNomeCod(strNome_bisavo.toString(), strCod_bisavo.toString()));
			if (t != null)
				idBisavo = t.getId();
			else
				idBisavo = DaoBull.insertBull(new Touro(strNome_bisavo.toString(), strCod_bisavo.toString(), new Boolean(strAbsFlagMggd.toString()), BullTypeEnum.CUSTOM));
		}
		// The recipient mother is resolved before the mother because the mother's placeholder
		// depends on whether a recipient exists.
		int idMaeReceptora = -1;
		if (strNome_mae_receptora != null && strNome_mae_receptora.length() > 0) {
			Vaca vacaMaeReceptora = DaoVaca.selectVacaUlt(strNome_mae_receptora.toString());
			if (vacaMaeReceptora != null)
				idMaeReceptora = vacaMaeReceptora.getId();
			else
				idMaeReceptora = DaoVaca.insertVaca(new Vaca(strNome_mae_receptora.toString(), new Integer(1), -1, -1, true, false, false, false, false));
		}
		int idMae = -1;
		if (strNome_mae != null && strNome_mae.length() > 0) {
			Vaca vacaMae = DaoVaca.selectVacaUlt(strNome_mae.toString());
			if (vacaMae != null)
				idMae = vacaMae.getId();
			else {
				// An unknown mother is inserted as a placeholder cow with idAvo and idBisavo from
				// this line. When a recipient is present, the last three boolean arguments are
				// true instead of false.
				if (idMaeReceptora == -1)
					idMae = DaoVaca.insertVaca(new Vaca(strNome_mae.toString(), new Integer(1), idAvo, idBisavo, true, false, false, false, false));
				else
					idMae = DaoVaca.insertVaca(new Vaca(strNome_mae.toString(), new Integer(1), idAvo, idBisavo, true, false, true, true, true));
			}
		}
		// An empty lactation count becomes 0, while empty comment and difficulty ids become -1.
		// Empty breed and lot stay as "" rather than null. Integer.parseInt throws on non-numeric
		// text, which aborts the whole line before any insert of this cow.
		Vaca v = new Vaca((strNome.toString() != null && strNome.length() > 0) ? strNome.toString() : null, 
							(strData_ultimo_parto != null && strData_ultimo_parto.length() > 0) ? df.parse(strData_ultimo_parto.toString()) : null, 
							new Integer((strNumero_lactacoes != null && strNumero_lactacoes.length() > 0) ? Integer.parseInt(strNumero_lactacoes.toString()) : 0), 
							(strData_nascimento != null && strData_nascimento.length() > 0) ? df.parse(strData_nascimento.toString()) : null, 
							idMae, 
							idMaeReceptora, 
							idPai, //id_pai
							idAvo, //idAvoMaterna
							idBisavo,  //idBisavoMaterna
							(strFlag_a_descartar != null && strFlag_a_descartar.length() > 0) ? strFlag_a_descartar.toString().equalsIgnoreCase("true") : false, //flag_culled
							Boolean.valueOf(false), //flag_death
							(strFlag_doadora.toString() != null && strFlag_doadora.length() > 0) ? strFlag_doadora.toString().equalsIgnoreCase("true"): false, //flag_doadora
							false, //flag_no_calendario_partos
							(strId_comentario_parto != null && strId_comentario_parto.length() > 0) ? Integer.parseInt(strId_comentario_parto.toString()) : -1, //id_comentario_parto
							(strId_dificuldade_parto != null && strId_dificuldade_parto.length() > 0) ? Integer.parseInt(strId_dificuldade_parto.toString()) : -1, //id_dificuldade_parto
							(strNumero_registro != null && strNumero_registro.length() > 0) ? strNumero_registro.toString() : null, //numero_registro
							strRaca.toString(), //raca
							strLote.toString(), //lote
							strObs.length() > 0 ? strObs.toString() : null //observacao
						);
		v.setCullingDate((strCullingDate != null && strCullingDate.length() > 0) ? df.parse(strCullingDate.toString()) : null);
		v.setData_a_descartar((strData_a_descartar != null && strData_a_descartar.length() > 0) ? df.parse(strData_a_descartar.toString()) : null);
		// A cow with the same name found by this query is deactivated rather than updated, so
		// importing a cow twice leaves the older row inactive and inserts a fresh one.
		Vaca vacaDB = DaoVaca.selectVacaUlt(v.getNome(), false, true, true);
		if (vacaDB != null) {
			DaoVaca.desativaVaca(vacaDB.getId(), new CullingEvent());
		}
		// If any parse above threw, this line is not reached, and the caller's catch resets the
		// current cow to -1 so the cow's children are skipped.
		id_ult_vaca_tratada = DaoVaca.insertVaca(v);
		strNome.setLength(0);
		strData_ultimo_parto.setLength(0);
		strNumero_lactacoes.setLength(0);
		strData_nascimento.setLength(0);
		strNome_mae.setLength(0);
		strNome_pai.setLength(0);
		strCod_pai.setLength(0);
		strNome_avo.setLength(0);
		strCod_avo.setLength(0);
		strNome_bisavo.setLength(0);
		strCod_bisavo.setLength(0);
		strFlag_a_descartar.setLength(0);
		strData_a_descartar.setLength(0);
		strFlag_doadora.setLength(0);
		strId_comentario_parto.setLength(0);
		strId_dificuldade_parto.setLength(0);
		strNome_mae_receptora.setLength(0);
		strNumero_registro.setLength(0);
		strRaca.setLength(0);
		strLote.setLength(0);
		strCullingDate.setLength(0);
		strAbsFlagSire.setLength(0);
		strAbsFlagMgd.setLength(0);
		strAbsFlagMggd.setLength(0);
		strObs.setLength(0);
	 }
	 
	 /**
	  * Writes one "i" line per IA of the cow, inactive ones included, with 12 fields matching
	  * importIas tokens 1 to 12. The bull goes out as name and code, and the inseminator and donor
	  * as names. IA number, type and result ids are written only when positive.
	  */
	 public static void exportIas(Vaca cow, BufferedWriter out) throws IOException {
		 Vector<Ia> vetIas = DaoIa.selectIasInclInat(cow.getId());
		 for (int ii = 0; ii < vetIas.size(); ii++) {
			 Ia ia = vetIas.get(ii);
			 out.write(
				IAS + 
				sep + (ia.getNumero_ia() > 0 ? String.valueOf(ia.getNumero_ia()) : "") + 
				sep + (ia.getData() != null ? ia.getData() : "") + 
				sep + (ia.getNome_inseminador() != null ? ia.getNome_inseminador() : "") + 
				sep + (ia.getNome_touro() != null ? ia.getNome_touro() : "") + 
				sep + (ia.getCod_touro() != null ? ia.getCod_touro() : "") +  
				 sep + (ia.getId_tipo_ia() > 0 ? ia.getId_tipo_ia().toString() : "") + 
				 sep + (ia.getNome_doadora() != null ? ia.getNome_doadora() : "") + 
				 sep + (ia.getId_resultado_toque_1() > 0 ? ia.getId_resultado_toque_1().toString() : "") + 
				 sep + (ia.getData_toque_1() != null ? ia.getData_toque_1() : "") + 
				 sep + (ia.getId_resultado_retoque() > 0 ? ia.getId_resultado_retoque().toString() : "") + 
				 sep + (ia.getData_retoque() != null ? ia.getData_retoque() : "") + 
				 sep + (ia.getObservacao() != null ? ia.getObservacao() : "") + 
				 fimLinha
			 );
		 }
	}

	/**
	 * tokens[1] to tokens[12] must exist. The bull is matched by name and code, or else inserted
	 * as CUSTOM with a null abs flag. The inseminator is matched by name or inserted. The donor is
	 * matched by name with flags (true, false, false), or else inserted as a placeholder cow.
	 * Empty id fields become -1 and empty dates null.
	 */
	public static void importIas(String[] tokens) throws ParseException {
		StringBuilder strNumero_ia= new StringBuilder(tokens[1]);
		StringBuilder strData= new StringBuilder(tokens[2]);
		StringBuilder strNome_inseminador= new StringBuilder(tokens[3]);
		StringBuilder strNome_touro= new StringBuilder(tokens[4]);
		StringBuilder strCod_touro= new StringBuilder(tokens[5]);
		StringBuilder strId_tipo_ia= new StringBuilder(tokens[6]);
		StringBuilder strNome_doadora= new StringBuilder(tokens[7]);
		StringBuilder strId_resultado_toque_1= new StringBuilder(tokens[8]);
		StringBuilder strData_toque_1= new StringBuilder(tokens[9]);
		StringBuilder strId_resultado_retoque= new StringBuilder(tokens[10]);
		StringBuilder strData_retoque= new StringBuilder(tokens[11]);
		StringBuilder strObservacao= new StringBuilder(tokens[12]);
		
		
		int idTouro = -1;
		if (strNome_touro != null && strNome_touro.length() > 0) {
			Touro t = DaoBull.selectTouroNomeCod(Touro.criaNomeCod(strNome_touro.toString(), strCod_touro.toString()));
			if (t != null)
				idTouro = t.getId();
			else
				idTouro = DaoBull.insertBull(new Touro(strNome_touro.toString(), strCod_touro.toString(), null, BullTypeEnum.CUSTOM));
		}
		int idInseminador = -1;
		if (strNome_inseminador != null && strNome_inseminador.length() > 0) {
			Technician ins = DaoInseminador.selectInseminador(strNome_inseminador.toString());
			if (ins != null)
				idInseminador = ins.getId();
			else
				idInseminador = DaoInseminador.insertInseminador(new Technician(strNome_inseminador.toString()));
		}
		int idDoadora = -1;
		if (strNome_doadora != null && strNome_doadora.length() > 0) {
			Vaca vacaMae = DaoVaca.selectVacaUlt(strNome_doadora.toString(), true, false, false);
			if (vacaMae != null)
				idDoadora = vacaMae.getId();
			else
				idDoadora = DaoVaca.insertVaca(new Vaca(strNome_doadora.toString(), new Integer(1), -1, -1, true, false, true, true, true));
		}
		Ia ia = new Ia(id_ult_vaca_tratada, idDoadora, (strNumero_ia != null && strNumero_ia.length() > 0) ? Integer.parseInt(strNumero_ia.toString()) : -1, (strData != null && strData.length() > 0) ? df.parse(strData.toString()) : null, idInseminador, idTouro, new Integer((strId_tipo_ia != null && strId_tipo_ia.length() > 0) ? Integer.parseInt(strId_tipo_ia.toString()) : -1), new Integer((strId_resultado_toque_1 != null && strId_resultado_toque_1.length() > 0) ? Integer.parseInt(strId_resultado_toque_1.toString()) : -1), (strData_toque_1 != null && strData_toque_1.length() > 0) ? df.parse(strData_toque_1.toString()) : null, new Integer((strId_resultado_retoque != null && strId_resultado_retoque.length() > 0) ? Integer.parseInt(strId_resultado_retoque.toString()) : -1), (strData_retoque != null && strData_retoque.length() > 0) ? df.parse(strData_retoque.toString()) : null, strObservacao.toString());
		// An existing IA of the current cow with the same date is deleted first, so two "i" lines
		// with one date for a cow keep only the later one.
		Ia iaDB = DaoIa.selectIa(id_ult_vaca_tratada, ia.getData());
		if (iaDB != null)
			DaoIa.deleteIa(iaDB.getId());
		DaoIa.insertIa(ia);
		strNumero_ia.setLength(0);
		strData.setLength(0);
		strNome_inseminador.setLength(0);
		strNome_touro.setLength(0);
		strCod_touro.setLength(0);
		strId_tipo_ia.setLength(0);
		strNome_doadora.setLength(0);
		strId_resultado_toque_1.setLength(0);
		strData_toque_1.setLength(0);
		strId_resultado_retoque.setLength(0);
		strData_retoque.setLength(0);
		strObservacao.setLength(0);
	}
	
	/**
	 * Writes one "p" line per production record with 9 fields. Weights, fat, protein and cell
	 * count are written as their getCentavos long values. A dry-off lactation number of zero or
	 * less becomes an empty field.
	 */
	public static void exportMilkProduction(Vaca cow, BufferedWriter out) throws IOException {
		 Vector<ProducaoLeite> vetProducaoLeite = DaoProducaoLeite.selectProdLeites(cow.getId(), true);
		 for (int ip = 0; ip < vetProducaoLeite.size(); ip++) {
			 ProducaoLeite p = vetProducaoLeite.get(ip);
			 out.write(
				PRODUCTION + 
				sep + (p.getData() != null ? p.getData() : "") + 
				sep + (p.getPeso1() != null ? p.getPeso1().getCentavos() : "") + 
				sep + (p.getPeso2() != null ? p.getPeso2().getCentavos() : "") + 
				sep + (p.getPeso3() != null ? p.getPeso3().getCentavos() : "") +  
				 sep + (p.getData_secagem() != null ? p.getData_secagem() : "") + 
				 sep + (p.getNro_lactacao_secagem() > 0 ? p.getNro_lactacao_secagem() : "") + 
				 sep + (p.getFatPercent() != null ? p.getFatPercent().getCentavos() : "") + 
				 sep + (p.getProteinPercent() != null ? p.getProteinPercent().getCentavos() : "") + 
				 sep + (p.getSomaticCellCount() != null ? p.getSomaticCellCount().getCentavos() : "") +
				 fimLinha
			 );
		 }
	}
	
	/**
	 * tokens[1] to tokens[9] must exist. Each non-empty numeric field is rebuilt with new
	 * Centavos(Long.parseLong(...)) from the same long that export wrote, so no decimal conversion
	 * happens. An empty dry-off lactation number becomes -1.
	 */
	public static void importMilkProduction(String[] tokens) throws ParseException {
		StringBuilder strData= new StringBuilder(tokens[1]);
		StringBuilder strPeso1= new StringBuilder(tokens[2]);
		StringBuilder strPeso2= new StringBuilder(tokens[3]);
		StringBuilder strPeso3= new StringBuilder(tokens[4]);
		StringBuilder strData_secagem= new StringBuilder(tokens[5]);
		StringBuilder strNro_lactacao_secagem= new StringBuilder(tokens[6]);
		StringBuilder strFatPct= new StringBuilder(tokens[7]);
		StringBuilder strProtPct= new StringBuilder(tokens[8]);
		StringBuilder strScc= new StringBuilder(tokens[9]);
		
		ProducaoLeite prod = new ProducaoLeite(id_ult_vaca_tratada, 
				(strData != null && strData.length() > 0) ? df.parse(strData.toString()) : null, 
				(strPeso1 != null && strPeso1.length() > 0) ? new Centavos(Long.parseLong(strPeso1.toString())) : null, 
				(strPeso2 != null && strPeso2.length() > 0) ? new Centavos(Long.parseLong(strPeso2.toString())) : null, 
				(strPeso3 != null && strPeso3.length() > 0) ? new Centavos(Long.parseLong(strPeso3.toString())) : null, 
				(strData_secagem != null && strData_secagem.length() > 0) ? df.parse(strData_secagem.toString()) : null,
				(strNro_lactacao_secagem != null && strNro_lactacao_secagem.length() > 0) ? Integer.parseInt(strNro_lactacao_secagem.toString()) : -1
			);
		prod.setFatPercent((strFatPct != null && strFatPct.length() > 0) ? new Centavos(Long.parseLong(strFatPct.toString())) : null);
		prod.setProteinPercent((strProtPct != null && strProtPct.length() > 0) ? new Centavos(Long.parseLong(strProtPct.toString())) : null);
		prod.setSomaticCellCount((strScc != null && strScc.length() > 0) ? new Centavos(Long.parseLong(strScc.toString())) : null);
		// A record of the current cow with the same date is deleted before the insert, so the last
		// "p" line for a given date wins.
		ProducaoLeite prodDB = DaoProducaoLeite.selectProducaoLeite(id_ult_vaca_tratada, prod.getData());
		if (prodDB != null)
			DaoProducaoLeite.deleteProducaoLeite(prodDB.getId());
		DaoProducaoLeite.insertProducaoLeite(prod);
		strData.setLength(0);
		strPeso1.setLength(0);
		strPeso2.setLength(0);
		strPeso3.setLength(0);
		strData_secagem.setLength(0);
		strNro_lactacao_secagem.setLength(0);
		strFatPct.setLength(0);
		strProtPct.setLength(0);
		strScc.setLength(0);
	}
	
	/**
	 * Writes one "m" line per mastitis case with 7 fields. The quarter flags are printed as
	 * Boolean text, which importMastitis reads back with new Boolean(String).
	 */
	public static void exportMastitis(Vaca cow, BufferedWriter out) throws IOException {
		 Vector<Mastitis> vetMastitis = DaoMastitis.selectMastitisCasesByCow(cow.getId());
		 for (int ip = 0; ip < vetMastitis.size(); ip++) {
			 Mastitis p = vetMastitis.get(ip);
			 out.write(
				PRISAREX + 
				sep + (p.getStartDate() != null ? p.getStartDate() : "") + 
				sep + (p.getEndDate() != null ? p.getEndDate() : "") + 
				sep + (p.getFrontLeftAffected() != null ? p.getFrontLeftAffected() : "") + 
				sep + (p.getFrontRightAffected() != null ? p.getFrontRightAffected() : "") +  
				 sep + (p.getRearLeftAffected() != null ? p.getRearLeftAffected() : "") + 
				 sep + (p.getRearRightAffected() != null ? p.getRearRightAffected() : "") + 
				 sep + (p.getCommentText() != null ? p.getCommentText() : "") +
				 fimLinha
			 );
		 }
	}
	
	/**
	 * tokens[1] to tokens[7] must exist. Unlike IA and production lines, no existing case is
	 * looked up, so every "m" line adds a row for the current cow.
	 */
	public static void importMastitis(String[] tokens) throws ParseException {
		StringBuilder strStartDate= new StringBuilder(tokens[1]);
		StringBuilder strEndDate= new StringBuilder(tokens[2]);
		StringBuilder strFrontLeftAffected= new StringBuilder(tokens[3]);
		StringBuilder strFrontRightAffected= new StringBuilder(tokens[4]);
		StringBuilder strRearLeftAffected= new StringBuilder(tokens[5]);
		StringBuilder strRearRightAffected= new StringBuilder(tokens[6]);
		StringBuilder strCommentText= new StringBuilder(tokens[7]);
		
		Mastitis m = new Mastitis(id_ult_vaca_tratada, 
				(strStartDate != null && strStartDate.length() > 0) ? df.parse(strStartDate.toString()) : null, 
				(strEndDate != null && strEndDate.length() > 0) ? df.parse(strEndDate.toString()) : null,
				strCommentText.toString());
		// new Boolean(String) yields true only for "true" ignoring case, so an empty field or any
		// other text sets the quarter to false.
		m.setFrontLeftAffected((strFrontLeftAffected != null) ? new Boolean(strFrontLeftAffected.toString()) : false);
		m.setFrontRightAffected((strFrontRightAffected != null) ? new Boolean(strFrontRightAffected.toString()) : false);
		m.setRearLeftAffected((strRearLeftAffected != null) ? new Boolean(strRearLeftAffected.toString()) : false);
		m.setRearRightAffected((strRearRightAffected != null) ? new Boolean(strRearRightAffected.toString()) : false);
		DaoMastitis.insertMastitisCase(m);
		strStartDate.setLength(0);
		strEndDate.setLength(0);
		strFrontLeftAffected.setLength(0);
		strFrontRightAffected.setLength(0);
		strRearLeftAffected.setLength(0);
		strRearRightAffected.setLength(0);
		strCommentText.setLength(0);
	}
	
	/**
	 * Writes each comment as date, text and detail flag, then a trailing separator before CR LF.
	 * For example "o\tD\tT\ttrue\t" plus the "#" sentinel splits into five tokens, and
	 * importComments reads only tokens 1 to 3.
	 */
	public static void exportComments(Vaca cow, BufferedWriter out) throws IOException {
		 Vector<Comment> vetComments = DaoComment.selectCommentsByCow(cow.getId());
		 for (int ip = 0; ip < vetComments.size(); ip++) {
			 Comment p = vetComments.get(ip);
			 out.write(
				COMMENT + 
				sep + (p.getCommentDate() != null ? p.getCommentDate() : "") + 
				sep + (p.getCommentText() != null ? p.getCommentText() : "") + 
				sep + (p.getIsCowDetailComment() != null ? p.getIsCowDetailComment() : "") + 
				sep +
				fimLinha
			 );
		 }
	}
	
	/**
	 * The date field is never empty here, because trataLinhaArquivo dispatches "o" lines only when
	 * tokens[1] has text. The flag is true only for "true" ignoring case. The result is stored
	 * with DaoComment.upsertComment.
	 */
	public static void importComments(String[] tokens) throws ParseException {
		StringBuilder strCommentDate= new StringBuilder(tokens[1]);
		StringBuilder strCommentText= new StringBuilder(tokens[2]);
		StringBuilder strIsCowDetailComment= new StringBuilder(tokens[3]);
		
		Date commentDate = ((strCommentDate != null && strCommentDate.length() > 0) ? df.parse(strCommentDate.toString()) : null);
		Boolean isCowDetailComment = ((strIsCowDetailComment != null) ? new Boolean(strIsCowDetailComment.toString()) : false);
		// For a cow detail comment, the import time replaces the date from the file; other
		// comments keep their parsed date.
		if (commentDate != null && isCowDetailComment)
			commentDate = new Date();
		Comment c = new Comment(id_ult_vaca_tratada, commentDate, strCommentText.toString(), isCowDetailComment);
		
		DaoComment.upsertComment(c);
		strCommentDate.setLength(0);
		strCommentText.setLength(0);
		strIsCowDetailComment.setLength(0);
	}
	
}
