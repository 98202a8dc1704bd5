/*
 * Swing panel for tying network printers to configuration profiles: a checkbox table of devices on
 * top, and below it two lists of profiles, "Available" and "To be applied", with arrow buttons
 * that move profiles between a checked device's two sets. Apply commits those sets through the
 * table model, and Reset reverts the checked devices. Create, Edit and Delete change the profile
 * list held by the UtilityManager singleton and then fire its refresh events. The constructor
 * registers the panel for those events, so refreshData and importData rebuild the lists whenever
 * the shared data changes. Inner listener classes share the panel's fields and tell buttons apart
 * by comparing each event's action command with the button's label.
 */
package com.velderen.posj.tools.config.gui;

import com.velderen.net.NetException;
import com.velderen.net.NetHostManager;
import com.velderen.posj.tools.config.Device;
import com.velderen.posj.tools.config.DeviceInstanceFactory;
import com.velderen.posj.tools.config.gui.control.SureMarkAssosiationTableModel;
import com.velderen.posj.tools.config.gui.control.SureMarkTableModelImp;
import com.velderen.posj.tools.config.gui.model.UtilityManager;
import com.velderen.posj.tools.config.ui.GeneralProfileConfigurationDialog;
import com.velderen.posj.tools.config.xml.ConfigurationProfile;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

/**
 *	This panel allows act as the configuration profiles manager in the
 *  Application. By default the panel is displayed divided in two parts,
 *  the top part displays a registry of the available devices and the 
 *  bottom part a list of the stored Configuration profiles. 
 *  
 *  This panel help to associate devices with configuration profiles,
 *  in order to do that, select a device in the top part and in the bottom
 *  part select one or more Configurations you would like to Associate with 
 *  that device. 
 *  
 *  This panel also allows edit, create and remove the configuration profiles.
 *  It is important to know that if a configuration is removed it will be removed
 *  from the associated devices as well. 
 *  
 * @see ConfigurationProfile
 * @see Device
 */
public class SureMarkAssociationPanel extends JPanel implements UtilityManager.RefreshListener,UtilityManager.ImportListener{
	
	// used for containment
	private JList elements;
	private JPanel listPanel;
	private JPanel controlPanel;
	/**
	 * Kept in step with the table by refreshData, which checks it only when every row is checked.
	 */
	private JCheckBox sellectAll;
	/**
	 * Its size is read in the constructor and in init for preferred sizes, so the parent must
	 * already be sized when this panel is built.
	 */
	private JPanel parent;
	
	// java controls
	private JList configToApply;
	/**
	 * Shows profiles that can still be added. With several devices checked it shows the union of
	 * their available sets.
	 */
	private JList configAvailable;
	/**
	 * No action command is set on these buttons, so Swing reports the label text as the command.
	 * modifyDevice matches on that text, including the spaces in " > " and " < ".
	 */
	private JButton addAll,addOne,removeAll,removeOne;
	private JTable table;
	private JButton apply,reset;
	private JButton addDevice,create,edit,delete,removeDevice;
	private JTextField searchField;
	
	/**
	 * Listeners are registered only after init, so any refresh or import callback finds
	 * configToApply and configAvailable already built.
	 */
	public SureMarkAssociationPanel(JPanel parentPanel) {
		this.parent = parentPanel;
		this.setPreferredSize(parent.getSize());
		init();
		UtilityManager.getUtilityManagerInstance().addListener(this);
		UtilityManager.getUtilityManagerInstance().addImportListener(this);
	}
	
