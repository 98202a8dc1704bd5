package com.velderen.posj.tools.config.gui;

import com.velderen.net.NetHostManager;
import com.velderen.net.NetPOSDeviceDiscoveryBroadcast;
import com.velderen.net.StubPrinter;
import com.velderen.posj.tools.config.Device;
import com.velderen.posj.tools.config.gui.control.SureMarkAssosiationTableModel;
import com.velderen.posj.tools.config.gui.control.SureMarkTableModelImp;
import com.velderen.posj.tools.config.gui.control.SureMarkTaskTableModel;
import com.velderen.posj.tools.config.gui.model.NetDeviceDiscovery;
import com.velderen.posj.tools.config.gui.model.UtilityManager;
import com.velderen.posj.tools.config.ui.GeneralConfigurationPane;
import com.velderen.posj.tools.config.xml.ConfigurationProfile;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.tree.TreeNode;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The window's jobs through UtilityManager and the table models, joined as the window joins them
 * (headless), with stand-in printers on 127.0.0.6x. Run inside a private network namespace.
 */
public class SureMarkJobsTest {

	@BeforeClass
	public static void start() throws Exception {
		stub = StubPrinter.start("127.0.0.2", "127.0.0.61", "127.0.0.62", "127.0.0.63", "127.0.0.64", "127.0.0.65", "127.0.0.66",
				"127.0.0.67", "127.0.0.60", "127.0.0.59", "--no-broadcast");
		// as SureMarkMainView: the models, then the discovery listener
		manager.populateBroadcastDevices();
		manager.addStatusListener(new UtilityManager.TaskStatusListener() {
			public void statusUpdateEventOccurred(Device.Task task, String status) {
				if (!status.equals(" - STARTED"))
					runningAtStatus.add(Boolean.valueOf(manager.isExecutingTask()));
			}
		});
	}

	@AfterClass
	public static void stop() {
		stub.close();
	}

	@After
	public void close() {
		for (Object d : manager.getDevices().toArray())
			((Device) d).close();
		manager.reset();
	}

	/** Job 1: the broadcast finds the printers and the table shows address, serial, firmware, state. */
	@Test
	public void broadcastFindsPrintersAndTableShowsThem() throws Exception {
		StubPrinter.addBroadcastLink("g", "10.78.0");
		StubPrinter found = null;
		try {
			found = StubPrinter.start("127.0.0.68", "127.0.0.69");
			new NetPOSDeviceDiscoveryBroadcast().init();
			waitFor(() -> row("127.0.0.68") >= 0 && row("127.0.0.69") >= 0);
		} finally {
			if (found != null)
				found.close();
			StubPrinter.removeBroadcastLink("g");
		}
		int row = row("127.0.0.68");
		assertEquals("SN000068", model.getValueAt(row, 2));
		assertEquals("1A.05", model.getValueAt(row, 3));
		assertEquals("Online and claimed", model.getValueAt(row, 4));
	}

	/** Job 1: a query sent to one address reaches the printer there. */
	@Test
	public void queryCommandReachesPrinter() throws Exception {
		new NetDeviceDiscovery().sendQueryCommand("127.0.0.60");
		waitFor(() -> stub.output().contains("127.0.0.60 UDP query"));
	}

	/** Job 2: File > Open of the example store file shows its printer and its profiles. */
	@Test
	public void openStoreFileShowsPrintersAndProfiles() throws Exception {
		manager.populateConfigurations("examples/store.xml");
		assertEquals(1, model.getRowCount());
		assertEquals("127.0.0.2", model.getValueAt(0, 1).toString());
		assertEquals("SN000002", model.getValueAt(0, 2));
		assertEquals(Arrays.asList("Store settings", "Firmware 1A.06", "Receipt font"), names(manager.getConfigProfiles()));
		assertEquals(3, taskModel.getRowCount());
	}

