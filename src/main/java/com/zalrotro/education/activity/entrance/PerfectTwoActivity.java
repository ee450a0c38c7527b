/*
 * Collects a user's study-abroad tags (intended country, start year, education level, birthday and
 * budget) through pick-lists and a date picker, keeps each choice as a code in a field, and sends
 * them together through the user engine on confirm. The int extra under PERFECT_CODE picks the
 * mode: 0 shows a skip option for first-time profile completion, any other value first fetches the
 * saved tags and fills both labels and codes from them. The country choice goes through
 * SelectCounryActivity and comes back in onActivityResult. A successful upload opens MainActivity
 * and finishes both this screen and PerfectActivity, and only mode 1 also broadcasts to
 * FindFragment.
 */
package com.zalrotro.education.activity.entrance;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrotro.education.AppManager;
import com.zalrotro.education.R;
import com.zalrotro.education.activity.MainActivity;
import com.zalrotro.education.base.BaseActivity;
import com.zalrotro.education.bean.CountryBean;
import com.zalrotro.education.bean.MyInfoBean;
import com.zalrotro.education.bean.ResultBean;
import com.zalrotro.education.bean.UserBean;
import com.zalrotro.education.db.DbManager;
import com.zalrotro.education.engine.EngineManager;
import com.zalrotro.education.fragment.FindFragment;
import com.zalrotro.education.net.HttpTask;
import com.zalrotro.education.utils.EducationUtil;
import com.zalrotro.education.utils.MyLogUtils;
import com.zalrotro.education.utils.MyToastUtils;
import com.zalrotro.education.utils.UtilManager;
import com.zalrotro.education.widget.MyAlertDialog;
import com.zalrotro.education.widget.MySelfSheetDialog;
import com.zalrotro.education.widget.MySelfSheetDialog.OnSheetItemClickListener;
import com.zalrotro.education.widget.MySelfSheetDialog.SheetItemColor;
import com.zalrotro.education.widget.ShowAgeDialog;
import com.zalrotro.education.widget.ShowAgeDialog.OnsaveDayListener;
import com.lidroid.xutils.view.annotation.ViewInject;

public class PerfectTwoActivity extends BaseActivity{

	/**完善资料*/
	public static String PERFECT_CODE="perfect";
	@ViewInject(R.id.rlCountry)
	private RelativeLayout rlCountry;
	@ViewInject(R.id.rlTime)
	private RelativeLayout rlTime;
	@ViewInject(R.id.rlForm)
	private RelativeLayout rlForm;
	@ViewInject(R.id.rlAge)
	private RelativeLayout rlAge;
	@ViewInject(R.id.rlBudget)
	private RelativeLayout rlBudget;
	@ViewInject(R.id.tvSure)
	private TextView tvSure;
	@ViewInject(R.id.tvCountry)
	private TextView tvCountry;
	@ViewInject(R.id.tvTime)
	private TextView tvTime;
	@ViewInject(R.id.tvForm)
	private TextView tvForm;
	@ViewInject(R.id.tvAge)
	private TextView tvAge;
	@ViewInject(R.id.tvBudget)
	private TextView tvBudget;
	
	private Intent intent=null;
	
	/**
	 * Birthday as the date string handed to ShowAgeDialog as its starting value; set by the picker
	 * callback or by toGetMyTag, and null until one of those runs.
	 */
	private String currentDay;
	public static final int COUNTRY_CODE=0;
	/**填完整度类型*/
	private int TYPE;
	
	/**用户标签**/
	private String user_id;
	/**
	 * Codes sent by toUpMyTag, each null until picked or loaded: country_id and study_year use
	 * "-1" for the undecided choices, grade and budget use "1" to "4" in menu order, and birthday
	 * holds a picker timestamp divided by 1000.
	 */
	private String country_id;
	private String study_year;
	private String grade;
	private String birthday;
	private String budget;
	
	@Override
	public void setLayout() {
		setContentView(R.layout.activity_perfect_two);
	}

