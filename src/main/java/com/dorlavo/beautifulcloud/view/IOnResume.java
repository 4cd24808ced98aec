/*
 * Declares a single callback, iOnResume, taking no arguments and returning nothing.
 */
package com.dorlavo.beautifulcloud.view;

public interface IOnResume {

	void iOnResume();
}
