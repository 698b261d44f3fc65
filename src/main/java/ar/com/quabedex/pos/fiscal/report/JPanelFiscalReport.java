package ar.com.quabedex.pos.fiscal.report;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.fiscal.device.factory.FiscalProviders;

import com.google.common.base.Strings;
import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.DataLogicSystem;
import com.telvozo.pos.printer.DeviceFiscalPrinter;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingWorker;

/**
 * Downloads the electronic fiscal report (the files kept in the fiscal printer's transactional
 * memory) of one or several second generation fiscal printers into the download folder, and records
 * each file in fiscalprinters_downloads.
 * <p>
 * The range goes from the day after the last recorded download to yesterday, one download per
 * month (the downloads list shows a period as start day and end date of one month). When the
 * download is required it starts as soon as the panel is shown; otherwise the dates can be changed
 * and the download starts with the download button. Closing the dialog while it runs cancels what
 * has not started yet; the period being transferred is finished by the printer.
 */
public class JPanelFiscalReport extends JPanel {

    private static final String DATE_FORMAT = "dd/MM/yyyy";

    private final DataLogicSystem dlSystem;
    private final AppView app;
    private final boolean required;
    private final List<DeviceFiscalPrinter> printers;

    private DownloadWorker worker;
    private volatile boolean running = false;
    private volatile boolean cancelled = false;

    private JTextField txtDateFrom;
    private JTextField txtDateTo;
    private JButton btnDownload;
    private JProgressBar progress;
    private JTextArea txtLog;

    public JPanelFiscalReport(DeviceFiscalPrinter fiscalPrinter, DataLogicSystem dlSystem, AppView app, boolean required) {
        this(dlSystem, app, required, Collections.singletonList(fiscalPrinter));
    }

    public JPanelFiscalReport(DataLogicSystem dlSystem, AppView app, boolean required, List<DeviceFiscalPrinter> printers) {
        this.dlSystem = dlSystem;
        this.app = app;
        this.required = required;
        this.printers = printers;
        initComponents();

        // The dates shown are the ones the first printer needs; the local printer is named by its
        // configured serial, so no command is sent to build the panel.
        Date end = getYesterday();
        Date start = getStartDate(getLastDownloaded(app.getDeviceTicket().getFiscalPrinterSerial()), end);
        txtDateFrom.setText(new SimpleDateFormat(DATE_FORMAT).format(start));
        txtDateTo.setText(new SimpleDateFormat(DATE_FORMAT).format(end));
        txtDateFrom.setEditable(!required);
        txtDateTo.setEditable(!required);
        btnDownload.setVisible(!required);
    }

    @Override
    public void addNotify() {
        super.addNotify();
        // A required download starts once the panel is shown in its dialog.
        if (required && worker == null) {
            startDownload(null, null);
        }
    }

    public boolean isRunningProcess() {
        return running;
    }

    /**
     * The periods and printers not yet started are left out; the one in progress is finished by
     * the printer, which has no way to stop a transfer from another command in between.
     */
    public void cancelProcess() {
        cancelled = true;
        if (worker != null) {
            worker.cancel(true);
        }
    }

    private void initComponents() {
        setLayout(new BorderLayout(5, 5));

        JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
        top.add(new JLabel(AppLocal.getIntString("label.datefrom")));
        txtDateFrom = new JTextField(10);
        top.add(txtDateFrom);
        top.add(new JLabel(AppLocal.getIntString("label.dateto")));
        txtDateTo = new JTextField(10);
        top.add(txtDateTo);
        btnDownload = new JButton(AppLocal.getIntString("button.download"));
        btnDownload.addActionListener(e -> downloadRequested());
        top.add(btnDownload);
        add(top, BorderLayout.NORTH);

        txtLog = new JTextArea(12, 60);
        txtLog.setEditable(false);
        txtLog.setLineWrap(true);
        add(new JScrollPane(txtLog), BorderLayout.CENTER);

        progress = new JProgressBar();
        progress.setStringPainted(true);
        add(progress, BorderLayout.SOUTH);
    }

