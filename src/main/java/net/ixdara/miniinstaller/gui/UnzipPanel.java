/*
 * Shows a description, archive name, destination and progress bar for one extraction. jbInit lays
 * out four rows with placeholder texts, then calls refresh, which sets the real texts, colours and
 * fixed size and resets the bar. setProgress moves the bar and tells canFwdListener once
 * completion arrives.
 */
package net.ixdara.miniinstaller.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import net.ixdara.miniinstaller.MiniInstaller;

/**
* Shows the progress of extracting an archive (zip, jar, etc.) 
* into its destination directory.
*/

public class UnzipPanel extends JPanel implements InstallPanel
{
    JLabel lbTitle      = new JLabel();
    JLabel lbZipFile    = new JLabel();
    JLabel lbDest       = new JLabel();
    
    JProgressBar pbProgress = new JProgressBar();
    
    String descr;
    String zipFile;
    String destDir;
    
    /**
     * Called each time setProgress() receives exactly MiniInstaller.UNZIP_DONE.
     */
    CanFwdListener canFwdListener;
    
    GridBagLayout gridBagLayout = new GridBagLayout();
  
    public UnzipPanel(String descr,String zipFile,String destDir,
                      CanFwdListener canFwdListener)
    {
        // The fields are set before jbInit because its closing refresh copies descr, zipFile and
        // destDir into the labels.
        this.canFwdListener = canFwdListener;
        this.descr = descr;
        this.zipFile = zipFile;
        this.destDir = destDir;

        try
        { jbInit(); }
        catch(Exception e)
        { e.printStackTrace(); }
    }

    void jbInit() throws Exception
    {
        setBackground(SystemColor.control);
        this.setLayout(gridBagLayout);

        lbTitle.setOpaque(false);
        lbTitle.setFont(GuiProperties.smallTitleFont);
        // Placeholder; refresh replaces it with descr, as it does the other two label texts.
        lbTitle.setText("titlt");
        lbTitle.setForeground(InstallFrame.FG_COL);
    
        lbZipFile.setOpaque(false);
        lbZipFile.setText("zipfile");
        lbZipFile.setForeground(InstallFrame.FG_COL);
        lbZipFile.setFont(GuiProperties.makeItalic(GuiProperties.textFont)); 
        
        lbDest.setOpaque(false);
        lbDest.setText("dest");
        lbDest.setForeground(InstallFrame.FG_COL);
        lbDest.setFont(GuiProperties.makeItalic(GuiProperties.textFont));

        pbProgress.setForeground(SystemColor.controlLtHighlight);
        pbProgress.setDoubleBuffered(true);
        pbProgress.setOpaque(false);
        
        // All four rows share column 0 with weightx 1.0 and horizontal fill, so each stretches to
        // the panel width; the ipadx values only raise their minimum widths.
        this.add(lbTitle, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, 
                                    GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,
                                    new Insets(10, 10, 0, 10), 358, 3));
        this.add(lbZipFile, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, 
                                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                    new Insets(32, 10, 0, 10), 250, 0));
        this.add(lbDest, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
                                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                    new Insets(14, 10, 0, 10), 250, 0));
        this.add(pbProgress, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0,
                                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                    new Insets(10, 10, 10, 10), 250, 1));

        // Without this call the placeholder texts and SystemColor.control background would stay.
        refresh();
    }
    
    /**
    * Refresh component layout.
    */
    public void refresh()
    {
        // Equal minimum, preferred and maximum sizes hold the page at panelDim whatever its
        // content.
        this.setMaximumSize(InstallFrame.panelDim);
        this.setPreferredSize(InstallFrame.panelDim);
        this.setMinimumSize(InstallFrame.panelDim);
        
        lbTitle.setText(descr);
        lbZipFile.setText(zipFile);
        lbDest.setText(destDir);
 
        // Calling refresh during an extraction therefore clears the shown progress back to 0.
        pbProgress.setValue(0);
        this.setBackground(InstallFrame.BK_COL);
        // Replaces the FG_COL set in jbInit, so the title gets TIT_COL while the other labels keep
        // FG_COL.
        lbTitle.setForeground(InstallFrame.TIT_COL);
        lbZipFile.setForeground(InstallFrame.FG_COL);
        lbDest.setForeground(InstallFrame.FG_COL);

        this.invalidate();
    }
    
    /**
    * Set progressbar state.
    * MiniInstaller.UNZIP_DONE represents completed unzip process.
    * @param value current progress of the unzip, or MiniInstaller.UNZIP_DONE if completed.
    */
    void setProgress(int value)
    {
       // a value of UNZIP_DONE means completed unzip, so going on is allowed
       pbProgress.setValue(value);
       // Only the exact value UNZIP_DONE (999) allows going forward. With JProgressBar's default
       // 0..100 range, it is clamped to 100 and the bar shows full.
       if(value==MiniInstaller.UNZIP_DONE)
         canFwdListener.canFwd();
    }
}
