/*
 * Builds the File and Help menu bar of the configuration tool and sends each menu pick, through
 * one shared MenuAction listener that matches the action command against item labels, to handlers
 * that open, save, export or close the configuration held by the UtilityManager singleton. The
 * enabled state of Open, Close and Export tracks whether data is loaded. Opening a file, or a
 * refresh callback that finds devices or profiles, enables Close and Export and disables Open;
 * Close resets the manager and reverses that. Exit and window closing ask to save only while the
 * manager's recent-changes flag is set, and the Save.. paths clear that flag after writing. The
 * hosting frame must register the listener returned by getWindowListener, or closing the window
 * never prompts.
 */
package com.velderen.posj.tools.config.gui;

import com.velderen.posj.tools.config.gui.model.UtilityManager;

import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileSystemView;

public class SureMarkTopMenu extends JMenuBar implements UtilityManager.RefreshListener {

	private JMenu file, help;
	/**
	 * MenuAction tells items apart only by their label text, so renaming an item or giving two
	 * items the same label changes which handler runs.
	 */
	private JMenuItem exportXml, saveConfigAs, openConfig, closeConfig, exit, about;

	/**
	 * Registration comes after init because refreshData dereferences the menu items, which are
	 * still null before init builds them.
	 */
	public SureMarkTopMenu() {
		init();
		setVisible(true);
		UtilityManager.getUtilityManagerInstance().addListener(this);
	}

	/** Creates the GUI components and layout **/
	public void init() {
		file = new JMenu("File");
		help = new JMenu("Help");

		openConfig = new JMenuItem("Open", KeyEvent.VK_O);
		closeConfig = new JMenuItem("Close", KeyEvent.VK_C);
		// Close and Export start disabled and Open enabled, which is the state for "nothing
		// loaded"; refreshData, openFile and the Close branch move between the two states.
		closeConfig.setEnabled(false);
		saveConfigAs = new JMenuItem("Save..", KeyEvent.VK_S);

		exportXml = new JMenuItem("Export to UPOS", KeyEvent.VK_E);
		exportXml.setEnabled(false);
		exit = new JMenuItem("Exit", KeyEvent.VK_X);

		about = new JMenuItem("About", KeyEvent.VK_A);

		// add listeners
		saveConfigAs.addActionListener(listener);
		// The listener field is initialised before the constructor body calls init, so the same
		// MenuAction instance is already available here for every item.
		exportXml.addActionListener(listener);
		openConfig.addActionListener(listener);
		exit.addActionListener(listener);
		closeConfig.addActionListener(listener);
		about.addActionListener(listener);

		file.add(openConfig);
		file.add(closeConfig);
		file.addSeparator();
		file.add(saveConfigAs);
		file.addSeparator();
		file.add(exportXml);
		file.addSeparator();
		file.add(exit);

		help.add(about);
		add(file);
		add(help);
	}

	/**
	 * Returns the single MainWindowListener built with this menu; the frame must add it itself for
	 * windowClosing to offer a save.
	 */
	public WindowListener getWindowListener() {
		return this.windowListener;
	}

	public static void main(String[] args) {
		JFrame frame = new JFrame();
		frame.setSize(100, 100);
		frame.setJMenuBar(new SureMarkTopMenu());
		frame.setVisible(true);
	}

	/**
	 * Only ever enables: with 0 devices and 2 profiles, Export and Close turn on and Open turns
	 * off, but when both lists are empty nothing is switched back.
	 */
	public void refreshData() {
		if (UtilityManager.getUtilityManagerInstance().getDevices().size() > 0
				|| UtilityManager.getUtilityManagerInstance().getConfigProfiles().size() > 0) {
			exportXml.setEnabled(true);
			closeConfig.setEnabled(true);
			openConfig.setEnabled(false);
		}
		// A pending change alone enables Close but leaves Open and Export as they are.
		if (UtilityManager.getUtilityManagerInstance().wasDataRencentlyChanged()) {
			closeConfig.setEnabled(true);
		}

	}