    private void downloadRequested() {
        if (running) {
            return;
        }
        SimpleDateFormat df = new SimpleDateFormat(DATE_FORMAT);
        df.setLenient(false);
        Date start;
        Date end;
        try {
            start = df.parse(txtDateFrom.getText().trim());
            end = df.parse(txtDateTo.getText().trim());
        } catch (ParseException ex) {
            XPos.messageWarning(AppLocal.getIntString("message.errordateformat"));
            return;
        }
        startDownload(start, end);
    }

    /**
     * With no dates each printer goes from the day after its last download to yesterday.
     */
    private void startDownload(final Date start, final Date end) {
        running = true;
        cancelled = false;
        btnDownload.setEnabled(false);
        txtLog.setText("");
        progress.setIndeterminate(true);
        worker = new DownloadWorker(start, end);
        worker.execute();
    }

    private class DownloadWorker extends SwingWorker<Void, String> {

        private final Date start;
        private final Date end;

        DownloadWorker(Date start, Date end) {
            this.start = start;
            this.end = end;
        }

        @Override
        protected Void doInBackground() {
            try {
                download(start, end, this);
            } finally {
                running = false;
            }
            return null;
        }

        @Override
        protected void process(List<String> lines) {
            for (String line : lines) {
                txtLog.append(line);
                txtLog.append("\n");
            }
        }

        @Override
        protected void done() {
            progress.setIndeterminate(false);
            btnDownload.setEnabled(true);
        }

        void log(String line) {
            publish(line);
        }
    }

    private void download(Date start, Date end, DownloadWorker sw) {
        List<List<ResponseDownload>> plans = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        int total = 0;
        for (DeviceFiscalPrinter printer : printers) {
            if (cancelled) {
                break;
            }
            try {
                String printerId = getPrinterId(printer);
                Date to = end != null ? end : getYesterday();
                Date from = start != null ? start : getStartDate(getLastDownloaded(printerId), to);
                List<ResponseDownload> plan = getPeriods(from, to, getPrinterDateFormat(printer));
                ids.add(printerId);
                plans.add(plan);
                total += plan.size();
            } catch (RuntimeException ex) {
                ids.add(null);
                plans.add(Collections.<ResponseDownload>emptyList());
                sw.log(AppLocal.getIntString("message.fiscalreport.error", printer.getFiscalName(), ex.getMessage()));
            }
        }
        setProgress(0, total);

        int done = 0;
        for (int i = 0; i < plans.size() && !cancelled; i++) {
            DeviceFiscalPrinter printer = printers.get(i);
            String printerId = ids.get(i);
            if (printerId == null) {
                continue;
            }
            if (plans.get(i).isEmpty()) {
                sw.log(AppLocal.getIntString("message.fiscalreport.nothingtodownload", printerId));
                continue;
            }
            for (ResponseDownload rd : plans.get(i)) {
                if (cancelled) {
                    break;
                }
                sw.log(AppLocal.getIntString("message.fiscalreport.downloading", printerId, rd.getPeriod()));
                try {
                    printer.downloadReportElectronicByDateRange(rd.getStartInfo(), rd.getEndInfo(), printerId);
                    List<FiscalReportFileDownloaded> files = printer.getFiscalReportFilesDownloaded();
                    if (files != null) {
                        for (FiscalReportFileDownloaded file : files) {
                            saveDownload(printerId, file, sw);
                        }
                    }
                } catch (RuntimeException ex) {
                    Logger.getLogger(JPanelFiscalReport.class.getName()).log(Level.SEVERE, null, ex);
                    sw.log(AppLocal.getIntString("message.fiscalreport.error", printerId, ex.getMessage()));
                    // The other periods of a printer that failed are not tried.
                    break;
                } finally {
                    setProgress(++done, total);
                }
            }
        }
        sw.log(AppLocal.getIntString(cancelled ? "message.fiscalreport.cancelled" : "message.fiscalreport.finished"));
    }

