/*
 * A date-entry panel pairs a text field with a button that opens a JCalendar in a popup. The
 * constructor formats a sample date with the given DateFormat to learn the separator and field
 * order, then builds strict long (four-digit year) and short (two-digit year) formats. setDate
 * writes with the long format and getDate parses with the short one. When characters are
 * restricted, a DocumentFilter normalizes separators, inserts them automatically and rejects bad
 * input. The calendar and popup are built once, on first open, and the dateSelected flag decides
 * when the popup may close.
 */
package componentes.jCalendarVin;

import com.toedter.calendar.JCalendar;

import f.DaoVariaveis;
import f.Tema;

import idiomas.Idioma;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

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
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;

import uteis.Uteis;

import componentes.BorderMargin;
import componentes.GradientButton;
import componentes.textFieldTrunc.JTextFieldTrunc;


public class VinDateChooserAno extends JPanel {
	 private JTextFieldTrunc txData;
	 private GradientButton btCalendario;
	 private JCalendar cal;
	 private JPopupMenu popup;
	 private SimpleDateFormat dfLong;
	 private SimpleDateFormat dfShort;
	 /**
	  * 1 means month first, 2 day first, 3 year first; the filter uses 3 to place automatic
	  * separators after positions 4 and 7 instead of 2 and 5.
	  */
	 private int tipoDateFormat;
	 private String sep;
	 private Point popupPoint;
	 /**
	  * Offset between the mouse press and the calendar's screen corner, reused while dragging the
	  * popup.
	  */
	 private Point dif = new Point();
	 /**
	  * Set true only when a day is picked and reset to false each time the popup opens; while
	  * false, the popup ignores non-cancel hide requests.
	  */
	 protected boolean dateSelected;

	 public VinDateChooserAno(){
		  this((String) null, true);
	 }

	 public VinDateChooserAno(String formatoData){
		  this(formatoData, true);
	 }

	 public VinDateChooserAno(String formatoData, boolean restringeCaracteres){
		  this(getDateFormat(formatoData), restringeCaracteres);
	 }

	 /**
	  * A null pattern falls back to DaoVariaveis.getFormatoData(); if that is also null, the
	  * locale's SHORT date format is used.
	  */
	 private static DateFormat getDateFormat(String formatoData){
		  if(formatoData == null){
			   formatoData = DaoVariaveis.getFormatoData();
		  }
		  DateFormat dateFormat;
		  if(formatoData != null){
			   dateFormat = new SimpleDateFormat(getFormatoDataCurto(formatoData));
		  } else{
			   dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
		  }
		  return dateFormat;
	 }

