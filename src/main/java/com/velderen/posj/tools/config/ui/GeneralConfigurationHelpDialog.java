/*
 * Shows a modal help dialog explaining the fields of a logo profile configuration: erase, station,
 * slot number, file name and width. The constructor stacks three panels (a title band, a
 * two-column grid of captions and explanations, and an Ok button) and then centres the dialog
 * using the size set just before. The Ok button only hides the dialog.
 */
package com.velderen.posj.tools.config.ui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class GeneralConfigurationHelpDialog extends JDialog {

	/**
	 * Delegates with "Help" as the title.
	 */
	GeneralConfigurationHelpDialog(JFrame parent) throws IOException {
		this(parent, "Help");
	}

	GeneralConfigurationHelpDialog(JFrame parent, String title) throws IOException {

		// true makes the dialog modal, so showing it blocks input to the parent frame until it is
		// hidden.
		super(parent, title, true);
		this.setSize(700, 500);

		Container pane = this.getContentPane();
		pane.add(this.createTopPanel(), BorderLayout.NORTH);
		pane.add(this.createCenter(), BorderLayout.CENTER);
		pane.add(this.createButtonsPanel(), BorderLayout.SOUTH);

		this.setResizable(true);
		// Must follow setSize, since the position is computed from the dialog's current size.
		centerDialog();
	}

	protected JPanel createTopPanel() throws IOException {

		JPanel panel = new JPanel(new BorderLayout());
		// Fixed 50-pixel height for the title band; the label added without a constraint fills the
		// BorderLayout centre.
		panel.setPreferredSize(new Dimension(700, 50));
		JLabel title = new JLabel("General profile configuration help for logos:");
		title.setFont(new Font("Serif", Font.BOLD, 20));

		panel.add(title);

		return panel;
	}

	/**
	 * Each caption sits in column 1 beside the first line of its explanation in column 2, and
	 * continuation lines take the following rows with column 1 empty, e.g. width's caption in row
	 * 7 with six more lines in rows 8 to 13.
	 */
	protected JPanel createCenter() throws IOException {

		GridBagLayout gbl = new GridBagLayout();

		JPanel panel = new JPanel(new BorderLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(5, 5, 5, 5);
		gbc.ipadx = 1;
		JPanel textPanel = new JPanel(gbl);

		JLabel erase = new JLabel("Erase");
		JLabel number = new JLabel("Slot Number");
		JLabel fileName = new JLabel("File Name");
		JLabel width = new JLabel("Width");
		JLabel station = new JLabel("Station");

		JLabel textErase = new JLabel("Defines if process will erase the previously stored logos ");
		JLabel textErase2 = new JLabel("Valid values: YES or NO");

		JLabel textNumber = new JLabel("The number of the slot used to store the logo ");
		JLabel textNumber2 = new JLabel("Valid values: 1- 255 (64KB default logo storage space)");

		JLabel textFileName = new JLabel("File name of bitmap file. Various file formats may be supported, such as bmp, gif or jpeg files");

		JLabel textWidth = new JLabel("Printed width of the logo to be performed. ");
		JLabel textWidth2 = new JLabel("Values: ");
		JLabel textWidth3 = new JLabel("  - AS_IS: Download logo with one logo pixel per dot ");
		JLabel textWidth4 = new JLabel("  - Other Values: Logo width expressed in dot units (height will be scaled in proportion of the defined width) ");
		JLabel textWidth5 = new JLabel("                              Valid Values for Receipt : 1 \u2013 576 ");
		JLabel textWidth6 = new JLabel("                              Valid Values for SLIP: 1 \u2013 472 ");
		JLabel textWidth7 = new JLabel("Note: SLIP station will not print logos with a height higher than 40 dots.");

		JLabel textStation = new JLabel("The printer station to be used. May be either RECEIPT or SLIP");

		textPanel.add(erase, setGBC(gbc, 1, 1, 1, 1));
		textPanel.add(station, setGBC(gbc, 1, 3, 1, 1));
		textPanel.add(number, setGBC(gbc, 1, 4, 1, 1));
		textPanel.add(fileName, setGBC(gbc, 1, 6, 1, 1));
		textPanel.add(width, setGBC(gbc, 1, 7, 1, 1));

		gbc.weighty = 0;

		textPanel.add(textErase, setGBC(gbc, 2, 1, 1, 1));
		textPanel.add(textErase2, setGBC(gbc, 2, 2, 1, 1));

		// GridBagLayout gives a row the largest weighty among its cells, so only rows 3 (station)
		// and 6 (file name) carry weight 1 and split any spare height equally; all other rows keep
		// their natural height.
		gbc.weighty = 1;
		textPanel.add(textStation, setGBC(gbc, 2, 3, 1, 1));

		gbc.weighty = 0;
		textPanel.add(textNumber, setGBC(gbc, 2, 4, 1, 1));
		textPanel.add(textNumber2, setGBC(gbc, 2, 5, 1, 1));

		gbc.weighty = 1;
		textPanel.add(textFileName, setGBC(gbc, 2, 6, 1, 1));

		gbc.weighty = 0;
		textPanel.add(textWidth, setGBC(gbc, 2, 7, 1, 1));
		textPanel.add(textWidth2, setGBC(gbc, 2, 8, 1, 1));
		textPanel.add(textWidth3, setGBC(gbc, 2, 9, 1, 1));
		textPanel.add(textWidth4, setGBC(gbc, 2, 10, 1, 1));
		textPanel.add(textWidth5, setGBC(gbc, 2, 11, 1, 1));
		textPanel.add(textWidth6, setGBC(gbc, 2, 12, 1, 1));
		textPanel.add(textWidth7, setGBC(gbc, 2, 13, 1, 1));

		panel.add(textPanel, BorderLayout.CENTER);
		return panel;
	}

	/**
	 * The panel keeps JPanel's default FlowLayout, which ignores the BorderLayout.CENTER
	 * constraint and centres the single button itself.
	 */
	protected JPanel createButtonsPanel() {

		JPanel panel = new JPanel();

		JButton button = new JButton("Ok");
		button.addActionListener(this.actionListener);

		panel.add(button, BorderLayout.CENTER);
		return panel;
	}

	protected GridBagConstraints setGBC(GridBagConstraints gbc, int gridx, int gridy,
			int gridwidth, int gridheight) {
		gbc.gridx = gridx;
		gbc.gridy = gridy;
		gbc.gridwidth = gridwidth;
		gbc.gridheight = gridheight;

		return gbc;
	}

	/**
	 * Center the Dialog based on Screen Size.
	 */
	protected void centerDialog() {
		// Example: a 1920x1080 screen and the 700x500 dialog put the top-left corner at (610,
		// 290).
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		this.setLocation(screenSize.width / 2 - this.getSize().width / 2, screenSize.height / 2
				- this.getSize().height / 2);
	}

	/**
	 * Created during field initialisation, which runs before the constructor body, so it exists
	 * when createButtonsPanel registers it.
	 */
	private ActionListener actionListener = new OkActionListener();

	/**
	 * Hides without disposing, so the same dialog can be shown again; because the dialog is modal,
	 * hiding it also lets the blocked setVisible(true) call return.
	 */
	class OkActionListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			// Exiting the Help.
			GeneralConfigurationHelpDialog.this.setVisible(false);
		}
	}
}
