/*
 * Static helpers that turn Date values into fixed-pattern strings and Spanish month abbreviations,
 * describe elapsed time as a Spanish phrase, parse strings back into Dates and shift Dates by
 * fixed offsets. formatX is the null-tolerant core that several formatters and the day, month and
 * year getters call, while the other formatters pass their pattern straight to Android's
 * DateFormat. Parsers return null instead of throwing, and the class holds no state, so the
 * methods can be called in any order.
 */
package ar.com.lanmerix.quic.support;

import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {

    /**
     * Formats the seconds as a time of day in GMT, so 3725 gives "01:02:05"; only the time of day
     * is kept, so 90000 wraps to "01:00:00". The 1000L literal makes the multiplication long.
     */
    public static String secondsToHHmmss(int sec) {
        Date date = new Date(sec * 1000L); // *1000 is to convert seconds to
        // milliseconds
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss"); // the format of
        // your date
        sdf.setTimeZone(TimeZone.getTimeZone("GMT")); // give a timezone
        // reference for
        // formatting
        return sdf.format(date);
    }

    /**
     * Uses a 12-hour clock with an AM/PM marker, and the month name comes from the device locale.
     */
    public static String format1(Date fecha) {
        String format = "dd/MMM/yyyy hh:mm a";
        CharSequence cs = DateFormat.format(format, fecha);
        return cs.toString();
    }

    public static String format2(Date fecha) {
        String format = "dd-MMM-yyyy";
        CharSequence cs = DateFormat.format(format, fecha);
        return cs.toString();
    }

    public static String format4(Date fecha) {
        String format = "dd/MM/yyyy";
        CharSequence cs = DateFormat.format(format, fecha);
        return cs.toString();
    }

    /**
     * Returns null for a null date instead of passing it to DateFormat, and the getters built on
     * it inherit this.
     */
    public static String formatX(Date fecha,String format) {
        if (fecha == null){
            return null;
        }
        CharSequence cs = DateFormat.format(format, fecha);
        return cs.toString();
    }

    public static String format5(Date fecha) {
        String format = "yyyy-MM-dd HH:mm:ss";
        return formatX(fecha, format);
    }

    /**
     * Builds day, a Spanish month abbreviation and a 24-hour time, so the 5th of March at 14:30
     * gives "05/mar 14:30".
     */
    public static String format6(Date fecha) {
        String format = "dd/";
        CharSequence cs = DateFormat.format(format, fecha);
        cs =  cs.toString() + getMesTexto2(fecha) + DateFormat.format(" HH:mm", fecha).toString();
        return cs.toString();
    }

    public static String format7(Date fecha) {
        String format = "yyyy-MM-dd";
        CharSequence cs = DateFormat.format(format, fecha);
        return cs.toString();
    }

    public static String format8(Date fecha) {
        String format = "HH:mm";
        CharSequence cs = DateFormat.format(format, fecha);
        return cs.toString();
    }

    public static String format9(Date fecha) {
        return formatX(fecha, "HH:mm:ss");
    }

    /**
     * Joins day, Spanish month and year with dashes and upper-cases the result, so the 5th of
     * March gives "05-MAR-" followed by the four-digit year; a null date yields "" rather than
     * null.
     */
    public static String formatAseguradora1(Date fecha) {
        if (fecha == null){
            return "";
        }
        String fecha_txt = "";
        fecha_txt += getDiaNumero(fecha);
        fecha_txt += "-";
        fecha_txt += getMesTexto(fecha);
        fecha_txt += "-";
        fecha_txt += getAnio(fecha);
        return fecha_txt.toUpperCase();
    }

    public static String getDiaNumero(Date fecha){
        return DateUtils.formatX(fecha, "dd");
    }

    public static String getMesNumero(Date fecha){
        return DateUtils.formatX(fecha, "MM");
    }

    /**
     * Parses the two-digit month into 1 to 12 and indexes the table with it; a null date makes
     * formatX return null, parseInt then throws, and the catch leaves "".
     */
    public static String getMesTexto(Date fecha){
        String mes_txt = "";
        try {
            int mes = Integer.parseInt(DateUtils.formatX(fecha, "MM"));
            String[] meses = {"ene","feb","mar","abr","may","jun","jul","ago","sep","oct","nov","dic"};
            mes_txt = meses[mes - 1];
        } catch (Exception e){
        }
        return mes_txt;
    }

    /**
     * Gives the same undotted abbreviations as getMesTexto(Date); format6 uses this one.
     */
    public static String getMesTexto2(Date fecha){
        String mes_txt = "";
        try {
            int mes = Integer.parseInt(DateUtils.formatX(fecha, "MM"));
            String[] meses = {"ene", "feb", "mar", "abr", "may", "jun", "jul", "ago", "sep", "oct", "nov", "dic"};
            mes_txt = meses[mes - 1];
        } catch (Exception e){
        }
        return mes_txt;
    }

    /**
     * Takes a 1-based month and returns the dotted form, e.g. 3 gives "mar."; a value outside 1 to
     * 12 throws an index error that the catch turns into "".
     */
    public static String getMesTexto(int mes){
        String mes_txt = "";
        try {
            String[] meses = {"ene.","feb.","mar.","abr.","may.","jun.","jul.","ago.","sep.","oct.","nov.","dic."};
            mes_txt = meses[mes - 1];
        } catch (Exception e){
        }
        return mes_txt;
    }

    public static String getAnio(Date fecha){
        return DateUtils.formatX(fecha, "yyyy");
    }

    /**
     * Buckets the time elapsed since the date, checking from under a minute up to days, and
     * truncates each count. For example, 90 minutes is 5,400,000 ms, falls in the hour bucket and
     * gives "Hace una hora.", while three days gives "Hace 3 días.". A date in the future makes
     * the difference negative, so it reports "Hace un instante.".
     */
    public static String aproximado(Date fecha) {
        if ((fecha == null) || (fecha.getTime() == 0)) {
            return "Nunca.";
        }
        Date fechaActual = new Date();
        long diferencia = fechaActual.getTime() - fecha.getTime();
        if (diferencia < (60 * 1000)) {
            return "Hace un instante.";
        }
        if ((diferencia >= (60 * 1000)) && (diferencia < (60 * 60 * 1000))) {
            int minutos = (int)(diferencia / (60 * 1000));
            return (minutos == 1) || (minutos == 0) ? "Hace un minuto." : "Hace " + minutos + " minutos.";
        }
        if ((diferencia >= (60 * 60 * 1000)) && (diferencia < (24 * 60 * 60 * 1000))) {
            int horas = (int)(diferencia / (60 * 60 * 1000));
            return (horas == 1) || (horas == 0) ? "Hace una hora." : "Hace " + horas + " horas.";
        }
        if (diferencia >= (24 * 60 * 60 * 1000)) {
            int dias = (int)(diferencia / (24 * 60 * 60 * 1000));
            return (dias == 1) || (dias == 0) ? "Hace un día." : "Hace " + dias + " días.";
        }
        return "";
    }

    /**
     * Any text containing "0000", such as a zeroed date, returns null before parsing. A null
     * string or a parse error is swallowed and also yields null. The pattern is read with the
     * default locale and time zone.
     */
    public static Date stringToDate(String fecha, String formato) {
        Date result = null;
        try {
            if (fecha.contains("0000")){
                return null;
            }
            SimpleDateFormat sdf = new SimpleDateFormat(formato);
            result = sdf.parse(fecha);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Behaves like stringToDate with the pattern fixed to yyyy-MM-dd.
     */
    public static Date yyyymmdd_ToDate(String fecha) {
        Date result = null;
        try {
            if (fecha.contains("0000")){
                return null;
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            result = sdf.parse(fecha);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Same "0000" and failure rules as stringToDate, but a parse failure prints its stack trace
     * before returning null.
     */
    public static Date yyyymmddhhmm_ToDate(String fecha) {
        try {
            if (fecha.contains("0000")){
                return null;
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            return sdf.parse(fecha);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads day-first text such as "05/03/" followed by the year and "14:30", with the same null
     * rules as yyyymmddhhmm_ToDate.
     */
    public static Date ddMMyyyyhhmm_ToDate(String fecha) {
        try {
            if (fecha.contains("0000")){
                return null;
            }
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
            return sdf.parse(fecha);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns midnight at the start of the same day in the default time zone, leaving the argument
     * unchanged.
     */
    public static Date set0_0_0(Date fecha){
        Calendar c = Calendar.getInstance();
        c.setTime(fecha);
        c.set(Calendar.MILLISECOND, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.HOUR_OF_DAY, 0);
        return c.getTime();
    }

    /**
     * The 24L literal keeps the product long for large dias. It subtracts a fixed 86,400,000 ms
     * per day, so across a daylight-saving change the wall-clock hour can differ. A negative dias
     * moves the date forward.
     */
    public static Date restarDias(Date fecha, int dias){
        long d = 24L * 60 * 60 * 1000 * dias;
        return new Date((fecha.getTime()) - d);
    }

    /**
     * The offset is computed in int, so it stays exact only while the absolute value of horas is
     * at most 596 (596 × 3,600,000 = 2,145,600,000).
     */
    public static Date sumarHoras(Date fecha, int horas){
        int ms = 60 * 60 * 1000 * horas;
        return new Date((fecha.getTime()) + ms);
    }

    /**
     * The int offset stays exact only while the absolute value of minutos is at most 35,791
     * (35,791 × 60,000 = 2,147,460,000).
     */
    public static Date sumarMinutos(Date fecha, int minutos){
        int ms = 60 * 1000 * minutos;
        return new Date((fecha.getTime()) + ms);
    }

    /**
     * The int offset stays exact only while the absolute value of segundos is at most 2,147,483.
     */
    public static Date sumarSegundos(Date fecha, int segundos){
        int ms = 1000 * segundos;
        return new Date((fecha.getTime()) + ms);
    }
}
