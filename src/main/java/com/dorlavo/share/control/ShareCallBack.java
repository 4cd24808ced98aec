/*
 * Result callback, told the platform and message kind of each outcome.
 */
package com.dorlavo.share.control;

import com.dorlavo.share.config.MegType;
import com.dorlavo.share.config.ShareType;

public interface ShareCallBack {
	int OnComplete(ShareType shareType, MegType megType);

	int OnError(ShareType shareType, MegType megType);
}
