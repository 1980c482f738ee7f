// Stand-in for the PLM server's client API (see README): the date formats of the server's data.
package matrix.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import matrix.db.Context;

public final class DateFormatUtil {

    /** The generic format, independent of any server's settings. */
    private static final String GENERIC_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    private DateFormatUtil() {
    }

    /**
     * @return the date format of the data the connected context reaches
     */
    public static SimpleDateFormat initDateFormat(Context context) throws MatrixException {
        return new SimpleDateFormat(context.getStandInDatabase().getDateFormat());
    }

    public static DateFormat getGenericDateFormat() {
        return new SimpleDateFormat(GENERIC_DATE_FORMAT);
    }
}
