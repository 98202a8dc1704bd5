/*
 * Keeps one shared registry of devices, their configuration profiles and removed devices, and
 * notifies the GUI through five kinds of listener. Devices come either from a configuration file
 * through populateConfigurations or from network attach events once populateBroadcastDevices has
 * registered its listener. Both paths build devices through createDevice and treat two devices
 * with the same host address string as the same device. The save and export methods write the same
 * devices and profiles back out. executeDeviceTasks counts the tasks it posts, and the inner
 * device listener counts them down as final statuses arrive, then forwards each status to the
 * status listeners.
 */
package com.velderen.posj.tools.config.gui.model;

import com.ibm.posj.PosException;
import com.velderen.net.NetException;
import com.velderen.net.NetHostManager;
import com.velderen.net.NetServices;
import com.velderen.net.event.NetServicesEvent;
import com.velderen.posj.tools.config.Device;
import com.velderen.posj.tools.config.DeviceConfigRegistryImp;
import com.velderen.posj.tools.config.DeviceImp;
import com.velderen.posj.tools.config.DeviceInstanceFactory;
import com.velderen.posj.tools.config.DeviceManager;
import com.velderen.posj.tools.config.DeviceManagerImp;
import com.velderen.posj.tools.config.Version;
import com.velderen.posj.tools.config.event.DeviceListener;
import com.velderen.posj.tools.config.event.DeviceStatusUpdateEvent;
import com.velderen.posj.tools.config.xml.ConfigurationProfile;
import com.velderen.posj.tools.config.xml.DeviceConfiguration;
import com.velderen.posj.tools.config.xml.SimpleDeviceConfiguration;
import com.velderen.posj.tools.config.xml.XercesConfigReader;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

public class UtilityManager {

    /**
     * Returns the instance that the static initializer creates; the constructor is private, so no
     * other instance can exist.
     */
    public static UtilityManager getUtilityManagerInstance() {
        return manager;
    }

    /**
     * Moves the current devices into the recycle bucket rather than dropping them, so
     * restoreDevice can later bring one back by host. Then it clears the lists and notifies
     * import, refresh and execution listeners in that order.
     */
    public void reset() {
        deviceRecicleBucket.addAll(devices);
        devices.clear();
        deviceProfile.clear();
        configurations.clear();
        fireImportData();
        fireRefreshData();
        fireExecutionRefreshData();
    }

    public interface ImportListener {
        void importData();
    }

    public interface RefreshListener {
        void refreshData();
    }

    /**
     * The status string passed here has the form " - SUCCESS", " - FAILED" and so on, as built by
     * UtilidyDeviceListener.
     */
    public interface TaskStatusListener {
        void statusUpdateEventOccurred(Device.Task task, String status);
    }

    public interface DeviceAddedListener {
        void deviceAddedEvent(Device d);
    }

    public void addImportListener(ImportListener l) {
        importListeners.add(l);
    }

    public void addListener(RefreshListener l) {
        listeners.add(l);
    }

    public void addExecutionRefreshListener(RefreshListener l) {
        execListeners.add(l);
    }

    public void addDeviceAddedListener(DeviceAddedListener l) {
        deviceAddedListeners.add(l);
    }

    public void addStatusListener(TaskStatusListener l) {
        statuslisteners.add(l);
    }

    public void removeListener(RefreshListener l) {
        listeners.remove(l);
    }

    /**
     * Calls every registered listener in registration order on the caller's thread; the execution
     * and import lists are notified only by their own fire methods.
     */
    public void fireRefreshData() {

        Iterator i = listeners.iterator();
        while (i.hasNext()) {

            RefreshListener listener = (RefreshListener) i.next();
            listener.refreshData();
        }
    }

    /**
     * The flag is stored as given; no other method of this class changes it.
     */
    public void setRecentChanges(boolean b) {

        wasRecentlyChanged = b;
    }

    public boolean wasDataRencentlyChanged() {

        return wasRecentlyChanged;
    }

