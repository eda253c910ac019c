package com.galnerio.ui.widget.photosgallery;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.briribex.common.multicard.StorageUtil;
import com.galnerio.R;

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
		final List<String> urls = JSON.parseArray(getIntent().getStringExtra("tab_bigpic_url"), String.class);
		final TextView indicator = (TextView) findViewById(R.id.photoGalleryIndicator);
		ViewPager pager = (ViewPager) findViewById(R.id.photoGalleryViewPager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return urls == null ? 0 : urls.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(PhotosGalleryActivity.this);
				image.setOnClickListener(PhotosGalleryActivity.this);
				StorageUtil.showNormalImgWithStroage(PhotosGalleryActivity.this, urls.get(position), image, false, null, false);
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				indicator.setText((position + 1) + "/" + urls.size());
			}
		});
		indicator.setText(urls == null || urls.isEmpty() ? "" : "1/" + urls.size());
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
