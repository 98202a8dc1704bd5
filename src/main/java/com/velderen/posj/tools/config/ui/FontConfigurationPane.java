/*
 * Builds a form for a font-download profile with four text fields (description, profile file path,
 * font file path, sleep seconds), a file chooser button and one shared status label. Each field's
 * key listener checks its own field, colours it red and writes a message on failure, and otherwise
 * calls isValidInput to check the whole form before enabling the parent dialog's save button.
 * isValidInput checks the fields in a fixed order and, on the first failure, calls that field's
 * listener with a null event so the same message and disabling happen. Its conditions mirror the
 * listeners', so that call lands in an error branch rather than calling back into isValidInput.
 * importProfile fills the form and records the original name and path so an edited profile may
 * keep them, and generateProfile turns the current text into a ConfigurationProfile.
 */
package com.velderen.posj.tools.config.ui;

import com.ibm.jutil.FileUtil;
import com.velderen.net.NetHostManager;
import com.velderen.posj.tools.config.gui.model.UtilityManager;
import com.velderen.posj.tools.config.xml.ConfigurationProfile;
import com.velderen.posj.tools.config.xml.Element;
import com.velderen.posj.tools.config.xml.SimpleConfigurationProfile;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

public class FontConfigurationPane extends JPanel {

	/**
	 * Field initialisers have already created the text fields, the button and a default file
	 * chooser before this body runs, so init() can write to them.
	 */
	public FontConfigurationPane(GeneralProfileConfigurationDialog theParent) {

		this.parent = theParent;
		this.init();
		// The chooser opens in a font folder picked by platform; the Windows folder is built from
		// the install directory when the class loads.
		if (FileUtil.isWindows()) {
			this.fileChooser = new JFileChooser(FONT_FOLDER_WINDOWS);
		} else {
			this.fileChooser = new JFileChooser(FONT_FOLDER_LINUX);
		}
		// init set the filter on the chooser replaced above.
		this.fileChooser.setFileFilter(fontFileFilter);

		setName(DEFAULT_CONFIGURATION_NAME);
		GridBagLayout gbl = new GridBagLayout();
		this.setLayout(new BorderLayout());
		panel = new JPanel(gbl);

		// One constraints object is reused for every cell; setGBC changes it in place and
		// GridBagLayout keeps its own copy at each add, so later changes don't move earlier
		// components.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(10, 10, 10, 10);

		// Column 1 holds the four captions in rows 1 to 4 and the status label in row 5 spanning
		// three columns; in column 2 the name and profile path span columns 2 and 3, while the
		// font file name and sleep leave column 3 free for the "..." button in row 3.
		panel.add(createLabel(ResourceConst.WORD_DESCRIPTION, ResourceConst.DEFAULT_FONT_BOLD_14), setGBC(gbc, 1, 1, 1, 1));
		panel.add(createLabel(ResourceConst.TEXT_PROFILE_FILE_NAME, ResourceConst.DEFAULT_FONT_BOLD_14), setGBC(gbc, 1, 2, 1, 1));
		panel.add(createLabel(ResourceConst.TEXT_FONT_FILE_NAME, ResourceConst.DEFAULT_FONT_BOLD_14), setGBC(gbc, 1, 3, 1, 1));
		panel.add(createLabel(ResourceConst.WORD_SLEEP, ResourceConst.DEFAULT_FONT_BOLD_14), setGBC(gbc, 1, 4, 1, 1));
		panel.add(this.statusLabel, setGBC(gbc, 1, 5, 3, 1));
		// Only the field cells stretch: BOTH fill and weightx 10 give them the spare width, and
		// weightx goes back to 0 so the button keeps its natural size.
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 10;
		panel.add(this.name, setGBC(gbc, 2, 1, 2, 1));
		panel.add(this.filePath, setGBC(gbc, 2, 2, 2, 1));
		panel.add(this.fileName, setGBC(gbc, 2, 3, 1, 1));
		panel.add(this.sleep, setGBC(gbc, 2, 4, 1, 1));
		gbc.weightx = 0;
		panel.add(this.fileChooserButton, setGBC(gbc, 3, 3, 1, 1));

		this.add(panel, BorderLayout.NORTH);

		// Listeners are kept in fields, not only registered, because isValidInput calls them
		// directly to report errors.
		this.fileNameListener = new FileNameKeyListener();
		this.nameListener = new NameKeyListener();
		this.filePathListener = new FilePathKeyListener();
		this.sleepListener = new SleepKeyListener();
		this.sleep.addKeyListener(this.sleepListener);
		this.fileChooserButton.addActionListener(new FileChooserActionListener());
		this.fileName.addKeyListener(this.fileNameListener);
		this.filePath.addKeyListener(this.filePathListener);
		this.name.addKeyListener(this.nameListener);
	}