    public void fireDeviceAddedEvent(Device d) {

        Iterator i = deviceAddedListeners.iterator();
        while (i.hasNext()) {

            DeviceAddedListener listener = (DeviceAddedListener) i.next();
            listener.deviceAddedEvent(d);
        }
    }

    public void fireImportData() {

        Iterator i = importListeners.iterator();
        while (i.hasNext()) {

            ImportListener listener = (ImportListener) i.next();
            listener.importData();
        }
    }

    public void fireExecutionRefreshData() {
        Iterator i = execListeners.iterator();
        while (i.hasNext()) {

            RefreshListener listener = (RefreshListener) i.next();
            listener.refreshData();
        }
    }

    public String getStoreFilePath() {

        return storeConfigPath;
    }

    /**
     * Keeps the path for getStoreFilePath, then builds a registry from the file. If that fails, a
     * dialog is shown and the method returns without notifying any listener.
     */
    public void populateConfigurations(String path) {

        storeConfigPath = path;
        DeviceConfigRegistryImp deviceConfigRegistry = null;
        try {

            deviceConfigRegistry = new DeviceConfigRegistryImp(path);
        } catch (Exception e) {

            JOptionPane.showMessageDialog(null, "Error reading the configuration file:\n " + path + "\n" + e.getMessage(),
                    "Open file", JOptionPane.OK_OPTION);
            return;
        }

        if (deviceConfigRegistry != null) {

            List deviceConfig = deviceConfigRegistry.getDeviceConfigurations();

            for (int i = 0; i < deviceConfig.size(); i++) {

                // Every loaded DeviceConfiguration is appended here, even for hosts already known,
                // so repeated loads add repeated entries until reset.
                deviceProfile.add(deviceConfig.get(i));
            }

            Iterator iterator = deviceConfigRegistry.getDeviceConfigurations().iterator();
            // While this is true, addDevice ignores network attach events, so devices from the
            // file are not also created from discovery. It is cleared only after the listeners
            // have been notified.
            loadingFromFile = true;

            while (iterator.hasNext()) {

                DeviceConfiguration deviceConfiguration = (DeviceConfiguration) iterator.next();

                try {

                    NetServices netServices = NetHostManager.getNetServices();

                    String deviceAddress = deviceConfiguration.getDeviceAddress();

                    // create the device from the device configuration
                    Device device = createDevice(deviceConfiguration, netServices, deviceAddress);

                    // A host that is not yet known becomes a new device. If opening it fails, it
                    // is still added, together with its profiles.
                    if (isDeviceContained(device) != true) {
                        // open it

                        try {
                            device.open();
                        } catch (Exception ex) {

                        }
                        // add the device to the manager
                        devices.add(device);

                        List devConfig = device.getDeviceConfiguration().getConfigurationProfiles();
                        configurations.addAll(devConfig);
                    } else {

                        // or add the new configuration profiles.
                        Device d = getDevice(deviceAddress);
                        ConfigurationProfile c;
                        ConfigurationProfile knownProfile;
                        // For a host that is already known, each profile from the new file is
                        // merged into the existing device's configuration by file path.
                        List conf = device.getDeviceConfiguration().getConfigurationProfiles();

                        for (int i = 0; i < conf.size(); i++) {

                            c = (ConfigurationProfile) conf.get(i);
                            if (containsConfigurationProfile(c) != true) {

                                d.getDeviceConfiguration().addConfigurationProfile(c);
                                configurations.add(c);
                                // A newly merged profile also gets a task on the existing device,
                                // so the next executeDeviceTasks runs it.
                                d.add(deviceInstanceFactory.createDeviceTask(c, d));
                            } else {

                                // For a file path that is already known, c is removed from the
                                // existing device's configuration and the instance already held in
                                // configurations is added. The device and the set then share one
                                // object per path.
                                knownProfile = getConfigurationProfile(c.getFilePath());
                                d.getDeviceConfiguration().removeConfigurationProfile(c);

                                d.getDeviceConfiguration().addConfigurationProfile(knownProfile);
                            }
                        }
                    }

                } catch (Exception e) {

                    // A failure on one configuration shows a dialog and continues with the next
                    // one.
                    JOptionPane.showMessageDialog(null, "Error reading the configuration file:\n " + path + "\n" + e.getMessage(),
                            "Open file", JOptionPane.OK_OPTION);
                }
            }

        } else {

            JOptionPane.showMessageDialog(null, "Error reading the configuration file:\n " + path, "Open file",
                    JOptionPane.OK_OPTION);
        }

        fireImportData();
        fireExecutionRefreshData();
        loadingFromFile = false;
    }