	protected void openFile() {
		JFileChooser fileChooser = new JFileChooser();
		File selectedFile = null;
		XmlFileFilter xmlFilter = new XmlFileFilter();
		int returnValue;
		fileChooser.setFileFilter(xmlFilter);
		FileSystemView fsv = fileChooser.getFileSystemView();
		fileChooser.setCurrentDirectory(fsv.getDefaultDirectory());
		// Shows the open dialog repeatedly until the user picks an existing file or cancels; a
		// missing file shows an error and the dialog opens again.
		do {
			returnValue = fileChooser.showOpenDialog(null);
			if (returnValue == JFileChooser.APPROVE_OPTION) {
				selectedFile = fileChooser.getSelectedFile();
				if (selectedFile.exists()) {
					// Loading goes through the manager by absolute path; the menu then switches to
					// the loaded state itself rather than waiting for a refresh callback.
					UtilityManager.getUtilityManagerInstance().populateConfigurations(selectedFile.getAbsolutePath());
					closeConfig.setEnabled(true);
					exportXml.setEnabled(true);
					openConfig.setEnabled(false);
					// Leaves the loop at once so the loop condition is not evaluated again after a
					// successful load.
					break;
				} else {
					JOptionPane.showMessageDialog(null, "the file\n" + selectedFile.getAbsolutePath() + "\n does not exist", "Open file",
							JOptionPane.ERROR_MESSAGE);
				}
			}
		} while (returnValue != JFileChooser.CANCEL_OPTION && !selectedFile.exists());
	}

