package net.ixdara.miniinstaller.gui;

/**
 * An interface for panels in installation
 */
public interface InstallPanel {
  /**
   * Called to re-apply InstallFrame's shared colours and size after they change.
   */
  public void refresh();
}
