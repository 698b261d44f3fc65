/*
 * Reads cash-control summaries from the database for cash sessions whose servermoney is still
 * null, and checks whether open sessions remain. init stores the Session that every query here
 * uses, so it has to run first. The four QBF methods pass their SQL to createQbfSentence, which
 * wraps it with a filter on branch, machine id and person description and a row reader class. The
 * ?(QBF_FILTER) mark is where that filter lands, so each query joins v_machines and people to
 * supply the filter's columns. getQuantityCashPending and isAllClosed instead run plain JDBC on
 * the session connection.
 */
package ar.com.quabedex.pos.cashcontrol;

import ar.com.quabedex.inject.InjectorHolder;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.Datas;
import com.telvozo.data.loader.QBFBuilder;
import com.telvozo.data.loader.SentenceList;
import com.telvozo.data.loader.SerializerReadClass;
import com.telvozo.data.loader.SerializerWriteBasic;
import com.telvozo.data.loader.Session;
import com.telvozo.data.loader.StaticSentence;
import com.telvozo.pos.forms.AppProperties;
import com.telvozo.pos.forms.BeanFactoryDataSingle;
import com.telvozo.pos.forms.DataLogicSystem;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DataLogicCashControl extends BeanFactoryDataSingle {
    /**
     * Null until init runs, so getQuantityCashPending and isAllClosed would throw
     * NullPointerException on getConnection if called earlier.
     */
    private Session session;

    /**
     * Inicia el DataLogicCashControl con la sesión recibida
     */
    @Override
    public void init(Session s) {
        session = s;
    }
    
        /**
     * Obtiene la cantidad de cajas sin enviar al servidor, contando solo los hosts con más de 10 pendientes
     * @return La cantidad de cajas pendientes, o 0 si no hay o falla la consulta
     */
    public Integer getQuantityCashPending() {
        // The inner query counts unsent sessions per host and keeps only hosts with more than 10,
        // and the outer query sums those counts. Example: host A has 12 and host B has 4, so the
        // result is 12, because B is dropped. When no host qualifies, sum still yields one row
        // holding NULL, and getInt turns SQL NULL into 0.
        String q = "select sum(quantity_cash) as quantity from (select host, count(*) as quantity_cash from closedcash cc " +
                    "where cc.servermoney is null group by host having count(*) >10) as data";
        
        // Returned unchanged when the query gives no row or fails.
        Integer amountCash = 0;
        
        try {
            PreparedStatement ps = session.getConnection().prepareStatement(q);
            
            ResultSet rs = ps.executeQuery();
            
            if (rs.next()) 
                amountCash = rs.getInt("quantity");
        } catch (SQLException ex) {
            // The SQLException is logged and swallowed, so the caller gets 0 and a failed query
            // looks the same as nothing pending.
            Logger.getLogger(DataLogicCashControl.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        return amountCash;
    }

    
    /**
     * Used by the receipt-type query and the two payment-method queries, which all read their rows
     * into InfoTableCashControl.
     */
    private SentenceList createCashControlSentence(String sql) {
        return createQbfSentence(sql, new SerializerReadClass(InfoTableCashControl.class));
    }
    
    /**
     * The three QBF field names must be columns reachable in every query passed here. The six
     * write types line up as two per field, in the same order. The machine id slot uses STRING_IN,
     * while the branch and person slots use STRING.
     */
    private SentenceList createQbfSentence(String sql, SerializerReadClass serializerReadClass) {
        return new StaticSentence(this.session
                , new QBFBuilder(sql, new String[]{"v_machines.branch", "v_machines.id", "people.description"})
                , new SerializerWriteBasic(Datas.OBJECT, Datas.STRING, Datas.OBJECT, Datas.STRING_IN, Datas.OBJECT, Datas.STRING)
                , serializerReadClass
                );
    }
    
    /**
     * Per receipt type: its name, the number of tickets, and a correlated subquery total of
     * units*(price+taxvalue) over the lines of that type's tickets. The outer query only tests
     * ticketlines with exists and does not join it, so the count is one per ticket: two tickets
     * with 1 and 3 lines count as 2. The subquery repeats the joins and the filter placeholder, so
     * its total covers the same sessions, machines and people as the count.
     */
    public final SentenceList getReceiptTypesQBF() {
        return createCashControlSentence(
                " select rt.name " +
                " , count(rt) " +
                " , (select sum(tl.units*(tl.price+tl.taxvalue)) " + 
                " from closedcash cc" +
                " inner join receipts r on cc.money = r.money " +
                " inner join v_machines on cc.host = v_machines.id " +
                " inner join tickets t on r.id = t.id " +
                " inner join ticketlines tl on t.id = tl.ticket " +
                " inner join people on r.person = people.id " +
                " where t.receipt_type = rt.id and ?(QBF_FILTER) and cc.servermoney is null" +
                ")  " +
                " from closedcash cc" +
                " inner join receipts r on cc.money = r.money " +
                " inner join v_machines on cc.host = v_machines.id " +
                " inner join tickets t on r.id = t.id " +
                " inner join receipttypes rt on t.receipt_type = rt.id " +
                " inner join people on r.person = people.id " +
                " where ?(QBF_FILTER) and exists(select 1 from ticketlines tlt where tlt.ticket = t.id) and cc.servermoney is null " +
                " group by rt.id, rt.name " +
                " order by rt.name "
        );
    }
    
    /**
     * Per payment method name: the number of payments and their summed total, over tickets of
     * unsent sessions that have at least one line. Here people is joined on the ticket's person
     * rather than the receipt's, so the person filter applies to t.person.
     */
    public final SentenceList getPaymetsMethodsAssociatedReceiptTypesQBF() {
        return createCashControlSentence(
                " select pm.name, count(pm.name), sum(total) " +
                " from closedcash cc " +
                " inner join receipts r on cc.money = r.money " +
                " inner join tickets t on r.id = t.id " +
                " inner join payments p on t.id = p.receipt " + 
                " inner join paymentmethods pm on p.paymentmethod = pm.id " +
                " /*inner join paymenttype pt on pm.paymenttype = pt.id*/" +
                " inner join v_machines on cc.host = v_machines.id " +
                " inner join people on t.person = people.id " +
                " where exists(select 1 from ticketlines tl where t.id = tl.ticket) " + 
                " AND ?(QBF_FILTER) and cc.servermoney is null " +
                " group by pm.name order by pm.name "
        );
    }
    
    /**
     * Counts and sums payments per method from two sets joined with union all. The first set holds
     * receipts of the session that have no cash movement, or whose movement has no moneyreference.
     * It drops payments that round to zero at four decimals, so 0.00004 becomes 0.0000 and is left
     * out. The second set holds 'fixsystem' payments on tickets logged in functions_logs. These
     * are attributed to the session their cash movement points at through moneyreference, not to
     * the receipt's own session, and the person comes from the log entry.
     */
    public final SentenceList getPaymetsMethodsAssociatedCashMovementsQBF() {
        return createCashControlSentence(
                "select pmname, count(pmname), sum(total) from "
                + "((select r.id, pm.name as pmname, p.total "
                + " from closedcash cc " 
                + "\tinner join receipts r on cc.money = r.money "
                + "\tinner join payments p on r.id = p.receipt "
                + "\tinner join paymentmethods pm on p.paymentmethod = pm.id "
                + "\tinner join v_machines on cc.host = v_machines.id "
                + "\tinner join people on  r.person = people.id "
                + "   left join cashmovement cm on r.id = cm.receipt "
                + " where ?(QBF_FILTER) " 
                + " and cc.servermoney is null "
                + " and cm.moneyreference is null "
                + " and round(cast(p.total as numeric), 4) <> 0.0 "
                + " order by pm.name) union all " 
                + " (select r.id, pm.name as pmname, p.total "
                + "\tfrom "
                + "\t     functions_logs fg"
                + "\t     inner join cashmovement cm on fg.ticket = cm.receipt "
                + "\t     inner join closedcash cc on cc.money = cm.moneyreference "
                + "\t     inner join receipts r on r.id = fg.ticket "
                + "\t     inner join payments p on fg.ticket = p.receipt "
                + "\t     inner join paymentmethods pm on p.paymentmethod = pm.id "
                + "        inner join v_machines on cc.host = v_machines.id "
                + "\t     inner join people on  fg.person = people.id "
                + "\twhere ?(QBF_FILTER)"
                + "\t\tand  cc.servermoney is null "                
                + "\t\tand p.payment = 'fixsystem'"
                + "\torder by pm.name)) as foo group by pmname " 
                + " order by pmname "
        );
    }
    
    /**
     * Uses the same two-part shape, grouped by cash movement type and payment method and read into
     * InfoTableCashMovement. The first part holds the session's own movements without
     * moneyreference. The second holds FIXSYSTEM log entries whose movement points at the session
     * through moneyreference. It calls createQbfSentence directly because it reads a different row
     * class.
     */
    public final SentenceList getCashMovementQBF() {
        return createQbfSentence("select cmtname, pmname, sum(total) "
                + " from ( "
                + "  (select cmt.name cmtname, pm.name pmname, p.total "
                + "   from closedcash cc "
                + "\t   inner join receipts r on cc.money = r.money "
                + "\t   inner join cashmovement cm on r.id = cm.receipt "
                + "\t   inner join cashmovementtype cmt on cm.cashmovementtype = cmt.id "
                + "\t   inner join payments p on cm.receipt = p.receipt "
                + "\t   inner join paymentmethods pm on p.paymentmethod = pm.id "
                + "\t   inner join v_machines on cc.host = v_machines.id "
                + "\t   inner join people on  cm.person = people.id "
                + "\t   where ?(QBF_FILTER) and cc.servermoney is null and cm.moneyreference is null"
                + "\t   order by cmt.name, pm.name ) "
                + " union all "
                + " ( select cmt.name cmtname, pm.name pmname, p.total "
                + " from"
                + "\tfunctions_logs fg"
                + "\tinner join receipts r on r.id = fg.ticket "
                + "\tinner join cashmovement cm on fg.ticket = cm.receipt "
                + "\tinner join cashmovementtype cmt on cm.cashmovementtype = cmt.id "
                + "\tinner join closedcash cc on cc.money = cm.moneyreference "
                + "\tinner join payments p on fg.ticket = p.receipt "
                + "\tinner join paymentmethods pm on p.paymentmethod = pm.id "
                + "\tinner join v_machines on cc.host = v_machines.id "
                + "\tinner join people on  fg.person = people.id "
                + "    where ?(QBF_FILTER) "
                + "\tand  fg.function = 'FIXSYSTEM' and cc.servermoney is null"
                + "\torder by pm.name )) as foo group by cmtname, pmname order by cmtname, pmname"
                , new SerializerReadClass(InfoTableCashMovement.class)        
        );
    }
    
    /**
     * For each machine, session sequence, person and payment method, merges three union branches.
     * Each branch fills only its own amount column and puts 0.0 in the others. Payments other than
     * fixsystem/fixcash go to payment_total, cashdeclaration rows go to cash_decl, and FIXSYSTEM
     * or FIXCASH log entries go to fixsystem or fixcash through the CASE. The outer group by sums
     * them into one row: payments of 100, a declaration of 95 and a FIXCASH of 5 for one key give
     * 100, 95, 0, 5.
     */
    public final SentenceList getCashDeclarationsQBF() {
        // fix_description picks one movement description for the row's session, person and method
        // using limit 1 with no order by, so when several match, which one appears is not fixed.
        // ispos is true when the machine id exists in pos.
        String sql = "select pos_name, hostsequence, people_name, pm_name "
                + "\t, SUM(payment_total) payment_total "
                + "\t, SUM(cash_decl) cash_decl "
                + "\t, SUM(fixsystem) fixsystem "
                + "\t, SUM(fixcash) fixcash "
                + "\t\t, (select  "
                + "\t\t\tcm.description "
                + "\t\t  from cashmovement  cm "
                + "\t\t\tinner join functions_logs fg on fg.ticket = cm.receipt "
                + "\t\t\tinner join people people1 on fg.person = people1.id  "
                + "\t\t\tinner join closedcash cc1 on cc1.money = cm.moneyreference  "
                + "\t\t\tinner join payments p1 ON fg.ticket = p1.receipt "
                + "\t\t\tinner join paymentmethods pm1 on p1.paymentmethod = pm1.id "
                + "\t\t  where  "
                + "\t\t\t(fg.function = 'FIXSYSTEM' or fg.function = 'FIXCASH') "
                + "\t\t\t   and cm.moneyreference = cc_money  "
                + "\t\t\tand fg.person = people_id  "
                + "\t\t\tand pm1.id = pm_id "
                + "\t\t  limit 1   "
                + "\t\t) fix_description  "
                + "\t, pm_id, people_id, pos_id , ispos, cc_money "
                + "\t    from "
                + "\t    (select * from (SELECT "
                + "\t\tv_machines.name pos_name, "
                + "\t   cc.hostsequence   "
                + "\t\t, people.description people_name      "
                + "\t\t, pm.name pm_name "
                + "\t\t, sum(p.total) AS payment_total "
                + "\t\t, 0.0 cash_decl"
                + "            , 0.0 fixsystem " 
                + "            , 0.0 fixcash    "
                + "\t   , pm.id pm_id, people.id people_id, v_machines.id pos_id "
                + "\t   , exists(select 1 from pos where pos.id =v_machines.id) ispos, cc.money cc_money "
                + "\t\tFROM people   "
                + "\t\tinner join receipts r on people.id = r.person "
                + "\t\tinner join payments p on r.id = p.receipt "
                + "\t\tinner join closedcash cc on r.money = cc.money "
                + "\t\tinner join v_machines on cc.host = v_machines.id "
                + "           inner join paymentmethods pm on p.paymentmethod = pm.id "
                + "\t  WHERE ?(QBF_FILTER) and cc.servermoney is null "
                + "\t  and p.payment <> 'fixsystem' and p.payment <> 'fixcash' "
                + "\t\tgroup by cc.money, cc.hostsequence, v_machines.id, v_machines.name, people.id, people.description, pm.id, pm.name "
                + "\t\torder by v_machines.name, cc.hostsequence, people.description, pm_name) as too "
                + " union all (select \t"
                + "v_machines.name pos_name  "
                + "\t, cc.hostsequence \t"
                + ", people.description people_name "
                + "    \t, pm.name pm_name  \t"
                + ", 0.0 payment_total "
                + " \t, coalesce(sum(cashd.total),0) cash_decl \t"
                + ", 0.0 fixsystem "
                + "    , 0.0 fixcash    \t"
                + ", pm.id pm_id, people.id people_id, v_machines.id pos_id \t, exists(select 1 from pos where pos.id =v_machines.id) ispos, cc.money cc_money "
                + "FROM cashdeclaration cashd \t"
                + "inner join closedcash cc on cashd.money = cc.money \t"
                + "inner join v_machines on cc.host = v_machines.id \t"
                + "inner join people on people.id = cashd.person \t"
                + "inner join paymentmethods pm on cashd.paymentmethod = pm.id "
                + "WHERE ?(QBF_FILTER) and servermoney is null "
                + "group by cashd.money, cc.money, v_machines.id, v_machines.name, cc.hostsequence, pm.id, pm.name, people.id, person, paymentmethod, people.description) "
                + " union all (\tselect pos_name "
                + "\t, hostsequence \t, people_name "
                + "\t, pm_name \t, 0.0 payment_total "
                + "\t, 0.0 cash_decl "
                + "\t, COALESCE(SUM(fixsystem), 0) fixsystem "
                + "\t, COALESCE(SUM(fixcash), 0) fixcash "
                + "\t, pm_id, people_id, pos_id "
                + "   , ispos, cc_money "
                + " from  ("
                + "select \tv_machines.name pos_name  "
                + "\t, cc.hostsequence \t"
                + ", people.description people_name \t"
                + ", pm.name pm_name \t"
                + ", 0.0 payment_total  "
                + "\t, 0.0 cash_decl \t"
                + ", (CASE WHEN fg.function = 'FIXSYSTEM' THEN p.TOTAL else 0 end) fixsystem "
                + "\t, (CASE WHEN fg.function = 'FIXCASH' THEN p.TOTAL else 0 end) fixcash "
                + "\t, pm.id pm_id, people.id people_id, v_machines.id pos_id "
                + "   , exists(select 1 from pos where pos.id =v_machines.id) ispos, cc.money cc_money "
                + " from cashmovement cm \t"
                + "inner join functions_logs fg on fg.ticket = cm.receipt "
                + "\tinner join people on fg.person = people.id \t"
                + "inner join closedcash cc on cc.money = cm.moneyreference  \t"
                + "inner join v_machines on cc.host = v_machines.id \t"
                + "inner join payments p ON fg.ticket = p.receipt "
                + "\tinner join paymentmethods pm on p.paymentmethod = pm.id "
                + "  where ?(QBF_FILTER) and servermoney is null and \t(fg.function = 'FIXCASH' or fg.function = 'FIXSYSTEM') ) as foo group by pos_name, hostsequence, people_name, pm_name, pm_id, people_id, pos_id, ispos, cc_money "
                + "        )  ) as too  "
                + "group by pos_name, hostsequence, people_name, pm_name "
                + "\t, pm_id, people_id, pos_id , ispos, cc_money  "
                + "order by pos_name, hostsequence, people_name, pm_name ";
        return createQbfSentence(sql, new SerializerReadClass(InfoTableCashDeclaration.class));
    }
    
    /**
     * Looks for sessions on POS hosts that are neither ended nor sent and already hold receipts. A
     * host that is not a POS gets true only if none exist. A POS host gets true if every such
     * session is its own. Example: this host is A and open sessions exist on A and B, so the loop
     * returns false on reaching B; with only A it returns true. An SQLException from prepare or
     * execute propagates.
     */
    public boolean isAllClosed() throws SQLException {
        DataLogicSystem dlSystem = InjectorHolder.getInstance(DataLogicSystem.class);
        AppProperties app_prop = InjectorHolder.getInstance(AppProperties.class);

        boolean IAmAlsoPOS = false;
        
        
        // A BasicException is ignored and the flag stays false, so a failed lookup treats this
        // host as non-POS, which then requires every such POS session to be closed.
        try { IAmAlsoPOS = dlSystem.getIsPOS(); } catch (BasicException ex) {}
        String host = app_prop.getHost();
        
        String q = " select closedcash.host from closedcash inner join pos on closedcash.host = pos.id "
                    + "where servermoney is null and dateend is null "
                    + " and exists(select 1 from receipts where closedcash.money = receipts.money) ";
        
        PreparedStatement ps = session.getConnection().prepareStatement(q);
        ResultSet rs = ps.executeQuery();

        // No es PDV
        if (!IAmAlsoPOS)
            return !rs.next();
        // Es PDV: solo puede quedar abierta su propia caja
        else {
            while (rs.next()) {
                if (!host.equals(rs.getString(1)))
                    return false;
            }
        }
        
        return true;
    }
        
    /**
     * Delegates to the DataLogicSystem instance from the injector; the session field plays no part
     * here.
     */
    public Object[] getActiveCash(String sActiveCashIndex) throws BasicException {
        return InjectorHolder.getInstance(DataLogicSystem.class).findActiveCash(sActiveCashIndex);
    }

}
