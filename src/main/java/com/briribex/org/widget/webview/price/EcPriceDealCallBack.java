package com.briribex.org.widget.webview.price;

import java.util.Map;

public interface EcPriceDealCallBack {
	/**
	 * @param ecPriceMode 协议解析后的mode
	 * @param callId 调用id，没有时为-1
	 * @param mode 协议中mode的原文
	 * @param paramMap 协议的参数
	 */
	public void onPriceCallBack(EcPriceMode ecPriceMode, int callId, String mode, Map<String, Object> paramMap);
}
