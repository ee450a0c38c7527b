package com.zalrotro.education.widget;

import java.util.ArrayList;
import java.util.List;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrotro.education.R;

/**
 * 底部弹出的选项菜单：builder()后可setTitle、setCancelGone，addSheetItem添加选项，最后show()。
 * 点选项先回调监听（参数为从1开始的序号）再关闭。
 */
public class MySelfSheetDialog {

	/** 选项文字颜色 */
	public enum SheetItemColor {
		Blue(R.color.actionsheet_blue), Red(R.color.actionsheet_red);

		private final int colorRes;

		SheetItemColor(int colorRes) {
			this.colorRes = colorRes;
		}
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	private static class SheetItem {
		String name;
		SheetItemColor color;
		OnSheetItemClickListener listener;
	}

	private Context context;
	private Dialog dialog;
	private TextView txt_title;
	private TextView txt_cancel;
	private LinearLayout lLayout_content;
	private Display display;
	private List<SheetItem> sheetItemList = new ArrayList<SheetItem>();

	public MySelfSheetDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	public MySelfSheetDialog builder() {
		View view = View.inflate(context, R.layout.my_self_actionsheet, null);
		view.setMinimumWidth(display.getWidth());
		lLayout_content = (LinearLayout) view.findViewById(R.id.lLayout_content);
		txt_title = (TextView) view.findViewById(R.id.my_self_dialog_title);
		txt_cancel = (TextView) view.findViewById(R.id.my_self_dialog_off);
		txt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		dialogWindow.setWindowAnimations(R.style.ActionSheetDialogAnimation);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = 0;
		dialogWindow.setAttributes(lp);
		return this;
	}

	public MySelfSheetDialog setTitle(String title) {
		txt_title.setText(title);
		txt_title.setVisibility(View.VISIBLE);
		return this;
	}

	/** 不显示取消 */
	public MySelfSheetDialog setCancelGone() {
		txt_cancel.setVisibility(View.GONE);
		return this;
	}

	/**
	 * @param color 为null时用蓝色
	 */
	public MySelfSheetDialog addSheetItem(String strItem, SheetItemColor color,
			OnSheetItemClickListener listener) {
		SheetItem item = new SheetItem();
		item.name = strItem;
		item.color = color == null ? SheetItemColor.Blue : color;
		item.listener = listener;
		sheetItemList.add(item);
		return this;
	}

	private void setSheetItems() {
		int size = sheetItemList.size();
		float density = context.getResources().getDisplayMetrics().density;
		int itemHeight = (int) (45 * density);
		for (int i = 1; i <= size; i++) {
			final int index = i;
			final SheetItem item = sheetItemList.get(i - 1);
			TextView textView = new TextView(context);
			textView.setText(item.name);
			textView.setTextSize(18);
			textView.setGravity(Gravity.CENTER);
			textView.setTextColor(context.getResources().getColor(item.color.colorRes));
			textView.setBackgroundResource(R.drawable.my_self_middle_selector);
			textView.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					item.listener.onClick(index);
					dialog.dismiss();
				}
			});
			lLayout_content.addView(textView);
		}
	}

	public void show() {
		setSheetItems();
		dialog.show();
	}
}
