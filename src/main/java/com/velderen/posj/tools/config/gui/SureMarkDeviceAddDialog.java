package com.velderen.posj.tools.config.gui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Modal dialog that asks for the host name or address of a printer to add.<P>
 *
 * The dialog is built once and shown again for every Add.
 */
public class SureMarkDeviceAddDialog
    extends JDialog
{
    SureMarkDeviceAddDialog(JFrame parent)
    {
        super(parent, "Add printer", true);
        Container pane = getContentPane();
        pane.add(new JLabel("Host name or IP address of the printer:"), BorderLayout.NORTH);
        pane.add(hostField, BorderLayout.CENTER);
        JPanel panel = new JPanel();
        JButton okButton = new JButton("Ok");
        JButton cancelButton = new JButton("Cancel");
        okButton.addActionListener(actionListener);
        cancelButton.addActionListener(actionListener);
        panel.add(okButton);
        panel.add(cancelButton);
        pane.add(panel, BorderLayout.SOUTH);
        // Enter in the field confirms.
        getRootPane().setDefaultButton(okButton);
        pack();
        centerDialog();
    }

    /**
     * Shows the dialog with the typed text and blocks until it is confirmed or closed.
     */
    public void show(String typed)
    {
        hostAddress = null;
        hostField.setText(typed);
        setVisible(true);
    }

    /**
     * @return the confirmed address, or null when the dialog was cancelled or closed
     */
    public String getHostAddress()
    {
        return hostAddress;
    }

    protected void centerDialog()
    {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        setLocation(screenSize.width/2 - (getSize().width/2),
                    screenSize.height/2 - (getSize().height/2));
    }

    private JTextField hostField = new JTextField(20);
    private String hostAddress;
    private ActionListener actionListener = new AL();

    class AL
        implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            if ("Ok".equals(e.getActionCommand()))
            {
                hostAddress = hostField.getText().trim();
            }
            setVisible(false);
        }
    }
}
