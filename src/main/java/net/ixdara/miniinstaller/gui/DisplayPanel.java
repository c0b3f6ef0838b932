/*
 * Shows a block of text in a scrolling, word-wrapped text area that fills the panel. The
 * constructor stores the text and builds the layout, and refresh reapplies the colours and panel
 * size read from InstallFrame's static fields.
 */
package net.ixdara.miniinstaller.gui;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class DisplayPanel
	extends JPanel implements InstallPanel {
  BorderLayout borderLayout1 = new BorderLayout();
  JScrollPane jScrollPane1 = new JScrollPane();
  JTextArea taText = new JTextArea();
  String text = "";
  public DisplayPanel(String text) {
    super();
    this.text = text;
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
  void jbInit() throws Exception {
    setPreferredSize(InstallFrame.panelDim);
    taText.setText(text);
    taText.setWrapStyleWord(true);
    taText.setLineWrap(true);
    this.setLayout(borderLayout1);
    this.add(jScrollPane1,  BorderLayout.CENTER);
    jScrollPane1.getViewport().add(taText, null);
    refresh();
  }
	/**
	 * Min, preferred and max sizes all equal panelDim, which pins the page to that size; moving
	 * the caret to 0 brings the start of the text into view.
	 */
	public void refresh() {
	 setBackground(InstallFrame.BK_COL);
    this.setMaximumSize(InstallFrame.panelDim);
    this.setPreferredSize(InstallFrame.panelDim);
    this.setMinimumSize(InstallFrame.panelDim);
    taText.setCaretPosition(0);
	 taText.setForeground(InstallFrame.FG_COL);
	 invalidate();
	}
}