	/**
	 * Sleep and file name go in as raw text; nothing here parses or checks them, that happens only
	 * in isValidInput and the listeners.
	 */
	public ConfigurationProfile generateProfile() {

		ConfigurationProfile configurationProfile = new SimpleConfigurationProfile(
				name.getText(),
				"com.velderen.posj.tools.config.tasks.FontDownloadUpdateConfiguration");

		// The profile path is a top-level attribute, while sleep and file name sit together in one
		// "Font" element, the layout importProfile reads back.
		configurationProfile.addAttribute("filePath", this.filePath.getText());

		// We need to set the font configuration
		Hashtable attributes = new Hashtable();
		attributes.put("sleep", this.sleep.getText());
		attributes.put("fileName", this.fileName.getText());
		configurationProfile.addConfigElement("Font", attributes);

		return configurationProfile;
	}

	/**
	 * Checks in order: description, font file name not empty, profile path, font file on disk,
	 * sleep range, and returns at the first failure.
	 */
	public boolean isValidInput() {

		// A description clashes only when another profile already uses it and it differs from
		// originalName, so a profile being edited may keep its own description.
		if (this.name.getText().equals("")
						|| (UtilityManager.getUtilityManagerInstance().validateConfigurationProfileByName(this.name.getText()) && !this.name.getText().equals(this.originalName))) {

			// None of the listeners read the event, so null is enough; here the listener paints
			// the field red, sets the message and disables save.
			nameListener.keyReleased(null);
			return false;
		} else {
			this.name.setForeground(Color.BLACK);
			if (this.fileName.getText().equals("")) {
				fileNameListener.keyReleased(null);
				return false;
			} else if (!this.filePath.getText().equals("")
					&& (!UtilityManager.getUtilityManagerInstance().validateConfigurationProfileByFilepath(this.filePath.getText()) 
							|| this.filePath.getText().equals(this.originalFilePath)) ) {

				// Reached only when the profile path is non-empty and either unused by other
				// profiles or unchanged from originalFilePath; the font file must then exist as a
				// regular file, not a directory.
				file = new File(this.fileName.getText());
				if (!file.exists() || !file.isFile()) {
					fileNameListener.keyReleased(null);
					return false;
				} else {
					this.fileName.setForeground(Color.BLACK);
				}

				try {
					// Sleep must parse as a long in 30..300 inclusive: "30" and "300" pass, while
					// "29", "301", "" and "abc" fail, the last two through the caught
					// NumberFormatException.
					if (Long.parseLong(this.sleep.getText()) > MAX_SLEEP || Long.parseLong(this.sleep.getText()) < 30) {
						sleepListener.keyReleased(null);
						return false;
					}
				} catch (Exception ex) {
					sleepListener.keyReleased(null);
					return false;
				}
				// Full success clears the status label and resets the colours of the fields
				// checked here; the profile path colour is reset only by its own listener or by
				// init.
				this.sleep.setForeground(Color.BLACK);
				this.statusLabel.setText("");
				return true;

			} else {
				this.filePathListener.keyReleased(null);
				return false;
			}
		}

	}

