package no.vg.android.lang;

import no.vg.android.R;
import no.vg.android.errorhandling.VgGeneralRuntimeException;
import no.vg.android.os.ResourceHelper;

import org.threeten.bp.Duration;
import org.threeten.bp.Instant;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;
import org.threeten.bp.chrono.IsoChronology;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.format.DateTimeFormatterBuilder;

public class ThreeTenUtils {
    private ResourceHelper mResources;

    public ThreeTenUtils() {
        // Empty constructor
    }

    public ThreeTenUtils(ResourceHelper resourceHelper) {
        mResources = resourceHelper;
    }

    public ZonedDateTime parseIso8601(String dateStr) {
        if (dateStr == null) {
            throw new IllegalArgumentException("dateStr cannot be null");
        }
        return ZonedDateTime.parse(dateStr);
    }

    /**
     * @return date stamp for current time
     */
    public Instant getNow() {
        return Instant.now();
    }

    public ZoneId getSystemDefaultZoneId() {
        return ZoneId.systemDefault();
    }

    /**
     * Get the date and time in sqlite format, "yyyy-MM-dd HH:mm:ss"
     *
     * @param instant Given time
     * @return sqlite style date time string
     */
    public String toSQLiteDateTime(Instant instant) {
        DateTimeFormatter dateTimeFormatter =
                DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneId.systemDefault());
        return dateTimeFormatter.format(instant);
    }

    /**
     * Parses an Instant from a sqlite style date time string
     * @param datetime The string from which the date time should be parsed, must be in defined format
     * @return the given time in Instant
     */
    public Instant fromSQLiteDateTime(String datetime) {
        return Instant.from(
                DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
                        .withZone(ZoneId.systemDefault())
                        .parse(datetime)
        );
    }

    /**
     * Format <instant> as iso8601 string
     * @param instant
     * @return formatted date, ie 'yyyy-MM-ddTHH:mm:ss+hh:mm'
     */
    public String iso8601ToString(Instant instant) {
        DateTimeFormatter iso8601Formatter = new DateTimeFormatterBuilder()
                .parseCaseInsensitive()
                .appendPattern("yyyy-MM-dd'T'HH:mm:ss")
                .appendOffsetId()
                .toFormatter()
                .withChronology(IsoChronology.INSTANCE)
                .withZone(ZoneId.systemDefault());
        return iso8601Formatter.format(instant);
    }

    /**
     * Parses the given duration in seconds into a readable string
     * @param duration the duration to parse
     * @return the duration in a human-readable format
     */
    public String getReadableDuration(Duration duration) {

        if (mResources == null) {
            throw new VgGeneralRuntimeException("ThreeTenUtils must be initialized with ResourceHelper in order to use this method");
        }

        long durationInSeconds = duration.getSeconds();

        String readableDuration;

        String seconds = (durationInSeconds % 60) + " " + mResources.getString(R.string.seconds);
        readableDuration = seconds;

        // Minutes
        if (duration.toMinutes() >= 1) {
            long minutes = (durationInSeconds / 60) % 60;
            String sMinutes = minutes + " " + mResources.getString(R.string.minutes);
            readableDuration = String.format("%s %s", sMinutes, readableDuration);
        }

        // Hours
        if (duration.toHours() >= 1) {
            long hours = (durationInSeconds / 60) / 60;
            String sHours = hours + " " + mResources.getString(R.string.hours);
            readableDuration = String.format("%s %s", sHours, readableDuration);
        }

        return readableDuration;
    }
}
