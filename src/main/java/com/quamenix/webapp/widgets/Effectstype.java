/*
 * Dialog entrance effects; each constant returns a new BaseEffects from getAnimator. Slidetop
 * moves translationY from -300 to 0 over mDuration and fades alpha from 0 to 1 over 1.5 times
 * mDuration. With the default 700 ms the fade lasts 1050 ms.
 */
package com.quamenix.webapp.widgets;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

/**
 * 对话框的出场动画种类，getAnimator() 每次给一个新的动画。
 */
public enum Effectstype {
	/** 从上方 300px 处滑入并淡入，淡入比滑动长一半 */
	Slidetop {
		@Override
		public BaseEffects getAnimator() {
			// A new instance on every call, because each BaseEffects holds its own AnimatorSet.
			return new BaseEffects() {
				@Override
				protected void setupAnimation(View view) {
					getAnimatorSet().playTogether(
							ObjectAnimator.ofFloat(view, "translationY", -300, 0).setDuration(mDuration),
							ObjectAnimator.ofFloat(view, "alpha", 0, 1).setDuration(mDuration * 3L / 2L));
				}
			};
		}
	};

	public abstract BaseEffects getAnimator();
}
