/*
 * Contract for the two goHome hooks a page filter must supply.
 */
package cn.com.dorlavo.anaf.modle.inject;

import android.content.Intent;

public interface IPageFillter {

	public boolean goHome(String topPageDataKey, Intent in);
	
	public void goHome();
	
}