	protected JLabel createLabel(String text, Font font) {
		JLabel label = new JLabel(text);
		label.setFont(font);
		return label;
	}

	/**
	 * Mutates and returns the same constraints object so it can be passed inline to add.
	 */
	protected GridBagConstraints setGBC(GridBagConstraints gbc, int gridx, int gridy,
			int gridwidth, int gridheight) {
		gbc.gridx = gridx;
		gbc.gridy = gridy;
		gbc.gridwidth = gridwidth;
		gbc.gridheight = gridheight;

		return gbc;
	}

	/**
	 * Resets every field to its default text and colour and re-applies the font filter to
	 * whichever chooser the field holds at that moment.
	 */
	protected void init() {
		this.name.setText(DEFAULT_CONFIGURATION_NAME);
		this.fileName.setText("");
		this.fileName.setToolTipText("Specifies the file name of the file containing the font to be downloaded into the device. The file must have \u00ef\u00bf\u00bd.fon\u00ef\u00bf\u00bd extension otherwise the update will fail.");
		this.filePath.setText(DEFAULT_FILE_PATH);
		this.filePath.setToolTipText("The relative or absolute path to the profile configuration.");
		this.sleep.setText(DEFAULT_SLEEP);
		this.sleep.setToolTipText("Time the tool will sleep before to complete the font download update process, when the value is less than 30 seconds the default is used.");
		this.file = null;
		this.filePath.setForeground(Color.BLACK);
		this.name.setForeground(Color.BLACK);
		this.fileName.setForeground(Color.BLACK);
		this.sleep.setForeground(Color.BLACK);
		this.fileChooser.setFileFilter(fontFileFilter);
		// With both originals blank, any description or path already in use by a profile counts as
		// a clash.
		this.originalName = "";
		this.originalFilePath = "";
	}

	protected String getFileNameValue() {
		return this.fileName.getText();
	}

	protected String getNameValue() {
		return this.name.getText();
	}

	protected String getFilePathValue() {
		return this.filePath.getText();
	}

	protected String getSleepValue() {
		return this.sleep.getText();
	}

	protected void setFileNameValue(String value) {
		this.fileName.setText(value);
	}

	protected void setFilePathValue(String value) {
		this.filePath.setText(value);
	}

	protected void setNameValue(String value) {
		this.name.setText(value);
	}

	protected void setSleepValue(String value) {
		this.sleep.setText(value);
	}

	/**
	 * Setting text programmatically fires no key events, so the imported values are neither
	 * validated nor recoloured here.
	 */
	protected void importProfile(ConfigurationProfile profile) {

		Element fontElement = (Element) profile.getElements("Font").get(0);
		this.setFileNameValue(fontElement.getAttribute("fileName"));
		this.setNameValue(profile.getName());
		this.setFilePathValue(profile.getFilePath());
		this.setSleepValue(fontElement.getAttribute("sleep"));
		// Read back after the setters so the originals match the field text exactly, letting a
		// re-save of the same profile pass the clash checks.
		this.originalName = this.getNameValue();
		this.originalFilePath = this.getFilePathValue();

	}

	private JTextField name = new JTextField();
	private JTextField fileName = new JTextField();
	private JTextField filePath = new JTextField();
	private JTextField sleep = new JTextField();
	private JLabel statusLabel = new JLabel("");
	private JButton fileChooserButton = new JButton("...");
	private JPanel panel = null;
	private File file = null;
	private GeneralProfileConfigurationDialog parent;
	protected JFileChooser fileChooser = new JFileChooser();
	/**
	 * Matches files by the extension "fon"; the first argument is only the description shown in
	 * the chooser.
	 */
	protected FileNameExtensionFilter fontFileFilter = new FileNameExtensionFilter("*.fon", "fon");
	private FileNameKeyListener fileNameListener;
	private NameKeyListener nameListener;
	private FilePathKeyListener filePathListener;
	private SleepKeyListener sleepListener;
	/**
	 * Values the profile had when imported; a description or path equal to these is accepted even
	 * though a profile already holds it.
	 */
	private String originalName = "";
	private String originalFilePath = "";