    /**
     * Returns the internal set itself, so callers see later changes and their own changes affect
     * the manager.
     */
    public Set getConfigProfiles() {

        return configurations;
    }

    public List getConfigDevices() {

        return deviceProfile;
    }

    public List getDevices() {
        return devices;
    }

    /**
     * Profiles match by file path only. Two profiles named differently but both at "a.xml" count
     * as the same profile.
     */
    public boolean containsConfigurationProfile(ConfigurationProfile c) {

        ConfigurationProfile prof;
        Iterator i = this.configurations.iterator();
        while (i.hasNext()) {

            prof = (ConfigurationProfile) i.next();
            if (prof.getFilePath().equals(c.getFilePath())) {

                return true;
            }
        }

        return false;
    }

    /**
     * A null name returns false. Otherwise the result is true when any stored profile has exactly
     * this name.
     */
    public boolean validateConfigurationProfileByName(String name) {

        Iterator i = this.configurations.iterator();

        if (name == null) {

            return false;
        }

        while (i.hasNext()) {

            ConfigurationProfile prof = (ConfigurationProfile) i.next();

            if (prof.getName().equals(name)) {

                return true;
            }
        }

        return false;
    }

    public boolean validateConfigurationProfileByFilepath(String filepath) {

        Iterator i = this.configurations.iterator();

        if (filepath == null) {

            return false;
        }

        while (i.hasNext()) {

            ConfigurationProfile prof = (ConfigurationProfile) i.next();

            if (prof.getFilePath().equals(filepath)) {

                return true;
            }
        }

        return false;
    }

    /**
     * Returns the first profile in insertion order whose file path equals filePath, or null if
     * there is none.
     */
    public ConfigurationProfile getConfigurationProfile(String filePath) {
        ConfigurationProfile prof;
        Iterator i = configurations.iterator();
        while (i.hasNext()) {

            prof = (ConfigurationProfile) i.next();
            if (prof.getFilePath().equals(filePath)) {

                return prof;
            }
        }

        return null;
    }

    /**
     * A null filePath becomes the working directory plus a separator. The profile paths rewritten
     * by processDeviceConfig stay rewritten in memory after the save.
     */
    public void saveDevices(String filePath, String filename) throws Exception {

        if (filePath == null) {

            filePath = defaultPath + File.separator;
        }

        // Path and name are joined with no separator, so filePath must end with one, as the
        // default folder does.
        // processDeviceConfig also prefixes profile paths with filePath.
        XercesConfigReader.getInstance().save(Collections.enumeration(processDeviceConfig(filePath)), filePath + filename);
    }

    /**
     * Writes every profile in configurations, in insertion order, to that profile's own file path.
     */
    public void saveConfigurations(String filePath) throws Exception {

        ConfigurationProfile profile;
        String fileSeparator = System.getProperty("file.separator");

        profile = null;

        if (filePath == null) {

            filePath = defaultPath + fileSeparator + "profiles";
        }

        try {

            Iterator i = this.getConfigProfiles().iterator();
            while (i.hasNext()) {

                profile = (ConfigurationProfile) i.next();

                // Each profile is written to its own path. The first failure stops the remaining
                // saves, shows a dialog and is passed on, so the caller does not report success.
                XercesConfigReader.getInstance().save(profile, profile.getFilePath());
            }
        } catch (Exception e) {

            e.printStackTrace();
            JOptionPane.showMessageDialog(null, "Error reading the configuration file:\n " + profile.getFilePath(), "Open file",
                    JOptionPane.OK_OPTION);
            throw e;
        }
    }

