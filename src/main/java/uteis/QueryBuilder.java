/*
 * Turns a SQL string with ? placeholders and an argument array into literal SQL text. getQuery
 * first swaps each ? outside double quotes for a numbered marker and collapses whitespace. It then
 * puts in the values from converteParam, so spaces inside those values are not collapsed. Finally
 * it replaces current timestamp and date keywords with quoted literals from the local clock.
 * voltaBarraN restores the line-break markers that string values carry.
 */
package uteis;

import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class QueryBuilder {

	public static String getQuery(String query, Object[] param) {
		String subst = "--#p#--";
		String resp = "", temp;
		String[] paramsConvert;
		if (param != null && param.length > 0) {
			paramsConvert = new String[param.length];
			boolean entreAspas = false;
			char c;
			int indexParam = 0;
			for (int i = 0; i < query.length(); i++) {
				c = query.charAt(i);
				if (c == '"') {
					entreAspas = !entreAspas;
					resp += c;
				} else if (c == '?' && !entreAspas && param.length > indexParam) {
					paramsConvert[indexParam] = converteParam(param[indexParam]);
					resp += subst + indexParam + subst;
					indexParam++;
				} else {
					resp += c;
				}
			}
		} else {
			paramsConvert = null;
			resp = query;
		}
		resp = resp.replace("\r\n", " ").replace("\n", " ").replace("\r", " ").replace("\t", " ").trim();
		// Seeds temp with the first character, so an empty or all-whitespace query throws
		// StringIndexOutOfBoundsException here.
		temp = resp.charAt(0) + "";
		char c;
		for (int i = 1; i < resp.length(); i++) {
			c = resp.charAt(i);
			if (!(c == ' ' && resp.charAt(i - 1) == ' ')) {
				temp += c;
			}
		}
		resp = temp;

		if (paramsConvert != null) {
			for (int i = 0; i < paramsConvert.length; i++) {
				resp = resp.replace(subst + i + subst, paramsConvert[i]);
			}
		}
		String strCurTs = "'" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
								.format(Calendar.getInstance().getTime()) + "'";
		String strCurDt = "'" + new SimpleDateFormat("yyyy-MM-dd")
								.format(Calendar.getInstance().getTime()) + "'";
		return resp.replace("CURRENT_TIMESTAMP", strCurTs).replace("current_timestamp", strCurTs).replace("CURRENT_DATE", strCurDt).replace("current_date", strCurDt);
	}

	private static String converteParam(Object param) {
		if (param == null) {
			return "null";
		}
		// Timestamp and Time are both Date subclasses, so they are tested before Date to keep
		// their time parts.
		if (param instanceof BigDecimal) {
			return ((BigDecimal)param).toPlainString();
		}
		if (param instanceof BigDecimalVini) {
			return ((BigDecimalVini)param).getBigDecimal().toPlainString();
		}
		if (param instanceof Timestamp) {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			return "'" + df.format((Timestamp)param) + "'";
		}
		if (param instanceof Time) {
			SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
			return "'" + df.format((Date)param) + "'";
		}
		if (param instanceof Date) {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			return "'" + df.format((Date)param) + "'";
		}
		if (param instanceof Number) {
			return param + "";
		}
		if (param instanceof Boolean) {
			return param + "";
		}
		// Any other object is quoted from its toString with single quotes doubled, so O'Neil
		// becomes 'O''Neil'.
		return "'" + replaceBarraNEAspasSimples(param + "") + "'";
	}

	/**
	 * Line breaks become text markers, so a value keeps its breaks in a form that voltaBarraN
	 * turns back.
	 */
	private static String replaceBarraNEAspasSimples(String str) {
		return str
				.replace("\r\n", "--barra-rn--")
				.replace("\n", "--barra-n--")
				.replace("\r", "--barra-r--")
				.replace("\'", "\'\'");
	}

	public static String voltaBarraN(String str) {
		return str
				.replace("--barra-rn--", "\r\n")
				.replace("--barra-n--", "\n")
				.replace("--barra-r--", "\r");
	}

}
