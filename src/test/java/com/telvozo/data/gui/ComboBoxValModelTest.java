/*
 * Selects items of a combo box model by key and checks that the JComboBox sharing that model shows
 * the same item, and that the key and text read back follow that selection.
 */
package com.telvozo.data.gui;

import static org.junit.jupiter.api.Assertions.*;

import ar.com.quabedex.filter.FilterInfo;

import java.util.Arrays;

import javax.swing.JComboBox;

import org.junit.jupiter.api.Test;

class ComboBoxValModelTest {

	@Test
	void selectsByKeyAndShowsTheSelectionInTheCombo() {
		FilterInfo date = new FilterInfo("DATE", "Date", null);
		FilterInfo user = new FilterInfo("USER", "User", null);
		ComboBoxValModel<FilterInfo> model = new ComboBoxValModel<>(Arrays.asList(date, user));
		JComboBox<FilterInfo> combo = new JComboBox<>(model);

		model.setSelectedKey("USER");
		assertSame(user, combo.getSelectedItem());
		assertEquals("USER", model.getSelectedKey());
		assertEquals("User", model.getSelectedText());

		// A key that no item has leaves nothing selected, not the previous item.
		model.setSelectedKey("BRAND");
		assertNull(combo.getSelectedItem());
		assertNull(model.getSelectedKey());

		// After the unknown key cleared the selection, this picks the list's first item, "DATE",
		// again.
		model.setSelectedFirst();
		assertEquals("DATE", model.getSelectedKey());
	}
}
