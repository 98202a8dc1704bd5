/*
 * Lists every task of every manager device as one read-only table row, in device order, together
 * with the latest status reported for that task. The list is built on construction and rebuilt on
 * each refresh callback. Status events fill a map keyed by task and redraw the table.
 * executeAllDevices asks the manager to run the tasks of each device.
 */
package com.velderen.posj.tools.config.gui.control;

import com.velderen.net.http.NetHttpDeviceConfiguration;
import com.velderen.posj.tools.config.Device;
import com.velderen.posj.tools.config.gui.model.UtilityManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.table.DefaultTableModel;

/**
 * Model for the task table
 */
public class SureMarkTaskTableModel extends DefaultTableModel implements UtilityManager.RefreshListener, UtilityManager.TaskStatusListener{
    /**
     * default constructor for the task table model
     */
    public SureMarkTaskTableModel(){
	task = Collections.synchronizedList(new ArrayList());
	status = Collections.synchronizedMap(new HashMap());
	populateData();
	UtilityManager.getUtilityManagerInstance().addExecutionRefreshListener(this);
	UtilityManager.getUtilityManagerInstance().addStatusListener(this);
    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    public int getColumnCount() {
	return CONFIG_TASK_LABLES.length;
    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getRowCount()
     */
    public int getRowCount() {
	// task is still null while the DefaultTableModel constructor runs and asks for the row count,
	// so 0 is returned then.
	return task == null ? 0 : task.size();
    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
	String value = "unknown";

	Device.Task t =(Device.Task)task.get(rowIndex);
	NetHttpDeviceConfiguration devC = t.getDevice().getNetHttpDeviceConfig();

	switch(columnIndex){
	case 0:
	    value = t.getDevice().getNetPOSDevice().getHostAddress();
	    return value;
	case 1: 
	    // Without an HTTP configuration the serial number stays "unknown".
	    if(devC != null){
	    value = t.getDevice().getNetHttpDeviceConfig().
	    getElement("serial_number");}
	    return value;
	case 2:
	    value = t.getName();
	    return value;
	case 3:
	    // Status is keyed by the task object and populateData does not clear it, so a task that
	    // survives a refresh keeps its status; the column shows "none" until the task's first
	    // event.
	    String stat = (String)status.get(t);
	    return (stat == null) ? "none": stat;
	case 4:
	    return t.getDetails();
	case 5:
	    return t.getErrorMessage();
	default:
	    return "unknown";
	}
    }

    public void refreshData() {
	populateData();
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
	// The cells are read from the tasks and the model keeps no row data to write into.
	return false;
    }
    
    public String getColumnName(int columnIndex) {
	return CONFIG_TASK_LABLES[columnIndex];
    }

    public void executeAllDevices(){
	Iterator devs = manager.getDevices().iterator();
	while(devs.hasNext()){
	    Device d = (Device)devs.next();
	    manager.executeDeviceTasks(d);
	}
    }

    public void statusUpdateEventOccurred(Device.Task task, String stat) {
	// Replaces the previous status of that task; the whole table is redrawn because the task's row
	// is not looked up.
	status.put(task, stat);
	fireTableDataChanged();
    }

    /* populate table data */
    private void populateData(){
	List devs = manager.getDevices();
	// Cleared before refilling so that repeated refreshes do not duplicate rows. Rows come grouped
	// by device: for example, A with 2 tasks and B with 1 give rows 0-1 for A and row 2 for B.
	task.clear();
	for(int i=0; i<devs.size(); i++){
	    Device d = (Device)devs.get(i);
	    task.addAll(d.getTaskList());
	}
	fireTableDataChanged();
    }

    private List task;
    private UtilityManager manager = UtilityManager.getUtilityManagerInstance();
    private Map status;

    public static String[] CONFIG_TASK_LABLES = new String[] {"IP", "S/N", "Name",
	"Status", "Details", "Error Message"};
}
