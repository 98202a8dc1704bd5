/*
 * Runs the logo table model through one add, edit and remove cycle. A listener records each change
 * event as "type/firstRow/column" so the test can check which event the cell edit fires and which
 * cells stay read-only.
 */
package com.velderen.posj.tools.config.gui.control;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.junit.Test;

import static org.junit.Assert.*;

/**
 * Job 4: the logo rows of a General profile as the profile pane edits them.
 */
public class SureMarkLogoTableModelTest {

	@Test
	public void rowsAreAddedEditedAndRemovedAsThePaneNeeds() {
		SureMarkLogoTableModel model = new SureMarkLogoTableModel();
		// The add fires the first recorded event, so the edit's event is expected at index 1.
		final List events = new ArrayList();
		model.addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				events.add(e.getType() + "/" + e.getFirstRow() + "/" + e.getColumn());
			}
		});
		model.addRow(model.new DataTable(1, "Receipt", "Choose File...", "AS_IS"));
		model.setValueAt("/tmp/logo.png", 0, 2);
		// the pane validates again on an update of columns 1 to 3
		assertEquals("" + TableModelEvent.UPDATE + "/0/2", events.get(1));
		// Columns 0 and 2 must stay read-only, while columns 1 and 3 are editable.
		assertFalse(model.isCellEditable(0, 0) || model.isCellEditable(0, 2));
		assertTrue(model.isCellEditable(0, 1) && model.isCellEditable(0, 3));
		try {
			// An index of -1, as when no row is selected, must throw and not be ignored.
			model.removeRow(-1);
			fail("no row selected must throw: the pane shows 'Select a Row to Remove'");
		} catch (IndexOutOfBoundsException e) {
		}
		model.removeRow(0);
		assertEquals(0, model.getRowCount());
	}
}
