package com.zalrotro.education.widget;

import java.util.Calendar;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.zalrotro.education.R;

/**
 * 选择出生日期的底部对话框，确定时回调日期（yyyy-MM-dd）和周岁年龄
 */
public class ShowAgeDialog {

	public interface OnsaveDayListener {
		void setDay(String saveDay, int age);
	}

	private Context context;
	/** 初始日期，为空或不是日期时用20年前的今天 */
	private String currentDay;
	private Dialog dialog;
	private DateWheelHelper wheels;
	private OnsaveDayListener onSaveDay;

	public ShowAgeDialog(Context context, String currentDay) {
		this.context = context;
		this.currentDay = currentDay;
	}

	public ShowAgeDialog builder() {
		View view = View.inflate(context, R.layout.age_dialog_view, null);
		final Calendar today = Calendar.getInstance();
		Calendar def = (Calendar) today.clone();
		def.add(Calendar.YEAR, -20);
		int year = today.get(Calendar.YEAR);
		wheels = new DateWheelHelper(view, year - 100, year,
				DateWheelHelper.parse(currentDay, def));
		view.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		view.findViewById(R.id.btnSure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 监听在show()之后才设置，所以在确定时读取
				if (onSaveDay != null) {
					onSaveDay.setDay(wheels.getDate(), age(wheels.getCalendar(), today));
				}
				dialog.dismiss();
			}
		});
		dialog = DateWheelHelper.bottomDialog(context, view);
		return this;
	}

	/** 周岁：今年还没过生日的少算一岁，最小为0 */
	private static int age(Calendar birth, Calendar today) {
		int age = today.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		if (today.get(Calendar.MONTH) * 100 + today.get(Calendar.DAY_OF_MONTH)
				< birth.get(Calendar.MONTH) * 100 + birth.get(Calendar.DAY_OF_MONTH)) {
			age--;
		}
		return Math.max(age, 0);
	}

	public void show() {
		dialog.show();
	}

	public void setOnSaveDay(OnsaveDayListener onSaveDay) {
		this.onSaveDay = onSaveDay;
	}
}
