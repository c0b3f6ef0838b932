package net.ixdara.miniinstaller.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.SystemColor;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

import net.ixdara.util.ResourceMgr;

/**
* Show text and/or images and/or title using extended JTextArea.<br>
* Using this class one can specify text with word wrap property and also with
* a title (small, single line) and/or an image (simple or animated, e.g. GIF).
*/

public class WritePanel extends JPanel implements InstallPanel
{
    BorderLayout borderLayout = new BorderLayout();
    JTextArea taMsg = new JTextArea();
    JLabel lbImg = new JLabel();
    JLabel lbTitle = new JLabel();
    
    /**
     * The only iconType this class handles. Any other value gives an empty title and no image.
     */
    public static final int ICON_ALERT = 1;
    
    String title = null;
    String text = null;
    Icon img = null;

    boolean splashPanel = false;
    
    /**
    * Construct a new WritePanel.
    * @param text text to show on panel wrapped by space.
    * @param iconType identifier of type of icon to show (see: ICON_ALERT)
    */
    public WritePanel(String text,int iconType) 
    {
        this.text = text;
        // A non-null empty title means this constructor never reaches the image-only branch of
        // jbInit().
        title = "";
        
        switch(iconType)
        {
            case ICON_ALERT:
                title = "ALERT!";
                img = ResourceMgr.retrieveImageIcon("img/alert.gif");
                break;
            default:
                break;
        }
        
        try 
        { jbInit(); } 
        catch (Exception e) 
        { e.printStackTrace();}
    }
    
    /**
    * Construct a new WritePanel.
    * @param title title to show on panel.
    * @param filename image to show on panel; can be a single image or a 
    *                 GIF animation.
    */
    public WritePanel(String title,String filename)
    {
        // Splash panels put the image in the center and center the title, as opposed to image
        // WEST.
        splashPanel = true;
        this.title = title;
        // A null filename leaves img null, so jbInit() picks a branch without an image.
        if(filename!=null)
          img = ResourceMgr.retrieveImageIcon(filename);
          
        try 
        { jbInit(); } 
        catch (Exception e) 
        { e.printStackTrace();}
    }

    /**
    * Construct a new WritePanel.
    * @param title title to show on panel.
    * @param text text to show on panel wrapped by space.
    * @param filename image to show on panel; can be a single image or a 
    *                 GIF animation.
    */
    public WritePanel(String title,String text,String filename)
    {
        splashPanel = true;
        this.title = title;
        this.text = text;
        if(filename!=null)
          img = ResourceMgr.retrieveImageIcon(filename);
          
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
        // Blank text counts as absent, so a whitespace-only text selects one of the branches
        // without a text area.
        if (text != null && text.trim().equals(""))
          text = null;

	this.setPreferredSize(InstallFrame.panelDim); 
	borderLayout.preferredLayoutSize(this);
	
	this.setLayout(borderLayout);

        // only image
        if(img != null && title == null && text == null)
        {
          lbImg.setIcon(img);
          lbImg.setBackground(SystemColor.control);
          this.add(lbImg, BorderLayout.CENTER);
        }
        // only title, shown as text
	else if(img == null && title != null && text == null)
	{
          taMsg.setText(title);
          taMsg.setEditable(false);
          taMsg.setOpaque(false);
          taMsg.setWrapStyleWord(true);
          taMsg.setLineWrap(true);
          taMsg.setFont(GuiProperties.textFont);
          this.add(taMsg, BorderLayout.CENTER);
	}
        // image + title
	else if(text == null && img != null && title != null)
	{
	  lbImg.setIcon(img);
	  lbImg.setBackground(InstallFrame.BK_COL);
	  lbImg.setHorizontalAlignment(SwingConstants.CENTER);
	  
	  lbTitle.setText(title);
	  lbTitle.setHorizontalAlignment(SwingConstants.LEFT);
	  lbTitle.setAlignmentY(Component.TOP_ALIGNMENT);
	  lbTitle.setFont(GuiProperties.smallTitleFont);
	  if(splashPanel)
	  {
	    this.add(lbImg, BorderLayout.CENTER);
	    // A blank title adds no label, so the image alone fills the panel.
	    if(!title.trim().equals(""))
	          this.add(lbTitle, BorderLayout.NORTH);
	  }
	  else
          {
	    this.add(lbImg, BorderLayout.WEST);
	    // With a blank title the center is left empty and the image stays on the WEST side.
	    if(!title.trim().equals(""))
	        this.add(lbTitle, BorderLayout.CENTER);
	  }
	}
	// image (+) title (+) text 
	else
        {
          // This branch also catches the case where img, title and text are all null. It then
          // shows an empty text area and title.
          if(img != null)
          {
            lbImg.setIcon(img);
            lbImg.setBackground(SystemColor.control);
            this.add(lbImg, BorderLayout.WEST);
          }
          taMsg.setText(text);
          taMsg.setEditable(false);
          taMsg.setOpaque(false);
          taMsg.setWrapStyleWord(true);
          taMsg.setLineWrap(true);
          lbTitle.setText(title);
          taMsg.setFont(GuiProperties.textFont);
          lbTitle.setFont(GuiProperties.smallTitleFont);
          lbTitle.setHorizontalAlignment(SwingConstants.LEFT);
          lbTitle.setAlignmentY(Component.TOP_ALIGNMENT);
          
          this.add(lbTitle, BorderLayout.NORTH);
          this.add(taMsg, BorderLayout.CENTER);
        }
        
        // common ops
        lbTitle.setFont(GuiProperties.smallTitleFont);
        // Done after the branches, so every splash panel gets a centered title whichever layout
        // was chosen.
        if(splashPanel)
          lbTitle.setHorizontalAlignment(SwingConstants.CENTER);
          
        refresh();
    }
    
    /**
    * Refresh component layout.
    */
    public void refresh()
    {
        this.setBackground(InstallFrame.BK_COL);
        taMsg.setForeground(InstallFrame.FG_COL);
        lbTitle.setForeground(InstallFrame.TIT_COL);

        taMsg.setForeground(InstallFrame.FG_COL);
        
        // Minimum, preferred and maximum sizes are all panelDim, which keeps this panel the same
        // size as the other installer pages.
        this.setMinimumSize(InstallFrame.panelDim);
        this.setPreferredSize(InstallFrame.panelDim);
        this.setMaximumSize(InstallFrame.panelDim);
        this.validate();
    }
}
