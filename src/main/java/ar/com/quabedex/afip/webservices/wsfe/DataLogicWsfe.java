/*
 * Builds CAEA requests for the AFIP WSFE service from tickets stored in the database.
 * getCaeaByReceiptType first lists counts of pending tickets per emitter, receipt type and CAEA,
 * and each row it reads is also grouped by CAEA in ReceiptTypeGroupByCaea. getReceipts then takes
 * one such row and a limit. It counts that group's pending tickets, fills one FECAEARequest header
 * and one detail per ticket, and adds IVA rates, other taxes and an associated receipt where they
 * apply. Each detail is paired with its ticket id so a caller can tie the service's answer back to
 * its tickets.
 */
package ar.com.quabedex.afip.webservices.wsfe;

import ar.com.quabedex.afip.webservices.DataLogicWebServices;
import ar.com.quabedex.afip.wsfe.service.api.AlicIva;
import ar.com.quabedex.afip.wsfe.service.api.ArrayOfAlicIva;
import ar.com.quabedex.afip.wsfe.service.api.ArrayOfCbteAsoc;
import ar.com.quabedex.afip.wsfe.service.api.ArrayOfFECAEADetRequest;
import ar.com.quabedex.afip.wsfe.service.api.ArrayOfTributo;
import ar.com.quabedex.afip.wsfe.service.api.CbteAsoc;
import ar.com.quabedex.afip.wsfe.service.api.FECAEACabRequest;
import ar.com.quabedex.afip.wsfe.service.api.FECAEADetRequest;
import ar.com.quabedex.afip.wsfe.service.api.FECAEARequest;
import ar.com.quabedex.afip.wsfe.service.api.Tributo;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataParams;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.PreparedSentence;
import com.telvozo.data.loader.SerializerReadClass;
import com.telvozo.data.loader.SerializerReadInteger;
import com.telvozo.data.loader.SerializerWriteParams;
import com.telvozo.data.loader.SerializerWriteString;
import com.telvozo.data.loader.StaticSentence;
import com.telvozo.pos.ticket.type.TicketTypeInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DataLogicWsfe extends DataLogicWebServices {

    /**
     * Get a list of CaeaByReceiptType Object with count of receipts by emitter,
     * receipt_type and CAEA
     *
     * @return list of CaeaByReceiptType
     * @throws BasicException
     */
    @Override
    public List getCaeaByReceiptType() throws BasicException {

        // Counts tickets whose tickets_caea state is still null, per emitter, fiscal type code,
        // CAEA and credit flag. The NOT EXISTS drops a whole emitter and receipt type once any of
        // its tickets has state 'R'. The ordering puts CAEAs processed earlier first and, within
        // each, non-credit types before credit ones.
        String sql = " SELECT \t COUNT(*) as amount \t , emitter \t , rft.govt_id as receipt_type \t , tc.caea \t , rft.isCredit  from caea c "
                + "\tinner join tickets_caea tc on tc.caea = c.caea  "
                + "\tinner join tickets t on tc.id = t.id "
                + "\tinner join receipttypes rt on rt.id = t.receipt_type "
                + "\tinner join receiptfiscaltypes rft on rft.id = rt.type  "
                + "where tc.id_state is null and not exists ("
                + "\t\tselect 1 "
                + "\t\tfrom caea c1 "
                + "\t\t\tinner join tickets_caea tc1 on tc1.caea = c1.caea "
                + "\t\t\tinner join tickets t1 on tc1.id = t1.id "
                + "\t\twhere tc1.id_state = 'R' and t.emitter = t1.emitter and t.receipt_type = t1.receipt_type) "
                + " group by t.emitter, rft.govt_id, tc.caea, c.dateprocessed, rft.iscredit "
                + " order by c.dateprocessed, rft.iscredit ";

        // Rows are read through CaeaByReceiptType, whose readValues also appends each row to the
        // static ReceiptTypeGroupByCaea.caeaGroups, so every call adds to that grouping.
        return new StaticSentence(s, sql, SerializerWriteString.INSTANCE, new SerializerReadClass(CaeaByReceiptType.class)).list();
    }

    /**
     *
     * @param caeaByReceiptTypeList CaeaByReceiptType object with CAEA, emitter
     * and receipt type
     * @param limit max receipts to send to AFIP web services
     * @return a map of cabecera and details with id of tickets to select and
     * update the CAEA, or null if there are no pending receipts
     */
    @Override
    public LinkedList<Map<FECAEARequest, Map<FECAEADetRequest, String>>> getReceipts(CaeaByReceiptType caeaByReceiptTypeList, int limit) throws BasicException {

        // Holds at most one map. It stays empty when the detail query fails, while null is
        // returned earlier when nothing is pending.
        LinkedList<Map<FECAEARequest, Map<FECAEADetRequest, String>>> list = new LinkedList<>();

        String caea = caeaByReceiptTypeList.getCaea();
        int emitter = caeaByReceiptTypeList.getEmitter();
        String govt_id = caeaByReceiptTypeList.getGovtId();
        boolean isCredit = caeaByReceiptTypeList.isCredit();

        int amount = 0; //cantReg
        FECAEARequest feCAEAReq = new FECAEARequest();

        //detail request -> ticket id
        Map<FECAEADetRequest, String> mapDetReqTicketId = new HashMap<>();

        //fill cabecera
        FECAEACabRequest feCAEACabRequest = new FECAEACabRequest();
        feCAEAReq.setFeCabReq(feCAEACabRequest);

        // Counts pending tickets of this CAEA, emitter and fiscal type code; this count, capped by
        // limit, becomes the header's CantReg.
        String sql = "select count(*) "
                + " from tickets t "
                + "\t inner join tickets_caea tc on tc.id = t.id "
                + "\t inner join receipttypes rt on rt.id = t.receipt_type "
                + "\t inner join receiptfiscaltypes rft on rft.id = rt.type "
                + " where tc.caea = '" + caea + "' and "
                + "\tt.emitter = '" + emitter + "' and rft.govt_id = '" + govt_id + "' and (id_state is null)";

        PreparedSentence p = new PreparedSentence(s, sql, null, SerializerReadInteger.INSTANCE);
        Integer val = (Integer) p.find();

        // A missing or zero count means the group has nothing pending, and callers get null rather
        // than an empty list.
        if (val == null || val == 0) {
            return null;
        }
        // With 40 pending and a limit of 100, CantReg is 40 and the row's amount is zeroed because
        // all of them go in this request. With 120 pending, CantReg is 100 and the row keeps its
        // amount.
        if (val <= limit) {
            amount = val;
            caeaByReceiptTypeList.resetAmount();
        } else {
            amount = limit;
        }

        feCAEACabRequest.setCantReg(amount);
        feCAEACabRequest.setPtoVta(emitter);
        // The fiscal type code is parsed as a number, so leading zeros are dropped; a non-numeric
        // code throws NumberFormatException.
        feCAEACabRequest.setCbteTipo(Integer.parseInt(govt_id));

        //cabecera loaded
        //fill details (totals grouped by ticket)
        ArrayOfFECAEADetRequest arrayOfFECAEADetRequest = new ArrayOfFECAEADetRequest();
        feCAEAReq.setFeDetReq(arrayOfFECAEADetRequest);

        // Stays null if the detail query or any row mapping throws BasicException, which the catch
        // below only logs.
        List listFeCAEADetRequest = null;
        try {
            // Returns one row per ticket, ordered by ticket number and capped at limit like
            // CantReg. DocTipo falls back to '99' when the customer taxid is '0'. ImpTotal sums
            // the ticket's payments, ImpTotConc sums 'ImpINT' tax amounts, ImpOpEx sums IVA bases
            // at rate 0, and ImpTrib sums 'PERC' and 'PERCIIBB' amounts. Every amount is made
            // absolute and rounded to two decimals. ImpNeto and ImpIVA are forced to 0 for fiscal
            // type '011', and attributes are returned only for credit types.
            listFeCAEADetRequest = new PreparedSentence(s, "select  1 as concepto  , (case when c.taxid <> '0' then it.govt_id else '99' end) as DocTipo  , c.taxid as DocNro  , t.ticketid as CbteDesde  , t.ticketid as CbteHasta  , to_char(r.datenew, 'yyyymmdd') as CbteFch  , abs(round(CAST((select SUM(p.total) from payments p where p.receipt = t.id) AS numeric), 2)) as ImpTotal  , abs(round(CAST(SUM((case when tax.type = 'ImpINT' then taxl.amount else 0 end)) AS numeric), 2)) as ImpTotConc  , abs(CASE when rft.govt_id = '011' then 0.0 else    round(CAST(SUM(case when tax.type = 'IVA' and tax.rate <> 0.0 then taxl.base else 0 end) AS numeric), 2)  end) as ImpNeto  , abs(round(CAST(SUM((case when tax.type = 'IVA' and tax.rate = 0.0 then taxl.base else 0 end)) AS numeric), 2)) as ImpOpEx  , abs(CASE when rft.govt_id = '011' then 0.0 else   round(CAST(SUM((case when tax.type = 'IVA' and tax.rate <> 0.0 then taxl.amount else 0 end)) AS numeric), 2)   end) as ImpIVA  , abs(round(CAST(SUM((case when tax.type = 'PERC' or tax.type = 'PERCIIBB' then taxl.amount else 0 end)) AS numeric), 2)) as ImpTrib  , 'PES' as MonId  , 1 as MonCotiz  , tc.caea  , t.id as ticketcaeaid  , (rft.govt_id::numeric) as govt_id  , r.datenew as cbteFchHsGen  , (case when rft.iscredit then r.attributes else null end) as attributes  from receipts r   inner join tickets t on r.id = t.id  inner join customers c on c.id = t.customer  inner join idtype it on it.id = c.idtype  inner join taxlines taxl on taxl.receipt = r.id  inner join taxes tax on tax.id = taxl.taxid  inner join tickets_caea tc on tc.id = t.id  inner join receipttypes rt on rt.id = t.receipt_type  inner join receiptfiscaltypes rft on rft.id = rt.type  inner join caea on caea.caea = tc.caea  where tc.caea = '" + caea + "'  and "
                    + "t.emitter = '" + emitter + "' and rft.govt_id = '" + govt_id + "' and (id_state is null) "
                    + " group by t.emitter, c.taxid, it.govt_id, t.ticketid, r.datenew, tc.caea, caea.dateprocessed, t.id, rft.govt_id, rft.iscredit, r.attributes "
                    + " order by t.ticketid "
                    + "limit " + limit, null, (DataRead detailRow) -> {
                FECAEADetRequest feCAEADetRequest = new FECAEADetRequest();
                Properties attributes;
                try {
                    feCAEADetRequest.setConcepto(detailRow.getInt("concepto"));
                    feCAEADetRequest.setDocTipo(detailRow.getInt("DocTipo"));
                    // DocNro is the taxid text parsed as a long; a non-numeric taxid throws
                    // NumberFormatException, which is not a BasicException and so passes every
                    // catch here.
                    feCAEADetRequest.setDocNro(Long.parseLong(detailRow.getString("DocNro")));
                    feCAEADetRequest.setCbteDesde(detailRow.getInt("CbteDesde"));
                    feCAEADetRequest.setCbteHasta(detailRow.getInt("CbteHasta"));
                    feCAEADetRequest.setCbteFch(detailRow.getString("CbteFch"));
                    feCAEADetRequest.setImpTotal(detailRow.getDouble("ImpTotal"));
                    feCAEADetRequest.setImpTotConc(detailRow.getDouble("ImpTotConc"));

                    //caso especial tickets C
                    if (!Objects.equals(TicketTypeInfo.INVOICE_C.getKey(), Integer.valueOf(govt_id))) {
                        //tickets != C
                        feCAEADetRequest.setImpNeto(detailRow.getDouble("ImpNeto"));
                    } else {
                        //ticket C
                        feCAEADetRequest.setImpNeto(detailRow.getDouble("ImpTotal") - detailRow.getDouble("ImpTrib"));
                    }
                    feCAEADetRequest.setImpOpEx(detailRow.getDouble("ImpOpEx"));
                    feCAEADetRequest.setImpIVA(detailRow.getDouble("ImpIVA"));

                    feCAEADetRequest.setImpTrib(detailRow.getDouble("ImpTrib"));
                    feCAEADetRequest.setMonId(detailRow.getString("MonId"));
                    feCAEADetRequest.setMonCotiz(detailRow.getInt("MonCotiz"));
                    feCAEADetRequest.setCAEA(detailRow.getString("caea"));

                    // The ticket id links this detail to its ticket, both in the map below and as
                    // the parameter of the IVA and tribute queries.
                    String ticketcaeaid = detailRow.getString("ticketcaeaid");
                    feCAEADetRequest.setCbteFchHsGenDate(detailRow.getTimestamp("cbteFchHsGen"));
                    //map detail request -> ticket id
                    mapDetReqTicketId.put(feCAEADetRequest, ticketcaeaid);

                    // IVA rates are loaded only for receipts that are not INVOICE_C and have
                    // nonzero IVA; otherwise Iva is left unset.
                    if (!Objects.equals(TicketTypeInfo.INVOICE_C.getKey(), Integer.valueOf(govt_id)) && feCAEADetRequest.getImpIVA() != 0) {
                        final List<AlicIva> listIva = new ArrayList<>();
                        try {
                            listIva.addAll(new PreparedSentence(s, sqlIVAs, SerializerWriteParams.INSTANCE, (DataRead ivaRow) -> {
                                AlicIva iva1 = new AlicIva();
                                iva1.setId(ivaRow.getInt("id"));
                                iva1.setBaseImp(ivaRow.getDouble("BaseImp"));
                                iva1.setImporte(ivaRow.getDouble("importe"));
                                return iva1;
                            }).list(new DataParams() {
                                @Override
                                public void writeValues() throws BasicException {
                                    // sqlIVAs takes the credit flag as its first two parameters
                                    // and the ticket id as its third, so this order must match the
                                    // query text.
                                    this.setBoolean(1, isCredit);
                                    this.setBoolean(2, isCredit);
                                    this.setString(3, ticketcaeaid);
                                }
                            }));
                        } catch (BasicException ex) {
                            Logger.getLogger(DataLogicWsfe.class.getName()).log(Level.SEVERE, null, ex);
                            // Rethrowing fails the whole detail query, which then ends in the
                            // outer catch that only logs.
                            throw ex;
                        }

                        ArrayOfAlicIva arrayOfAlicIva = new ArrayOfAlicIva();
                        arrayOfAlicIva.getAlicIva().addAll(listIva);
                        feCAEADetRequest.setIva(arrayOfAlicIva);
                    }

                    // As with the IVA query, a failure loading tributes reaches the outer
                    // handler, which rethrows.
                    if (feCAEADetRequest.getImpTrib() != 0) {
                        //other taxes of the ticket

                        List<Tributo> listTributo = new PreparedSentence(s, String.format(sqlOtrosTributos, "inner"), SerializerWriteParams.INSTANCE, (DataRead otrosTributosRow) -> {
                            // Each row of sqlOtrosTributos, with "inner" put into its format
                            // placeholder and bound to the ticket id, becomes one Tributo.
                            Tributo tributo = new Tributo();
                            tributo.setId(otrosTributosRow.getShort("id"));
                            tributo.setDesc(otrosTributosRow.getString("Desc"));
                            tributo.setBaseImp(otrosTributosRow.getDouble("BaseImp"));
                            tributo.setAlic(otrosTributosRow.getDouble("Alic"));
                            tributo.setImporte(otrosTributosRow.getDouble("Importe"));
                            return tributo;
                        }).list(new DataParams() {
                            @Override
                            public void writeValues() throws BasicException {
                                setString(1, ticketcaeaid);
                            }
                        });

                        ArrayOfTributo arrayOfTributo = new ArrayOfTributo();
                        arrayOfTributo.getTributo().addAll(listTributo);
                        feCAEADetRequest.setTributos(arrayOfTributo);

                    }
                    // The attributes column holds Properties XML, and the query returns it only
                    // for credit types, so only those details can get an associated receipt.
                    attributes = new Properties();
                    try {
                        byte[] att = detailRow.getBytes("attributes");
                        if (att != null) {
                            attributes.loadFromXML(new ByteArrayInputStream(att));

                            CbteAsoc cbteAsoc = new CbteAsoc();
                            // The associated receipt's type, number and emitter come from three
                            // properties, and each must be present and numeric for parsing to
                            // succeed.
                            cbteAsoc.setTipo(Integer.parseInt(attributes.getProperty("reference_ticket_type")));
                            cbteAsoc.setNro(Long.parseLong(attributes.getProperty("reference_ticket_number")));
                            cbteAsoc.setPtoVta(Integer.parseInt(attributes.getProperty("reference_ticket_emitter")));

                            ArrayOfCbteAsoc arrayOfCbteAsoc = new ArrayOfCbteAsoc();
                            arrayOfCbteAsoc.getCbteAsoc().add(cbteAsoc);

                            feCAEADetRequest.setCbtesAsoc(arrayOfCbteAsoc);
                        }
                    } catch (IOException e) {
                        // Unreadable XML is only logged, and the detail is still returned without
                        // associated receipts.
                        Logger.getLogger(DataLogicWsfe.class.getName()).log(Level.SEVERE, null, e);

                    }
                } catch (BasicException ex) {
                    Logger.getLogger(DataLogicWsfe.class.getName()).log(Level.SEVERE, null, ex);
                    throw ex;
                }
                return feCAEADetRequest;
            }).list();
        } catch (BasicException ex) {
            // The method continues with listFeCAEADetRequest still null and returns an empty list.
            Logger.getLogger(DataLogicWsfe.class.getName()).log(Level.SEVERE, null, ex);
        }

        if (listFeCAEADetRequest != null) {
            arrayOfFECAEADetRequest.getFECAEADetRequest().addAll(listFeCAEADetRequest);
            // fill map with the only CAEAReq object of this CAEA and the map of its CAEADetReq to ticket id
            Map<FECAEARequest, Map<FECAEADetRequest, String>> map = new LinkedHashMap<>();
            // The single request is the only key. Its value maps each detail to its ticket id so a
            // caller can tie each detail back to its ticket.
            map.put(feCAEAReq, mapDetReqTicketId);
            list.add(map);
        }
        return list;
    }

    @Override
    public List getReceipts(String list) throws BasicException {
        // Returns a new empty list whatever the argument is.
        return new ArrayList<>();
    }

}
