package componentes;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

import uteis.Uteis;

/**
 * Inclui titulo e subtitulo de tela com texto formatado.
 *
 */
public class PainelTitulo extends JPanel {
	
	private JLabel lbTitulo;
	private JLabel lbSubtitulo;
	private String titulo;
	private String subtitulo;
	private Box box;
	private int lenMaxTit; // o tamanho máximo do titulo
	private int lenMaxSub; // o tamanho máximo do subtitulo
	
	
	/**
	 * Configura uma tela com dois títulos um pequeno e um grande com as fontes passadas.
	 * @param titulo
	 * @param subtitulo
	 * @param f1
	 * @param f2
	 */
	public PainelTitulo(String titulo,String subtitulo,Font f1,Font f2) {
		this(titulo,subtitulo,f1,f2,true);
	}
	
	/**
	 * Configura uma tela com dois títulos um pequeno e um grande com as fontes passadas.
	 * @param titulo
	 * @param subtitulo
	 * @param f1
	 * @param f2
	 * @param alignNorthSouth - adiciona espaços verticais antes do subtitulo e no final
	 */
	public PainelTitulo(String titulo,String subtitulo,Font f1,Font f2,boolean alignNorthSouth) {
		super(new BorderLayout(0,0));
		// Integer division: size 22 gives 11*4 = 44 characters, size 14 gives 11*7 = 77. Sizes
		// over 100 give 0, and size 0 throws.
		lenMaxTit = (11 * (100 / f1.getSize()));
		lenMaxSub = (11 * (100 / f2.getSize()));
		// Truncated before being stored, so getTitulo returns the shortened text.
		titulo = Uteis.truncLongText(titulo,lenMaxTit); // uma linha
		box = Box.createVerticalBox();
		this.titulo = titulo;
		// The subtitle is stored before wrapping here, while setSubtitulo stores the wrapped text.
		this.subtitulo = subtitulo;
		if(titulo!=null){
			// Labels exist only for texts that were non-null here; the setters later change only
			// existing labels.
			lbTitulo = new JLabel(titulo);
			JPanel pAlignTitCenter = new JPanel(new FlowLayout(FlowLayout.CENTER,0,0));
			pAlignTitCenter.add(lbTitulo);
			pAlignTitCenter.setAlignmentX((float)0.5);
			// Text that carries its own size= markup keeps it; f1 is applied only otherwise.
			if(!titulo.contains("size=")){ // se não especificou size set com este aqui
				lbTitulo.setFont(f1);
			}
			box.add(Box.createVerticalStrut(15));
			box.add(pAlignTitCenter);
		}
		if(subtitulo!=null){
			// The constructor uses wrap, while setSubtitulo uses wrapWithDiv.
			subtitulo = Uteis.wrap(subtitulo,lenMaxSub); // quebra a cada lenMaxSub caracteres
			lbSubtitulo = new JLabel(subtitulo);
			lbSubtitulo.setFont(f2);
			lbSubtitulo.setAlignmentX((float)0.5);
			if(alignNorthSouth){
				box.add(Box.createVerticalStrut(7));
			}
			JPanel pSubtitulo = new JPanel();
			pSubtitulo.setLayout(new GridBagLayout());
			GridBagConstraints constr = new GridBagConstraints();
			constr.fill = GridBagConstraints.CENTER;
			pSubtitulo.add(lbSubtitulo,constr);
			box.add(pSubtitulo);
		}
		if(alignNorthSouth){
			box.add(Box.createVerticalStrut(18));
		}
		add(Box.createHorizontalStrut(15),BorderLayout.EAST);
		add(box,BorderLayout.CENTER);
		add(Box.createHorizontalStrut(15),BorderLayout.WEST);
	}
	
	/**
	 * Configura uma tela com dois títulos um pequeno e um grande com fontes definidas pelo sistema.
	 * @param titulo
	 * @param subtitulo
	 */
	public PainelTitulo(String titulo,String subtitulo) {
		this(titulo, subtitulo, true);
	}
	/**
	 * Configura uma tela com dois títulos um pequeno e um grande com fontes definidas pelo sistema.
	 * @param titulo
	 * @param subtitulo
	 */
	public PainelTitulo(String titulo,String subtitulo,boolean alignNorthSouth) {
		// Style 1 is Font.BOLD and 0 is Font.PLAIN.
		this(titulo, subtitulo,new java.awt.Font("Dialog",1,22),new java.awt.Font("Dialog",0,14),alignNorthSouth);
	}
	
	public PainelTitulo(String titulo) {
		this(titulo,null,new java.awt.Font("Dialog",1,22),new java.awt.Font("Dialog",0,14));
	}
	
	public PainelTitulo(String titulo,Font f) {
		this(titulo,null,f,new java.awt.Font("Dialog",0,14));
	}
	
	/**
	 * Configura uma tela com dois títulos um pequeno e um grande com fontes
	 * do tamanho passado como parâmetro e o estilo Dialog default do swing
	 * @param titulo
	 * @param subtitulo
	 * @param sizeTitulo
	 * @param sizeSubtitulo
	 */
	public PainelTitulo(String titulo,String subtitulo,int sizeTitulo,int sizeSubtitulo) {
		this(titulo, subtitulo,new java.awt.Font("Dialog",1,sizeTitulo),new java.awt.Font("Dialog",0,sizeSubtitulo));
	}
	
	/**
	 * Configura uma tela centrada para apenas o titulo, com tamanho passado como parâmetro 
	 * e o estilo Dialog default do swing
	 * @param titulo
	 * @param sizeTitulo
	 */
	public PainelTitulo(String titulo,int sizeTitulo) {
		this(titulo,new java.awt.Font("Dialog",1,sizeTitulo));
	}
	
	/**
	 * @return the titulo
	 */
	public String getTitulo() {
		return titulo;
	}

	/**
	 * @return the subtitulo
	 */
	public String getSubtitulo() {
		return subtitulo;
	}

	/**
	 * @param titulo the titulo to set
	 */
	public void setTitulo(String titulo) {
		titulo = Uteis.truncLongText(titulo,lenMaxTit); // uma linha
		this.titulo = titulo;
		if(lbTitulo!=null){
			lbTitulo.setText(titulo);
		}
	}

	/**
	 * @param subtitulo the subtitulo to set
	 */
	public void setSubtitulo(String subtitulo) {
		subtitulo = Uteis.wrapWithDiv(subtitulo,lenMaxSub);
		this.subtitulo = subtitulo;
		if(lbSubtitulo!=null){
			lbSubtitulo.setText(subtitulo);
		}
	}
	
	/**
	 * Altera o subtitulo sem aplicar nenhuma formatação ao texto.
	 * @param subtitulo the subtitulo to set
	 */
	public void setSubtituloNoChangeToStyle(String subtitulo) {
		this.subtitulo = subtitulo;
		if(lbSubtitulo!=null){
			lbSubtitulo.setText(subtitulo);
		}
	}
	
	/**
	 * Altera o tamanho máximo do titulo.
	 * @param lenMaxTit the lenMaxTit to set
	 */
	public void setLenMaxTit(int lenMaxTit) {
		// Affects only later setTitulo calls; the current text is not truncated again.
		this.lenMaxTit = lenMaxTit;
	}
	
	/**
	 * Altera o tamanho máximo da linha do subtitulo.
	 * @param lenMaxSub the lenMaxSub to set
	 */
	public void setLenMaxSub(int lenMaxSub) {
		// Affects only later setSubtitulo calls.
		this.lenMaxSub = lenMaxSub;
	}
	
}
