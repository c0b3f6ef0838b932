/*
 * Asks the user for one text value, optionally picked with a file or directory chooser, and tells
 * a CanFwdListener when forward navigation may be allowed. A read-only description sits above a
 * text field prefilled with the default. Every key event and every chooser result runs
 * checkEnable, and the frame reads the result through getValue. The build step ends with refresh,
 * which takes colours and size from InstallFrame's statics and also runs checkEnable, so a
 * non-empty default already triggers canFwd during construction.
 */
package net.ixdara.miniinstaller.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

public class InputPanel extends JPanel implements
    java.awt.event.ActionListener,
    InstallPanel,
    java.awt.event.KeyListener {
  JTextArea taText = new JTextArea();
  TitledBorderBean tit1 = new TitledBorderBean();
  String title;
  String text;
  String defVal;
  boolean browse;
  boolean fileOrDir;
  String inputValue = "";
  CanFwdListener canFwdListener;
  JPanel jPanel1 = new JPanel();
  TitledBorderBean titledBorderBean1 = new TitledBorderBean();
  JButton btBrowse = new JButton();
  JTextField tfInput = new JTextField();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  JLabel lbTitle = new JLabel();

  /**
   * fileOrDir true limits the chooser to files and false to directories; browse false hides the
   * Browse button and turns off getValue's trailing-separator trim.
   */
  public InputPanel(String title, String text, String defVal, boolean browse, boolean fileOrDir, CanFwdListener canFwdListener) {
    super();
    this.canFwdListener = canFwdListener;
    this.title = title;
    this.text = text;
    this.browse = browse;
    this.fileOrDir = fileOrDir;
    this.defVal = defVal;
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }

  }

  void jbInit() throws Exception {
    taText.setText(text);
    taText.setEditable(false);
    taText.setWrapStyleWord(true);
    taText.setLineWrap(true);
    taText.setOpaque(false);
    taText.setFont(GuiProperties.textFont);
    this.setBackground(SystemColor.control);
    if(!browse) {
      btBrowse.setVisible(false);
    }
    btBrowse.setOpaque(false);
    titledBorderBean1.setTitle(title);
    titledBorderBean1.setTitleFont(GuiProperties.makeItalic(GuiProperties.textFont));
    btBrowse.addActionListener(this);
    btBrowse.setText("Browse...");
    btBrowse.setForeground(InstallFrame.BTN_COL);
    tfInput.setText(defVal);
    tfInput.addKeyListener(this);
    tfInput.setColumns(5);
    this.setLayout(gridBagLayout2);
    jPanel1.setLayout(gridBagLayout1);
    jPanel1.setOpaque(false);
    lbTitle.setText(title);
    lbTitle.setFont(GuiProperties.smallTitleFont);

    // Rows are the title label at 0, the description at 1 with 170 pixels of extra height and all
    // spare space, and the field with its button at 2, stretched across the width only.
    this.add(taText, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
        ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(8, 7, 8, 7), 0, 170));
    this.add(jPanel1, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(8, 8, 8, 8), 0, 0));
    jPanel1.add(tfInput, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 2, 5), 0, 0));
    jPanel1.add(btBrowse, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 2, 5), 0, 0));
    tit1.setTitle("test");
    Border border1 = new EtchedBorder();
    titledBorderBean1.setBorder(border1);
    jPanel1.setBorder(titledBorderBean1);
    this.add(lbTitle, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    refresh();
  }

  public void refresh() {
    setBackground(InstallFrame.BK_COL);
    jPanel1.setBackground(InstallFrame.BK_COL);
    setMaximumSize(InstallFrame.panelDim);
    setPreferredSize(InstallFrame.panelDim);
    setMinimumSize(InstallFrame.panelDim);
    taText.setForeground(InstallFrame.FG_COL);
    titledBorderBean1.setTitleColor(InstallFrame.FG_COL);
    lbTitle.setForeground(InstallFrame.FG_COL);
    checkEnable();
    invalidate();
  }

  /**
   * Only in browse mode, and only one trailing slash or backslash is dropped: "/opt/app/" becomes
   * "/opt/app", while "/opt//" becomes "/opt/".
   */
  String getValue() {
    String ret = tfInput.getText();
    if(browse && (ret.endsWith("\\") || ret.endsWith("/"))) {
      ret = ret.substring(0, ret.length() - 1);
    }
    return ret;
  }

  public void actionPerformed(java.awt.event.ActionEvent e) {
    if(e.getSource() == btBrowse) {
      int result = 0;
      JFileChooser jfc;
      // An empty default opens the chooser at the current working directory; otherwise it opens at
      // the default path.
      if(defVal.equals(""))
        jfc = new JFileChooser(".");
      else
        jfc = new JFileChooser(defVal);
      if(fileOrDir) {
        jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
      }
      else {
        jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
      }
      jfc.setBackground(InstallFrame.BK_COL);
      jfc.setOpaque(true);
      // Passing false makes every nested chooser component paint the frame background and take the
      // shared text font and colours.
      InstallFrame.deepSet(jfc, false);
      result = jfc.showOpenDialog(this);
      try {
        // Only an approved choice changes the field; Cancel leaves it as it was. If
        // getCanonicalPath throws, the field is left as it was.
        if(result == JFileChooser.APPROVE_OPTION) {
          inputValue = jfc.getSelectedFile().getCanonicalPath();
          tfInput.setText(inputValue);
        }
        checkEnable();
      }
      catch(IOException ex) {
      }
    }
  }

  /**
   * keyPressed and keyTyped reach listeners before the field inserts the character, so it is
   * keyReleased that sees a first typed character.
   */
  public void keyPressed(java.awt.event.KeyEvent e) {
    checkEnable();
  }

  public void keyReleased(java.awt.event.KeyEvent e) {
    checkEnable();
  }

  public void keyTyped(java.awt.event.KeyEvent e) {
    checkEnable();
  }

  /**
   * Only ever signals: an empty field makes no call, so clearing the text leaves navigation in
   * whatever state it already had.
   */
  private void checkEnable() {
    if(tfInput.getText().length() > 0) canFwdListener.canFwd();
  }
}
