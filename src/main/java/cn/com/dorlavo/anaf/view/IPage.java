/*
 * Queries on a page's back-navigation behaviour and its stored data.
 */
package cn.com.dorlavo.anaf.view;

import cn.com.dorlavo.anaf.modle.bean.MyBean;

public interface IPage {

	public boolean isAutoClearDataOnBack();

	public boolean isCreateByBack();

	public MyBean getSelfData();

}
