/*
 * Keeps a check-box table of the manager's devices and, for each device, two editable profile
 * sets: the profiles to keep on it and the profiles to keep off it. populateTable and
 * deviceAddedEvent number the devices as rows 0..n-1 and fill both sets from each device's current
 * profiles. Callers edit the sets returned by getAssociatedProfiles and getAvailableProfiles, and
 * applyChanges then writes them onto every row's device, adding or removing profiles and tasks.
 * Check marks are row numbers in selections, so removeDevice renumbers them together with the
 * rows. The selecting flag stops refreshData from rebuilding the sets while a check-mark change is
 * broadcast.
 */
package com.velderen.posj.tools.config.gui.control;

import com.velderen.posj.tools.config.Device;
import com.velderen.posj.tools.config.DeviceInstanceFactory;
import com.velderen.posj.tools.config.gui.model.UtilityManager;
import com.velderen.posj.tools.config.xml.ConfigurationProfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class SureMarkAssosiationTableModel extends SureMarkTableModelImp implements
	UtilityManager.ImportListener, UtilityManager.DeviceAddedListener, UtilityManager.RefreshListener{

    public SureMarkAssosiationTableModel(){
	super(CONFIG_TABLE_LABLES);
	devices = Collections.synchronizedSet(new TreeSet());
	selections = Collections.synchronizedSet(new TreeSet());
	devicesIndex = Collections.synchronizedMap(new HashMap());
	// manager and both profile maps are already set at this point, because field initializers run
	// right after super() and before the rest of this body.
	manager.addImportListener(this);
	manager.addDeviceAddedListener(this);
	manager.addListener(this);
    }

    /**
     * Populate table model from the configuration
     */
    public void populateTable(){
	devicesIndex.clear();
	Iterator devIterator = manager.getDevices().iterator();
	while(devIterator.hasNext()){
	    Device d = (Device)devIterator.next();
	    // containsValue compares with equals, so a device the manager lists twice gets one row,
	    // and keys run 0..size-1 in the manager's order.
	    if(!devicesIndex.containsValue(d)){
		devicesIndex.put(devicesIndex.size(), d);
	    }
	    // This runs for every listed device, so it discards any pending edits to the device's two
	    // sets and replaces them with its current profiles.
	    resetDeviceConfig(d);
	}
	// Drops check marks on rows past the new count; for example, with 5 rows and row 4 checked, a
	// rebuild to 3 rows clears that mark.
	selections.retainAll(devicesIndex.keySet());
	fireTableDataChanged();
    }

    /**
     * Set selections
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
	if (aValue instanceof Boolean) {
	    if (((Boolean) aValue).booleanValue()) {
		selections.add(rowIndex);
	    }else{
		selections.remove(rowIndex);
	    }
	}
	fireTableDataChanged();
	// A check mark changes no device or profile, so this model keeps its rows and the pending
	// association sets while the other listeners refresh.
	selecting = true;
	try {
	    UtilityManager.getUtilityManagerInstance().fireRefreshData();
	} finally {
	    selecting = false;
	}
    }

    /**
     * @param d to be reset
     */
    public void resetDeviceConfig(Device d){
	// Set the assosiationMap
	LinkedHashSet configProf = new LinkedHashSet();
	// Both sets are new LinkedHashSets, so editing them leaves the device and the manager
	// untouched until applyChanges. For example, manager profiles A, B, C and device profile B
	// give associated {B} and available {A, C}.
	configProf.addAll(d.getDeviceConfiguration().getConfigurationProfiles());// give a copy
	associated.put(d, configProf);
	LinkedHashSet configProfAvailable = new LinkedHashSet();// give a copy
	configProfAvailable.addAll(manager.getConfigProfiles());
	configProfAvailable.removeAll(configProf);
	avaiable.put(d, configProfAvailable);
    }

    /**
     * @return the selections
     */
    public Set getSelections() {
	return selections;
    }

    /**
     * @return device at the row selected
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
	String value = null;
	String unknown = "unknown";

	if(columnIndex == 0){
	    // selections holds Integer row numbers, and rowIndex is boxed to match them.
	    if(selections.contains(rowIndex)){
		return true;
	    }else{
		return false;
	    }
	}

	Device d = (Device)devicesIndex.get(rowIndex);
	switch(columnIndex){
	 case 1:
	    return d;
	 case 2:
	    if (d.getNetHttpDeviceConfig() == null) {
		return unknown;
	    }
	    value = d.getNetHttpDeviceConfig().
		    getElement("serial_number");
	    return value != null ? value : unknown;
	 case 3:
	    if (d.getNetHttpDeviceConfig() == null) {
		return unknown;
	    }
	    value = d.getNetHttpDeviceConfig().
		    getElement("firmware");
	    return value != null ? value : unknown;
	 case 4:
	    return  labelPowerState( d.getPowerState() );
	 default:
	    return "unknown";
	}
    }

    public int getRowCount() {
	return devicesIndex.size();
    }

    public Class getColumnClass(int columnIndex){
	// The class comes from the value in row 0; column 0 yields Boolean, which lets the table draw
	// check boxes.
	return getValueAt(0, columnIndex).getClass();
    }

    public int getColumnCount() {
	return CONFIG_TABLE_LABLES.length;
    }

    public Set getAvailableProfiles(Device d){
	// Returns the live set stored by resetDeviceConfig, not a copy, so what the caller changes
	// here is what applyChangesToDevice acts on; the result is null for a device that
	// resetDeviceConfig never saw.
	return (Set)avaiable.get(d);
    }
    
    public Set getAssociatedProfiles(Device d){
	return (Set)associated.get(d);
    }

    /* import refresh */
    public void importData() {
	populateTable();
    }
    
    /**
     * Add and remove configurations needed
     */
    public void applyChanges(){
	// applyChangesToDevice reads both sets of each device, which every indexed device has because
	// populateTable and deviceAddedEvent both call resetDeviceConfig.
	Iterator i = devicesIndex.values().iterator();
	while(i.hasNext()){
	    Device d = (Device)i.next();
	    applyChangesToDevice(d);
	}
	manager.fireExecutionRefreshData();
    }

    /**
     * Apply the same change to all devices
     * @param devices to apply same change
     * @param toApply new change to add
     * @param available change to take away 
     */
    public void applyChangesToAll(List devices, List toApply, List available){
	// Works on the devices directly: it bypasses the pending sets and creates or removes no tasks,
	// and the removals run after the additions.
	Iterator devs = devices.iterator();
	while(devs.hasNext()){
	    Device d = (Device)devs.next();
	    Iterator configs = toApply.iterator();
	    while(configs.hasNext()){
		ConfigurationProfile p = (ConfigurationProfile)configs.next();
		d.getDeviceConfiguration().addConfigurationProfile(p);
	    }
	    configs = available.iterator();
	    while(configs.hasNext()){
		ConfigurationProfile p = (ConfigurationProfile)configs.next();
		d.getDeviceConfiguration().removeConfigurationProfile(p);
	    }
	}
    }

    /**
     * Get devices selected
     * @return list selected devices
     */
    public List getSelectedDevices() {
	ArrayList l = new ArrayList();
	if (getSelections().size() > 0) {
	    // The TreeSet gives ascending row order, and column 1 maps each row to its device.
	    Object[] selectedIndex = getSelections().toArray();
	    for (int i = 0; i < selectedIndex.length; i++) {
		Device d = (Device)getValueAt(((Integer) selectedIndex[i]).intValue(), 1);
		l.add(d);
	    }
	}
	return l;
    }

    /* Device Added */
    public void deviceAddedEvent(Device d) {
	// A new device becomes the next row and gets its sets at once; a device that is already
	// indexed keeps its row and its pending edits.
	if(!devicesIndex.containsValue(d)){
	    devicesIndex.put(devicesIndex.size(), d);
	    resetDeviceConfig(d);
	}
    }

    /* refresh */
    public void refreshData() {
	if(!selecting){
	    populateTable();
	}
    }

    public void removeDevice(Device d) {
	Iterator devs = devices.iterator();
	while(devs.hasNext()){
	    Device currentDev = (Device)devs.next();
	    // Devices are matched by host address, not by object identity.
	    if(d.getNetPOSDevice().getHostAddress().equals(currentDev.getNetPOSDevice().getHostAddress())){
		devs.remove();
	    }
	}
	// Only the rows of d's address go; the rows after them move up, keeping the keys running
	// 0..size-1, and their check marks move with them.
	Object[] devsIndex = devicesIndex.keySet().toArray();
	int kept = 0;
	for (int i = 0; i < devsIndex.length; i++) {
	    // For example, rows 0:A, 1:B, 2:C with rows 1 and 2 checked, removing B: A stays at 0, B's
	    // row and mark go, and C moves to 1 with its mark. kept never passes i, so a key or mark
	    // written back is never one still to be visited.
	    Device currentDev = (Device)devicesIndex.remove(i);
	    boolean selected = selections.remove(i);
	    if(!d.getNetPOSDevice().getHostAddress().equals(currentDev.getNetPOSDevice().getHostAddress())){
		if(selected) selections.add(kept);
		devicesIndex.put(kept++, currentDev);
	    }
	}
	fireTableDataChanged();
    }

    /* apply configurations to the device */
    private void applyChangesToDevice(Device d){
        // new configurations
        Iterator configs = ((Set)this.associated.get(d)).iterator();
        // Entries are either single profiles or lists of profiles, and both kinds are added
        // through addConfig.
        while(configs.hasNext()){
            Object o = configs.next();
            if(o instanceof ConfigurationProfile){
        	ConfigurationProfile p = (ConfigurationProfile)o;
        	addConfig(d, p);
            }else{
        	Iterator c = ((List)o).iterator();
        	while(c.hasNext()){
        	    ConfigurationProfile p = (ConfigurationProfile)c.next();
        	    addConfig(d, p);
        	}
            }
        }
        // configurations to take away
        configs =((Set)this.avaiable.get(d)).iterator();
        // Profiles left in the available set come off the device. A single profile is removed,
        // along with its task, only if the device has it; list members are removed one by one,
        // with any exception ignored.
        while(configs.hasNext()){
            Object o = configs.next();
            if(o instanceof ConfigurationProfile){
        	ConfigurationProfile p = (ConfigurationProfile)o;
        	if(d.getDeviceConfiguration().getConfigurationProfiles().contains(p)){
        	    d.getDeviceConfiguration().removeConfigurationProfile(p);
        	    manager.removeTask(d, p);
        	}
        	d.getTaskList().iterator();
            }else{
        	Iterator c = ((List)o).iterator();
        	while(c.hasNext()){
        	    ConfigurationProfile p = (ConfigurationProfile)c.next();
        	    try {
        		d.getDeviceConfiguration().removeConfigurationProfile(p);
        	    } catch (Exception e) {
        	    }
        	}
            }
        }
    }

    private void addConfig(Device d, ConfigurationProfile p){
	// Only a profile the device lacks is added, together with a task from the factory. If creating
	// that task throws, the profile stays added without a task.
	if (!d.getDeviceConfiguration().getConfigurationProfiles().contains(p)) {
	    d.getDeviceConfiguration().addConfigurationProfile(p);
	    try {
		d.add(deviceInstanceFactory.createDeviceTask(p, d));
	    } catch (Exception e) {
	    }
	}
    }

    private DeviceInstanceFactory deviceInstanceFactory = new DeviceInstanceFactory();
    private UtilityManager manager = UtilityManager.getUtilityManagerInstance();
    private Set devices;
    /**
     * Maps each row number (Integer) to its Device; keys are kept contiguous from 0, so
     * getRowCount is the map's size.
     */
    private Map devicesIndex;
    /**
     * Per device, the profiles that applyChanges puts on it.
     */
    private Map associated = Collections.synchronizedMap(new HashMap());
    /**
     * Per device, the profiles that applyChanges takes off it.
     */
    private Map avaiable = Collections.synchronizedMap(new HashMap());
    /**
     * Row numbers whose check box is set; this set is separate from the base class's own
     * selections.
     */
    private Set selections;
    private boolean selecting = false;

    /**
     * Column headers, in the same order as the column cases of getValueAt.
     */
    private static String[] CONFIG_TABLE_LABLES = new String[] { "Selected", "IP/Host address", "Serial number", 
    "Firmware version", "Device State" };
}
