/*
 * Shows the manager's devices as a tree: a fixed devices folder under the root, one node per
 * Device, and that device's configuration profiles beneath it. Import events run buildTree, which
 * rebuilds every device node and its profiles from the manager. Refresh events run refreshTree,
 * which keeps the existing device nodes and rebuilds only their profile children, so a device
 * added without an import does not appear until the next import. deviceNodes is the list buildTree
 * fills and refreshTree walks.
 */
package com.velderen.posj.tools.config.gui;

import com.velderen.posj.tools.config.Device;
import com.velderen.posj.tools.config.gui.model.UtilityManager;
import com.velderen.posj.tools.config.xml.ConfigurationProfile;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class SureMarkTreeMenu extends JPanel {

	private JTree elementTree;
	private DefaultMutableTreeNode rootNode;
	private DefaultTreeModel treeModel;
	private SureMarkMainView mainView;

	public SureMarkTreeMenu() {
		super(new BorderLayout());
		init();
		setVisible(true);
	}

	public void init() {
		// Synchronized because buildTree clears and refills it while refreshTree iterates it, each
		// driven by a different manager callback.
		deviceNodes = Collections.synchronizedList(new ArrayList());

		setMinimumSize(new Dimension(205, 100));

		JPanel sidepanel = new JPanel(new BoxLayout(mainView, BoxLayout.Y_AXIS));

		rootNode = new DefaultMutableTreeNode(TREE_PARENT_CONFIG);
		treeModel = new DefaultTreeModel(rootNode);
		elementTree = new JTree(treeModel);

		elementTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		elementTree.setShowsRootHandles(true);
		JScrollPane scrollPane = new JScrollPane(elementTree);

		add(scrollPane);

		// add parent node/folders
		devicesParent = addObject(null, TREE_PARENT_DEVICES, true);

		// Depends on devicesParent being created just above, since buildTree clears and fills it.
		buildTree();

		// Listeners are added after the first build, so later imports rebuild and later refreshes
		// update an already populated tree.
		manager.addExecutionRefreshListener(new TreePanelRefreshListener());
		manager.addImportListener(new TreePanelImportListener());
	}

	protected void setMainView(SureMarkMainView view) {
		this.mainView = view;
	}

	private void buildTree() {
		DefaultMutableTreeNode parent;

		Iterator devices = manager.getDevices().iterator();
		// Clearing both the folder and deviceNodes first keeps repeated imports from duplicating
		// device nodes.
		devicesParent.removeAllChildren();
		deviceNodes.clear();
		while (devices.hasNext()) {
			Device device = (Device) devices.next();
			parent = addObject(devicesParent, device, true);
			deviceNodes.add(parent);
			Iterator configProfiles = device.getDeviceConfiguration().getConfigurationProfiles().iterator();
			while (configProfiles.hasNext()) {
				ConfigurationProfile prof = (ConfigurationProfile) configProfiles.next();
				addObject(parent, prof, true);

			}

		}
		treeModel.reload();
	}

	private void refreshTree() {
		Iterator devices = deviceNodes.iterator();
		while (devices.hasNext()) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) devices.next();
			Device device = (Device) node.getUserObject();
			Iterator config = device.getDeviceConfiguration().getConfigurationProfiles().iterator();
			// Children are removed and the node reloaded before profiles are re-added, so removed
			// profiles disappear and the rest come back in the manager's current order.
			node.removeAllChildren();
			treeModel.reload(node);
			while (config.hasNext()) {
				ConfigurationProfile profile = (ConfigurationProfile) config.next();
				addObject(node, profile, true);
			}
			treeModel.reload(node); // to refresh the label
		}
	}

	/** Adds child under the given parent node, or under the root node if none is given. */
	private DefaultMutableTreeNode addObject(DefaultMutableTreeNode parent, Object child, boolean shouldBeVisible) {
		DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(child);

		if (parent == null) {
			parent = rootNode;
		}

		// Inserting at index getChildCount() appends the child after its siblings and notifies the
		// model, so the tree view updates.
		treeModel.insertNodeInto(childNode, parent, parent.getChildCount());

		// Make sure the user can see the new node.
		if (shouldBeVisible) {
			elementTree.scrollPathToVisible(new TreePath(childNode.getPath()));
		}
		return childNode;
	}

	public static void main(String[] args) {
		JFrame frame = new JFrame();
		frame.add(new SureMarkTreeMenu());
		frame.setSize(200, 200);
		frame.setVisible(true);
	}

	/**
	 * Field initialisers run before the constructor body, so manager is already set when init uses
	 * it.
	 */
	private UtilityManager manager = UtilityManager.getUtilityManagerInstance();
	private DefaultMutableTreeNode devicesParent;
	private List deviceNodes;

	private static String TREE_PARENT_DEVICES = "4610 POSPrinters";
	private static String TREE_PARENT_CONFIG = "Device Configuration Content";
	public int refreshCount;

	/**
	 * Refresh events update profiles under existing devices only.
	 */
	class TreePanelRefreshListener implements UtilityManager.RefreshListener {

		public void refreshData() {
			refreshTree();
		}
	}

	/**
	 * Import events replace the whole device subtree.
	 */
	class TreePanelImportListener implements UtilityManager.ImportListener {

		public void importData() {
			buildTree();

		}

	}

}
