/*
 * Reads and writes the CAEA tables (caea, tickets_caea, caea_no_movement, pos_fiscal, caeanumber)
 * through one Session that is taken from the injected DataLogicSales when an instance is built.
 * Some methods go through the framework's PreparedSentence and StaticSentence, and others open raw
 * JDBC statements on s.getConnection(), wrapping SQLException in BeanFactoryException. Subclasses
 * must supply getReceipts(String) and may override the two other receipt lookups, whose base
 * versions return null. They can also run the protected SQL templates against one receipt id.
 * Per-POS no-movement results and fiscal POS rows are stored by update-then-insert.
 */
package ar.com.quabedex.afip.webservices;

import ar.com.quabedex.afip.webservices.data.Caea;
import ar.com.quabedex.afip.webservices.data.CaeaNoMovement;
import ar.com.quabedex.afip.webservices.data.TicketCaea;
import ar.com.quabedex.afip.webservices.data.WsPos;
import ar.com.quabedex.afip.webservices.wsfe.CaeaByReceiptType;
import ar.com.quabedex.afip.wsfe.service.api.FECAEADetRequest;
import ar.com.quabedex.afip.wsfe.service.api.FECAEARequest;
import ar.com.quabedex.inject.InjectorHolder;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataParams;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.Datas;
import com.telvozo.data.loader.PreparedSentence;
import com.telvozo.data.loader.SerializerReadBasic;
import com.telvozo.data.loader.SerializerWriteParams;
import com.telvozo.data.loader.SerializerWriteString;
import com.telvozo.data.loader.Session;
import com.telvozo.data.loader.StaticSentence;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.DataLogicSales;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public abstract class DataLogicWebServices {

    /**
     * Shared by all instances and read only through the static getter below.
     */
    private final static int recommendedTimeout = 30000;
    
    public static int getWebServicesRecommendedTimeout() {
        return recommendedTimeout;
    }
            
    /**
     * The only abstract member, so every concrete subclass must implement it.
     */
    public abstract List getReceipts(String s) throws BasicException;
    
    /**
     * The base version returns null, so callers get null unless a subclass overrides it.
     */
    public List getCaeaByReceiptType() throws BasicException {
        return null;
    }
    
    /**
     * The base version returns null; only a subclass override produces the list of
     * request-to-detail maps.
     */
    public LinkedList<Map<FECAEARequest, Map<FECAEADetRequest, String>>> getReceipts(CaeaByReceiptType caea, int limit) throws BasicException {
        return null;
    }

    /**
     * Pulls the session from the injector, so InjectorHolder must already be able to supply
     * DataLogicSales before any subclass is constructed. Every query below runs on this session.
     */
    public DataLogicWebServices() {
        s = InjectorHolder.getInjector().getInstance(DataLogicSales.class).getSession();
    }
    
    /**
     * Public and assigned only in the constructor; replacing it redirects all later queries.
     */
    public Session s;
    
    /**
     * Finds the fiscal POS code linked to this terminal, using the host from the application
     * properties as pos.id. It returns null when no row matches, or when the linked pos_fiscal row
     * is inactive or has an end date that is not in the future.
     */
    public String getPosCaea() throws BeanFactoryException {
        String qry = " SELECT p.poscaea " +
                     " FROM pos p " +
                     " INNER JOIN pos_fiscal pf ON pf.id = p.poscaea " +
                     " WHERE p.id = ?" +
                     "  AND pf.active = TRUE AND (pf.enddate IS NULL OR pf.enddate > NOW()) ";

        String poscaea = null;
        try {
            PreparedStatement ps = s.getConnection().prepareStatement(qry);
            ps.setString(1, InjectorHolder.getInstance(AppView.class).getProperties().getHost());
            ResultSet rs = ps.executeQuery();
            // If several rows match, the loop keeps the value from the last one.
            while (rs.next()) {
                poscaea = rs.getString("POSCAEA");
            }

            return poscaea;

        } catch (SQLException e) {
            throw new BeanFactoryException(e);
        }
    }
    
    public Caea getActiveCaea() throws BasicException {
        // Matches a caea whose activation window contains today, with both ends inclusive. For
        // example, a window from the 1st to the 15th matches on the 1st and on the 15th. Only one
        // caea is taken, via find.
        return (Caea) new PreparedSentence(s, "select * from caea c where dateactivatefrom <= DATE(now()) and dateactivateto >= DATE(now())", null, Caea.getSerializerRead()).find();
    }
    
    public Caea getFutureCaea() throws BasicException {
        // Picks a caea whose activation starts after today, so a caea that is already active is
        // never returned here.
        return (Caea) new PreparedSentence(s, "select * from caea c where dateactivatefrom > DATE(now())", null, Caea.getSerializerRead()).find();
    }

    /**
     * Inserts a new row without first checking whether the caea is already stored.
     */
    public void saveCaea(Caea caea) throws BasicException{
        new PreparedSentence(s
                , "INSERT INTO caea( "
                        + " caea, period, \"order\", dateprocessed, dateactivatefrom,  "
                        + " dateactivateto, datemaxinform, observations) "
                        + "  VALUES (?, ?, ?, ?, ?, ?, ?, ?);"
                , SerializerWriteParams.INSTANCE)
        .exec(new DataParams() { @Override
        public void writeValues() throws BasicException {
            setString(1, caea.getCaea());
            setInt(2, caea.getPeriod());
            // shortValue narrows the order to 16 bits before it is bound as an int, so the order
            // must stay within the short range. For example, 32768 would be bound as -32768.
            setInt(3, caea.getOrder().shortValue());
            setTimestamp(4, caea.getDateProcessed());
            setTimestamp(5, caea.getDateActivateFrom());
            setTimestamp(6, caea.getDateActivateTo());
            setTimestamp(7, caea.getDateMaxInform());
            setString(8, caea.getObservations());
        }});
    }
    
    /**
     * Sums IVA per government tax id for one receipt, for taxes with a positive rate. The first
     * two placeholders are booleans that flip the sign of base and amount, and the third is the
     * receipt id. The outer filter keeps only groups whose rounded base and amount are both above
     * zero; with the flip set, a base of 100.00 becomes -100.00 and the group is dropped.
     */
    protected String sqlIVAs = "select * from" +
            " (select tax.govt_id as id" +
            "  , round(CAST(SUM(case when ? then taxl.base * -1 else taxl.base end) AS numeric), 2) as BaseImp" +
            "  , round(CAST(SUM(case when ? then (taxl.amount * -1) else taxl.amount end) AS numeric), 2) as importe" +
            "  from receipts r " +
            "\tinner join taxlines taxl on taxl.receipt = r.id " +
            "\tinner join taxes tax on tax.id = taxl.taxid " +
            " where tax.type = 'IVA' and tax.rate > 0.0 " +
            "\tand r.id = ?" +
            "  group by r.id, tax.govt_id )" +
            " as foo" +
            " where BaseImp > 0.00 and importe > 0.00";
    
    /**
     * Sums each non-IVA tax for one receipt. The %s must be replaced with a join keyword before
     * use, and the only placeholder is the receipt id. Desc prefers the perception name, then the
     * tax name for ImpINT, and is otherwise empty. ImpINT rows get BaseImp 0.0 and so Alic 0.0;
     * otherwise Alic is Importe*100/BaseImp, so 21.00 over 1000.00 gives 2.10. Base and amount are
     * absolute values, so negative sums are reported as positive.
     */
    protected String sqlOtrosTributos = " select id, \"desc\", BaseImp, (case when BaseImp <> 0 then round(CAST((Importe*100)/BaseImp AS numeric), 2) else 0.0 end) as Alic, Importe, type " +
                                        " from ( " +
                                        " select  tax.govt_id as id " +
                                        " , (case when p.name is not null then p.name else (case when tax.type = 'ImpINT' then tax.name else '' end) end) as Desc " +
                                        " , (case when tax.type ilike 'ImpINT' then 0.0 else abs(round(CAST(SUM(taxl.base) AS numeric), 2)) end) as BaseImp " +
                                        " , abs(round(CAST(SUM(taxl.amount) AS numeric), 2)) as Importe" +
                                        "  , tax.type as type " +
                                        " from receipts r " +
                                        " inner join taxlines taxl on taxl.receipt = r.id " +
                                        " inner join taxes tax on tax.id = taxl.taxid " +
                                        " %s join perceptions p on p.id = taxl.perceptionid " +
                                        " where  tax.type <> 'IVA' and r.id = ?" +
                                        "  group by r.id, tax.govt_id, tax.rate, tax.type, tax.ispercent, p.name, tax.name) as foo ";
    
    public List getListReceiptsToReport() throws BasicException {
        // Returns tickets not yet reported (null id_state). The inner join drops any ticket whose
        // caea is not in the caea table.
        return new PreparedSentence(s, "select tc.* from caea c "
                + " inner join tickets_caea tc on tc.caea = c.caea  " 
                + " where tc.id_state is null ", null, ar.com.quabedex.afip.webservices.data.TicketCaea.getSerializerRead()).list();
    }
    
    /**
     * Tickets issued under the CAEA with the state they were informed with.
     */
    public List<TicketCaea> getTicketsCaea(String caea) throws BasicException {
        // The caea string is the only parameter; results are ordered by fiscal POS, then by
        // processing date.
        return new PreparedSentence(s, "select tc.* from tickets_caea tc where tc.caea = ? order by tc.poscaea, tc.dateprocessed",
                SerializerWriteString.INSTANCE, TicketCaea.getSerializerRead()).list(caea);
    }

    public List<TicketCaea> getListReceiptsWithError() throws BasicException {
         // Returns tickets stored with state R, again limited to caea codes present in the caea
         // table.
         return new PreparedSentence(s, "select tc.* from caea c "
                + " inner join tickets_caea tc on tc.caea = c.caea  " 
                + " where tc.id_state = 'R' ", null, ar.com.quabedex.afip.webservices.data.TicketCaea.getSerializerRead()).list();
    }
    
    public List getCaeaNoMovement() throws BasicException {
        // Returns caea codes whose activation window and inform deadline have both passed, that
        // have no no-movement result yet, and that have no ticket issued under them at all.
        return new PreparedSentence(s, " select c.* from caea c " +
                                             "\twhere c.datemaxinform < now() and c.dateactivateto < now() " +
                                             "       and (result_no_movement is null) " +
                                             "\tand not exists(select 1 from tickets_caea tc where c.caea = tc.caea)",
                                    null, Caea.getSerializerRead()).list();
    }
    
    public List<CaeaNoMovement> getCaeaPosNoMovement() throws BasicException {
        // Pairs each active fiscal POS whose type starts, case-insensitively, with the name of
        // AFIPWebServiceType.A with each ended caea that lacks a no-movement result. A pair is
        // dropped if caea_no_movement already holds a non-null result for it. It is also dropped
        // if any ticket emitted by that POS, with emitter compared as text, is linked to that
        // caea.
        return new PreparedSentence(s
                                    , " select pf.id as poscaea, c.caea from pos_fiscal pf, caea c " +
                                      "\twhere pf.active = true " +
                                      " and pf.type ilike '" + AFIPWebServiceType.A.getName() + "%' " +
                                      "       and c.dateactivateto < now() /*and c.datemaxinform >= now()*/ " +
                                      "       and c.result_no_movement is null " +
                                      "\tand not exists(" +
                                      "\t\tselect 1 from caea_no_movement cnm " +
                                      "\t\twhere pf.id = cnm.poscaea and cnm.result is not null " +
                                      " and cnm.caea = c.caea)" +
                                      "\tand not exists(" +
                                      "\t\tselect 1 from tickets_caea tc " +
                                      "\t\tinner join tickets t on t.id = tc.id " +
                                      "\t\twhere t.emitter::text = pf.id and c.caea = tc.caea)",
                                            null,
                                            (DataRead dr) -> {
                                                // Maps each row into a fresh CaeaNoMovement that
                                                // holds only the two selected columns.
                                                CaeaNoMovement cnm = new CaeaNoMovement();
                                                cnm.setPoscaea(dr.getString("poscaea"));
                                                cnm.setCaea(dr.getString("caea"));
                                                return cnm;}).list();
    }

    public int getReceiptNro(Integer receipttype, String poscaea) throws BeanFactoryException {
        // Returns number_id of the caeanumber row for the given POS and for the fiscal receipt
        // type whose GOVT_ID equals receipttype numerically, or 0 when there is none. receipttype
        // is written into the SQL text, so a null becomes the literal null, matches no row and
        // yields 0.
        String qry = "SELECT * FROM caeanumber WHERE receipttype = (SELECT ID FROM RECEIPTFISCALTYPES WHERE GOVT_ID::numeric = " + receipttype + ") and poscaea = ?";

        try {
            PreparedStatement ps = s.getConnection().prepareStatement(qry);
            ps.setString(1, poscaea);
            ResultSet rs = ps.executeQuery();
            // Only the first matching row is read.
            if (!rs.next())
                return 0;
            
            return rs.getInt("number_id");

        } catch (SQLException e) {
            throw new BeanFactoryException(e);
        }
    }
    
    /**
     * Overwrites processing date, observations, state and error by ticket id. A missing id updates
     * nothing and raises no error.
     */
    public void updateTicketsCaea(TicketCaea ticketCaea) throws BeanFactoryException {
        String sql = "update tickets_caea set dateprocessed = ?, observations = ?, id_state = ?, error = ? "
                + " where id = ?";
        try {
            PreparedStatement ps = s.getConnection().prepareStatement(sql);
            // Binding through setObject with an explicit SQL type lets a null date pass through as
            // NULL.
            ps.setObject(1, ticketCaea.getDateProcessed(), Types.TIMESTAMP);
            ps.setString(2, ticketCaea.getObservations());
            ps.setString(3, ticketCaea.getIdState());
            ps.setString(4, ticketCaea.getError());
            ps.setString(5, ticketCaea.getId());
            ps.executeUpdate();
            
        } catch (SQLException e) {
            throw new BeanFactoryException(e);
        }
    }

    /**
     * Stores the result for one POS and caea pair. It updates the existing no-movement row, and
     * only when no row was touched does it insert a new one with the same values.
     */
    public void saveCaeaPosWithoutMovement(CaeaNoMovement caeaNoMovement) throws BasicException {
        String sql = "update caea_no_movement set dateprocessed = ?, \"result\" = ?, error = ? "
                + " where poscaea = ? and caea = ?";
        int update = 0;
        try {
            PreparedStatement ps = s.getConnection().prepareStatement(sql);
            ps.setObject(1, caeaNoMovement.getDateProcessed(), Types.TIMESTAMP);
            ps.setString(2, caeaNoMovement.getResult());
            ps.setString(3, caeaNoMovement.getError());
            ps.setString(4, caeaNoMovement.getPoscaea());
            ps.setString(5, caeaNoMovement.getCaea());
            update = ps.executeUpdate();
            // The insert runs through PreparedSentence on the same session, so its failures
            // surface as BasicException rather than as a wrapped SQLException.
            if (update == 0)
                new PreparedSentence(s
                        , "insert into caea_no_movement (poscaea, caea, dateprocessed, \"result\", error) "
                                + " VALUES (?, ?, ?, ?, ?) "
                        , SerializerWriteParams.INSTANCE)
                .exec(new DataParams() { @Override
                public void writeValues() throws BasicException {
                    setString(1, caeaNoMovement.getPoscaea());
                    setString(2, caeaNoMovement.getCaea());
                    setTimestamp(3, caeaNoMovement.getDateProcessed());
                    setString(4, caeaNoMovement.getResult());
                    setString(5, caeaNoMovement.getError());
                }});
        } catch (SQLException e) {
            throw new BeanFactoryException(e);
        }
    }

    /**
     * Records the overall no-movement outcome on the caea row itself and overwrites its
     * observations as well. An unknown caea changes nothing.
     */
    public void saveCaeaWithoutMovement(Caea caeaNoMovement) throws BasicException {
        String sql = "update caea set observations = ?, result_no_movement = ?, dateprocessed_no_movement = ? "
                + " where caea = ?";
        try {
            PreparedStatement ps = s.getConnection().prepareStatement(sql);
            ps.setString(1, caeaNoMovement.getObservations());
            ps.setString(2, caeaNoMovement.getResult_no_movement());
            ps.setObject(3, caeaNoMovement.getDateprocessed_no_movement(), Types.TIMESTAMP);
            ps.setString(4, caeaNoMovement.getCaea());
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new BeanFactoryException(e);
        }
    }

    /**
     * Applies the same update-then-insert to each fiscal POS, in list order.
     */
    public void saveOrUpdateWsPOS(List<WsPos> listWsPos) throws BasicException {

        listWsPos.forEach((WsPos wsPos) -> {
            String sql = "update pos_fiscal set type = ?, enddate = ?, active = ? "
                    + " where id = ?";
            int update = 0;
            try {
                PreparedStatement ps = s.getConnection().prepareStatement(sql);
                ps.setString(1, wsPos.getIdType());
                ps.setObject(2, wsPos.getEndDate(), Types.TIMESTAMP);
                ps.setBoolean(3, wsPos.isActive());
                ps.setString(4, wsPos.getId());
                update = ps.executeUpdate();
                if (update == 0)
                    new PreparedSentence(s
                            , "insert into pos_fiscal (id, type, enddate, active) "
                                    + " VALUES (?, ?, ?, ?) "
                            , SerializerWriteParams.INSTANCE)
                    .exec(new DataParams() { @Override
                    public void writeValues() throws BasicException {
                        setString(1, wsPos.getId());
                        setString(2, wsPos.getIdType());
                        setTimestamp(3, wsPos.getEndDate());
                        setBoolean(4, wsPos.isActive());
                    }});
            } catch (SQLException | BasicException e) {
                // forEach takes a Consumer, which cannot throw checked exceptions, so both kinds
                // are wrapped. The first failure stops processing of the remaining items.
                throw new BeanFactoryException(e);
            }
        });
    }
    
    /**
     * Marks expired caea codes as having no movement (result 'S'). It copies in the latest
     * caea_no_movement processing date, which is null when no such row exists. A caea qualifies
     * when some active POS whose type starts with CAEA either has no ticket with a recorded state
     * under any caea, or has result 'A' for that caea. Because rows are grouped by caea, one
     * qualifying POS is enough.
     */
    void updateCaeaNoMovementResults()  throws BasicException {
        String sql = "update caea set result_no_movement = 'S', dateprocessed_no_movement = updatecaea.dateprocessed" +
                " from (" +
                "select  c.caea, (select MAX(dateprocessed) from caea_no_movement cnm where cnm.caea = c.caea) as dateprocessed" +
                " from pos_fiscal pf, caea c " +
                " where pf.active = true " +
                " and pf.type ilike 'CAEA%' " +
                "    and c.dateactivateto < now() " +
                "    and c.result_no_movement is null " +
                "and (not exists( " +
                "\t\tselect 1 from tickets_caea tc  " +
                "\t\tinner join tickets t on t.id = tc.id  " +
                "\t\twhere t.emitter::text = pf.id and tc.id_state is not null) " +
                "\tOR exists( " +
                "\t\tselect 1 from caea_no_movement cnm  " +
                "\t\twhere pf.id = cnm.poscaea and cnm.result = 'A' and cnm.caea = c.caea))" +
                " group by c.caea) as updatecaea" +
                " where caea.caea = updatecaea.caea";

            new PreparedSentence(s
                    , sql).exec();
            
    }
    
    public Object getLateCAEAUploadPending() throws SQLException, BasicException {
        // Covers caea codes with unreported tickets whose deadline is before today plus five days
        // and whose activation ended no earlier than five days ago. It lists each deadline date
        // with its ticket count, earliest first.
        return new StaticSentence(s, " select date(c.datemaxinform), count(*) from tickets_caea tc " +
                " inner join caea c on c.caea = tc.caea " +
                " where tc.id_state is null and c.result_no_movement is null" +
                " and c.datemaxinform < (current_date + 5) and c.dateactivateto >= (current_date - 5) " +
                " group by c.caea, c.datemaxinform " +
                " order by c.datemaxinform ", null,
                new SerializerReadBasic(new Datas[] {Datas.TIMESTAMP, Datas.INT })).list();
    }

    public Object getLateCAEAExpiredUploadPending() throws SQLException, BasicException {
        // Works like the previous list, but for activation that ended five or more days ago, so a
        // caea ending exactly five days ago appears in both lists. For example, on the 20th, a
        // caea ending on the 15th is in both.
        return new StaticSentence(s, " select date(c.datemaxinform), count(*) from tickets_caea tc " +
                " inner join caea c on c.caea = tc.caea " +
                " where tc.id_state is null and c.result_no_movement is null" +
                " and c.datemaxinform < (current_date + 5) and c.dateactivateto <= (current_date - 5) " +
                " group by c.caea, c.datemaxinform " +
                " order by c.datemaxinform ", null,
                new SerializerReadBasic(new Datas[] {Datas.TIMESTAMP, Datas.INT })).list();
    }

    /**
     * Counts unreported tickets of the currently active caea codes, grouped per caea. Only the
     * first group's count is returned, or 0 when there are none.
     */
    public int getActiveCAEAUploadPendingCount()  throws SQLException {
        String qry = " select count(*) from tickets_caea tc " +
                " inner join caea c on c.caea = tc.caea " +
                " where tc.id_state is null and c.result_no_movement is null" +
                " and c.dateactivatefrom <= DATE(now()) and c.dateactivateto >= DATE(now()) " +
                " group by c.caea ";
        PreparedStatement ps = s.getConnection().prepareStatement(qry);
        ResultSet rs = ps.executeQuery();

        if (rs.next()) {
            return rs.getInt("count");
        }

        return 0;
    }

    /**
     * Counts unreported tickets across every caea whose inform deadline is before today. The
     * aggregate has no grouping, so the query always yields exactly one row.
     */
    public int getLateCAEAExpiredUploadPendingCount() throws SQLException {
        String qry = " select count(*) from tickets_caea tc " +
                " inner join caea c on c.caea = tc.caea " +
                " where tc.id_state is null and c.result_no_movement is null" +
                " and c.datemaxinform < DATE(now()) ";
        PreparedStatement ps = s.getConnection().prepareStatement(qry);
        ResultSet rs = ps.executeQuery();

        if (rs.next()) {
            return rs.getInt("count");
        }

        return 0;
    }

    /**
     * Returns the caea a ticket was issued under, or an empty string rather than null when the
     * ticket has no tickets_caea row.
     */
    public String getCaeaFromTicket(String ticketId) throws SQLException {
        String qry = "select caea from tickets_caea tc where tc.id = ?";

        PreparedStatement ps = s.getConnection().prepareStatement(qry);
        ps.setString(1, ticketId);
        ResultSet rs = ps.executeQuery();

        if (rs.next()) {
            return rs.getString("caea");
        }

        return "";
    }

    /**
     * Updates the end date and active flag of an existing fiscal POS only; unlike
     * saveOrUpdateWsPOS, it never inserts.
     */
    public void updatePosCaea(String posId, Date endDate, boolean active) throws BasicException{
        new PreparedSentence(s, " UPDATE pos_fiscal" +
                " SET enddate = ?, active = ?" +
                " WHERE id = ? ", SerializerWriteParams.INSTANCE).exec(new DataParams() { @Override
                    public void writeValues() throws BasicException {
                        setTimestamp(1, endDate);
                        setBoolean(2, active);
                        setString(3, posId);
                    }});
    }
}