	/**
	 * Initializates the panel
	 */
	public void init(){
		this.setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
		listPanel = new JPanel();
		
		JPanel  elementsPanel = new JPanel();
		elementsPanel.setLayout(new BorderLayout());
		JPanel sellectAllPanel =new JPanel();	
		JPanel dsPanel = new JPanel();
					
		// tableModel and the listener fields are declared further down, but field initializers run
		// before the constructor body, so they are already non-null here.
		table = new JTable(tableModel);		
		table.setRowHeight(35);	
		// The table asks for half the parent's height. For example, a 700x500 parent gives a
		// 700x250 viewport.
		table.setPreferredScrollableViewportSize(new Dimension(parent.getWidth(),parent.getHeight()/2));
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setShowGrid(false);
		table.getSelectionModel();
		JScrollPane scrollPane = new JScrollPane(table);
		
		new JPanel(new BorderLayout());
		sellectAll = new JCheckBox();
		// Registered as an ActionListener, so a click reaches its actionPerformed, which checks or
		// unchecks every row and then calls refreshData.
		sellectAll.addActionListener(new SelectAllCheckBoxListener(this.tableModel, this.table));
		
		JPanel searchPanel = new JPanel(new BorderLayout());
		JPanel searchInnerPanel = new JPanel();		
		// The icon is loaded from a path relative to the process working directory.
		ImageIcon glassImage = new ImageIcon("src/search.gif");
		JLabel glassLabel = new JLabel(glassImage);
		
		addDevice=new JButton("Add");
		addDevice.addActionListener(this.devListener);
		
		removeDevice = new JButton("Remove");
		removeDevice.addActionListener(this.devListener);
	
		// The field starts with the prompt text, and the add listener treats that exact text the
		// same as an empty field.
		searchField = new JTextField(FIND_PRINTERS_MESSAGE);
		searchField.addFocusListener(new FindPrinterFocusListener());
		searchField.setPreferredSize(new Dimension(250,25));
		searchInnerPanel.add(glassLabel);
		searchInnerPanel.add(searchField);
		searchInnerPanel.add(addDevice);
		searchInnerPanel.add(removeDevice);
		
		searchPanel.add(searchInnerPanel,BorderLayout.WEST);
		
		sellectAllPanel.setLayout(new BoxLayout(sellectAllPanel,BoxLayout.X_AXIS));
		sellectAllPanel.add(new JLabel("Select all:"));
		sellectAllPanel.add(sellectAll);
		
		dsPanel.setLayout(new BorderLayout());
		dsPanel.add(searchPanel,BorderLayout.CENTER);
		dsPanel.add(sellectAllPanel,BorderLayout.SOUTH);

		elementsPanel.add(scrollPane,BorderLayout.CENTER);
		
		listPanel.setLayout(new BorderLayout());
		listPanel.add(dsPanel,BorderLayout.NORTH);
		listPanel.add(elementsPanel,BorderLayout.CENTER);
		
		// The same Dimension is given to both the device half and the configuration half, so they
		// ask for equal preferred heights.
		Dimension halfPanel = new Dimension(this.getWidth(), this.getHeight()/2);
		listPanel.setPreferredSize(halfPanel);
		
		listPanel.setBorder(BorderFactory.createTitledBorder("4610 SUREMARK PRINTERS"));
		this.add(listPanel);
						
		// createSelectionPanel also creates configAvailable and configToApply, which every list
		// update in this class writes to.
		JPanel selectionPanel = createSelectionPanel();
		selectionPanel.setPreferredSize(halfPanel);
		selectionPanel.setBorder(BorderFactory.createTitledBorder("Configurations"));
		this.add(selectionPanel);
		
		JPanel bottomButtons = new JPanel();
		
		apply = new JButton("Apply");
		reset = new JButton("Reset");
		
		// Apply and Reset share one listener, which branches on the button label.
		apply.addActionListener(this.registryModifier);
		reset.addActionListener(this.registryModifier);
		
		bottomButtons.add(apply);
		bottomButtons.add(reset);
		
		this.add(bottomButtons);
		
		repaint();
	}
	
	/**
	 * This method is used when the call to update data is performed, the lists are reseted. 
	 */
	public void importData(){
		// Runs on an import event. It empties "To be applied" and lists every profile known to the
		// manager as available, because no device association is shown yet.
		configToApply.setListData(new Object[0]);
		configAvailable.setListData(UtilityManager.getUtilityManagerInstance().getConfigProfiles().toArray());
	}
	
