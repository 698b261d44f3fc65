package com.telvozo.pos.admin;

import ar.com.quabedex.table.ui.SimpleAssociationRow;
import ar.com.quabedex.user.UsersRolesEnum;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.PreparedSentence;
import com.telvozo.data.loader.SentenceExec;
import com.telvozo.data.loader.SentenceList;
import com.telvozo.data.loader.SerializerReadClass;
import com.telvozo.data.loader.SerializerReadInteger;
import com.telvozo.data.loader.Session;
import com.telvozo.pos.forms.BeanFactoryDataSingle;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Data of the users editor: roles, supervisors, table assignments and the branches of a user.
 */
public class DataLogicAdmin extends BeanFactoryDataSingle {

    /** The supervisor role, as PeopleView checks it. */
    private static final String SUPERVISOR_ROLE = "ab1f806b-81df-4966-893d-bf71dd30dada";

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
        return new PreparedSentence<>(s, "SELECT ID, NAME FROM ROLES WHERE ID <> ? AND ID <> ? ORDER BY NAME",
                (dp, obj) -> {
                    dp.setString(1, UsersRolesEnum.ADMINISTRATOR.getId());
                    dp.setString(2, UsersRolesEnum.TECHNICIAN.getId());
                }, new SerializerReadClass<>(RoleInfo.class));
    }

    /** True when a visible supervisor other than this user is left. */
    public boolean existSupervisor(String peopleId) {
        return count("SELECT COUNT(*) FROM PEOPLE WHERE ROLE = ? AND VISIBLE = TRUE AND ID <> ?", SUPERVISOR_ROLE, peopleId) > 0;
    }

    /** True when the user is the waiter of some place. */
    public boolean isAssignedPlace(String peopleId) {
        return count("SELECT COUNT(*) FROM PLACES WHERE WAITER = ?", peopleId) > 0;
    }

    /** Frees the places the user is the waiter of. */
    public SentenceExec removeAssignment(String peopleId) {
        return new PreparedSentence<>(s, "UPDATE PLACES SET WAITER = NULL WHERE WAITER = ?", (dp, obj) -> dp.setString(1, peopleId));
    }

    /** Branches for a new user: all of them, ticked. */
    public SentenceList<SimpleAssociationRow> getPeopleBranchNew(String peopleId) {
        return new PreparedSentence<>(s, "SELECT ID, NAME, CAST(? AS VARCHAR), TRUE FROM BRANCH ORDER BY NAME",
                (dp, obj) -> dp.setString(1, peopleId), SimpleAssociationRow.getSerializerRead());
    }

    /** Branches of a user: all of them, ticked where the user belongs. */
    public SentenceList<SimpleAssociationRow> getPeopleBranchEdit(String peopleId) {
        return new PreparedSentence<>(s, "SELECT B.ID, B.NAME, PB.PEOPLEID, PB.PEOPLEID IS NOT NULL FROM BRANCH B "
                + "LEFT JOIN PEOPLE_BRANCH PB ON PB.BRANCHID = B.ID AND PB.PEOPLEID = ? ORDER BY B.NAME",
                (dp, obj) -> dp.setString(1, peopleId), SimpleAssociationRow.getSerializerRead());
    }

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
