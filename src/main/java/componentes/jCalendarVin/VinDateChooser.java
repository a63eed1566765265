/*
 * A Swing date field made of a text box with a calendar button beside it. The constructor formats
 * a sample date to learn the separator and the order of day, month and year, then builds a strict
 * long format for writing and a two-digit-year format for reading. A document filter turns typed
 * separators into that separator, adds one after each finished day/month or year/month block, and
 * rejects anything but digits or text past ten characters. The calendar and its popup are built on
 * first use by instanciatePopupAndCal, which both mouse handlers call before showing the popup,
 * and a picked date comes back through setDate.
 */
package componentes.jCalendarVin;

import f.DaoVariaveis;
import f.Tema;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

import uteis.Uteis;

import componentes.BorderMargin;
import componentes.GradientButton;
import componentes.textFieldTrunc.JTextFieldTrunc;

/*
 * Campo de data com botão de calendário. Ao digitar, o separador da data é incluído automaticamente.
 */
public class VinDateChooser extends JPanel {
//----------------------------------------------------------------------------

	private JTextFieldTrunc txData; // Caixa de entrada
	private GradientButton btCalendario; // Botão para mostrar o cal
	private VinCalendar cal; // O calendário
	private JPopupMenu popup; // O popup
	private SimpleDateFormat dfLong; // O formato interno
	private SimpleDateFormat dfShort;

	/**
	 * Chooses both the parse/format patterns and which block lengths (2 or 4 digits) make the
	 * filter add a separator.
	 */
	private int tipoDateFormat;// 1- Mes/Dia/Ano  ,  2- Dia/mes/Ano  ,  3- Ano/Mes/Dia
	/**
	 * Holds a single character; every typed separator is converted to it, and the filter counts
	 * it.
	 */
	private String sep;
	private Point popupPoint;
	/**
	 * Offset from the mouse press to the calendar's corner, kept so that dragging moves the popup
	 * without jumping.
	 */
	private Point dif = new Point();  

//----------------------------------------------------------------------------

	// Construtor sem variáveis
	public VinDateChooser() {
		// With null, the format comes from DaoVariaveis.getFormatoData(), or from the locale's
		// short format if that is also null.
		this(null);
	}