	/** Invoked when user selects the Save.. menu. */
	protected void saveAsMenuItemSelected() {
		// These text fields are never placed in a component; they only carry the chosen name and
		// directory used to build the save paths below.
		JTextField fileNameTF = new JTextField();
		JTextField directoryTF = new JTextField();
		String filePath = UtilityManager.getUtilityManagerInstance().getStoreFilePath();
		XmlFileFilter xmlFilter = new XmlFileFilter();

		String fileSep = System.getProperty("file.separator");

		JButton saveButton = new JButton("Save");
		JFileChooser chooser = new JFileChooser();

		// With no stored path, the dialog proposes myStoreConfiguration.xml in the platform's
		// default directory.
		if (filePath == null) {
			FileSystemView fsv = chooser.getFileSystemView();
			filePath = fsv.getDefaultDirectory().getAbsolutePath() + File.separator + "myStoreConfiguration.xml";
		}

		chooser.setFileFilter(xmlFilter);
		File file = new File(filePath);
		// JFileChooser treats a non-directory file here as its parent directory, so the dialog
		// opens in the folder that holds the proposed file.
		chooser.setCurrentDirectory(file);
		chooser.setSelectedFile(file);

		try {
			int result = chooser.showSaveDialog(null);
			if (result == JFileChooser.APPROVE_OPTION) {
				fileNameTF.setText(chooser.getSelectedFile().getName());
				directoryTF.setText(chooser.getCurrentDirectory().toString());

				File selectedFile = chooser.getSelectedFile();
				// if the file does not exist yet
				if (!(selectedFile.exists())) {
					// Devices go to the chosen file and profiles to a profiles subfolder beside
					// it: directory /home/u with name store.xml gives saveDevices("/home/u/",
					// "store.xml") and saveConfigurations("/home/u/profiles/").
					UtilityManager.getUtilityManagerInstance().saveDevices(directoryTF.getText() + fileSep, fileNameTF.getText());
					UtilityManager.getUtilityManagerInstance().saveConfigurations(directoryTF.getText() + fileSep + "profiles" + fileSep);
					// Reached only if both saves return normally; an exception jumps to the error
					// dialog and leaves the change flag set.
					UtilityManager.getUtilityManagerInstance().setRecentChanges(false);

					JOptionPane.showMessageDialog(null, "File " + fileNameTF.getText() + "created succesfully \n", "Save File",
							JOptionPane.INFORMATION_MESSAGE);
				} else { // ask for overwrite
					String msg = "File " + fileNameTF.getText() + " already exist in \n" + directoryTF.getText() + ":\n"
							+ "Do you want to overwrite?";
					String title = "Warning";
					// Answering No or closing the confirm box writes nothing and keeps the change
					// flag.
					int reply = JOptionPane.showConfirmDialog(null, msg, title, JOptionPane.YES_NO_OPTION);
					if (reply == JOptionPane.YES_OPTION) {
						UtilityManager.getUtilityManagerInstance().saveDevices(directoryTF.getText() + fileSep, fileNameTF.getText());
						UtilityManager.getUtilityManagerInstance().saveConfigurations(
								directoryTF.getText() + fileSep + "profiles" + fileSep);
						UtilityManager.getUtilityManagerInstance().setRecentChanges(false);

						JOptionPane.showMessageDialog(null, "File " + fileNameTF.getText() + " overwritten succesfully in \n"
								+ directoryTF.getText(), "Save File", JOptionPane.INFORMATION_MESSAGE);
					}
				}
			}

		} catch (HeadlessException e) {
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, "File Save unsuccesfull\n" + e.getMessage(), "Save File", JOptionPane.ERROR_MESSAGE);
		}
	}

	/** Saves the current configuration. **/
	private void saveMenuItemSelected() {
		try {

			// Passes null for every path and file-name argument, leaving the choice of locations
			// to UtilityManager; this path does not clear the change flag.
			UtilityManager.getUtilityManagerInstance().saveDevices(null, null);
			UtilityManager.getUtilityManagerInstance().saveConfigurations(null);
			JOptionPane.showMessageDialog(null, "File Save succesfull \n");
		} catch (HeadlessException e) {
			JOptionPane.showMessageDialog(null, "File Save unsuccesfull\n" + e.getMessage(), "Save File", JOptionPane.ERROR_MESSAGE);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, "File Save unsuccesfull\n" + e.getMessage(), "Save File", JOptionPane.ERROR_MESSAGE);
		}
	}

	private void showSaveDialog() {
		// Asks only while unsaved changes are flagged; Yes runs the full Save.. dialog, and any
		// other answer returns without saving.
		if (UtilityManager.getUtilityManagerInstance().wasDataRencentlyChanged()) {
			int result = JOptionPane.showConfirmDialog(null, "Do you want to save the current changes?", "Save dialog",
					JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			if (result == JOptionPane.YES_OPTION)
				saveAsMenuItemSelected();
		}
	}

	/** export jpos.xml config **/
	private void exportUPOSMenuItemSelected() {
		// The export writes into a chosen directory under the fixed name javapos_jpos.xml, so the
		// chooser accepts directories only and the overwrite check looks at that one file.
		JTextField fileNameTF = new JTextField();
		JTextField directoryTF = new JTextField();

		String fileSep = System.getProperty("file.separator");

		JButton saveButton = new JButton("Save Directory");
		JFileChooser chooser = new JFileChooser();
		FileSystemView fsv = chooser.getFileSystemView();
		chooser.setCurrentDirectory(fsv.getDefaultDirectory());
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		chooser.setDialogTitle("Select output directory:");
		try {
			int result = chooser.showSaveDialog(null);
			if (result == JFileChooser.APPROVE_OPTION) {
				directoryTF.setText(chooser.getSelectedFile().toString());
				fileNameTF.setText("javapos_jpos.xml");
				File file = new File(chooser.getSelectedFile().toString() + fileSep + "javapos_jpos.xml");
				if (!file.exists()) {
					// The export and its message are reached only when no javapos_jpos.xml exists
					// yet or the user confirms overwriting it.
					UtilityManager.getUtilityManagerInstance().exportUposDevices(directoryTF.getText(), "javapos_jpos.xml");
					JOptionPane
							.showMessageDialog(null, "Files " + "javapos_jpos.xml, printers.efg created succesfully \n");
				} else { // ask for overwrite
					String msg = "File javapos_jpos.xml already exist in \n" + directoryTF.getText() + "\n"
							+ "Do you want to overwrite?";
					String title = "Warning";
					int reply = JOptionPane.showConfirmDialog(null, msg, title, JOptionPane.YES_NO_OPTION);
					if (reply == JOptionPane.YES_OPTION) {
						UtilityManager.getUtilityManagerInstance().exportUposDevices(directoryTF.getText(), "javapos_jpos.xml");
						JOptionPane.showMessageDialog(null,
								"Files " + "javapos_jpos.xml, printers.efg created succesfully \n", "UPOS Export ",
								JOptionPane.INFORMATION_MESSAGE);
					}
				}
			}
		} catch (HeadlessException e) {
			JOptionPane.showMessageDialog(null, "File export unsuccesfull\n" + e.getMessage(), "UPOS Export", JOptionPane.ERROR_MESSAGE);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, "File export unsuccesfull\n" + e.getMessage(), "UPOS Export", JOptionPane.ERROR_MESSAGE);
		}
	}

	/** Show about dialog **/
	private void aboutItemSelected() {
		// The dialog constructor can throw IOException, which is printed and not rethrown.
		SureMarkAboutDialog dlg = null;
		try {
			dlg = new SureMarkAboutDialog(null);
		} catch (IOException e) {
			e.printStackTrace();
		}
		dlg.setVisible(true);
	}

	/** Action listener for all menu items **/
	private MenuAction listener = new MenuAction();

	/** Listener for the menu items. Dispatch the events to the proper action handlers. */
	class MenuAction implements ActionListener {
		/**
		 * A JMenuItem's action command defaults to its label, which is why each branch compares
		 * against getText().
		 */
		public void actionPerformed(ActionEvent e) {
			String action = e.getActionCommand();
			if (action.equals(exportXml.getText())) {
				exportUPOSMenuItemSelected();
			} else if (action.equals(saveConfigAs.getText())) {
				saveAsMenuItemSelected(); // save with a different name
				// The change flag is cleared only by a save that went through, so a cancelled,
				// declined or failed save still leaves exit and close offering to save.
			} else if (openConfig.getText().equals(action)) {
				openFile();
			} else if (exit.getText().equals(action)) {
				showSaveDialog();
				// The process ends after the prompt whatever the answer, including after a save
				// that failed or was cancelled.
				System.exit(0);
			} else if (about.getText().equals(action)) {
				aboutItemSelected();

			} else if (closeConfig.getText().equals(action)) {
				// Close discards the loaded data without asking to save and restores the initial
				// enable state set in init.
				UtilityManager.getUtilityManagerInstance().reset();
				closeConfig.setEnabled(false);
				openConfig.setEnabled(true);
				exportXml.setEnabled(false);
			}

		}
	}

	/**
	 * Directories are accepted so the user can navigate through them; files must end in lower-case
	 * ".xml", so a file named CONFIG.XML is hidden.
	 */
	public static class XmlFileFilter extends FileFilter {
		public boolean accept(File f) {
			if (f.isDirectory()) {
				return true;
			}
			String filename = f.getName();
			return filename.endsWith(".xml");
		}

		public String getDescription() {
			return "Store Configuration XML file (*.xml)";
		}
	}

	private MainWindowListener windowListener = new MainWindowListener();

	/** Listener for the main window. Dispatch the events to the proper action handlers. */
	class MainWindowListener implements WindowListener {
		public void windowActivated(WindowEvent e) {
		}

		public void windowClosed(WindowEvent e) {
		}

		/**
		 * Only prompts; whether the window then closes depends on the frame's default close
		 * operation.
		 */
		public void windowClosing(WindowEvent e) {
			showSaveDialog();

		}

		public void windowDeactivated(WindowEvent e) {
		}

		public void windowDeiconified(WindowEvent e) {
		}

		public void windowIconified(WindowEvent e) {
		}

		public void windowOpened(WindowEvent e) {
		}

	}

}
