/*
 * Orders chat entities by their chat-time strings with the default-locale Collator; an entry whose
 * time is null sorts before one with a time, and two null times compare equal.
 */
package com.dorlavo.beautifulcloud.utils;

import com.dorlavo.beautifulcloud.view.beautyCloud.ChatEntity;

import java.text.Collator;
import java.util.Comparator;

public class AlphaComparator implements Comparator<ChatEntity> {
	
	private final Collator sCollator = Collator.getInstance();

	  public final int compare(ChatEntity a, ChatEntity b)
	  {
	 
	    String aAppName = a.getChatTime();
		
	    String bAppName = b.getChatTime();
		
	    if ((a != null) && (aAppName != null)) {
	    	
	      if ((b != null) && (bAppName != null))
	      {
	        return this.sCollator.compare(aAppName, bAppName);
	      }
	      else return 1;
	      
	    }
	    else return (bAppName == null) ? 0 : -1;
	    
	  }
}
