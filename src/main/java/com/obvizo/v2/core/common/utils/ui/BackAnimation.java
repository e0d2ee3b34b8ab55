/*
 * Animates a view's layout height from its height at construction to a target height, updating the
 * layout params on every frame.
 */
package com.obvizo.v2.core.common.utils.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class BackAnimation extends Animation {

	int originalHeight;
	int targetHeight;
	int extraHeight;
	View view;
	
	public BackAnimation(View view, int targetSize, boolean isVertical) {
		this.view = view;
		this.targetHeight = targetSize;
		// Read at construction, so the view should already be laid out, or this is 0.
		this.originalHeight = view.getHeight();
		this.extraHeight = targetHeight - originalHeight;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Linear in interpolatedTime: from 100 to 300 extraHeight is 200, so 0.5 gives 300 - 200 *
        // 0.5 = 200.
        int newHeight = (int) (targetHeight - extraHeight * (1 - interpolatedTime));
        view.getLayoutParams().height = newHeight;
        view.requestLayout();
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
	}
}
