// Replacement of the image picker library's photo browser (org.fireking.app.imagelib): shows the
// picked pictures (extra "images", a List<ImageBean>) full-screen from extra "position", deletes the
// current one, and when something was deleted finishes with RESULT_OK and extra "M_LIST" (the rest).
package org.fireking.app.imagelib.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrotro.education.R;

import org.fireking.app.imagelib.entity.ImageBean;

import java.util.ArrayList;
import java.util.List;

public class ImageBrowserActivity extends Activity {

	private ArrayList<ImageBean> images;
	private boolean deleted;
	private ViewPager pager;
	private TextView page;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imagebrowser);
		images = new ArrayList<ImageBean>((List<ImageBean>) getIntent().getSerializableExtra("images"));
		pager = (ViewPager) findViewById(R.id.imagebrowser_svp_pager);
		page = (TextView) findViewById(R.id.imagebrowser_ptv_page);
		pager.setAdapter(new BrowserAdapter());
		pager.setCurrentItem(getIntent().getIntExtra("position", 0));
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPage();
			}
		});
		showPage();

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				images.remove(pager.getCurrentItem());
				deleted = true;
				if (images.isEmpty()) {
					onBackPressed();
					return;
				}
				pager.getAdapter().notifyDataSetChanged();
				showPage();
			}
		});
	}

	@Override
	public void onBackPressed() {
		if (deleted) {
			Intent data = new Intent();
			data.putExtra("M_LIST", images);
			setResult(RESULT_OK, data);
		}
		finish();
	}

	private void showPage() {
		page.setText((pager.getCurrentItem() + 1) + "/" + images.size());
	}

	private class BrowserAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView view = new ImageView(ImageBrowserActivity.this);
			view.setImageBitmap(PicSelectActivity.thumbnail(images.get(position).path));
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		/** Pages are rebuilt after a delete. */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}
}