	/**
	 * This method must be overriden in order to instruct the UtilityManager what to do when a refresh is necessary.
	 * In this case, the list is refresh if there is new Data stored in the arrayList of the configurations profile, also
	 * the elements on the list are updated if a new device is added      
	 */
	public void refreshData(){
		
		// Picks what the two lists show from the checked rows: several rows checked, exactly one,
		// or none.
		if (tableModel.getSelections().size()>0) {
			if(tableModel.getSelections().size()>1){				
				Device d = null;
				// For several devices, "Available" is the union of their available sets, and "To
				// be applied" is every profile not in that union. For example, with all profiles
				// {p1,p2,p3,p4}, device A available {p1,p2} and device B available {p2,p3}, the
				// lists become {p1,p2,p3} and {p4}.
				LinkedHashSet auxAv = new LinkedHashSet();
				LinkedHashSet auxToAp = new LinkedHashSet();
				Object [] index = tableModel.getSelections().toArray();
				for (int i = 0; i < index.length; i++) {
					// Selections hold Integer row indices, and column 1 of a row holds its Device.
					int checkedIndex = (((Integer)index[i]).intValue());
					d=(Device)tableModel.getValueAt(checkedIndex,1);
					auxAv.addAll(tableModel.getAvailableProfiles(d));
				}
				auxToAp.addAll(UtilityManager.getUtilityManagerInstance().getConfigProfiles());
				auxToAp.removeAll(auxAv);
				configAvailable.setListData(auxAv.toArray());
				configToApply.setListData(auxToAp.toArray());
			}else{
				// With exactly one row checked, the lists show that device's own associated and
				// available sets.
				Device d = (Device) tableModel.getSelectedDevices().get(0);
				configToApply.setListData(tableModel.getAssociatedProfiles(d).toArray());
				configAvailable.setListData(tableModel.getAvailableProfiles(d).toArray());
			}
		}else{
			// With no row checked, nothing is staged and every profile is shown as available.
			configToApply.setListData(new Object[0]);
			configAvailable.setListData(UtilityManager.getUtilityManagerInstance().getConfigProfiles().toArray());
		}
		
		// The row-count test keeps the box unchecked for an empty table, where 0 selections would
		// otherwise equal 0 rows.
		if((tableModel.getSelections().size()==tableModel.getRowCount()) && tableModel.getRowCount()!=0){
			sellectAll.setSelected(true);
		}else{
			sellectAll.setSelected(false);
		}		
		
	}
	
	/**
	 * Does nothing unless at least one device is checked. Otherwise it reverts each checked device
	 * through resetDeviceConfig, unchecks every row and the select-all box, clears the stored
	 * selections, and shows the no-selection lists again.
	 */
	private void reset(){
		table.getSelectedRow();	
		if (tableModel.getSelectedDevices().size()>0) {
			
			for(Iterator devices = tableModel.getSelectedDevices().iterator();devices.hasNext();){
				Device d = (Device)devices.next();			
				tableModel.resetDeviceConfig(d);				
			}
			
			this.sellectAll.setSelected(false);				
			table.clearSelection();
			// The selection set is cleared directly as well as by writing FALSE into column 0 of
			// each row.
			tableModel.getSelections().clear();
			
			int totatItems = this.tableModel.getRowCount();
			for (int i = 0; i < totatItems; i++) {
				tableModel.setValueAt(Boolean.FALSE, i, 0);
				tableModel.fireTableDataChanged();
			}
			
			configToApply.setListData(new Object[0]);
			configAvailable.setListData(UtilityManager.getUtilityManagerInstance().getConfigProfiles().toArray());
		}
		
	}
	
