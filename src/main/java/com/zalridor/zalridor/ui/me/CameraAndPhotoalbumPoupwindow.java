/*
 * Bottom sheet offering take photo, pick from album or cancel. The caller passes a callback to the
 * constructor and a request code to show. The two choice buttons dismiss the window and hand that
 * code back through the callback, while cancel or a tap above the panel only dismisses it.
 */
package com.zalridor.zalridor.ui.me;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalridor.zalridor.R;

/**
 * 底部弹出框
 * 选择拍照或从相册选取
 * */
public class CameraAndPhotoalbumPoupwindow extends PopupWindow {
	private View mMenuView;
	private TextView takePhotoBtn,photoPickBtn,cancelBtn;
	private OnItemClick onItemClick;
	/**
	 * Set by show and passed back to the callback, so one callback can serve several requests; it
	 * stays 0 if the window is shown some other way.
	 */
	private int code;

	public CameraAndPhotoalbumPoupwindow(Activity context,OnItemClick onItemClick) {
		super(context);
		this.onItemClick = onItemClick;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, which is why width and height are set explicitly below.
		mMenuView = inflater.inflate(R.layout.cameraandphotoalbum_popupwindow, null);
		takePhotoBtn = (TextView) mMenuView.findViewById(R.id.btn_take_photo);
		photoPickBtn = (TextView) mMenuView.findViewById(R.id.btn_pick_photo);
		cancelBtn = (TextView) mMenuView.findViewById(R.id.btn_cancel);
		//取消按钮
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//销毁弹出框
				dismiss();
			}
		});
		//设置按钮监听
		photoPickBtn.setOnClickListener(itemsOnClick);
		takePhotoBtn.setOnClickListener(itemsOnClick);
		//设置弹出窗体的View
		this.setContentView(mMenuView);
		//设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		//设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		//设置弹出窗体可点击
		this.setFocusable(true);
		//设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		//实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		//设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		//mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				
				// The panel's top edge in the content view's coordinates; a release above it lands
				// on the dimmed area and closes the sheet.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y=(int) event.getY();
				if(event.getAction()==MotionEvent.ACTION_UP){
					if(y<height){
						dismiss();
					}
				}				
				// Always true, so this view keeps getting the rest of each gesture up to
				// ACTION_UP.
				return true;
			}
		});
	}
	//为按钮绑定事件监听器
	private View.OnClickListener itemsOnClick = new View.OnClickListener(){
		public void onClick(View v) {
			//销毁弹出框
			dismiss();
			switch(v.getId()){
				case R.id.btn_take_photo:
					if(onItemClick!=null)
						onItemClick.onClickTakePhoto(code);
					break;
				case R.id.btn_pick_photo:
					if(onItemClick!=null)
						onItemClick.onClickChoosePhoto(code);
					break;
			}
		}
	};
	//定义回调接口
	public interface OnItemClick{
		void onClickTakePhoto(int code);
		void onClickChoosePhoto(int code);
	}
	public void show(View parent,int acceptCode)
	{
		this.code = acceptCode;
		// The parent view is used only to find the window to attach to; the sheet spans the full
		// width from the top.
		showAtLocation(parent, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
}
