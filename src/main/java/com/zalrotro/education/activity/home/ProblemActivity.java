/*
 * Shows a paged list of questions, optionally limited to a consultant id passed in the intent. It
 * offers keyword search and a sliding filter menu for grade, country and order. Every load goes
 * through `getProList`: type 0 replaces the list and the local `ProblemDao` table and records the
 * query in the `list*` fields, while type 1 appends the next page. Pull-down and pull-up reuse
 * those recorded fields, so paging continues the last query that succeeded. The shared `page`
 * counter is reset to 0 for each new query, raised on pull-up and lowered again when that load
 * fails. The grade and country grids behave as single-choice radio groups, and their picks wait in
 * `grade_id` and `country_id` until `tvSure` is pressed.
 */
package com.zalrotro.education.activity.home;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zalrotro.education.R;
import com.zalrotro.education.adapter.ProListAdapter;
import com.zalrotro.education.base.BaseActivity;
import com.zalrotro.education.bean.CountryBean;
import com.zalrotro.education.bean.CountryListBean;
import com.zalrotro.education.bean.ProListBean;
import com.zalrotro.education.bean.ProblemBean;
import com.zalrotro.education.bean.ResultBean;
import com.zalrotro.education.db.DbManager;
import com.zalrotro.education.db.ProblemDao;
import com.zalrotro.education.engine.EngineManager;
import com.zalrotro.education.net.HttpTask;
import com.zalrotro.education.utils.EducationUtil;
import com.zalrotro.education.utils.MyToastUtils;
import com.zalrotro.education.view.BinarySlidingMenu;
import com.zalrotro.education.view.pullrefreshview.PullToRefreshBase;
import com.zalrotro.education.view.pullrefreshview.PullToRefreshListView;
import com.zalrotro.education.widget.ClearEditText;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: ProblemActivity
 * @Description: 最新问题界面
 */
public class ProblemActivity extends BaseActivity {

	@ViewInject(R.id.plv)
	private PullToRefreshListView plv;
	/**
	 * Backing list for `proAdapter`. A type 0 load swaps it for the response list, and a type 1
	 * load appends to it.
	 */
	private List<ProblemBean> question_list = new ArrayList<ProblemBean>();
	@ViewInject(R.id.ivSearch)
	private ImageView ivSearch;
	@ViewInject(R.id.etSearch)
	private ClearEditText etSearch;
	private String user_id;
	/**
	 * Last `page_more` from the server. "0" turns pull-up loading off.
	 */
	private String page_more;
	/**
	 * Zero-based page number, sent to the server as a string.
	 */
	private int page = 0;
	private String consultantId;
	@ViewInject(R.id.id_menu)
	private BinarySlidingMenu mMenu;
	@ViewInject(R.id.tvByTime)
	private TextView tvByTime;
	@ViewInject(R.id.tvByHot)
	private TextView tvByhot;
	@ViewInject(R.id.tvSure)
	private TextView tvSure;
	@ViewInject(R.id.gvGrade)
	private GridView gvGrade;
	// 年级
	private final String[] GRADE = { "高中", "本科", "硕博", "游学" };
	@ViewInject(R.id.gvCountry)
	private GridView gvCountry;
	private ProListAdapter proAdapter;
	/**
	 * Id of the checked grade button, which equals its position (0–3), or -1 when none is checked.
	 * Country ids are position + 10, so the two ranges differ for the first ten countries.
	 */
	private int checkedGradeButtonId = -1;
	private int checkedCountryButtonId = -1;
	/**
	 * Set to the grade position + 1 as a string, from the country bean, and to "time" or "hot".
	 * Each stays null until picked and is used only when `tvSure` is pressed.
	 */
	private String grade_id;
	private String country_id;
	private String show_id;
	/**
	 * The key words and filter of the search or filter that filled the list; pulls repeat them.
	 */
	private String listKeyWords, listGradeId, listCountryId, listOrderBy;
	InputMethodManager imm;
	public static final String CONSULTANTID = "consultant_id";

	@Override
	public void setLayout() {
		setContentView(R.layout.activity_problem);
	}

