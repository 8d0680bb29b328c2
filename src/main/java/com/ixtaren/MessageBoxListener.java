/*
 * Two callbacks, for confirm and cancel, each receiving an integer id.
 */
package com.ixtaren;

//Messagebox Handler
public interface MessageBoxListener {
	public void okPressed(int id);

	public void cancelPressed(int id);
}
