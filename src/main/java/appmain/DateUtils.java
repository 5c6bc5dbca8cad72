package appmain;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.relaxng.datatype.ValidationContext;

public class DateUtils {
    // Vincolo di identita' (key, unique, keyref) dello schema
    public IdentityConstraintKind kind;
    public String formatText;       // xpath del selettore
    public String label;            // nome del vincolo
    public String suffixText;       // namespace della chiave riferita (keyref)
    public DateUtils parent;        // chiave riferita (keyref)
    public String errorText;        // xpath dei campi
    public String prefixText;       // nome della chiave riferita (keyref)
    public ValidationContext validationContext;
    public SchemaNode[] nodes;      // nodi selezionati dal selettore

    public DateUtils(SchemaTreeBuilder outer) {
        kind = IdentityConstraintKind.icNone;
        formatText = null;
        label = null;
        suffixText = null;
        parent = null;
        errorText = null;
        prefixText = null;
        validationContext = null;
        nodes = null;
    }

    public DateUtils() {}

    /**
     * @return La data attuale in formato "YYYYMMDD"
     */
    public static String todayString() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        return sdf.format(calendar.getTime());
    }
    
    /**
     * Aggiunge o sottrae il numero di giorni 'days' alla data specificata.
     * Valore negativo: sottrae i giorni, valore positivo: aggiunge i giorni
     */
    public static Date addDays(Date date, int days) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DATE, days);
        return cal.getTime();
    }

    public static String padLeft(String value, int length, char pad) {
      int plen = length - value.length();
      final char[] chars = new char[plen];
      for(int i = 0;i < plen;i++)
          chars[i] = '0';
      return new StringBuilder().append(chars).append(value).toString();
    }

    /**
     * Converte la data da formato Date in formato yyyymmdd
    */

    public static String toYyyymmdd(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        StringBuilder str = new StringBuilder();
        str.append(padLeft(new Integer(calendar.get(Calendar.YEAR)).toString(), 4, '0'));
        str.append(padLeft(new Integer(calendar.get(Calendar.MONTH)+1).toString(), 2, '0'));
        str.append(padLeft(new Integer(calendar.get(Calendar.DAY_OF_MONTH)).toString(), 2, '0'));
        return str.toString();
    }

    /**
     * Converte la data da formato yyyymmdd a formato Date
     *
     * @param date
     * @return Una data nel formato Date
    */
    public static Date parseYyyymmdd(String date) {
        if (date.length() == 8) {
            final int giorno = Integer.parseInt(date.substring(6, 8));
            final int mese = Integer.parseInt(date.substring(4, 6));
            final int anno = Integer.parseInt(date.substring(0, 4));
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.DAY_OF_MONTH, giorno);
            calendar.set(Calendar.MONTH, mese-1);
            calendar.set(Calendar.YEAR, anno);
            return calendar.getTime();
        }
        return null;
    }

     public static String toDisplayDate(String yyyymmdd) {

        StringBuilder str = new StringBuilder();
        if (yyyymmdd.length() == 8) {
            str.append(yyyymmdd.substring(6, 8));
            str.append('-');
            str.append(yyyymmdd.substring(4, 6));
            str.append('-');
            str.append(yyyymmdd.substring(0, 4));
        }
        return str.toString();
      }


    /**
     * Ricostruisce la data nel formato yyyymmdd
     *
     * @param date
     * @return Una data nel formato yyyymmdd
    */
     public static String normalizeDate(String date) {

        String norm = "";
        if (date.length() == 10) {
            StringBuilder str = new StringBuilder();
            str.append(date.substring(6, 10));
            str.append(date.substring(3, 5));
            str.append(date.substring(0, 2));
            norm = str.toString();
            // Una data vuota resta composta da soli spazi
            if (!norm.equals("        ")) {
                str.setLength(0);
                str.append(padLeft(date.substring(6, 10).trim(), 4, '0'));
                str.append(padLeft(date.substring(3, 5).trim(), 2, '0'));
                str.append(padLeft(date.substring(0, 2).trim(), 2, '0'));
                norm = str.toString();
            }
        }
        return norm;
    }


    /**
     * Converte la data da yyyymmdd a aaaa-mm-gg
     *
     * @param date
     * @return Una data nel formato aaaa-mm-gg
    */

     public static String toIsoDate(String yyyymmdd) {

        StringBuilder str = new StringBuilder();
        if (yyyymmdd.length() == 8) {
            str.append(yyyymmdd.substring(0, 4));
            str.append('-');
            str.append(yyyymmdd.substring(4, 6));
            str.append('-');
            str.append(yyyymmdd.substring(6, 8));
        }
        return str.toString();
     }

    /**
     * Converte la data da aaaa-mm-gg (o aaaa/mm/gg) a formato aaaammgg
     * senza nessun controllo riguardo all'esattezza delle date
     *
     * @param date
     * @return Una data nel formato aaaammgg
    */

     public static String toIsoDateFromSlashed(String date) {

        StringBuilder str = new StringBuilder();
        if (date.length() == 10) {
            str.append(padLeft(date.substring(0, 4).trim(), 4, '0'));
            str.append(padLeft(date.substring(5, 7).trim(), 2, '0'));
            str.append(padLeft(date.substring(8, 10).trim(), 2, '0'));
        }
        return str.toString();
    }


    /**
     * Ricostruisce l'ora nel formato HH:MM:00
     *
     * @param time
     * @return Una stringa con l'ora nel formato HH:MM:00
    */
    public static String toTimeColon(String time) {

        StringBuilder str = new StringBuilder();
        if (time.length() == 4) {
            str.append(time.substring(0, 2));
            str.append(':');
            str.append(time.substring(2, 4));
            str.append(":00");
        }
        return str.toString();
    }


    /**
     * Ricostruisce l'ora nel formato HHMM con eventuali zeri iniziali
     *
     * @param time
     * @return Una stringa con l'ora nel formato HHMM
    */
    public static String toHhmmCompact(String time) {

        StringBuilder str = new StringBuilder();
        if (time.length() == 8) {
            str.append(padLeft(time.substring(0, 2).trim(), 2, '0'));
            str.append(padLeft(time.substring(3, 5).trim(), 2, '0'));
        }
        return str.toString();
    }

    /**
     * Ricostruisce il tempo nel formato HH:MM
     *
     * @param time
     * @return Una stringa con l'ora nel formato HH:MM
    */

     public static String toTimeDisplay(String time) {

        StringBuilder str = new StringBuilder();
        if (time.length() == 4) {
            str.append(time.substring(0, 2));
            str.append(':');
            str.append(time.substring(2, 4));
        }
        return str.toString();
    }

    /**
     * Ricostruisce l'ora nel formato "HHMM" con zeri iniziali
     * se l'ora di partenza era nel formato "hh:mm"
     *
     * @param time
     * @return Una stringa con l'ora nel formato "HHMM"
    */
     public static String normalizeHourMinute(String time) {

        StringBuilder str = new StringBuilder();
        if (time.length() == 5) {
            str.append(padLeft(time.substring(0, 2).trim(), 2, '0'));
            str.append(padLeft(time.substring(3, 5).trim(), 2, '0'));
        }
        return str.toString();
    }

    /**
     * Verifica se la data 'currentDate' è valida
     *
     * @param currentDate
     * @param minDate la data minima valida (estremo incluso) oppure null per nessun vincolo
     * @param maxDate la data massima valida (estremo incluso) oppure null per nessun vincolo
     * @param errorText (OUT) un array di una stringa con il messaggio di errore da visualizzare
     * @return true se valida
    */

    public static boolean isValidDate(String currentDate, String minDate, String maxDate, String[] errorText) {

        if (currentDate != null && currentDate.length() > 0) {
            final DateFormat df = new SimpleDateFormat("yyyyMMdd");
            df.setLenient(false);
            try {
                final Date validDate = df.parse(currentDate);
            } catch (ParseException parseErr) {
                if (errorText != null && errorText.length > 0) errorText[0] = " non valida";
                return false;
            }
            if (currentDate.compareTo("11000101") < 0) {
                if (errorText != null && errorText.length > 0) errorText[0] = " non valida";
                return false;
            }
            // Verifica il minimo della data (estremo incluso)
            if (minDate != null && minDate.length()== 8) {
                 if (currentDate.compareTo(minDate) < 0) {
                    if (errorText != null && errorText.length > 0) errorText[0] = " non valida: non deve essere antecedente a \"" +
                        toDisplayDate(minDate) + "\"";
                    return false;
                 }
            }
            // Verifica il massimo della data (estremo incluso)
            if (maxDate != null && maxDate.length()== 8) {
                if (currentDate.compareTo(maxDate) > 0) {
                    if (errorText != null && errorText.length > 0) errorText[0] = " non valida: non deve essere successiva a \"" +
                        toDisplayDate(maxDate) + "\"";
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Verifica se l'ora è valida
     *
     * @param currentTime
     * @param errorText (OUT) un array di una stringa con il messaggio di errore da visualizzare
     * @return true se valida
    */

    public static boolean isValidTime(String currentTime, String[] errorText) {
        if (currentTime != null && currentTime.length() > 0) {
            final DateFormat df = new SimpleDateFormat("HHmm");
            df.setLenient(false);
            try {
                final Date validDate = df.parse(currentTime);
            } catch (ParseException parseErr) {
                if (errorText != null && errorText.length > 0) errorText[0] = ": ora non valida";
                return false;
            }
        }
        return true;
    }
}
