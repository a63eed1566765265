package componentes.jCalendarVin;

import f.Tema;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

import componentes.GradientButton;

/**
 * Calendário mostrado no popup do VinDateChooser: mês e ano no topo, com botões para o mês e o
 * ano anterior e seguinte, a grade dos dias e os botões OK e fechar.<br>
 * The date shown is also the selected one: moving a month or a year keeps the day (cut to the
 * length of the month). Property changes fired for the owner:
 * <ul>
 * <li>"clickDayButtonChooserAlert", new value = the clicked day as a Date;</li>
 * <li>"Ok", new value = the selected Date, from the OK button;</li>
 * <li>"FecharPopupCalendario", from the close button.</li>
 * </ul>
 * DateChangeListeners hear every change of the date shown, since the month name can change the
 * width of the calendar. Names of months and week days follow Locale.getDefault().
 */
public class VinCalendar extends JPanel {

	private Calendar data; // data mostrada e selecionada, à meia-noite
	private JLabel lbMesAno;
	/**
	 * Six rows are needed for any month. A 31-day month starting in the last column uses 6 + 31 =
	 * 37 cells, more than five rows of 7.
	 */
	private JButton[] btDias = new JButton[42]; // 6 semanas de 7 dias
	/**
	 * Ranges from 0 to 6; a cell shows day cell - primeiraCelula + 1.
	 */
	private int primeiraCelula; // célula do dia 1 no mês mostrado
	private Vector<DateChangeListener> dateChangeListeners = new Vector<DateChangeListener>();

	private final Border bordaDia = BorderFactory.createEmptyBorder(1, 1, 1, 1);
	private final Border bordaHoje = BorderFactory.createLineBorder(Tema.mainColor, 1);

