/*
 * Single-method callback invoked for a single click.
 */
package com.dorlavo.beautifulcloud.imagehandle;

public interface OnSingleClickListener {
	void onSingleClick();
}
