package com.dorlavo.imagehandle;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

/**
 * ImageView for looking at one picture: pinch or double tap zooms between the fitted size and
 * maxScale times it, a drag moves the zoomed picture, and a single tap shows or hides the views
 * of the hidden list (state in ViewStatus.bHidden). The picture is placed by the scale type set
 * on the view (CENTER_CROP, otherwise FIT_CENTER); the view itself always draws through a matrix.
 */
public class ImageHanleView extends ImageView {
	private List<View> vHiddenList;
	private float maxScale;
	private ScaleType baseScaleType;
	private Matrix baseMatrix;
	/** 用户的缩放、移动和旋转 */
	protected Matrix suppMatrix;
	private Matrix drawMatrix;
	private GestureDetector gestureDetector;
	private ScaleGestureDetector scaleDetector;
	protected boolean touchable = true;

	public ImageHanleView(Context context, List<View> vHiddenList, float maxScale) {
		super(context);
		init(context, vHiddenList, maxScale);
	}

	public ImageHanleView(Context context, AttributeSet attr, int dStyle, List<View> vHiddenList,
			float maxScale) {
		super(context, attr, dStyle);
		init(context, vHiddenList, maxScale);
	}

	private void init(Context context, List<View> vHiddenList, float maxScale) {
		this.vHiddenList = vHiddenList;
		this.maxScale = maxScale;
		baseMatrix = new Matrix();
		suppMatrix = new Matrix();
		drawMatrix = new Matrix();
		if (baseScaleType == null) {
			baseScaleType = ScaleType.FIT_CENTER;
		}
		super.setScaleType(ScaleType.MATRIX);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (ImageHanleView.this.vHiddenList != null) {
					ViewStatus.setHidden(!ViewStatus.bHidden);
					for (View v : ImageHanleView.this.vHiddenList) {
						v.setVisibility(ViewStatus.bHidden ? View.GONE : View.VISIBLE);
					}
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (getScale() > 1f) {
					suppMatrix.reset();
					apply();
				} else {
					zoom(ImageHanleView.this.maxScale, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				if (getScale() > 1f) {
					suppMatrix.postTranslate(-dx, -dy);
					apply();
				}
				return true;
			}
		});
		scaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						zoom(getScale() * detector.getScaleFactor(), detector.getFocusX(),
								detector.getFocusY());
						return true;
					}
				});
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		if (scaleType != ScaleType.MATRIX) {
			baseScaleType = scaleType;
		}
		if (baseMatrix != null) {
			updateBaseMatrix();
		} else {
			super.setScaleType(scaleType);
		}
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		if (baseMatrix != null) {
			suppMatrix.reset();
			updateBaseMatrix();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateBaseMatrix();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!touchable || getDrawable() == null) {
			return super.onTouchEvent(ev);
		}
		// A zoomed picture keeps the drag; at the fitted size a pager may still take the swipe.
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(
					getScale() > 1f || ev.getPointerCount() > 1);
		}
		scaleDetector.onTouchEvent(ev);
		if (!scaleDetector.isInProgress()) {
			gestureDetector.onTouchEvent(ev);
		}
		return true;
	}

	/** Zoom relative to the fitted size, kept between 1 and maxScale, about (px, py). */
	private void zoom(float scale, float px, float py) {
		scale = Math.max(1f, Math.min(scale, maxScale));
		float factor = scale / getScale();
		suppMatrix.postScale(factor, factor, px, py);
		apply();
	}

	private float getScale() {
		float[] values = new float[9];
		suppMatrix.getValues(values);
		return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
	}

	private void updateBaseMatrix() {
		Drawable d = getDrawable();
		int vw = getWidth();
		int vh = getHeight();
		if (d == null || vw == 0 || vh == 0 || d.getIntrinsicWidth() <= 0
				|| d.getIntrinsicHeight() <= 0) {
			return;
		}
		float dw = d.getIntrinsicWidth();
		float dh = d.getIntrinsicHeight();
		baseMatrix.reset();
		if (baseScaleType == ScaleType.CENTER_CROP) {
			float scale = Math.max(vw / dw, vh / dh);
			baseMatrix.setScale(scale, scale);
			baseMatrix.postTranslate((vw - dw * scale) / 2, (vh - dh * scale) / 2);
		} else {
			baseMatrix.setRectToRect(new RectF(0, 0, dw, dh), new RectF(0, 0, vw, vh),
					Matrix.ScaleToFit.CENTER);
		}
		apply();
	}

	/** Keeps the picture over the view (centred where it is smaller) and draws it. */
	protected void apply() {
		Drawable d = getDrawable();
		if (d != null) {
			drawMatrix.set(baseMatrix);
			drawMatrix.postConcat(suppMatrix);
			RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			drawMatrix.mapRect(rect);
			suppMatrix.postTranslate(shift(rect.left, rect.right, getWidth()),
					shift(rect.top, rect.bottom, getHeight()));
		}
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		setImageMatrix(drawMatrix);
	}

	private static float shift(float start, float end, int size) {
		if (end - start <= size) {
			return (size - (end - start)) / 2 - start;
		}
		if (start > 0) {
			return -start;
		}
		if (end < size) {
			return size - end;
		}
		return 0;
	}
}