	/**
	 * Builds the bottom half: the Available list with the Create/Edit/Delete buttons, a column of
	 * arrow buttons, and the To be applied list. As a side effect it assigns the configAvailable
	 * and configToApply fields.
	 */
	public JPanel createSelectionPanel(){	
		JPanel panel = new JPanel();		
		panel.setLayout(new BoxLayout(panel,BoxLayout.X_AXIS));
		
		JPanel leftPanel = new JPanel(new BorderLayout());
		leftPanel.setLayout(new BorderLayout());
		
		GridBagConstraints c = new GridBagConstraints();
		JPanel leftButtonPanel = new JPanel();
		
		create = new JButton("Create");
		delete = new JButton("Delete");
		edit = new JButton("Edit");
		
		create.addActionListener(this.configListener);
		edit.addActionListener(this.configListener);
		delete.addActionListener(this.configListener);
		
		leftButtonPanel.add(create);
		leftButtonPanel.add(edit);
		leftButtonPanel.add(delete);
		
		leftPanel.add(leftButtonPanel,BorderLayout.SOUTH);		
		
		addAll = new JButton(">>");
		addOne = new JButton(" > ");
		removeAll = new JButton("<<");
		removeOne = new JButton(" < ");
		addAll.addActionListener(this.buttonListener);
		addOne.addActionListener(this.buttonListener);
		removeAll.addActionListener(this.buttonListener);
		removeOne.addActionListener(this.buttonListener);
		
		JPanel  centerPanel = new JPanel();
		centerPanel.setPreferredSize(new Dimension(60,90));
		GridBagLayout gl = new GridBagLayout();
		centerPanel.setLayout(gl);
		
		c.gridx = 0;
	    c.gridy = 40;
	    c.ipadx = 20;
	    c.ipady = 0;
	    c.weightx = 0.5;
	    c.insets = new Insets(15,0,0,0);	
	    
		centerPanel.add(this.addAll,c);
		c.gridy = 1;
		centerPanel.add(this.addOne,c);
		c.gridy = 2;
		centerPanel.add(this.removeOne,c);
		c.gridy = 3;
		centerPanel.add(this.removeAll,c);
				
		JPanel rightPanel = new JPanel();
		rightPanel.setBorder(BorderFactory.createLineBorder(Color.gray));
		leftPanel.setBorder(BorderFactory.createLineBorder(Color.gray));
		rightPanel.setLayout(new BorderLayout());
		configAvailable = new JList();
		
		// Multiple-interval selection lets one arrow press move several profiles at once.
		configAvailable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		configAvailable.setFixedCellWidth(100);
		
		configToApply =  new JList();		
		configToApply.setFixedCellWidth(100);
		configToApply.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		
		leftPanel.add(new JLabel("Available"),BorderLayout.NORTH);
		leftPanel.add(configAvailable,BorderLayout.CENTER);		
		leftPanel.setSize(100,panel.getHeight());
		
		rightPanel.add(new JLabel("To be applied"),BorderLayout.NORTH);
		rightPanel.add(configToApply,BorderLayout.CENTER);
		rightPanel.setSize(100,panel.getHeight());
		
		panel.add(leftPanel);
		panel.add(centerPanel);
		panel.add(rightPanel);
		
		panel.setBorder(BorderFactory.createLineBorder(Color.gray));
		return panel;	
	}
	
	/**
	 * Method for testing purposes
	 */
	public static void main(String[] args) {
		// The parent panel is sized before the panel is built because the constructor and init
		// read that size.
		JFrame frame = new JFrame();
		frame.setSize(700, 500);
		JPanel panel = new JPanel();
		panel.setSize(700, 500);
		frame.add(new SureMarkAssociationPanel(panel));
		frame.setVisible(true);
	}
	
	// The following section of the code contains the listeners which perform specific task for different buttons in the display
		
		private SureMarkAssosiationTableModel tableModel = new SureMarkAssosiationTableModel(); 	
		/**
		 * Field initializers like these run before the constructor body, so init can attach these
		 * listeners.
		 */
		private AssociationButtonListener buttonListener = new AssociationButtonListener();
		private AssociationDeviceListener devListener = new  AssociationDeviceListener();
		private AssociationRegistryListener registryModifier = new AssociationRegistryListener();
		private ConfidEditionActionListener configListener = new ConfidEditionActionListener();
		/**
		 * A single add-device dialog with no owner frame is reused for every Add press.
		 */
		private SureMarkDeviceAddDialog addDeviceDialog = new SureMarkDeviceAddDialog(null);
		
		private static final String DISPLAY_SELECTIONS_BY_DEVICE ="Device";
		private static final String DISPLAY_SELECTIONS_BY_CONFIG = "Configuration";
		/**
		 * Used both as the field's placeholder text and as the value the add listener rejects.
		 */
		private static final String FIND_PRINTERS_MESSAGE = "Find printers...";
			
		/**
		 * This class control the actions performed by the devices panel, it controls the Add and Remove devices actions, 
		 * the add button opens a dialog in which the user type the Address of the device
		 *
		 */
		class AssociationDeviceListener implements ActionListener{			
		
