/*
 * Selects whether picking asks the user or opens the camera or album directly.
 */
package com.briribex.common.photocapture;

/**
 * 选择图片的方式：默认/全部弹出选择框，拍照，相册
 */
public enum PhotoCaptureMode {
	PhotoCapture_Default, PhotoCapture_All, PhotoCapture_Camera, PhotoCapture_Album
}
