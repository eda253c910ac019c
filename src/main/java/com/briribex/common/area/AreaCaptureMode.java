/*
 * Levels an area picker can ask for, from province alone down to district.
 */
package com.briribex.common.area;

/**
 * 地区选择的级别：省、省市、省市区，默认为省市区
 */
public enum AreaCaptureMode {
	AreaCapture_Defalut, AreaCapture_Province, AreaCapture_City, AreaCapture_Area
}
