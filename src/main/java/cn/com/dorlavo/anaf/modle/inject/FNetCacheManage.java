package cn.com.dorlavo.anaf.modle.inject;

import android.content.Context;
import android.text.TextUtils;

import cn.com.dorlavo.anaf.control.ConfigKey;
import cn.com.dorlavo.anaf.control.FrameWorkInit;
import cn.com.dorlavo.anaf.modle.bean.MyBean;
import cn.com.dorlavo.anaf.util.FileUtil;
import cn.com.dorlavo.anaf.util.Md5Utill;

import java.io.File;
import java.util.Arrays;

/**
 * Default network cache: one file per request in the netCacheDataFolder, named by the MD5 of the
 * request's url and parameters.
 */
public class FNetCacheManage implements INetCacheManage {

	public FNetCacheManage() {
	}

	@Override
	public boolean save(Context context, MyBean requestParam, String responseString) {
		return FileUtil.writeObjectToSdcard(getFolder(context), createKeyByRequest(requestParam), responseString);
	}

	@Override
	public String load(Context context, MyBean requestParam) {
		return (String) FileUtil.readObjectFromSdcard(getFolder(context), createKeyByRequest(requestParam));
	}

	@Override
	public void clearAll(Context context) {
		File[] files = new File(getFolder(context)).listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	@Override
	public void clearCacheByRequest(Context context, MyBean request) {
		new File(getFolder(context), createKeyByRequest(request)).delete();
	}

	/**
	 * The url and every sent parameter, in key order; local "_@" settings other than the url are
	 * left out.
	 */
	@Override
	public String createKeyByRequest(MyBean requestParam) {
		StringBuilder sb = new StringBuilder(requestParam.getString("_@url", ""));
		String[] keys = requestParam.keySet().toArray(new String[0]);
		Arrays.sort(keys);
		for (String key : keys) {
			if (!key.startsWith("_@")) {
				sb.append('&').append(key).append('=').append(requestParam.getString(key));
			}
		}
		return Md5Utill.makeMd5Sum(sb.toString());
	}

	private String getFolder(Context context) {
		String folder = FrameWorkInit.getConfig(ConfigKey.netCacheDataFolder);
		return TextUtils.isEmpty(folder) ? new File(context.getCacheDir(), "net").getPath() : folder;
	}
}
