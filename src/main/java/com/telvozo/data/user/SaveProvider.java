package com.telvozo.data.user;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SentenceExec;
import com.telvozo.data.loader.TableDefinition;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes the records of a BrowsableTableData through its update, insert and delete sentences.
 * A missing sentence means that action is not allowed. The constraints are asked first: insert
 * constraints by validate() and insertData(), update and deletion constraints by
 * updateData()/deleteData(). A constraint whose validate() gives null stops the action;
 * otherwise the sentence it gives runs with the record before the action's own sentence.
 */
public class SaveProvider {

    private final SentenceExec m_sentupdate;
    private final SentenceExec m_sentinsert;
    private final SentenceExec m_sentdelete;
    private final List<? extends Constraint> m_constraints;

    public SaveProvider(SentenceExec sentupdate, SentenceExec sentinsert, SentenceExec sentdelete) {
        this(sentupdate, sentinsert, sentdelete, null);
    }

    public SaveProvider(SentenceExec sentupdate, SentenceExec sentinsert, SentenceExec sentdelete, List<? extends Constraint> constraints) {
        m_sentupdate = sentupdate;
        m_sentinsert = sentinsert;
        m_sentdelete = sentdelete;
        m_constraints = constraints == null ? new ArrayList<Constraint>() : constraints;
    }

    public SaveProvider(TableDefinition table) {
        this(table.getUpdateSentence(), table.getInsertSentence(), table.getDeleteSentence());
    }

    public boolean canDelete() {
        return m_sentdelete != null;
    }

    public boolean canInsert() {
        return m_sentinsert != null;
    }

    public boolean canUpdate() {
        return m_sentupdate != null;
    }

    public boolean hasConstraint() {
        return !m_constraints.isEmpty();
    }

    /**
     * Asks the insert constraints, before a new record is built and inserted.
     */
    public boolean validate() {
        for (Constraint c : m_constraints) {
            if (c instanceof InsertConstraints && c.validate() == null) {
                return false;
            }
        }
        return true;
    }

    public int updateData(Object value) throws BasicException {
        if (!runConstraints(UpdateConstraints.class, value)) {
            return 0;
        }
        return m_sentupdate.exec(value);
    }

    public int insertData(Object value) throws BasicException {
        if (!runConstraints(InsertConstraints.class, value)) {
            return 0;
        }
        return m_sentinsert.exec(value);
    }

    /**
     * Gives -2 when a deletion constraint refuses, so the record stays as it is.
     */
    public int deleteData(Object value) throws BasicException {
        if (!runConstraints(DeletionConstraints.class, value)) {
            return -2;
        }
        return m_sentdelete.exec(value);
    }

    private boolean runConstraints(Class<? extends Constraint> kind, Object value) throws BasicException {
        List<SentenceExec> sentences = new ArrayList<>();
        for (Constraint c : m_constraints) {
            if (kind.isInstance(c)) {
                SentenceExec s = c.validate();
                if (s == null) {
                    return false;
                }
                sentences.add(s);
            }
        }
        for (SentenceExec s : sentences) {
            s.exec(value);
        }
        return true;
    }
}
