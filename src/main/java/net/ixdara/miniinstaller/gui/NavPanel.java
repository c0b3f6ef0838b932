package net.ixdara.miniinstaller.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

/**
* Bottom panel used to navigate among installer panels and to start actions.
*/

public class NavPanel extends JPanel implements ActionListener
{
    JButton btExit      = new JButton();
    JButton btBk        = new JButton();
    JButton btFwd       = new JButton();
    JSeparator spSep    = new JSeparator(SwingConstants.HORIZONTAL); 
    GridBagLayout gridBagLayout = new GridBagLayout();
    InstallFrame frame;
    /**
     * When true, the Fwd button closes the installer instead of advancing. makeFinalPage() sets it
     * and revertFinalPage() clears it.
     */
    boolean _final = false;
    
    /**
     * An 8-pixel strut in grid column 1, between Exit and Back. With weightx 2.0 it takes twice
     * the spare width of each button column, which pushes Back and Fwd away from Exit.
     */
    Component strut;
    
    /**
    * Construct a new NavPanel.
    * @param frame <code>InstallFrame</code> reference used to send commands
    *              to frame when a button is pressed.
    */
    public NavPanel(InstallFrame frame)
    {
        this.frame = frame;
        try
        { jbInit(); } 
        catch (Exception e) 
        { e.printStackTrace(); }
    }
    
    /**
    * Layout components. Called by constructor.
    */
    void jbInit() throws Exception
    {
        strut = Box.createHorizontalStrut(8);
        
        // Minimum, maximum and preferred sizes are all 95x27. With fill NONE, every button keeps
        // exactly that size whatever the panel width.
        btExit.setMaximumSize(new Dimension(95, 27));
        btExit.setMinimumSize(new Dimension(95, 27));
        btExit.setPreferredSize(new Dimension(95, 27));
        btExit.setText("Exit");
        btBk.setMaximumSize(new Dimension(95, 27));
        btBk.setMinimumSize(new Dimension(95, 27));
        btBk.setPreferredSize(new Dimension(95, 27));
        btBk.setText("<< Back");
        btFwd.setMaximumSize(new Dimension(95, 27));
        btFwd.setMinimumSize(new Dimension(95, 27));
        btFwd.setPreferredSize(new Dimension(95, 27));
        btFwd.setText("Fwd >>");
        spSep.setMinimumSize(new Dimension(10, 1));
        EtchedBorder border = new EtchedBorder();
        spSep.setBorder(border);
        this.setLayout(gridBagLayout);
        this.setBackground(InstallFrame.BK_COL);
        this.setMinimumSize(new Dimension(100, 36));
        this.setOpaque(true);
        // Grid: row 0 holds the separator across all four columns. Row 1 holds Exit (column 0),
        // the strut (column 1), Back (column 2) and Fwd (column 3).
        this.add(btExit, new GridBagConstraints(0, 1, 1, 2, 1.0, 0.0 
               ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 10, 5, 0), 0, 0));
        this.add(btBk, new GridBagConstraints(2, 1, 1, 2, 1.0, 0.0
                ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 3, 5), 0, 0));
        this.add(btFwd, new GridBagConstraints(3, 1, 1, 2, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 3, 5), 0, 0));
        // The ipadx of 383 widens the separator's requested size far beyond its 10-pixel minimum,
        // so the row asks for roughly the full installer width.
        this.add(spSep, new GridBagConstraints(0, 0, 4, 1, 1.0, 0.0 
               ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(3, 10, 0, 10), 383, 1));
        this.add(strut, new GridBagConstraints(1, 2, 1, 1, 2.0, 0.0 
               ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 50, 0, 0), 0, 0));
    
        // make buttons transparent but not the components behind them
        btExit.setOpaque(false);
        btBk.setOpaque(false);
        btFwd.setOpaque(false);
        spSep.setOpaque(false);
        btFwd.setForeground(InstallFrame.BTN_COL);
        btBk.setForeground(InstallFrame.BTN_COL);
        btExit.setForeground(InstallFrame.BTN_COL);

        strut.setBackground(InstallFrame.BK_COL);
        // refresh() runs this again: the listener is taken off first, so a click acts once
        btExit.removeActionListener(this);
        btBk.removeActionListener(this);
        btFwd.removeActionListener(this);
        btExit.addActionListener(this);
        btBk.addActionListener(this);
        btFwd.addActionListener(this);
        // Only the preferred width is forced to 100, so the parent decides the real width. The
        // height is taken from the layout, so this must run after all components are added.
        setPreferredSize(new Dimension(100, (int)getPreferredSize().getHeight()));
    }
    
    /**
    * Sets buttons' state. Parameters are true if buttons have to be enabled
    * false otherwise.
    */
    public void enableButtons(boolean exit, boolean bk, boolean fwd)
    {
        btExit.setEnabled(exit);
        btBk.setEnabled(bk);
        btFwd.setEnabled(fwd);
    }

    /**
    * Makes final page after install (installation completed).
    */
    public void makeFinalPage()
    {
        // Exit is disabled here. Fwd, relabelled "Done!", still closes the installer because
        // _final is set below.
        enableButtons(false, true, true);
        btFwd.setText("Done!");
        _final = true;
    }
  
    /**
    * Revert from final page.
    */
    public void revertFinalPage()
    {
        // Enables all three buttons, whatever their state was before makeFinalPage().
        enableButtons(true, true, true);
        btFwd.setText("Fwd >>");
        _final = false;
    }

    /**
    * CAREFUL! Resets the button texts!
    * Refresh layout of components.
    */
    public void refresh()
    {
        // Leaves _final unchanged. On the final page, Fwd still exits even though its label goes
        // back to "Fwd >>".
        // jbInit adds a new strut; the old one goes with the rest
        removeAll();
        try
        { jbInit(); } 
        catch (Exception e) 
        { e.printStackTrace(); }
    }

    /**
    * ActionListener implementation.
    */
    public void actionPerformed(ActionEvent e)
    {
        // Sources are matched by identity against the three button fields. Events from any other
        // source do nothing.
        if(e.getSource() == btExit) 
        {
            frame.exit();
        }
        else if(e.getSource() == btBk) 
        {
            frame.bk();
        }
        else if(e.getSource() == btFwd) 
        {
            if(!_final)
                frame.fwd();
            else
                frame.exit();
        }
    }
}
