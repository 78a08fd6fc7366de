/*
 * Stand-in for the carrier billing SDK's exit callback, which can't be had here.
 */
package cn.egame.terminal.paysdk;

public interface EgameExitListener {
	void exit();

	void cancel();
}
