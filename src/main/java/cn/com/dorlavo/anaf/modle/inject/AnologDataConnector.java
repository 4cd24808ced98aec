package cn.com.dorlavo.anaf.modle.inject;

import cn.com.dorlavo.anaf.modle.bean.MyBean;
import cn.com.dorlavo.anaf.util.FileUtil;
import cn.com.dorlavo.anaf.view.BasePage;

/**
 * Connector used when ConfigKey.isUseAnologData is on: the reply to a request is the asset
 * "anolog/<last part of the url>.json" (the business type for RequestEntity), with no network.
 */
public class AnologDataConnector implements INetConnector {

	public AnologDataConnector() {
	}

	@Override
	public String openUrl(MyBean request) throws Exception {
		String url = request.getString("_@url", "");
		String name = url.substring(url.lastIndexOf('/') + 1);
		return FileUtil.readStream(BasePage.getApplication_().getAssets().open("anolog/" + name + ".json"));
	}
}