			/**
			 * Add checks the typed host against both registries and registers it when it is not
			 * already in both. Remove drops every checked device from the table model and from the
			 * manager.
			 */
			public void actionPerformed(ActionEvent event) {
				String command = event.getActionCommand();
				String host =searchField.getText().trim();
				if(command.equals(addDevice.getText())){ // control the add devices button
					// An empty field or the prompt text shows an error. Otherwise the dialog opens
					// prefilled with the typed text, and a null address from it ends the action
					// with no change.
					if(!host.equals(FIND_PRINTERS_MESSAGE) && !host.equals("")){
						addDeviceDialog.show(searchField.getText());
						host=addDeviceDialog.getHostAddress();
						if(host==null) return;							
					}else{
						JOptionPane.showMessageDialog(null,"The host information is empty, please write the host's address", "error",JOptionPane.ERROR_MESSAGE);
						return;
					}										
					
					try {		
						boolean netServiceContained = false;
						boolean deviceContained = false;
						String hostInfo = "";
						String ipInfo = "";
						
						try{
							
							// If name resolution throws, the catch branch checks only the raw
							// typed text and reports the IP as "unknown".
							InetAddress address = InetAddress.getByName(host);
														
							// A host counts as known to the net services if its resolved name, its
							// literal address or the typed text is listed.
							netServiceContained = (NetHostManager.getNetServices().contains(address.getHostName()) 
									|| NetHostManager.getNetServices().contains(address.getHostAddress()) 
									|| NetHostManager.getNetServices().contains(host));
																				
							// The same three forms are checked against the devices held by
							// UtilityManager.
							deviceContained = (UtilityManager.getUtilityManagerInstance().isDeviceContained(address.getHostName()) 
									|| UtilityManager.getUtilityManagerInstance().isDeviceContained(address.getHostAddress()) 
									|| UtilityManager.getUtilityManagerInstance().isDeviceContained(host));
														
							hostInfo = address.getHostName();
							
							ipInfo = address.getHostAddress();
							
						}catch(Exception e){
							
							netServiceContained =  NetHostManager.getNetServices().contains(host);
							
							deviceContained = UtilityManager.getUtilityManagerInstance().isDeviceContained(host);
							
							hostInfo = host;
							
							ipInfo = "unknown";							
						}
						
						// When reverse lookup gives back the address text itself as the name, the
						// message shows the typed host and "unknown" instead.
						if(hostInfo.equals(ipInfo)){
							
							hostInfo = host;
							
							ipInfo = "unknown";
						}	
						
						// A host is reported as a duplicate only when both registries hold it. If
						// just one does, for example the net services but not the manager, control
						// falls through and the host is registered again.
						if(netServiceContained && deviceContained){
							
							JOptionPane.showMessageDialog(null, "The device: "+host+" was previously added"+"\n"
									+"Device information: \n\n"+"Host name: "+hostInfo+"\n"+"Ip address: "+ipInfo);
							
							return;
						}	
						
						// The device is restored in the manager before the net service is added
						// for the same host text.
						UtilityManager.getUtilityManagerInstance().restoreDevice(host);		
								
						NetHostManager.getNetServices().addNetPOSDevice(host, 9100, 9100);
													
					} catch (NetException e) {
						// The error is reported and the typed address stays in the field.
						JOptionPane.showMessageDialog(null,"The device: "+host+" could not be added: "+e.getMessage(), "error",JOptionPane.ERROR_MESSAGE);
						return;
					}
					// The field is reset to the prompt once the device is added. A reported
					// duplicate or error returns earlier.
					searchField.setText(FIND_PRINTERS_MESSAGE);
					
				}else if(command.equals(removeDevice.getText())){ // control the remove devices button					
					// Each checked device is removed from the table model first and then from the
					// manager.
					Iterator selectedDevs  =tableModel.getSelectedDevices().iterator();
					while (selectedDevs.hasNext()) {
						Device d =(Device)selectedDevs.next();
						
						tableModel.removeDevice(d);
						
						UtilityManager.getUtilityManagerInstance().removeDevice(d);	
					}	
					
					sellectAll.setSelected(false);
					
					// importData resets both lists to the no-selection view, and refreshData then
					// recomputes them and the select-all box from what remains checked.
					UtilityManager.getUtilityManagerInstance().fireImportData();
		        	UtilityManager.getUtilityManagerInstance().fireRefreshData();		        	
				}
			}
			
		}
		
