package com.velderen.posj.tools.config.gui;

import com.velderen.posj.tools.config.gui.control.SureMarkTaskTableModel;
import com.velderen.posj.tools.config.gui.model.UtilityManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;

/**
 * This class is the main view class.<P>
 * 
 * It extends a JFrame and lays out the work regions.<P>
 * 
 */

public class SureMarkMainView extends JFrame{
	private SureMarkTreeMenu leftMenu;
	private SureMarkAssociationPanel association;
	@SuppressWarnings("unused")
    private JFrame associationFrame;
	private SureMarkExecutionPanel execution;
	private SureMarkTopMenu topMenu;
	private Dimension screenSize;
	private JPanel workingArea;
	
	public SureMarkMainView() {
		super(SUREMARK_MAINVIEW_FRAME_TITLE);
		
		
		//Use the Nimbus look and feel when it is installed
		
		
		UIManager.LookAndFeelInfo[] installedLookAndFeels=UIManager.getInstalledLookAndFeels();
		// The look and feel is set before any component is created so all of them pick it up. If
		// Nimbus is absent or fails to load, the default stays.
		try {
		for (int idx=0; idx<installedLookAndFeels.length; idx++)
		    if ("Nimbus".equals(installedLookAndFeels[idx].getName())) {
		        UIManager.setLookAndFeel(installedLookAndFeels[idx].getClassName());
		        break;
		    }
		}catch (Exception ex){
		    // and continue with the default look and feel...
		}
		
		// Must run before init(), which reads screenSize; without it screenSize is null there.
		centerDialog();
		leftMenu = new SureMarkTreeMenu();
		leftMenu.setMainView(this);
		setLayout(new BorderLayout());
		init();
		// This model is separate from the one the execution panel creates for itself.
		taskTableMode = new SureMarkTaskTableModel();
		populateTables();
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		//Populate the list of devices found by broadcast
		manager.populateBroadcastDevices();
		
	}

	/**
	 * Places the main window on the center of the screen and sizes it to
	 * 75% of the current resolution, which makes the view resolution
	 * independent.
	 */
	
	protected void centerDialog(){
		screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation(screenSize.width/8 , screenSize.height/8);
		// The window is 75% of the screen with a 1/8 margin on each side. A 1920x1080 screen gives
		// location (240, 135) and size 1440x810.
		screenSize.setSize(screenSize.width/2 + screenSize.width/4, screenSize.height/2 + screenSize.height/4);
		setSize(screenSize);
	}
	
	/**
	 * This method creates and lays out all components of the window.
	 */
	
	public void init() {
		JPanel leftMenuPanel = new JPanel();
		workingArea = new JPanel();
		workingArea.setLayout(new BorderLayout());
		workingArea.setSize(screenSize.width/2 + screenSize.width/4, getHeight());
		association = new SureMarkAssociationPanel(workingArea);
		// A component has only one parent, so adding association to the Config tab below moves it
		// out of associationPanel.
		associationFrame = new JFrame("Association");
		associationFrame.setSize(screenSize.width/2 + screenSize.width/4, screenSize.height/2 + screenSize.height/4);
		JPanel associationPanel = new JPanel(new BorderLayout());
		associationPanel.setPreferredSize(associationFrame.getSize());
		associationPanel.add(association);
		associationFrame.add(associationPanel);
		execution = new SureMarkExecutionPanel(workingArea, this);
		JTabbedPane mainView = new JTabbedPane();
		mainView.addTab("Config", association);
		mainView.addTab("Execution", execution);
		workingArea.add(mainView);

		leftMenuPanel.setLayout(new BorderLayout());
		leftMenuPanel.add(leftMenu);

		leftMenuPanel.setBorder(BorderFactory.createLineBorder(Color.gray));
		workingArea.setBorder(BorderFactory.createLineBorder(Color.gray));

		//Create the top menu and register its window listener
		topMenu = new SureMarkTopMenu();
	
		// The top menu supplies the listener that handles this frame's window events.
		addWindowListener(topMenu.getWindowListener());
		setJMenuBar(topMenu);
		// create a split pane for the left menu and the tabbed view
		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
				leftMenuPanel, mainView);
		add(splitPane);
	}

    /**
     * Both arguments are ignored. The only effect is a repaint of the execution panel.
     */
    protected void setMainPanelInfo(String element, String parent) {
			setParent(element, parent);
	}
	
    @SuppressWarnings("unused")
    private void setParent(String element, String parent) {
		// refresh the screen
		execution.repaint();
	}

	private void populateTables() {

	}

	public static void main(String args[]) {
		SureMarkMainView view = new SureMarkMainView();
		view.setVisible(true);
	}
	@SuppressWarnings("unused")
	private String currentParent = "";
	private SureMarkTaskTableModel taskTableMode;
	/**
	 * Field initializers run before the constructor body, so manager is set when
	 * populateBroadcastDevices() is called there.
	 */
	private UtilityManager manager = UtilityManager.getUtilityManagerInstance();
	private static String INFO_PARENT_DEVICE = "Devices";
	@SuppressWarnings("unused")
    private static String INFO_PARENT_CONFIGURATIONS = "Configuration";

	private static final String SUREMARK_MAINVIEW_FRAME_TITLE = "Acme 4610 Ethernet Printer Configuration Utility";
	

}
