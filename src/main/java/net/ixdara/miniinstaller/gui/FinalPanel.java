/*
 * Adds an optional execute-on-exit checkbox below the title-and-text page it inherits. When a
 * shell caption is given, a label and the checkbox are stacked at the bottom, and every click
 * passes the box's current state to the FinalExecuter. With a null caption neither is added, and
 * the executer never hears from this page.
 */
package net.ixdara.miniinstaller.gui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class FinalPanel extends WritePanel
	implements ActionListener {
	private String shellCaption;
	private FinalExecuter fExec;
	public FinalPanel(FinalExecuter fExec, String title, String text, String shellCaption){
		super(title, text, null);
		this.fExec = fExec;
		this.shellCaption = shellCaption;
		try{
			jbInit2();
		}catch(Exception e){
			e.printStackTrace();
		}

	}
  BorderLayout borderLayout1 = new BorderLayout();
  Box box1;
  JCheckBox ckLaunch = new JCheckBox();
  JLabel jLabel1 = new JLabel();

	/**
	 * Builds the inherited layout first, so the checkbox box is added on top of it afterwards.
	 */
	private void jbInit2() throws Exception{
		super.jbInit();
		box1 = Box.createVerticalBox();
		if(shellCaption != null){
			ckLaunch.setAlignmentX((float) 1.0);
			ckLaunch.setHorizontalAlignment(SwingConstants.CENTER);
			ckLaunch.setText("");
			jLabel1.setAlignmentX((float) 0.5);
			jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
			jLabel1.setHorizontalTextPosition(SwingConstants.CENTER);
			jLabel1.setText("Check here to execute on exit:");
			jLabel1.setFont(GuiProperties.textFont);
			this.add(box1, BorderLayout.SOUTH);
			box1.add(jLabel1, null);
			box1.add(ckLaunch, null);
			ckLaunch.setText(shellCaption);
			ckLaunch.addActionListener(this);
			ckLaunch.setOpaque(false);
			ckLaunch.setFont(GuiProperties.makeBold(GuiProperties.textFont));
		}
	}

	/**
	 * Field initializers run only after the superclass constructor returns, so a refresh made
	 * during that constructor would find these fields null; the checks skip them then.
	 */
	public void refresh(){
		super.refresh();
		if(ckLaunch != null)ckLaunch.setForeground(InstallFrame.FG_COL);
	 	if(jLabel1!= null) jLabel1.setForeground(InstallFrame.FG_COL);
	}

	public void actionPerformed(ActionEvent e){
		if(e.getSource() == ckLaunch){
			this.fExec.executeShellOnExit(ckLaunch.isSelected());
		}
	}

}