		/**
		 * <p><b>Description:</b> This class controls the action performed when the command buttons are pressed, also
		 *                   it controls the two lists containing the available configurations and the devices that use them </p>
		 *
		 */
		class AssociationButtonListener implements ActionListener{			

			/**
			 * Reads the selected entries of both lists as profile objects, then applies the arrow
			 * command to each checked device's associated and available sets. If no row is
			 * checked, nothing happens.
			 */
			public void actionPerformed(ActionEvent event) {
				String command = event.getActionCommand();
				Device d = null;
				table.getSelectedRow();
				int[] availableSelected =configAvailable.getSelectedIndices();
				int[] applySelected = configToApply.getSelectedIndices();
				
				ArrayList availableSelectedConfig = new ArrayList();
				ArrayList applySelectedConfig = new ArrayList();
				
				// Indices are turned into element objects here because the lists are rebuilt with
				// new data during the update.
				for(int i =0 ;i < (availableSelected.length); i++) {
					availableSelectedConfig.add(configAvailable.getModel().getElementAt(availableSelected[i]));
				}				
				for(int i =0 ;i < (applySelected.length); i++) {
					applySelectedConfig.add(configToApply.getModel().getElementAt(applySelected[i]));
				}
				
				// For several devices, each one is changed first, and the lists are then
				// recomputed with the same union rule that refreshData uses.
				if (tableModel.getSelections().size()>1) {
					LinkedHashSet auxAv = new LinkedHashSet();
					LinkedHashSet auxToAp = new LinkedHashSet();
										
					for(Iterator devs = tableModel.getSelectedDevices().iterator();devs.hasNext();){
						d = (Device)devs.next();
						// modifyDevice changes the sets it is given, then shows what the model
						// returns for this device. In this branch the recompute below replaces
						// that view.
						modifyDevice(command,d,availableSelectedConfig, applySelectedConfig, tableModel.getAssociatedProfiles(d), tableModel.getAvailableProfiles(d));
					} 
					Object [] row = tableModel.getSelections().toArray();
					for (int i = 0; i < row.length; i++) {
						int checkIndex = (((Integer)row[i]).intValue());
						d=(Device)tableModel.getValueAt(checkIndex,1);
						auxAv.addAll(tableModel.getAvailableProfiles(d));
					}
					auxToAp.addAll(UtilityManager.getUtilityManagerInstance().getConfigProfiles());
					auxToAp.removeAll(auxAv);
					configAvailable.setListData((auxAv.toArray()));
					configToApply.setListData(auxToAp.toArray());
				}else if(tableModel.getSelections().size()==1){					
					// The only checked row index is turned into its Device from column 1.
					d = (Device)tableModel.getValueAt(((Integer)tableModel.getSelections().toArray()[0]).intValue(),1);
					modifyDevice(command,d,availableSelectedConfig, applySelectedConfig, tableModel.getAssociatedProfiles(d), tableModel.getAvailableProfiles(d));
				}	
			}
			
			/**
			 * addAll moves everything: associated {p1} and available {p2,p3} become {p1,p2,p3} and
			 * {}. addOne adds only the selected available profiles, and a set ignores any already
			 * present. removeAll moves every associated profile to available. removeOne moves only
			 * the selected to-apply profiles.
			 */
			private void modifyDevice(String command, Device d, ArrayList availableSelected, ArrayList applySelected, Set associated, Set avaialble){
				if(command.equals(addAll.getText())){
					associated.addAll(avaialble);
					avaialble.removeAll(associated);
				}else if(command.equals(addOne.getText())){
					associated.addAll(availableSelected);
					avaialble.removeAll(associated);
				}else if(command.equals(removeAll.getText())){
					avaialble.addAll(associated);
					associated.removeAll(avaialble);
				}else if(command.equals(removeOne.getText())){	
					associated.removeAll(applySelected);
					avaialble.addAll(applySelected);
				}
				
				// The lists then show this device's two sets as the model now returns them.
				configToApply.setListData(tableModel.getAssociatedProfiles(d).toArray());
				configAvailable.setListData(tableModel.getAvailableProfiles(d).toArray());
			}
		}
		
		/**
		 * This class controls the apply and reset button actions, in case the Apply button is pressed
		 * the elements located on the table are refreshed. If the reset button is pressed the elements on the list
		 * are reordered and the setings of that specific devices are reset to its original value.
		 *
		 */
		class AssociationRegistryListener implements ActionListener{		

