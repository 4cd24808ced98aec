package com.dorlavo.beautifulcloud.view.skinTest;

import cn.com.dorlavo.anaf.manage.DataManage;
import cn.com.dorlavo.anaf.manage.PageManage;

import com.dorlavo.beautifulcloud.PageDataKey;

/**
 * 肤色测试拍照页: the camera of CameraPreview1; the photo opens the skin colour crop page
 * (startCamara, FuseceshiActivity).
 */
public class FuSeCameraPreview extends CameraPreview1 {

	/** 照片文件路径, read by FuseceshiActivity */
	public static String bitmapPath;

	/** 照片是否由后置摄像头拍摄 */
	public static boolean isBackCamera = true;

	@Override
	protected void onPicture(String path, boolean backCamera, boolean fromAlbum) {
		bitmapPath = path;
		isBackCamera = backCamera;
		DataManage.LookupPageData(PageDataKey.startCamara).putBoolean("comefromxiangce", fromAlbum);
		PageManage.toPageUnfinishSelf(PageDataKey.startCamara);
	}
}
