package com.velderen.posj.tools.config.gui;

import com.ibm.jutil.swing.ImageComponent;
import com.velderen.posj.tools.config.Version;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.net.URI;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This class shows the version of the suremark 4610
 * configuration utility.<P>
 *
 */
public class SureMarkAboutDialog
    extends JDialog
{
    /**
     * Uses the utility's name as the title.
     */
    SureMarkAboutDialog(JFrame parent)
        throws IOException
    {
        this(parent, "Acme 4610 Ethernet Printer Configuration Utility");
    }

    /**
     * Passing true makes the dialog modal, so the parent gets no input until Ok hides it.
     */
    SureMarkAboutDialog(JFrame parent, String title)
        throws IOException
    {
        super(parent, title, true);
        setSize(600, 340);
        Container pane = getContentPane();
        pane.add(createTopPanel(), "North");
        pane.add(createCenter(), "Center");
        pane.add(createButtonsPanel(), "South");
        setResizable(false);
        centerDialog();
    }

    /**
     * If the banner can't be loaded, the message is printed and the black panel is returned empty,
     * so the dialog still opens.
     */
    protected JPanel createTopPanel()
        throws IOException
    {
        JPanel northPanel = new JPanel(new BorderLayout());
        try
        {
            northPanel.setBackground(Color.black);
            // The image path is the banner constant, built with File.separator between its parts.
            northPanel.add(new ImageComponent(TOSHIBA_IMAGE));
        }
        catch (Exception e)
        {
            System.out.println(e.getMessage());
        }
        return northPanel;
    }

    /**
     * Stacks four labels in one column (gridx 1, rows 1 to 4) on a white panel. It reuses one
     * constraints object that setGBC changes before each add.
     */
    protected JPanel createCenter()
        throws IOException
    {
        GridBagLayout gbl = new GridBagLayout();
        JPanel textPanel;
        JPanel panel = new JPanel(new BorderLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = new Insets(10, 10, 10, 10);
        gbc.ipadx = 1;
        
        String info;
        
        info = Version.getVersion();
        
        textPanel = new JPanel(gbl);
        JLabel programLabel = new JLabel("Acme 4610 Ethernet Printer Configuration Utility");
        programLabel.setFont(new Font("Serif", Font.BOLD, 18));
        JLabel versionLabel = new JLabel("Version: " + info);
        JLabel copyrightLabel = new JLabel("(c) Copyright 2013." +
                                           " All rights reserved.");
        JLabel websiteLabel = new JLabel();
        textPanel.setBackground(Color.white);
        
        // Only the title row gets vertical weight, so extra height goes to row 1. weighty is reset
        // before the later rows because the same constraints object is reused.
        gbc.weighty = 1.0;
        textPanel.add(programLabel, setGBC(gbc, 1, 1, 1, 1));
        gbc.weighty = 0.0;
        textPanel.add(versionLabel, setGBC(gbc, 1, 2, 1, 1));
        textPanel.add(copyrightLabel, setGBC(gbc, 1, 3, 1, 1));
        textPanel.add(websiteLabel, setGBC(gbc, 1, 4, 1, 1));
        // The website label is added empty here, and its text, hand cursor and click handler are
        // set afterwards.
        goWebsite(websiteLabel, TOSHIBA_WEBSITE);
        
        panel.add(textPanel, "Center");
        return panel;
    }

    protected JPanel createButtonsPanel()
    {
        JPanel panel = new JPanel();
        JButton okButton = new JButton("Ok");
        okButton.addActionListener(actionListener);
        panel.add(okButton, "Center");
        return panel;
    }

    /**
     * Wraps url in an HTML anchor with an empty href so the label looks like a link. A click opens
     * the url in the default browser through Desktop.browse.
     */
    private void goWebsite(JLabel website, final String url)
    {
        website.setText("<html>Visit: <a href=\"\">" + url
                        + "</a></html>");
        website.setCursor(new Cursor(Cursor.HAND_CURSOR));
        website.addMouseListener(
            new MouseAdapter()
            {
                public void mouseClicked(MouseEvent e)
                {
                    try
                    {
                        Desktop.getDesktop().browse(new URI(url));
                    }
                    catch (Exception ex)
                    {
                    }
                }
            }
        );
    }

    /**
     * Mutates and returns the object passed in so the call can sit inside add. The caller's object
     * keeps these values for the next row.
     */
    protected GridBagConstraints setGBC(GridBagConstraints gbc,
                                        int gridx,
                                        int gridy,
                                        int gridwidth,
                                        int gridheight)
    {
        gbc.gridx = gridx;
        gbc.gridy = gridy;
        gbc.gridwidth = gridwidth;
        gbc.gridheight = gridheight;
        return gbc;
    }

    /**
     * Example on a 1920x1080 screen with the 600x340 size: the location is (960 - 300, 540 - 170)
     * = (660, 370).
     */
    protected void centerDialog()
    {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        setLocation(screenSize.width/2 - (getSize().width/2),
                    screenSize.height/2 - (getSize().height/2));
    }

    private ActionListener actionListener = new AL();
    public static final String TOSHIBA_WEBSITE =  
                                           "http://www.vendor.example/";
    public static final String TOSHIBA_IMAGE =   "com"
                                               + File.separator
                                               + "tgcs"
                                               + File.separator
                                               + "posj"
                                               + File.separator
                                               + "res"
                                               + File.separator
                                               + "images"
                                               + File.separator
                                               + "Toshiba_Banner.gif";

    class AL
        implements ActionListener
    {

        /**
         * Hides the dialog rather than disposing it, which ends the modal wait of the caller that
         * showed it.
         */
        public void actionPerformed(ActionEvent e)
        {
            setVisible(false);
        }

    }

	
}
