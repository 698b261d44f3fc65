/*
 * Base class for CAEA web service clients. It keeps the active CAEA cached, requests CAEAs for
 * half-month periods, and reports receipts and periods without movement through abstract hooks
 * that subclasses implement against the remote service. Storage goes through dataLogicWebServices,
 * and the logger is built lazily through initWebServicesLogger. Remote operations call
 * initWebServices first. That call returns false when useWebServices is off; otherwise it
 * initializes the logger and then the manager, and turns Guice provisioning failures into clearer
 * exceptions. A period is a yyyyMM integer, with order 1 for days before the 16th and order 2 from
 * the 16th on.
 */
package ar.com.quabedex.afip.webservices;

import ar.com.quabedex.afip.webservices.data.Caea;
import ar.com.quabedex.afip.webservices.data.CaeaNoMovement;
import ar.com.quabedex.afip.webservices.data.CaeaNumber;
import ar.com.quabedex.afip.webservices.data.PeriodOrder;
import ar.com.quabedex.afip.webservices.data.TicketCaea;
import ar.com.quabedex.afip.webservices.wsmtxca.WebServicesCAEAwsmtxca;
import ar.com.quabedex.context.XPos;
import ar.com.quabedex.logger.WebServicesCAEALogger;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;
import com.google.inject.ProvisionException;
import com.google.inject.spi.Message;
import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryException;

import java.io.IOException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.ws.WebServiceException;

public abstract class AbstractWebServicesCAEA implements WebServicesCAEA {

    /**
     * Storage access for CAEAs, receipts and pending counts. Nothing in this class assigns it, so
     * it must be set before any query method runs.
     */
    protected DataLogicWebServices dataLogicWebServices;
    /**
     * Set by initWebServicesLogger. Read it through getWebServicesCAEALogger, which creates it on
     * first use.
     */
    protected WebServicesCAEALogger webServicesCAEALogger;
    /**
     * Lead time in days, read once by getRequestPriorToStartDays. It is null until that first
     * read.
     */
    private Integer requestPriorToStartDays;
    /**
     * Point-of-sale code cached by getPosCaea. It is fetched again while it is null or empty.
     */
    protected String posCaea;
    /**
     * Cache shared by getActiveCaea and existsActiveCaea. deactivateCaeaActivo clears it, so the
     * next getActiveCaea reloads from storage.
     */
    protected Caea caeaActivo;
    /**
     * Used when the lead-time property is missing or empty.
     */
    private final Integer defaultRequestPriorToStartDays = 5;
    /**
     * Day that splits each month. Days 1 to 15 are order 1, and day 16 onward is order 2.
     */
    private final Integer periodDayThreshold = 16;
    /**
     * Only stored and returned here. No logic in this class reads it.
     */
    protected boolean cancelProcessInform;

    //<editor-fold defaultstate="collapsed" desc="LogMessage">
    public static enum LogMessage {

        /**
         * Prefixes passed as the first argument of logHost, each ending in a colon.
         */
        REQUEST_CAEA("Solicitar CAEA :"),
        CONSULT_CAEA("Consultar CAEA :"),
        CONSULT_CAEA_BY_DATE("Consultar CAEA por fecha :"),
        IMFORM_CAEA_RECEIPT("Informar comprobante CAEA :"),
        INFORM_CAEA_NO_MOVEMENT("Informar CAEA sin movimiento :"),
        CONSULT_CAEA_NO_MOVEMENT("Consultar CAEA sin movimiento :"),
        CONSULT_RECEIPT("Consultar Comprobante :"),
        CONSULT_POS("Consultar POS :"),
        ERROR("ERROR :");
        private final String msg;

        private LogMessage(String msg) {
            this.msg = msg;
        }

        public String getMessage() {
            return msg;
        }
    }
    //</editor-fold>

    protected abstract void initWebServicesManager();

    /**
     * Must assign webServicesCAEALogger. It is called both by initWebServices and on demand by
     * getWebServicesCAEALogger.
     */
    protected abstract void initWebServicesLogger();

    /**
     * When this returns false, initWebServices skips all setup and the remote operations do
     * nothing.
     */
    protected abstract boolean useWebServices();

    /**
     * Asks for a CAEA for a yyyyMM period and order 1 or 2. If it throws
     * ExceptionCaeaAlreadyGranted, requestCaeaForPeriod falls back to consultCaea.
     */
    protected abstract Caea requestCaea(int period, short order);

