/*
 * Contract for CAEA operations: checking for active or future codes, requesting them, and
 * consulting them by code, date range, or period and order. It also covers informing receipts and
 * no-movement results, querying points of sale and last authorized numbers, and building code
 * lists. Only the two inform methods declare a checked exception (Exception). processConsultCaea
 * is overloaded three ways.
 */
package ar.com.quabedex.afip.webservices;

import ar.com.quabedex.afip.webservices.data.Caea;
import ar.com.quabedex.afip.webservices.data.CaeaNumber;
import ar.com.quabedex.afip.webservices.data.WsPos;

import java.util.Date;
import java.util.List;

public interface WebServicesCAEA {

    boolean existsActiveCaea();
    boolean existsFutureCaea();
    Caea getActiveCaea();

    void processRequestCaea();
    void processRequestFutureCaea();
    Caea processConsultCaea(String caex);
    List<Caea> processConsultCaea(Date from, Date to);
    Caea processConsultCaea(int period, short order);
    void processInformCAEANoMovement(List caeas, List posCaeas) throws Exception;

    void processInformReceipts(List listCaeaByReceiptType) throws Exception;
    List<WsPos> consultCAEAPosNotInformed(String poscaea);
    void processConsultAllPos();
    void processConsultCAEAPos();
    void processConsultPos();
    List<Caea> consultCAEAPosWithoutMovement(String POSCaea, Integer period);
    void consultReceipt(short pos, short receiptCbteTipo, int i);
    List getReceiptsPendingToInform();
    Integer getLastAuthorized(int tipo, int pos);
    List<CaeaNumber> processGetLastAuthorized(List<CaeaNumber> caeaNumbers);
    List createCodeDesc(String index);
}
