// Stand-in for the WeChat SDK (com.tencent.mm.sdk): no WeChat app, no network.
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
	public String transaction;
}
