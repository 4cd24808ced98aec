/*
 * Process-wide view-state flags for click-to-back, start-to-hide and hidden. They can be set
 * directly or through the setters, and nothing here synchronizes access to them.
 */
package com.dorlavo.imagehandle;

public class ViewStatus {
	public static boolean bClickToBack=false;
	public static boolean bStartToHidden=false;
	public static boolean bHidden=false;
	
	public static void setClickToBack(boolean bClickToBackF){
		bClickToBack=bClickToBackF;
	}
	
	public static void setStartToHidden(boolean bStartToHiddenF){
		bStartToHidden=bStartToHiddenF;
	}
	public static void setHidden(boolean bHiddenF){
		bHidden=bHiddenF;
	}
}
