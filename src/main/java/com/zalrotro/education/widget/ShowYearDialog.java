package com.zalrotro.education.widget;

import java.util.Calendar;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.zalrotro.education.R;

/**
 * 选择活动日期的底部对话框（今年起十年内），确定时回调日期（yyyy-MM-dd）
 */
public class ShowYearDialog {

	public interface OnsaveDayListener {
		/** ages不用，总是0 */
		void setDay(String saveDay, int ages);
	}

	private Context context;
	/** 初始日期，为空或不是日期时用今天 */
	private String currentDay;
	private Dialog dialog;
	private DateWheelHelper wheels;
	private OnsaveDayListener onSaveDay;

	public ShowYearDialog(Context context, String currentDay) {
		this.context = context;
		this.currentDay = currentDay;
	}

	public ShowYearDialog builder() {
		View view = View.inflate(context, R.layout.age_dialog_view, null);
		Calendar today = Calendar.getInstance();
		int year = today.get(Calendar.YEAR);
		wheels = new DateWheelHelper(view, year, year + 10,
				DateWheelHelper.parse(currentDay, today));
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
					onSaveDay.setDay(wheels.getDate(), 0);
				}
				dialog.dismiss();
			}
		});
		dialog = DateWheelHelper.bottomDialog(context, view);
		return this;
	}

	public void show() {
		dialog.show();
	}

	public void setOnSaveDay(OnsaveDayListener onSaveDay) {
		this.onSaveDay = onSaveDay;
	}
}