	 public VinDateChooserAno(DateFormat df, boolean restringeCaracteres){
		  super(new FlowLayout(FlowLayout.LEFT, 0, 0));
		  // Month 11 is December, since Calendar months start at zero; 25, 12 and 2010 are all
		  // distinct, so the first two characters reveal the field order.
		  Calendar calTemp = Calendar.getInstance();
		  calTemp.set(2010, 11, 25);
		  String sample = df.format(calTemp.getTime());

		  // The first separator found in the sample wins; with none of these present, "-" is used.
		  sep = sample.contains("/") ? "/" : sample.contains("-") ? "-" : sample.contains(".") ? "." : sample.contains("\\") ? "\\" : sample.contains(
		    " ") ? " " : "-";

		  // For example, "12/25/2010" gives month first and "25.12.10" gives day first; anything
		  // else, such as "2010-12-25" starting with "20", is treated as year first.
		  if(sample.substring(0, 2).equals("12")){
			   dfLong = new SimpleDateFormat("MM" + sep + "dd" + sep + "yyyy");
			   dfShort = new SimpleDateFormat("MM" + sep + "dd" + sep + "yy");
			   tipoDateFormat = 1;
		  } else{
			   if(sample.substring(0, 2).equals("25")){
					dfLong = new SimpleDateFormat("dd" + sep + "MM" + sep + "yyyy");
					dfShort = new SimpleDateFormat("dd" + sep + "MM" + sep + "yy");
					tipoDateFormat = 2;
			   } else{
					dfLong = new SimpleDateFormat("yyyy" + sep + "MM" + sep + "dd");
					dfShort = new SimpleDateFormat("yy" + sep + "MM" + sep + "dd");
					tipoDateFormat = 3;
			   }
		  }
		  // Non-lenient parsing makes impossible dates such as 31/02/2010 fail, so getDate returns
		  // null for them.
		  dfShort.setLenient(false);
		  dfLong.setLenient(false);

		  txData = new JTextFieldTrunc(11, 10, false, false, false){
			   @Override
			   public void setEnabled(boolean b){
					super.setEnabled(b);
					this.setBackground(b ? Tema.textBackground : Tema.backColor);
					this.setDisabledTextColor(b ? Tema.textForeground : Tema.disabledForeground);
			   }

			   @Override
			   public void setText(String text){
					// When unrestricted there is no filter, so the text is cut here to 10
					// characters, the length of a full date.
					if(restringeCaracteres){
						 super.setText(text);
					} else{
						 super.setText(text != null && text.length() > 10 ? text.substring(0, 10) : text);
					}
			   }
		  };
		  txData.setFont(new Font("Courier New", Font.PLAIN, 13));
		  txData.setPreferredSize(new Dimension(120, 19));
		  txData.setDisabledTextColor(Tema.textForeground);
		  // The field opens the calendar only when typing is disabled but the button is still
		  // enabled, as after setTextEnabled(false).
		  txData.addMouseListener(new MouseAdapter(){
			   @Override
			   public void mousePressed(MouseEvent e){
					if(btCalendario.isEnabled() && !txData.isEnabled()){
						 instanciatePopupAndCal();
						 if(getDate() != null){
							  cal.setDate(getDate());
						 }
						 popup.show(btCalendario, 0, btCalendario.getHeight());
						 dateSelected = false;
					}
			   }
		  });
		  // Only insertions fire "DateChange"; a removal on its own, such as clearing the field,
		  // fires nothing.
		  txData.getDocument().addDocumentListener(new DocumentListener(){
			   @Override
			   public void removeUpdate(DocumentEvent e){
			   }

			   @Override
			   public void insertUpdate(DocumentEvent e){
					firePropertyChange("DateChange", false, true);
			   }

			   @Override
			   public void changedUpdate(DocumentEvent e){
			   }
		  });
		  // The matte border has no right edge, so the field joins the button visually.
		  Border border = BorderFactory.createMatteBorder(1, 1, 1, 0, Color.GRAY);
		  Insets margin = new Insets(3, 7, 2, 1);
		  BorderMargin.setBorder(txData, border, margin);

		  btCalendario = new GradientButton(new ImageIcon(Uteis.getResourceURL("imagens/JDateChooserColor16.gif")));
		  btCalendario.setMargin(new Insets(0, 0, 0, 0));
		  btCalendario.setPreferredSize(new Dimension(19, 19));
		  btCalendario.setFocusable(false);
		  // The calendar is synced to the current date before the popup is shown below the button;
		  // the flag is reset so the popup stays open until a day is picked or the popup is
		  // cancelled.
		  btCalendario.addMouseListener(new MouseAdapter(){
			   @Override
			   public void mousePressed(MouseEvent e){
					if(btCalendario.isEnabled()){
						 instanciatePopupAndCal();
						 if(getDate() != null){
							  cal.setDate(getDate());
						 }
						 popup.show(btCalendario, 0, btCalendario.getHeight());
						 dateSelected = false;
					}
			   }
		  });

		  if(restringeCaracteres){
			   ((AbstractDocument) txData.getDocument()).setDocumentFilter(new DocumentFilter(){

					@Override
					public void insertString(DocumentFilter.FilterBypass filterBypass, int offs, String text, AttributeSet attrs) throws BadLocationException{
						 // Every separator-like character becomes sep. ". " is replaced before " "
						 // and ".", so "25. 12" gets one separator rather than two.
						 text = text.replace("\\", sep).replace("/", sep).replace("\t", sep).replace(". ", sep).replace(" ", sep).replace(".", sep).replace(",", sep).replace(
						   "-", sep);
						 Document doc = filterBypass.getDocument();

						 // A separator typed right after another separator is dropped.
						 if(text.equals(sep) && offs > 0 && doc.getText(0, offs).endsWith(sep)){
							  return;
						 }

						 // Builds the text as it would be after the insertion, plus the caret
						 // position that follows it, to decide on auto-separators and length.
						 String newText = doc.getText(0, offs) + text + doc.getText(offs, doc.getLength() - offs);
						 int newCaretPosition = (doc.getText(0, offs) + text).length();
						 int qtdSeparador = 0;
						 for(int i = 0; i < newText.length(); i++){
							  if(String.valueOf(newText.charAt(i)).equals(sep)){
								   qtdSeparador++;
							  }
						 }
						 // Example, day first with "/": typing "2" then "5" gives newText "25",
						 // caret 2 and no separator, so "5/" is inserted and the field shows
						 // "25/".
						 if(tipoDateFormat != 3){
							  if(newText.length() == 2 && newCaretPosition == 2 && qtdSeparador == 0 || newText.length() == 5 && newCaretPosition == 5 && qtdSeparador == 1){
								   text += sep;
							  }
						 } else{
							  if(newText.length() == 4 && newCaretPosition == 4 && qtdSeparador == 0 || newText.length() == 7 && newCaretPosition == 7 && qtdSeparador == 1){
								   text += sep;
							  }
						 }
						 // The insertion is refused with a beep if the result would exceed 10
						 // characters or the inserted text holds anything besides digits and sep.
						 if(text != null && (newText.length() > 10 || !Uteis.soPossui(text, "0123456789" + sep))){
							  Toolkit.getDefaultToolkit().beep();
						 } else{
							  super.insertString(filterBypass, offs, text, attrs);
						 }
					}

					@Override
					public void replace(DocumentFilter.FilterBypass filterBypass, int offs, int length, String text, AttributeSet attrs) throws BadLocationException{
						 // Same normalization, duplicate-separator check and auto-separator logic
						 // as insertString, but the replaced span is left out of newText.
						 text = text.replace("\\", sep).replace("/", sep).replace("\t", sep).replace(". ", sep).replace(" ", sep).replace(".", sep).replace(",", sep).replace(
						   "-", sep);
						 Document doc = filterBypass.getDocument();

						 if(text.equals(sep) && offs > 0 && doc.getText(0, offs).endsWith(sep)){
							  return;
						 }

						 String newText = doc.getText(0, offs) + text + doc.getText(offs + length, doc.getLength() - (offs + length));
						 int newCaretPosition = (doc.getText(0, offs) + text).length();
						 int qtdSeparador = 0;
						 for(int i = 0; i < newText.length(); i++){
							  if(String.valueOf(newText.charAt(i)).equals(sep)){
								   qtdSeparador++;
							  }
						 }
						 if(tipoDateFormat != 3){
							  if(newText.length() == 2 && newCaretPosition == 2 && qtdSeparador == 0 || newText.length() == 5 && newCaretPosition == 5 && qtdSeparador == 1){
								   text += sep;
							  }
						 } else{
							  if(newText.length() == 4 && newCaretPosition == 4 && qtdSeparador == 0 || newText.length() == 7 && newCaretPosition == 7 && qtdSeparador == 1){
								   text += sep;
							  }
						 }
						 // An empty replacement, which is a pure deletion, is never refused.
						 if(text != null && text.length() != 0 && (newText.length() > 10 || !Uteis.soPossui(text, "0123456789" + sep))){
							  Toolkit.getDefaultToolkit().beep();
						 } else{
							  super.replace(filterBypass, offs, length, text, attrs);
						 }
					}
			   });
		  }
		  this.add(txData);
		  this.add(btCalendario);
	 }