	@Override
	public void init(Bundle savedInstanceState) {
		AppManager.getAppManager().addActivity(this);
		// When no user is stored, user_id stays null, and that null is what toGetMyTag and the
		// upload bean then carry.
		if(DbManager.getUserDao(this).getUser()!=null){
			user_id=DbManager.getUserDao(this).getUser().user_id;
		}
		// A missing extra reads as 0, so the profile-completion mode is the default; the skip text
		// is set only in that mode.
		TYPE=getIntent().getIntExtra(PERFECT_CODE, 0);
		if(TYPE==0){
			//完善资料
			setTopTitle("完善资料");
			setRightText("跳过");
			setRightClick();
		}else{
			//我的标签
			toGetMyTag(user_id);
			setTopTitle("我的标签");
		}
		
		setBack();
	}

	@Override
	public void setListener() {
		rlCountry.setOnClickListener(this);
		rlTime.setOnClickListener(this);
		rlForm.setOnClickListener(this);
		rlAge.setOnClickListener(this);
		rlBudget.setOnClickListener(this);
		tvSure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvSure://确定

			if (isValidate()) {
				// Gathers the current field values, including any still null, into one bean; the
				// field named grade goes out as grade_id.
				UserBean userBean=new UserBean();
				userBean.user_id=user_id;
				userBean.country_id=country_id;
				userBean.study_year=study_year;
				userBean.grade_id=grade;
				userBean.birthday=birthday;
				userBean.budget=budget;
				
				toUpMyTag(userBean);
			}
			break;
		case R.id.rlBack:
			finish();
			break;
		case R.id.rlCountry://意向国家
			new MySelfSheetDialog(this).builder().setCancelGone().addSheetItem("还不明确", SheetItemColor.Red, new OnSheetItemClickListener() {
				
				@Override
				public void onClick(int which) {
					tvCountry.setText("还不明确");
					// "-1" marks an undecided country; a real id only arrives through
					// onActivityResult.
					country_id="-1";
				}
			}).addSheetItem("选择国家", SheetItemColor.Red, new OnSheetItemClickListener() {
				
				@Override
				public void onClick(int which) {
					intent=new Intent(PerfectTwoActivity.this, SelectCounryActivity.class);
					// The pick comes back through onActivityResult under COUNTRY_CODE.
					startActivityForResult(intent, COUNTRY_CODE);
				}
			}).show();
			break;
		case R.id.rlTime://意向入学时间
			// Offers this year and the next two, each worked out from getCurrentYear at tap time,
			// plus a three-years-later item; study_year keeps only the year digits while the label
			// adds 年.
			new MySelfSheetDialog(this).builder().setCancelGone().addSheetItem(getCurrentYear()+"年", SheetItemColor.Red, new OnSheetItemClickListener() {
				
				@Override
				public void onClick(int which) {
					study_year=getCurrentYear()+"";
					tvTime.setText(getCurrentYear()+"年");
				}
			}).addSheetItem((getCurrentYear()+1)+"年", SheetItemColor.Red, new OnSheetItemClickListener() {
				
				@Override
				public void onClick(int which) {
					study_year=(getCurrentYear()+1)+"";
					tvTime.setText((getCurrentYear()+1)+"年");
				}
			}).addSheetItem((getCurrentYear()+2)+"年", SheetItemColor.Red, new OnSheetItemClickListener() {
				
				@Override
				public void onClick(int which) {
					study_year=(getCurrentYear()+2)+"";
					tvTime.setText((getCurrentYear()+2)+"年");
				}
			}).addSheetItem("三年以后", SheetItemColor.Red, new OnSheetItemClickListener() {
				
				@Override
				public void onClick(int which) {
					// The same "-1" that toGetMyTag maps back to the 三年以后 label.
					study_year="-1";
					tvTime.setText("三年以后");
				}
			}).show();
			break;
		case R.id.rlForm://意向学历
			// Grade codes "1" to "4" follow the order of the four menu items.
			new MySelfSheetDialog(this).builder().setCancelGone().addSheetItem("高中", SheetItemColor.Red, new OnSheetItemClickListener() {
				
				@Override
				public void onClick(int which) {
					grade="1";
					tvForm.setText("高中");
				}
			}).addSheetItem("本科", SheetItemColor.Red, new OnSheetItemClickListener() {
				
				@Override
				public void onClick(int which) {
					grade="2";
					tvForm.setText("本科");
				}
			}).addSheetItem("硕博", SheetItemColor.Red, new OnSheetItemClickListener() {
				
				@Override
				public void onClick(int which) {
					grade="3";
					tvForm.setText("硕博");
				}
			}).addSheetItem("游学", SheetItemColor.Red, new OnSheetItemClickListener() {
				
				@Override
				public void onClick(int which) {
					grade="4";
					tvForm.setText("游学");
				}
			}).show();
			break;
		case R.id.rlAge:
			// The dialog opens on currentDay, so a reopened picker starts from the last chosen or
			// loaded birthday.
			ShowAgeDialog ageDialog=new ShowAgeDialog(this, currentDay);
			ageDialog.builder().show();
			ageDialog.setOnSaveDay(new OnsaveDayListener() {
				
				@Override
				public void setDay(String saveDay, int age) {
					// Spaces are stripped only from the stored copy; dateToTm below still gets the
					// raw saveDay.
					currentDay=saveDay.replaceAll(" ", "");
					tvAge.setText(age+"岁");
					// birthday keeps the picker timestamp divided by 1000, and toGetMyTag
					// multiplies the server value by 1000 before timeToD, so both directions use
					// the same scale.
					MyLogUtils.info("saveDay:"+saveDay);
					//日期----》时间戳
					birthday=EducationUtil.dateToTm(saveDay)/1000+"";
				}
			});
			break;
		case R.id.rlBudget://预算
			// Budget codes "1" to "4" follow the order of the four ranges.
			new MySelfSheetDialog(this).builder().setCancelGone().addSheetItem("5万以内", SheetItemColor.Red, new OnSheetItemClickListener() {
				
				@Override
				public void onClick(int which) {
					tvBudget.setText("5万以内");
					budget="1";
				}
			}).addSheetItem("5~10万", SheetItemColor.Red, new OnSheetItemClickListener() {
				
				@Override
				public void onClick(int which) {
					tvBudget.setText("5~10万");
					budget="2";
				}
			}).addSheetItem("10~20万", SheetItemColor.Red, new OnSheetItemClickListener() {
				
				@Override
				public void onClick(int which) {
					tvBudget.setText("10~20万");
					budget="3";
				}
			}).addSheetItem("20~40万", SheetItemColor.Red, new OnSheetItemClickListener() {
				
				@Override
				public void onClick(int which) {
					tvBudget.setText("20~40万");
					budget="4";
				}
			}).show();
			break;
		case R.id.tvRight://跳过
			MyAlertDialog alertDialog=new MyAlertDialog(this);
			// Confirming skips the upload entirely: it opens MainActivity and closes
			// PerfectActivity and this screen, while 取消 passes no listener of its own.
			alertDialog.builder().setTitle("提示").setMsg("您将跳过完善资料，跳过会导致您部分信息无法查看，确定跳过吗？")
			.setNegativeButton("取消", null).setPositiveButton("确定", new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(PerfectTwoActivity.this, MainActivity.class);
					startActivity(intent);
					AppManager.getAppManager().finishActivity(PerfectActivity.class);
					finish();
				}
			}).show();
			break;
		default:
			break;
		}
	}

	/**
	 * Takes the first four characters of EducationUtil.getStringDate() as the year, so that string
	 * must start with a four-digit year or Integer.valueOf throws NumberFormatException.
	 */
	private int getCurrentYear() {
		String year=EducationUtil.getStringDate().substring(0, 4);
		return Integer.valueOf(year);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a pick from SelectCounryActivity, which returns COUNTRY_RESULT_CODE (1) with a
		// "country" extra, is handled; backing out of that screen leaves the earlier choice in
		// place.
		if(requestCode==COUNTRY_CODE && resultCode==SelectCounryActivity.COUNTRY_RESULT_CODE){
			if (data != null) {
				CountryBean cb=(CountryBean) data.getSerializableExtra("country");
				tvCountry.setText(cb.name);
				country_id=cb.country_id;
			}
		}
	}
	
	public boolean isValidate() {
		return true;
	}
	
	/**我的标签**/
	private void toGetMyTag(final String user_id){
		// Runs getMyTag off the UI thread and fills the screen in onPostExecute; unlike toUpMyTag,
		// no progress dialog is shown.
		new HttpTask<Void, Void, ResultBean<MyInfoBean>>(this){

			@Override
			protected ResultBean<MyInfoBean> doInBackground(
					Void... params) {
				
				return EngineManager.getUserEngine().getMyTag(user_id);
			}

			@Override
			protected void onPreExecute() {
				
			}

			@Override
			protected void onPostExecute(ResultBean<MyInfoBean> result) {
				if(result!=null){
					if("succ".equals(result.rsp)){
						// Labels change only for non-empty server values, so an empty one keeps
						// the layout's text.
						if(!TextUtils.isEmpty(result.data.my_tag.country_name)){
							tvCountry.setText(result.data.my_tag.country_name);
						}
						if(!TextUtils.isEmpty(result.data.my_tag.study_year)){
							if("-1".equals(result.data.my_tag.study_year)){
								tvTime.setText("三年以后");
							}else{
								tvTime.setText(result.data.my_tag.study_year);
							}
						}
						if(!TextUtils.isEmpty(result.data.my_tag.grade_name)){
							tvForm.setText(result.data.my_tag.grade_name);
						}
						if(!TextUtils.isEmpty(result.data.my_tag.birthday)){
							// The server birthday is multiplied by 1000 before timeToD, mirroring
							// the division on save, and the result also seeds the age picker.
							currentDay=EducationUtil.timeToD(Long.valueOf(result.data.my_tag.birthday)*1000);
							// Age in whole years, as the picker counts it: one less while this
							// year's birthday is still to come.
							String today=EducationUtil.getStringDate();
							// Year is read from characters 0 to 3 and month-day from 5 to 9 of
							// both strings, so a year gap of 20 with the birthday's month-day
							// still ahead gives 19, and Math.max keeps a future birthday from
							// showing a negative age.
							int age=Math.max(0, Integer.valueOf(today.substring(0, 4)) - Integer.valueOf(currentDay.substring(0, 4))
									- (today.substring(5, 10).compareTo(currentDay.substring(5, 10)) < 0 ? 1 : 0));
							tvAge.setText(age+"岁");
						}
						if(!TextUtils.isEmpty(result.data.my_tag.budget_name)){
							tvBudget.setText(result.data.my_tag.budget_name);
						}
						
						
						// The codes are copied even when empty, so confirming without changes
						// sends back exactly what the server returned.
						country_id=result.data.my_tag.country_id;
						study_year=result.data.my_tag.study_year;
						grade=result.data.my_tag.grade_id;
						birthday=result.data.my_tag.birthday;
						budget=result.data.my_tag.budget;

					}else{
						// A failed reply shows the server message; a null result does nothing at
						// all.
						MyToastUtils.showShortToast(PerfectTwoActivity.this, result.msg);
					}
				}
				
			}
			
		}.executeProxy();
	}
	
	/**完善资料 修改资料**/
	private void toUpMyTag(final UserBean userBean){
		new HttpTask<Void, Void, ResultBean<Object>>(this){

			@Override
			protected ResultBean<Object> doInBackground(
					Void... params) {
				
				return EngineManager.getUserEngine().updateMyTag(userBean);
			}

			@Override
			protected void onPreExecute() {
				// The shared progress dialog shown here is cancelled first thing in onPostExecute,
				// even for a null result.
				UtilManager.getProUtil().showDialog(PerfectTwoActivity.this, null);
			}

			@Override
			protected void onPostExecute(ResultBean<Object> result) {
				UtilManager.getProUtil().dialogCancel();
				if(result!=null){
					if ("succ".equals(result.rsp)) {
						// Only mode 1 notifies FindFragment through the UPDATE_FIND broadcast; any
						// other value skips it.
						if (TYPE==1) {
							//发送标签更新广播
							sendBroadcast(new Intent(FindFragment.UPDATE_FIND));
						}
						MyToastUtils.showShortToast(getApplicationContext(), result.msg);
						Intent intent=new Intent(PerfectTwoActivity.this, MainActivity.class);
						startActivity(intent);
						// Both modes leave the same way: MainActivity opens, and PerfectActivity
						// plus this screen are closed through AppManager.
						AppManager.getAppManager().finishActivity(PerfectActivity.class);
						finish();
					}else{
						MyToastUtils.showShortToast(getApplicationContext(), result.msg);
					}
				}
				
			}
			
		}.executeProxy();
	}
}
