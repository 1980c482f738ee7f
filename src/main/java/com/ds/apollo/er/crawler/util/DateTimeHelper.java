package com.ds.apollo.er.crawler.util;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

public final class DateTimeHelper {

    private DateTimeHelper() {
    }

    /**
     * Reads the value, less its surrounding white space, as a local date-time of this JVM's zone and writes it in UTC. A null value,
     * or a null formatter when no conversion was asked, gives the value back unchanged.
     */
    public static String formatLocalDateTimeValueToUTC(final String value, final DateTimeFormatter inputFormatter,
            final DateTimeFormatter outputFormatter) {
        if (value == null || inputFormatter == null || outputFormatter == null) {
            return value;
        }
        // Trimming lets values with surrounding spaces parse. A value that does not match the
        // input pattern throws DateTimeParseException.
        final LocalDateTime localDateTime = LocalDateTime.parse(value.trim(), inputFormatter);
        // For example, 10:00 local in a +02:00 default zone is written as 08:00 UTC.
        return outputFormatter.format(localDateTime.atZone(ZoneId.systemDefault()).withZoneSameInstant(ZoneOffset.UTC));
    }
}
