/*
 * Holds the two patterns the data classes pass to DataUtils.stringToDate: 14-digit date-time and
 * 8-digit date-only.
 */
package ar.com.quabedex.afip.webservices.data;

public enum DateCAEA {

    DATETIME_FORMAT("yyyyMMddHHmmss"),
    DATE_FORMAT("yyyyMMdd");

    private final String format;

    private DateCAEA(String format) {
        this.format = format;
    }

    public String getFormat() {
        return format;
    }
}
