/*
 * TextView that counts from its previous number to a new one: setNumber picks a direction and a
 * step size, then a Runnable posted on a Handler moves curNum one step every DELAY ms until the
 * next step would pass the target, and then shows the target itself. Decreasing counts are shown
 * with a "- " prefix. The state, step and numbers are shared between setNumber and the task, and
 * both run on the thread that owns the Handler.
 */
package com.zalridor.zalridor.ui.wealth;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

public class JumpTextView extends TextView {

	/**
	 * DURATION/DELAY gives 20 steps, so the full count takes about a second when the difference is
	 * at least 20.
	 */
	private static final int DURATION = 1000;// 动画总时长
	
	private static final int DELAY = 50;// 增加和减少数值之间的延迟

	private int state;

	private static final int STATE_NOR = 0;// 正常情况
	private static final int STATE_PLUS = 1;// 数字增加
	private static final int STATE_MINU = 2;// 数字减少

	/**
	 * Always a whole number of at least 1, because setNumber computes it with integer arithmetic.
	 */
	private float delta = 0;// 数字变化
	private int lastNum = 0;// 原来的数字
	private int curNum = 0;// 现在的数字

	private Handler handler = new Handler();
	
	
	//动画效果
	private Runnable changeNumTask = new Runnable() {
		
		@Override
		public void run() {
			// In STATE_NOR the task does nothing and is not reposted, so an unchanged number
			// leaves the text as it is.
			switch (state) {
			case STATE_PLUS:
				// Steps only while the next value does not pass the target; for 0 to 45 with a
				// step of 2 it shows 2, 4 … 44, then 46 would pass 45, so it shows 45 and stops.
				if(curNum+delta <= lastNum){
					curNum += delta;
					JumpTextView.this.setText(curNum+"");
					handler.postDelayed(changeNumTask, DELAY);
				}else{
					JumpTextView.this.setText(lastNum+"");
					handler.removeCallbacks(changeNumTask);
				}
				break;
			case STATE_MINU:
				if(curNum-delta >= lastNum){
					curNum -= delta;
					JumpTextView.this.setText("- "+curNum);
					handler.postDelayed(changeNumTask, DELAY);
				}else{
					JumpTextView.this.setText("- "+lastNum);
					handler.removeCallbacks(changeNumTask);
				}
				break;

			default:
				
				break;
			}
		}
	};
	
	
	public JumpTextView(Context context) {
		super(context);
	}
	
	public JumpTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public JumpTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNumber(int num) {
		int dNum = num - lastNum;
		if (dNum > 0) {
			state = STATE_PLUS;
		} else if (dNum < 0) {
			state = STATE_MINU;
		} else {
			state = STATE_NOR;
		}
		// The count starts from the previous target, not from the value on screen, so a call made
		// mid-animation jumps straight to the old target first.
		curNum = lastNum;
		lastNum = num;
		// The division happens in int before abs, so a difference of 45 gives 45/20 = 2, and 7
		// gives 0, which is raised to 1, so that count takes 7 steps (about 350 ms) instead of a
		// second.
		delta = Math.max(1, Math.abs(dNum/(DURATION/DELAY)));
		// Removing the pending task first keeps two counts from running at once and sharing the
		// same fields.
		handler.removeCallbacks(changeNumTask);
		handler.postDelayed(changeNumTask, DELAY);
	}
}
