/*
 * Builds a ListProviderCreatorComplementary over a two-parameter query and an EditorCreator that
 * supplies the first parameter, then checks the rows it lists as the filter values change. Each
 * test gets its own Session and a fresh schema. The schema is dropped with CASCADE both before
 * creation and after the test, so leftovers from a failed run do no harm.
 */
package com.telvozo.data.user;

import static org.junit.jupiter.api.Assertions.*;

import com.telvozo.data.loader.Datas;
import com.telvozo.data.loader.PreparedSentence;
import com.telvozo.data.loader.SerializerReadString;
import com.telvozo.data.loader.SerializerWriteBasic;
import com.telvozo.data.loader.Session;

import java.sql.Statement;
import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The list of a table screen: the parameters its own editor builds come first, the values of the
 * screen's filter panel after them.
 */
class ListProviderCreatorComplementaryTest {

	private Session session;

	@BeforeEach
	void createTable() throws Exception {
		session = new Session("jdbc:postgresql://localhost:5432/starpos_test", "starpos", "starpos");
		try (Statement st = session.getConnection().createStatement()) {
			st.execute("DROP SCHEMA IF EXISTS uifw_lpc CASCADE");
			st.execute("CREATE SCHEMA uifw_lpc");
			st.execute("CREATE TABLE uifw_lpc.item (name VARCHAR, kind VARCHAR)");
			st.execute("INSERT INTO uifw_lpc.item VALUES ('apple', 'fruit'), ('pear', 'fruit'), ('leek', 'vegetable')");
		}
	}

	@AfterEach
	void dropTable() throws Exception {
		try (Statement st = session.getConnection().createStatement()) {
			st.execute("DROP SCHEMA IF EXISTS uifw_lpc CASCADE");
		}
		session.close();
	}

	@Test
	void editorParametersComeFirstThenTheFilterValues() throws Exception {
		PreparedSentence<String> sentence = new PreparedSentence<>(session,
				"SELECT name FROM uifw_lpc.item WHERE kind = ? AND name LIKE ? ORDER BY name",
				new SerializerWriteBasic(Datas.STRING, Datas.STRING), SerializerReadString.INSTANCE);
		// The editor's value fills the first ?, the kind, so only fruit rows can appear.
		EditorCreator kind = () -> new Object[]{"fruit"};
		ListProviderCreatorComplementary<PreparedSentence<String>> provider = new ListProviderCreatorComplementary<>(sentence, kind);

		// "%" as the LIKE pattern matches every name, so loadData lists both fruits, sorted by
		// name.
		provider.setFilterNull(new Object[]{"%"});
		assertEquals(Arrays.asList("apple", "pear"), provider.loadData());
		// filter supplies a new value for the second ?. "p%" leaves only pear, since leek is
		// already excluded by its kind.
		assertEquals(Arrays.asList("pear"), provider.filter(new Object[]{"p%"}));
		// A refresh lists again with the parameters of the last list.
		assertEquals(Arrays.asList("pear"), provider.refreshData());
	}
}
