/*
 * Bottom popup offering sort choices. The three option buttons report to the caller's click
 * listener, while cancel only dismisses. A touch released above the menu panel also dismisses. The
 * popup is full width, wraps its height, takes focus and sits over a translucent dark background.
 */
package com.zalridor.zalridor.ui.building;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalridor.zalridor.R;

public class SortingPoupwindow extends PopupWindow {

	private View mMenuView;
	private TextView priceUpBtn, priceDownBtn, defaultBtn, cancelBtn;

	public SortingPoupwindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.sorting_popupwindow, null);
		priceUpBtn = (TextView) mMenuView.findViewById(R.id.sorting_priceup);
		priceDownBtn = (TextView) mMenuView.findViewById(R.id.sorting_pricedown);
		defaultBtn = (TextView) mMenuView.findViewById(R.id.sorting_default);
		cancelBtn = (TextView) mMenuView.findViewById(R.id.sorting_cancel);
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// 设置按钮监听
		priceUpBtn.setOnClickListener(itemsOnClick);
		// One shared listener receives all three choices; the clicked view is what tells them
		// apart.
		priceDownBtn.setOnClickListener(itemsOnClick);
		defaultBtn.setOnClickListener(itemsOnClick);

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// The panel's top edge within the popup view. A release at a smaller y falls in
				// the tinted area above the panel: with a top of 300, a release at y 120
				// dismisses.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true makes this view receive the rest of each gesture, so the
				// ACTION_UP check is reached.
				return true;
			}
		});

	}

}
