package com.dorlavo.beautifulcloud.db;

import com.dorlavo.beautifulcloud.utils.AlphaComparator;
import com.dorlavo.beautifulcloud.view.beautyCloud.ChatEntity;

import java.util.Collections;
import java.util.List;

public class ListHistoryCache {

	public List<ChatEntity> all;
	
	private int count = 20;
    
	private int size;
	
	private AlphaComparator mAppComparator;
	
	private String id;
	private int type;
	
	/**
	 * listSize is how many entries the caller already shows.
	 */
	public ListHistoryCache(int listSize,String id,int type){
		this.size = listSize;
		this.id = id;
		this.type = type;
		mAppComparator = new AlphaComparator();
	}
	
	/**
	 * 获取更多历史记录填充容器
	 * @param list 需要更多历史的容器
	 */
	public boolean getMore(List<ChatEntity> list){
		
		// History is loaded and sorted once; later writes are not seen.
		if(all==null){
			all = Facade4db.getHistoryTalk(id, type);
			Collections.sort(all,mAppComparator);
		}
		
		if(all.size()==0){
			return false;
		}
		// With 50 stored and 0 shown, entries 49 down to 30 are prepended; the next call starts at
		// 29.
		int i =all.size()-size-1;
		int ii=1;
		while(ii<=count && i>=0){
			
			ChatEntity temp = all.get(i);
			list.add(0,temp);
			
			i--;
			ii++;
		}
		size = list.size();
		
		// ii ends one past the number added, so this is true only when a full page of count
		// entries was added.
		return ii==count+1?true:false;
	}
	
	
}
