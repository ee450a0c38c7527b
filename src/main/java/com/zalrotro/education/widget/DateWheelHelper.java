package com.zalrotro.education.widget;

import java.util.Calendar;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zalrotro.education.R;
import com.zalrotro.education.utils.EducationUtil;
import com.zalrotro.education.view.wheel.NumericWheelAdapter;
import com.zalrotro.education.view.wheel.OnWheelChangedListener;
import com.zalrotro.education.view.wheel.WheelView;

/**
 * ShowAgeDialog和ShowYearDialog共用的年、月、日三个滚轮（wvYear、wvMonth、wvDay），
 * 日期文字格式为yyyy-MM-dd，由EducationUtil.timeToD生成、dateToTm解析。
 */
class DateWheelHelper {

	private final Context context;
	private final WheelView wvYear, wvMonth, wvDay;
	private final int minYear;

	DateWheelHelper(View view, int minYear, int maxYear, Calendar initial) {
		this.context = view.getContext();
		this.minYear = minYear;
		wvYear = (WheelView) view.findViewById(R.id.wvYear);
		wvMonth = (WheelView) view.findViewById(R.id.wvMonth);
		wvDay = (WheelView) view.findViewById(R.id.wvDay);
		wvYear.setViewAdapter(new NumericWheelAdapter(context, minYear, maxYear, "%d年"));
		wvMonth.setViewAdapter(new NumericWheelAdapter(context, 1, 12, "%02d月"));
		wvYear.setCurrentItem(initial.get(Calendar.YEAR) - minYear);
		wvMonth.setCurrentItem(initial.get(Calendar.MONTH));
		updateDays();
		wvDay.setCurrentItem(initial.get(Calendar.DAY_OF_MONTH) - 1);
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		wvYear.addChangingListener(listener);
		wvMonth.addChangingListener(listener);
	}

	/** 日的范围随年、月变化 */
	private void updateDays() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(minYear + wvYear.getCurrentItem(), wvMonth.getCurrentItem(), 1);
		int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		int day = Math.min(wvDay.getCurrentItem(), days - 1);
		wvDay.setViewAdapter(new NumericWheelAdapter(context, 1, days, "%02d日"));
		wvDay.setCurrentItem(day);
	}

	/** 选中的日期 */
	Calendar getCalendar() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(minYear + wvYear.getCurrentItem(), wvMonth.getCurrentItem(),
				wvDay.getCurrentItem() + 1);
		return c;
	}

	/** 选中的日期，yyyy-MM-dd */
	String getDate() {
		return EducationUtil.timeToD(getCalendar().getTimeInMillis());
	}

	/** 解析yyyy-MM-dd，为空或不是日期时返回def */
	static Calendar parse(String text, Calendar def) {
		long time = text == null ? 0 : EducationUtil.dateToTm(text);
		if (time == 0) {
			return def;
		}
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		return c;
	}

	/** 底部弹出、占满宽度的对话框 */
	static Dialog bottomDialog(Context context, View view) {
		view.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels);
		Dialog dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.x = 0;
		lp.y = 0;
		window.setAttributes(lp);
		return dialog;
	}
}
