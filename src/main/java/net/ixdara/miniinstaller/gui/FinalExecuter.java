/*
 * Callback that receives the user's choice about running a shell on exit.
 */
package net.ixdara.miniinstaller.gui;

public interface FinalExecuter{
	void executeShellOnExit(boolean executeShellOnExit);
}
