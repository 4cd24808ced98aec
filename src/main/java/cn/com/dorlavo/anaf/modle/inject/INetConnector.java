/*
 * Contract for sending a request bean and returning the reply text.
 */
package cn.com.dorlavo.anaf.modle.inject;

import cn.com.dorlavo.anaf.modle.bean.MyBean;

public interface INetConnector {

	public String openUrl(MyBean request) throws Exception;
	
}
