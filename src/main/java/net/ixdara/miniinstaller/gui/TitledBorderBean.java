/*
 * Titled border that needs no constructor arguments and starts with an empty title.
 */
package net.ixdara.miniinstaller.gui;

import javax.swing.border.TitledBorder;

public class TitledBorderBean extends TitledBorder {
    public TitledBorderBean() {
        super("");
    }
    /**
     * Tells Swing this border may leave some of its pixels unpainted.
     */
    public boolean isBorderOpaque(){
        return false;
    }
}
