/*
 * Provides a Swing form for editing one firmware download profile: description, profile file path,
 * firmware file, maximum concurrent updates and timeout. Field values flow out through
 * generateProfile into a ConfigurationProfile and back in through importProfile, which also
 * records the loaded name and path. Key listeners on the five text fields and a file chooser
 * button re-check input as the user edits. They paint the offending field and a shared status
 * label red and switch the parent dialog's save button. isValidInput checks the fields in a fixed
 * order and hands the error display to the matching listener, so only the first problem is shown.
 */
package com.velderen.posj.tools.config.ui;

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
import javax.swing.filechooser.FileFilter;

public class FirmwareConfigurationPane
  extends JPanel
{
    
    /**
     * Fills the fields with defaults first, then lays them out and attaches listeners. The
     * listeners must exist before isValidInput runs, since every failing check in it calls one of
     * them.
     */
    public FirmwareConfigurationPane(GeneralProfileConfigurationDialog theParent)
    {

        parent = theParent;
        init();
        
        setName(DEFAULT_CONFIGURATION_NAME);
        GridBagLayout gbl = new GridBagLayout();

        setLayout(new BorderLayout());

        panel = new JPanel(gbl);

        // One constraints object is reused for every add. This works because GridBagLayout keeps
        // its own copy of the constraints for each component, so later setGBC calls do not move
        // earlier components.
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(10, 10, 10, 10);

        // Column 1 holds the labels for rows 1 to 5. The status label on row 6 spans all three
        // columns, so its messages can use the full width of the grid.
        panel.add(createLabel(ResourceConst.WORD_DESCRIPTION, ResourceConst.DEFAULT_FONT_BOLD_14), setGBC(gbc, 1, 1, 1, 1));
        panel.add(createLabel(ResourceConst.TEXT_PROFILE_FILE_NAME, ResourceConst.DEFAULT_FONT_BOLD_14), setGBC(gbc, 1, 2, 1, 1));
        panel.add(createLabel(ResourceConst.TEXT_FIRMWARE_FILE_NAME, ResourceConst.DEFAULT_FONT_BOLD_14), setGBC(gbc, 1, 3, 1, 1));
        panel.add(createLabel(ResourceConst.TEXT_MAXIMUM_UPDATES, ResourceConst.DEFAULT_FONT_BOLD_14), setGBC(gbc, 1, 4, 1, 1));
        panel.add(createLabel(ResourceConst.WORD_TIMEOUT, ResourceConst.DEFAULT_FONT_BOLD_14), setGBC(gbc, 1, 5, 1, 1));
        panel.add(statusLabel, setGBC(gbc, 1, 6, 3, 1));

        // From here components stretch, and weightx 10 makes the text field column take the extra
        // horizontal space. Name and filePath span columns 2 and 3, while fileName, maxUpdates and
        // timeout take only column 2.
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 10.0;

        panel.add(name, setGBC(gbc, 2, 1, 2, 1));
        panel.add(filePath, setGBC(gbc, 2, 2, 2, 1));
        panel.add(fileName, setGBC(gbc, 2, 3, 1, 1));
        panel.add(maxUpdates, setGBC(gbc, 2, 4, 1, 1));
        panel.add(timeout, setGBC(gbc, 2, 5, 1, 1));
        // Weight is reset so the chooser button column in column 3 does not claim extra width.
        gbc.weightx = 0.0;

        panel.add(fileChooserButton, setGBC(gbc, 3, 3, 1, 1));

        // Placing the grid in the NORTH region keeps it at its preferred height at the top of the
        // pane instead of stretching it over the whole panel.
        add(panel, BorderLayout.NORTH);

        // initialize listeners
        fileNameListener = new FileNameKeyListener();
        nameListener = new NameKeyListener();
        filePathListener = new FilePathKeyListener();
        maxUpdatesListener = new MaxUpdatesKeyListener();
        timeoutListener = new TimeoutKeyListener();

        // add listeners
        maxUpdates.addKeyListener(maxUpdatesListener);
        timeout.addKeyListener(timeoutListener);
        fileChooserButton.addActionListener(new FileChooserActionListener());
        fileName.addKeyListener(fileNameListener);
        filePath.addKeyListener(filePathListener);
        name.addKeyListener(nameListener);
        
    }

    /**
     * Builds a configuration profile from the current field values.
     * 
     * @return the generated profile
     */
    public ConfigurationProfile generateProfile()
    {
        // The profile name is the description text, and the second argument is a fixed task class
        // name. No checking happens here; numbers are stored exactly as typed.
        ConfigurationProfile configurationProfile = new SimpleConfigurationProfile(name.getText(), "com.velderen.posj.tools.config.tasks.FlashUpdateConfiguration");

        configurationProfile.addAttribute("filePath", filePath.getText());

        // These keys must match the ones importProfile reads back from the FirmwareConfig element.
        Hashtable attributes = new Hashtable();

        attributes.put("fileName", fileName.getText());
        attributes.put("timeout", timeout.getText());
        attributes.put("maxUpdates", maxUpdates.getText());

        configurationProfile.addConfigElement("FirmwareConfig", attributes);

        return configurationProfile;
    }
    
    /**
     * <code>isValidInput</code> - validates UI fields.
     * 
     * @return true if required fields are not empty and valid values.
     */
    public boolean isValidInput()
    {
        // Check that the Name is a unique value (unless unchanged)
        if (name.getText().equals("")
            || (UtilityManager.getUtilityManagerInstance().validateConfigurationProfileByName(name.getText()) && !name.getText().equals(originalName)))
        {
            // A non-empty name is rejected only when another profile already uses it and it
            // differs from the name loaded by importProfile. Calling the listener with a null
            // event reuses its red highlight and message and disables save. For example, a profile
            // loaded as "Shop A" and left unchanged passes even though the manager reports that
            // name as taken.
            nameListener.keyReleased(null);
            return false;
        }
        else
        {
            name.setForeground(Color.BLACK);
        }

        // Check if the file exists
        if (fileName.getText().equals(""))
        {
            // An empty name and a path that is not an existing regular file both go through the
            // file name listener, which picks the matching message. A directory also fails. The
            // else-if leaves the File it built in the file field.
            fileNameListener.keyReleased(null);
            return false;
        }
        else if (!(file = new File(fileName.getText())).isFile())
        {
            // File is not valid
            fileNameListener.keyReleased(null);
            return false;
        }
        else
        {
            fileName.setForeground(Color.BLACK);
        }

        // Check that the Filepath is a unique value (unless unchanged)
        if (filePath.getText().equals("")
            || (UtilityManager.getUtilityManagerInstance().validateConfigurationProfileByFilepath(filePath.getText()) && !filePath.getText().equals(originalFilePath)))
        {
            // Same rule as the name check, but against originalFilePath: an existing path passes
            // only if it is the one loaded by importProfile.
            filePathListener.keyReleased(null);
            return false;
        }
        else
        {
            filePath.setForeground(Color.BLACK);
        }

        // Verify that Maximum Updates is a valid value
        try
        {
            // "*" means unlimited and skips parsing; otherwise the text must be an integer from 1
            // to MAX_UPDATES. For example, "100" passes and "0" or "101" fail the range. "ten" or
            // an empty field throw NumberFormatException, which the catch treats the same way.
            if (!maxUpdates.getText().equals("*") && (Integer.parseInt(maxUpdates.getText()) > MAX_UPDATES || Integer.parseInt(maxUpdates.getText()) < 1))
            {
                maxUpdatesListener.keyReleased(null);
                return false;
            }
        }
        catch (Exception ex)
        {
            maxUpdatesListener.keyReleased(null);
            return false;
        }
        // Reached only when the value is "*" or an integer from 1 to MAX_UPDATES.
        maxUpdates.setForeground(Color.BLACK);
        
        // Verify that the Timeout is a valid value
        try
        {
            // Timeout is parsed as a long and must lie in 1 to MAX_TIMEOUT seconds, so "3600"
            // passes and "3601" fails. There is no wildcard here, and an empty field fails through
            // the catch.
            if (Long.parseLong(timeout.getText()) > MAX_TIMEOUT || Long.parseLong(timeout.getText()) < 1)
            {
                timeoutListener.keyReleased(null);
                return false;
            }
        }
        catch (Exception ex)
        {
            timeoutListener.keyReleased(null);
            return false;
        }
        timeout.setForeground(Color.BLACK);
        
        // The status label is cleared only when every check has passed, since each earlier failure
        // returns with its own message still shown.
        statusLabel.setText("");
        
        return true;

    }

    /**
     * <code>setGBC</code> - sets all the fields of GridBagConstraints
     * 
     * @see java.awt.GridBagConstraints
     * @param gbc
     * @param gridx
     * @param gridy
     * @param gridwidth
     * @param gridheight
     * @return the updated constraints
     */
    protected GridBagConstraints setGBC(
                                        GridBagConstraints gbc,
                                        int gridx,
                                        int gridy,
                                        int gridwidth,
                                        int gridheight)
    {
        // Mutates and returns the same object so the call can be passed straight to add. Fill,
        // anchor, insets and weights keep whatever values the caller set last.
        gbc.gridx = gridx;
        gbc.gridy = gridy;
        gbc.gridwidth = gridwidth;
        gbc.gridheight = gridheight;

        return gbc;
    }

    /**
     * <code>init</code> - initializes fields with default values
     */
    protected void init()
    {
        // Resets every field to its default text and black color and clears file. It also sets
        // originalName and originalFilePath to empty, so the uniqueness checks treat any existing
        // profile with the same name or path as a conflict until importProfile records loaded
        // values.
        name.setText(DEFAULT_CONFIGURATION_NAME);
        fileName.setText("");
        fileName.setToolTipText("Specifies the file name of the file containing the firmware to be downloaded into the device.");
        filePath.setText(DEFAULT_FILE_PATH);
        filePath.setToolTipText("The relative or absolute path to the profile configuration.");
        timeout.setText(DEFAULT_TIMEOUT);
        timeout.setToolTipText("Number of seconds before failing the method.");
        maxUpdates.setText(DEFAULT_MAX_UPDATES);
        maxUpdates.setToolTipText("Maximum number of configuration updates that can be executed at the same time. To set unlimited updates use the value of \u00ef\u00bf\u00bd*\u00ef\u00bf\u00bd.");
        file = null;
        filePath.setForeground(Color.BLACK);
        name.setForeground(Color.BLACK);
        fileName.setForeground(Color.BLACK);
        timeout.setForeground(Color.BLACK);
        maxUpdates.setForeground(Color.BLACK);
        
        // Initialize the file chooser
        fileChooser.setFileFilter(firmwareFileFilter);
        originalName = "";
        originalFilePath = "";
    }

    protected JLabel createLabel(String text, Font font)
    {
        JLabel label = new JLabel(text);

        label.setFont(font);

        return label;
    }

    /**
     * Matches files whose lowercased name starts with the text before the '*' in the pattern and
     * ends with the text after it. With the pattern "aip*v4.hex" used below, the index is 3, the
     * prefix is "aip" and the suffix is "v4.hex".
     */
    class ChooserFilter extends FileFilter
    {

        public ChooserFilter(String filesOfType)
        {
            // Split the pattern into the parts before and after the '*'
            index = filesOfType.indexOf('*');
            filesOfTypeName = filesOfType.substring(0, index);
            filesOfTypeExt = filesOfType.substring(index + 1, filesOfType.length());
        }

        public boolean accept(File f)
        {
            // Directories are always accepted, so the chooser can still browse into them.
            if (f.isDirectory())
            {
                return true;
            }

            String extension = getExtension(f);
            String fileName = f.getName();

            fileName = fileName.toLowerCase();

            // Besides prefix and suffix, the file needs a non-empty extension from getExtension.
            // For example, "AIP_Main_V4.HEX" lowercases to "aip_main_v4.hex", which starts with
            // "aip", ends with "v4.hex" and has extension "hex", so it is accepted.
            if (fileName.startsWith(filesOfTypeName) && fileName.endsWith(filesOfTypeExt) && !extension.equals(new String("")))
            {
                return true;
            }
            else
            {
                return false;
            }

        }

        // The description of this filter
        public String getDescription()
        {
            // Rebuilds the pattern, for example "aip*v4.hex", as the label shown in the chooser's
            // file type list.
            return filesOfTypeName + "*" + filesOfTypeExt;
        }

        private String getExtension(File f)
        {
            String s = f.getName();

            s = s.toLowerCase();

            // A dot at position 0 or at the end gives no extension. "a.hex" returns "hex", while
            // ".hex" and "a." return an empty string.
            int i = s.lastIndexOf('.');

            if (i > 0 && i < s.length() - 1)
            {
                return s.substring(i + 1).toLowerCase();
            }
            return "";
        }

        /**
         * Position of the '*' in the pattern, set once by the constructor.
         */
        int index = -1;
        String filesOfTypeName = "";
        String filesOfTypeExt = "";
    }

    /**
     * These accessors read and write raw field text without validation or color changes. The
     * setters use setText, which fires no key events, so they do not update the save button.
     */
    protected String getFileNameValue()
    {
        return fileName.getText();
    }

    protected String getFilePathValue()
    {
        return filePath.getText();
    }

    protected String getMaxUpdatesValue()
    {
        return maxUpdates.getText();
    }

    protected String getNameValue()
    {
        return name.getText();
    }

    protected String getTimeoutNameValue()
    {
        return timeout.getText();
    }

    protected void setFileNameValue(String value)
    {
        fileName.setText(value);
    }

    protected void setFilePathValue(String value)
    {
        filePath.setText(value);
    }

    protected void setMaxUpdatesValue(String value)
    {
        maxUpdates.setText(value);
    }

    protected void setNameValue(String value)
    {
        name.setText(value);
    }

    protected void setTimeOutValue(String value)
    {
        timeout.setText(value);
    }

    protected void importProfile(ConfigurationProfile profile)
    {
        // Takes the first FirmwareConfig element, so the profile is expected to contain at least
        // one. The attribute names match those written by generateProfile.
        Element firmwareConfig = (Element) profile.getElements("FirmwareConfig").get(0);
        setFileNameValue(firmwareConfig.getAttribute("fileName"));
        setNameValue(profile.getName());
        setFilePathValue(profile.getFilePath());
        setTimeOutValue(firmwareConfig.getAttribute("timeout"));
        setMaxUpdatesValue(firmwareConfig.getAttribute("maxUpdates"));
        // The loaded name and path are recorded after the fields are set, so saving the profile
        // under its own name and path does not count as a duplicate.
        originalName = getNameValue();
        originalFilePath = getFilePathValue();
    }
    
    /**
     * Checks maxUpdates with the same rules as isValidInput on each key release. The event
     * argument is never read, which lets isValidInput call keyReleased(null) just to show the
     * error.
     */
    class MaxUpdatesKeyListener
    implements KeyListener
{
    
    public void keyPressed(KeyEvent e)
    {
    }
        
    public void keyReleased(KeyEvent e)
    {
        try
        {
            // check for asterisk
            if (maxUpdates.getText().equals("*"))
            {
                maxUpdates.setForeground(Color.BLACK);
                statusLabel.setText("");
                
                // A valid field alone is not enough: save is enabled only if isValidInput also
                // accepts the other fields. Otherwise isValidInput shows the first failing field's
                // error.
                if (isValidInput())
                    parent.getSaveButton().setEnabled(true);
            }
            // if we can parse the value and it is too small or to large
            else if (Integer.parseInt(maxUpdates.getText()) > MAX_UPDATES || Integer.parseInt(maxUpdates.getText()) < 1)
            {

                // Out-of-range numbers such as "0" or "250" turn the field and status label red
                // and disable save.
                maxUpdates.setForeground(Color.RED);
                statusLabel.setForeground(Color.RED);
                statusLabel.setText("Invalid input, must be numbers between 1 and " + MAX_UPDATES + " or the '*' character");
                parent.getSaveButton().setEnabled(false);
            }
            else
            {
                maxUpdates.setForeground(Color.BLACK);
                statusLabel.setText("");
                
                if (isValidInput())
                    parent.getSaveButton().setEnabled(true);
            }
        }
        catch (Exception ex)
        {
            // Input is not a number
            maxUpdates.setForeground(Color.RED);
            // Non-numeric text, including an empty field, lands here with the same message as an
            // out-of-range value.
            statusLabel.setForeground(Color.RED);
            statusLabel.setText("Invalid input, must be numbers between 1 and " + MAX_UPDATES + " or the '*' character");
            
            parent.getSaveButton().setEnabled(false);
        }
    }
    
    public void keyTyped(KeyEvent e)
    {
    }
}

/**
 * Same pattern as the max updates listener, but for the timeout field. The value is parsed as a
 * long, must lie in 1 to MAX_TIMEOUT, and has no wildcard.
 */
class TimeoutKeyListener
    implements KeyListener
{        
    public void keyPressed(KeyEvent e)
    {
    }
        
    public void keyReleased(KeyEvent e)
    {
        
        try
        {
            // if we can parse the value and it is too small or to large
            if (Long.parseLong(timeout.getText()) > MAX_TIMEOUT || Long.parseLong(timeout.getText()) < 1)
            {
                timeout.setForeground(Color.RED);
                statusLabel.setForeground(Color.RED);
                statusLabel.setText("Invalid input, must be numbers between 1 and " + MAX_TIMEOUT + " (1 hour)");
                
                parent.getSaveButton().setEnabled(false);
            }
            else
            {
                timeout.setForeground(Color.BLACK);
                statusLabel.setText("");
                if (isValidInput())
                    parent.getSaveButton().setEnabled(true);
            }
        }
        catch (Exception ex)
        {
            // Input is not a number
            timeout.setForeground(Color.RED);
            statusLabel.setForeground(Color.RED);
            statusLabel.setText("Invalid input, must be numbers between 1 and " + MAX_TIMEOUT + " (1 hour)");
            
            parent.getSaveButton().setEnabled(false);
        }
    }
    
    public void keyTyped(KeyEvent e)
    {
    }
}

/**
 * Rebuilds file from the current text on each key release. It reports, in order, an empty name or
 * a path that is not an existing regular file. Only when both checks pass does it ask isValidInput
 * whether save may be enabled.
 */
class FileNameKeyListener
    implements KeyListener
{
    
    public void keyPressed(KeyEvent e)
    {
    }
    
    public void keyReleased(KeyEvent e)
    {
        // Create a new File
        file = null;
        file = new File(fileName.getText());
        
        if (fileName.getText().equals(""))
        {
            fileName.setForeground(Color.RED);
            statusLabel.setForeground(Color.RED);
            statusLabel.setText("Invalid Firmware File Name, it must not be empty");
            parent.getSaveButton().setEnabled(false);
        }
        else if (!file.isFile())
        {
            // File is not valid
            statusLabel.setForeground(Color.RED);
            fileName.setForeground(Color.RED);
            statusLabel.setText("Firmware file not found. Please select another file.");
            parent.getSaveButton().setEnabled(false);
        }
        else
        {
            fileName.setForeground(Color.BLACK);
            statusLabel.setText("");
            if (isValidInput())
                parent.getSaveButton().setEnabled(true);
        }
    }
    
    public void keyTyped(KeyEvent e)
    {
    }
}

/**
 * Opens the filtered chooser over the grid panel; a cancelled dialog leaves the field untouched.
 * After a choice the whole form is validated. If some field fails, isValidInput calls that field's
 * listener, which disables save.
 */
class FileChooserActionListener
    implements ActionListener
{
    
    public void actionPerformed(ActionEvent e)
    {
        int returnValue = fileChooser.showOpenDialog(panel);
        
        if (returnValue == JFileChooser.APPROVE_OPTION)
        {
            fileName.setText(fileChooser.getSelectedFile().getPath());
            
            // The user has chosen a file
            fileName.setForeground(Color.BLACK);
            if (isValidInput())
                parent.getSaveButton().setEnabled(true);
        }
    }
}

/**
 * Rejects an empty path, or one already used by another profile unless it equals the path recorded
 * by importProfile. This mirrors the filePath step of isValidInput.
 */
class FilePathKeyListener
    implements KeyListener
{
    
    public void keyPressed(KeyEvent e)
    {
    }
    
    public void keyReleased(KeyEvent e)
    {
        if (filePath.getText().equals(""))
        {
            filePath.setForeground(Color.RED);
            statusLabel.setForeground(Color.RED);
            statusLabel.setText("Invalid Profile File Name, it must not be empty");
            parent.getSaveButton().setEnabled(false);
        }
        else if (UtilityManager.getUtilityManagerInstance().validateConfigurationProfileByFilepath(getFilePathValue()) && 
                !filePath.getText().equals(originalFilePath))
        {
            filePath.setForeground(Color.RED);
            statusLabel.setForeground(Color.RED);
            statusLabel.setText("Invalid Profile File Name, there is already an existing profile with this value");
            parent.getSaveButton().setEnabled(false);
        }
        else
        {
            filePath.setForeground(Color.BLACK);
            statusLabel.setText("");
            if (isValidInput())
                parent.getSaveButton().setEnabled(true);
        }
    }
    
    public void keyTyped(KeyEvent e)
    {
    }
}

/**
 * Rejects an empty description, or one already used by another profile unless it equals the name
 * recorded by importProfile. This mirrors the first step of isValidInput.
 */
class NameKeyListener
    implements KeyListener
{
    
    public void keyPressed(KeyEvent e)
    {
    }
    
    public void keyReleased(KeyEvent e)
    {
        // Check for empty string
        if (name.getText().equals(""))
        {
            name.setForeground(Color.RED);
            statusLabel.setForeground(Color.RED);
            statusLabel.setText("Invalid Description value, it must not be empty");
            parent.getSaveButton().setEnabled(false);
        }
        else if (UtilityManager.getUtilityManagerInstance().validateConfigurationProfileByName(name.getText()) && !name.getText().equals(originalName))
        {
            name.setForeground(Color.RED);
            statusLabel.setForeground(Color.RED);
            statusLabel.setText("Invalid Description value, there is already an existing profile with this value");
            parent.getSaveButton().setEnabled(false);
        }
        else
        {
            name.setForeground(Color.BLACK);
            statusLabel.setText("");
            if (isValidInput())
                parent.getSaveButton().setEnabled(true);
        }
    }
    
    public void keyTyped(KeyEvent e)
    {
    }
}

/**
 * The five text fields hold values exactly as typed, and generateProfile copies them without
 * conversion.
 */
private JTextField name = new JTextField();

private JTextField fileName = new JTextField();

private JTextField filePath = new JTextField();

private JTextField timeout = new JTextField();

private JTextField maxUpdates = new JTextField();

/**
 * Owning dialog; only its save button is used here, enabled or disabled by the listeners and by
 * the chooser action.
 */
private GeneralProfileConfigurationDialog parent;

/**
 * Shared by all checks, so it shows only the latest message. Each error sets it red, while success
 * clears its text but leaves its color.
 */
private JLabel statusLabel = new JLabel("");

private JButton fileChooserButton = new JButton("...");

private JPanel panel = null;

// The current file object or null
private File file = null;

// The file chooser dialog
protected JFileChooser fileChooser = new JFileChooser();

// The filter for the file chooser dialog
protected ChooserFilter firmwareFileFilter = new ChooserFilter("aip*v4.hex");

// Input event listeners
private FileNameKeyListener fileNameListener;

/**
 * Listeners are kept as fields, not just attached, so isValidInput can call them directly to
 * display errors.
 */
private NameKeyListener nameListener;

private FilePathKeyListener filePathListener;

private MaxUpdatesKeyListener maxUpdatesListener;

private TimeoutKeyListener timeoutListener;

// Used to store the original name when the
// configuration is being updated - to allow a user
// to keep the name the same!
private String originalName  = "";
    
/**
 * Counterpart of originalName for the profile file path; when it is empty, any existing path
 * counts as a duplicate.
 */
private String originalFilePath = "";

private static final String DEFAULT_CONFIGURATION_NAME = "Firmware Download Profile Configuration";

/**
 * Defaults are strings because init writes them straight into the text fields.
 */
private static final String DEFAULT_MAX_UPDATES = "10";

private static final String DEFAULT_TIMEOUT = "120";

private static final String DEFAULT_FILE_PATH = "FirmwareProfileConfig";

/**
 * Upper bound for maxUpdates; the "*" wildcard bypasses it.
 */
private static final int MAX_UPDATES = 100;

/**
 * Upper bound for timeout in seconds, matching the one-hour note in the error message.
 */
private static final int MAX_TIMEOUT = 3600;

}