	/** Job 3: Add a typed address, Add it again (found before), Remove it; Add brings it back; Remove leaves the other printer, still checked. */
	@Test
	public void addAgainAndRemovePrinter() throws Exception {
		add("127.0.0.61");
		assertTrue(NetHostManager.getNetServices().contains("127.0.0.61") && manager.isDeviceContained("127.0.0.61"));
		model.setValueAt(Boolean.TRUE, row("127.0.0.61"), 0);
		for (Object d : model.getSelectedDevices()) {
			model.removeDevice((Device) d);
			manager.removeDevice((Device) d);
		}
		manager.fireImportData();
		manager.fireRefreshData();
		assertFalse(manager.isDeviceContained("127.0.0.61"));
		assertEquals(0, model.getRowCount());
		add("127.0.0.61");
		assertEquals(1, model.getRowCount());

		Device other = add("127.0.0.59");
		model.setValueAt(Boolean.TRUE, row("127.0.0.59"), 0);
		model.removeDevice((Device) model.getValueAt(row("127.0.0.61"), 1));
		assertEquals(1, model.getRowCount());
		assertEquals(Arrays.asList(other), model.getSelectedDevices());
	}

	/** Job 5: a profile moved to the list to apply and applied shows under the printer; a check mark keeps what is not applied, Reset drops it. */
	@Test
	public void applyShowsProfilesUnderPrinterAndResetDropsTheRest() throws Exception {
		Device d = add("127.0.0.62");
		ConfigurationProfile applied = create("G5a"), notApplied = create("G5b");
		SureMarkTreeMenu tree = new SureMarkTreeMenu();
		apply(d, applied);
		assertEquals(Arrays.asList("G5a"), names(d.getDeviceConfiguration().getConfigurationProfiles()));
		assertEquals(1, d.getTaskList().size());
		JTree jtree = (JTree) ((JScrollPane) tree.getComponent(0)).getViewport().getView();
		TreeNode devices = ((TreeNode) jtree.getModel().getRoot()).getChildAt(0);
		assertEquals("G5a", devices.getChildAt(0).getChildAt(0).toString());

		model.setValueAt(Boolean.TRUE, row("127.0.0.62"), 0);
		model.getAssociatedProfiles(d).add(notApplied);
		model.getAvailableProfiles(d).remove(notApplied);
		model.setValueAt(Boolean.FALSE, row("127.0.0.62"), 0);
		assertTrue("a check mark keeps what is not applied yet", model.getAssociatedProfiles(d).contains(notApplied));
		model.resetDeviceConfig(d);
		assertEquals(Arrays.asList("G5a"), names(model.getAssociatedProfiles(d)));
		assertTrue(model.getAvailableProfiles(d).contains(notApplied));
	}

	/**
	 * Job 6: Execute runs every task of every printer, one printer having none; the run ends with
	 * the last task's status, not before; the task table is not edited.
	 */
	@Test
	public void executeRunsEveryTaskAndEndsWithTheLast() throws Exception {
		Device d = add("127.0.0.63"), none = add("127.0.0.64");
		apply(d, create("G6a"), create("G6b"), create("G6c"));
		runningAtStatus.clear();
		taskModel.executeAllDevices();
		waitFor(() -> !manager.isExecutingTask());
		waitFor(() -> runningAtStatus.size() == 3);
		assertEquals(Arrays.asList(Boolean.TRUE, Boolean.TRUE, Boolean.FALSE), runningAtStatus);
		for (int row = 0; row < 3; row++)
			assertEquals(" - SUCCESS", taskModel.getValueAt(row, 3));
		assertFalse("the task table is not edited", new JTable(taskModel).editCellAt(0, 3));
		assertTrue(stub.output().contains("127.0.0.63 HTTP POST /upload_config"));

		manager.executeDeviceTasks(none);
		assertFalse("a run with no task is not executing", manager.isExecutingTask());
	}

	/** Job 7: Save writes the store file and the profile; Close with a row checked empties; Open gives them back. */
	@Test
	public void saveCloseWithCheckedRowAndOpenGiveBackTheSame() throws Exception {
		File dir = Files.createTempDirectory("store").toFile();
		try {
			apply(add("127.0.0.65"), create("G7"));
			manager.saveDevices(dir.getPath() + File.separator, "store.xml");
			manager.saveConfigurations(dir.getPath() + File.separator + "profiles" + File.separator);
			assertTrue(new File(dir, "G7.xml").isFile());

			model.setValueAt(Boolean.TRUE, 0, 0);
			manager.reset();
			assertEquals(0, model.getRowCount());
			assertEquals(Collections.emptyList(), model.getSelectedDevices());

			manager.populateConfigurations(new File(dir, "store.xml").getPath());
			assertEquals("127.0.0.65", model.getValueAt(0, 1).toString());
			assertEquals(Arrays.asList("G7"), names(manager.getConfigProfiles()));
			assertEquals(1, taskModel.getRowCount());
		} finally {
			for (File f : dir.listFiles())
				f.delete();
			dir.delete();
		}
	}