    /**
     * Looks up the removed device with this host address, puts it back into devices, re-adds its
     * profiles and fires the added and import events.
     */
    public void restoreDevice(String host) {

        Device currentDev = null;
        for (int i = 0; i < deviceRecicleBucket.size(); i++) {

            currentDev = (Device) deviceRecicleBucket.get(i);
                 if (host.equals(currentDev.getNetPOSDevice().getHostAddress())) {

                     devices.add(currentDev);

                     List devConfig = currentDev.getDeviceConfiguration().getConfigurationProfiles();
                     configurations.addAll(devConfig);
                     deviceRecicleBucket.remove(currentDev);
                     fireDeviceAddedEvent(currentDev);
                     fireImportData();
                 }
        }
    }

    /**
     * Main method.
     *
     * @param args the cmd line args
     */
    public static void main(String[] args) {

        Set d = UtilityManager.getUtilityManagerInstance().getConfigProfiles();
        Iterator i = d.iterator();
        DeviceConfiguration dev;
        ConfigurationProfile prof;
        while (i.hasNext()) {

            dev = (DeviceConfiguration) i.next();
            Iterator profiles = dev.getConfigurationProfiles().iterator();
            while (profiles.hasNext()) {

                prof = (ConfigurationProfile) profiles.next();

            }
        }
    }

    public void executeDeviceTasks(Device d) {

        // The counter starts a run at zero and grows by the tasks of every device posted, since
        // each task reports one final status. A run with no task at all is not executing.
        if (isExecutingTask() != true) {

            totalTaskToExecute = 0;
        }
        // Example: while idle, a device with 3 tasks sets the counter to 3. A second device with 2
        // tasks, posted before any status arrives, raises it to 5.
        totalTaskToExecute += d.getTaskList().size();
        executingTasks = totalTaskToExecute > 0;

        // Runs the tasks through the device manager; their statuses come back later through
        // devListener, which counts the counter down.
        deviceManager.post(d);
    }

    /**
     * Removes from the device every task whose profile equals p.
     */
    public void removeTask(Device d, ConfigurationProfile p) {

        Iterator task = d.getTaskList().iterator();
        Device.Task t;
        while (task.hasNext()) {

            t = (Device.Task) task.next();
            if (t.getConfigurationProfile().equals(p)) {

                d.remove(t);
            }
        }
    }

    /**
     * Directories are accepted so the chooser can browse them. For files, only the text after the
     * last dot is compared, ignoring case: "Store.XML" passes, and a name with no dot is compared
     * whole.
     */
    public class XmlFileFilter extends FileFilter {

        public boolean accept(File f) {

            if (f.isDirectory()) {

                return true;
            } else {

                String[] split = f.getName().split("\\.");
                String ext = split[split.length - 1];
                if (ext.equalsIgnoreCase("xml")) {

                    return true;
                } else {

                    return false;
                }
            }
        }

        public String getDescription() {

            return "XML file (*.xml)";
        }
    }

    public boolean isExecutingTask() {
        return executingTasks;
    }

    /**
     * Each call registers another listener. Repeated attach events for a host already known are
     * absorbed by the host check in addDevice.
     */
    public void populateBroadcastDevices() {

        try {
            NetHostManager.getNetServices().addNetServicesListener(
                    (new UtilityServiceListener()));
        } catch (NetException ne) {

            ne.printStackTrace();
        }
    }

    /**
     * Matches by host address and moves the first match into the recycle bucket. The return right
     * after the removal stops the loop on the changed list.
     */
    public void removeDevice(Device d) {

        Device currentDev;

        if (isDeviceContained(d)) {

            Iterator devs = devices.iterator();
            while (devs.hasNext()) {

                currentDev = (Device) devs.next();
                if (d.getNetPOSDevice().getHostAddress().equals(
                        currentDev.getNetPOSDevice().getHostAddress())) {

                    devices.remove(currentDev);

                    deviceRecicleBucket.add(currentDev);

                    return;
                }
            }
        }
    }

