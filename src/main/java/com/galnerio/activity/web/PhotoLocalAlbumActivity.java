/*
 * Lists the device's images, newest first, in a grid and lets the user check them up to a limit.
 * The limit is read once from PhotoLocalImageHelper's total and current counts. The grid adapter
 * reads the shared paths and checked lists, so every change to either is followed by
 * notifyDataSetChanged. Images load only once the media-read permission is held or the permission
 * dialog returns. Finish with at least one check appends the picks to the helper's checked items,
 * sets the helper's result flag and closes with RESULT_OK; any other click closes with
 * RESULT_CANCELED.
 */
package com.galnerio.activity.web;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.briribex.common.photocapture.mult.PhotoLocalImageHelper;
import com.briribex.common.util.ToastUtil;
import com.galnerio.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The local album picker of PhotoCaptureView (request 10010): the device's images in a grid; up
 * to PhotoLocalImageHelper's total less current size can be checked. "Finish" hands the checked
 * images back through PhotoLocalImageHelper.
 */
public class PhotoLocalAlbumActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private List<String> paths = new ArrayList<String>();
	private List<String> checked = new ArrayList<String>();
	private int maxCount;
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photolocal_album);
		PhotoLocalImageHelper helper = PhotoLocalImageHelper.getInstance();
		// Room left for new picks, fixed for this screen: with a total of 9 and 3 already held, 6
		// images can be checked. When current reaches total the result is 0 or less, so every new
		// check shows the limit toast.
		maxCount = helper.getTotalSize() - helper.getCurrentSize();
		findViewById(R.id.photolocal_album_back).setOnClickListener(this);
		findViewById(R.id.photolocal_album_finish).setOnClickListener(this);
		adapter = new BaseAdapter() {
			public int getCount() {
				return paths.size();
			}

			public Object getItem(int position) {
				return paths.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.item_photolocal_simple_list_item, parent, false);
				}
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Decodes each thumbnail at one eighth of its width and height, so a 4000x3000
				// photo becomes 500x375, keeping grid memory low.
				options.inSampleSize = 8;
				((ImageView) convertView.findViewById(R.id.item_photolocal_simple_list_item_imageView))
						.setImageBitmap(BitmapFactory.decodeFile(paths.get(position), options));
				((CheckBox) convertView.findViewById(R.id.item_photolocal_simple_list_item_checkbox))
						.setChecked(checked.contains(paths.get(position)));
				return convertView;
			}
		};
		GridView grid = (GridView) findViewById(R.id.photolocal_gridview);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);
		// Without the permission the grid stays empty until onRequestPermissionsResult calls
		// loadImages.
		if (checkSelfPermission(android.Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED) {
			loadImages();
		} else {
			requestPermissions(new String[] { android.Manifest.permission.READ_MEDIA_IMAGES }, 1);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		loadImages();
	}

	private void loadImages() {
		// Cleared first so a second load does not append the same paths again.
		paths.clear();
		try {
			Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA }, null, null,
					MediaStore.Images.Media.DATE_MODIFIED + " desc");
			if (cursor != null) {
				while (cursor.moveToNext()) {
					paths.add(cursor.getString(0));
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String path = paths.get(position);
		if (checked.contains(path)) {
			checked.remove(path);
		} else if (checked.size() < maxCount) {
			checked.add(path);
		} else {
			ToastUtil.showToast(this, getString(R.string.photolocal_max, maxCount));
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// The back button, and finish with nothing checked, both land in the cancel branch.
		if (v.getId() == R.id.photolocal_album_finish && checked.size() > 0) {
			PhotoLocalImageHelper helper = PhotoLocalImageHelper.getInstance();
			for (String path : checked) {
				helper.getCheckedItems().add(new PhotoLocalImageHelper.LocalFile(path, null));
			}
			helper.setResultOk(true);
			setResult(RESULT_OK);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
