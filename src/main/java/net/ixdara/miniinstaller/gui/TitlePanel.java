package net.ixdara.miniinstaller.gui;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

/**
* Top title panel of InstallFrame, contains the title of current InstallPage.
*/

public class TitlePanel extends JPanel
{
    JLabel lbTitle = new JLabel();
    JSeparator spSep = new JSeparator(SwingConstants.HORIZONTAL);
    String title;
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JLabel shadow = new JLabel();
    JPanel thisPanel = null;

    /**
    * Creates new TitlePanel.
    * @param title title to be shown in the panel.
    */
    public TitlePanel(String title)
    {
        this.title = title;
        thisPanel = this;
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
        setOpaque(true);

        lbTitle.setText(title);  

        lbTitle.setOpaque(false);
        this.setBackground(SystemColor.control);
        lbTitle.setFont(GuiProperties.titleFont);
        lbTitle.setForeground(InstallFrame.TITLE_COL);
        
        EtchedBorder border = new EtchedBorder();
        spSep.setBorder(border);
        // A preferred width of 0 lets the separator's width come from HORIZONTAL fill and its
        // ipadx, not from the separator itself.
        spSep.setPreferredSize(new Dimension(0, 1));
        this.setLayout(gridBagLayout1);
        // weighty 1.0 gives all extra height to the separator row. The title label in row 0 stays
        // at its own height, anchored WEST.
        this.add(spSep, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 3, 10), 100, 1));
        this.add(lbTitle, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 100, 0));
  
        this.setBackground(InstallFrame.BK_COL);
        lbTitle.setText("M:)");

        this.setMinimumSize(new Dimension(100, 30));
        // The width is fixed at 100 so the parent decides the real width. The height comes from
        // the layout, so this comes after the layout is set up.
        this.setPreferredSize(new Dimension(100, (int)getPreferredSize().getHeight()));
        // The placeholder above gives the height and stays until there is a title.
        if (title != null) setTitle(title);
    }
    
    // package visibility
    void setTitle(String s)
    {
        // Storing the text lets jbInit() reuse it when refresh() runs.
        title = s;
        lbTitle.setText(s);
    }
    
    /**
    * Refresh component layout.
    */
    public void refresh()
    {
        try
        { jbInit(); }
        catch (Exception e)
        { e.printStackTrace(); }
    }
}
