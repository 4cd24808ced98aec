package com.dorlavo.beautifulcloud.view.beautyCloud;

import cn.com.dorlavo.anaf.manage.DataManage;
import cn.com.dorlavo.anaf.manage.PageManage;

import com.dorlavo.beautifulcloud.K;
import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.view.skinTest.CameraPreview1;

/**
 * 发表说说拍照页: the camera of CameraPreview1; the photo's path goes back to the publish page
 * under its page data "imagePath".
 */
public class PaizhaoCameraPreview extends CameraPreview1 {

	@Override
	protected void onPicture(String path, boolean backCamera, boolean fromAlbum) {
		DataManage.LookupPageData(PageDataKey.publishFriendsSayActivity).putString(
				K.data.publishFriendsSayActivity.imagePath, path);
		PageManage.goBack();
	}
}
