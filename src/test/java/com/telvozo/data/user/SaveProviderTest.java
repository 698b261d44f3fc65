/*
 * Builds a SaveProvider from a TableDefinition's update, insert and delete sentences plus a list
 * of constraints. Each constraint's validate returns its sentence or null depending on the test's
 * allow field. The plan table has two plan_item rows referencing it, so deleting the plan fails
 * unless the constraint's sentence first deletes the items. Each test recreates the schema on its
 * own Session and drops it afterwards.
 */
package com.telvozo.data.user;

import static org.junit.jupiter.api.Assertions.*;

import com.telvozo.data.loader.Datas;
import com.telvozo.data.loader.PreparedSentence;
import com.telvozo.data.loader.SentenceExec;
import com.telvozo.data.loader.SerializerWriteBasic;
import com.telvozo.data.loader.Session;
import com.telvozo.data.loader.TableDefinition;
import com.telvozo.format.Formats;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The save provider of the table screens over a real table: its constraints stop or precede the
 * update, insert and delete of a record.
 */
class SaveProviderTest {

	private Session session;
	private TableDefinition table;
	/**
	 * Read by the constraints' validate at call time, so flipping it between calls changes the
	 * outcome without rebuilding the provider.
	 */
	private boolean allow;

	@BeforeEach
	void createTables() throws Exception {
		session = new Session("jdbc:postgresql://localhost:5432/starpos_test", "starpos", "starpos");
		try (Statement st = session.getConnection().createStatement()) {
			st.execute("DROP SCHEMA IF EXISTS uifw_test CASCADE");
			st.execute("CREATE SCHEMA uifw_test");
			st.execute("CREATE TABLE uifw_test.plan (id VARCHAR PRIMARY KEY, name VARCHAR)");
			st.execute("CREATE TABLE uifw_test.plan_item (plan_id VARCHAR REFERENCES uifw_test.plan(id), n INTEGER)");
			st.execute("INSERT INTO uifw_test.plan VALUES ('1', 'one')");
			st.execute("INSERT INTO uifw_test.plan_item VALUES ('1', 1), ('1', 2)");
		}
		table = new TableDefinition(session, "uifw_test.plan", new String[]{"id", "name"}, new String[]{"Id", "Name"},
				new Datas[]{Datas.STRING, Datas.STRING}, new Formats[]{Formats.STRING, Formats.STRING}, new int[]{0});
	}

	@AfterEach
	void dropTables() throws Exception {
		try (Statement st = session.getConnection().createStatement()) {
			st.execute("DROP SCHEMA IF EXISTS uifw_test CASCADE");
		}
		session.close();
	}

	/**
	 * Reads the first column of the query's first row through the session's connection. The
	 * queries here are all COUNT(*), which always gives one row.
	 */
	private int count(String sql) throws Exception {
		try (Statement st = session.getConnection().createStatement(); ResultSet rs = st.executeQuery(sql)) {
			rs.next();
			return rs.getInt(1);
		}
	}

	@Test
	void deletionConstraintRefusesOrRunsItsSentenceFirst() throws Exception {
		SentenceExec deleteItems = new PreparedSentence<>(session, "DELETE FROM uifw_test.plan_item WHERE plan_id = ?",
				new SerializerWriteBasic(Datas.STRING));
		DeletionConstraints constraint = new DeletionConstraints() {
			@Override
			public SentenceExec sentence() {
				return deleteItems;
			}

			@Override
			public SentenceExec validate() {
				// Returning null refuses the deletion; returning the sentence has the provider run
				// it before the record's own delete.
				return allow ? sentence() : null;
			}
		};
		SaveProvider provider = new SaveProvider(table.getUpdateSentence(), table.getInsertSentence(),
				table.getDeleteSentence(), Arrays.asList(constraint));
		Object[] record = {"1", "one"};

		allow = false;
		// A refused deletion returns -2 and runs nothing, so both tables keep their rows.
		assertEquals(-2, provider.deleteData(record));
		assertEquals(1, count("SELECT COUNT(*) FROM uifw_test.plan"));
		assertEquals(2, count("SELECT COUNT(*) FROM uifw_test.plan_item"));

		// The referencing rows go first, so the record itself can then be deleted.
		allow = true;
		assertEquals(1, provider.deleteData(record));
		assertEquals(0, count("SELECT COUNT(*) FROM uifw_test.plan"));
		assertEquals(0, count("SELECT COUNT(*) FROM uifw_test.plan_item"));
	}

	@Test
	void insertAndUpdateConstraintsStopTheirAction() throws Exception {
		// A query that changes nothing, so an allowed insert constraint has no effect of its own
		// on the data.
		SentenceExec none = new PreparedSentence<>(session, "SELECT 1");
		InsertConstraints insert = new InsertConstraints() {
			@Override
			public SentenceExec sentence() {
				return none;
			}

			@Override
			public SentenceExec validate() {
				return allow ? sentence() : null;
			}
		};
		UpdateConstraints update = new UpdateConstraints() {
			@Override
			public SentenceExec sentence() {
				return table.getUpdateSentence();
			}

			@Override
			public SentenceExec validate() {
				return allow ? sentence() : null;
			}
		};
		// No delete sentence and no deletion constraint are given, and canDelete is then false
		// whatever allow is.
		SaveProvider provider = new SaveProvider(table.getUpdateSentence(), table.getInsertSentence(), null,
				Arrays.asList(insert, update));

		allow = false;
		// With allow false both constraints refuse: validate is false, and updateData returns 0
		// without touching the row.
		assertFalse(provider.validate());
		assertEquals(0, provider.updateData(new Object[]{"1", "uno"}));
		assertEquals(0, count("SELECT COUNT(*) FROM uifw_test.plan WHERE name = 'uno'"));
		assertFalse(provider.canDelete());

		allow = true;
		assertTrue(provider.validate());
		// Once allowed, the update returns 1 and the row takes the new name.
		assertEquals(1, provider.updateData(new Object[]{"1", "uno"}));
		assertEquals(1, count("SELECT COUNT(*) FROM uifw_test.plan WHERE name = 'uno'"));
		// The insert adds plan "2", making two plans.
		assertEquals(1, provider.insertData(new Object[]{"2", "two"}));
		assertEquals(2, count("SELECT COUNT(*) FROM uifw_test.plan"));
	}
}
