/*
 * Modal dialog that lets the user pick a configuration type, fill in the matching pane and save it
 * as a ConfigurationProfile. A combo box lists the names of the cards in a CardLayout panel, and
 * the selection listener switches the shown card, the border title and whether Save is enabled.
 * Save asks the visible pane to validate and generate a profile, then hides the dialog. showDialog
 * and editProfile call init first to reset state, then block on setVisible until a button hides
 * the dialog, and return RESULT_SAVE or RESULT_CANCEL.
 */
package com.velderen.posj.tools.config.ui;

import static com.velderen.posj.tools.config.ui.ResourceConst.TEXT_CONFIG_INFO;
import static com.velderen.posj.tools.config.ui.ResourceConst.TEXT_CONFIG_TITLE;
import static com.velderen.posj.tools.config.ui.ResourceConst.TEXT_CONFIG_TYPE_TITLE;
import static com.velderen.posj.tools.config.ui.ResourceConst.TEXT_NO_SELECTION;
import static com.velderen.posj.tools.config.ui.ResourceConst.WORD_CANCEL;
import static com.velderen.posj.tools.config.ui.ResourceConst.WORD_SAVE;

import com.velderen.posj.tools.config.xml.ConfigurationProfile;
import com.velderen.posj.tools.config.xml.Element;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class GeneralProfileConfigurationDialog extends JDialog 
	implements	ItemListener {

	/**
	 * Default constructor
	 * @param parent The parent frame.
	 */
	public GeneralProfileConfigurationDialog(JFrame parent) {
		// The true flag makes the dialog modal, so setVisible(true) in showDialog and editProfile
		// blocks until a button handler hides it.
		super(parent, TEXT_CONFIG_TITLE,true);
		pane = getContentPane();

		// The selection panel must be built first, because createInformationPanel fills
		// comboSelectionMenu with card names.
		pane.add(createConfigurationSelectionPanel(),
				 BorderLayout.NORTH);
		pane.add(createInformationPanel(),BorderLayout.CENTER);
		pane.add(createButtonsPanel(),BorderLayout.SOUTH);	
		
		// Listeners are attached only after createButtonsPanel has created both buttons.
		buttonActionListener = new ButtonActionListener();
		saveButton.addActionListener(buttonActionListener);
		cancelButton.addActionListener(buttonActionListener);
		
		setSize(DEFAULT_SIZE);
		centerDialog();
	}
	
	
	public static void main(String[] args){
		GeneralProfileConfigurationDialog dialog = new GeneralProfileConfigurationDialog(null);
	 	dialog.showDialog();
	 	// Exit once the modal dialog returns, so the test run does not linger on Swing threads.
	 	System.exit(0);
	 }


	@Override
	public void itemStateChanged(ItemEvent e){
		CardLayout cl = null;
		// Each selection change fires a DESELECTED event for the old item and a SELECTED event for
		// the new one, so only SELECTED is handled.
		if(e.getStateChange() == ItemEvent.SELECTED){
			if(configInformationPanel != null){
				cl = (CardLayout) configInformationPanel.getLayout();
				// The item string is the card key, because every card was added to the CardLayout
				// with its own name as the constraint.
				cl.show(configInformationPanel, (String)e.getItem());
				if(((String)e.getItem()).equals(TEXT_NO_SELECTION)){
					informationPanelBorder.setTitle(TEXT_CONFIG_INFO);
					// Adding the first item to the empty combo selects it and fires this handler
					// while the constructor is still running, before createButtonsPanel has
					// assigned saveButton.
					if(saveButton != null)
						saveButton.setEnabled(false);
				} else {
					informationPanelBorder.setTitle((String)e.getItem());
					
					// General Configuration
					if(e.getItem().equals(generalConfigPane.getName())){
						saveButton.setEnabled(true);
						generalConfigPane.isValidInput();
					}
					
					//Firmware Configuration
					if(e.getItem().equals(firmwarePane.getName())){
						saveButton.setEnabled(false);
					}
						
					//Font Configuration
					if(e.getItem().equals(fontPane.getName())){
						saveButton.setEnabled(false);
					}
					
				} 
			}
		}
	}


	/**
	 * Returns the save button.
	 * @return The save JButton.
	 */
	public JButton getSaveButton(){
		return saveButton;
	}

	/**
	 * Return the active JPanel.
	 * @return The active JPanel.
	 */
	public JPanel getActivePane(){
		Component comp;
		JPanel card = null;
		int index = 0;
	
		// CardLayout keeps only the shown card visible, so the loop returns that card, or null if
		// none is visible.
		while (index < configInformationPanel.getComponents().length){
			comp = configInformationPanel.getComponent(index);
			if(comp.isVisible())
				card = (JPanel) comp;
			
			index++;
		}
		
		return card;
	}

	/**
	 * Get the configuration profile that was created.
	 * @return The configuration profile.
	 */
	public ConfigurationProfile getConfigurationProfile(){
		return newConfigurationProfile;
	}

	/**
	 * Shows the configuration dialog result.
	 * @return The result.
	 */
	public int showDialog() {		
		init();
		setVisible(true);
		return resultValue;
	}
	
	/**
	 * Show the dialog to allow editing an existing profile.
 	 * @param profile The existing profile.
 	 * @return The result.
 	 */
	public int editProfile(ConfigurationProfile profile){
		Element element = null;
		init();
		
		// The element name of the first child picks the pane; an empty element list makes get(0)
		// throw IndexOutOfBoundsException.
		element = (Element)profile.getElements().get(0);
		if(element.getElementName().equals("FirmwareConfig")){
			// Selecting the item fires itemStateChanged, which shows the matching card and sets
			// the Save button.
			comboSelectionMenu.setSelectedItem(firmwarePane.getName());
			firmwarePane.importProfile(profile);
		}else if(element.getElementName().equals("Font")){
			comboSelectionMenu.setSelectedItem(fontPane.getName());
			fontPane.importProfile(profile);
		} else if(element.getElementName().equals("GeneralConfig")){
			comboSelectionMenu.setSelectedItem(generalConfigPane.getName());
			generalConfigPane.importProfile(profile);
		} else
			return resultValue;
		
		// Locking the combo keeps the user on the type being edited.
		comboSelectionMenu.setEnabled(false);
		setVisible(true);
		return resultValue;
	}

	/**
	 * Center this dialog.
	 */
	protected void centerDialog(){
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();			
		// With a 1920x1080 screen and the 780x500 default size, the dialog lands at 570,290.
		setLocation(screenSize.width/2 - (getSize().width/2),
					screenSize.height/2 - (getSize().height/2));
	}


	/**
	 * Create the JPanel for the buttons.
	 * @return The JPanel.
	 */
	protected JPanel createButtonsPanel(){
		JPanel panel = new JPanel();

		saveButton = new JButton(WORD_SAVE);
		panel.add(saveButton);
		// Save stays disabled until a type whose pane supports saving is selected.
		saveButton.setEnabled(false);

		cancelButton = new JButton(WORD_CANCEL);
		panel.add(cancelButton);
		
		return panel;
	}

	/**
	 * Create the JPanel for the selected item.
	 * @return The JPanel.
	 */
	protected JPanel createInformationPanel(){
		JPanel card = null;
		int i = 0;
		
		configInformationPanel = new JPanel();
		configInformationPanel.setLayout(new CardLayout());
		configInformationPanel.setPreferredSize(new Dimension(700,300));
		configInformationPanel.revalidate();
		// informationPanelBorder is a field initializer, so it already exists here, before the
		// constructor body runs.
		configInformationPanel.setBorder(informationPanelBorder);
		
		emptyPane = new JPanel();
		emptyPane.setName(TEXT_NO_SELECTION);
		// The empty card is added first, so its name becomes combo index 0, which init selects.
		configInformationPanel.add(emptyPane,emptyPane.getName());	
		
		firmwarePane = new FirmwareConfigurationPane(this);
		configInformationPanel.add(firmwarePane,firmwarePane.getName());
		
		fontPane = new FontConfigurationPane(this);
		configInformationPanel.add(fontPane,fontPane.getName());
		
		generalConfigPane = new GeneralConfigurationPane(this);
		configInformationPanel.add(generalConfigPane,generalConfigPane.getName());

		while (i < configInformationPanel.getComponents().length){
			card = (JPanel) configInformationPanel.getComponent(i);
			comboSelectionMenu.addItem(card.getName());
			i++;
		}
		
		return configInformationPanel;
	}



	/**
	 * Create the JPanel for the list of configurations.
	 * @return The JPanel.
	 */
	protected JPanel createConfigurationSelectionPanel()
	{	
		configurationSelectionPanel = new JPanel();
		configurationSelectionPanel.setLayout(new GridLayout());	

		TitledBorder tb = new TitledBorder(TEXT_CONFIG_TYPE_TITLE);
		configurationSelectionPanel.setBorder(tb);
		
	    comboSelectionMenu = new JComboBox();
		comboSelectionMenu.addItemListener(this);
		configurationSelectionPanel.add(comboSelectionMenu);

		return configurationSelectionPanel;

	}


	/**
	 * Init the dialog.
	 */
	protected void init()
	{
		firmwarePane.init();
		fontPane.init();
		resultValue = RESULT_CANCEL;
		newConfigurationProfile = null;
		comboSelectionMenu.setEnabled(true);
		comboSelectionMenu.setSelectedIndex(0);
	}


	/**
	 * Class to listen to the buttons.
	 */
	class ButtonActionListener implements ActionListener
	{
		@Override
		public void actionPerformed(ActionEvent e){

			// A JButton's action command defaults to its label, so the button texts identify which
			// button was pressed.
			if(e.getActionCommand().equals(WORD_SAVE)){
				if(getActivePane().equals(firmwarePane)){
					// Invalid input leaves the dialog open, and the result stays at RESULT_CANCEL.
					if(firmwarePane.isValidInput()){
						newConfigurationProfile = firmwarePane.generateProfile();
						resultValue = RESULT_SAVE;
						setVisible(false);
					}
				}else if(getActivePane().equals(fontPane)){					
					if(fontPane.isValidInput()){
						newConfigurationProfile = fontPane.generateProfile();
						resultValue = RESULT_SAVE;
						setVisible(false);
					}
				}  else if(getActivePane().equals(generalConfigPane)){					
					if(generalConfigPane.isValidInput()){
						newConfigurationProfile = generalConfigPane.generateProfile();
						resultValue = RESULT_SAVE;
						setVisible(false);
					}
				}
			}else if(e.getActionCommand().equals(WORD_CANCEL)){
				resultValue = RESULT_CANCEL;
				setVisible(false);
			}
		}
	}

	/**
	 * Used by setSize before centerDialog, which reads getSize to position the dialog.
	 */
	public static final Dimension DEFAULT_SIZE = new Dimension(780,500); 
	/**
	 * Returned by showDialog and editProfile when a profile was generated.
	 */
	public static final int RESULT_SAVE = 1;
	public static final int RESULT_CANCEL = 0;

	private Container pane = null;
	private JPanel configInformationPanel = null;
	private JPanel configurationSelectionPanel = null;
	private JButton saveButton = null;
	private JButton cancelButton = null;
	private ButtonActionListener buttonActionListener;	
	private FirmwareConfigurationPane firmwarePane;
	private FontConfigurationPane fontPane;
	private GeneralConfigurationPane generalConfigPane;
	private JPanel emptyPane;
	/**
	 * Shared border whose title itemStateChanged rewrites for each selected card.
	 */
	private TitledBorder informationPanelBorder = new TitledBorder("");	
	private JComboBox comboSelectionMenu;
	/**
	 * Reset by init on each showing, and set only by the button handler.
	 */
	private int resultValue = RESULT_CANCEL;
	/**
	 * Stays null unless Save succeeds; read through getConfigurationProfile.
	 */
	private ConfigurationProfile newConfigurationProfile = null;
	
}