			/**
			 * Snapshots both lists before acting, because Apply merges the displayed contents into
			 * every checked device.
			 */
			public void actionPerformed(ActionEvent event) {
				String command = event.getActionCommand();
				
				ArrayList currentAv = new ArrayList();
				ArrayList currenttoAp = new ArrayList();
				
				
				for(int i =0 ;i < (configAvailable.getModel().getSize()); i++) {
					currentAv.add(configAvailable.getModel().getElementAt(i));
				}
				for(int i =0 ;i < (configToApply.getModel().getSize()); i++) {
					currenttoAp.add(configToApply.getModel().getElementAt(i));
				}
				if(command.equals(apply.getText())){
					// With several devices checked, each gains the shown to-apply profiles as
					// associated. It also gains the shown available profiles as available, minus
					// any it now has associated. For example, if it had associated {p1} and the
					// lists show available {p2} and to-apply {p3}, it ends with associated {p1,p3}
					// and available {p2}.
					if (tableModel.getSelections().size()>1) {
						Object [] selectedIndex = tableModel.getSelections().toArray();
						for(int i=0;i<selectedIndex.length;i++){
							Device d=(Device)tableModel.getValueAt(((Integer)selectedIndex[i]).intValue(),1);
							Set workingListAssosiated = tableModel.getAssociatedProfiles(d);
							workingListAssosiated.addAll(currenttoAp);
							Set workingListAv = tableModel.getAvailableProfiles(d);
							workingListAv.addAll(currentAv);							
							workingListAv.removeAll(workingListAssosiated);
						}
						tableModel.applyChanges();
					}else{						
						// With one device or none checked, the arrow buttons have already edited
						// that device's sets, so only the model commit runs.
						tableModel.applyChanges();
					}				
					
					// Marks the manager as holding unsaved changes after each Apply.
					UtilityManager.getUtilityManagerInstance().setRecentChanges(true);
					
					// This clears the JTable row highlight. The checkbox selections held by the
					// model are left alone.
					table.clearSelection();										
				}else if(command.equals(reset.getText())){
					reset();
				} 
			}
			
		}
		
		/**
		 * 
		 *This class controls the behaviour of the select all Check box, this component allows select/unselect
		 *all the available devices using a check box.  
		 */
		public class SelectAllCheckBoxListener implements ActionListener {			
			/**
			 * The model is typed to the SureMarkTableModelImp interface, and the panel passes its
			 * association table model in.
			 */
			private SureMarkTableModelImp model;
			private JTable table;
			
			public SelectAllCheckBoxListener(SureMarkTableModelImp m,JTable t){ 
				model = m;
				table = t;			
			}
			
			/**
			 * Sets column 0 of every row from an item event, firing a table update after each row.
			 */
			public void itemStateChanged(ItemEvent event){	
				boolean checked = event.getStateChange()==ItemEvent.SELECTED ? true:false;
				int totatItems = this.model.getRowCount();
				for(int i=0; i<totatItems; i++){
					model.setValueAt(Boolean.valueOf(checked), i, 0);
					model.fireTableDataChanged();
				}
			}
			
			/**
			 * Writes the checkbox state into column 0 of every row, then lets refreshData rebuild
			 * both lists from the new selections.
			 */
			public void actionPerformed(ActionEvent e) {						
				boolean checked = ((JCheckBox)e.getSource()).isSelected();	
				int totatItems = this.model.getRowCount();
				for(int i=0; i<totatItems; i++){
					model.setValueAt(Boolean.valueOf(checked), i, 0);
				}
				refreshData();
			}
		}
		