    /**
     * Fetches an already granted CAEA for the same period and order.
     */
    protected abstract Caea consultCaea(int period, short order);

    protected abstract void informReceipts(List<TicketCaea> listTicketCaea);

    protected abstract void informCAEANoMovement(List<Caea> listCaea) throws RuntimeException;

    protected abstract void informCAEANoMovementByPos(List listCaeaPos) throws RuntimeException;

    /**
     * A false result makes requestCaeaForPeriod show a warning instead of requesting.
     */
    protected abstract boolean existsPosCAEA() throws RuntimeException;

    /**
     * Returns null unless a subclass overrides it.
     */
    @Override
    public Caea processConsultCaea(String caea) {
        return null;
    }

    @Override
    public Caea processConsultCaea(int period, short order) {
        return null;
    }

    /**
     * Returns the cached CAEA if there is one, else loads it from storage. If storage has none, it
     * requests one for the current period and reloads. The result can still be null when the
     * request stored nothing, for example when web services are off. RequestCAEAError from the
     * request propagates.
     */
    @Override
    public Caea getActiveCaea() {
        if (caeaActivo == null) {
            Caea caea = getCaea();
            if (caea == null) {
                processRequestCaea();
                caeaActivo = getCaea();
            } else {
                caeaActivo = caea;
            }
        }
        return caeaActivo;
    }

    public WebServicesCAEALogger getWebServicesCAEALogger() {
        if (webServicesCAEALogger == null) {
            initWebServicesLogger();
        }
        return webServicesCAEALogger;
    }

    /**
     * Reads storage on every call and never fills the cache. The result is logged as JSON, and a
     * BasicException is logged and gives null.
     */
    public Caea getCaea() {
        Caea caea = null;
        try {
            caea = dataLogicWebServices.getActiveCaea();
            getWebServicesCAEALogger().logHost("CAEA activo:", toJson(caea));
        } catch (BasicException ex) {
            XPos.addLoggerDebug(ex.getMessage());
            Logger.getLogger(AbstractWebServicesCAEA.class.getName()).log(Level.SEVERE, null, ex);
        }
        return caea;
    }

    /**
     * Looks at the cache first, then at storage, and leaves the cache untouched.
     */
    @Override
    public boolean existsActiveCaea() {
        Caea caea = null;
        if (caeaActivo == null) {
            caea = getCaea();
        } else {
            caea = caeaActivo;
        }
        return caea != null;
    }

    /**
     * Always queries storage, since future CAEAs are not cached. A BasicException counts as no
     * future CAEA.
     */
    @Override
    public boolean existsFutureCaea() {
        Caea futureCaea = null;
        try {
            futureCaea = dataLogicWebServices.getFutureCaea();
            getWebServicesCAEALogger().logHost("CAEA futuro:", toJson(futureCaea));
        } catch (BasicException ex) {
            XPos.addLoggerDebug(ex.getMessage());
            Logger.getLogger(AbstractWebServicesCAEA.class.getName()).log(Level.SEVERE, null, ex);
        }
        return futureCaea != null;
    }

    /**
     * Uses the current month as yyyyMM. Day 10 gives order 1; days 16 and 20 give order 2.
     */
    private PeriodOrder currentPeriodOrder() {
        Calendar fecha = Calendar.getInstance();
        Date currentDate = fecha.getTime();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMM");
        int dayOfMonth = fecha.get(Calendar.DATE);
        short order = dayOfMonth < periodDayThreshold ? (short) 1 : (short) 2;
        return new PeriodOrder(Integer.valueOf(format.format(currentDate)), order);
    }

    /**
     * Returns null outside the request window. After day 16 it gives order 1 of the next month,
     * and Calendar.add rolls December into January of the next year. Before day 16 it gives order
     * 2 of the current month.
     */
    private PeriodOrder nextPeriodOrder() {
        Calendar fecha = Calendar.getInstance();
        if (canRequestNextPeriod()) {
            int dayOfMonth = fecha.get(Calendar.DATE);
            Date nextDate;
            short order;
            if (dayOfMonth > periodDayThreshold) {
                fecha.add(Calendar.MONTH, 1);
                nextDate = fecha.getTime();
                order = (short) 1;
            } else {
                nextDate = fecha.getTime();
                order = (short) 2;
            }
            SimpleDateFormat format = new SimpleDateFormat("yyyyMM");
            return new PeriodOrder(Integer.valueOf(format.format(nextDate)), order);
        }
        return null;
    }

