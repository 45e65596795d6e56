package com.lanberix.workouter.transformers;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Stacks the pager's cards: the current card slides away to the left as usual, while the next one
 * waits behind it, smaller and faded, and grows into place. The pager draws pages in reverse order
 * (setPageTransformer(true, ...)), so the card on the left stays on top.
 */
public class CardTransformer implements ViewPager.PageTransformer {
	private static final float MIN_SCALE = 0.85f;

	@Override
	public void transformPage(View page, float position) {
		// Pages on screen or to the left move with the pager as usual. Pages at -1 or less, or at
		// 1 or more, are hidden.
		if (position <= 0 || position >= 1) {
			page.setAlpha(position <= -1 || position >= 1 ? 0 : 1);
			// Reset here, since a recycled page may still carry the offset and scale from the
			// other branch.
			page.setTranslationX(0);
			page.setScaleX(1);
			page.setScaleY(1);
		} else {
			page.setAlpha(1 - position);
			// Cancels the pager's own slide, so the next card stays behind the current one.
			page.setTranslationX(page.getWidth() * -position);
			// For example, at position 0.5 the scale is 0.85 + 0.15 * 0.5 = 0.925 and alpha is
			// 0.5.
			float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
			page.setScaleX(scale);
			page.setScaleY(scale);
		}
	}
}
