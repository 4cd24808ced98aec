/*
 * Default IPageFillter whose goHome hooks do nothing; the boolean form always returns false.
 */
package cn.com.dorlavo.anaf.modle.inject;

import android.content.Intent;

public class FPageFillter implements IPageFillter{


	public boolean goHome(String topPageDataKey, Intent in){
		return false;
	}
	
	public void goHome(){
		
	}

}
