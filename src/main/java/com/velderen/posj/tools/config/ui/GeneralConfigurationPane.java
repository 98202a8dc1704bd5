/*
 * Builds the Swing panel for a general printer profile, with a header holding description and
 * profile file name fields, an MCT tab of three numeric fields and four option checkboxes, and a
 * Logo tab with a table of logo slots. generateProfile turns the fields into a
 * ConfigurationProfile tree: a GeneralConfig element holding MCT entries, plus a Logo element with
 * slot children. importProfile reads that tree back into the fields. Key, checkbox and table
 * listeners and row removal all call isValidInput or the verify methods, which color fields, write
 * the two red error labels and toggle the parent dialog's save button. originalName and
 * originalFilePath, set by init and importProfile, let an edited profile keep its own name and
 * path without them counting as duplicates.
 */
package com.velderen.posj.tools.config.ui;

import com.ibm.jutil.Util;
import com.velderen.posj.tools.config.gui.control.SureMarkLogoTableModel;
import com.velderen.posj.tools.config.gui.model.UtilityManager;
import com.velderen.posj.tools.config.xml.ConfigurationProfile;
import com.velderen.posj.tools.config.xml.Element;
import com.velderen.posj.tools.config.xml.SimpleConfigurationProfile;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

public class GeneralConfigurationPane
    extends JPanel
{

  /**
   * Standalone launcher: on the Swing event thread it creates a pane with no parent dialog, opens
   * a frame through ini and registers a table listener on that pane's model.
   */
  public static void main(String args[])
  {
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        GeneralConfigurationPane c = new GeneralConfigurationPane(null);
        c.ini();
        c.addTableListener();
      }
    });
  }

  /**
   * Opens a 700 by 700 frame placed by the platform and fills it with a fresh parentless pane, not
   * with this instance.
   */
  public void ini()
  {
    JFrame frmMain = new JFrame("General Configuration");
    frmMain.setLocationByPlatform(true);
    frmMain.setSize(700, 700);
    frmMain.setVisible(true);

    GeneralConfigurationPane gralConfigPane = new GeneralConfigurationPane(null);
    frmMain.add(gralConfigPane);
  }

  /**
   * Construction order matters: listeners used while building must exist first, the table model
   * must exist before its listener is added, and the header fields get their defaults last.
   */
  public GeneralConfigurationPane(GeneralProfileConfigurationDialog theParent)
  {
    // Parent Dialog
    parent = theParent;
    // Must be created before createMCTComponent runs, because that method registers this listener
    // on all four MCT checkboxes.
    checkBoxListener = new CheckBoxListener();
    // Create the panel name
    setName(DEFAULT_CONFIGURATION_NAME);
    JPanel masterPanel = new JPanel(new BorderLayout());
    JTabbedPane tabPane = new JTabbedPane();
    tabPane.add(createMCTComponent(), "MCT");
    // createLogoComponent creates model and tblDataLogo, so it has to run before addTableListener
    // below.
    tabPane.add(createLogoComponent(), "Logo");
    setLayout(new BorderLayout());
    // The description and file name header sits above the tabs and stays visible whichever tab is
    // shown.
    masterPanel.add(commonPane(), BorderLayout.NORTH);
    masterPanel.add(tabPane, BorderLayout.CENTER);
    add(masterPanel);
    addTableListener();
    // isValidInput also calls these listeners directly with a null event to paint its errors, so
    // they must be assigned before any validation can run.
    nameListener = new NameKeyListener();
    fileNameListener = new FilePathKeyListener();
    MCT38Listener = new MCT38KeyListener();
    MCT39Listener = new MCT39KeyListener();
    MCT40Listener = new MCT40KeyListener();
    // Add key listeners
    description.addKeyListener(nameListener);
    profileFileName.addKeyListener(fileNameListener);
    MCT38.addKeyListener(MCT38Listener);
    MCT39.addKeyListener(MCT39Listener);
    MCT40.addKeyListener(MCT40Listener);
    init();

  }

  /**
   * Resets the header to the default name and path and empties the originals, so for a new profile
   * any existing profile with the same name or path counts as a duplicate in isValidInput and the
   * listeners.
   */
  public void init()
  {
    description.setText(DEFAULT_CONFIGURATION_NAME);
    profileFileName.setText(DEFAULT_FILE_PATH);
    originalName = "";
    originalFilePath = "";
  }

  /**
   * Builds the Logo tab: erase checkbox and Help button on top, the slot table in the middle, Add
   * and Remove below, and lblErrorLogo at the bottom. It also creates model and tblDataLogo, which
   * verifyTable, verifyFileName, getLogoValues and importRow all read.
   */
  public JComponent createLogoComponent()
  {
    JPanel borderPanel = new JPanel(new BorderLayout());
    JPanel masterPanel = new JPanel(new BorderLayout());
    JPanel top = new JPanel(new BorderLayout());
    erase = new JCheckBox("Erase all existing logos");
    
    // Help
    JButton help = new JButton("Help");
    // A new help dialog is built on each click; an IOException from its constructor is only
    // printed.
    ActionListener actionListenerHelp = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        GeneralConfigurationHelpDialog helpDialog = null;
        try
        {
          helpDialog = new GeneralConfigurationHelpDialog(null);
        }
        catch (IOException ex)
        {
          ex.printStackTrace();
        }
        helpDialog.setVisible(true);
      }
    };
    help.addActionListener(actionListenerHelp);
    
    top.add(erase,BorderLayout.WEST);
    top.add(help,BorderLayout.EAST);
    lblErrorLogo = new JLabel();
    lblErrorLogo.setForeground(Color.RED);
    JPanel pnlTable = new JPanel(new BorderLayout());
    model = new SureMarkLogoTableModel();
    tblDataLogo = new JTable(model);
    // Single selection makes Remove act on exactly the one row that getSelectedRow returns.
    tblDataLogo.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    tblDataLogo.setRowHeight(20);
    // The adapter opens a file chooser when column 2 is pressed and writes the chosen path into
    // that cell.
    tblDataLogo.addMouseListener(new MyMouseAdapter());

    //set center aligment of number column
    TableColumn columnSlot = tblDataLogo.getColumnModel().getColumn(0);
    // Column 0 holds the slot number, centered.
    DefaultTableCellRenderer slotRenderer = new DefaultTableCellRenderer();
    slotRenderer.setHorizontalAlignment(SwingConstants.CENTER);
    columnSlot.setCellRenderer(slotRenderer);

    // set Cell Editor for second column
    TableColumn columnCombo = tblDataLogo.getColumnModel().getColumn(1);
    // The station column is edited through a combo offering only Receipt and Slip, the two station
    // names verifyTable checks widths against.
    columnCombo.setCellEditor(new DefaultCellEditor(setComboColumn()));
    DefaultTableCellRenderer comboRenderer = new DefaultTableCellRenderer();
    comboRenderer.setToolTipText("Click to show options");
    columnCombo.setCellRenderer(comboRenderer);

    // set scroll pane for JTable and add to center region of panel
    JScrollPane scrollPane = new JScrollPane(tblDataLogo);
    pnlTable.add(scrollPane);
    JPanel bottom = new JPanel();
    JButton btnAdd = new JButton("Add");
    JButton btnRemove = new JButton("Remove");
    // Add appends a placeholder row through addNewRow, which caps the table at
    // MAX_LIMIT_SLOT_NUMBER rows.
    ActionListener actionListenerAdd = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        addNewRow(tblDataLogo,"logo");
      }
    };
    btnAdd.addActionListener(actionListenerAdd);
    ActionListener actionListenerRemove = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // getSelectedRow returns -1 when nothing is selected; RemoveRow reports any failure of the
        // removal as a missing selection.
        int index = tblDataLogo.getSelectedRow();
        RemoveRow(tblDataLogo, index);
      }

    };
    btnRemove.addActionListener(actionListenerRemove);
    bottom.add(btnAdd);
    bottom.add(btnRemove);
    masterPanel.add(top, BorderLayout.NORTH);
    masterPanel.add(scrollPane, BorderLayout.CENTER);
    masterPanel.add(bottom, BorderLayout.SOUTH);
    borderPanel.add(masterPanel, BorderLayout.CENTER);
    borderPanel.add(lblErrorLogo, BorderLayout.SOUTH);
    return borderPanel;

  }

  /**
   * Builds the MCT tab as five titled sections stacked by a 5 by 1 GridLayout inside a scroll
   * pane, with lblErrorMCT below it. Sections 38 to 40 put a description across two columns in row
   * 1 and a label plus its text field in row 2; sections 41 and 131 put a caption and two
   * checkboxes in rows 1 to 3.
   */
  public JComponent createMCTComponent()
  {
    JPanel borderPanel = new JPanel(new BorderLayout());
    JPanel masterPanel = new JPanel(new GridLayout(5, 1));
    JLabel label = null;
    JLabel text = null;
    JPanel panel = null;
    GridBagLayout gbl = new GridBagLayout();
    // A single constraints object is reused for every add; setGBC changes only position and span,
    // so fill, anchor, insets, ipadx and weightx carry over from whatever was set last.
    GridBagConstraints gbc = new GridBagConstraints();

    // MCT 38
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets = new Insets(5, 5, 5, 5);
    // ipadx widens the minimum size of every component added below by 50 pixels, the text fields
    // included.
    gbc.ipadx = 50;

    panel = new JPanel(gbl);
    panel.setBorder(BorderFactory.createTitledBorder("MCT 38 - Low Paper Trigger"));

    label = new JLabel("Low Paper Trigger (Meters)");
    text = new JLabel("This is the amount of paper left in the printer when the low paper status is sent. Default is 5 meters");
    // The description row gets weightx 1 so it takes the spare width; it is reset to 0 so the
    // label and field keep their natural size.
    gbc.weightx = 1;
    panel.add(text, setGBC(gbc, 1, 1, 2, 1));
    gbc.weightx = 0;
    panel.add(label, setGBC(gbc, 1, 2, 1, 1));
    panel.add(MCT38, setGBC(gbc, 2, 2, 1, 1));

    masterPanel.add(panel);

    // MCT 39
    panel = new JPanel(gbl);
    panel.setBorder(BorderFactory.createTitledBorder("MCT 39 - Critically Low Paper MCT count"));

    label = new JLabel("Critically Low Paper MCT count (Meters)");
    text = new JLabel("This is the amount of paper left in the printer when the low paper status is sent. Default is 1 meters");
    gbc.weightx = 1;
    panel.add(text, setGBC(gbc, 1, 1, 2, 1));
    gbc.weightx = 0;
    panel.add(label, setGBC(gbc, 1, 2, 1, 1));
    panel.add(MCT39, setGBC(gbc, 2, 2, 1, 1));

    masterPanel.add(panel);

    // MCT 40
    panel = new JPanel(gbl);
    panel.setBorder(BorderFactory.createTitledBorder("MCT 40 - Low Paper Calibration Constant"));

    label = new JLabel("Low Paper Calibration Constant (Milimeters)");
    text = new JLabel("The number of mm the printer will feed after detecting the sensor change until the paper is OUT. Default is 248 mm");
    gbc.weightx = 1;
    panel.add(text, setGBC(gbc, 1, 1, 2, 1));
    gbc.weightx = 0;
    panel.add(label, setGBC(gbc, 1, 2, 1, 1));
    panel.add(MCT40, setGBC(gbc, 2, 2, 1, 1));

    masterPanel.add(panel);

    // MCT 41
    panel = new JPanel(gbl);
    panel.setBorder(BorderFactory.createTitledBorder("MCT 41 - Enable Motion Detection/Partial Cut Detection"));

    text = new JLabel("Enable Motion Detection/Partial Cut Detection");
    // These two boxes decide which masks generateProfile ANDs into the MCT41 value.
    partialCutDetectionEnable = new JCheckBox("Enable partial cut detection");
    motionDetectionEnable = new JCheckBox("Enable motion detection");
    partialCutDetectionEnable.addItemListener(checkBoxListener);
    motionDetectionEnable.addItemListener(checkBoxListener);

    // weightx stays 1 from here on, so the checkboxes in this section and in the MCT131 section
    // also share spare width.
    gbc.weightx = 1;
    panel.add(text, setGBC(gbc, 1, 1, 2, 1));
    panel.add(partialCutDetectionEnable, setGBC(gbc, 1, 2, 1, 1));
    panel.add(motionDetectionEnable, setGBC(gbc, 1, 3, 1, 1));

    masterPanel.add(panel);

    // MCT 131
    panel = new JPanel(gbl);
    panel.setBorder(BorderFactory.createTitledBorder("MCT 131 - Sensor Options"));

    label = new JLabel("Sensor Options");
    // These two boxes decide which masks generateProfile ANDs into the MCT131 value.
    lowPaperSensingDisable = new JCheckBox("Low paper sensing function disabled. This is set for customers with the 'Large Roll'");
    lowPaperLedDisable = new JCheckBox("Disables low paper LED If Low paper function is enabled error status will still get set");
    lowPaperSensingDisable.addItemListener(checkBoxListener);
    lowPaperLedDisable.addItemListener(checkBoxListener);
    panel.add(label, setGBC(gbc, 1, 1, 1, 1));
    panel.add(lowPaperSensingDisable, setGBC(gbc, 1, 2, 1, 1));
    panel.add(lowPaperLedDisable, setGBC(gbc, 1, 3, 1, 1));
    masterPanel.add(panel);

    // add error pane
    panel = new JPanel(new BorderLayout());
    // lblErrorMCT is shared by the MCT field listeners and the header listeners, so the latest
    // message replaces any earlier one.
    lblErrorMCT = new JLabel();
    lblErrorMCT.setForeground(Color.RED);
    panel.add(lblErrorMCT, BorderLayout.CENTER);

    JScrollPane scrollPane = new JScrollPane(masterPanel);
    borderPanel.add(scrollPane, BorderLayout.CENTER);
    borderPanel.add(panel, BorderLayout.SOUTH);
    return borderPanel;
  }

  /**
   * The editor's item names must match the station strings that verifyTable compares with Receipt
   * and Slip.
   */
  public JComboBox<String> setComboColumn()
  {
    JComboBox<String> comboBox = new JComboBox<String>();
    comboBox.addItem("Receipt");
    comboBox.addItem("Slip");
    return comboBox;
  }

  /**
   * Appends one imported slot row. number must parse as an int, otherwise NumberFormatException
   * propagates out through importProfile. Only the "logo" tab value produces a row.
   */
  protected void importRow(JTable table, String tab, String number, String station, String fileName, String width)
  {
    SureMarkLogoTableModel model = (SureMarkLogoTableModel)table.getModel();
    table.getRowCount();
    // A throwaway model serves as the enclosing instance needed to construct the inner DataTable
    // class; the row itself goes into the table's own model.
    SureMarkLogoTableModel rowFactory = new SureMarkLogoTableModel();
    if (tab == "logo")
    {
      model.addRow(rowFactory.new DataTable(Integer.parseInt(number), station, fileName, width));
    }
  }

  /**
   * Appends a placeholder row while the table has fewer than 255 rows and shows an error dialog
   * once it has 255. The row gets the next slot number, station Receipt, file name "Choose
   * File..." and width AS_IS; AS_IS is skipped by verifyTable.
   */
  public void addNewRow(JTable table, String tab)
  {
    SureMarkLogoTableModel model = (SureMarkLogoTableModel)table.getModel();
    int index = table.getRowCount();
    if (index < MAX_LIMIT_SLOT_NUMBER)
    {
      SureMarkLogoTableModel rowFactory = new SureMarkLogoTableModel();
      if (tab == "logo")
      {
        model.addRow(rowFactory.new DataTable(getNextSlotNumber(), "Receipt", "Choose File...", "AS_IS"));
        // Save is disabled because the placeholder file name fails verifyFileName until a file is
        // picked through the mouse adapter.
        parent.getSaveButton().setEnabled(false);
      }
    }
    else
    {
      JOptionPane.showMessageDialog(null, "Max limit exceeded", "Error", JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Removes a row and revalidates. Save is only re-enabled when the whole form passes; on failure
   * the validation paths have already disabled it.
   */
  public void RemoveRow(JTable table, int index)
  {
    try
    {
      SureMarkLogoTableModel model = (SureMarkLogoTableModel)table.getModel();
      model.removeRow(index);
      // After remove we need to verify the table again
      verifyTable(tblDataLogo);
      if (isValidInput())
      {
        parent.getSaveButton().setEnabled(true);
      }
    }
    catch (Exception ex)
    {
      // Any exception thrown while removing or revalidating is reported with this selection
      // message.
      JOptionPane.showMessageDialog(null, "Select a Row to Remove", "Error", JOptionPane.INFORMATION_MESSAGE);
    }
  }

  /**
   * Returns one more than the slot number in the last row's column 0, so the last row's number is
   * used rather than the largest one. With slots 1, 2 and 5 it gives 6. If the table is empty or
   * the value is unreadable, 0 is kept and the result is 1.
   */
  public int getNextSlotNumber()
  {
    int iSlotNumber = 0;
    try
    {
      iSlotNumber = Integer.parseInt(model.getValueAt(tblDataLogo.getRowCount() - 1, 0).toString());
    }
    catch (Exception ex)
    {
      // No need to handle exception if table is empty or element is empty
      // this app will report zero as the int value
    }
    return iSlotNumber + 1;
  }

  /**
   * Checks each row's width (column 3) against its station (column 1) and skips AS_IS. Zero,
   * non-numbers, Receipt widths over 576 and Slip widths over 472 fail. Each failing row disables
   * save and is listed by 1-based row position in lblErrorLogo. Returns false if any row failed.
   */
  public Boolean verifyTable(JTable table)
  {
    Boolean status = true;
    int index = table.getRowCount();
    String sWidth = "";
    String sStation = "";
    String sRow = "";
    String sError = "";
    for (int i = 0; i < index; i++)
    {
      sWidth = model.getValueAt(i, 3).toString();
      sStation = model.getValueAt(i, 1).toString();
      if (!sWidth.equals("AS_IS"))
      {
        try
        {
          int iWidth = Integer.parseInt(sWidth);
          // Zero is caught by comparing the text with "0", once parseInt has shown the text is a
          // number.
          if (sWidth.equals("0"))
          {
            sError = "Invalid width at slot number: ";
            sRow += (i + 1) + ", ";
            status = false;
            parent.getSaveButton().setEnabled(false);
          }
          else if (iWidth > MAX_LIMIT_RECEIPT && sStation.equals("Receipt"))
          {
            sError = "Invalid width atslot number: ";
            sRow += (i + 1) + ", ";
            status = false;
            parent.getSaveButton().setEnabled(false);
          }
          else if (iWidth > MAX_LIMIT_SLIP && sStation.equals("Slip"))
          {
            sError = "Invalid width at slot number: ";
            sRow += (i + 1) + ", ";
            status = false;
            parent.getSaveButton().setEnabled(false);
          }
        }
        catch (Exception ex)
        {
          // Non-numeric or empty width text, such as "abc", ends up here and fails like any other
          // invalid width.
          sError = "Invalid width at slot number: ";
          sRow += (i + 1) + ", ";
          status = false;
          parent.getSaveButton().setEnabled(false);
        }
      }

    }
    // Write the error message
    if (sRow.length() > 0)
    {
      // Drops the trailing separator: failing rows 2 and 4 build "2, 4, ", which becomes "2, 4".
      sRow = sRow.substring(0, sRow.length() - 2);
    }
    // The label is written on every call, so a table with no width errors clears it.
    lblErrorLogo.setText(sError + sRow);
    return status;
  }

  /**
   * Fails every row whose file name is still the "Choose File..." placeholder and disables save
   * for each such row. Rows are listed by their column 0 slot number, not their position.
   * isValidInput calls this only after verifyTable passed, so overwriting lblErrorLogo here
   * removes no width message.
   */
  public Boolean verifyFileName(JTable table)
  {
    Boolean status = true;
    int index = table.getRowCount();
    String sFileName = "";
    String sRow = "";
    String sError = "";
    for (int i = 0; i < index; i++)
    {
      sFileName = model.getValueAt(i, 2).toString();
      if (sFileName.equals("Choose File..."))
      {
        status = false;
        sError = "Invalid FileName at slot number: ";
        sRow += model.getValueAt(i, 0) + ", ";
        status = false;
        parent.getSaveButton().setEnabled(false);
      }
    }
    // Write the error message
    if (sRow.length() > 0)
    {
      sRow = sRow.substring(0, sRow.length() - 2);
    }
    lblErrorLogo.setText(sError + sRow);
    return status;
  }

  /**
   * Reacts only to UPDATE events on the station, file name and width columns, setting save to the
   * result of isValidInput. Rows that are inserted or removed are handled by addNewRow and
   * RemoveRow instead.
   */
  private void addTableListener()
  {
    model.addTableModelListener(new TableModelListener()
    {
      public void tableChanged(TableModelEvent tme)
      {
        if (tme.getType() == TableModelEvent.UPDATE && (tme.getColumn() == 1 || tme.getColumn() == 2 || tme.getColumn() == 3))
        {
          if (isValidInput())
          {
            parent.getSaveButton().setEnabled(true);
          }
          else
          {
            parent.getSaveButton().setEnabled(false);
          }
        }
      }
    });
  }

  private String load()
  {
    // Starts the chooser in the working directory and accepts files only. It returns the absolute
    // path, or null when the dialog is cancelled or no file comes back.
    JFileChooser chooser = new JFileChooser(".");

    chooser.setDialogTitle("Open");
    chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    int returnVal = chooser.showOpenDialog(GeneralConfigurationPane.this);
    if (returnVal == JFileChooser.APPROVE_OPTION)
    {
      File file = chooser.getSelectedFile();
      if (file != null)
      {
        return file.getAbsolutePath();
      }
      else
      {
        JOptionPane.showMessageDialog(GeneralConfigurationPane.this, "Please enter a fileName", "Error", JOptionPane.ERROR_MESSAGE);
      }
    }
    return null;
  }

  // Putting common components in a panel
  public JPanel commonPane()
  {
    // Labels go in column 1 of rows 1 and 2; the description and file name fields go in columns 2
    // to 3 of the same rows.
    GridBagLayout gbl = new GridBagLayout();
    // This sets the layout of the whole pane again, not of the panel returned here.
    setLayout(new BorderLayout());
    JPanel panel = new JPanel(gbl);
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets = new Insets(1, 1, 1, 1);
    // Add the description row
    panel.add(createLabel(ResourceConst.WORD_DESCRIPTION, ResourceConst.DEFAULT_FONT_BOLD_14), setGBC(gbc, 1, 1, 1, 1));
    // Add profile file name row
    panel.add(createLabel(ResourceConst.TEXT_PROFILE_FILE_NAME, ResourceConst.DEFAULT_FONT_BOLD_14), setGBC(gbc, 1, 2, 1, 1));
    // Fill and weight are switched on only after the labels are added, so the labels keep their
    // natural width and the fields stretch.
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 1;
    panel.add(description, setGBC(gbc, 2, 1, 2, 1));
    panel.add(profileFileName, setGBC(gbc, 2, 2, 2, 1));
    return panel;
  }

  protected JLabel createLabel(String text, Font font)
  {
    JLabel label = new JLabel(text);
    label.setFont(font);
    return label;
  }

  // Generating the XML for Profile
  public ConfigurationProfile generateProfile()
  {
    // The profile takes the description as its name, plus a fixed task class name string; the file
    // name field becomes its filePath attribute.
    ConfigurationProfile configurationProfile = new SimpleConfigurationProfile(description.getText(),
        "com.velderen.posj.tools.config.tasks.GeneralConfiguration");
    configurationProfile.addAttribute("filePath", profileFileName.getText());
    // Adding the Element
    configurationProfile.addConfigElement("GeneralConfig", "");
    // Fetches the GeneralConfig element just added, so the MCT and Logo children are attached
    // beneath it.
    Element generalConfigElement = (Element)configurationProfile.getElements("GeneralConfig").get(0);
    // Adding MCT38
    if (!(getMCT38Value()).equals(""))
    {
      // MCT38 is written only when its field is non-empty. The meter value is multiplied by 1000
      // before hex formatting, and importProfile divides by 1000 again. The upper bound of 65 in
      // isValidInput keeps 65 x 1000 = 65000 within 0xFFFF.
      Hashtable attributes = new Hashtable();
      // parseInt throws NumberFormatException on non-numeric text; isValidInput rejects such text.
      String finalValue = Util.toHexString(Integer.parseInt(getMCT38Value()) * 1000, '0', 4, 4);
      attributes.put("number", "38");
      attributes.put("value", "0x" + finalValue);
      // Save the MCT 38
      generalConfigElement.addConfigElement("MCT", attributes);
    }
    // Adding MCT39
    if (!(getMCT39Value()).equals(""))
    {
      Hashtable attributes = new Hashtable();
      String finalValue = Util.toHexString(Integer.parseInt(getMCT39Value()) * 1000, '0', 4, 4);
      attributes.put("number", "39");
      attributes.put("value", "0x" + finalValue);
      // Save the MCT39
      generalConfigElement.addConfigElement("MCT", attributes);
    }
    // Adding MCT40
    if (!(getMCT40Value()).equals(""))
    {
      Hashtable attributes = new Hashtable();
      // MCT40 is formatted as two hex digits behind a fixed "0x2a" prefix; the upper bound of 255
      // in isValidInput equals 0xFF. importProfile reads back only these last two digits.
      String finalValue = Util.toHexString(Integer.parseInt(getMCT40Value()), '0', 2, 2);
      attributes.put("number", "40");
      attributes.put("value", "0x2a" + finalValue);
      // Save the MCT40
      generalConfigElement.addConfigElement("MCT", attributes);
    }

    // MCT41 and MCT131 start with all bits set; each selected option clears bits through its mask
    int finalMCT41Value = 0xFFFF;
    int finalMCT131Value = 0xFFFF;
    if (getPartialCutEnabled())
    {
      // With both MCT41 boxes checked: 0xFFFF & 0xAAFF & 0xFF55 = 0xAA55. importProfile maps a
      // 0xAA high byte to partial cut and a 0x55 low byte to motion detection.
      finalMCT41Value &= PARTIAL_CUT_MASK;
    }
    if (getMotionDetectionEnabled())
    {
      finalMCT41Value &= PAPER_MOTION_MASK;
    }
    if (getLowPaperSensingDisabled())
    {
      // For MCT131, both boxes give 0xFFFF & 0x7FFF & 0xFBFF = 0x7BFF, sensing alone gives 0x7FFF
      // and LED alone gives 0xFBFF. These are the three high bytes, 7B, 7F and FB, that
      // importProfile recognizes.
      finalMCT131Value &= LOW_PAPER_DISABLE_MASK;
    }
    if (getLowPaperLedDisabled())
    {
      finalMCT131Value &= LOW_PAPER_LED_MASK;
    }
    // Saving MCT41
    Hashtable attributes = new Hashtable();
    // MCT41 and MCT131 are written on every save; with no box checked their value is 0xFFFF.
    attributes.put("number", "41");
    attributes.put("value", "0x" + Util.toHexString(finalMCT41Value, '0', 4, 4));
    // Save the MCT41
    generalConfigElement.addConfigElement("MCT", attributes);

    // Save MCT131
    attributes = new Hashtable();
    attributes.put("number", "131");
    attributes.put("value", "0x" + Util.toHexString(finalMCT131Value, '0', 4, 4));
    // Save the MCT131
    generalConfigElement.addConfigElement("MCT", attributes);

    // Save Logo
    attributes = new Hashtable();
    // The erase flag is written as the literal YES or NO, and importProfile checks for YES.
    if (getErase())
    {
      attributes.put("erase", "YES");
    }
    else
    {
      attributes.put("erase", "NO");
    }
    // The Logo element is always added, even when the table has no rows, because importProfile
    // calls get(0) on it.
    generalConfigElement.addConfigElement("Logo", attributes);
    ArrayList<String[]> logoList = getLogoValues();
    if (logoList.size() != 0)
    {
      // Slots go under the Logo element just added.
      Element currentElement = (Element)generalConfigElement.getElements("Logo").get(0);
      for (int i = 0; i < logoList.size(); i++)
      {
        String[] tableInput = logoList.get(i);
        attributes = new Hashtable();
        // Indexes follow getLogoValues' column order: slot number, station, file name and width.
        attributes.put("number", tableInput[0]);
        attributes.put("station", tableInput[1]);
        attributes.put("fileName", tableInput[2]);
        attributes.put("width", tableInput[3]);
        // Save the Logo
        currentElement.addConfigElement("slot", attributes);
      }
    }
    return configurationProfile;
  }

  /**
   * Fills the form from a profile shaped like generateProfile's output. get(0) requires at least
   * one GeneralConfig element and one Logo element. Each MCT value must be "0x" followed by at
   * least four hex digits, because characters 2 to 5 are parsed as bytes.
   */
  public void importProfile(ConfigurationProfile profile)
  {
    // Load the MCTS and fill the fields
    String aux;
    int msb;
    int lsb;
    setProfileFileNameValue(profile.getFilePath());
    setDescriptionValue(profile.getName());
    Element generalConfigElement = (Element)profile.getElements("GeneralConfig").get(0);
    List mctList = generalConfigElement.getElements("MCT");
    Iterator mctIterator = mctList.iterator();
    while (mctIterator.hasNext())
    {
      Element currentElement = (Element)mctIterator.next();
      if (currentElement.getAttribute("number").equals("38"))
      {

        aux = currentElement.getAttribute("value");
        // Characters 2 to 3 are read as the high byte and 4 to 5 as the low byte. They are joined
        // through Util.toInt and divided by 1000, matching the multiplication in generateProfile;
        // integer division drops any remainder.
        msb = Integer.parseInt(aux.substring(2, 4), 16);
        lsb = Integer.parseInt(aux.substring(4, 6), 16);
        setMCT38Value(Integer.toString(Util.toInt((byte)msb, (byte)lsb) / 1000));
      }
      else
      {
        if (currentElement.getAttribute("number").equals("39"))
        {
          aux = currentElement.getAttribute("value");
          msb = Integer.parseInt(aux.substring(2, 4), 16);
          lsb = Integer.parseInt(aux.substring(4, 6), 16);
          setMCT39Value(Integer.toString(Util.toInt((byte)msb, (byte)lsb) / 1000));
        }
        else
        {
          if (currentElement.getAttribute("number").equals("40"))
          {
            aux = currentElement.getAttribute("value");
            // Only characters 4 to 5 are read, with a zero high byte, so the fixed "0x2a" prefix
            // written by generateProfile is skipped.
            lsb = Integer.parseInt(aux.substring(4, 6), 16);
            setMCT40Value(Integer.toString(Util.toInt((byte)0x00, (byte)lsb)));
          }
          else
          {
            if (currentElement.getAttribute("number").equals("41"))
            {
              aux = currentElement.getAttribute("value");
              msb = Integer.parseInt(aux.substring(2, 4), 16);
              lsb = Integer.parseInt(aux.substring(4, 6), 16);
              // Both sides are cast to byte because 0xAA is outside the byte range and (byte)0xAA
              // is negative. Without the cast on the right-hand side the comparison could never be
              // true.
              if ((byte)msb == (byte)0xAA)
              {
                setPartialCutEnabled(true);
              }
              if ((byte)lsb == (byte)0x55)
              {
                setMotionDetectionEnabled(true);
              }
            }
            else
            {
              if (currentElement.getAttribute("number").equals("131"))
              {
                aux = currentElement.getAttribute("value");
                msb = Integer.parseInt(aux.substring(2, 4), 16);
                // Only the high byte is examined. 0x7b sets both boxes, 0x7f sets sensing and 0xfb
                // sets the LED box; any other value, 0xFF included, leaves both boxes as they
                // were. Checking a box fires its item event, which runs CheckBoxListener and so
                // isValidInput.
                if ((byte)msb == (byte)0x7b)
                {
                  setLowPaperSensingDisabled(true);
                  setLowPaperLedDisabled(true);
                }
                else
                {
                  if ((byte)msb == (byte)0x7f)
                  {
                    setLowPaperSensingDisabled(true);

                  }
                  else
                  {
                    if ((byte)msb == (byte)0xfb)
                    {
                      setLowPaperLedDisabled(true);
                    }
                  }
                }

              }
            }
          }
        }
      }
    }
    // Loading the Logo
    Element logoElement = (Element)generalConfigElement.getElements("Logo").get(0);
    // erase is only ever set here, never cleared, so a NO leaves the checkbox in its current
    // state.
    if (logoElement.getAttribute("erase").equals("YES"))
    {
      setErase(true);
    }
    // Every child returned by getElements() is read as a slot and goes through importRow, so each
    // number attribute must be numeric.
    List logoList = logoElement.getElements();
    Iterator logoIterator = logoList.iterator();
    while (logoIterator.hasNext())
    {
      Element currentElement = (Element)logoIterator.next();
      String theNumber = currentElement.getAttribute("number");
      String theStation = currentElement.getAttribute("station");
      String theFileName = currentElement.getAttribute("fileName");
      String theWidth = currentElement.getAttribute("width");
      importRow(tblDataLogo, "logo", theNumber, theStation, theFileName, theWidth);
    }
    // The originals are recorded only after the fields are filled, so from now on the profile's
    // own name and path do not count as duplicates.
    originalName = getDescriptionValue();
    originalFilePath = getProfileFileNameValue();
    // The result is unused. The call refreshes field colors and error labels, and on failure the
    // save button is disabled through the verify methods and listeners.
    isValidInput();
  }

  /**
   * Validate the fields in this form.
   * 
   * @return true - if all fields hold valid values.
   */
  public boolean isValidInput()
  {
    // The name passes when it is non-empty and either UtilityManager reports no profile with it or
    // it equals originalName. NameKeyListener's message shows that a true from
    // validateConfigurationProfileByName means such a profile already exists.
    if (description.getText().equals("") != true &&
        (UtilityManager.getUtilityManagerInstance().validateConfigurationProfileByName(description.getText()) != true || description
            .getText().equals(originalName)))
    {
      description.setForeground(Color.BLACK);
    }
    else
    {
      // The listener is called with a null event to paint the matching error. Its conditions
      // mirror this test, so it takes an error branch and never calls back into isValidInput.
      nameListener.keyReleased(null);
      return false;
    }
    // Same rule for the file name, with originalFilePath as the exemption.
    if (profileFileName.getText().equals("") != true &&
        (UtilityManager.getUtilityManagerInstance().validateConfigurationProfileByFilepath(profileFileName.getText()) != true || profileFileName
            .getText().equals(originalFilePath)))
    {
      profileFileName.setForeground(Color.BLACK);
    }
    else
    {
      fileNameListener.keyReleased(null);
      return false;
    }
    // Widths are checked before file names; both write lblErrorLogo, and each false return below
    // comes after save has been disabled.
    if (!verifyTable(tblDataLogo))
    {
      return false;
    }
    if (!verifyFileName(tblDataLogo))
    {
      return false;
    }
    try
    {
      // The range is 1 to 65. Empty or non-numeric text fails through the catch, even though
      // generateProfile would simply skip an empty field.
      if (Integer.parseInt(getMCT38Value()) > 65 || Integer.parseInt(getMCT38Value()) < 1)
      {
        MCT38Listener.keyReleased(null);
        return false;
      }
    }
    catch (Exception ex)
    {
      MCT38Listener.keyReleased(null);
      return false;
    }

    try
    {
      if (Integer.parseInt(getMCT39Value()) > 65 || Integer.parseInt(getMCT39Value()) < 1)
      {
        MCT39Listener.keyReleased(null);
        return false;
      }
    }
    catch (Exception ex)
    {
      MCT39Listener.keyReleased(null);
      return false;
    }

    try
    {
      // The range 1 to 255 fits the two hex digits that generateProfile writes for MCT40.
      if (Integer.parseInt(getMCT40Value()) > 255 || Integer.parseInt(getMCT40Value()) < 1)
      {
        MCT40Listener.keyReleased(null);
        return false;
      }
    }
    catch (Exception ex)
    {
      MCT40Listener.keyReleased(null);
      return false;
    }
    // The MCT error label is cleared only once every check has passed.
    lblErrorMCT.setText("");

    return true;
  }

  /**
   * Processes the key events on Description
   */
  class NameKeyListener
      implements KeyListener
  {
    public void keyPressed(KeyEvent e)
    {
    }

    /**
     * Ignores its event argument, which is why isValidInput can call it with null. An empty name
     * writes both error labels; a duplicate name writes only lblErrorMCT.
     */
    public void keyReleased(KeyEvent e)
    {
      if (description.getText().equals(""))
      {
        description.setForeground(Color.RED);
        lblErrorMCT.setForeground(Color.RED);
        lblErrorMCT.setText("Invalid Description value, it must not be empty");
        lblErrorLogo.setForeground(Color.RED);
        lblErrorLogo.setText("Invalid Description value, it must not be empty");
        parent.getSaveButton().setEnabled(false);
      }
      else if (UtilityManager.getUtilityManagerInstance().validateConfigurationProfileByName(description.getText()) &&
          !description.getText().equals(originalName))
      {
        description.setForeground(Color.RED);
        lblErrorMCT.setForeground(Color.RED);
        lblErrorMCT.setText("Invalid Description value, there is already an existing profile with this value");
        parent.getSaveButton().setEnabled(false);
      }
      else
      {
        description.setForeground(Color.BLACK);
        lblErrorMCT.setText("");
        // Even a valid name re-enables save only when the whole form passes, so an error in
        // another field keeps save disabled.
        if (isValidInput())
        {
          parent.getSaveButton().setEnabled(true);
        }
      }
    }

    public void keyTyped(KeyEvent e)
    {
    }
  }

  /**
   * Processes the key events on Profile File Name
   */
  class FilePathKeyListener
      implements KeyListener
  {
    public void keyPressed(KeyEvent e)
    {
    }

    /**
     * Mirrors NameKeyListener for the profile file name: empty and duplicate paths each disable
     * save, and originalFilePath exempts the loaded profile's own path.
     */
    public void keyReleased(KeyEvent e)
    {
      if (profileFileName.getText().equals(""))
      {
        profileFileName.setForeground(Color.RED);
        lblErrorMCT.setForeground(Color.RED);
        lblErrorMCT.setText("Invalid Profile File Name value, it must not be empty");
        lblErrorLogo.setForeground(Color.RED);
        lblErrorLogo.setText("Invalid Profile File Name value, it must not be empty");
        parent.getSaveButton().setEnabled(false);
      }
      else if (UtilityManager.getUtilityManagerInstance().validateConfigurationProfileByFilepath(getProfileFileNameValue()) &&
          !profileFileName.getText().equals(originalFilePath))
      {
        profileFileName.setForeground(Color.RED);
        lblErrorMCT.setForeground(Color.RED);
        lblErrorMCT.setText("Invalid Profile File Name, there is already an existing profile with this value");
        parent.getSaveButton().setEnabled(false);
      }
      else
      {
        profileFileName.setForeground(Color.BLACK);
        lblErrorMCT.setText("");
        if (isValidInput())
        {
          parent.getSaveButton().setEnabled(true);
        }
      }
    }

    public void keyTyped(KeyEvent e)
    {
    }
  }

  /**
   * Processes the key events on MCT 38
   */
  class MCT38KeyListener
      implements KeyListener
  {
    public void keyPressed(KeyEvent e)
    {
    }

    /**
     * Empty or non-numeric text makes parseInt throw; the catch treats that like an out-of-range
     * value. A value from 1 to 65 clears the message and defers to the full validation.
     */
    public void keyReleased(KeyEvent e)
    {
      try
      {
        if (Integer.parseInt(getMCT38Value()) > 65 || Integer.parseInt(getMCT38Value()) < 1)
        {
          MCT38.setForeground(Color.RED);
          lblErrorMCT.setText("Invalid input, must be integer values between 1 and 65");
          parent.getSaveButton().setEnabled(false);
        }
        else
        {
          MCT38.setForeground(Color.BLACK);
          lblErrorMCT.setText("");
          if (isValidInput())
          {
            parent.getSaveButton().setEnabled(true);
          }
        }
      }
      catch (Exception ex)
      {
        MCT38.setForeground(Color.RED);
        lblErrorMCT.setText("Invalid input, must be integer values between 1 and 65");
        parent.getSaveButton().setEnabled(false);
      }
    }

    public void keyTyped(KeyEvent e)
    {
    }
  }

  /**
   * Processes the key events on MCT 39
   */
  class MCT39KeyListener
      implements KeyListener
  {
    public void keyPressed(KeyEvent e)
    {
    }

    /**
     * Same rule as MCT38KeyListener, applied to the MCT39 field with the same 1 to 65 range.
     */
    public void keyReleased(KeyEvent e)
    {

      try
      {
        if (Integer.parseInt(getMCT39Value()) > 65 || Integer.parseInt(getMCT39Value()) < 1)
        {
          MCT39.setForeground(Color.RED);
          lblErrorMCT.setText("Invalid input, must be integer values between 1 and 65");
          parent.getSaveButton().setEnabled(false);
        }
        else
        {
          MCT39.setForeground(Color.BLACK);
          lblErrorMCT.setText("");
          if (isValidInput())
          {
            parent.getSaveButton().setEnabled(true);
          }
        }
      }
      catch (Exception ex)
      {
        MCT39.setForeground(Color.RED);
        lblErrorMCT.setText("Invalid input, must be integer values between 1 and 65");
        parent.getSaveButton().setEnabled(false);
      }
    }

    public void keyTyped(KeyEvent e)
    {
    }
  }

  /**
   * Processes the key events on MCT 40
   */
  class MCT40KeyListener
      implements KeyListener
  {
    public void keyPressed(KeyEvent e)
    {
    }

    /**
     * Same pattern with the range 1 to 255, the largest value that generateProfile can write in
     * two hex digits.
     */
    public void keyReleased(KeyEvent e)
    {
      try
      {
        if (Integer.parseInt(getMCT40Value()) > 255 || Integer.parseInt(getMCT40Value()) < 1)
        {
          MCT40.setForeground(Color.RED);
          lblErrorMCT.setText("Invalid input, must be integer values between 1 and 255");
          parent.getSaveButton().setEnabled(false);
        }
        else
        {
          MCT40.setForeground(Color.BLACK);
          lblErrorMCT.setText("");
          if (isValidInput())
          {
            parent.getSaveButton().setEnabled(true);
          }
        }
      }
      catch (Exception ex)
      {
        MCT40.setForeground(Color.RED);
        lblErrorMCT.setText("Invalid input, must be integer values between 1 and 255");
        parent.getSaveButton().setEnabled(false);
      }
    }

    public void keyTyped(KeyEvent e)
    {
    }
  }

  /* SET OF METHODS USED TO GET THE DATA FIELDS */
  protected GridBagConstraints setGBC(GridBagConstraints gbc, int gridx, int gridy, int gridwidth, int gridheight)
  {
    // Mutates and returns the shared constraints object. Reusing it works because GridBagLayout
    // keeps its own copy of the constraints when a component is added.
    gbc.gridx = gridx;
    gbc.gridy = gridy;
    gbc.gridwidth = gridwidth;
    gbc.gridheight = gridheight;
    return gbc;
  }

  protected String getDescriptionValue()
  {
    return description.getText();
  }

  protected String getProfileFileNameValue()
  {
    return profileFileName.getText();
  }

  protected String getMCT38Value()
  {
    return MCT38.getText();
  }

  protected String getMCT39Value()
  {
    return MCT39.getText();
  }

  protected String getMCT40Value()
  {
    return MCT40.getText();
  }

  protected Boolean getErase()
  {
    return erase.isSelected();
  }

  protected Boolean getPartialCutEnabled()
  {
    return partialCutDetectionEnable.isSelected();
  }

  protected Boolean getMotionDetectionEnabled()
  {
    return motionDetectionEnable.isSelected();
  }

  protected Boolean getLowPaperSensingDisabled()
  {
    return lowPaperSensingDisable.isSelected();
  }

  protected Boolean getLowPaperLedDisabled()
  {
    return lowPaperLedDisable.isSelected();
  }

  protected JTable getLogoTable()
  {
    return tblDataLogo;
  }

  protected ArrayList<String[]> getLogoValues()
  {
    // Copies each row as strings in column order: slot, station, file name and width. The array
    // has four entries, so the model is expected to have no more than four columns.
    ArrayList<String[]> list = new ArrayList<String[]>();
    for (int i = 0; i < tblDataLogo.getRowCount(); i++)
    {
      String[] data = new String[4];
      for (int j = 0; j < tblDataLogo.getColumnCount(); j++)
      {
        data[j] = model.getValueAt(i, j).toString();
      }
      // Add the row to the return list
      list.add(data);
    }
    return list;
  }

  /* SET OF METHODS USED TO SET VALUES TO THE DATA FIELDS */
  protected void setDescriptionValue(String value)
  {
    description.setText(value);
  }

  protected void setProfileFileNameValue(String value)
  {
    profileFileName.setText(value);
  }

  protected void setMCT38Value(String value)
  {
    MCT38.setText(value);
  }

  protected void setMCT39Value(String value)
  {
    MCT39.setText(value);
  }

  protected void setMCT40Value(String value)
  {
    MCT40.setText(value);
  }

  protected void setErase(Boolean value)
  {
    erase.setSelected(value);
  }

  protected void setPartialCutEnabled(boolean value)
  {
    partialCutDetectionEnable.setSelected(value);
  }

  protected void setMotionDetectionEnabled(boolean value)
  {
    motionDetectionEnable.setSelected(value);
  }

  protected void setLowPaperSensingDisabled(boolean value)
  {
    lowPaperSensingDisable.setSelected(value);
  }

  protected void setLowPaperLedDisabled(boolean value)
  {
    lowPaperLedDisable.setSelected(value);
  }

  private JTextField description = new JTextField();
  private JTextField profileFileName = new JTextField();
  private JTable tblDataLogo;
  /**
   * Table model created in createLogoComponent; the verify methods, getLogoValues and
   * MyMouseAdapter read it directly rather than through the table argument.
   */
  private SureMarkLogoTableModel model;
  private JLabel lblErrorLogo;
  private JLabel lblErrorMCT;
  /**
   * The MCT fields start at 5, 1 and 248, the defaults named in the section texts.
   */
  private JTextField MCT38 = new JTextField(DEFAULT_MCT38);
  private JTextField MCT39 = new JTextField(DEFAULT_MCT39);
  private JTextField MCT40 = new JTextField(DEFAULT_MCT40);
  private JCheckBox erase;
  private JCheckBox partialCutDetectionEnable;
  private JCheckBox motionDetectionEnable;
  private JCheckBox lowPaperSensingDisable;
  private JCheckBox lowPaperLedDisable;
  /**
   * Dialog whose save button the validation paths enable and disable.
   */
  private GeneralProfileConfigurationDialog parent;
  private NameKeyListener nameListener;
  private FilePathKeyListener fileNameListener;
  private MCT38KeyListener MCT38Listener;
  private MCT39KeyListener MCT39Listener;
  private MCT40KeyListener MCT40Listener;
  private CheckBoxListener checkBoxListener;
  /**
   * Name and path of the loaded profile, which the duplicate checks exempt; both are empty for a
   * new profile.
   */
  private String originalName = "";
  private String originalFilePath = "";
  private static final String DEFAULT_MCT38 = "5";
  private static final String DEFAULT_MCT39 = "1";
  private static final String DEFAULT_MCT40 = "248";
  private static final String DEFAULT_CONFIGURATION_NAME = "General Profile Configuration";
  private static final String DEFAULT_FILE_PATH = "GeneralProfileConfig";
  /**
   * Width limits per station used by verifyTable: 576 for Receipt and 472 for Slip.
   */
  private static final int MAX_LIMIT_RECEIPT = 576;
  private static final int MAX_LIMIT_SLIP = 472;
  /**
   * addNewRow refuses to add a row once the table holds this many rows.
   */
  private static final int MAX_LIMIT_SLOT_NUMBER = 255;
  // Masks constants
  private int PARTIAL_CUT_MASK = 0xAAFF;
  private int PAPER_MOTION_MASK = 0xFF55;
  private int LOW_PAPER_DISABLE_MASK = 0x7FFF;
  private int LOW_PAPER_LED_MASK = 0xFBFF;

  /**
   * Processes a mouse press on the Logo data Table
   */
  class MyMouseAdapter
      extends MouseAdapter
  {
    /**
     * Any press in column 2 opens the file chooser; the chosen path goes into the model, and an
     * UPDATE on column 2 runs the table listener.
     */
    public void mousePressed(MouseEvent evt)
    {
      // get coordinates of the click
      int x = evt.getX();
      int y = evt.getY();
      // convert the mouse coords to table coords
      int row = tblDataLogo.rowAtPoint(new Point(x, y));
      int col = tblDataLogo.columnAtPoint(new Point(x, y));
      if (col == 2)
      {
        String value = load();
        // A cancelled chooser returns null; the text "null" and blank paths are ignored too,
        // leaving the cell unchanged.
        if (value == null || "null".equalsIgnoreCase(value.trim()) || "".equalsIgnoreCase(value.trim()))
        {
          // do nothing continue the process
        }
        else
        {
          model.setValueAt(value, row, col);
        }
      }

    }
  }

  class CheckBoxListener
      implements ItemListener
  {
    /**
     * Only enables save. An invalid form is left to isValidInput's failure paths, which disable
     * save themselves.
     */
    public void itemStateChanged(ItemEvent e)
    {
      if (isValidInput())
      {
        parent.getSaveButton().setEnabled(true);
      }
    }
  }
}
