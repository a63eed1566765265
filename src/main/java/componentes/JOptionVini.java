package componentes;

import f.f_2;

import idiomas.Idioma;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JOptionPane;

import uteis.Uteis;

/**
 * Wrappers over JOptionPane that translate the title and, for String messages, translate and wrap
 * the text at 80 characters.
 */
public class JOptionVini {

	/**
	 * These values equal the JOptionPane constants of the same names, so they are passed straight
	 * through.
	 */
	public static final int DEFAULT_OPTION = -1;
	public static final int YES_NO_OPTION = 0;
	public static final int YES_NO_CANCEL_OPTION = 1;
	public static final int OK_CANCEL_OPTION = 2;
	public static final int ERROR_MESSAGE = 0;
	public static final int INFORMATION_MESSAGE = 1;
	public static final int WARNING_MESSAGE = 2;
	public static final int QUESTION_MESSAGE = 3;
	public static final int PLAIN_MESSAGE = -1;
	public static final int YES_OPTION = 0;
	public static final int NO_OPTION = 1;
	public static final int CANCEL_OPTION = 2;
	public static final int CLOSED_OPTION = -1;
	
	/**
	 * Mostra uma caixa de mensagem tipo info sobre a janela principal
	 * @param msg
	 */	
	public static void showMessageDialog(String msg){
		/** Conversão obrigatória */
		msg = Uteis.wrap(Idioma.translate(msg),80);
		// Owned by f_2.frame, so the box sits over the main window.
		JOptionPane.showMessageDialog(f_2.frame,msg,Idioma.translate("message"),INFORMATION_MESSAGE);
	}
	
	/**
	 * Mostra uma caixa de mensagem tipo info
	 * @param comp
	 * @param msg
	 */	
	public static void showMessageDialog(Component comp,String msg){
		/** Conversão obrigatória */
		msg = Uteis.wrap(Idioma.translate(msg),80);
		JOptionPane.showMessageDialog(comp,msg,Idioma.translate("message"),INFORMATION_MESSAGE);
	}
	/**
	 * Mostra uma caixa de mensagem sobre a janela principal
	 * @param msg
	 * @param title
	 * @param tipo
	 */	
	public static void showMessageDialog(String msg,String title,int tipo){
		/** Conversão obrigatória */
		msg = Uteis.wrap(Idioma.translate(msg),80);
		JOptionPane.showMessageDialog(f_2.frame,msg,Idioma.translate(title),tipo);
	}
	
	/**
	 * Mostra uma caixa de mensagem
	 * @param comp
	 * @param msg
	 * @param title
	 * @param tipo
	 */	
	public static void showMessageDialog(Component comp,String msg,String title,int tipo){
		/** Conversão obrigatória */
		msg = Uteis.wrap(Idioma.translate(msg),80);
		JOptionPane.showMessageDialog(comp,msg,Idioma.translate(title),tipo);
	}
	/**
	 * Mostra uma caixa de mensagem com o id entre parênteses no título
	 * @param comp
	 * @param msg
	 * @param title
	 * @param id
	 * @param tipo
	 */	
	public static void showMessageDialog(Component comp,String msg,String title,String id,int tipo){
		/** Conversão obrigatória */
		msg = Uteis.wrap(Idioma.translate(msg),80);
		// The id is appended untranslated, e.g. id "42" gives "<translated title> (42)".
		JOptionPane.showMessageDialog(comp,msg,Idioma.translate(title)+" ("+id+")",tipo);
	}
	
	
	/**
	 * Mostra uma caixa de mensagem com parâmetros e o id entre parênteses no título
	 * @param comp
	 * @param msg
	 * @param param
	 * @param title
	 * @param id
	 * @param tipo
	 */	
	public static void showMessageDialog(Component comp,String msg,String param[],String title,String id,int tipo){
		/** Conversão obrigatória */
		msg = Uteis.wrap(Idioma.translate(msg,param),80);
		JOptionPane.showMessageDialog(comp,msg,Idioma.translate(title)+" ("+id+")",tipo);
	}
	