    /**
     * With the default lead of 5, the first branch needs day < 16 and day - 11 > 0, which is days
     * 12 to 15. The second needs day > 16 and day - (lastDay - 5) > 0, which is days 26 to 30 in a
     * 30-day month. Day 16 is never in the window.
     */
    public boolean canRequestNextPeriod() {
        Calendar fecha = Calendar.getInstance();
        int dayOfMonth = fecha.get(Calendar.DATE);
        if (dayOfMonth < periodDayThreshold
                && (dayOfMonth - (periodDayThreshold - getRequestPriorToStartDays())) > 0) {
            return true;
        } else if (dayOfMonth > periodDayThreshold
                && dayOfMonth - (fecha.getActualMaximum(Calendar.DATE) - getRequestPriorToStartDays()) > 0) {
            return true;
        }
        return false;
    }

    /**
     * Reads the property webservices.afip.caea.requestpriortostartdate once. A missing or empty
     * value gives 5, and a non-numeric value makes Integer.valueOf throw NumberFormatException.
     */
    private Integer getRequestPriorToStartDays() {
        if (requestPriorToStartDays == null) {
            String priortostartdate = XPos.AppView().getProperties()
                    .getProperty("webservices.afip.caea.requestpriortostartdate");
            requestPriorToStartDays
                    = Strings.isNullOrEmpty(priortostartdate) ? defaultRequestPriorToStartDays
                            : Integer.valueOf(priortostartdate);
        }
        return requestPriorToStartDays;
    }

    /**
     * Queries storage only while the cached value is null or empty.
     */
    public String getPosCaea() {
        if (Strings.isNullOrEmpty(posCaea)) {
            posCaea = dataLogicWebServices.getPosCaea();
        }
        return posCaea;
    }

    /**
     * The next getActiveCaea call reloads from storage and may request a new CAEA.
     */
    public void deactivateCaeaActivo() {
        caeaActivo = null;
    }

    /**
     * Requests a CAEA for the current half-month only when neither the cache nor storage holds an
     * active one.
     */
    @Override
    public void processRequestCaea() {
        if (!existsActiveCaea()) {
            requestCaeaForPeriod(currentPeriodOrder());
        }
    }

    /**
     * nextPeriodOrder is checked first, so outside the window the storage check is skipped through
     * short-circuit evaluation.
     */
    @Override
    public void processRequestFutureCaea() {
        PeriodOrder po = nextPeriodOrder();
        if (po != null && !existsFutureCaea()) {
            requestCaeaForPeriod(po);
        }
    }

    /**
     * Does nothing for a null period or when initWebServices returns false. Any exception,
     * including one from initWebServices, is logged and rethrown wrapped in RequestCAEAError.
     */
    private void requestCaeaForPeriod(PeriodOrder periodOrder) {
        try {
            if (periodOrder != null && initWebServices()) {
                if (existsPosCAEA()) {
                    Caea caea;
                    try {
                        caea = requestCaea(periodOrder.getPeriod(), periodOrder.getOrder());
                    } catch (ExceptionCaeaAlreadyGranted e) {
                        caea = consultCaea(periodOrder.getPeriod(), periodOrder.getOrder());
                    }
                    // A null result leaves storage unchanged.
                    if (caea != null) {
                        dataLogicWebServices.saveCaea(caea);
                    }
                } else {
                    XPos.messageWarning(AppLocal.getIntString("message.error.requestCAEA"));
                }
            }
        } catch (Exception ex) {
            getWebServicesCAEALogger().logHost(LogMessage.ERROR.getMessage(), ex.getMessage());
            Logger.getLogger(AbstractWebServicesCAEA.class.getName()).log(Level.SEVERE, null, ex);
            throw new RequestCAEAError(ex.getMessage(), ex);
        }
    }

    /**
     * On a BasicException it logs and returns the empty list it started with, which looks the same
     * as having nothing pending.
     */
    public List getCaeaPosNoMovement() {
        List<CaeaNoMovement> listCaeaPosNoMovement = new ArrayList<>();
        try {
            listCaeaPosNoMovement = dataLogicWebServices.getCaeaPosNoMovement();
        } catch (BasicException ex) {
            getWebServicesCAEALogger().logHost(LogMessage.IMFORM_CAEA_RECEIPT.getMessage(),
                    LogMessage.ERROR.getMessage());
            Logger.getLogger(AbstractWebServicesCAEA.class.getName()).log(Level.SEVERE, null, ex);
        }
        return listCaeaPosNoMovement;
    }

