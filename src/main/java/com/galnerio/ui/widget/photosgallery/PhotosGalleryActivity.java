/*
 * Turns the URL list from the intent into one tappable ImageView per picture and pages them with
 * ImgPagerAdapter. An "n/total" indicator is kept in step with the selected page.
 */
package com.galnerio.ui.widget.photosgallery;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.briribex.common.multicard.StorageUtil;
import com.galnerio.R;
import com.galnerio.adapter.ImgPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pictures, one a page. Extra "tab_bigpic_url": a JSON array of image URLs (full, or
 * paths under the "project" head). A tap closes it.
 */
public class PhotosGalleryActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photosgallery);
		List<String> urls = JSON.parseArray(getIntent().getStringExtra("tab_bigpic_url"), String.class);
		final TextView indicator = (TextView) findViewById(R.id.photoGalleryIndicator);
		final List<View> pages = new ArrayList<View>();
		// When parsing yields null, no pages are built and the indicator below stays blank.
		if (urls != null) {
			for (String url : urls) {
				ImageView image = new ImageView(this);
				image.setOnClickListener(this);
				StorageUtil.showNormalImgWithStroage(this, url, image, false, null, false);
				pages.add(image);
			}
		}
		ViewPager pager = (ViewPager) findViewById(R.id.photoGalleryViewPager);
		pager.setAdapter(new ImgPagerAdapter(pages));
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Positions start at 0, so the third of five pages shows "3/5".
				indicator.setText((position + 1) + "/" + pages.size());
			}
		});
		// The listener fires only on later page changes, so the first page's label is set here.
		indicator.setText(pages.isEmpty() ? "" : "1/" + pages.size());
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
