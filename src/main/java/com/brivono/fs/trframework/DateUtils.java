package com.brivono.fs.trframework;

import java.time.LocalDateTime;
import java.time.ZoneOffset;

/**
 * Date arithmetic for credential times, which are kept in UTC.
 */
final class DateUtils {
    private DateUtils() {
    }

    /**
     * The month is 1-based. The time is read as UTC.
     */
    static long toEpochMillis(int year, int month, int day, int hour, int minute, int second) {
        return LocalDateTime.of(year, month, day, hour, minute, second).toInstant(ZoneOffset.UTC).toEpochMilli();
    }
}