    /**
     * Same failure handling as getCaeaPosNoMovement: log and return an empty list.
     */
    public List getCaeaNoMovement() {
        List<Caea> listCaeaNoMovement = new ArrayList<>();
        try {
            listCaeaNoMovement = dataLogicWebServices.getCaeaNoMovement();
        } catch (BasicException ex) {
            getWebServicesCAEALogger().logHost(LogMessage.IMFORM_CAEA_RECEIPT.getMessage(),
                    LogMessage.ERROR.getMessage());
            Logger.getLogger(AbstractWebServicesCAEA.class.getName()).log(Level.SEVERE, null, ex);
        }
        return listCaeaNoMovement;
    }

    /**
     * Returns an empty list when storage fails, so processInformReceipts then only logs that there
     * is nothing to inform.
     */
    @Override
    public List getReceiptsPendingToInform() {
        List<TicketCaea> listTicketCaea = new ArrayList<>();
        try {
            listTicketCaea = dataLogicWebServices.getListReceiptsToReport();
        } catch (BasicException ex) {
            getWebServicesCAEALogger().logHost(LogMessage.IMFORM_CAEA_RECEIPT.getMessage(),
                    LogMessage.ERROR.getMessage());
            Logger.getLogger(AbstractWebServicesCAEA.class.getName()).log(Level.SEVERE, null, ex);
        }
        return listTicketCaea;
    }

    /**
     * Does nothing when initWebServices returns false. A non-empty list is sent after its size is
     * logged, and an empty one is only logged. A null list throws NullPointerException at isEmpty.
     */
    @Override
    public void processInformReceipts(List listTicketCaea) throws Exception {
        if (initWebServices()) {
            if (!listTicketCaea.isEmpty()) {
                getWebServicesCAEALogger().logHost(LogMessage.IMFORM_CAEA_RECEIPT.getMessage(),
                        AppLocal.getIntString("label.amountreceiptinform", listTicketCaea.size()));
                informReceipts(listTicketCaea);
            } else {
                getWebServicesCAEALogger().logHost(LogMessage.IMFORM_CAEA_RECEIPT.getMessage(),
                        AppLocal.getIntString("message.noreceiptstoinform"));
            }
        }
    }