	 /**
	  * The pattern is uppercased and the first occurrence order of Y, M and D is recorded. For
	  * example, "dd/MM/yyyy" gives "DMY" and the result "dd/MM/yyyy". Orders other than MDY or DMY
	  * become year first, and the separator defaults to "/".
	  */
	 private static String getFormatoDataCurto(String formatoLongo){
		  if(formatoLongo == null){
			   return null;
		  }
		  formatoLongo = formatoLongo.toUpperCase();
		  String sequ = "";
		  for(int i = 0; i < formatoLongo.length(); i++){
			   String ch = formatoLongo.charAt(i) + "";
			   if("YMD".contains(ch) && sequ.contains(ch) == false){
					sequ += ch;
			   }
		  }

		  String formato = formatoLongo;
		  String sep = formato.contains(".") ? "." : formato.contains("/") ? "/" : formato.contains("\\") ? "\\" : formato.contains("-") ? "-" : "/";

		  String retorno = sequ.equals("MDY") ? "MM-dd-yyyy" : sequ.equals("DMY") ? "dd-MM-yyyy": "yyyy-MM-dd" ;
		  retorno = retorno.replace("-", sep);
		  return retorno;
	 }

	 @Override
	 public boolean requestFocusInWindow(){
		  // Selecting everything first lets typing replace the whole date.
		  txData.selectAll();
		  return txData.requestFocusInWindow();
	 }

	 @Override
	 public void requestFocus(){
		  this.txData.requestFocus();
		  this.txData.selectAll();
	 }

