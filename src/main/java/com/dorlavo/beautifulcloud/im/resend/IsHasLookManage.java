/*
 * Keeps a set of ids for each chat type, user and MURI, saved as a serialized object under the
 * isHasLook folder on external storage. Each method rebuilds the file name and reads the saved
 * set. A method that changes the set writes the whole set back.
 */
package com.dorlavo.beautifulcloud.im.resend;

import android.os.Environment;

import cn.com.dorlavo.anaf.util.FileUtil;

import com.dorlavo.beautifulcloud.business.LocalBusiness;

import java.util.HashSet;
import java.util.Set;

public class IsHasLookManage {

	private static String path = Environment.getExternalStorageDirectory().getPath()+"/emba2/isHasLook/"; 
	private static String fileName;
	
	public static Set<String> getHasLookList(ChatType type, String MURI){
		// The name is the type name, the user id, an underscore and the MURI; for example type
		// beauty, user 7 and MURI m give beauty7_m.
		fileName = type.name()+LocalBusiness.getUserId() + "_" + MURI;
		Set<String> hasLookList = (Set<String>) FileUtil.readObjectFromSdcard(path, fileName);
		if(hasLookList == null){
			// When nothing is saved yet, an empty set is returned but not written to the card.
			return new HashSet<String>();
		}
		return hasLookList;
	}
	
	public static void removeObject(ChatType type, String MURI, int id){
		fileName = type.name()+LocalBusiness.getUserId() + "_" + MURI;
		Set<String> hasLookList = (Set<String>) FileUtil.readObjectFromSdcard(path, fileName);
		if(hasLookList == null){
			return ;
		}
		hasLookList.remove(id);
		FileUtil.writeObjectToSdcard(path, fileName, hasLookList);
	}
	
	public static void addObject(ChatType type, String MURI, int id){
		fileName = type.name()+LocalBusiness.getUserId() + "_" + MURI;
		Set<Integer> hasLookList = (Set<Integer>) FileUtil.readObjectFromSdcard(path, fileName);
		if(hasLookList == null){
			// A missing file starts a new set, so the first add creates the file.
			hasLookList = new HashSet<Integer>();
		}
		hasLookList.add(id);
		FileUtil.writeObjectToSdcard(path, fileName, hasLookList);
	}
	
	public static enum ChatType{
		beauty,qiye,qiyeGroup
	}
}
