package com.briribex.org.widget.webview.iface;

import com.briribex.org.widget.webview.price.EcPriceMode;

import java.util.Map;

public interface EcWebPriceCallBack {
	/**
	 * @param ecPriceMode 协议以后的mode命令
	 * @param callId 如果是有调用id，那么执行完毕之后call id 返回
	 * @param mode 协议以后的mode命令原型
	 * @param paramMap 解析协议之后的参数集
	 */
    public Object onWebPriceCallBack(EcPriceMode ecPriceMode, int callId, String mode, Map<String, Object> paramMap);
}