    /**
     * Only a WebServicesCAEAwsmtxca instance sends the per-CAEA list, and only when it is
     * non-empty. Otherwise, and for every other subclass, the per-POS list is sent.
     * RuntimeExceptions from informing are logged and swallowed. Exceptions from initWebServices
     * reach the outer catch and are rethrown.
     */
    @Override
    public void processInformCAEANoMovement(List listCaeaPosNoMovement, List listCaeaNoMovement) throws Exception {
        try {
            if (initWebServices()) {
                try {
                    if (this instanceof WebServicesCAEAwsmtxca) {
                        if (!listCaeaNoMovement.isEmpty()) {
                            informCAEANoMovement(listCaeaNoMovement);
                        } else {
                            informPosWithoutMovement(listCaeaPosNoMovement);
                        }
                    } else {
                        informPosWithoutMovement(listCaeaPosNoMovement);
                    }
                } catch (RuntimeException ex) {
                    getWebServicesCAEALogger().logHost(LogMessage.CONSULT_CAEA_NO_MOVEMENT.getMessage(),
                            ex.getMessage());
                    Logger.getLogger(AbstractWebServicesCAEA.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        } catch (Exception ex) {
            Logger.getLogger(AbstractWebServicesCAEA.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        }
    }

    /**
     * Stored results are refreshed only after informing per POS. A storage failure there is logged
     * and not thrown, but an exception from informCAEANoMovementByPos skips the refresh.
     */
    private void informPosWithoutMovement(List listCaeaPosNoMovement) {
        informCAEANoMovementByPos(listCaeaPosNoMovement);
        //Actualizar resultados
        try {
            dataLogicWebServices.updateCaeaNoMovementResults();
        } catch (BasicException ex) {
            Logger.getLogger(AbstractWebServicesCAEA.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Returns an empty list unless a subclass overrides it.
     */
    @Override
    public List<Caea> consultCAEAPosWithoutMovement(String caea, Integer posNo) {
        return new ArrayList<>();
    }

    /**
     * Returns the stored number plus one, so 41 gives 42 and 0 gives 1. A BeanFactoryException
     * becomes a BasicException with a localized message.
     */
    public int getReceiptNro(Integer receipttype, String poscaea) throws BasicException {
        int receiptNro = 0;
        try {
            receiptNro = dataLogicWebServices.getReceiptNro(receipttype, poscaea);
        } catch (BeanFactoryException bfe) {
            Logger.getLogger(AbstractWebServicesCAEA.class.getName()).log(Level.SEVERE, null, bfe);
            throw new BasicException(AppLocal.getIntString("message.error.getreceiptnumeric"), bfe);
        }
        return receiptNro + 1;
    }

    /**
     * Walks the cause chain starting at e. It returns true at the first throwable whose class is
     * rootCauseClass or a subclass of it, at any depth, and false when the chain ends.
     */
    protected boolean hasRootCause(
            Throwable e,
            Class<? extends Exception> rootCauseClass) {

        if (rootCauseClass.isAssignableFrom(e.getClass())) {
            return true;
        } else if (e.getCause() == null) {
            return false;
        } else {
            return hasRootCause(e.getCause(), rootCauseClass);
        }
    }

    /**
     * When the service is on, it initializes the logger and then the manager. A ProvisionException
     * is classified by testing every error message's cause chain. Iterables.all is true for an
     * empty message list, so with no messages the first branch applies.
     */
    public boolean initWebServices() throws Exception, BasicException {
        try {
            if (!useWebServices()) {
                return false;
            }
            initWebServicesLogger();
            initWebServicesManager();
            return true;
        } catch (ProvisionException ex) {
            // Lazy view: each Iterables.all below applies getCause again.
            Iterable<Throwable> errors
                    = Iterables.transform(ex.getErrorMessages(), new Function<Message, Throwable>() {

                        public Throwable getMessageCause(Message message) {
                            return message.getCause();
                        }

                        @Override
                        public Throwable apply(Message message) {
                            return getMessageCause(message);
                        }
                    });

            boolean isIoException = Iterables.all(errors, new Predicate<Throwable>() {

                public boolean matchesIoException(Throwable message) {
                    return hasRootCause(message, IOException.class);
                }

                @Override
                public boolean apply(Throwable message) {
                    return matchesIoException(message);
                }
            });
            boolean isNullPointerException = Iterables.all(errors, new Predicate<Throwable>() {

                public boolean matchesNullPointerException(Throwable message) {
                    return hasRootCause(message, NullPointerException.class);
                }

                @Override
                public boolean apply(Throwable message) {
                    return matchesNullPointerException(message);
                }
            });
            boolean isIllegalStateException = Iterables.all(errors, new Predicate<Throwable>() {

                public boolean matchesIllegalStateException(Throwable message) {
                    return hasRootCause(message, IllegalStateException.class);
                }

                @Override
                public boolean apply(Throwable message) {
                    return matchesIllegalStateException(message);
                }
            });
            boolean isWebServiceException = Iterables.all(errors, new Predicate<Throwable>() {

                @Override
                public boolean apply(Throwable message) {
                    return matchesWebServiceException(message);
                }

                public boolean matchesWebServiceException(Throwable message) {
                    return hasRootCause(message, WebServiceException.class);
                }
            });
            // Precedence is set by this order. If every cause is a NullPointerException or every
            // cause is an IllegalStateException, the user is asked to set up the company, before
            // the web-service and IO checks. Mixed causes fall through to a rethrow of the
            // original.
            if (isNullPointerException || isIllegalStateException) {
                throw new BasicException(AppLocal.getIntString("message.mustsetupcompanybeforebilling"));
            } else if (isWebServiceException) {
                // The message advises retrying when the timeout is configured correctly. Otherwise
                // it shows the current timeout and the recommended one.
                throw new WebServiceException(AppLocal.getIntString("message.error.webservicenotavailable",
                        XPos.isElectronicInvoiceTimeoutCorrectlyConfigured()
                                ? AppLocal.getIntString("message.electronicinvoice.verifyandretry")
                                : AppLocal.getIntString("message.electronicinvoice.timeout",
                                        Integer.toString(XPos.getElectronicInvoiceTimeout()),
                                        Integer.toString(DataLogicWebServices.getWebServicesRecommendedTimeout()))));
            } else if (isIoException) {
                throw new IOException(ex);
            }
            throw ex;
        }
    }

    /**
     * No-op unless a subclass overrides it.
     */
    @Override
    public void consultReceipt(short receiptType, short nroPos, int numberReceipt) {
    }

    /**
     * Returns an empty list unless a subclass overrides it.
     */
    @Override
    public List<Caea> processConsultCaea(Date dateFrom, Date dateTo) {
        return new ArrayList<>();
    }

    /**
     * HTML escaping is off, so characters such as < and & appear literally in the logs. XML dates
     * are written in their XML form (the JDK's calendar class can not be read by reflection).
     */
    protected String toJson(Object src) {
        // Builds a new Gson on each call. A null src yields the text null.
        return new GsonBuilder().disableHtmlEscaping()
                .registerTypeHierarchyAdapter(XMLGregorianCalendar.class,
                        (JsonSerializer<XMLGregorianCalendar>) (date, type, context) -> new JsonPrimitive(date.toXMLFormat()))
                .create().toJson(src);
    }

    /**
     * Changes and returns the same list. Each entry gets getLastAuthorized for its POS, parsed as
     * an integer, and its government id, with null turned into 0. A non-numeric POS code makes
     * Integer.valueOf throw.
     */
    @Override
    public List<CaeaNumber> processGetLastAuthorized(List<CaeaNumber> list) {
        list.forEach(caeaNumber -> {
            caeaNumber.setNumberId(getLastAuthorized(Integer.valueOf(caeaNumber.getPosCaea()), caeaNumber.getGovId()));
            if (caeaNumber.getNumberId() == null) {
                caeaNumber.setNumberId(0);
            }
        });
        return list;
    }

    /**
     * Nothing in this class reads this flag.
     */
    public void setCancelProcessInform(boolean cancelProcessInform) {
        this.cancelProcessInform = cancelProcessInform;
    }

    public boolean getCancelProcessInform() {
        return this.cancelProcessInform;
    }

    /**
     * Reads only the first row, whose column 0 is the date. Returns null for a null or empty
     * result.
     */
    public Date getDateFromLateCaeaExpiredUploadPending() throws BasicException, SQLException {
        List lateCAEAUploadPending
                = (List) dataLogicWebServices.getLateCAEAExpiredUploadPending();
        if (lateCAEAUploadPending != null && lateCAEAUploadPending.size() > 0) {
            return (Date) ((Object[]) lateCAEAUploadPending.get(0))[0];
        }
        return null;
    }

    /**
     * Same row layout as the expired query: column 0 of the first row holds the date.
     */
    public Date getDateFromLateCaeaUploadPending() throws BasicException, SQLException {
        List lateCAEAUploadPending
                = (List) dataLogicWebServices.getLateCAEAUploadPending();
        if (lateCAEAUploadPending != null && lateCAEAUploadPending.size() > 0) {
            return (Date) ((Object[]) lateCAEAUploadPending.get(0))[0];
        }
        return null;
    }

    /**
     * Unlike getCountFromLateCaeaUploadPending, the count comes from a dedicated query.
     */
    public int getCountFromLateCaeaExpiredUploadPending() throws BasicException, SQLException {
        return dataLogicWebServices.getLateCAEAExpiredUploadPendingCount();
    }

    /**
     * Column 1 of the first row holds the count. Returns 0 when there are no rows.
     */
    public int getCountFromLateCaeaUploadPending() throws BasicException, SQLException {
        List lateCAEAUploadPending
                = (List) dataLogicWebServices.getLateCAEAUploadPending();
        if (lateCAEAUploadPending != null && lateCAEAUploadPending.size() > 0) {
            return (Integer) ((Object[]) lateCAEAUploadPending.get(0))[1];
        }
        return 0;
    }

    public int getCountFromActiveCaeaUploadPending() throws BasicException, SQLException {
        return dataLogicWebServices.getActiveCAEAUploadPendingCount();
    }

    public List<TicketCaea> getTicketsCaea(String caea) throws BasicException {
        return dataLogicWebServices.getTicketsCaea(caea);
    }

    /**
     * A SQLException is logged and gives the empty string. A BasicException propagates to the
     * caller.
     */
    public String getCaeaFromTicket(String ticketId) throws BasicException {
        String caea = "";
        try {
            caea = dataLogicWebServices.getCaeaFromTicket(ticketId);
        } catch (SQLException ex) {
            Logger.getLogger(AbstractWebServicesCAEA.class.getName()).log(Level.SEVERE, null, ex);
        }
        return caea;
    }

}