	private static final String DEFAULT_CONFIGURATION_NAME = "Font Download Profile Configuration";
	private static final String DEFAULT_SLEEP = "30";
	private static final String DEFAULT_FILE_PATH = "FontDownloadProfileConfig";
	private static final String FONT_FOLDER_WINDOWS = NetHostManager.getInstallDir() + "\\fonts";
	private static final String FONT_FOLDER_LINUX = "/opt/toshiba/4610Utility/fonts";
	/**
	 * Upper bound in seconds for sleep; the lower bound 30 is written inline in isValidInput and
	 * SleepKeyListener.
	 */
	private static final int MAX_SLEEP = 300;

	class FileNameKeyListener implements KeyListener {

		@Override
		public void keyPressed(KeyEvent e) {
		}

		/**
		 * Checks only the font file field (empty, then existence as a regular file, with a
		 * relative name resolved against the working directory) and only if both pass asks
		 * isValidInput about the whole form.
		 */
		@Override
		public void keyReleased(KeyEvent e) {

			FontConfigurationPane.this.file = null;

			FontConfigurationPane.this.file = new File(FontConfigurationPane.this.fileName.getText());

			if (fileName.getText().equals("")) {
				FontConfigurationPane.this.fileName.setForeground(Color.RED);
				FontConfigurationPane.this.statusLabel.setForeground(Color.RED);
				FontConfigurationPane.this.statusLabel.setText("Invalid Font File Name, it must not be empty");
				parent.getSaveButton().setEnabled(false);

			} else if (!FontConfigurationPane.this.file.exists()
					|| !FontConfigurationPane.this.file.isFile()) {
				FontConfigurationPane.this.statusLabel.setForeground(Color.RED);
				FontConfigurationPane.this.fileName.setForeground(Color.RED);
				FontConfigurationPane.this.statusLabel.setText("Font file not found. Please select another file.");
				parent.getSaveButton().setEnabled(false);

			} else {
				FontConfigurationPane.this.fileName.setForeground(Color.BLACK);
				FontConfigurationPane.this.statusLabel.setText("");

				// No else is needed: when isValidInput fails it has already disabled save through
				// the failing field's listener.
				if (isValidInput()) {
					parent.getSaveButton().setEnabled(true);
				}
			}
		}

		@Override
		public void keyTyped(KeyEvent e) {
		}
	}

	class SleepKeyListener implements KeyListener {

		@Override
		public void keyPressed(KeyEvent e) {
		}

		@Override
		public void keyReleased(KeyEvent e) {
			try {
				// Same inclusive 30..300 range as isValidInput; the text is parsed twice and any
				// parse failure goes to the catch.
				if (!(Long.parseLong(sleep.getText()) > MAX_SLEEP || Long.parseLong(sleep.getText()) < 30)) {
					FontConfigurationPane.this.sleep.setForeground(Color.BLACK);
					FontConfigurationPane.this.statusLabel.setText("");
					if (FontConfigurationPane.this.isValidInput()) {
						parent.getSaveButton().setEnabled(true);
					}
				} else {
					FontConfigurationPane.this.sleep.setForeground(Color.RED);
					FontConfigurationPane.this.statusLabel.setForeground(Color.RED);
					FontConfigurationPane.this.statusLabel.setText("Invalid input, must be numbers between 30 and 300 (5 minutes)");
					parent.getSaveButton().setEnabled(false);

				}
			} catch (Exception ex) {
				// Non-numeric or empty text gets the same message as an out-of-range number.
				FontConfigurationPane.this.sleep.setForeground(Color.RED);
				FontConfigurationPane.this.statusLabel.setForeground(Color.RED);
				FontConfigurationPane.this.statusLabel.setText("Invalid input, must be numbers between 30 and 300 (5 minutes)");
				parent.getSaveButton().setEnabled(false);
			}
		}

