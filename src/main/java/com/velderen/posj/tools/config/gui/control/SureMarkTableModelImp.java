package com.velderen.posj.tools.config.gui.control;

import java.util.Collections;
import java.util.HashMap;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.table.AbstractTableModel;

/**
 * Base class for tables
 */
public class SureMarkTableModelImp extends AbstractTableModel {
    private HashMap tableDataMap;
    private HashMap currentExecuteMap;
    private String[] dataTags;
    private Set selections;
    /**
     * constructor
     * @param columsTags array of strings representing the table columns in order
     */
    public SureMarkTableModelImp(String[] columsTags)
    {
	// Column headings in order; the array length is the column count.
	dataTags = columsTags;
	tableDataMap = new HashMap();
	selections = Collections.synchronizedSet(new TreeSet());
	currentExecuteMap = new HashMap();
    }

    public int getColumnCount()
    {
	return dataTags.length;
    }

    /**
     * @return total number of rows of data parsed
     */
    public int getRowCount()
    {
	// Counts the rows of data, not the rows whose checkbox has been set.
	return tableDataMap.size();
    }

    /**
     * getValueAt
     *
     * @param rowIndex
     * @param columnIndex
     */
    public Object getValueAt(int rowIndex, int columnIndex)
    {
    	Object o = null;
    	try {
    		if (columnIndex == 0){
    			// An unset row reads as FALSE, so column 0 always yields a Boolean.
    			Boolean b = (Boolean) currentExecuteMap.get(rowIndex);
		    	if (b==null){
		    		return Boolean.FALSE;
		    	}else{
		    		return b;
		    	}
    		}
		    // get all other table columns
		    else {
			if(o==null){
			    return null;
			}else
			    return o.toString();
		    }
    	} catch (Exception e) {
    		return null;
    	}
    }

    /**
     * @param rowIndex
     * @param columnIndex
     * @return boolean value indicating whether the individual cell is editable
     */
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
	// Only the checkbox column can be edited.
	if (columnIndex == 0)
	    return true;
	else
	    return false;
    }

    /**
     * for boolean editable executionsetting
     * uses an extra HashMap
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
	if (aValue instanceof Boolean) {
	    if (((Boolean) aValue).booleanValue()) {
		selections.add(rowIndex);
	    }else{
		selections.remove(rowIndex);
	    }
	}
	// Only Booleans in column 0 are stored, while selections change for a Boolean in any column.
	if (columnIndex == 0 && aValue instanceof Boolean) {
	    currentExecuteMap.put(rowIndex, aValue);
	}
    }
    
    /**
     * Column class taken from the value in the first row
     * @param columnIndex
     */
    public Class getColumnClass(int columnIndex)
    {
	// A column whose first row gives no value is of class Object.
	Object value = getValueAt(0,columnIndex);
	return value == null ? Object.class : value.getClass();
    }
    
    public String getColumnName(int columnIndex)
    {
	return dataTags[columnIndex];
    }

    /**
     * @return the selections
     */
    public Set getSelections() {
	return selections;
    }

    /**
     * Label for the power state
     * @param ps
     * @return String
     */
    protected String labelPowerState( int ps )
    {
	// Codes 0-3 have labels; any other value gives "Unknown".
	switch ( ps )
	{
	case 0:
	    return "Offline";

	case 1:
	    return "Online";

	case 2:
	    return "Online and claim not granted";

	case 3:
	    return "Online and claimed";
	}
	return "Unknown";

    }
}
