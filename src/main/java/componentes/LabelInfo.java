/*
 * A JLabel that registers its info text as a tooltip through ToolTipVini. The text-only form uses
 * alignment 10 (LEADING), and the icon-only form uses 0 (CENTER).
 */
package componentes;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * Label com tooltip informativo.
 */
public class LabelInfo extends JLabel {
	
	
	public LabelInfo(String texto, String info){
		this(texto,null,info,10); 
	}
	
	public LabelInfo(Icon imagem,String info){
		this(null,imagem,info,0); 
	}
	
	public LabelInfo(String texto,Icon imagem,String info,int align){
		super(texto,imagem,align);
		ToolTipVini.setToolTip(this,info);
	}
	
}
