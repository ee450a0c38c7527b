/*
 * Builds the home screen: initView inflates the layout, and initData sets up the image options,
 * starts one home-data request and ties the banner's page changes to a row of indicator dots. Once
 * a request succeeds, onPostExecute fills the banner pager, two counters, the question list, a
 * scrolling text-ad pager and two adviser and two specialist cards. homeBean, advList and specList
 * stay null until then, and the click handlers read that shared state to decide whether a tap
 * opens anything. Taps on fixed views go through onClick, while banner pages and text-ad pages
 * dispatch on their own by each item's link_type.
 */
package com.zalrotro.education.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrotro.education.R;
import com.zalrotro.education.activity.MainActivity;
import com.zalrotro.education.activity.activity.ActivityDetailActivity;
import com.zalrotro.education.activity.chat.ChatActivity;
import com.zalrotro.education.activity.essence.ProjectDetailActivity;
import com.zalrotro.education.activity.essence.VideoDetailActivity;
import com.zalrotro.education.activity.home.ConsultantActivity;
import com.zalrotro.education.activity.home.ProblemActivity;
import com.zalrotro.education.activity.home.ProblemDetailActivity;
import com.zalrotro.education.activity.home.ServiceActivity;
import com.zalrotro.education.base.BaseFragment;
import com.zalrotro.education.bean.ConsulBean;
import com.zalrotro.education.bean.HomeBean;
import com.zalrotro.education.bean.HomeItemBean;
import com.zalrotro.education.bean.ProblemBean;
import com.zalrotro.education.bean.ResultBean;
import com.zalrotro.education.engine.EngineManager;
import com.zalrotro.education.net.HttpTask;
import com.zalrotro.education.utils.EducationUtil;
import com.zalrotro.education.utils.GeneralUtils;
import com.zalrotro.education.utils.Sputils;
import com.zalrotro.education.view.AutoScrollView;
import com.zalrotro.education.view.ListViewForScrollView;
import com.zalrotro.education.view.LoopViewPager;
import com.zalrotro.education.view.RoundedImageView;
import com.zalrotro.education.view.SlidingMenu;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**首页*/
public class HomeFragment extends BaseFragment {
	
	/**
	 * Each annotated field is filled from the matching id in the inflated layout by xUtils view
	 * injection, so none of them is assigned in this class.
	 */
	@ViewInject(R.id.mainMiddle)	private ListViewForScrollView lvMiddle;
	@ViewInject(R.id.llAsk)			private LinearLayout llAsk;
	@ViewInject(R.id.vpTv)			private LoopViewPager vpTv;
	@ViewInject(R.id.rivAdviser1)	private RoundedImageView riv1;
	@ViewInject(R.id.rivAdviser2)	private RoundedImageView riv2;
	@ViewInject(R.id.rivSpec1)		private RoundedImageView riv3;
	@ViewInject(R.id.rivSpec2)		private RoundedImageView riv4;
	@ViewInject(R.id.tvStudyNum)	private TextView tvStudyNum;
	@ViewInject(R.id.tvSolve)		private TextView tvSolve;
	@ViewInject(R.id.tvAdvName1)	private TextView tvName1;
	@ViewInject(R.id.tvAdvName2)	private TextView tvName2;
	@ViewInject(R.id.tvSpecName1)	private TextView tvName3;
	@ViewInject(R.id.tvSpecName2)	private TextView tvName4;
	@ViewInject(R.id.tvBrief1)		private TextView tvBrief1;
	@ViewInject(R.id.tvBrief2)		private TextView tvBrief2;
	@ViewInject(R.id.tvSpec1)		private TextView tvBrief3;
	@ViewInject(R.id.tvSpec2)		private TextView tvBrief4;
	@ViewInject(R.id.llCon)			private LinearLayout llCon;
	@ViewInject(R.id.llSpec)		private LinearLayout llSpec;
	@ViewInject(R.id.rlCon1)		private RelativeLayout rlCon1;
	@ViewInject(R.id.rlCon2)		private RelativeLayout rlCon2;
	@ViewInject(R.id.rlComm1)		private RelativeLayout rlComm1;
	@ViewInject(R.id.rlComm2)		private RelativeLayout rlComm2;
	@ViewInject(R.id.linearPro)		private LinearLayout linearPro;
	@ViewInject(R.id.rlProDetail)	private RelativeLayout rlProDtl;
	@ViewInject(R.id.auto_scrollview)	private AutoScrollView asv;
	