	/**
	 * Mostra uma caixa de mensagem com parâmetros e ícone
	 * @param comp
	 * @param msg
	 * @param param
	 * @param title
	 * @param tipo
	 * @param icon
	 */	
	public static void showMessageDialog(Component comp,String msg,String param[],String title,int tipo,Icon icon){
		/** Conversão obrigatória */
		msg = Uteis.wrap(Idioma.translate(msg,param),80);
		JOptionPane.showMessageDialog(comp,msg,Idioma.translate(title),tipo,icon);
	}
	/**
	 * Mostra uma caixa de mensagem com ícone
	 * @param comp
	 * @param msg
	 * @param title
	 * @param tipo
	 * @param icon
	 */	
	public static void showMessageDialog(Component comp,String msg,String title,int tipo,Icon icon){
		/** Conversão obrigatória */
		msg = Uteis.wrap(Idioma.translate(msg),80);
		JOptionPane.showMessageDialog(comp,msg,Idioma.translate(title),tipo,icon);
	}
	
	public static int showConfirmDialog(Component comp,String msg,String title,int tipo){
		/** Conversão obrigatória */
		msg = Uteis.wrap(Idioma.translate(msg),80);
		// Returns the JOptionPane option value of the button pressed, or CLOSED_OPTION when the
		// box is closed.
		return JOptionPane.showConfirmDialog(comp,msg,Idioma.translate(title),tipo);
	}
	
	public static int showConfirmDialogPlainMessage(Component comp,String msg,String title,int tipo){
		// The message is shown as given, neither translated nor wrapped; only the title is
		// translated.
		return JOptionPane.showConfirmDialog(comp,msg,Idioma.translate(title),tipo);
	}

	public static int showOptionDialogPlainMessageMultipleButtons(Component comp,String msg,String title,Object options[]){
		// options[0] is the default button, so an empty array throws; returns the chosen index, or
		// -1 when closed.
		return JOptionPane.showOptionDialog(comp,msg,Idioma.translate(title),DEFAULT_OPTION,PLAIN_MESSAGE,null,options,options[0]);
	}
		
	
	public static int showConfirmDialog(Component comp,String msg,String param[],String title,int optionType,int tipo){
		/** Conversão obrigatória */
		msg = Uteis.wrap(Idioma.translate(msg,param),80);
		return JOptionPane.showConfirmDialog(comp,msg,Idioma.translate(title),optionType,tipo);
	}
	
	public static int showConfirmDialog(Component comp,Object msg,String title,int optionType,int tipo){
		/** Conversão obrigatória */
		if(msg instanceof String){
			// Only String messages are translated and wrapped; components and other objects are
			// passed unchanged.
			msg = Uteis.wrap(Idioma.translate(msg+""),80);
		}
		return JOptionPane.showConfirmDialog(comp,msg,Idioma.translate(title),optionType,tipo);
	}
	
	public static String showInputDialog(Component comp,String msg,String title,int tipo){
		/** Conversão obrigatória */
		msg = Uteis.wrap(Idioma.translate(msg),80);
		// Returns null when the user cancels or closes the box.
		return JOptionPane.showInputDialog(comp,msg,Idioma.translate(title),tipo);
	}
	
	public static Object showInputDialog(Component comp,String msg,String title,int tipo,Icon icon,Object options[],Object optionInicial){
		/** Conversão obrigatória */
		msg = Uteis.wrap(Idioma.translate(msg),80);
		return JOptionPane.showInputDialog(comp,msg,Idioma.translate(title),tipo,icon,options,optionInicial);
	}
	
	public static int showOptionDialog(Component comp,Object msg,String title, int optionType, int tipo,Icon icon, Object options[], Object optionInicial){
		/** Conversão obrigatória */
		if(msg instanceof String){
			msg = Uteis.wrap(Idioma.translate(msg+""),80);
		}
		return JOptionPane.showOptionDialog(comp,msg,Idioma.translate(title),optionType,tipo,icon,options,optionInicial);
	}
	
	public static int showOptionDialog(Component comp,Object msg,String param[],String title, int optionType, int tipo,Icon icon, Object options[], Object optionInicial){
		/** Conversão obrigatória */
		if(msg instanceof String){
			msg = Uteis.wrap(Idioma.translate(msg+"",param),80);
		}
		return JOptionPane.showOptionDialog(comp,msg,Idioma.translate(title),optionType,tipo,icon,options,optionInicial);
	}
	
}
