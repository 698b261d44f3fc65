/*
 * Builds the SQL sentences behind the users and resources editors over one Session given in init.
 * Reads return lists of role beans, association rows or Object[] rows whose slot order the save
 * sentences read back by index. Saving or deleting a user runs in one transaction that also
 * rewrites its PEOPLE_BRANCH rows. The two yes/no checks share count, which binds string
 * parameters in order and reads one integer.
 */
package com.telvozo.pos.admin;

import ar.com.quabedex.table.ui.SimpleAssociationRow;
import ar.com.quabedex.user.UsersRolesEnum;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.Datas;
import com.telvozo.data.loader.ImageUtils;
import com.telvozo.data.loader.PreparedSentence;
import com.telvozo.data.loader.SentenceExec;
import com.telvozo.data.loader.SentenceExecTransaction;
import com.telvozo.data.loader.SentenceList;
import com.telvozo.data.loader.SerializerReadClass;
import com.telvozo.data.loader.SerializerReadBasic;
import com.telvozo.data.loader.SerializerReadInteger;
import com.telvozo.data.loader.SerializerWriteBasic;
import com.telvozo.data.loader.SerializerWriteBasicExt;
import com.telvozo.data.loader.Session;
import com.telvozo.pos.forms.BeanFactoryDataSingle;

import java.awt.image.BufferedImage;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Data of the users editor: roles, supervisors, table assignments and the branches of a user.
 */
public class DataLogicAdmin extends BeanFactoryDataSingle {

    /** The supervisor role, as PeopleView checks it. */
    private static final String SUPERVISOR_ROLE = "ab1f806b-81df-4966-893d-bf71dd30dada";

    /**
     * Set by init. Each getter builds its sentence with the session held at call time, so init has
     * to run first.
     */
    private Session s;

    @Override
    public void init(Session s) {
        this.s = s;
    }

    public final SentenceList<RoleInfo> getRolesList() {
        return new PreparedSentence<>(s, "SELECT ID, NAME FROM ROLES ORDER BY NAME", null,
                new SerializerReadClass<>(RoleInfo.class));
    }

    /** Every role but the administrator and technician ones. */
    public final SentenceList<RoleInfo> getUsersRolesList() {
        // The two excluded ids are bound on each execution, so the list leaves out those two roles
        // whatever their names are.
        return new PreparedSentence<>(s, "SELECT ID, NAME FROM ROLES WHERE ID <> ? AND ID <> ? ORDER BY NAME",
                (dp, obj) -> {
                    dp.setString(1, UsersRolesEnum.ADMINISTRATOR.getId());
                    dp.setString(2, UsersRolesEnum.TECHNICIAN.getId());
                }, new SerializerReadClass<>(RoleInfo.class));
    }

    /** True when a visible supervisor other than this user is left. */
    public boolean existSupervisor(String peopleId) {
        // The user being edited is excluded, so for the last visible supervisor this is false. A
        // failed query also gives false, since count then returns 0.
        return count("SELECT COUNT(*) FROM PEOPLE WHERE ROLE = ? AND VISIBLE = TRUE AND ID <> ?", SUPERVISOR_ROLE, peopleId) > 0;
    }

    /** True when the user is the waiter of some place. */
    public boolean isAssignedPlace(String peopleId) {
        return count("SELECT COUNT(*) FROM PLACES WHERE WAITER = ?", peopleId) > 0;
    }

    /** Frees the places the user is the waiter of. */
    public SentenceExec removeAssignment(String peopleId) {
        // Every place whose waiter is this user gets WAITER set to NULL. The id comes from the
        // argument, not from the params later passed to exec.
        return new PreparedSentence<>(s, "UPDATE PLACES SET WAITER = NULL WHERE WAITER = ?", (dp, obj) -> dp.setString(1, peopleId));
    }

    /** Branches for a new user: all of them, ticked. */
    public SentenceList<SimpleAssociationRow> getPeopleBranchNew(String peopleId) {
        // The bound id fills the third column of every row, cast to VARCHAR so the parameter has a
        // type, and the constant TRUE ticks each branch. With three branches, the result is three
        // ticked rows all carrying peopleId.
        return new PreparedSentence<>(s, "SELECT ID, NAME, CAST(? AS VARCHAR), TRUE FROM BRANCH ORDER BY NAME",
                (dp, obj) -> dp.setString(1, peopleId), SimpleAssociationRow.getSerializerRead());
    }