	/** The table base gives a column's class also where its first row has no value. */
	@Test
	public void tableBaseGivesEveryColumnsClass() {
		assertEquals(Object.class, new SureMarkTableModelImp(new String[] {"Selected", "Name"}).getColumnClass(1));
	}

	/** Job 7: Save with no folder writes the store file into the working directory. */
	@Test
	public void saveWithNoFolderWritesIntoWorkingDirectory() throws Exception {
		File dir = new File(System.getProperty("user.dir"));
		try {
			manager.saveDevices(null, "defaultStore.xml");
			assertTrue(new File(dir, "defaultStore.xml").isFile());
		} finally {
			new File(dir, "defaultStore.xml").delete();
			new File(dir.getPath() + "defaultStore.xml").delete();
		}
	}

	/** Job 8: Export to UPOS writes javapos_jpos.xml and printers.efg listing the printers. */
	@Test
	public void exportListsPrinters() throws Exception {
		add("127.0.0.66");
		add("127.0.0.67");
		File dir = Files.createTempDirectory("upos").toFile();
		try {
			manager.exportUposDevices(dir.getPath(), "javapos_jpos.xml");
			String efg = new String(Files.readAllBytes(new File(dir, "printers.efg").toPath()));
			String jpos = new String(Files.readAllBytes(new File(dir, "javapos_jpos.xml").toPath()));
			for (String host : new String[] {"127.0.0.66", "127.0.0.67"}) {
				assertTrue(efg, efg.contains("DeviceAddress: " + host));
				assertTrue(jpos, jpos.contains(host));
			}
		} finally {
			for (File f : dir.listFiles())
				f.delete();
			dir.delete();
		}
	}

	/** Add as the Add button does it, then waits for the printer to be in the table. */
	private static Device add(final String host) throws Exception {
		manager.restoreDevice(host);
		NetHostManager.getNetServices().addNetPOSDevice(host, 9100, 9100);
		waitFor(() -> row(host) >= 0);
		return (Device) model.getValueAt(row(host), 1);
	}

	/** A General profile as the Create dialog makes it. */
	private static ConfigurationProfile create(String name) {
		ConfigurationProfile p = new GeneralConfigurationPane(null).generateProfile();
		p.setAttribute("name", name);
		p.setAttribute("filePath", name);
		manager.getConfigProfiles().add(p);
		manager.fireRefreshData();
		manager.fireExecutionRefreshData();
		return p;
	}

	/** Checks the printer's row, moves the profiles to the list to apply, Apply. */
	private static void apply(Device d, ConfigurationProfile... profiles) {
		model.setValueAt(Boolean.TRUE, row(d.toString()), 0);
		model.getAssociatedProfiles(d).addAll(Arrays.asList(profiles));
		model.getAvailableProfiles(d).removeAll(model.getAssociatedProfiles(d));
		model.applyChanges();
		model.setValueAt(Boolean.FALSE, row(d.toString()), 0);
	}

	private static int row(String host) {
		for (int row = 0; row < model.getRowCount(); row++)
			if (host.equals(String.valueOf(model.getValueAt(row, 1))))
				return row;
		return -1;
	}

	private static List names(java.util.Collection profiles) {
		List names = new ArrayList();
		for (Iterator i = profiles.iterator(); i.hasNext();)
			names.add(((ConfigurationProfile) i.next()).getName());
		return names;
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
	}


	private static StubPrinter stub;
	private static final UtilityManager manager = UtilityManager.getUtilityManagerInstance();
	private static final SureMarkAssosiationTableModel model = new SureMarkAssosiationTableModel();
	private static final SureMarkTaskTableModel taskModel = new SureMarkTaskTableModel();
	private static final List runningAtStatus = Collections.synchronizedList(new ArrayList());
}
