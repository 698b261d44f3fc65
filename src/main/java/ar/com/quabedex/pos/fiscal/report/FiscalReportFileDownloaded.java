/*
 * Holds the parts of a downloaded fiscal report file name, split on dots into form, customer
 * identification, printer id, a yyyyMMdd date and a download id. It also keeps an optional start
 * date and end date supplied by the caller.
 */
package ar.com.quabedex.pos.fiscal.report;

import com.google.common.base.Strings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;

public final class FiscalReportFileDownloaded {

    private String fileName;
    private String printerId;
    private String form;
    private String customerIdentification;
    private Date startDate;
    private Date dateTo;
    private Date endDate;
    private String fileDownloadedId;

    /**
     *
     * @param filename to Parse
     */
    public FiscalReportFileDownloaded(@Nonnull String filename) {
        this.fileName = filename;
        // A null or empty name skips parsing, so every parsed field stays null.
        if (!Strings.isNullOrEmpty(filename)) {
            parseFileName();
        }
    }

    public FiscalReportFileDownloaded(@Nonnull String filename, Date startdate, Date enddate) {
        this.fileName = filename;
        this.startDate = startdate;
        this.endDate = enddate;
        // This constructor parses without checking, so an empty name or one with fewer than five
        // dot-separated parts throws here.
        parseFileName();
    }

    /**
     * Part 0 goes to form, 1 to the customer identification, 2 to the printer id, 3 to the date
     * and 4 to the download id. A name with fewer than five parts throws
     * ArrayIndexOutOfBoundsException, and any parts after the fifth are ignored.
     */
    public void parseFileName() {
        form = fileName.split("\\.")[0];
        customerIdentification = fileName.split("\\.")[1];
        printerId = fileName.split("\\.")[2];
        try {
            dateTo = new SimpleDateFormat("yyyyMMdd").parse(fileName.split("\\.")[3]);
        } catch (ParseException ex) {
            Logger.getLogger(FiscalReportFileDownloaded.class.getName()).log(Level.SEVERE, null, ex);
        }
        fileDownloadedId = fileName.split("\\.")[4];
    }

    public String getFileName() {
        return fileName;
    }

    public String getCustomerIdentification() {
        return customerIdentification;
    }

    public String getPrinterId() {
        return printerId;

    }

    public String getForm() {
        return form;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public Date getDateTo() {
        return dateTo;
    }

    public String getFileDownloadedId() {
        return fileDownloadedId;
    }

}