		/**This class is responsable of handling the creation, edition and delete of the configuration profiles
		 */
		class ConfidEditionActionListener implements ActionListener{		
			/**
			 * A new profile dialog is built for each press. Edit and Delete act on the profile
			 * selected in the Available list.
			 */
			public void actionPerformed(ActionEvent event) {
				String command = event.getActionCommand();
				GeneralProfileConfigurationDialog dialog  =new GeneralProfileConfigurationDialog(null);
				if(command.equals(create.getText())){//control the creation
					// A dialog result of RESULT_SAVE stores the new profile. Any other result
					// discards it.
					if(dialog.showDialog()==GeneralProfileConfigurationDialog.RESULT_SAVE){
						// The new profile is added to the manager's list, then refresh events
						// update this panel and the execution views.
						UtilityManager.getUtilityManagerInstance().getConfigProfiles().add(dialog.getConfigurationProfile());
						UtilityManager.getUtilityManagerInstance().fireRefreshData();
						UtilityManager.getUtilityManagerInstance().fireExecutionRefreshData();
					}										
				}else if(command.equals(edit.getText())){//control the edition
					// A selected index of -1 means nothing is selected in Available, so Edit does
					// nothing.
					if(configAvailable.getSelectedIndex()==-1) return;
					DeviceInstanceFactory deviceInstanceFactory = new DeviceInstanceFactory();
					ConfigurationProfile p  = (ConfigurationProfile)configAvailable.getModel().getElementAt(configAvailable.getSelectedIndex());
					// A saved edit yields a new profile object. Every device holding the old one
					// has it and its task removed, then gets the new profile and a newly created
					// task. If task creation throws, an error is shown but the new profile stays
					// associated.
					if(dialog.editProfile(p)==GeneralProfileConfigurationDialog.RESULT_SAVE){
						ConfigurationProfile newP =  dialog.getConfigurationProfile();
						/*check for devices using the profile*/
						for(Iterator devs = UtilityManager.getUtilityManagerInstance().getDevices().iterator();devs.hasNext();){
							Device d =(Device)devs.next();
							if(d.getDeviceConfiguration().getConfigurationProfiles().contains(p)){
								d.getDeviceConfiguration().removeConfigurationProfile(p);	
								UtilityManager.getUtilityManagerInstance().removeTask(d,p);
								d.getDeviceConfiguration().addConfigurationProfile(newP);
								try {
									d.add(deviceInstanceFactory.createDeviceTask(newP,d));
								}catch(Exception e){
									JOptionPane.showMessageDialog(null,"The device: "+d.getNetPOSDevice().getHostAddress()+" has no task for the profile: "+e.getMessage(), "error",JOptionPane.ERROR_MESSAGE);
								}
							}
						}	
						// The manager's list swaps the old profile for the new one only after all
						// devices are updated, and the refresh events then rebuild the views.
						UtilityManager.getUtilityManagerInstance().getConfigProfiles().add(newP);
						UtilityManager.getUtilityManagerInstance().getConfigProfiles().remove(p);
						UtilityManager.getUtilityManagerInstance().fireRefreshData();
						UtilityManager.getUtilityManagerInstance().fireExecutionRefreshData();
					}
										
				}else if(command.equals(delete.getText())){
					// Delete runs without confirmation. The profile is taken from every device
					// that holds it, together with its task, and then from the manager's list.
					if(configAvailable.getSelectedIndex()==-1) return;
					ConfigurationProfile p  = (ConfigurationProfile)configAvailable.getModel().getElementAt(configAvailable.getSelectedIndex());
					/*check for devices using the profile*/
					for(Iterator devs = UtilityManager.getUtilityManagerInstance().getDevices().iterator();devs.hasNext();){
						Device d =(Device)devs.next();
						if(d.getDeviceConfiguration().getConfigurationProfiles().contains(p)){
							d.getDeviceConfiguration().removeConfigurationProfile(p);
							UtilityManager.getUtilityManagerInstance().removeTask(d,p);
						}
					}					
					UtilityManager.getUtilityManagerInstance().getConfigProfiles().remove(p);
					UtilityManager.getUtilityManagerInstance().fireRefreshData();
					UtilityManager.getUtilityManagerInstance().fireExecutionRefreshData();
				}
			}
			
		}
		
		/**
		 * Clears the field whenever it gains focus, even if it holds a typed host, and puts the
		 * prompt back when focus leaves a blank field. Text that is not blank stays, so the Add
		 * listener can read it.
		 */
		class FindPrinterFocusListener implements FocusListener
		{
			public void focusGained(FocusEvent e){
				searchField.setText("");
			}
			
			public void focusLost(FocusEvent e){
				String curretText = searchField.getText();
					
				if(curretText.trim().equals("")){
					
					searchField.setText(FIND_PRINTERS_MESSAGE);
					
				}
					
			}
				
		}
	
}