	@ViewInject(R.id.ll_point)		private LinearLayout ll_point;//小点的容器
	@ViewInject(R.id.vp_main)		private LoopViewPager	home_vp;//上面的轮播图

	/**
	 * Set only on a successful load; initPoint and MyPageAdapter both walk this same list, which
	 * keeps dot i paired with banner page i.
	 */
	private List<HomeItemBean> bannerList;
	private List<HomeItemBean> proList;
	private List<HomeItemBean> textList;
	/**
	 * Entries 0 and 1 of each list feed the first and second card of their row, and the same
	 * indexes are read again when those cards are tapped.
	 */
	private List<ConsulBean> advList;
	private List<ConsulBean> specList;
	private HomeBean homeBean;
	
	/**
	 * Holds the indicator dots in banner order, so onPageSelected can highlight a dot by the page
	 * position alone.
	 */
	private List<View> views = new ArrayList<View>();

	private ImageLoader imageLoader;
	private DisplayImageOptions optionsBanner;
	private DisplayImageOptions optionsHead;
	/**
	 * One 10 by 10 pixel params object shared by every dot; each loop pass sets the same margins
	 * on it again.
	 */
	private LinearLayout.LayoutParams	paramsL = new LinearLayout.LayoutParams(10, 10);
	private GeneralUtils generalUtil;

	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.home_fragment, null);
		return view;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		
		generalUtil = new GeneralUtils(getActivity());
		
		// The image loader and both option sets must exist before the request returns, because
		// onPostExecute and the banner adapter use them.
		initImageOptions();
		// Returns at once; the views are filled later in onPostExecute.
		getMainData();
		home_vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// 1,当页面滚动的过程中回调的方法
			// position:当前page的位置，
			// positionOffset:当前滑动了百分比
			// positionOffsetPixels:表示在当前位置偏移了多少个像素
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			// 2,当某个页面被选中了回调这个方法
			@Override
			public void onPageSelected(int position) {
				// For example, with three banners and position 1, dot 1 gets point_focus and dots
				// 0 and 2 get point_normal; before a load the list is empty and nothing changes.
				for (int i = 0; i < views.size(); i++) {
					if (i == position) {
						views.get(i).setBackgroundResource(
								R.drawable.point_focus);
					} else {
						views.get(i).setBackgroundResource(
								R.drawable.point_normal);
					}
				}
			}

			// 3,当滚动状态改变的时候回调的方法，
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
	
	private void initPoint() {
		// Called once per successful load, after bannerList is set; it adds one dot per banner,
		// and an empty banner list adds none.
		for (int i = 0; i < bannerList.size(); i++) {
			// 每张轮播图一个小点
			View view = new View(context);
			// 更改布局属性 L T R B
			paramsL.setMargins(EducationUtil.dip2px(context, 5), 0, 0, 0);
			view.setLayoutParams(paramsL);

			// 设置第0个默认获取到焦点
			if (i == 0) {
				// Dot 0 starts focused to match the pager's first page before any page-change
				// callback fires.
				view.setBackgroundResource(R.drawable.point_focus);
			} else {
				view.setBackgroundResource(R.drawable.point_normal);
			}
			// 将view对象添加到线性控件中
			views.add(view);
			ll_point.addView(view);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void setListener() {
		// Ten views route to onClick below, which tells them apart by view id.
		llCon.setOnClickListener(this);
		llSpec.setOnClickListener(this);
		rlCon1.setOnClickListener(this);
		rlCon2.setOnClickListener(this);
		rlComm1.setOnClickListener(this);
		rlComm2.setOnClickListener(this);
		linearPro.setOnClickListener(this);
		llAsk.setOnClickListener(this);
		rlProDtl.setOnClickListener(this);
		asv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Every tap on a registered view broadcasts the menu-close action first, before the switch
		// picks a target.
		context.sendBroadcast(new Intent("com.close.menu"));
		switch (v.getId()) {
		case R.id.rlProDetail:
			// 第一个热门问题的详情：link_id 是问题id; before a successful load the tap does nothing
			if (homeBean == null) {
				break;
			}
			// Reads the first hot question and copies six of its fields into a ProblemBean, with
			// link_id as question_id, which travels to the detail screen as an extra.
			HomeItemBean hot = homeBean.index_question_list.get(0);
			ProblemBean problem = new ProblemBean();
			problem.question_id = hot.link_id;
			problem.title = hot.question;
			problem.content = hot.content;
			problem.add_time = hot.add_time;
			problem.nickname = hot.nickname;
			problem.avatar = hot.avatar;
			Intent intent1 = new Intent(context, ProblemDetailActivity.class);
			intent1.putExtra(ProblemDetailActivity.PROBLEM_DETAIL, problem);
			context.startActivity(intent1);
			break;
		case R.id.auto_scrollview:
			// Opens the question list without the SlidingMenu.isOpen check that linearPro makes.
			Intent intent2 = new Intent(context, ProblemActivity.class);
			context.startActivity(intent2);
			
			break;
		case R.id.linearPro://更多问题
			// SlidingMenu.isOpen is static; while it is true the tap only sends a second close
			// broadcast and opens nothing.
			if (SlidingMenu.isOpen) {
				context.sendBroadcast(new Intent("com.close.menu"));
			} else {
				Intent intent3 = new Intent(context, ProblemActivity.class);
				context.startActivity(intent3);
			}
			break;
		//咨询
		case R.id.llAsk:
			// isLogin gates the chat screen. homeBean stays null until the first successful load,
			// and until then the tap does nothing.
			if (generalUtil.isLogin("提示", "使用该功能需要您成功登录，现在就去登录？")){
				if (homeBean != null) {
					Intent intent = new Intent(context, ChatActivity.class);
					intent.putExtra("chatType", ChatActivity.CHATTYPE_SINGLE);
					intent.putExtra("userId", homeBean.hx_questioner);	//顾问
					intent.putExtra("nickname", homeBean.hx_nickname);
					   
					// The questioner id is stored through Sputils before the chat screen starts.
					Sputils.saveAsk(context, homeBean.hx_questioner);
					context.startActivity(intent);
				} 
			}
			break;
		//点击顾问
		case R.id.llCon:
			Intent intent5 = new Intent(context, ConsultantActivity.class);
			// ConsultantActivity gets type "1" from the adviser header and type "2" from the
			// specialist header below.
			intent5.putExtra("type", "1");
			context.startActivity(intent5);
			break;
		
		
		case R.id.rlCon1:
			// The first card in each row checks the menu state before the null check, while the
			// second card checks only for null.
			if (SlidingMenu.isOpen) {
				context.sendBroadcast(new Intent("com.close.menu"));
			} else if (advList != null) {
				Intent intent6 = new Intent(context, ServiceActivity.class);	//跳转具体的顾问
				// Index 0 is the adviser whose avatar and name fill riv1 and tvName1; rlCon2 uses
				// index 1, the riv2 card.
				intent6.putExtra(ServiceActivity.CONSTANTID, advList.get(0).consultant_id);
				context.startActivity(intent6);
			}
			break;
		case R.id.rlCon2:
			if (advList == null) {
				break;
			}
			Intent intent7 = new Intent(context, ServiceActivity.class);
			intent7.putExtra(ServiceActivity.CONSTANTID, advList.get(1).consultant_id);
			context.startActivity(intent7);
			break;
		// 点击专家
		case R.id.llSpec:
			Intent intent8 = new Intent(context, ConsultantActivity.class);
			intent8.putExtra("type", "2");
			context.startActivity(intent8);
			break;
		case R.id.rlComm1:
			if (SlidingMenu.isOpen) {
				context.sendBroadcast(new Intent("com.close.menu"));
			} else if (specList != null) {
				Intent intent9 = new Intent(context, ServiceActivity.class);
				intent9.putExtra(ServiceActivity.CONSTANTID, specList.get(0).consultant_id);
				context.startActivity(intent9);
			}
			break;
		case R.id.rlComm2:
			if (specList == null) {
				break;
			}
			Intent intentA = new Intent(context, ServiceActivity.class);
			intentA.putExtra(ServiceActivity.CONSTANTID, specList.get(1).consultant_id);
			context.startActivity(intentA);
			break;
		default:
			break;
		}
	}

	private void initImageOptions() {
		// Both option sets cache in memory and on disk, scale exactly and decode as RGB_565 (2
		// bytes per pixel); they differ only in the placeholder shown for an empty or failed
		// image.
		imageLoader = ImageLoader.getInstance();
		// 空的资源地址和加载失败时显示的图片
		optionsBanner = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.main_middle)
				.showImageOnFail(R.drawable.main_middle).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		
		// Avatars fall back to default_avatar, banners to main_middle.
		optionsHead = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.default_avatar)
		.showImageOnFail(R.drawable.default_avatar).cacheInMemory(true)
		.cacheOnDisk(true).considerExifParams(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}
	
	/**获取主页数据*/
	private void getMainData(){
		new HttpTask<Void, Void, ResultBean<HomeBean>>(getActivity()) {
			protected void onPreExecute() {
			}
			protected ResultBean<HomeBean> doInBackground(Void... params) {
				// The ResultBean returned here is what onPostExecute receives, and it may be null.
				return EngineManager.getHomeEngine().getMainData();
			};
			protected void onPostExecute(ResultBean<HomeBean> result) {
				// Only a reply whose rsp equals "succ" fills the page. A null result or any other
				// rsp leaves every list null and every view as inflated, and the click handlers
				// that read homeBean, advList or specList do nothing.
				if (result != null && ("succ").equals(result.rsp)) {
					
					homeBean = result.data;
					bannerList = result.data.banner_ad_list;	//banner
					// The banner pager advances by itself with a cycle value of 3000, half the
					// 6000 given to the text-ad pager.
					home_vp.setAdapter(new MyPageAdapter(bannerList));
					home_vp.setAuto(true);
					home_vp.setCyclesTime(3000);
					// Must follow the bannerList assignment above, since initPoint iterates that
					// list.
					initPoint();
					
					tvSolve.setText(result.data.solve_question_num);
					tvStudyNum.setText(result.data.app_study_num);
					
					//问题
					lvMiddle.setAdapter(new MainProAdapter(result.data.index_question_list));
					// The scroll view is switched on only when it is not already scrolling.
					if (!asv.isScrolled()){
						asv.setScrolled(true); 
					}
					//Tv广告词
					vpTv.setAdapter(new TvAdAdapter(result.data.text_ad_list));
					vpTv.setAuto(true);
					vpTv.setCyclesTime(6000);
					
					advList = result.data.index_adviser_list;

					// Each avatar path is appended to the fixed host prefix; entries 0 and 1 are
					// read, so the reply needs at least two advisers.
					imageLoader.displayImage("http://app.school.example"+advList.get(0).avatar, riv1, optionsHead);
					imageLoader.displayImage("http://app.school.example"+advList.get(1).avatar, riv2, optionsHead);
					tvBrief1.setText(advList.get(0).brief);
					tvBrief2.setText(advList.get(1).brief);
					tvName1.setText(advList.get(0).nickname);
					tvName2.setText(advList.get(1).nickname);
					
					specList = result.data.index_specialist_list;
					
					// The specialist row follows the same pattern and likewise reads entries 0 and
					// 1.
					imageLoader.displayImage("http://app.school.example"+specList.get(0).avatar, riv3, optionsHead);
					imageLoader.displayImage("http://app.school.example"+specList.get(1).avatar, riv4, optionsHead);
					tvName3.setText(specList.get(0).nickname);
					tvName4.setText(specList.get(1).nickname);
					tvBrief3.setText(specList.get(0).brief);
					tvBrief4.setText(specList.get(1).brief);
				}
			};
		}.executeProxy();
	}
	/**ListView适配器*/
	class MainProAdapter extends BaseAdapter {
		/**
		 * getCount is this list's size, while getItem and getItemId both return the position, not
		 * the bean.
		 */
		private List<HomeItemBean> homeList;
		
		public MainProAdapter(List<HomeItemBean> homeList){
			this.homeList = homeList;
		}
		@Override
		public int getCount() {
			return homeList.size();
		}
		@Override
		public Object getItem(int position) {
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A row layout is inflated only when no recycled view is offered; its two TextViews
			// are cached in the tag so reused rows skip findViewById.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.home_pro_item, null);
				viewHolder = new ViewHolder();
				viewHolder.tvQuestion = (TextView) convertView.findViewById(R.id.tvQuestion);
				viewHolder.tvReply = (TextView) convertView.findViewById(R.id.tvReply);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tvQuestion.setText(homeList.get(position).question);
			viewHolder.tvReply.setText(homeList.get(position).reply);
			return convertView;
		}
		class ViewHolder {
			TextView tvQuestion;
			TextView tvReply;
		}
	}
	
	/**
	 * Pager adapter with one page per banner item; instantiateItem returns the page view itself as
	 * the key, which is why isViewFromObject compares identity and destroyItem removes that same
	 * object.
	 */
	private class MyPageAdapter extends PagerAdapter {

		private List<HomeItemBean> list;
		
		public MyPageAdapter(List<HomeItemBean> list) {
			this.list = list;
		}

		public int getCount() {
			return list.size();
		}

		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		public Object instantiateItem(ViewGroup container, final int position) {

 			// A new page view is inflated on every call, and the pager removes it again in
 			// destroyItem.
 			View view = View.inflate(getActivity(), R.layout.home_vp_item, null);
			ImageView iv_image = (ImageView) view
					.findViewById(R.id.iv_image);
			
			iv_image.setScaleType(ImageView.ScaleType.FIT_XY);
			// For banners, content holds an image path appended to the host prefix; a missing or
			// failed image shows main_middle.
			imageLoader.displayImage("http://app.school.example" + list.get(position).content, iv_image, optionsBanner);
			((ViewPager) container).addView(view);
			iv_image.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Writes 0 to MainActivity.flag on press and 1 on release; returning false
					// lets the click listener below still fire.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						MainActivity.flag = 0;
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						MainActivity.flag = 1;
					} 
					return false;
				}
			});
			iv_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (SlidingMenu.isOpen) {
						context.sendBroadcast(new Intent("com.close.menu"));
					} else {
						Intent intent = null;
						// link_type "1" opens project detail, "2" activity detail and "3" video
						// detail, each passing link_id; any other value or null leaves intent null
						// and the tap opens nothing.
						String link = list.get(position).link_type;
						if ("1".equals( link)) {
							intent = new Intent(context, ProjectDetailActivity.class);
							intent.putExtra(ProjectDetailActivity.PROJECTID, list.get(position).link_id);
						} else if ("2".equals( link)) {
							intent = new Intent(context, ActivityDetailActivity.class);
							intent.putExtra(ActivityDetailActivity.ACTIVITY_ID, list.get(position).link_id);
						} else if ("3".equals( link)) {
							intent = new Intent(context, VideoDetailActivity.class);
							intent.putExtra(VideoDetailActivity.VIDEO_ID, list.get(position).link_id);
						}
						if (intent != null) {
							getActivity().startActivity(intent);
						}
					}
				}
			});
			return view;
		}

	}
	
	/**
	 * Same page lifecycle as MyPageAdapter, but each page shows the item's content as text and the
	 * click target is the whole row layout.
	 */
	class TvAdAdapter extends PagerAdapter {

		private List<HomeItemBean> list;
		
		public TvAdAdapter(List<HomeItemBean> list) {
			this.list = list;
		}

		public int getCount() {
			return list.size();
		}

		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		public Object instantiateItem(ViewGroup container, final int position) {
			View view = View.inflate(getActivity(), R.layout.tv_ad_item, null);
			RelativeLayout rlContent = (RelativeLayout) view.findViewById(R.id.rlContent);
			TextView tv = (TextView) view.findViewById(R.id.tvAd);
			// Here content is shown as text, whereas the banner adapter treats the same field as
			// an image path.
			tv.setText(list.get(position).content);
			((ViewPager) container).addView(view);
			rlContent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (SlidingMenu.isOpen) {
						context.sendBroadcast(new Intent("com.close.menu"));
					} else {
						Intent intent = null;
						// Uses the same link_type dispatch as banner taps, so a change to the link
						// rules has to be made in both adapters.
						String type = list.get(position).link_type;
						if ("1".equals(type)) {
							intent = new Intent(context, ProjectDetailActivity.class);
							intent.putExtra(ProjectDetailActivity.PROJECTID, list.get(position).link_id);
						} else if ("2".equals(type)) {
							intent = new Intent(context, ActivityDetailActivity.class);
							intent.putExtra(ActivityDetailActivity.ACTIVITY_ID, list.get(position).link_id);
						} else if ("3".equals(type)) {
							intent = new Intent(context, VideoDetailActivity.class);
							intent.putExtra(VideoDetailActivity.VIDEO_ID, list.get(position).link_id);
						}
						if (intent != null) {
							getActivity().startActivity(intent);
						}
					}
				}
			});
			return view;
		}

	}

}
