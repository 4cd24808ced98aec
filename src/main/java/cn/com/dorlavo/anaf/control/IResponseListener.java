package cn.com.dorlavo.anaf.control;

public interface IResponseListener {

	/**
	 * @param response the raw reply, null on failure
	 * @param noteString empty on success, otherwise what went wrong
	 */
	public void onResponse(String response, String noteString);
}