	@Override
	public void init(Bundle savedInstanceState) {
		// Used to hide the soft keyboard after an Enter-key search.
		imm = (InputMethodManager) etSearch.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// 标题栏
		setTopTitle("最新问题");
		setBack();
		setRightText("筛选");
		setRightClick();
		// 获取用户信息
		if (DbManager.getUserDao(getApplicationContext()).getUser() != null) {
			user_id = DbManager.getUserDao(getApplicationContext()).getUser().user_id;
		}
		consultantId = getIntent().getStringExtra(CONSULTANTID);
		// 获取问题列表
		getProList(user_id, null, consultantId, null, null, null,
				page + "", 0);
		// 下拉刷新控件
		plv.setPullLoadEnabled(true);
		// Pull-down asks for the first page again.
		plv.setPullRefreshEnabled(true);
		plv.setLastUpdatedLabel(EducationUtil.getStringDate());
		plv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> arg0) {
				plv.setLastUpdatedLabel(EducationUtil.getStringDate());
				// Pull-down goes back to page 0 with type 0 and the last recorded query, so the
				// list and the stored rows are replaced.
				page = 0;
				getProList(user_id, listKeyWords, consultantId, listGradeId, listCountryId, listOrderBy,
						page + "", 0);

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> arg0) {
				// A failed load takes page back, so the next pull-up asks for the same page.
				page++;
				getProList(user_id, listKeyWords, consultantId, listGradeId, listCountryId, listOrderBy,
						page + "", 1);
			}
		});// 下拉刷新监听
		gvGrade.setAdapter(new GvGradeAdapter());
		getCountry();
	}

	@Override
	public void setListener() {
		ivSearch.setOnClickListener(this);
		tvSure.setOnClickListener(this);
		tvByTime.setOnClickListener(this);
		tvByhot.setOnClickListener(this);
		etSearch.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					String search_content = etSearch.getText().toString()
							.trim();
					// Blank input returns false, so the Enter key is not consumed.
					if (!TextUtils.isEmpty(search_content)) {
						// Search starts again from the first page. Type 0 replaces both the list
						// and the stored rows.
						page = 0;
						getProList(user_id, search_content, consultantId, null,
								null, null, page + "", 0);
						if (imm.isActive()) {
							imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
						}
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlBack:
			finish();
			break;
		case R.id.tvRight:
			mMenu.toggle();
			break;
		case R.id.ivSearch:
			String search_content = etSearch.getText().toString().trim();
			// Blank input starts no request. This path does not hide the keyboard.
			if (!TextUtils.isEmpty(search_content)) {
				page = 0;
				getProList(user_id, search_content, consultantId, null, null,
						null, page + "", 0);
			}
			break;
		case R.id.tvByTime:
			// The order buttons only recolor themselves and record `show_id`. No request is made
			// until `tvSure` is pressed.
			tvByhot.setTextColor(Color.parseColor("#666666"));
			tvByTime.setTextColor(Color.parseColor("#832428"));
			show_id = "time";
			break;
		case R.id.tvByHot:
			tvByhot.setTextColor(Color.parseColor("#832428"));
			tvByTime.setTextColor(Color.parseColor("#666666"));
			show_id = "hot";
			break;
		case R.id.tvSure:
			mMenu.toggle();
			// The filter uses whichever grade, country and order the user picked last. Fields
			// never picked are sent as null. It starts again from the first page.
			page = 0;
			getProList(user_id, null, consultantId, grade_id, country_id,
					show_id, page + "", 0);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取最新问题列表
	 */
	private void getProList(final String user_id, final String key_words,
			final String consultant_id, final String grade_id,
			final String country_id, final String order_by,
			final String page, final int type) {
		new HttpTask<Void, Void, ResultBean<ProListBean>>(this) {

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected ResultBean<ProListBean> doInBackground(Void... params) {
				return EngineManager.getProEngine()
						.getProList(user_id, key_words, consultant_id,
								grade_id, country_id, order_by, page);
			}

			@Override
			protected void onPostExecute(ResultBean<ProListBean> result) {
				// Both refresh indicators are stopped because the same callback serves pull-down,
				// pull-up and plain loads.
				plv.onPullUpRefreshComplete();
				plv.onPullDownRefreshComplete();
				// Only an append rolls the counter back. For example, a pull-up raises `page` from
				// 2 to 3, a failed result returns it to 2, and the next pull-up asks for 3 again.
				if (type == 1 && (result == null || !"succ".equals(result.rsp))) {
					ProblemActivity.this.page--;
				}
				if (result != null) {
					if ("succ".equals(result.rsp)) {
						// A missing list becomes an empty one, so the clear, add and insert steps
						// below never meet null.
						if (result.data.question_list == null) {
							result.data.question_list = new ArrayList<ProblemBean>();
						}
						if (result.data.question_list == null || result.data.question_list.size() == 0) {
							// The "nothing found" toast appears only for a keyword search. An
							// empty filter or refresh result shows no message.
							if (!TextUtils.isEmpty(key_words)) {
								MyToastUtils.showShortToast(
										ProblemActivity.this, "没有找到相关内容");
							}
						}
						// The query is recorded only here, after a successful replace. A failed
						// new search therefore leaves pull paging on the previous query.
						if (type == 0) {
							//清空数据表
							ProblemDao.clearData();
							// 插入问题bean
							ProblemDao.insertCollCate(result.data.question_list);
							question_list.clear();
							// The field now refers to the response's own list. An existing adapter
							// receives it through `notifyChange` below.
							question_list = result.data.question_list;
							listKeyWords = key_words;
							listGradeId = grade_id;
							listCountryId = country_id;
							listOrderBy = order_by;
						} else {
							question_list.addAll(result.data.question_list);
							// 插入问题bean
							ProblemDao.insertCollCate(result.data.question_list);
						}
						// The adapter is created on the first successful load and reused after
						// that.
						if (proAdapter == null) {
							proAdapter = new ProListAdapter(
									ProblemActivity.this, question_list, true);
							plv.getRefreshableView().setAdapter(proAdapter);
						} else {
							proAdapter.notifyChange(question_list);
						}
						page_more = result.data.page_more;
						// Only the exact string "0" stops pull-up. Any other value, including
						// null, enables it.
						if ("0".equals(page_more)) {
							plv.setPullLoadEnabled(false);
						} else {
							plv.setPullLoadEnabled(true);
						}
					}
				}
			}
		}.executeProxy();
	}

	/**
	 * 获取国家
	 */
	private void getCountry() {
		new HttpTask<Void, Void, ResultBean<CountryListBean>>(this) {

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected ResultBean<CountryListBean> doInBackground(Void... params) {
				return EngineManager.getEntranceEngine()
						.getCountry();
			}

			@Override
			protected void onPostExecute(ResultBean<CountryListBean> result) {
				if (result != null) {
					if ("succ".equals(result.rsp)) {
						// Only the countries in `hot_list` are offered as filters.
						gvCountry.setAdapter(new GvCountryAdapter(result.data.hot_list));
					}
				}
			}
		}.executeProxy();
	}

	class GvCountryAdapter extends BaseAdapter {
		private List<CountryBean> counList;

		public GvCountryAdapter(List<CountryBean> counList) {
			this.counList = counList;
		}

		@Override
		public int getCount() {
			return counList.size();
		}

		@Override
		public Object getItem(int position) {
			return counList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row is inflated on every call and `convertView` is ignored. The checked state
			// is therefore restored from `checkedCountryButtonId` at the end of this method.
			View view = View.inflate(ProblemActivity.this, R.layout.screen_item,
					null);
			RadioButton rb = (RadioButton) view.findViewById(R.id.rbScreen);
			rb.setText(counList.get(position).name);
			rb.setChecked(false);
			// The position-plus-ten id lets the listener find the previously checked button by id.
			// For example, position 3 gets id 13.
			rb.setId(position + 10);
			rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						if (checkedCountryButtonId != -1) {
							// The cells are not in one `RadioGroup`, so the previous choice is
							// unchecked by hand. `findViewById` returns null when that cell is not
							// currently attached, and the null check skips it.
							RadioButton tempButton = (RadioButton) findViewById(checkedCountryButtonId);
							if (tempButton != null) {
								tempButton.setChecked(false);
							}
						}
						checkedCountryButtonId = buttonView.getId();
						country_id = counList.get(position).country_id;
					}
				}
			});
			// Checking the restored button fires the listener again. It sets the same id and
			// `country_id`, so the state does not change.
			if (position + 10 == checkedCountryButtonId) {
				rb.setChecked(true);
			} else {
				rb.setChecked(false);
			}
			return view;
		}

	}

	// 年级适配器
	class GvGradeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return GRADE.length;
		}

		@Override
		public Object getItem(int position) {
			return GRADE[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// As with countries, each call builds a fresh row and restores its check from
			// `checkedGradeButtonId`.
			View view = View.inflate(ProblemActivity.this, R.layout.screen_item,
					null);
			RadioButton rb = (RadioButton) view.findViewById(R.id.rbScreen);
			rb.setText(GRADE[position]);
			rb.setChecked(false);
			// The id is the plain position, 0 to 3, which the listener turns into `grade_id`.
			rb.setId(position);
			rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						if (checkedGradeButtonId != -1) {
							RadioButton tempButton = (RadioButton) findViewById(checkedGradeButtonId);
							if (tempButton != null) {
								tempButton.setChecked(false);
							}
						}
						checkedGradeButtonId = buttonView.getId();
						// The grade sent to the server is one-based. For example, the third entry
						// (position 2) gives "3".
						grade_id = (checkedGradeButtonId + 1) + "";
					}
				}
			});
			if (position == checkedGradeButtonId) {
				rb.setChecked(true);
			} else {
				rb.setChecked(false);
			}
			return view;
		}

	}
}
