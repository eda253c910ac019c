/*
 * Enumerates the command kinds handed to EcWebPriceCallBack.onWebPriceCallBack, alongside the raw
 * mode string, call id and parsed parameter map.
 */
package com.briribex.org.widget.webview.price;

public enum EcPriceMode {
    Price_PutData, Price_GetData, Price_GetPhoto, Price_GetDate, Price_GetAddr,
    Price_CloseWeb, Price_OpenWeb, Price_Default,Price_ShowLoading,Price_HideLoading,
    /**
     * The photo and address variants are separate constants from Price_GetPhoto and Price_GetAddr,
     * so a switch over this enum must list each one.
     */
    Price_GetPhoto_All,
    Price_GetPhoto_Camera, Price_GetPhoto_Album,
    Price_GetAddr_Province, Price_GetAddr_City, Price_GetAddr_Area,
    Price_Trigger,Price_ClearData,Price_CallRichEditor,Price_CloseRichEditor,
    Price_CallIMKaiXin,Price_Call3thLogin,Price_ToPay,
    Price_CallPhotoGallery,Price_CallAppPwdLock,Price_OpenWindow,Price_CheckAppVersion,Price_ShareContent,
    Price_LoadUrl,Price_HttpGet,Price_HttpPost
}