	// Construtor com variáveis
	public VinDateChooser(String formatoData) {
		super(new java.awt.FlowLayout(0, 0, 0));

		// Determina o separador da data
		Calendar calTemp = Calendar.getInstance();
		// Month 11 is December (Calendar months start at 0), so day 25 and month 12 differ and the
		// first two characters show the field order.
		calTemp.set(2010, 11, 25);
		
		DateFormat dateFormat;
		if (formatoData == null){
			formatoData = DaoVariaveis.getFormatoData();
		}
		if (formatoData != null){
			dateFormat = new SimpleDateFormat(getFormatoDataCurto(formatoData));
		}else{
			dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
		}
		
		String dataTexto = dateFormat.format(calTemp.getTime());
		// The first separator found wins, in this order; with none, "-" is used.
		this.sep = dataTexto.contains("/") ? "/" : dataTexto.contains("-") ? "-" : dataTexto.contains(".") ? "." : dataTexto.contains("\\") ? "\\" : dataTexto.contains(" ") ? " " : "-";

		// Example: "12/25/2010" starts with "12" (month first), "25.12.2010" starts with "25" (day
		// first); anything else, such as "2010-12-25", falls to year first.
		if (dataTexto.substring(0, 2).equals("12")) {// 1- Mes/Dia/Ano
			this.dfLong = new SimpleDateFormat("MM" + sep + "dd" + sep + "yyyy");
			this.dfShort = new SimpleDateFormat("MM" + sep + "dd" + sep + "yy");
			this.tipoDateFormat = 1;
		} else if (dataTexto.substring(0, 2).equals("25")) {// 2- Dia/mes/Ano
			this.dfLong = new SimpleDateFormat("dd" + sep + "MM" + sep + "yyyy");
			this.dfShort = new SimpleDateFormat("dd" + sep + "MM" + sep + "yy");
			this.tipoDateFormat = 2;
		} else { // 3- Ano/Mes/Dia    .  e outro tipo que não tem /
			this.dfLong = new SimpleDateFormat("yyyy" + sep + "MM" + sep + "dd");
			this.dfShort = new SimpleDateFormat("yy" + sep + "MM" + sep + "dd");
			this.tipoDateFormat = 3;
		}		
	

		// Strict parsing rejects dates such as 31/02 instead of rolling them into March.
		this.dfShort.setLenient(false); // STRICT
		this.dfLong.setLenient(false);

		//
		// Componentes
		//

		this.txData = new componentes.textFieldTrunc.JTextFieldTrunc(11, 10, false, false, false) {
			// apenas configura o método setEnabled
			public void setEnabled(boolean enabled) {
				super.setEnabled(enabled);
				// Enabled and disabled states get different theme colours for background and text.
				this.setBackground(enabled ? Tema.textBackground : Tema.backColor);
				this.setDisabledTextColor(enabled ? Tema.textForeground : Tema.disabledForeground);
			}
		};
		this.txData.setFont(new java.awt.Font("Courier New", 0, 13));
		this.txData.setPreferredSize(new Dimension(120, 19));
		this.txData.setDisabledTextColor(Tema.textForeground);
		this.txData.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				// When only the text is disabled, clicking it opens the calendar, so the date can
				// still be picked but not typed.
				if (VinDateChooser.this.btCalendario.isEnabled() && ! txData.isEnabled()) {
					instanciatePopupAndCal();
					VinDateChooser.this.cal.setDate(VinDateChooser.this.getDate());
					VinDateChooser.this.popup.show(VinDateChooser.this.btCalendario, 0, VinDateChooser.this.btCalendario.getHeight());
				}
			}
		});

		// Propaga PropertyChangeLister
		this.txData.getDocument().addDocumentListener(new DocumentListener() {
			public void removeUpdate(DocumentEvent e) {
			}

			public void insertUpdate(DocumentEvent e) {
				// Fires only on inserts, and the values false/true always differ, so each insert
				// sends the event; deletions send none.
				VinDateChooser.this.firePropertyChange("DateChange", false, true);
			}

			public void changedUpdate(DocumentEvent e) {
			}
		});

		// No right edge, so the box joins the button visually.
		Border border = BorderFactory.createMatteBorder(1, 1, 1, 0, Color.GRAY);

		
		Insets margin = new Insets(3, 7, 2, 1); 
		BorderMargin.setBorder(txData, border, margin);

		this.btCalendario = new GradientButton(new ImageIcon(Uteis.getResourceURL("imagens/JDateChooserColor16.gif")));
		this.btCalendario.setMargin(new java.awt.Insets(0, 0, 0, 0));
		this.btCalendario.setPreferredSize(new Dimension(19, 19));
		// Not focusable, so clicking the button leaves focus in the text.
		this.btCalendario.setFocusable(false);
		this.btCalendario.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				if (VinDateChooser.this.btCalendario.isEnabled()) {	
					instanciatePopupAndCal();
					VinDateChooser.this.cal.setDate(VinDateChooser.this.getDate());
					VinDateChooser.this.popup.show(VinDateChooser.this.btCalendario, 0, VinDateChooser.this.btCalendario.getHeight());
				}
			}
		});

		//
		// Instancia DocumentFilter e aplica
		//

		AbstractDocument txData_doc = (AbstractDocument) this.txData.getDocument();
		txData_doc.setDocumentFilter(new DocumentFilter() {
			public void insertString(DocumentFilter.FilterBypass filterBypass, int offset, String texto, AttributeSet attrs) throws BadLocationException {
				// Converte os separadores e inclui o separador automaticamente
				texto = texto.replace("\\", sep);
				texto = texto.replace("/", sep);
				texto = texto.replace("\t", sep);
				// ". " is replaced before " " and ".", so "25. 12" becomes one separator instead
				// of two.
				texto = texto.replace(". ", sep);
				texto = texto.replace(" ", sep);
				texto = texto.replace(".", sep);
				texto = texto.replace(",", sep);
				texto = texto.replace("-", sep);
				
				javax.swing.text.Document doc = filterBypass.getDocument();
				// A separator typed straight after another is dropped without a beep.
				if (texto.equals(sep) && offset > 0 && doc.getText(0, offset).endsWith(sep)) { // Impede inserir outro após o separador
					return;
				}
				
				String newText = doc.getText(0, offset) + texto + doc.getText(offset, doc.getLength() - offset);

				// Inclui automaticamente o separador, após digitar 2 ou 4 dígitos
				int newCaretPosition = (doc.getText(0, offset) + texto).length(); // Posição temporária é igual a do texto incluindo o texto inserido(sem o separador)
				int qtdSeparador = 0;
				for (int i = 0; i < newText.length(); i++) {if ((""+newText.charAt(i)).equals(sep)){qtdSeparador++;}} // conta a quantidade de separador	
				
				if (tipoDateFormat != 3) { // Se for mes/dia/ano ou dia/mes/ano
					// Day/month first: with "2" in the box, typing "5" gives newText "25", caret
					// 2, no separators, so "5/" is inserted; then "25/1" plus "2" gives length 5
					// with one separator, so "2/" is inserted and the box reads "25/12/".
					if ((newText.length() == 2 && newCaretPosition == 2 && qtdSeparador == 0)  ||  (newText.length() == 5 && newCaretPosition == 5 && qtdSeparador == 1)){ // se tem duas casas, adicionar o separador
						texto = texto + sep;
					}
				} else { // Se for Ano/Mes/Dia
					// Year first: "2010" becomes "2010-" and "2010-12" becomes "2010-12-".
					if ((newText.length() == 4 && newCaretPosition == 4 && qtdSeparador == 0)  ||  (newText.length() == 7 && newCaretPosition == 7 && qtdSeparador == 1)){ //Quantidade de Numeros, posição do cursor e quantidade de separadores
						texto = texto + sep;
					}
				
				
				}

				// newText is measured before the automatic separator; the whole insert is refused
				// with a beep if it would exceed ten characters or if Uteis.soPossui fails against
				// digits plus sep, e.g. a pasted letter.
				if (texto == null || newText.length() <= 10 && Uteis.soPossui(texto, "0123456789" + sep)) {
					super.insertString(filterBypass, offset, texto, attrs);
				} else {
					Toolkit.getDefaultToolkit().beep();
				}
			}

			public void replace(DocumentFilter.FilterBypass filterBypass, int offset, int length, String texto, AttributeSet attrs) throws BadLocationException {
				// Converte os separadores e inclui o separador automaticamente
				texto = texto.replace("\\", sep);
				texto = texto.replace("/", sep);
				texto = texto.replace("\t", sep);
				texto = texto.replace(". ", sep);
				texto = texto.replace(" ", sep);
				texto = texto.replace(".", sep);
				texto = texto.replace(",", sep);
				texto = texto.replace("-", sep);
				
				javax.swing.text.Document doc = filterBypass.getDocument();
				if (texto.equals(sep) && offset > 0 && doc.getText(0, offset).endsWith(sep)) { // Impede inserir outro após o separador
					return;
				}
				
				// Same as the insert rules, except that the replaced range is left out of the
				// prospective text.
				String newText = doc.getText(0, offset) + texto + doc.getText(offset + length, doc.getLength() - (offset + length));

				// Inclui automaticamente o separador, após digitar 2 ou 4 dígitos
				int newCaretPosition = (doc.getText(0, offset) + texto).length(); // Posição temporária é igual a do texto incluindo o texto inserido(sem o separador)
				int qtdSeparador = 0;
				for (int i = 0; i < newText.length(); i++) {if ((""+newText.charAt(i)).equals(sep)){qtdSeparador++;}} // conta a quantidade de separador	
				
				if (tipoDateFormat != 3) { // Se for mes/dia/ano ou dia/mes/ano
					if ((newText.length() == 2 && newCaretPosition == 2 && qtdSeparador == 0)  ||  (newText.length() == 5 && newCaretPosition == 5 && qtdSeparador == 1)){ // se tem duas casas, adicionar o separador
						texto = texto + sep;
					}
				} else { // Se for Ano/Mes/Dia
					if ((newText.length() == 4 && newCaretPosition == 4 && qtdSeparador == 0)  ||  (newText.length() == 7 && newCaretPosition == 7 && qtdSeparador == 1)){ //Quantidade de Numeros, posição do cursor e quantidade de separadores
						texto = texto + sep;
					}
				
				
				}
				
				// An empty replacement is always let through, so deleting a selection works even
				// when the rest of the checks would fail.
				if (texto == null || texto.length() == 0 || newText.length() <= 10 && Uteis.soPossui(texto, "0123456789" + sep)) {
					super.replace(filterBypass, offset, length, texto, attrs);
				} else {
					Toolkit.getDefaultToolkit().beep();
				}
			}
		});

		//
		// Popup, cal etc
		// O calendário e o popup 'cal e popup' é instanciado somente quando precisa.

		this.add(this.txData);
		this.add(this.btCalendario);
	}

    /**
     * Example: "dd/MM/yyyy" is upper-cased, the first Y, M and D are kept in order giving "DMY",
     * the pattern "dd-MM-yyyy" is picked and "-" becomes "/". Any order other than MDY or DMY
     * gives year first.
     */
    private String getFormatoDataCurto(String formatoLongo){
    	if (formatoLongo == null){
    		return null;
    	}
    	formatoLongo = formatoLongo.toUpperCase();

    	String sequ = "";
    	for (int i=0; i<formatoLongo.length(); i++){
    		String ch = formatoLongo.charAt(i)+"";
    		if ("YMD".contains(ch)){
    			if (!sequ.contains(ch)){
    				sequ += ch;
    			}
    		}
    	}

    	String formato = formatoLongo;
    	// This local sep hides the field; its order of checking differs from the constructor's,
    	// and it falls back to "/".
    	String sep = formato.contains(".") ? "." : formato.contains("/") ? "/" : formato.contains("\\") ? "\\" : formato.contains("-") ? "-" : "/";
    	    	
    	String formCurto = 
    		sequ.equals("MDY") ? "MM-dd-yyyy" : 
			sequ.equals("DMY") ? "dd-MM-yyyy" : 
				"yyyy-MM-dd";

    	formCurto = formCurto.replace("-", sep);

		return formCurto;

    }	

	/**
	 * Override para dar o foco no textBox
	 */

	public boolean requestFocusInWindow() { 
		// Selects before taking focus, so typing replaces the whole date.
		this.txData.selectAll();
		return this.txData.requestFocusInWindow();
	}

	/**
	 * Override para dar o foco no textBox
	 */

	public void requestFocus() {
		this.txData.requestFocus();
		this.txData.selectAll();
	}

	/**
	 * Mostrar a mão no botão
	 */

	public Cursor getCursor() {
		// Hand cursor over the enabled button, or anywhere on the panel when only the button is
		// enabled, matching the text-click handler above.
		if (this.btCalendario.isEnabled() && Uteis.isMouseOver(this.btCalendario) || this.btCalendario.isEnabled() && ! this.txData.isEnabled()) {
			return Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
		}
		return super.getCursor();
	}

	public void setDate(Date date) {
		// A null date is ignored and the field keeps its text.
		if (date != null) {
			String texto = this.dfLong.format(date);
			// Skipping identical text avoids a needless DateChange event.
			if (! texto.equals(this.txData.getText())){
				this.txData.setText(texto);
			}
		}
	}
	
	public Date getDate(){
		try{
			// The "yy" pattern also reads four-digit years literally, so "25/12/10" and
			// "25/12/2010" both parse; empty or invalid text gives null.
			return this.dfShort.parse(this.txData.getText());
		}catch(ParseException e){
			return null;
		}
	}
	
	public JTextField getTxData(){
		return txData;
	}
	
	public void setTextEnabled(boolean b){
		// Disables only the text; with the button still enabled the date can only be chosen from
		// the calendar.
		txData.setEnabled(b);
	}	
	
	

	public void setEnabled(boolean b) {
		this.txData.setEnabled(b);
		this.btCalendario.setEnabled(b);
	}

	public void setPreferredSize(Dimension preferredSize) {
		// The button keeps a width of 19 and the text takes the rest, e.g. a width of 139 gives
		// the text 120; both get the same height.
		this.btCalendario.setPreferredSize(new Dimension(19, preferredSize.height));
		this.txData.setPreferredSize(new Dimension(preferredSize.width - 19, preferredSize.height));
	}

	public Dimension getPreferredSize() {
		// Rebuilt from the parts, so it matches whatever setPreferredSize split.
		return new Dimension(19 + this.txData.getPreferredSize().width, this.btCalendario.getPreferredSize().height);
	}

	public void instanciatePopupAndCal() {
		// The guard makes sure listeners are registered once and cal and popup are created
		// together; callers must invoke this before touching either.
		if (this.cal == null) {
			this.cal = new VinCalendar();
			// Trata a escolha da data e o fechamento do popup

			this.cal.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
				public void propertyChange(java.beans.PropertyChangeEvent evt) {
					if (evt.getPropertyName().equals("clickDayButtonChooserAlert")) {
						java.util.Date newDate = (java.util.Date) evt.getNewValue();
						// getDate() may be null for bad text, and equals(null) is false, so a
						// picked date then always replaces it.
						if (!newDate.equals(getDate())){
							setDate(newDate);
						}

						// After a pick the popup closes and focus returns to the text with all of
						// it selected.
						VinDateChooser.this.popup.setVisible(false);
						
						VinDateChooser.this.txData.requestFocus(); 
						VinDateChooser.this.txData.selectAll(); 
						

					}else

						 if (evt.getPropertyName().equals("Ok")) { // CalendárioVin
							java.util.Date newDate = (java.util.Date) evt.getNewValue();
							if (!newDate.equals(getDate())){
								setDate(newDate);
							}

							VinDateChooser.this.popup.setVisible(false);
							VinDateChooser.this.txData.requestFocus();
							VinDateChooser.this.txData.selectAll();
						}else

							if (evt.getPropertyName().equals("FecharPopupCalendario")) {
								// This event only closes the popup, leaving the date as it was.
								VinDateChooser.this.popup.setVisible(false);
							}
				}
			});

			// Ajuste de tamanho do Popup
			this.cal.addDateChangeListener(new DateChangeListener() {
				public void DateChangeAlert(DateChangeEvent e) {
					 // The popup is repacked only when its content needs more width, so it grows
					 // but never shrinks.
					 if (VinDateChooser.this.popup.getPreferredSize().width > VinDateChooser.this.popup.getWidth()) {
						VinDateChooser.this.popup.pack();
					}
				}
			});
			
			
			// Arrastar o popup usando o calendário
			cal.getLbMesAno().addMouseListener(new java.awt.event.MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					// The press point relative to the calendar's corner, with small fixed pixel
					// offsets added, is stored for the drag below.
					dif.x = e.getLocationOnScreen().x - cal.getLocationOnScreen().x + 1;
					dif.y = e.getLocationOnScreen().y - cal.getLocationOnScreen().y + 3;
				}
			});
			cal.getLbMesAno().addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
				public void mouseDragged(MouseEvent e) {
					popupPoint = e.getLocationOnScreen();
					// Moving by the stored offset keeps the grabbed point under the mouse.
					popup.setLocation(popupPoint.x - dif.x, popupPoint.y - dif.y);
				}
			});	
			
			// The calendar body gets the same drag handlers, since presses on the label reach only
			// the label's listeners.
			cal.addMouseListener(new java.awt.event.MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					dif.x = e.getLocationOnScreen().x - cal.getLocationOnScreen().x + 1;
					dif.y = e.getLocationOnScreen().y - cal.getLocationOnScreen().y + 3;
				}
			});
			cal.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
				public void mouseDragged(MouseEvent e) {
					popupPoint = e.getLocationOnScreen();
					popup.setLocation(popupPoint.x - dif.x, popupPoint.y - dif.y);
				}
			});	

			this.popup = new JPopupMenu();
			this.popup.setLightWeightPopupEnabled(true);
			// The popup holds only the calendar, and is sized from it when first shown.
			this.popup.add(this.cal);
		}
	}

//----------------------------------------------------------------------------

}
