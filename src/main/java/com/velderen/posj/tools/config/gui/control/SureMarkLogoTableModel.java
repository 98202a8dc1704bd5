package com.velderen.posj.tools.config.gui.control;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Model for the logo table of the general profile: one row per logo with its slot number,
 * station, file name and width.
 */
public class SureMarkLogoTableModel extends AbstractTableModel {

    /**
     * One logo row
     */
    public class DataTable {
	public DataTable(int number, String station, String fileName, String width) {
	    values = new Object[] { Integer.valueOf(number), station, fileName, width };
	}

	private Object[] values;
    }

    public int getColumnCount() {
	return LOGO_TABLE_LABLES.length;
    }

    public int getRowCount() {
	return rows.size();
    }

    public String getColumnName(int columnIndex) {
	return LOGO_TABLE_LABLES[columnIndex];
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
	return ((DataTable) rows.get(rowIndex)).values[columnIndex];
    }

    /**
     * Station and width are edited in the table; the file name is set through the file chooser.
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
	return columnIndex == 1 || columnIndex == 3;
    }

    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
	((DataTable) rows.get(rowIndex)).values[columnIndex] = aValue;
	fireTableCellUpdated(rowIndex, columnIndex);
    }

    public void addRow(DataTable row) {
	rows.add(row);
	fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
    }

    /**
     * An index out of range (-1 when no row is selected) throws IndexOutOfBoundsException.
     */
    public void removeRow(int rowIndex) {
	rows.remove(rowIndex);
	fireTableRowsDeleted(rowIndex, rowIndex);
    }

    private List rows = new ArrayList();

    private static String[] LOGO_TABLE_LABLES = new String[] { "Slot Number", "Station", "File Name", "Width" };
}
