package timeutil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time stamps used in file names.
 */
public final class DateFormats {
    private DateFormats() {
    }

    // Local time to the millisecond, e.g. 20240131_142501_123.
    public static String currentTimestamp() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
    }
}
