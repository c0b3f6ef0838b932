/*
 * Main installer window that shows one page at a time between a title bar, a navigation bar and an
 * optional step list, driven by the MiniInstaller it holds. Each do-method clears the per-page
 * references, swaps a new InstallPanel into the centre and sets which navigation buttons are
 * enabled. Navigation and window-close events go back to the installer. Colours, sizes and fonts
 * live in statics shared with every panel, and the frame's components exist only after
 * setVisible(true) has run rebuild.
 */
package net.ixdara.miniinstaller.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.SystemColor;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

import net.ixdara.miniinstaller.MiniInstaller;
import net.ixdara.miniinstaller.Version;
import net.ixdara.util.ResourceMgr;
import net.ixdara.util.Ut;

public class InstallFrame
	extends JFrame
	implements CanFwdListener, FinalExecuter {
  private String mac = "com.sun.java.swing.plaf.mac.MacLookAndFeel";
  private String metal = "javax.swing.plaf.metal.MetalLookAndFeel";
  private String motif = "com.sun.java.swing.plaf.motif.MotifLookAndFeel";
  private String windows = "com.sun.java.swing.plaf.windows.WindowsLookAndFeel";
  BorderLayout borderLayout1 = new BorderLayout();
  NavPanel navPanel = null;
  TitlePanel titlePanel = null;
  StepPanel stepPanel = null;
  private static final int DEF_X = 750;
  private static final int DEF_Y = 300;
  private String title;
  private String panelTitle;
  /**
   * Static and public, so panels read these directly; a change reaches pages that are built or
   * refreshed afterwards.
   */
  public static Dimension panelDim = new Dimension(DEF_X, DEF_Y);
  public static Color BK_COL = SystemColor.control;
  public static Color FG_COL = Color.black;
  public static Color TIT_COL = Color.black;
  public static Color TITLE_COL = Color.black;
  public static Color STEP_COL = Color.black;
  public static Color BTN_COL = SystemColor.controlText;
  private static final String COL_BG = "BK";
  private static final String COL_TITLE = "TITLE";
  private static final String COL_SMALL_TITLE = "SMALL_TITLE";
  private static final String COL_TEXT = "TEXT";
  private static final String COL_STEP = "STEP";
  private static final String COL_BTN = "BTN";
  private static final String FONT_TITLE = "TITLE";
  private static final String FONT_STEP = "STEP";
  private static final String FONT_TEXT = "TEXT";
  private static final String FONT_SMALL_TITLE = "SMALL_TITLE";
  /**
   * True only while shown; appearance setters refresh live components only then, because before
   * the first rebuild those components do not exist.
   */
  private boolean canRefresh = false;
  private boolean executeShell = false;
  private boolean stepVisible = true;
  private MiniInstaller installer;

  InstallFrame thisFrame = null;

  InstallPanel panel = null;
  InputPanel input = null;
  UnzipPanel unzip = null;
  Runnable updateUI = new Runnable() {
    public void run() {
      SwingUtilities.updateComponentTreeUI(thisFrame);
    }
  };
  /**
   * Default fonts are installed before any panel is built, and the close button does nothing by
   * itself, so closing goes through exit and its confirmation.
   */
  public InstallFrame(MiniInstaller installer, String title) {
    super(title);
    this.installer = installer;
    this.title = title;
    GuiProperties.init();
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    this.addWindowListener(
        new WindowAdapter(){
          public void windowClosing(WindowEvent e){
            InstallFrame.this.exit();
          }
        }
    );
    thisFrame = this;
  }

  /**
   * Showing always hides, rebuilds every component from scratch and shows again, so the old page,
   * step and navigation panels are replaced each time.
   */
  public void setVisible(boolean visible) {
    this.canRefresh = visible;
    if(!visible)
      super.setVisible(false);
    else {
      super.setVisible(false);
      this.rebuild();
      super.setVisible(true);
    }
  }

  public void rebuild() {
    try {
      this.jbInit();
    }
    catch(Exception e) {
    }

  }

  /**
   * A fresh content pane drops all earlier components; a VoidPanel fills the centre until a
   * do-method adds a page, and the step marker is reset once the layout is packed.
   */
  private void jbInit() throws Exception {
    JComponent content = new JPanel();
    this.setContentPane(content);
    content.setDoubleBuffered(true);
    this.setResizable(false);
    this.setTitle(title);
    this.setResizable(true);
    this.getContentPane().setLayout(borderLayout1);
    navPanel = new NavPanel(this);
    this.getContentPane().add(navPanel, BorderLayout.SOUTH);
    titlePanel = new TitlePanel(panelTitle);
    this.getContentPane().add(titlePanel, BorderLayout.NORTH);
    addPanel(new VoidPanel());
    stepPanel = new StepPanel(installer.getSteps());
    if(this.stepVisible) this.getContentPane().add(stepPanel, BorderLayout.WEST);
    this.setIconImage(ResourceMgr.retrieveImageIcon("img/miniinst_icon.gif").getImage());
    this.pack();
    this.doLayout();
    stepPanel.resetStep();
  }

  /**
   * The keys windows, metal, motif and mac map to the class names above; a failure to install is
   * logged, and the component tree is updated later on the event thread.
   */
  public void setLookAndFeel(String laf) {
    String lafName = null;
    if(laf.equals("windows")) {
      lafName = windows;
    }
    else if(laf.equals("metal")) {
      lafName = metal;
    }
    else if(laf.equals("motif")) {
      lafName = motif;
    }
    else if(laf.equals("mac")) {
      lafName = mac;
    }
    else {
      Ut.infoln("Error Unsupported look and feel:'" + laf + "'");
    }
    try {
      UIManager.setLookAndFeel(lafName);
      SwingUtilities.invokeLater(updateUI);
    }
    catch(Exception e) {
      Ut.infoln("Error UnsuppLAF:" + lafName + "=" + e);
    }
  }
  public void updateDims(Dimension d) {
    InstallFrame.panelDim = d;
    if(this.canRefresh) this.refresh();
  }
  /**
   * Keys are BK, TITLE, TEXT, SMALL_TITLE, STEP and BTN, and an unmatched key changes nothing,
   * though the refresh still runs when shown. For example, setCol("BK", 255, 255, 255) gives a
   * white background to every page refreshed afterwards.
   */
  public void setCol(String item, int r, int g, int b) {
    if(item.equals(InstallFrame.COL_BG))
      this.BK_COL = new Color(r, g, b);
    else if (item.equals(InstallFrame.COL_TITLE))
      this.TITLE_COL = new Color(r, g, b);
    else if (item.equals(InstallFrame.COL_TEXT))
      this.FG_COL = new Color(r, g, b);
    else if (item.equals(InstallFrame.COL_SMALL_TITLE))
      this.TIT_COL = new Color(r, g, b);
    else if (item.equals(InstallFrame.COL_STEP))
      this.STEP_COL = new Color(r, g, b);
    else if (item.equals(InstallFrame.COL_BTN))
      this.BTN_COL = new Color(r, g, b);
    if(this.canRefresh) this.refresh();
  }

  /**
   * Unlike setCol this does not refresh, so new fonts appear on panels built afterwards; an
   * unknown key is reported through Ut.error.
   */
  public void setFont(String font, String name, int style, int size) {
    if(font.equals(InstallFrame.FONT_TITLE)) {
      GuiProperties.setTitleFont(name, style, size);
    }
    else if (font.equals(InstallFrame.FONT_TEXT)) {
      GuiProperties.setTextFont(name, style, size);
    }
    else if (font.equals(InstallFrame.FONT_SMALL_TITLE)) {
      GuiProperties.setSmallTitleFont(name, style, size);
    }
    else if (font.equals(InstallFrame.FONT_STEP)) {
      GuiProperties.setStepFont(name, style, size);
    }
    else {
      Ut.error("Unknown font to set:'" + font + "'");
    }
  }

  
 /**
  * The name is kept for the title panel of the next rebuild and, if a title panel already exists,
  * shown there at once.
  */
 public void setName(String name){
 	if(titlePanel != null) titlePanel.setTitle(name);
 	this.panelTitle = name;
 }

  public void doStep() {
    if(stepPanel != null) stepPanel.incStep();
  }


  public void revertStep(){
  	stepPanel.decStep();
  }
  public void revertStep(int step){
  	stepPanel.goStep(step);
  }

  public void changeTitle(String title) {
    this.title = title;
    setTitle(this.title);
  }

  /**
   * Needs the navigation, title and step panels, so it must follow the first rebuild; pack then
   * resizes the frame to the refreshed sizes.
   */
  public void refresh() {
    if(panel != null) panel.refresh();
    navPanel.refresh();
    titlePanel.refresh();
    stepPanel.refresh();
    pack();
  }

  /**
   * A missing caption is built from the shell name, so shellName "setup.sh" gives "Execute
   * setup.sh"; with both null the final page shows no checkbox.
   */
  public void doFinal(String title, String text, String shellName, String shellCaption) {
  	reset();
  	if(shellCaption == null && shellName != null){
  		shellCaption = "Execute " + shellName;
  	}
    addPanel(new FinalPanel(this, title, text, shellCaption));
    navPanel.makeFinalPage();
  }

  public void doWrite(String title, String text) {
    doWrite(title, text, true);
  }

  public void doWrite(String title, String text, boolean fwdEnabled) {
    reset();
    addPanel(new WritePanel(title, text, null));
    if(fwdEnabled)
      this.enableAllButtons();
    else
      this.enableAllButtonsButFwd();
  }

  public void doStart(String title, String msgOrImg, boolean image) {
  	reset();
    if(image){
    	addPanel(new WritePanel(title, null, msgOrImg));
    }
    else{
    	addPanel(new WritePanel(title, msgOrImg, null));
    }
    this.enableAllButtonsButBk();
  }

  public void doAlert(String msg, boolean fwdEnabled) {
    reset();
    addPanel(new WritePanel(msg, WritePanel.ICON_ALERT));
    if(fwdEnabled)
      this.enableAllButtons();
    else
      this.enableAllButtonsButFwd();
  }

  /**
   * When already shown, the step panel is re-added to the WEST slot so it appears without a
   * rebuild; the flag also governs later rebuilds.
   */
  public void setStepVisible(boolean b) {
    if(stepPanel != null) {
      Ut.infoln("Hide/show panel :" + b);
      stepPanel.setVisible(b);
    }
    stepVisible = b;
    if(this.canRefresh && this.stepVisible) this.getContentPane().add(stepPanel, BorderLayout.WEST);
  }

  public void doDisplay(String text) {
    reset();
    this.addPanel(new DisplayPanel(text));
    this.enableAllButtons();
  }

  public void doShow(String msg) {
    reset();
    this.addPanel(new WritePanel(null, msg));
    this.enableAllButtons();
  }

  public void doUnzip(String file, String target, String dir) {
    reset();
    unzip = new UnzipPanel(file, target, dir, this);
    this.addPanel(unzip);
    this.enableAllButtonsButFwd();
  }

  /**
   * Valid only while the unzip page is current, because reset clears unzip on every page change.
   */
  public void setProgress(int prog) {
    unzip.setProgress(prog);
  }

  /**
   * With a non-empty default, the new panel's own refresh has already called canFwd and enabled
   * all buttons, so only the empty case needs forward disabled here.
   */
  public void doInput(String title, String text, String defaultDir) {
    reset();
    input = new InputPanel(title, text, defaultDir, false, false, this);
    this.addPanel(input);
    if(defaultDir.equals(""))
      this.enableAllButtonsButFwd();
  }

  public void doInputFile(String title, String text, String defaultDir, boolean fileOrDir) {
    reset();
    input = new InputPanel(title, text, defaultDir, true, fileOrDir, this);
    this.addPanel(input);
    if(defaultDir.equals(""))
      this.enableAllButtonsButFwd();
  }

  /**
   * Valid only while an input page is current; reset clears input whenever another page is shown.
   */
  public String getInput() {
    return input.getValue();
  }

  private void reset() {
    input = null;
    unzip = null;
  }

  private void enableAllButtons() {
    navPanel.enableButtons(true, true, true);
  }

  private void enableAllButtonsButFwd() {
    navPanel.enableButtons(true, true, false);
  }

  private void enableAllButtonsButBk() {
    navPanel.enableButtons(true, false, true);
  }

  /**
   * Every InstallPanel passed here must be a JPanel because of the casts; the previous page is
   * removed from CENTER before the new one is added and packed.
   */
  private void addPanel(InstallPanel panel) {
    if(this.panel != null) this.getContentPane().remove((JPanel) this.panel);
    this.getContentPane().add((JPanel) panel, BorderLayout.CENTER);
    this.panel = panel;
    this.pack();
    this.doLayout();
  }

  /**
   * On the last step the installer exits without asking; otherwise a confirmation dialog runs, and
   * only Yes disposes the window and exits.
   */
  public void exit() {
  	if(installer.isLastStep()){
  		installer.exit();
  	}else{
	    int result = _showOptionDialog(navPanel,
	     "Are you sure you want to exit " + Version.name + "?", "Exiting Installer",
	     JOptionPane.YES_NO_OPTION,
	     JOptionPane.QUESTION_MESSAGE, null, null, null);
	    if(result == JOptionPane.YES_OPTION){
	      this.dispose();
	      installer.exit();
	    }
  	}
  }

  /**
   * With ipanel true each component becomes transparent, otherwise it paints BK_COL; buttons get
   * BTN_COL text and all others FG_COL, applied down the whole child tree.
   */
  static void deepSet(JComponent jc, boolean ipanel) {
    if(ipanel)
      jc.setOpaque(false);
    else
      jc.setBackground(InstallFrame.BK_COL);
    jc.setFont(GuiProperties.textFont);
    if(jc instanceof JButton)
      jc.setForeground(InstallFrame.BTN_COL);
    else
      jc.setForeground(InstallFrame.FG_COL);

    int count = jc.getComponentCount();
    for(int i = 0; i < count; i++) {
      Component kid = jc.getComponent(i);
      if(kid instanceof JComponent) deepSet((JComponent) kid, ipanel);
    }
  }

  /**
   * Builds the option pane by hand so it can be themed, then blocks in the modal dialog. No value
   * (dialog closed) gives CLOSED_OPTION. Without custom options the chosen Integer is returned,
   * for example YES_OPTION, which is 0. With options the chosen entry's index is returned, or
   * CLOSED_OPTION if no entry matches.
   */
  private int _showOptionDialog(Component parentComponent,
      Object message,
      String title,
      int optionType,
      int messageType,
      Icon icon,
      Object[] options,
      Object initialValue) {
    JOptionPane pane = new JOptionPane(message,
        messageType,
        optionType,
        icon,
        options,
        initialValue);

    pane.setBackground(BK_COL);
    pane.setOpaque(true);
    pane.setInitialValue(initialValue);
    deepSet(pane, true);
    JDialog dialog = pane.createDialog(parentComponent, title);
    dialog.setBackground(BK_COL);
    dialog.getContentPane().setBackground(BK_COL);
    dialog.invalidate();
    pane.selectInitialValue();
    dialog.show();
    dialog.dispose();

    Object selectedValue = pane.getValue();

    if(selectedValue == null)
      return JOptionPane.CLOSED_OPTION;
    if(options == null) {
      if(selectedValue instanceof Integer)
        return ((Integer) selectedValue).intValue();
      return JOptionPane.CLOSED_OPTION;
    }
    for(int counter = 0, maxCounter = options.length;
        counter < maxCounter; counter++) {
      if(options[counter].equals(selectedValue))
        return counter;
    }
    return JOptionPane.CLOSED_OPTION;

  }
  /**
   * From the final page, going back also restores the navigation bar's regular buttons.
   */
  public void bk(){
  	if(installer.isLastStep()){
  		// step back from the final page and restore the regular navigation
  		installer.back();
  		navPanel.revertFinalPage();
  	}else{
  		installer.back();
  	}
  }

  public void fwd(){
  	installer.goOn();
  }
  public void canFwd(){
     this.enableAllButtons();
  }
  
  /**
   * Stored only; shouldExecuteShell reports the last choice and stays false until a checkbox
   * click.
   */
  public void executeShellOnExit(boolean executeShell){
  	this.executeShell = executeShell;
  }
  public boolean shouldExecuteShell(){
  	return this.executeShell;
  }
}
