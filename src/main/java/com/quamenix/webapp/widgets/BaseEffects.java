/*
 * Base for dialog entrance animations. start() lets the subclass fill the shared AnimatorSet
 * through setupAnimation, then starts the set. mDuration defaults to 700 ms; setDuration must be
 * called before start, because subclasses read mDuration while building their animators.
 */
package com.quamenix.webapp.widgets;

import android.view.View;

import com.nineoldandroids.animation.AnimatorSet;

/**
 * 对话框出场动画的基类：子类在 setupAnimation 里往 AnimatorSet 放动画，时长用 mDuration。
 */
public abstract class BaseEffects {
	private static final int DURATION = 700;

	protected long mDuration = DURATION;

	private AnimatorSet mAnimatorSet = new AnimatorSet();

	protected abstract void setupAnimation(View view);

	public void start(View view) {
		setupAnimation(view);
		mAnimatorSet.start();
	}

	public AnimatorSet getAnimatorSet() {
		return mAnimatorSet;
	}

	public BaseEffects setDuration(long duration) {
		this.mDuration = duration;
		return this;
	}
}
