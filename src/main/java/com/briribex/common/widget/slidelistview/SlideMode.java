package com.briribex.common.widget.slidelistview;

/**
 * Which back view of a row may slide out: LEFT the left one (the front moves right), RIGHT the right one
 * (the front moves left). The order matches the slideMode attribute's values.
 */
public enum SlideMode {
	NONE, LEFT, RIGHT, BOTH
}
