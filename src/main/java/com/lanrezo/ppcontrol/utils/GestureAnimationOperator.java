/*
 * Lets a view be pinch-zoomed and shifted sideways by listening for touches on its parent, which
 * must exist when the constructor runs. Each touch goes first to a ScaleGestureDetector, which
 * changes scale between minScale and maxScale and sets isScale. It then goes to a GestureDetector,
 * whose scroll handling is skipped while isScale is true. baseX holds the left-edge offset and is
 * kept between -maxX and 0, where maxX is how far the scaled width exceeds the screen width, and
 * OnOperationListener hears of each zoom, restore, shift and tap.
 */
package com.lanrezo.ppcontrol.utils;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public class GestureAnimationOperator implements View.OnTouchListener {
	private View targetView;
	private float scale = 1;
	/**
	 * 缩放因子
	 */
	private float maxScale = 1;
	private float minScale = 1;

	private boolean isScale = false;

	/**
	 * 基点，用于record当前点（同时也将是下一个点）
	 */
	private float baseX = 0, baseY = 0;

	private GestureDetector gestureDetector;
	private ScaleGestureDetector scaleGestureDetector;
	private OnOperationListener mListener;

	private int screenWidth, screenHeight;

	public GestureAnimationOperator(View targetView,
			OnOperationListener listener) {
		this.targetView = targetView;

		this.mListener = listener;
		scaleGestureDetector = new ScaleGestureDetector(
				this.targetView.getContext(), new ScaleGestureListener());
		gestureDetector = new GestureDetector(this.targetView.getContext(),
				new ScrollListener());

		// Screen info
		screenWidth = targetView.getResources().getDisplayMetrics().widthPixels;
		screenHeight = targetView.getResources().getDisplayMetrics().heightPixels;

		((View) (targetView.getParent())).setOnTouchListener(this);
	}

	public class ScaleGestureListener implements
			ScaleGestureDetector.OnScaleGestureListener {

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// The span change is taken relative to the view height, multiplied by the current
			// scale, then clipped so scale stays within its bounds. For example, a 50 px spread on
			// a 500 px tall view at scale 1 adds 0.1.
			float sscale = (detector.getCurrentSpan() - detector
					.getPreviousSpan()) / targetView.getHeight();
			sscale *= scale;
			if (sscale > 0) {
				sscale = Math.min(maxScale - scale, sscale);
			} else {
				sscale = Math.max(minScale - scale, sscale);
			}
			if (sscale != 0) {
				scale += sscale;
				targetView.setScaleX(scale);
				targetView.setScaleY(scale);
				// Zoom grows about the centre, so the left edge moves out by half the added width:
				// 1000 px wide at +0.1 moves baseX by -50. On a 1080 px screen maxX is then 20, so
				// baseX is clamped to -20 and translation rises by 30.
				baseX -= targetView.getWidth() * sscale / 2;
				baseY -= targetView.getHeight() * sscale / 2;

				float maxX = Math.max(0, targetView.getWidth() * scale
						- screenWidth);
				if (baseX > 0) {
					targetView.setTranslationX(targetView.getTranslationX()
							- baseX);
					baseX = 0;
				} else if (baseX < -maxX) {
					targetView.setTranslationX(targetView.getTranslationX()
							- maxX - baseX);
					baseX = -maxX;
				}

				if (mListener != null && scale == 1) {
					mListener.onRestore();
				} else if (mListener != null) {
					mListener.onScale();
				}

			}
			return true;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			// Recomputed at the start of every pinch as screen height over view height, so a 500
			// px view on a 1920 px tall screen may grow to 3.84.
			maxScale = (float) targetView.getResources().getDisplayMetrics().heightPixels
					/ (float) targetView.getHeight();
			isScale = true;
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			isScale = false;
		}

	}

	private class ScrollListener extends GestureDetector.SimpleOnGestureListener {
		private float lastDistanceX = 0;
		private float lastDistanceY = 0;

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			if (isScale) {
				return false;
			}
			float sBaseX = baseX, sBaseY = baseY;
			// A move is applied only when this distance and the previous one point the same way. A
			// positive distance drags the view left toward -maxX, and one below 1 drags it right
			// toward 0; the first event after a reversal only records the new direction.
			if (lastDistanceX > 0 && distanceX > 0) {
				float maxX = Math.max(0,
						targetView.getWidth() * scale - screenWidth);
				if (baseX - distanceX + maxX < 0) {
					distanceX = baseX + maxX;
					baseX = -maxX;
				} else {
					baseX = baseX - distanceX;
				}
				targetView.setTranslationX(targetView.getTranslationX()
						- distanceX);
			} else if (lastDistanceX < 1 && distanceX < 1) {
				if (baseX > distanceX) {
					distanceX = baseX;
					baseX = 0;
				} else {
					baseX = baseX - distanceX;
				}
				targetView.setTranslationX(targetView.getTranslationX()
						- distanceX);
			}
			lastDistanceX = distanceX;
			lastDistanceY = distanceY;
			if (mListener != null
					&& (Math.abs(sBaseX - baseX) >= 1 || Math.abs(sBaseY
							- baseY) >= 1)) {
				mListener.onTranslate();
			}
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			if (mListener != null) {
				mListener.onClick();
			}

			return true;
		}

		/**
		 * The detector reports the second tap of a double tap here, not to onSingleTapUp.
		 */
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return onSingleTapUp(e);
		}

	}

	private boolean onTouchEvent(MotionEvent event) {
		// The scale detector runs first, so isScale is already set when the scroll detector sees
		// the same event. Returning true keeps the rest of the gesture coming to this listener.
		scaleGestureDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		return true;
	}

	public interface OnOperationListener {
		public abstract void onScale();

		public abstract void onRestore();

		public abstract void onTranslate();

		public abstract void onClick();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return onTouchEvent(event);
	}
}
