/*
 * A plain mutable holder for the result of a report download: the filter type, the period, start
 * and end information, and a warning message. Each field is set and read on its own, and setters
 * store values without checks or conversion.
 */
package ar.com.quabedex.pos.fiscal.report;

public class ResponseDownload {

    /**
     * Every field starts as null and stays null until its setter is called.
     */
    private String typeFilter;
    private String period;
    private String startInfo;
    private String endInfo;
    private String messageWarning;

    public String getTypeFilter() {
        return typeFilter;
    }

    public void setTypeFilter(String typeFilter) {
        this.typeFilter = typeFilter;
    }

    public String getStartInfo() {
        return startInfo;
    }

    public void setStartInfo(String startInfo) {
        this.startInfo = startInfo;
    }

    public String getEndInfo() {
        return endInfo;
    }

    public void setEndInfo(String endInfo) {
        this.endInfo = endInfo;
    }

    public String getMessageWarning() {
        return messageWarning;
    }

    public void setMessageWarning(String messageWarning) {
        this.messageWarning = messageWarning;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }
}