	 @Override
	 public Cursor getCursor(){
		  // A hand cursor shows over the button, or over the whole panel when only the calendar
		  // can change the date.
		  if(btCalendario.isEnabled() && Uteis.isMouseOver(btCalendario) || btCalendario.isEnabled() && !txData.isEnabled()){
			   return Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
		  }
		  return super.getCursor();
	 }

	 /**
	  * Text is rewritten only when it differs, avoiding a second "DateChange" event for the same
	  * date.
	  */
	 public void setDate(Date date){
		  if(date != null){
			   String formatted = dfLong.format(date);
			   if(!formatted.equals(txData.getText())){
					txData.setText(formatted);
			   }
		  } else{
			   this.txData.setText("");
		  }
	 }

	 /**
	  * The two-digit-year pattern still reads a four-digit year literally, so text written by
	  * setDate parses back. Empty or invalid text yields null.
	  */
	 public Date getDate(){
		  try{
			   return dfShort.parse(this.txData.getText());
		  } catch(ParseException e){
			   return null;
		  }
	 }

	 public JTextField getTxData(){
		  return txData;
	 }

	 /**
	  * Disabling only the field keeps the button active and makes clicks on the field open the
	  * calendar.
	  */
	 public void setTextEnabled(boolean b){
		  txData.setEnabled(b);
	 }

	 @Override
	 public void setEnabled(boolean b){
		  txData.setEnabled(b);
		  btCalendario.setEnabled(b);
	 }

	 @Override
	 public void setPreferredSize(Dimension preferredSize){
		  this.btCalendario.setPreferredSize(new Dimension(19, preferredSize.height));
		  this.txData.setPreferredSize(new Dimension(preferredSize.width - 19, preferredSize.height));
	 }

	 @Override
	 public Dimension getPreferredSize(){
		  return new Dimension(19 + txData.getPreferredSize().width, btCalendario.getPreferredSize().height);
	 }

	 /**
	  * Called by both mouse listeners before each show. It builds the calendar and popup only on
	  * the first call.
	  */
	 public void instanciatePopupAndCal(){
		  if(cal == null){
			   cal = new JCalendar();
			   cal.setWeekOfYearVisible(false);
			   cal.setMaxDayCharacters(3);
			   cal.setLocale(new Locale(Idioma.translate("language.code"), Idioma.translate("country.code")));
			   // Clicking the day that is already selected still fires "day", so the popup closes.
			   cal.getDayChooser().setAlwaysFireDayProperty(true);
			   cal.getDayChooser().addPropertyChangeListener("day", new PropertyChangeListener(){
					@Override
					public void propertyChange(PropertyChangeEvent evt){
						 // cal.setDate runs before the popup is shown and can fire "day"; this
						 // guard keeps that call from writing back or closing anything.
						 if(popup.isVisible()){
							  dateSelected = true;
							  VinDateChooserAno.this.setDate(cal.getDate());
							  popup.setVisible(false);
							  txData.requestFocus();
							  txData.selectAll();
						 }
					}
			   });
			   cal.addMouseListener(new MouseAdapter(){
					@Override
					public void mousePressed(MouseEvent e){
						 // Records where the press landed inside the calendar, so a drag moves the
						 // popup while keeping that point under the mouse.
						 dif.x = e.getLocationOnScreen().x - cal.getLocationOnScreen().x + 1;
						 dif.y = e.getLocationOnScreen().y - cal.getLocationOnScreen().y + 3;
					}
			   });
			   cal.addMouseMotionListener(new MouseMotionAdapter(){
					@Override
					public void mouseDragged(MouseEvent e){
						 popupPoint = e.getLocationOnScreen();
						 popup.setLocation(popupPoint.x - dif.x, popupPoint.y - dif.y);
					}
			   });
			   popup = new JPopupMenu(){
					private static final long serialVersionUID = -6078272560337577761L;

					@Override
					public void setVisible(boolean b){
						 // Showing is always allowed. Hiding is allowed only after a day was
						 // picked or when the cancel client property is true, so other hide
						 // requests leave the popup open.
						 Boolean isCanceled = (Boolean) getClientProperty("JPopupMenu.firePopupMenuCanceled");
						 if(b || !b && dateSelected){
							  super.setVisible(b);
						 } else if(isCanceled != null && !b && isCanceled){
							  super.setVisible(b);
						 }
					}
			   };
			   popup.setLightWeightPopupEnabled(true);
			   popup.add(cal);
		  }
	 }
}