    /** Branches of a user: all of them, ticked where the user belongs. */
    public SentenceList<SimpleAssociationRow> getPeopleBranchEdit(String peopleId) {
        // The LEFT JOIN keeps every branch. Where the user has no PEOPLE_BRANCH row, PB.PEOPLEID
        // is NULL, so the fourth column is false and the row is unticked.
        return new PreparedSentence<>(s, "SELECT B.ID, B.NAME, PB.PEOPLEID, PB.PEOPLEID IS NOT NULL FROM BRANCH B "
                + "LEFT JOIN PEOPLE_BRANCH PB ON PB.BRANCHID = B.ID AND PB.PEOPLEID = ? ORDER BY B.NAME",
                (dp, obj) -> dp.setString(1, peopleId), SimpleAssociationRow.getSerializerRead());
    }

    /** The users as PeopleView edits them: id, name, password, card, role, visible, image, description, password date and days. */
    public SentenceList<Object[]> getPeopleList() {
        // Slot indices 0 to 9 here are the ones getPeopleSave binds back. The stored bytes are
        // turned into an image, so slot 6 holds a BufferedImage rather than raw bytes.
        return new PreparedSentence<>(s, "SELECT ID, NAME, APPPASSWORD, CARD, ROLE, VISIBLE, IMAGE, DESCRIPTION, PASSWORDDATE, PASSWORDDAYS "
                + "FROM PEOPLE ORDER BY NAME", null, dr -> new Object[] {dr.getString(1), dr.getString(2), dr.getString(3),
                    dr.getString(4), dr.getString(5), dr.getBoolean(6), ImageUtils.readImage(dr.getBytes(7)), dr.getString(8),
                    dr.getTimestamp(9), dr.getInt(10)});
    }

    /** Saves a user (insert or update) and the branches ticked in its slot 11. */
    public SentenceExec getPeopleSave(final boolean insert) {
        // Everything in execInTransaction runs as one transaction, so the user row and its branch
        // rows are written together.
        return new SentenceExecTransaction(s) {
            @Override
            protected int execInTransaction(Object params) throws BasicException {
                Object[] p = (Object[]) params;
                // Both statements put ID last, in the INSERT column list and in the UPDATE WHERE
                // clause, so one binder serves both: slots 1 to 9 go to parameters 1 to 9, and
                // slot 0, the id, goes to parameter 10.
                int n = new PreparedSentence<>(s, insert
                        ? "INSERT INTO PEOPLE (NAME, APPPASSWORD, CARD, ROLE, VISIBLE, IMAGE, DESCRIPTION, PASSWORDDATE, PASSWORDDAYS, ID) "
                        + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"
                        : "UPDATE PEOPLE SET NAME = ?, APPPASSWORD = ?, CARD = ?, ROLE = ?, VISIBLE = ?, IMAGE = ?, DESCRIPTION = ?, "
                        + "PASSWORDDATE = ?, PASSWORDDAYS = ? WHERE ID = ?", (dp, obj) -> {
                            dp.setString(1, (String) p[1]);
                            dp.setString(2, (String) p[2]);
                            dp.setString(3, (String) p[3]);
                            dp.setString(4, (String) p[4]);
                            dp.setBoolean(5, (Boolean) p[5]);
                            // The image in slot 6 is turned back into bytes, the reverse of what
                            // getPeopleList does when reading.
                            dp.setBytes(6, ImageUtils.writeImage((BufferedImage) p[6]));
                            dp.setString(7, (String) p[7]);
                            dp.setTimestamp(8, (Date) p[8]);
                            dp.setInt(9, (Integer) p[9]);
                            dp.setString(10, (String) p[0]);
                        }).exec();
                // Branch rows are rebuilt from scratch. All existing rows of the id in slot 0 are
                // deleted first, then only ticked rows are inserted, so an unticked branch ends up
                // with no row.
                getPeopleDeleteBranches().exec(p);
                // Slot 11 is optional. A shorter array or a null there leaves the user with no
                // branches, since the delete above has already run.
                if (p.length > 11 && p[11] != null) {
                    for (Object o : (List<?>) p[11]) {
                        SimpleAssociationRow r = (SimpleAssociationRow) o;
                        // Boolean.TRUE.equals treats a null enabled flag as unticked.
                        if (Boolean.TRUE.equals(r.isEnabled())) {
                            new PreparedSentence<>(s, "INSERT INTO PEOPLE_BRANCH (PEOPLEID, BRANCHID) VALUES (?, ?)", (dp, obj) -> {
                                dp.setString(1, (String) p[0]);
                                dp.setString(2, r.getAssociatedId());
                            }).exec();
                        }
                    }
                }
                // The count returned is that of the PEOPLE statement only; branch inserts are not
                // added to it.
                return n;
            }
        };
    }

