// Replacement of the image picker library's picker screen (org.fireking.app.imagelib): lists the
// image files in the device's pictures folder, lets the user tick up to MAX_COUNT - "select_count"
// of them, and returns them as RESULT_OK with extra "images" (an ArrayList<ImageBean>).
package org.fireking.app.imagelib.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.content.Intent;

import com.zalrotro.education.R;

import org.fireking.app.imagelib.entity.ImageBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PicSelectActivity extends Activity {

	/** 一次最多可选的图片数 */
	public static final int MAX_COUNT = 9;

	private final List<File> images = new ArrayList<File>();
	private final ArrayList<ImageBean> selected = new ArrayList<ImageBean>();
	private int max;
	private TextView complete;
	private PicAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.the_picture_selection);
		// select_count: pictures the caller already holds.
		max = MAX_COUNT - getIntent().getIntExtra("select_count", 0);
		collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
		Collections.sort(images, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(b.lastModified(), a.lastModified());
			}
		});
		if (images.isEmpty()) {
			Toast.makeText(this, "没有找到图片", Toast.LENGTH_SHORT).show();
		}

		complete = (TextView) findViewById(R.id.complete);
		GridView grid = (GridView) findViewById(R.id.child_grid);
		adapter = new PicAdapter();
		grid.setAdapter(adapter);
		showCount();

		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = images.get(position).getAbsolutePath();
				int index = indexOf(path);
				if (index != -1) {
					selected.remove(index);
				} else if (selected.size() < max) {
					ImageBean bean = new ImageBean();
					bean.path = path;
					selected.add(bean);
				} else {
					Toast.makeText(PicSelectActivity.this, "最多选择" + max + "张图片", Toast.LENGTH_SHORT).show();
				}
				adapter.notifyDataSetChanged();
				showCount();
			}
		});
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		complete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing ticked counts as a cancel.
				if (!selected.isEmpty()) {
					Intent data = new Intent();
					data.putExtra("images", selected);
					setResult(RESULT_OK, data);
				}
				finish();
			}
		});
	}

	private void collect(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			String name = f.getName().toLowerCase();
			if (f.isDirectory()) {
				collect(f);
			} else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
					|| name.endsWith(".gif") || name.endsWith(".webp")) {
				images.add(f);
			}
		}
	}

	private int indexOf(String path) {
		for (int i = 0; i < selected.size(); i++) {
			if (selected.get(i).path.equals(path)) {
				return i;
			}
		}
		return -1;
	}

	/** About 200 px wide, so a grid cell (or the browser's page) does not hold a full-size picture. */
	static Bitmap thumbnail(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		opts.inSampleSize = Math.max(1, opts.outWidth / 200);
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opts);
	}

	private void showCount() {
		complete.setText("完成(" + selected.size() + "/" + max + ")");
	}

	private class PicAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.the_picture_selection_item, parent, false);
			}
			String path = images.get(position).getAbsolutePath();
			((ImageView) convertView.findViewById(R.id.child_image)).setImageBitmap(thumbnail(path));
			((CheckBox) convertView.findViewById(R.id.child_checkbox)).setChecked(indexOf(path) != -1);
			return convertView;
		}
	}
}
