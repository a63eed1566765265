package f;

import java.awt.Color;

import javax.swing.UIManager;

import uteis.ColorUtil;

/**
 * Shared mutable colors with static defaults. Any code may reassign them, and the derived colors
 * are computed only once, from the initial backColor.
 */
public class Tema {
	
	public static boolean isTemaPadrao = true;
	
	/**Essa é a cor padrão do texto*/
	public static Color textForeground = new Color(20,20,20);
	/**Essa é a cor de fundo padrão*/
	public static Color backColor = new Color(238, 238, 238);
	/**Essa é uma das variações da cor de fundo padrão*/
	public static Color backLitleDarker = ColorUtil.getAdjustedColor(backColor, 0, -5);
	/**Essa é a cor principal do programa*/
	public static Color mainColor = new Color(50,50,220); 
	/**Essa é a cor padrão dos botões*/
	public static Color buttonColor = new Color(168,196,223);
	/**Essa é a cor do texto para controles que estão desabilitados*/
	public static Color disabledForeground = ColorUtil.getAdjustedColor(backColor, -35, -50);
	/**Cor de fundo padrão. Refere-se à campos de texto, bar charts, charts, tabelas, etc.*/
	public static Color textBackground = Color.WHITE;
	/**Indica a cor de fundo utilizada nas seleções das jlist, combobox, etc*/
	public static Color selectionBackground = UIManager.getColor("ComboBox.selectionBackground");
	/**Indica a cor de fundo utilizada nas seleções das jtable*/
	public static Color selectionBackgroundClara = UIManager.getColor("Table.selectionBackground");
	
}
