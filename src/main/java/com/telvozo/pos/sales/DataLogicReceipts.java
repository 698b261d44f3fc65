/*
 * Keeps parked tickets in sharedtickets, each row holding a whole TicketInfo as a Java-serialized
 * blob with the ticket's name beside it. init must run first: it builds every fixed sentence on
 * the given session and keeps the session for the query that getDispatchReceipt builds per call.
 * The list queries read only id and name, so content is read one ticket at a time by
 * getSharedTicket. The delivery methods deserialize every other parked ticket to test its delivery
 * property.
 */
package com.telvozo.pos.sales;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.Datas;
import com.telvozo.data.loader.PreparedSentence;
import com.telvozo.data.loader.SentenceExec;
import com.telvozo.data.loader.SentenceFind;
import com.telvozo.data.loader.SentenceList;
import com.telvozo.data.loader.SerializerReadBytes;
import com.telvozo.data.loader.SerializerReadClass;
import com.telvozo.data.loader.SerializerReadInteger;
import com.telvozo.data.loader.SerializerWriteBasic;
import com.telvozo.data.loader.SerializerWriteString;
import com.telvozo.data.loader.Session;
import com.telvozo.data.loader.StaticSentence;
import com.telvozo.pos.forms.BeanFactoryDataSingle;
import com.telvozo.pos.ticket.TicketInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Parked (shared) tickets: each stored whole, serialized, in sharedtickets under the ticket's id
 * (or its place's id), with the ticket's title as name. Delivery tickets are the parked tickets
 * whose "delivery" property is true.
 */
public class DataLogicReceipts extends BeanFactoryDataSingle {

    /**
     * Kept because getDispatchReceipt needs a new sentence per call, its placeholder count
     * depending on how many ids it gets.
     */
    private Session s;
    private SentenceList sharedList;
    private SentenceList sharedListOthers;
    private SentenceFind sharedContent;
    private SentenceFind sharedCountOthers;
    private SentenceExec sharedInsert;
    private SentenceExec sharedUpdate;
    private SentenceExec sharedDelete;

    public DataLogicReceipts() {
    }

    @Override
    public void init(Session s) {
        this.s = s;
        // Id and name plus two NULL columns fill SharedTicketInfo, so a listing reads no ticket
        // content.
        sharedList = new StaticSentence(s, "SELECT id, name, NULL, NULL FROM sharedtickets ORDER BY id", null,
                new SerializerReadClass(SharedTicketInfo.class));
        sharedListOthers = new PreparedSentence(s, "SELECT id, name, NULL, NULL FROM sharedtickets WHERE id <> ? ORDER BY name, id",
                SerializerWriteString.INSTANCE, new SerializerReadClass(SharedTicketInfo.class));
        sharedContent = new PreparedSentence(s, "SELECT content FROM sharedtickets WHERE id = ?",
                SerializerWriteString.INSTANCE, SerializerReadBytes.INSTANCE);
        sharedCountOthers = new PreparedSentence(s, "SELECT COUNT(*) FROM sharedtickets WHERE id <> ?",
                SerializerWriteString.INSTANCE, SerializerReadInteger.INSTANCE);
        sharedInsert = new PreparedSentence(s, "INSERT INTO sharedtickets (id, name, content) VALUES (?, ?, ?)",
                new SerializerWriteBasic(Datas.STRING, Datas.STRING, Datas.BYTES));
        // Parameters go name, content, id to match the placeholders, which is the order
        // updateSharedTicket passes them.
        sharedUpdate = new PreparedSentence(s, "UPDATE sharedtickets SET name = ?, content = ? WHERE id = ?",
                new SerializerWriteBasic(Datas.STRING, Datas.BYTES, Datas.STRING));
        sharedDelete = new PreparedSentence(s, "DELETE FROM sharedtickets WHERE id = ?", SerializerWriteString.INSTANCE);
    }

    /**
     * The ObjectOutputStream is closed before toByteArray so all its buffered bytes reach the
     * array; an IOException, for example from a field that can not be serialized, becomes a
     * BasicException.
     */
    private static byte[] toBytes(TicketInfo ticket) throws BasicException {
        try {
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(o)) {
                out.writeObject(ticket);
            }
            return o.toByteArray();
        } catch (IOException e) {
            throw new BasicException(e);
        }
    }

    /**
     * A null blob gives a null ticket; otherwise the stored classes must still be loadable and
     * compatible, or readObject fails and a BasicException is thrown.
     */
    private static TicketInfo fromBytes(byte[] b) throws BasicException {
        if (b == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(b))) {
            return (TicketInfo) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new BasicException(e);
        }
    }

    /** Every parked ticket, by id. */
    public List<SharedTicketInfo> getSharedTicketList() throws BasicException {
        return sharedList.list();
    }

    /** The parked tickets other than the given one (the active ticket), by name. */
    public List<SharedTicketInfo> getSharedTicketRetailList(String activeId) throws BasicException {
        // A null active id is bound as an empty string, since in SQL id <> NULL would match no row
        // and the list would come back empty.
        return sharedListOthers.list(activeId == null ? "" : activeId);
    }

    /** How many tickets wait, the given (active) one left out. */
    public int getCountSharedTickets(String activeId) {
        try {
            // A failed query and a null count both give zero instead of an error.
            Integer n = (Integer) sharedCountOthers.find(activeId == null ? "" : activeId);
            return n == null ? 0 : n;
        } catch (BasicException e) {
            return 0;
        }
    }

    public TicketInfo getSharedTicket(String id) throws BasicException {
        return id == null ? null : fromBytes((byte[]) sharedContent.find(id));
    }

    public void insertSharedTicket(String id, TicketInfo ticket) throws BasicException {
        // The name is stored next to the blob so the listings can show it without deserializing.
        sharedInsert.exec(id, ticket.getName(), toBytes(ticket));
    }

    public void updateSharedTicket(String id, TicketInfo ticket) throws BasicException {
        // Works as an upsert: when no row has this id the update count is 0 and the ticket is
        // inserted instead.
        if (sharedUpdate.exec(ticket.getName(), toBytes(ticket), id) == 0) {
            insertSharedTicket(id, ticket);
        }
    }

    public void deleteSharedTicket(String id) throws BasicException {
        sharedDelete.exec(id);
    }

    /**
     * Each listed ticket costs one more query and a deserialization; only a delivery property
     * equal to the exact string "true" qualifies. Entries are (TicketInfo, SharedTicketInfo) pairs
     * in the listing's name order.
     */
    private List<Object[]> deliveryTickets(String activeId) throws BasicException {
        List<Object[]> result = new ArrayList<>();
        for (SharedTicketInfo sti : getSharedTicketRetailList(activeId)) {
            TicketInfo t = getSharedTicket(sti.getId());
            if (t != null && "true".equals(t.getProperty("delivery"))) {
                result.add(new Object[]{t, sti});
            }
        }
        return result;
    }

    /** Open delivery tickets other than the active one, as ticket and its entry. */
    public List<Object[]> getListDeliveryTicket(String activeId) throws BasicException {
        return deliveryTickets(activeId);
    }

    public List<SharedTicketInfo> getDeliveryTicketList(String activeId) throws BasicException {
        List<SharedTicketInfo> result = new ArrayList<>();
        for (Object[] o : deliveryTickets(activeId)) {
            result.add((SharedTicketInfo) o[1]);
        }
        return result;
    }

    /**
     * Any error counts as zero open deliveries rather than propagating.
     */
    public int getDeliveryTicketsOpen(String activeId) {
        try {
            return deliveryTickets(activeId).size();
        } catch (BasicException e) {
            return 0;
        }
    }

    /**
     * True when one of the dispatches, given as a list such as ('id1','id2'), was already
     * invoiced (its ticket's status is 1).
     */
    public Boolean getDispatchReceipt(String idList) throws BasicException {
        // The text is parsed into ids, not pasted into SQL: "('a1', 'b2')" loses its parentheses,
        // splits on commas and trims to 'a1' and 'b2', then drops the quotes to a1 and b2.
        String inner = idList == null ? "" : idList.trim();
        if (inner.startsWith("(") && inner.endsWith(")")) {
            inner = inner.substring(1, inner.length() - 1);
        }
        List<String> ids = new ArrayList<>();
        for (String p : inner.split(",")) {
            String id = p.trim();
            // For a lone ' both tests pass, so the length test keeps substring(1, 0) from
            // throwing.
            if (id.startsWith("'") && id.endsWith("'") && id.length() >= 2) {
                id = id.substring(1, id.length() - 1);
            }
            if (!id.isEmpty()) {
                ids.add(id);
            }
        }
        // Null, blank or all-empty input gives false without a query.
        if (ids.isEmpty()) {
            return false;
        }
        // One ? and one STRING type per id; two ids give IN (?, ?).
        StringBuilder marks = new StringBuilder();
        Datas[] types = new Datas[ids.size()];
        for (int i = 0; i < ids.size(); i++) {
            marks.append(i == 0 ? "?" : ", ?");
            types[i] = Datas.STRING;
        }
        Integer n = (Integer) new PreparedSentence(s, "SELECT COUNT(*) FROM tickets WHERE status = 1 AND id IN (" + marks + ")",
                new SerializerWriteBasic(types), SerializerReadInteger.INSTANCE).find(ids.toArray());
        // True as soon as one id matches a ticket with status 1; ids with no ticket simply do not
        // count.
        return n != null && n > 0;
    }
}
