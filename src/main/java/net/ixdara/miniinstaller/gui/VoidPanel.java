/*
 * Empty page using BorderLayout, sized to InstallFrame.panelDim and painted in BK_COL. setDims
 * changes only the preferred size, which a later refresh sets back to panelDim.
 */
package net.ixdara.miniinstaller.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;

public class VoidPanel extends JPanel implements InstallPanel
{
    BorderLayout borderLayout = new BorderLayout();

    /**
    * Construct VoidPanel.
    */
    public VoidPanel()
    {
        try 
        { jbInit(); } 
        catch (Exception e) 
        { e.printStackTrace();}
    }
    
    /**
    * Layout components. Called by constructor.
    */
    void jbInit() throws Exception
    {
        this.setLayout(borderLayout);
        refresh();
    }
    
    /**
    * Refresh component layout.
    */
    public void refresh()
    {
        this.setBackground(InstallFrame.BK_COL);
        this.setMaximumSize(InstallFrame.panelDim);
        this.setPreferredSize(InstallFrame.panelDim);
        this.setMinimumSize(InstallFrame.panelDim);

        // Lays out at once instead of waiting for the next validation.
        this.doLayout();
    }

    public void setDims(Dimension dim)
    {
        this.setPreferredSize(dim);
        this.invalidate();
    }
}
