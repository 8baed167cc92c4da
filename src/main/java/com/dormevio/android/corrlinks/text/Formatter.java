/*
 * Turns money amounts, integers and Joda DateTime values into display strings using the device's
 * default locale. Each getter builds a fresh formatter on every call, so no formatter state is
 * shared between callers. prettyDate picks its wording by counting calendar days from the date to
 * now through daysBetween, which moves both ends to start of day first.
 */
package com.dormevio.android.corrlinks.text;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class Formatter {

  /**
   * 86,400,000 ms; the product fits in int before it is widened to long.
   */
  private static final long MILLIS_PER_DAY = 24 * 60 * 60 * 1000;

  public static DecimalFormat getCurrencyFormatter() {
    // Pattern and separators follow the default locale; only the currency symbol is forced to a
    // dollar sign, so a euro locale still shows $.
    DecimalFormat df = (DecimalFormat) NumberFormat.getCurrencyInstance();
    DecimalFormatSymbols dfs = new DecimalFormatSymbols(Locale.getDefault());
    dfs.setCurrencySymbol("$");
    df.setDecimalFormatSymbols(dfs);

    return df;
  }

  public static String formatCurrency(BigDecimal currency) {
    return getCurrencyFormatter().format(currency);
  }

  public static DecimalFormat getIntegerFormatter() {
    return (DecimalFormat) NumberFormat.getIntegerInstance();
  }

  public static String formatInteger(Integer integer) {
    return getIntegerFormatter().format(integer);
  }

  public static String formatShortDateTime(DateTime date) {
    DateTimeFormatter formatter = DateTimeFormat.shortDateTime();
    return formatter.print(date);
  }

  public static String formatTime(DateTime date) {
    DateTimeFormatter formatter = DateTimeFormat.shortTime();
    return formatter.print(date);
  }

  public static String formatDate(DateTime date) {
    DateTimeFormatter formatter = DateTimeFormat.shortDate();
    return formatter.print(date);
  }

  public static DateTime midnightForDate(DateTime date) {
    return date.withTimeAtStartOfDay();
  }

  public static int daysBetween(DateTime beginDate, DateTime endDate) {
    long dateStartMillis = midnightForDate(beginDate).getMillis();
    long dateEndMillis = midnightForDate(endDate).getMillis();
    long millis = dateEndMillis - dateStartMillis;

    // Both ends sit at start of day, so this counts calendar days, rounded so that a 23- or
    // 25-hour day across a daylight-saving change still counts as one; a begin after end gives a
    // negative count.
    return (int) Math.round((double) millis / MILLIS_PER_DAY);
  }

  public static String prettyDate(DateTime date) {
    int daysAgo = daysBetween(date, DateTime.now());

    // Example: a date three days back gives its weekday name and one eight days back gives the
    // short date; a date after now gives a negative count, which also takes the weekday branch.
    if (daysAgo == 0) {
      return formatTime(date);
    } else if (daysAgo == 1) {
      return "Yesterday";
    } else if (daysAgo < 7) {
      DateTimeFormatter formatter = DateTimeFormat.forPattern("EEEE");
      return formatter.print(date);
    } else {
      return formatDate(date);
    }
  }
}