    /**
     * Skipped while a file is loading. The device is added to the list before open, so if open
     * throws, it stays listed while its profiles and the added event are skipped.
     */
    private void addDevice(String address) {

        if (loadingFromFile == true) {

            return;
        }

        try {
            Device device = createDevice(new SimpleDeviceConfiguration(address, "Admin", "Admin"), NetHostManager.getNetServices(),
                    address);

            if (isDeviceContained(device) != true) {

                devices.add(device);
                device.open();

                List devConfig = device.getDeviceConfiguration().getConfigurationProfiles();
                configurations.addAll(devConfig);
                fireDeviceAddedEvent(device);
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Writes all device configurations as a JavaPOS file, then rebuilds printers.efg in the same
     * folder. Every device in the list must be a DeviceImp for the cast below.
     */
    public void exportUposDevices(String filePath, String fileName) throws Exception {

        ArrayList devConfigList = new ArrayList();
        Iterator devs = devices.iterator();
        Device d;

        while (devs.hasNext()) {

            d = (Device) devs.next();

            devConfigList.add(d.getDeviceConfiguration());
        }

        XercesConfigReader.getInstance().saveJpos(Collections.enumeration(devConfigList), filePath + File.separator + fileName);


        // The old file is deleted first, so the first device creates a fresh file with the header
        // comments and numbering restarts at 0.
        File efgFile = new File(filePath + File.separator + "printers.efg");

        if (efgFile.exists()) {

            efgFile.delete();
        }

        Iterator i = getDevices().iterator();
        while (i.hasNext()) {

            DeviceImp device = (DeviceImp) i.next();
            addNetDevicestoEfgFile(filePath, device);
        }
    }

    /**
     * Appends the header block in append mode. It is called only when addNetDevicestoEfgFile has
     * just created the file.
     */
    private void appendComments(File efgFile) throws IOException {

        BufferedWriter bw = new BufferedWriter(new FileWriter(efgFile, true));
        String dateString = DateFormat.getInstance().format(new Date(System.currentTimeMillis()));

        bw.append("#");
        bw.newLine();
        bw.append("# Autogenerated EFG file saved by " + Version.getVersionString());
        bw.newLine();
        bw.append("# on " + dateString);
        bw.newLine();
        bw.append("#");
        bw.newLine();
        bw.append("#");
        bw.newLine();
        bw.append("# Installation Instructions for OPOS/JavaPOS");
        bw.newLine();
        bw.append("#");
        bw.newLine();
        bw.append("# 1) Copy this file to the config folder");
        bw.newLine();
        bw.append("#");
        bw.newLine();
        bw.append("#    Windows:  [INSTALLDIR]\\config");
        bw.newLine();
        bw.append("#");
        bw.newLine();
        bw.append("#    Linux:    /usr/share/pos/config");
        bw.newLine();
        bw.append("#");
        bw.newLine();
        bw.append("#");
        bw.newLine();
        bw.newLine();

        bw.close();
    }

    /**
     * Reads the file, counting DeviceAddress and DeviceName lines into possPort, and appends
     * nothing if the host is already listed. Example: with two entries present, the new section
     * gets PossPortNumber 2.
     */
    public void addNetDevicestoEfgFile(String filePath, DeviceImp device) throws Exception {

        String host = device.getNetPOSDevice().getHostAddress();
        int udpPort = device.getNetPOSDevice().getControlSocket().getPort();
        int tcpPort = device.getNetPOSDevice().getDataSocket().getPort();
        File efgFile = new File(filePath + File.separator + "printers.efg");

        possPort = 0;

        if (efgFile.createNewFile() == true) {

            appendComments(efgFile);
        } else {

            // createNewFile returns false when the file already exists. This check then stops the
            // call only if the file is still absent.
            if (efgFile.exists() == false) {

                return;
            }
        }

        efgFile.setWritable(true);

        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(efgFile)));
        String line = "";
        String token;
        while ((line = reader.readLine()) != null) {
            if (line.contains("DeviceAddress") || line.contains("DeviceName")) {
                StringTokenizer t = new StringTokenizer(line.trim(), ":");
                t.nextToken();
                token = t.nextToken();
                // The stored value is compared with host as given. Entries written as resolved
                // addresses match only when host was passed in that same form.
                if (token.trim().equals(host)) {
                    possPort++;
                    return;
                }
                possPort++;
            }
        }

        reader.close();

        BufferedWriter bw = new BufferedWriter(new FileWriter(efgFile, true));

        bw.append("[4610Printer]");
        bw.newLine();
        try {
            InetAddress ipAddress = InetAddress.getByName(host); // host can be either an ip address or host name
            bw.append("DeviceAddress: " + ipAddress.getHostAddress());
        } catch (UnknownHostException e) {
            // If the name cannot be resolved, the entry keeps the name under DeviceName instead.
            bw.append("DeviceName: " + host);
        }
        bw.newLine();
        bw.append("DeviceTcpPort: " + tcpPort);
        bw.newLine();
        bw.append("DeviceUdpPort: " + udpPort);
        bw.newLine();
        // The post-increment leaves possPort one higher, but the next call resets it to 0.
        bw.append("PossPortNumber: " + possPort++);
        bw.newLine();
        bw.newLine();

        bw.close();
    }

    /**
     * A device's identity is its host address string, matched exactly. A host name and its IP
     * address therefore count as two devices.
     */
    public boolean isDeviceContained(Device d) {

        return isDeviceContained(d.getNetPOSDevice().getHostAddress());
    }

    public boolean isDeviceContained(String address) {

        Device currentDev;
        Iterator devs = devices.iterator();
        while (devs.hasNext()) {

            currentDev = (Device) devs.next();
            if (address.equals(currentDev.getNetPOSDevice().getHostAddress())) {

                return true;
            }
        }

        return false;
    }

    /**
     * Every collection is a synchronized wrapper. configurations keeps insertion order and drops a
     * profile equal to one already held.
     */
    private UtilityManager() {

        devices = Collections.synchronizedList(new ArrayList());
        listeners = Collections.synchronizedList(new ArrayList());
        importListeners = Collections.synchronizedList(new ArrayList());
        execListeners = Collections.synchronizedList(new ArrayList());
        statuslisteners = Collections.synchronizedList(new ArrayList());
        deviceRecicleBucket = Collections.synchronizedList(new ArrayList());
        deviceProfile = Collections.synchronizedList(new ArrayList());
        configurations = Collections.synchronizedSet(new LinkedHashSet());
        deviceAddedListeners = Collections.synchronizedList(new ArrayList());
    }

    /**
     * On each attach event the device is added, then the import and refresh listeners are
     * notified. Exceptions from those listeners are caught here.
     */
    class UtilityServiceListener implements NetServices.Listener {

        public void netDeviceAttached(NetServicesEvent nse) {

            addDevice(nse.getNetDevice().getHostAddress());
            try {
                fireImportData();
                fireRefreshData();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Returns the first device with exactly this host address, or null.
     */
    private Device getDevice(String host) {

        Device currentDev;
        Iterator devs = devices.iterator();
        while (devs.hasNext()) {

            currentDev = (Device) devs.next();
            if (host.equals(currentDev.getNetPOSDevice().getHostAddress())) {

                return currentDev;
            }
        }

        return null;
    }

    /**
     * A NetPOSDevice is registered only for an address that the net services do not yet hold.
     * Ports come from the configuration's attributes and default to 9100 when absent. Each device
     * gets devListener, so its statuses feed the task counter.
     */
    private Device createDevice(DeviceConfiguration deviceConfiguration, NetServices netServices, String deviceAddress)
            throws PosException {

        if (netServices.contains(deviceAddress) != true) {

            int udpPort = deviceConfiguration.getAttributeAsInt("udpPort", 9100);
            int tcpPort = deviceConfiguration.getAttributeAsInt("tcpPort", 9100);
            netServices.addNetPOSDevice(deviceAddress, udpPort, tcpPort);
        }

        Device device = deviceInstanceFactory.createDevice(deviceConfiguration, netServices.getNetPOSDevice(deviceAddress));
        device.addDeviceListener(devListener);

        return device;
    }

    /**
     * Rewrites, in place, every profile path that contains no ".xml". Example: with filePath
     * "/home/pos/", "receipt" becomes "/home/pos/receipt.xml", and a second save leaves it
     * unchanged.
     */
    private List processDeviceConfig(String filePath) {

        ArrayList devConfigList = new ArrayList();
        Device d;
        Iterator devs = devices.iterator();
        Iterator profiles;
        ConfigurationProfile prof;
        while (devs.hasNext()) {

            d = (Device) devs.next();
            profiles = d.getDeviceConfiguration().getConfigurationProfiles().iterator();
            while (profiles.hasNext()) {

                prof = (ConfigurationProfile) profiles.next();
                if (prof.getFilePath().contains(".xml") == false) {

                    prof.setAttribute("filePath", filePath + prof.getFilePath() + ".xml");
                }
            }

            devConfigList.add(d.getDeviceConfiguration());
        }

        return devConfigList;
    }

    /**
     * Turns codes 0 to 4 into text; any other code is appended as its number, so 7 gives " - 7".
     */
    class UtilidyDeviceListener implements DeviceListener {

        public void statusUpdateEventOccurred(DeviceStatusUpdateEvent s) {

            String status = " - ";
            switch (s.getStatus()) {

                case 0:

                    status += "FAILED";
                    break;

                case 1:

                    status += "NOT NEEDED";
                    break;

                case 2:

                    status += "OFFLINE";
                    break;

                case 3:

                    status += "STARTED";
                    break;

                case 4:

                    status += "SUCCESS";
                    break;

                default:

                    status += s.getStatus();
                    break;
            }

            // Every status except STARTED counts as one task's final status. Example: 3 tasks
            // report STARTED three times with no change, then three final statuses bring the
            // counter to 0 and clear executingTasks.
            if (status.equals(" - STARTED") == false) {

                totalTaskToExecute--;
                if (totalTaskToExecute == 0) {

                    executingTasks = false;
                }
            }

            Iterator i = statuslisteners.iterator();
            while (i.hasNext()) {

                TaskStatusListener listener = (TaskStatusListener) i.next();
                listener.statusUpdateEventOccurred(s.getDeviceTask(), status);
            }
        }
    }

    /**
     * Working counter for addNetDevicestoEfgFile; it is reset at the start of each call.
     */
    private int possPort = 0;
    private boolean executingTasks;
    /**
     * Number of posted tasks still waiting for a final status.
     */
    private int totalTaskToExecute;
    private static UtilityManager manager;

    private List devices;
    private List statuslisteners;
    /**
     * Devices removed by removeDevice or reset, kept so restoreDevice can bring them back.
     */
    private List deviceRecicleBucket;

    private List listeners;
    private List importListeners;
    private List execListeners;
    private List deviceAddedListeners;
    private List deviceProfile;
    private Set configurations;
    private boolean wasRecentlyChanged = false;

    protected DeviceInstanceFactory deviceInstanceFactory = new DeviceInstanceFactory();
    protected DeviceManager deviceManager = new DeviceManagerImp();

    static {

        // Runs once when the class is initialized, so getUtilityManagerInstance returns this
        // instance from the first call.
        manager = new UtilityManager();
    }

    /**
     * Attached by createDevice to every device it builds.
     */
    private UtilidyDeviceListener devListener = new UtilidyDeviceListener();
    private String defaultPath = System.getProperty("user.dir");
    private boolean loadingFromFile = false;
    /**
     * Last path passed to populateConfigurations; null until then.
     */
    private String storeConfigPath;
}
