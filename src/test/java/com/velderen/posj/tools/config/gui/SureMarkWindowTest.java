package com.velderen.posj.tools.config.gui;

import com.velderen.posj.tools.config.Version;
import com.velderen.posj.tools.config.gui.model.UtilityManager;
import com.velderen.posj.tools.config.ui.GeneralConfigurationPane;
import com.velderen.posj.tools.config.ui.GeneralProfileConfigurationDialog;
import com.velderen.posj.tools.config.xml.ConfigurationProfile;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The window's parts that need a display (run under xvfb-run, inside a private network
 * namespace); skipped when headless. Dialogs are answered by clicking their buttons.
 */
public class SureMarkWindowTest {

	@BeforeClass
	public static void needsDisplay() {
		Assume.assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
	}

	/** Job 1: the window has its tree, Config and Execution tabs and File/Help menus. */
	@Test
	public void windowHasTreeTabsAndMenus() throws Exception {
		SureMarkMainView view = new SureMarkMainView();
		try {
			JTabbedPane tabs = (JTabbedPane) find(view.getContentPane(), c -> c instanceof JTabbedPane);
			assertEquals("Config", tabs.getTitleAt(0));
			assertEquals("Execution", tabs.getTitleAt(1));
			assertNotNull(find(view.getContentPane(), c -> c instanceof JTree));
			assertEquals("File", view.getJMenuBar().getMenu(0).getText());
			assertEquals("Help", view.getJMenuBar().getMenu(1).getText());
		} finally {
			view.dispose();
		}
	}

	/** Job 2: a file that is not a store file shows the error dialog and loads nothing. */
	@Test
	public void notAStoreFileShowsError() throws Exception {
		int devices = manager.getDevices().size();
		JDialog error = answer(() -> { manager.populateConfigurations("pom.xml"); return null; }, "OK");
		assertEquals("Open file", error.getTitle());
		assertEquals(devices, manager.getDevices().size());
	}

	/** Job 3: the Add dialog is prefilled with the typed address; Ok gives it, Cancel gives null. */
	@Test
	public void addDialogGivesConfirmedAddress() throws Exception {
		final SureMarkDeviceAddDialog dialog = new SureMarkDeviceAddDialog(null);
		assertFalse(dialog.isVisible());
		answer(() -> { dialog.show("127.0.0.3"); return null; }, "Ok");
		assertEquals("127.0.0.3", dialog.getHostAddress());
		answer(() -> { dialog.show("127.0.0.3"); return null; }, "Cancel");
		assertNull(dialog.getHostAddress());
	}

	/** Job 4: a General profile with a logo row (file chosen), the help dialog, and Edit reading it back. */
	@Test
	public void generalProfileWithLogoIsCreatedAndEdited() throws Exception {
		GeneralProfileConfigurationDialog dialog = new GeneralProfileConfigurationDialog(null);
		GeneralConfigurationPane pane = (GeneralConfigurationPane) find(dialog.getContentPane(), c -> c instanceof GeneralConfigurationPane);
		JTable table = (JTable) find(pane, c -> c instanceof JTable);
		pane.addNewRow(table, "logo");
		assertFalse("no file chosen yet", dialog.getSaveButton().isEnabled());
		table.getModel().setValueAt("/tmp/logo.png", 0, 2);
		assertTrue(dialog.getSaveButton().isEnabled());
		final AbstractButton help = (AbstractButton) find(pane, c -> c instanceof AbstractButton && "Help".equals(((AbstractButton) c).getText()));
		assertEquals("Help", answer(() -> { help.doClick(); return null; }, "Ok").getTitle());
		ConfigurationProfile profile = pane.generateProfile();

		GeneralProfileConfigurationDialog edit = new GeneralProfileConfigurationDialog(null);
		GeneralConfigurationPane editPane = (GeneralConfigurationPane) find(edit.getContentPane(), c -> c instanceof GeneralConfigurationPane);
		editPane.importProfile(profile);
		JTable editTable = (JTable) find(editPane, c -> c instanceof JTable);
		assertEquals("1", editTable.getValueAt(0, 0).toString());
		assertEquals("/tmp/logo.png", editTable.getValueAt(0, 2));
		dialog.dispose();
		edit.dispose();
	}

	/** Job 9: About shows the version; closing after an unsaved change asks to save, also after a cancelled Save. */
	@Test
	public void aboutShowsVersionAndExitAsksToSave() throws Exception {
		JDialog about = answer(() -> { new SureMarkAboutDialog(null).setVisible(true); return null; }, "Ok");
		assertNotNull(find(about.getContentPane(), c -> c instanceof JLabel && ("Version: " + Version.getVersion()).equals(((JLabel) c).getText())));
		about.dispose();

		final SureMarkTopMenu menu = new SureMarkTopMenu();
		manager.setRecentChanges(true);
		assertEquals("Save dialog", answer(() -> { menu.getWindowListener().windowClosing(null); return null; }, "No").getTitle());
		final JMenuItem save = menu.getMenu(0).getItem(3);
		answer(() -> { save.doClick(); return null; }, "Cancel");
		assertTrue("a cancelled Save keeps the change to save", manager.wasDataRencentlyChanged());
		manager.setRecentChanges(false);
	}

	/** Runs showing (which blocks on a modal dialog) and clicks the dialog's button; returns the dialog. */
	private static JDialog answer(final Callable showing, String button) throws Exception {
		final Exception[] failure = {null};
		Thread thread = new Thread(() -> {
			try {
				showing.call();
			} catch (Exception e) {
				failure[0] = e;
			}
		});
		thread.start();
		JDialog dialog = null;
		for (long end = System.currentTimeMillis() + 10000; dialog == null && failure[0] == null; Thread.sleep(100)) {
			assertTrue("no dialog shown", System.currentTimeMillis() < end);
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing())
					dialog = (JDialog) w;
		}
		if (dialog != null) {
			Thread.sleep(300);
			final AbstractButton b = (AbstractButton) find(dialog.getContentPane(), c -> c instanceof AbstractButton && button.equals(((AbstractButton) c).getText()));
			SwingUtilities.invokeAndWait(() -> b.doClick());
		}
		thread.join(10000);
		assertFalse("the dialog still blocks", thread.isAlive());
		if (failure[0] != null)
			throw failure[0];
		return dialog;
	}

	private static Component find(Container c, Predicate<Component> match) {
		for (Component child : c.getComponents()) {
			Component found = match.test(child) ? child : child instanceof Container ? find((Container) child, match) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	private static final UtilityManager manager = UtilityManager.getUtilityManagerInstance();
}
