/*
 * Execution tab showing a task table above an Execute button. Pressing Execute tells the table
 * model to execute all devices. A background thread then keeps the button disabled while
 * UtilityManager reports a running task and enables it afterwards. The table's preferred height is
 * taken from the parent panel's size when the panel is constructed.
 */
package com.velderen.posj.tools.config.gui;

import com.velderen.posj.tools.config.gui.control.SureMarkTaskTableModel;
import com.velderen.posj.tools.config.gui.model.UtilityManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;

public class SureMarkExecutionPanel extends JPanel {

    private JTable statusTable = new JTable();
	private JPanel parent;
	private JButton execute;
	private JPanel currentTablePanel;
	@SuppressWarnings("unused")
	private SureMarkMainView mainView;
	private SureMarkTaskTableModel model = new SureMarkTaskTableModel();

	public SureMarkExecutionPanel(JPanel parentPanel, SureMarkMainView view) {
		super(new BorderLayout());

		this.parent = parentPanel;
		this.mainView = view;
		init();
	}

	public void init() {
		currentTablePanel = createTablePanel(model);
		add(currentTablePanel, BorderLayout.CENTER);

		add(createButtonPanel(), BorderLayout.SOUTH);

	}

	private JPanel createButtonPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		execute = new JButton("Execute");
		execute.addActionListener(buttonListener);
		JPanel innerPanel = new JPanel();
		innerPanel.add(execute);
		panel.add(innerPanel);
		return panel;
	}

	/**
	 * A null model yields an empty panel. init always passes the field's model.
	 */
	private JPanel createTablePanel(TableModel tableModel) {
		if (tableModel == null) {
			return new JPanel();
		}

		// create the table with the model
		statusTable = new JTable(tableModel);
		statusTable.setRowHeight(35);
		// Uses the parent's size at construction. With the 800x400 panel in main, this gives
		// 800x200; a parent that isn't sized yet gives 0x0.
		statusTable.setPreferredScrollableViewportSize(new Dimension(parent
				.getWidth(), parent.getHeight() / 2));
		statusTable.setShowGrid(false);

		JScrollPane scrollPane;

		scrollPane = new JScrollPane(statusTable);

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(scrollPane);

		JPanel borderPanel = new JPanel(new BorderLayout());
		JPanel masterPanel = new JPanel(new GridLayout(1, 1));

		masterPanel.add(panel);
		JScrollPane scrollPaneBorder = new JScrollPane(masterPanel);

		borderPanel.add(scrollPaneBorder, BorderLayout.CENTER);

		return borderPanel;
	}

	/**
	 * Stand-alone preview with a null main view, which the constructor only stores.
	 */
	public static void main(String args[]) {
		JFrame frame = new JFrame();
		JPanel panel = new JPanel();
		frame.setSize(800, 400);
		panel.setSize(800, 400);
		frame.add(new SureMarkExecutionPanel(panel, null));
		frame.setVisible(true);
	}

	private SureMarkExecutionPanel.MainPanelButtonActionListener buttonListener = new MainPanelButtonActionListener();

	class MainPanelButtonActionListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent event) {
			// Work is started before the thread begins checking the manager's running state.
			model.executeAllDevices();

			// Keep the button disabled while tasks are executing, then enable it again
			Thread executeThread = new Thread(new Runnable(){
                @Override
                public void run() {
                    // Checked repeatedly in a loop. If no task is reported running at the first
                    // check, the button is enabled at once and never disabled.
                    while(UtilityManager.getUtilityManagerInstance().isExecutingTask()){
                        execute.setEnabled(false);
                    }
                    execute.setEnabled(true);    
                }
			});
			executeThread.start();
		}
	}
}