    private void saveDownload(String printerId, FiscalReportFileDownloaded file, DownloadWorker sw) {
        try {
            dlSystem.saveFiscalPrinterDownloads(new Object[]{printerId, file.getForm(), file.getFileName(),
                file.getStartDate(), file.getEndDate()});
            sw.log("  " + file.getFileName());
        } catch (BasicException ex) {
            Logger.getLogger(JPanelFiscalReport.class.getName()).log(Level.SEVERE, null, ex);
            sw.log(AppLocal.getIntString("message.fiscalreport.error", file.getFileName(), ex.getMessage()));
        }
    }

    private void setProgress(final int value, final int max) {
        javax.swing.SwingUtilities.invokeLater(() -> {
            progress.setIndeterminate(false);
            progress.setMaximum(max);
            progress.setValue(value);
        });
    }

    /**
     * The local printer goes by the serial configured for it, the one its downloads are looked up
     * with; any other printer by the serial it reports.
     */
    private String getPrinterId(DeviceFiscalPrinter printer) {
        if (printer == XPos.getFiscalPrinter()) {
            String serial = app.getDeviceTicket().getFiscalPrinterSerial();
            if (!Strings.isNullOrEmpty(serial)) {
                return serial;
            }
        }
        return printer.getSerial();
    }

    private static Date getLastDownloaded(String printerId) {
        if (Strings.isNullOrEmpty(printerId)) {
            return null;
        }
        return XPos.getDataLogicSales().getLastFiscalReportDownloaded(printerId);
    }

    /**
     * The day after the last download, or the first day of the end's month when there is none.
     */
    static Date getStartDate(Date lastDownloaded, Date end) {
        Calendar c = Calendar.getInstance();
        if (lastDownloaded != null) {
            c.setTime(truncate(lastDownloaded));
            c.add(Calendar.DAY_OF_MONTH, 1);
        } else {
            c.setTime(truncate(end));
            c.set(Calendar.DAY_OF_MONTH, 1);
        }
        return c.getTime();
    }

    private static Date getYesterday() {
        Calendar c = Calendar.getInstance();
        c.setTime(truncate(new Date()));
        c.add(Calendar.DAY_OF_MONTH, -1);
        return c.getTime();
    }

    private static Date truncate(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /**
     * Hasar printers take dates as yyMMdd, Epson ones as ddMMyy.
     */
    private static String getPrinterDateFormat(DeviceFiscalPrinter printer) {
        FiscalProviders.FiscalModelsEnum model = printer.getFiscalModel();
        return model != null && model.getProvider() == FiscalProviders.HASAR_EP ? "yyMMdd" : "ddMMyy";
    }

    /**
     * From start to end, both included, cut at each month's end; empty when start is after end.
     */
    static List<ResponseDownload> getPeriods(Date start, Date end, String printerDateFormat) {
        List<ResponseDownload> periods = new ArrayList<>();
        SimpleDateFormat pf = new SimpleDateFormat(printerDateFormat);
        Calendar from = Calendar.getInstance();
        from.setTime(truncate(start));
        Date last = truncate(end);
        while (!from.getTime().after(last)) {
            Calendar to = (Calendar) from.clone();
            to.set(Calendar.DAY_OF_MONTH, to.getActualMaximum(Calendar.DAY_OF_MONTH));
            if (to.getTime().after(last)) {
                to.setTime(last);
            }
            ResponseDownload rd = new ResponseDownload();
            rd.setTypeFilter("date");
            rd.setStartInfo(pf.format(from.getTime()));
            rd.setEndInfo(pf.format(to.getTime()));
            rd.setPeriod(new SimpleDateFormat("dd").format(from.getTime()) + " - "
                    + new SimpleDateFormat(DATE_FORMAT).format(to.getTime()));
            periods.add(rd);
            from.setTime(to.getTime());
            from.add(Calendar.DAY_OF_MONTH, 1);
        }
        return periods;
    }
}
