/*
 * Static formatters that turn meters, meters per second, seconds, millisecond timestamps,
 * coordinates and byte counts into display strings or value-and-label pairs (FormattedValue,
 * DetailsBinding). Units follow AppSettings.getLocaleSettings2().unitSystem: 1 leads to feet and
 * miles, 2 to nautical miles (feet for short distances and heights), and any other value to metric
 * units. Labels are read from the static resources field, which has to be assigned before most
 * calls; the Resources overloads at the end assign it when it is still null. Date and number
 * formats are created on first use and cached in static fields shared by every caller, with no
 * synchronization. The short-named methods at the end only delegate to the main formatters.
 */
package app.map;

import android.content.res.Resources;
import android.text.format.DateUtils;

import com.garvobex.galileo.R;
import com.garvobex.galileo.utils.Common;

import app.format.DetailsBinding;
import app.analytics.Analytics;
import app.format.FormattedValue;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public abstract class UnitFormatter {
    /**
     * Source of every unit label and the "yesterday" text; getString is called on it directly, so
     * it must be set before those paths run.
     */
    public static Resources resources;
    /**
     * These date formats start null and are filled on first use. They keep the Locale.getDefault()
     * that applied at that moment.
     */
    public static DateFormat dateFormat;
    public static DateFormat timeFormat;
    public static DateFormat dateTimeFormat;
    public static SimpleDateFormat dateTimeSimpleFormat;
    public static SimpleDateFormat weekdayFormat;
    public static SimpleDateFormat hourMinuteFormat;
    public static final Locale usLocale = Locale.US;
    /**
     * US-locale formatter with the default fraction-digit limits, used only by
     * formatFloatDistance.
     */
    public static final NumberFormat numberFormat = NumberFormat.getNumberInstance(usLocale);

    /**
     * One cached formatter per decimal count, indexed by that count, so getNumberFormat accepts
     * only 0 to 3.
     */
    public static NumberFormat[] numberFormatCache = new NumberFormat[4];

    /**
     * Minimum and maximum fraction digits are both set to decimals, so the output is fixed-width:
     * with 2, the value 1234.5 becomes "1,234.50" (US grouping and decimal point).
     */
    public static NumberFormat getNumberFormat(int decimals) {
        NumberFormat numberFormat = numberFormatCache[decimals];
        if (numberFormat == null) {
            numberFormat = NumberFormat.getNumberInstance(UnitFormatter.usLocale);
            numberFormat.setMaximumFractionDigits(decimals);
            numberFormat.setMinimumFractionDigits(decimals);
            numberFormatCache[decimals] = numberFormat;
        }

        return numberFormat;
    }

    public static String formatDateTime(long milliseconds) {
        // DateFormat.format receives the boxed long and treats it as epoch milliseconds.
        DateFormat localDateTimeFormat = dateTimeFormat != null ? dateTimeFormat : DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, Locale.getDefault());
        if (dateTimeFormat == null) {
            dateTimeFormat = localDateTimeFormat;
        }

        return localDateTimeFormat.format(milliseconds);
    }

    /**
     * The checks run in order: same calendar day shows the time, under 24 hours away shows
     * "yesterday", under 7 days shows the weekday name, and anything else shows the medium date.
     * Math.abs means future timestamps follow the same rules. At 09:00 a stamp from 20:00 the
     * previous day (13 h) reads "yesterday", while one from 08:00 the previous day (25 h) reads as
     * a weekday name.
     */
    public static String formatRelativeDate(long milliseconds) {
        long currentTime = System.currentTimeMillis();

        String formattedDate;

        if (DateUtils.isToday(milliseconds)) {
            DateFormat localTimeFormat = timeFormat != null ? timeFormat : DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());
            if (timeFormat == null) {
                timeFormat = localTimeFormat;
            }
            formattedDate = localTimeFormat.format(milliseconds);

        } else if (Math.abs(currentTime - milliseconds) < DateUtils.DAY_IN_MILLIS) {
            formattedDate = resources.getString(R.string.yesterday);

        } else if (Math.abs(currentTime - milliseconds) < DateUtils.WEEK_IN_MILLIS) {
            SimpleDateFormat localWeekdayFormat = weekdayFormat != null ? weekdayFormat : new SimpleDateFormat("EEEE", Locale.getDefault());
            if (weekdayFormat == null) {
                weekdayFormat = localWeekdayFormat;
            }
            formattedDate = localWeekdayFormat.format(milliseconds);

        } else {
            DateFormat localDateFormat = dateFormat != null ? dateFormat : DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
            if (dateFormat == null) {
                dateFormat = localDateFormat;
            }
            formattedDate = localDateFormat.format(milliseconds);
        }
        return formattedDate;
    }

    public static String formatLength(double distance) {
        // The unit comes from the raw meter value; the number is then converted into it and
        // formatted with the magnitude-based decimals of formatValue.
        DistanceUnit unit = chooseLengthUnit(distance, AppSettings.getLocaleSettings2().unitSystem);
        String value = formatValue(DistanceUnit.Meters.convertValue(distance, unit));
        // getCount() of the unit is used as the string resource id of its label.
        return value + " " + resources.getString(unit.getCount());
    }

    public static FormattedValue formatElevationChange(double elevation, boolean withArrow) {
        int unitSystem = AppSettings.getLocaleSettings2().unitSystem;
        // Unit systems 1 and 2 both show heights in feet.
        DistanceUnit unit = unitSystem == 1 || unitSystem == 2 ? DistanceUnit.Feet : DistanceUnit.Meters;
        double value = DistanceUnit.Meters.convertValue(elevation, unit);
        String elevationText;
        if (withArrow) {
            // Only negative values get the down arrow. Zero, and NaN (any comparison with it is
            // false), get the up arrow.
            if (value < 0) {
                elevationText = "\u2193 " + formatValue(value);  // Arrow pointing down
            } else {
                elevationText = "\u2191 " + formatValue(value);  // Arrow pointing up
            }
        } else {
            elevationText = formatValue(value);  // No arrow
        }

        return new FormattedValue(elevationText, 1, Analytics.getUnitLabel(unit));
    }

    public static FormattedValue formatDistanceValue(double distance) {
        String formattedValue;
        String unitName = null;
        // NaN or infinite distances show "--" with the short-range label of the active unit
        // system.
        if (Double.isInfinite(distance) || Double.isNaN(distance)) {
            int unitSystem = AppSettings.getLocaleSettings2().unitSystem;
            switch (unitSystem) {
                case 1:
                    unitName = resources.getString(R.string.ft);
                    return new FormattedValue("--", 1, unitName);
                case 2:
                    unitName = resources.getString(R.string.NM);
                    return new FormattedValue("--", 1, unitName);
                default:
                    unitName = resources.getString(R.string.m);
                    return new FormattedValue("--", 1, unitName);
            }
        } else {
            int unitSystem = AppSettings.getLocaleSettings2().unitSystem;
            switch (unitSystem) {
                case 1:
                    // 152.4 m equals 500 ft. Below it the distance is shown in feet rounded to the
                    // nearest 50: 100 m is 328.08 ft, 328.08/50 = 6.56 rounds to 7, giving "350".
                    if (distance < 152.4) {  // less 500 ft
                        formattedValue = getNumberFormat(0).format(Math.round(distance / 0.3048 / 50.0) * 50.0);  // 50 ft
                        unitName = resources.getString(R.string.ft);
                    } else if (distance < 16093.4) {  // less 10 mi
                        formattedValue = getNumberFormat(1).format(distance / 1609.34);  // 1 position after comma
                        unitName = resources.getString(R.string.mi);
                    } else {
                        formattedValue = getNumberFormat(0).format(distance / 1609.34);  // greater or equal 10 mi
                        unitName = resources.getString(R.string.mi);
                    }
                    return new FormattedValue(formattedValue, 1, unitName);
                case 2:
                    // Same 500 ft cutoff as above. 18520 m equals 10 NM, so 5000 m shows "2.7" NM.
                    if (distance < 152.4) {  // less 500 ft
                        formattedValue = getNumberFormat(0).format(Math.round(distance / 0.3048 / 50.0) * 50.0);  // 50 ft
                        unitName = resources.getString(R.string.ft);
                    } else if (distance < 18520.0) {  // less 10 nm
                        formattedValue = getNumberFormat(1).format(distance / 1852);  // 1 position after comma
                        unitName = resources.getString(R.string.NM);
                    } else {
                        formattedValue = getNumberFormat(0).format(distance / 1852);  // greater or equal 10 nm
                        unitName = resources.getString(R.string.NM);
                    }
                    return new FormattedValue(formattedValue, 1, unitName);
                default:
                    // Metric steps are 10 m below 100 m (47 → "50"), 50 m below 1 km (425 → 8.5
                    // rounds up to 9 → "450"), one-decimal km below 10 km (2345 → "2.3"), and
                    // whole km above that. Negative distances land in the first branch.
                    if (distance < 100.0) {
                        formattedValue = getNumberFormat(0).format(Math.round(distance / 10.0) * 10.0);  // 10 m
                        unitName = resources.getString(R.string.m);
                    } else if (distance < 1000.0) {
                        formattedValue = getNumberFormat(0).format(Math.round(distance / 50.0) * 50.0);  // 50 m
                        unitName = resources.getString(R.string.m);
                    } else if (distance < 10000.0) {
                        formattedValue = getNumberFormat(1).format(distance / 1000.0);  // 1 position after comma
                        unitName = resources.getString(R.string.km);
                    } else {
                        formattedValue = getNumberFormat(0).format(distance / 1000.0);  // greater or equal 10 km
                        unitName = resources.getString(R.string.km);
                    }
                    return new FormattedValue(formattedValue, 1, unitName);
            }
        }
    }

    /**
     * Unlike formatDistanceValue, this chooses only the unit, from the raw meter value. System 1
     * uses feet up to 0.1 mile (about 161 m) and miles above. System 2 always uses nautical miles.
     * Other systems switch from meters to kilometers at 1000 m.
     */
    public static DistanceUnit chooseLengthUnit(double distance, int unitSystem) {  // distance in meters
        DistanceUnit resultUnit = DistanceUnit.Meters;
        switch (unitSystem) {
            case 1:
                if (DistanceUnit.Meters.convertValue(distance, DistanceUnit.Miles) <= 0.1) {
                    resultUnit = DistanceUnit.Feet;
                } else {
                    resultUnit = DistanceUnit.Miles;
                }
                break;
            case 2:
                resultUnit = DistanceUnit.NauticalMiles;
                break;
            default:
                if (distance < 1000.0) {
                    resultUnit = DistanceUnit.Meters;
                } else {
                    resultUnit = DistanceUnit.Kilometers;
                }
                break;
        }
        return resultUnit;
    }

    public static SpeedUnit chooseSpeedUnit(int unitSystem) {
        switch (unitSystem) {
            case 1:
                return SpeedUnit.MilesPerHour;
            case 2:
                return SpeedUnit.Knots;
            default:
                return SpeedUnit.KilometersPerHour;
        }
    }

    /**
     * The double is handed to DateFormat.format as a boxed number and read as epoch milliseconds
     * with the fraction dropped, then shown as 24-hour "HH:mm" in the default time zone.
     */
    public static String formatTimeOfDay(double timeOfDay) {
        if (Double.isInfinite(timeOfDay) || Double.isNaN(timeOfDay)) {
            return "--:--";
        } else {
            SimpleDateFormat localHourMinuteFormat = hourMinuteFormat != null ? hourMinuteFormat
                    : new SimpleDateFormat("HH:mm", Locale.getDefault());
            if (hourMinuteFormat == null) {
                hourMinuteFormat = localHourMinuteFormat;
            }
            return localHourMinuteFormat.format(timeOfDay);
        }
    }

    public static DetailsBinding formatHoursMinutes(double seconds) {
        if (Double.isInfinite(seconds) || Double.isNaN(seconds)) {
            return new DetailsBinding("--", resources.getString(R.string.minutes), null, null);
        } else {
            // Negative durations clamp to 0, and the rest rounds to the nearest minute: 5400 s
            // gives 90 minutes, which splits into 1 h 30 min.
            int minutes = Double.compare(seconds, 0.0) < 0 ? 0 : (int) Math.round(seconds / 60);
            int hours = minutes / 60;
            minutes -= 60 * hours;
            DetailsBinding result;
            // Under one hour only minutes are shown (29 s rounds to "0" minutes). From 1 to 9
            // hours both parts are shown. From 10 hours on the minutes are dropped, so 36600 s
            // gives only "10" hours.
            if (hours == 0) {
                result = new DetailsBinding(getNumberFormat(0).format(minutes),
                        resources.getString(R.string.minutes), null, null);
            } else if (hours < 10) {
                result = new DetailsBinding(getNumberFormat(0).format(hours),
                        resources.getString(R.string.hours), getNumberFormat(0).format(minutes),
                        resources.getString(R.string.minutes));
            } else {
                result = new DetailsBinding(getNumberFormat(0).format(hours), resources.getString(R.string.hours), null, null);
            }
            return result;
        }
    }

    public static String formatDuration(double seconds, boolean spellDays) {
        // NaN or infinite input is treated as zero and prints "0:00".
        if (Double.isInfinite(seconds) || Double.isNaN(seconds)) {
            seconds = 0.0;
        }

        // The fraction of a second is truncated, not rounded.
        int totalSeconds = (int) seconds;
        String formattedDuration;
        // Under an hour the result is m:ss (125.7 s → "2:05"); under a day it is h:mm:ss (3725 s →
        // "1:02:05").
        if (seconds < 3600.0) {
            formattedDuration = String.format(Locale.getDefault(), "%01d:%02d", (Object) (totalSeconds % 3600 / 60), (Object) (totalSeconds % 60));
        } else if (seconds < 86400.0) {  // 60 seconds in minute * 60 minutes in hour * 24 hours in day
            formattedDuration = String.format(Locale.getDefault(), "%01d:%02d:%02d", (Object) (int) (seconds / 3600), (Object) (totalSeconds % 3600 / 60), (Object) (totalSeconds % 60));
        } else {
            Object daysValue;
            String pattern;
            // From a day on, 90061 s is 1 day 01:01:01. It prints as the plural resource text
            // followed by "01:01:01", or as "1:01:01:01" when spellDays is false.
            if (spellDays) {
                Resources res = resources;
                int days = (int) (seconds / 86400);
                daysValue = res.getQuantityString(R.plurals.days, days, days);
                pattern = "%s %02d:%02d:%02d";
            } else {
                daysValue = (int) (seconds / 86400);
                pattern = "%d:%02d:%02d:%02d";
            }
            Object[] args = {daysValue, (totalSeconds % 86400) / 3600, (totalSeconds % 3600) / 60, totalSeconds % 60};
            formattedDuration = String.format(Locale.getDefault(), pattern, args);
        }
        return formattedDuration;
    }

    /**
     * Decimals shrink as the value grows: 3.14159 → "3.14", 42.36 → "42.4", 1234.7 → "1,235". All
     * negatives fall into the first branch, so -250 prints "-250.00".
     */
    public static String formatValue(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return "-.--";
        }

        int decimals;
        if (value < 10) {
            decimals = 2;
        } else if (value < 100) {
            decimals = 1;
        } else {
            decimals = 0;
        }

        NumberFormat formatter = getNumberFormat(decimals);
        return formatter.format(value);
    }

    /**
     * Fixed decimal count from the cache (0 to 3), with the label taken from
     * Analytics.getUnitLabel instead of resources.
     */
    public static String formatValueWithUnit(double value, DistanceUnit unit, int decimals) {
        return getNumberFormat(decimals).format(value) + " " + Analytics.getUnitLabel(unit);
    }

    /**
     * Uses the shared numberFormat, so up to its default number of fraction digits are kept and
     * trailing zeros are dropped.
     */
    public static String formatFloatDistance(float distance, DistanceUnit unit) {
        return numberFormat.format(distance) + " " + Analytics.getUnitLabel(unit);
    }

    public static String formatSpeed(double meterPerSecond) {
        // The speed unit depends only on the unit system: mph for 1, knots for 2, km/h otherwise.
        // The number then follows formatValue's magnitude rules.
        SpeedUnit speedUnit = chooseSpeedUnit(AppSettings.getLocaleSettings2().unitSystem);
        double speed = SpeedUnit.MetersPerSecond.convert(meterPerSecond, speedUnit);
        return UnitFormatter.formatValue(speed) + " " + resources.getString(speedUnit.getCount());
    }

    public static String formatPercent(float value) {
        // The value is expected already in percent and rounded to a whole number: 12.6 → "13%".
        return Float.isInfinite(value) || Float.isNaN(value) ? "-%" : UnitFormatter.getNumberFormat(0).format(value) + '%';
    }

    public static String formatCurrentCoordinates(double latitude, double longitude) {
        AppSettings appSettings = AppSettings.INSTANCE;
        // The coordinate format comes from the int setting coordinatesFormat and is passed to
        // formatCoordinatesAs.
        int coordsType = AppSettings.getIntSetting(AppSettings.coordinatesFormat, appSettings, AppSettings.properties[67]);
        return formatCoordinatesAs(coordsType, latitude, longitude);
    }

    public static String formatCoordinatesAs(int coordType, double lat, double lng) {
        // 1 gives degrees-minutes-seconds, 2 degrees and decimal minutes, 3 decimal degrees with a
        // hemisphere letter, and 4 to 6 are delegated to Common. Any other value gives signed
        // decimal degrees with six places: 48.1, -11.5 prints "+48.100000, -11.500000".
        switch (coordType) {
            case 1:
                return UnitFormatter.formatDegreeMinutesSeconds(lat, "S", "N") + ", " + UnitFormatter.formatDegreeMinutesSeconds(lng, "W", "E");
            case 2:
                return UnitFormatter.formatDegreeMinutes(lat, "S", "N") + ", " + UnitFormatter.formatDegreeMinutes(lng, "W", "E");
            case 3:
                return UnitFormatter.formatDegreeHemisphere(lat, "S", "N") + ", " + UnitFormatter.formatDegreeHemisphere(lng, "W", "E");
            case 4:
                return Common.INSTANCE.formatGridReference(lat, lng);
            case 5:
                return Common.INSTANCE.formatZoneReference(lat, lng);
            case 6:
                return Common.INSTANCE.formatLocationCode(lat, lng);
            default:
                return String.format(usLocale, "%+.6f, %+.6f", lat, lng);
        }
    }

    public static String formatDegrees(Float value) {
        // Null, NaN and infinite values all print "-°"; other values are rounded to whole degrees.
        return value == null || Float.isInfinite(value.floatValue()) || Float.isNaN(value.floatValue()) ? "-\u00b0" : UnitFormatter.getNumberFormat(0).format(value) + '\u00b0';
    }

    public static String formatBearing(double bearing) {
        // Uses U+02DA (ring above), not the degree sign used by formatDegrees; 359.6 prints
        // "360˚".
        return Double.isInfinite(bearing) || Double.isNaN(bearing) ? "-\u02da" : UnitFormatter.getNumberFormat(0).format(bearing) + '\u02da';
    }

    public static String formatDegreeHemisphere(double value, String negativeSuffix, String positiveSuffix) {
        boolean negative = value < 0.0;
        double degrees = Math.abs(value);
        // The sign becomes the hemisphere letter: -33.8688 with "S", "N" prints "33.86880° S".
        return String.format(usLocale, "%.5f\u00b0 %s", new Object[]{degrees, negative ? negativeSuffix : positiveSuffix});
    }

    public static String formatDegreeMinutes(double value, String negativeSuffix, String positiveSuffix) {
        boolean negative = value < 0.0;
        double degrees = Math.abs(value);
        int wholeDegrees = (int) Math.floor(degrees);
        // The fractional degree times 60 gives the minutes, zero-padded to width 6: 48.8584 prints
        // "48° 51.504' N".
        return String.format(usLocale, "%d\u00b0 %06.3f' %s", new Object[]{wholeDegrees, (degrees - (double) wholeDegrees) * (double) 60, negative ? negativeSuffix : positiveSuffix});
    }

    public static String formatDegreeMinutesSeconds(double value, String negativeSuffix, String positiveSuffix) {
        boolean negative = value < 0.0;
        double degrees = Math.abs(value);
        int wholeDegrees = (int) Math.floor(degrees);
        double fraction = degrees - (double) wholeDegrees;
        // For 48.8584 the fraction 0.8584 gives 51 whole minutes. The seconds are (0.8584 - 51/60)
        // * 3600 = 30.24, which prints as "48° 51' 30.2\" N".
        int wholeMinutes = (int) Math.floor((double) 60 * fraction);
        double secondsValue = (fraction - wholeMinutes / 60.0) * 60.0 * 60.0;
        return String.format(usLocale, "%d\u00b0 %02d' %04.1f\" %s", new Object[]{wholeDegrees, wholeMinutes, secondsValue, negative ? negativeSuffix : positiveSuffix});
    }

    public static String formatFileSize(long size) {
        // Sizes use decimal steps of 1000, not 1024, and formatValue decimals: 2500 bytes prints
        // "2.50 KB", 1500000 prints "1.50 MB", and 0 prints "0.00" KB. The non-breaking space
        // keeps the number and label on one line.
        if (size < 1000000L) {
            String size_formatted = formatValue(size / 1000d);
            return size_formatted + "\u00A0" + resources.getString(R.string.kilobytes_short);
        } else if (size < 1000000000L) {
            String size_formatted = formatValue(size / 1000000d);
            return size_formatted + "\u00A0" + resources.getString(R.string.megabytes_short);
        } else {
            String size_formatted = formatValue(size / 1000000000d);
            return size_formatted + "\u00A0" + resources.getString(R.string.gigabytes_short);
        }
    }

    // Names callers use for the formatters above.
    public static final UnitFormatter INSTANCE = new UnitFormatter() {};
    public static final Locale locale = usLocale;

    /**
     * Every alias below forwards to one of the main formatters unchanged, except that float and
     * int arguments are widened to double.
     */
    public static String formatDistance(double distance) { return formatLength(distance); }
    public static FormattedValue distanceValue(double distance) { return formatDistanceValue(distance); }
    public static DistanceUnit distanceUnit(double distance, int unitSystem) { return chooseLengthUnit(distance, unitSystem); }
    public static SpeedUnit speedUnit(int unitSystem) { return chooseSpeedUnit(unitSystem); }
    public static FormattedValue altitudeValue(double altitude, boolean withArrow) { return formatElevationChange(altitude, withArrow); }
    // Float and Int forms for callers holding chart values (Float) and filter settings (Int).
    public static String formatLength(float distance) { return formatLength((double) distance); }
    public static String formatLength(int distance) { return formatLength((double) distance); }
    public static String formatDistance(float distance) { return formatLength((double) distance); }
    public static String formatSpeed(float meterPerSecond) { return formatSpeed((double) meterPerSecond); }
    public static FormattedValue formatElevationChange(float elevation, boolean withArrow) { return formatElevationChange((double) elevation, withArrow); }
    public static FormattedValue altitudeValue(float altitude, boolean withArrow) { return formatElevationChange((double) altitude, withArrow); }
    public static FormattedValue formatAltitude(double altitude, boolean withArrow) { return formatElevationChange(altitude, withArrow); }
    public static DetailsBinding durationValue(double seconds) { return formatHoursMinutes(seconds); }
    /**
     * Despite the name, this one-argument form returns the hours/minutes DetailsBinding; the
     * two-argument formatDuration returns a clock-style String.
     */
    public static DetailsBinding formatDuration(double seconds) { return formatHoursMinutes(seconds); }
    public static String formatTime(double seconds, boolean spellDays) { return formatDuration(seconds, spellDays); }
    public static String formatDate(long milliseconds) { return formatDateTime(milliseconds); }
    public static String formatCoordinates(double latitude, double longitude) { return formatCurrentCoordinates(latitude, longitude); }
    /**
     * The float is widened to double, so the ring-above symbol of formatBearing is used.
     */
    public static String formatAngle(float bearing) { return formatBearing(bearing); }
    public static String formatNumber(double value) { return formatValue(value); }
    public static String formatDecimal(double value) { return formatValue(value); }
    public static String formatInUnit(float distance, DistanceUnit unit) { return formatFloatDistance(distance, unit); }
    public static String formatWithDigits(double value, DistanceUnit unit, int decimals) { return formatValueWithUnit(value, unit, decimals); }
    public static String formatSize(long size) { return formatFileSize(size); }

    // Callers that may run before the app has set resources (widgets) pass their own.
    public static String formatSize(Resources res, long size) {
        // Only a null field is filled, so the first Resources stored stays in place and later
        // callers' Resources are ignored.
        if (resources == null) {
            resources = res;
        }
        return formatFileSize(size);
    }

    public static FormattedValue formatAltitude(Resources res, double altitude, boolean withArrow) {
        if (resources == null) {
            resources = res;
        }
        return formatElevationChange(altitude, withArrow);
    }

    /** The speed in the unit of the current unit system, as value and unit label. */
    public static FormattedValue formatSpeed(Resources res, double meterPerSecond) {
        if (resources == null) {
            resources = res;
        }
        SpeedUnit speedUnit = chooseSpeedUnit(AppSettings.getLocaleSettings2().unitSystem);
        double speed = SpeedUnit.MetersPerSecond.convert(meterPerSecond, speedUnit);
        // Unlike formatSpeed(double), the number and the label are returned as separate parts of a
        // FormattedValue instead of one joined string.
        return new FormattedValue(formatValue(speed), 1, resources.getString(speedUnit.getCount()));
    }
}
