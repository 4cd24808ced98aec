/*
 * Default INetConnector: each request is passed to NetUtil.openUrl and the string it returns is
 * handed back unchanged.
 */
package cn.com.dorlavo.anaf.modle.inject;

import cn.com.dorlavo.anaf.modle.bean.MyBean;
import cn.com.dorlavo.anaf.modle.net.NetUtil;

import java.io.IOException;

import org.json.JSONException;

public class FNetConnector implements INetConnector{

	protected FNetConnector() {
	}

	@Override
	public String openUrl(MyBean request) throws IOException, JSONException {
		return NetUtil.openUrl(request);
	}
}
