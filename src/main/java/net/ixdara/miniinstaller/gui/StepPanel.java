/*
 * Lists the installer steps as rows, each an icon label left of a name label, and highlights one
 * row by switching its icon to icoOn and its font to bold. curStep is the array position moved by
 * incStep, decStep and goStep, while precStep remembers the highlighted row so setStep can switch
 * it back off and refresh can show it again after rebuilding. resetStep only clears both indexes
 * and leaves the highlighted row as drawn.
 */
package net.ixdara.miniinstaller.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import net.ixdara.miniinstaller.Step;
import net.ixdara.util.ResourceMgr;

/**
* Shows progress on installation process on the left of GUI.
*/

public class StepPanel extends JPanel implements InstallPanel
{
    private Step[] steps;
    
    JLabel ico1 = new JLabel();
    JLabel step1 = new JLabel();
  
    Icon icoOff = ResourceMgr.retrieveImageIcon("img/triOff.gif");
    Icon icoOn = ResourceMgr.retrieveImageIcon("img/triOn.gif");
    
    JLabel lbSteps[];
    JLabel lbIcos[];
    
    Font normal = null;
    Font bold = null;
    
    /**
     * Starts at -1 so the first incStep lands on position 0.
     */
    private int curStep = -1;
    /**
     * -1 means no row is highlighted, so setStep has nothing to switch off.
     */
    private int precStep = -1;

    public StepPanel(Step[] steps)
    {
        this.steps = steps;
        try
        { jbInit(); }
        catch(Exception e)
        { e.printStackTrace(); }
    }

    private ImageIcon loadImage(String filename)
    {
        return new ImageIcon(StepPanel.class.getResource(filename));
    }

    void jbInit() throws Exception
    {
        normal = GuiProperties.stepFont;
        bold = GuiProperties.selectedStepFont;

        JPanel stepsPanel = new JPanel();

        stepsPanel.setLayout(new BoxLayout(stepsPanel, BoxLayout.Y_AXIS));
        stepsPanel.setOpaque(false);

        // Both arrays follow the order of steps, so a row's position equals the Step's array
        // position, not its index field.
        lbSteps = new JLabel[steps.length];
        lbIcos = new JLabel[steps.length];

        JPanel tempPanel;
        setBackground(InstallFrame.BK_COL);
        
        for(int i = 0; i < steps.length; i++)
        {
            tempPanel = new JPanel();
	    tempPanel.setLayout(new BoxLayout(tempPanel, BoxLayout.X_AXIS));
	    tempPanel.setAlignmentX(0.0f);

            lbSteps[i] = new JLabel();
	    lbSteps[i].setOpaque(false);
            lbSteps[i].setText(steps[i].name);
	    lbSteps[i].setFont(normal);
	    lbSteps[i].setForeground(InstallFrame.STEP_COL);

	    lbIcos[i] = new JLabel();
	    lbIcos[i].setOpaque(false);
	    lbIcos[i].setIcon(icoOff);
	    // BoxLayout ignores these BorderLayout constraints, so the icon sits left of the name only
	    // because it is added first.
	    tempPanel.add(lbIcos[i], BorderLayout.WEST);
	    tempPanel.add(lbSteps[i], BorderLayout.CENTER);
            tempPanel.setOpaque(false);
            tempPanel.doLayout();
	    stepsPanel.add(tempPanel);
        }
        
        // The glue takes the spare height, keeping the rows packed at the top.
        stepsPanel.add(Box.createVerticalGlue());
 
        setLayout(new BorderLayout());
        add(stepsPanel, BorderLayout.CENTER);

        JPanel sepPanel = new JPanel();
        sepPanel.setOpaque(false);
        sepPanel.setLayout(new BoxLayout(sepPanel, BoxLayout.X_AXIS));
        sepPanel.add(Box.createHorizontalStrut(5));     
        EtchedBorder border = new EtchedBorder();
        JComponent sep = new JSeparator(SwingConstants.VERTICAL);
        sep.setBorder(border);
        sepPanel.add(sep);
        sepPanel.add(Box.createHorizontalStrut(5)); 
        this.add(sepPanel, BorderLayout.EAST);
    
        stepsPanel.doLayout();
        doLayout();

        Dimension dim = getPreferredSize();
        // For example, a laid-out width of 120 becomes a preferred width of 130.
        dim.width = dim.width + 10;
        this.setPreferredSize(dim);
        this.setOpaque(true);
    }

    public void refresh()
    {
        try
        {
            // the old rows go and the size is taken anew, then the highlighted step is shown again
            removeAll();
            // Clearing the fixed size lets jbInit measure the layout again; without it, each
            // refresh would add another 10 to the old width.
            setPreferredSize(null);
            jbInit();
            // jbInit draws every row as off, so the last highlighted row is switched back on here.
            if(precStep!=-1) setStep(precStep);
        } 
        catch (Exception e) 
        { e.printStackTrace(); }
    }
      
    /**
    * Resets step to initial state.
    */
    public void resetStep()
    {
        curStep=-1;
        precStep=-1;
    }
    
    /**
    * Increments current step and calls setStep(int step).
    */
    public void incStep()
    {
        curStep++;
        setStep(curStep);
    }

    /**
    * Decrements current step and calls setStep(int step).
    */
    public void decStep()
    {
        // From position 0 this gives -1, which setStep ignores, so row 0 stays highlighted while
        // curStep leaves the range.
        curStep--;
        setStep(curStep);
    }

    /**
    * Goes to the step whose index equals the given one.
    */
    public void goStep(int st)
    {
        // Matches on Step.index; if several steps share st the last wins, and if none does curStep
        // keeps its old value.
        for(int i=0;i<steps.length;i++)
            if(steps[i].index==st)
                curStep=i;
        setStep(curStep);
    }

    private void setStep(int step)
    {
        // Out-of-range positions change nothing, so after incStep past the end of three steps
        // (curStep 3), a decStep back to 2 is needed before the highlight moves again.
        if(step<0 || step>=steps.length)
            return;

        if(precStep!=-1)
        {   
            lbIcos[precStep].setIcon(icoOff);
            lbSteps[precStep].setFont(normal);
        }
        lbIcos[step].setIcon(icoOn);
        lbSteps[step].setFont(bold);
   
        precStep = step;
    }
    
    /*
    * Sets the preferred height of StepPanel, keeping its preferred width.
    */
    public void setDims(Dimension dim)
    {
        // Only the height is taken from dim; the width stays the one jbInit computed.
        double width = this.getPreferredSize().getWidth();
        this.setPreferredSize(new Dimension((int)width, 
                              (int)dim.getHeight()));
        this.invalidate();
    }
}