    /** Deletes a user and its branches. */
    public SentenceExec getPeopleDelete() {
        // Branch rows are deleted before the user row, and both deletes share the one transaction.
        return new SentenceExecTransaction(s) {
            @Override
            protected int execInTransaction(Object params) throws BasicException {
                getPeopleDeleteBranches().exec(params);
                // params must be an Object[] with the id in slot 0, the same row shape that
                // getPeopleSave takes.
                return new PreparedSentence<>(s, "DELETE FROM PEOPLE WHERE ID = ?",
                        (dp, obj) -> dp.setString(1, (String) ((Object[]) obj)[0])).exec(params);
            }
        };
    }

    /**
     * Reads the id from slot 0 of the Object[] given to exec, so callers pass the whole user row.
     */
    private SentenceExec getPeopleDeleteBranches() {
        return new PreparedSentence<>(s, "DELETE FROM PEOPLE_BRANCH WHERE PEOPLEID = ?",
                (dp, obj) -> dp.setString(1, (String) ((Object[]) obj)[0]));
    }

    /** The resources as ResourcesView edits them: id, name, type, content, flag, role, description. */
    public SentenceList<Object[]> getResourcesList() {
        // RESOURCE gives the type of each column in select order, so each row comes back as an
        // Object[] in that order.
        return new PreparedSentence<>(s, "SELECT ID, NAME, RESTYPE, CONTENT, FLAG, ROLE, DESCRIPTION FROM RESOURCES ORDER BY NAME", null,
                new SerializerReadBasic(RESOURCE));
    }

    public SentenceExec getResourcesInsert() {
        // Parameters are bound straight from the row in RESOURCE order, with slot 0, the id,
        // first.
        return new PreparedSentence<>(s, "INSERT INTO RESOURCES (ID, NAME, RESTYPE, CONTENT, FLAG, ROLE, DESCRIPTION) VALUES (?, ?, ?, ?, ?, ?, ?)",
                new SerializerWriteBasic(RESOURCE));
    }

    public SentenceExec getResourcesUpdate() {
        // The index map sends slots 1 to 6 to the SET parameters and slot 0, the id, to the WHERE
        // parameter.
        return new PreparedSentence<>(s, "UPDATE RESOURCES SET NAME = ?, RESTYPE = ?, CONTENT = ?, FLAG = ?, ROLE = ?, DESCRIPTION = ? WHERE ID = ?",
                new SerializerWriteBasicExt(RESOURCE, new int[] {1, 2, 3, 4, 5, 6, 0}));
    }

    public SentenceExec getResourcesDelete() {
        // Only slot 0, the id, is bound.
        return new PreparedSentence<>(s, "DELETE FROM RESOURCES WHERE ID = ?", new SerializerWriteBasicExt(RESOURCE, new int[] {0}));
    }

    /**
     * Column types shared by all resource sentences, in the order ID, NAME, RESTYPE, CONTENT,
     * FLAG, ROLE, DESCRIPTION. Being static, it is set before any method uses it.
     */
    private static final Datas[] RESOURCE = {Datas.STRING, Datas.STRING, Datas.INT, Datas.BYTES, Datas.BOOLEAN, Datas.STRING, Datas.STRING};

    /**
     * Binds each param as a string in order, runs the query and reads a single integer. A null
     * result gives 0. A BasicException is logged as a warning with the SQL and also gives 0, so
     * callers see a failure as an empty count.
     */
    private int count(String sql, String... params) {
        try {
            Integer n = new PreparedSentence<>(s, sql, (dp, obj) -> {
                for (int i = 0; i < params.length; i++) {
                    dp.setString(i + 1, params[i]);
                }
            }, SerializerReadInteger.INSTANCE).find();
            return n == null ? 0 : n;
        } catch (BasicException e) {
            Logger.getLogger(DataLogicAdmin.class.getName()).log(Level.WARNING, sql, e);
            return 0;
        }
    }
}
