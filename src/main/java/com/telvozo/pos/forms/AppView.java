/*
 * Declares what the running till gives to screens, data classes and scripted beans: the dependency
 * injector, the scale, ticket printer and scanner devices, the database session and its settings,
 * named beans, the open cash session with its sequence and dates, the active ticket and dispatch
 * ids, and the logged user's view. BeanFactoryDataSingle.init takes its session from getSession,
 * and BeanFactoryScript hands the whole view to its scripts.
 */
package com.telvozo.pos.forms;

import com.google.inject.Injector;
import com.telvozo.data.loader.Session;
import com.telvozo.pos.printer.DeviceTicket;
import com.telvozo.pos.scale.DeviceScale;
import com.telvozo.pos.scanpal2.DeviceScanner;

import java.util.Date;

/**
 * The running application as the tasks see it: settings, database session, devices, the open
 * cash session and the logged user's view.
 */
public interface AppView {

    public Injector getInjector();

    public DeviceScale getDeviceScale();
    public DeviceTicket getDeviceTicket();
    public DeviceScanner getDeviceScanner();

    public Session getSession();
    public AppProperties getProperties();
    public Object getBean(String beanfactory) throws BeanFactoryException;

    public void setActiveCash(String value, int iSeq, Date dStart, Date dEnd);
    public String getActiveCashIndex();
    public int getActiveCashSequence();
    public Date getActiveCashDateStart();
    public Date getActiveCashDateEnd();
    public int getNewCashSequence();

    public String getInventoryLocation();

    public void setIdTicketActive(String idTicketActive);
    public String getIdTicketActive();
    public void setIdDispatchActive(String idDispatchActive);
    public String getIdDispatchActive();

    public boolean useWsfe();
    public boolean useMtxca();
    public boolean wedServicesAFIPviewA4();

    public void waitCursorBegin();
    public void waitCursorEnd();

    public AppUserView getAppUserView();
}