		@Override
		public void keyTyped(KeyEvent e) {
		}
	}

	class FileChooserActionListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {

			// The form panel is the chooser's parent, so the dialog is positioned relative to this
			// form.
			int returnValue = FontConfigurationPane.this.fileChooser.showOpenDialog(panel);

			if (returnValue == JFileChooser.APPROVE_OPTION) {
				// Stores the chosen file's full path; no key event fires for this change, so
				// isValidInput does the checking and reports any failure.
				FontConfigurationPane.this.fileName.setText(FontConfigurationPane.this.fileChooser.getSelectedFile().getPath());
				FontConfigurationPane.this.fileName.setForeground(Color.BLACK);
				if (isValidInput()) {
					parent.getSaveButton().setEnabled(true);
				}
			}
		}
	}

	class FilePathKeyListener implements KeyListener {

		@Override
		public void keyPressed(KeyEvent e) {
		}

		@Override
		public void keyReleased(KeyEvent e) {

			// An empty path is rejected first; a path already used by another profile is rejected
			// unless it equals originalFilePath, the one imported for editing.
			if (filePath.getText().equals("")) {
				FontConfigurationPane.this.filePath.setForeground(Color.RED);
				FontConfigurationPane.this.statusLabel.setForeground(Color.RED);
				FontConfigurationPane.this.statusLabel.setText("Invalid Profile File Name, it must not be empty");
				parent.getSaveButton().setEnabled(false);
			} else if (UtilityManager.getUtilityManagerInstance().validateConfigurationProfileByFilepath(getFilePathValue()) 
							&& !FontConfigurationPane.this.filePath.getText().equals(FontConfigurationPane.this.originalFilePath)) {
				FontConfigurationPane.this.filePath.setForeground(Color.RED);
				FontConfigurationPane.this.statusLabel.setForeground(Color.RED);
				FontConfigurationPane.this.statusLabel.setText("Invalid Profile File Name, there is already an existing profile with this value");
				parent.getSaveButton().setEnabled(false);
			} else {
				FontConfigurationPane.this.filePath.setForeground(Color.BLACK);
				FontConfigurationPane.this.statusLabel.setText("");
				if (isValidInput()) {
					parent.getSaveButton().setEnabled(true);
				}
			}
		}

		@Override
		public void keyTyped(KeyEvent e) {
		}
	}

	class NameKeyListener implements KeyListener {

		@Override
		public void keyPressed(KeyEvent e) {
		}

		@Override
		public void keyReleased(KeyEvent e) {

			// Same rules as the description part of isValidInput: not empty, and not used by
			// another profile unless unchanged from originalName.
			if (name.getText().equals("")) {
				FontConfigurationPane.this.name.setForeground(Color.RED);
				FontConfigurationPane.this.statusLabel.setForeground(Color.RED);
				FontConfigurationPane.this.statusLabel.setText("Invalid Description value, it must not be empty");
				parent.getSaveButton().setEnabled(false);
			} else if (UtilityManager.getUtilityManagerInstance().validateConfigurationProfileByName(FontConfigurationPane.this.name.getText())
								&& !FontConfigurationPane.this.name.getText().equals(FontConfigurationPane.this.originalName)) {
				FontConfigurationPane.this.name.setForeground(Color.RED);
				FontConfigurationPane.this.statusLabel.setForeground(Color.RED);
				FontConfigurationPane.this.statusLabel.setText("Invalid Description value, there is already an existing profile with this value");
				parent.getSaveButton().setEnabled(false);
			} else {
				FontConfigurationPane.this.name.setForeground(Color.BLACK);
				FontConfigurationPane.this.statusLabel.setText("");
				if (isValidInput()) {
					parent.getSaveButton().setEnabled(true);
				}
			}
		}

		@Override
		public void keyTyped(KeyEvent e) {
		}
	}
}
