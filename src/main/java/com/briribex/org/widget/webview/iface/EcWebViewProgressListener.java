/*
 * Callbacks for page load start, finish, the loading indicator and the progress percentage.
 */
package com.briribex.org.widget.webview.iface;

public interface EcWebViewProgressListener {
	// 页面开始加载
	public void onPageStartProgress();

	// 页面加载完毕
	public void onPageStopProgress();

	/**
	 * @param progress 0显示loading，100隐藏loading
	 */
	public void onShowLoading(int progress);

	// 页面加载进度
	public void onShowProgress(int progress);
}
