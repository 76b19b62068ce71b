/*
 * Receives page-switch and animation-end events from MViewAnimator and updates BasePageActivity's
 * page stack by reading and writing its pageStack, currentIndex and navigating fields directly.
 * onPageSwitch applies the animation and, when the flag is FLAG_ON, releases pages above
 * currentIndex. onAnimationEnd branches on which preset finished. Its non-throwing paths end by
 * clearing navigating.
 */
package com.dratetec.android.base;

import android.view.View;
import android.view.animation.Animation;

import com.dratetec.android.model2.AnimationPresets;
import com.dratetec.android.model2.PanelController;
import com.dratetec.android.widget.MViewAnimator;

/**
 * 页面切换的动画的监听器 AnimationListener,接收动画完成事件
 * 
 */
class PageAnimationListener extends MViewAnimator.AnimatorHelperListener {

	final BasePageActivity host;

	PageAnimationListener(BasePageActivity host) {
		this.host = host;
	}

	@Override
	public void onPageSwitch(Animation animation, int flag, int pageId) {
		host.applyAnimation(animation, pageId);

		if (flag == PageConstants.FLAG_ON) {
			// 释放当前页面之后的页面
			for (int i = host.pageStack.size() - 1; i > host.currentIndex; i--) {
				PanelController pc = host.pageStack.get(i);
				pc.release();
				host.pageStack.remove(i);
			}
		}
		// Cleared even when nothing was released, so a new switch can start.
		host.navigating = false;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (animation == AnimationPresets.fadeOutSecond) {
			PanelController holder = host.getHomePage();
			holder.getListener().startAnimation(animation, -1);
		} else if (animation == AnimationPresets.fadeOutThird) {
			final MViewAnimator animator = host.getAnimator();
			animator.setInAnimation(null);
			animator.setOutAnimation(null);

			int size = host.pageStack.size();
			// Goes back to the page third from the top. With 5 pages that is index 2; with fewer
			// than 3 pages it throws, and navigating stays set.
			int backIndex = size - 3;
			if (backIndex < 0) {
				throw new IllegalArgumentException(
						"is not enough Page to return.");
			}
			PanelController holder = host.pageStack.get(backIndex);
			// 删除前面的页面
			for (int i = size - 1; i > host.currentIndex; i--) {
				PanelController pc = host.pageStack.get(i);
				pc.release();
				host.pageStack.remove(i);
			}

			// The target page is shown with no animation, because both animations were cleared
			// just above; then the animator itself is hidden.
			animator.showView(holder.getView(), false, 0, -1);
			animator.setVisibility(View.GONE);
		} else if (animation == AnimationPresets.fadeInFirst) {
			host.applyAnimation(animation, host.getHomePageId());
			int size = host.pageStack.size();
			// 查找的最后显示是否是MapPage
			if (size > 0) {
				PanelController pc = host.pageStack.get(size - 1);
				if (pc.getListener().getCurrentPage() == host.getHomePageId()) {
					pc.getListener().onPrepare();
					host.pageStack.remove(size - 1);
					host.navigating = false;
					return;
				}
			}
			throw new IllegalArgumentException("the last Page is not MapPage.");
		} else if (animation == AnimationPresets.fadeInSecond) {
			host.applyAnimation(animation, host.getHomePageId());
			PanelController holder = host.getHomePage();
			// 通知页面已经完成显示等操作
			holder.getListener().onPrepare();
		}
		host.navigating = false;
	}
}
