/*
 * Converts between Date values and strings, shifting times by the device zone's offset. That
 * offset is the default zone's raw offset plus one hour whenever America/Sao_Paulo is in daylight
 * time. getDateFormattedToUserLocation adds it when the setting asks for it, while
 * getGmtDateFormatted and getGmtDate subtract it. For a device at UTC-3 outside daylight time,
 * 12:00 becomes 15:00 going to GMT and 12:00 again for display.
 */
package campinas.soschuva.inpe.br.soschuva.app.extra;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public abstract class DateTools {
    /**
     * Formats as dd/MM/yyyy - HH:mm. The offset is added only when the SETTINGS preference
     * "FUSO_HORARIO" is 0 (Brasília); otherwise (GMT, the default) the date is printed
     * unchanged. Returns an empty string if anything throws, for example on a null date.
     */
    public static String getDateFormattedToUserLocation(Context context, Date date) {
        String formattedDate = "";

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy - HH:mm", Locale.getDefault());
        // Daylight time is tested for the current moment, not for the date being formatted, so a
        // date from another season gets today's hour adjustment.
        long offset = TimeZone.getDefault().getRawOffset();
        TimeZone sp = TimeZone.getTimeZone("America/Sao_Paulo");
        Date now = new Date();
        if (sp.inDaylightTime(now)) {
            offset = offset + DateUtils.HOUR_IN_MILLIS;
        }

        try {
            calendar.setTime(date);

            if(context.getSharedPreferences("SETTINGS", Context.MODE_PRIVATE).getInt("FUSO_HORARIO", 1) == 0){
                calendar.add(Calendar.MILLISECOND, (int)offset);
            }

            formattedDate = simpleDateFormat.format(calendar.getTime());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return formattedDate;
    }

    /**
     * Parses with the given pattern in the default locale and returns null when dateAsString is
     * null or cannot be parsed; a parse failure is printed, not thrown.
     */
    public static Date getDateFromString(String pattern, String dateAsString) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.getDefault());

        Date date = null;

        try {
            if (dateAsString != null) {
                date = simpleDateFormat.parse(dateAsString);
            }
        } catch (ParseException ex) {
            ex.printStackTrace();
        }

        return date;
    }

    /**
     * Moves the date from device time toward GMT by subtracting the offset, then formats it as
     * dd-MM-yyyy HH:mm:ss; a null date throws inside the try, so the result is an empty string.
     */
    public static String getGmtDateFormatted(Date date) {
        String formattedDate = "";

        try {
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
            long offset = TimeZone.getDefault().getRawOffset();
            TimeZone sp = TimeZone.getTimeZone("America/Sao_Paulo");
            // Unlike the display method, daylight time here is checked at the given date.
            if (sp.inDaylightTime(date)) {
                offset = offset + DateUtils.HOUR_IN_MILLIS;
            }

            calendar.setTime(date);
            calendar.add(Calendar.MILLISECOND, -(int)offset);

            formattedDate = simpleDateFormat.format(calendar.getTime());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return formattedDate;
    }

    /**
     * Same shift as getGmtDateFormatted but returns the shifted Date, or null when the shift
     * throws, for example on a null date.
     */
    public static Date getGmtDate(Date date) {
        Date formattedDate = null;

        try {
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
            long offset = TimeZone.getDefault().getRawOffset();
            TimeZone sp = TimeZone.getTimeZone("America/Sao_Paulo");
            if (sp.inDaylightTime(date)) {
                offset = offset + DateUtils.HOUR_IN_MILLIS;
            }

            calendar.setTime(date);
            calendar.add(Calendar.MILLISECOND, -(int)offset);

            formattedDate = calendar.getTime();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return formattedDate;
    }

    /**
     * Returns true when date lies at most 120 minutes before the current time shifted by the
     * default zone's offset, and for any date after it. Here daylight time comes from the default
     * zone, not Sao Paulo. Example: at UTC-3 the shifted time is now plus 3 hours, so a date 2
     * hours after now gives a difference of 1 hour and returns true.
     */
    public static boolean isProductLate(Date date) {
        Date currentDate = new Date();
        long dateInMillis = currentDate.getTime();

        TimeZone timeZone = TimeZone.getDefault();
        long timeZoneOffset = timeZone.getRawOffset();
        Date now = new Date();
        TimeZone defaultTimeZone = TimeZone.getDefault();
        if (defaultTimeZone.inDaylightTime(now)) {
            timeZoneOffset = timeZoneOffset + DateUtils.HOUR_IN_MILLIS;
        }
        long correctTimeMillis = dateInMillis - timeZoneOffset;

        long diferrence = (correctTimeMillis - date.getTime());

        return diferrence <= TimeUnit.MINUTES.toMillis(120);
    }

}
