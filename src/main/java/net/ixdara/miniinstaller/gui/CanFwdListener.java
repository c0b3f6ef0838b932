package net.ixdara.miniinstaller.gui;

/**
 * A message to be warned when the next button should be enabled
 */
public interface CanFwdListener {
  /**
   * Called when a panel's input allows moving on. InstallFrame responds by enabling all buttons.
   */
  public void canFwd();
}