	public VinCalendar() {
		super(new BorderLayout(0, 4));
		setBackground(Tema.textBackground);
		setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

		// Starts on today at midnight until setDate is called.
		data = Calendar.getInstance();
		zeraHora(data);

		//
		// Topo: ano e mês anteriores, mês/ano, mês e ano seguintes
		//
		lbMesAno = new JLabel("", JLabel.CENTER);
		lbMesAno.setFont(new Font("Dialog", Font.BOLD, 12));
		// The owner drags the popup by this label.
		lbMesAno.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));

		JPanel pEsq = new JPanel(new FlowLayout(FlowLayout.LEFT, 1, 0));
		pEsq.setOpaque(false);
		pEsq.add(criaBtNavegacao("\u00AB", Calendar.YEAR, -1));
		pEsq.add(criaBtNavegacao("\u2039", Calendar.MONTH, -1));
		JPanel pDir = new JPanel(new FlowLayout(FlowLayout.RIGHT, 1, 0));
		pDir.setOpaque(false);
		pDir.add(criaBtNavegacao("\u203A", Calendar.MONTH, 1));
		pDir.add(criaBtNavegacao("\u00BB", Calendar.YEAR, 1));

		JPanel pTopo = new JPanel(new BorderLayout(6, 0));
		pTopo.setOpaque(false);
		pTopo.add(pEsq, BorderLayout.WEST);
		pTopo.add(lbMesAno, BorderLayout.CENTER);
		pTopo.add(pDir, BorderLayout.EAST);

		//
		// Centro: nomes dos dias da semana e os dias
		//
		JPanel pDias = new JPanel(new GridLayout(7, 7, 1, 1));
		pDias.setOpaque(false);
		// The array is indexed by Calendar's week-day numbers 1 to 7; index 0 is unused.
		String[] nomesDias = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
		int primeiroDiaSemana = data.getFirstDayOfWeek();
		for (int i = 0; i < 7; i++) {
			// Calendar numbers the week days 1 (Sunday) to 7; the row starts at the locale's
			// first day of the week.
			int diaSemana = (primeiroDiaSemana - 1 + i) % 7 + 1;
			// E.g. with Monday (2) first, i = 6 gives (2 - 1 + 6) % 7 + 1 = 1, Sunday.
			JLabel lb = new JLabel(nomesDias[diaSemana], JLabel.CENTER);
			lb.setFont(new Font("Dialog", Font.PLAIN, 11));
			lb.setForeground(Tema.disabledForeground);
			pDias.add(lb);
		}
		Font fontDia = new Font("Dialog", Font.PLAIN, 12);
		for (int i = 0; i < btDias.length; i++) {
			// Each button keeps its cell; the day is worked out at click time from the
			// primeiraCelula of the month then shown.
			final int celula = i;
			JButton bt = new JButton();
			bt.setFont(fontDia);
			bt.setMargin(new Insets(0, 0, 0, 0));
			bt.setPreferredSize(new Dimension(28, 20));
			bt.setFocusable(false);
			bt.setFocusPainted(false);
			bt.setContentAreaFilled(false);
			// Opaque with no content area filled, so the flat background set in atualiza is what
			// shows.
			bt.setOpaque(true);
			bt.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			bt.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					clickDia(celula - primeiraCelula + 1);
				}
			});
			btDias[i] = bt;
			pDias.add(bt);
		}

		//
		// Rodapé: OK e fechar
		//
		GradientButton btOk = new GradientButton("ok");
		btOk.setFocusable(false);
		btOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// getTime returns a new Date, so the receiver cannot change the calendar through
				// it.
				firePropertyChange("Ok", null, data.getTime());
			}
		});
		GradientButton btFechar = new GradientButton("close");
		btFechar.setFocusable(false);
		btFechar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// false and true always differ, so the event is always delivered.
				firePropertyChange("FecharPopupCalendario", false, true);
			}
		});
		JPanel pBotoes = new JPanel(new FlowLayout(FlowLayout.RIGHT, 4, 0));
		pBotoes.setOpaque(false);
		pBotoes.add(btOk);
		pBotoes.add(btFechar);

		add(pTopo, BorderLayout.NORTH);
		add(pDias, BorderLayout.CENTER);
		add(pBotoes, BorderLayout.SOUTH);

		atualiza();
	}

	/**
	 * Small button that moves the date by qtd units of the given Calendar field.
	 */
	private JButton criaBtNavegacao(String texto, final int campo, final int qtd) {
		GradientButton bt = new GradientButton();
		bt.setText(texto);
		bt.setFont(new Font("Dialog", Font.BOLD, 12));
		bt.setMargin(new Insets(0, 4, 0, 4));
		bt.setFocusable(false);
		bt.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Calendar.add keeps the day when it can and otherwise takes the last day of the
				// new month, e.g. 31 January plus one month gives the end of February.
				data.add(campo, qtd);
				atualiza();
				// Listeners run after the grid is redrawn, so they see the new size.
				notifyDateChangeAlert();
			}
		});
		return bt;
	}

	private void clickDia(int dia) {
		// Only visible buttons can be clicked, so the day is always within the month.
		data.set(Calendar.DAY_OF_MONTH, dia);
		atualiza();
		// The old value is null so the event is fired even when the same day is clicked again.
		firePropertyChange("clickDayButtonChooserAlert", null, data.getTime());
	}

	/**
	 * Shows the month of the date and marks the selected day and today. A null date shows today.
	 */
	public void setDate(Date date) {
		data.setTime(date != null ? date : new Date());
		zeraHora(data);
		atualiza();
		notifyDateChangeAlert();
	}

	public JLabel getLbMesAno() {
		return lbMesAno;
	}

	public void addDateChangeListener(DateChangeListener dcl) {
		// A listener already added, as judged by equals, is ignored, so it is never called twice.
		if (dateChangeListeners.contains(dcl))
			return;
		dateChangeListeners.addElement(dcl);
	}

	private void notifyDateChangeAlert() {
		DateChangeEvent dce = new DateChangeEvent(this);
		// Walking a copy lets a listener add listeners while the list is being walked.
		Vector<DateChangeListener> vtemp = (Vector<DateChangeListener>) dateChangeListeners.clone();
		for (int x = 0; x < vtemp.size(); x++)
			vtemp.elementAt(x).DateChangeAlert(dce);
	}

	/**
	 * Rewrites the month label and the day grid for the current date.
	 */
	private void atualiza() {
		// A new format each time follows the current default locale.
		String mesAno = new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(data.getTime());
		// Some languages write month names in lower case; the title starts with a capital.
		lbMesAno.setText(mesAno.substring(0, 1).toUpperCase() + mesAno.substring(1));

		Calendar dia1 = (Calendar) data.clone();
		dia1.set(Calendar.DAY_OF_MONTH, 1);
		// E.g. with Sunday (1) first and day 1 a Wednesday (4), (4 - 1 + 7) % 7 = 3, the fourth
		// cell. The + 7 keeps the result non-negative, e.g. Monday first and day 1 a Sunday gives
		// 6.
		primeiraCelula = (dia1.get(Calendar.DAY_OF_WEEK) - dia1.getFirstDayOfWeek() + 7) % 7;
		int diasNoMes = data.getActualMaximum(Calendar.DAY_OF_MONTH);

		Calendar hoje = Calendar.getInstance();
		// Today gets its border only in the month and year that hold it.
		boolean mesDeHoje = hoje.get(Calendar.YEAR) == data.get(Calendar.YEAR) && hoje.get(Calendar.MONTH) == data.get(Calendar.MONTH);

		for (int i = 0; i < btDias.length; i++) {
			int dia = i - primeiraCelula + 1;
			JButton bt = btDias[i];
			// Cells before day 1 and after the last day stay in the grid, hidden, so the grid
			// keeps six rows and its size.
			if (dia < 1 || dia > diasNoMes) {
				bt.setVisible(false);
				continue;
			}
			bt.setVisible(true);
			bt.setText(String.valueOf(dia));
			if (dia == data.get(Calendar.DAY_OF_MONTH)) {
				bt.setBackground(Tema.mainColor);
				bt.setForeground(Color.WHITE);
			} else {
				bt.setBackground(Tema.textBackground);
				bt.setForeground(Tema.textForeground);
			}
			// Both borders are 1 pixel, so marking today does not move the number.
			bt.setBorder(mesDeHoje && dia == hoje.get(Calendar.DAY_OF_MONTH) ? bordaHoje : bordaDia);
		}
	}

	/**
	 * Midnight makes the Date sent in events equal to a parsed date of the same day.
	 */
	private static void zeraHora(Calendar c) {
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
	}
}
