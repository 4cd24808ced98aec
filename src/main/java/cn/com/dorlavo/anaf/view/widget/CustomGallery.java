/*
 * Horizontal pager that places every adapter view side by side in one FrameLayout wider than
 * itself. It moves that frame with layout() to show one focused item, with part of its neighbours
 * visible in the side margins. setAdapter posts init, so the control's width is known when item
 * widths are derived. Touch handling drags the frame horizontally, and on release autoScroll picks
 * the new focusePostion and animates the frame there in steps. The state that touch handling and
 * the animation share is the drag offsets (offX, lastMoveOffX), focusePostion and isScroll, which
 * blocks touch input while an animation runs.
 */
package cn.com.dorlavo.anaf.view.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class CustomGallery extends LinearLayout {

	private BaseAdapter adapter;
	private FrameLayout itemViewGroup;

	private AdapterView.OnItemSelectedListener itemSelectedListener;
	private AdapterView.OnItemClickListener itemClickListener;

	private View[] itemViews;
	private int space;
	/**
	 * Width of each item: the control's width minus sideW on both sides. For example, 1080 px at
	 * density 3 gives sideW 90 and itemW 900.
	 */
	private int itemW;
	private int sideW;
	private int leftX;
	private int rightX;
	/**
	 * Index of the centred item, kept within 0 to count-1 by init and changePostion.
	 */
	private int focusePostion = 0;

	/**
	 * Frame bounds before any focus shift; autoScroll measures every target from initialLeft.
	 */
	private int initialLeft;
	private int initialRight;
	private int offX;
	private int lastMoveOffX;
	private int downX = -1;
	private int downY = -1;
	private boolean isScroll = false;
	private final int minStep = 2;

	/**
	 * Drag direction: 0 undecided, 1 horizontal (dragging), -1 vertical (ignored until the next
	 * DOWN).
	 */
	private int srollStartSign = 0;
	private boolean isStartOrEnd = false;

	public CustomGallery(Context context) {
		super(context);
	}

	public CustomGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void postInit() {
		this.post(new Runnable() {
			@Override
			public void run() {
				init();
			}
		});
	}

	private void init() {
		itemViews = null;
		// Rebuilds from scratch, so calling setAdapter again drops the old frame. With a null or
		// empty adapter no frame is created and touches fall back to super.
		removeAllViews();
		itemViewGroup = null;
		if ( adapter != null && adapter.getCount() > 0 ) {
			itemW = getWidth() - sideW * 2;
			// Clamped so a smaller new adapter still leaves a valid focus.
			focusePostion = Math.min(focusePostion, adapter.getCount() - 1);
			// Three items with itemW 900 and space 30 give 3*900 + 2*30 + 2*90 = 2940 px.
			int itemViewGroupW = adapter.getCount() * itemW + (adapter.getCount() - 1) * space + sideW * 2;
			itemViewGroup = new FrameLayout(getContext());
			addView(itemViewGroup, new LayoutParams(itemViewGroupW, LayoutParams.WRAP_CONTENT));
			itemViewGroup.setPadding(sideW, 0, sideW, 0);
			initItemView();
		}
	}

	private void initItemView() {
		itemViews = new View[adapter.getCount()];
		for ( int i = 0; i < adapter.getCount(); i++ ) {
			int tempPostion = i;
			View item = adapter.getView(tempPostion, null, this);

			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(itemW, FrameLayout.LayoutParams.WRAP_CONTENT);
			// Item i sits one slot (itemW + space) further right per index, for example 0, 930,
			// 1860.
			params.setMargins((space + itemW) * tempPostion, 0, 0, 0);
			itemViewGroup.addView(item, params);
			itemViews[i] = item;
		}
		// Posted so the frame has been laid out first. The frame then shifts left by one slot per
		// focusePostion, for example -1860 px for position 2.
		itemViewGroup.post(new Runnable() {
			@Override
			public void run() {
				initialLeft = itemViewGroup.getLeft();
				initialRight = itemViewGroup.getRight();
				itemViewGroup.layout(initialLeft - (space + itemW) * focusePostion, itemViewGroup.getTop(), initialRight
						- (space + itemW) * focusePostion, itemViewGroup.getBottom());
			}
		});
	}

	/**
	 * Records the start of a gesture only while downX is -1. Because of this, a MOVE that arrives
	 * without a preceding DOWN starts the gesture itself. It returns true only when it recorded.
	 */
	private boolean initDown(MotionEvent ev) {
		boolean r = false;
		if ( !isScroll ) {
			if ( downX == -1 ) {
				downX = (int) ev.getX();
				leftX = itemViewGroup.getLeft();
				rightX = itemViewGroup.getRight();
				downY = (int) ev.getY();
				srollStartSign = 0;
				offX = 0;
				r = true;
			}
		}
		return r;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning true keeps the MOVE and UP events arriving after DOWN.
		boolean r = true;
		if ( isScroll || itemViewGroup == null ) {
			r = super.onTouchEvent(ev);
			return r;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = -1;
			initDown(ev);
			Log.d("tag1", "downY = " + downY + " downX = " + downX);
			break;
		case MotionEvent.ACTION_MOVE:
			if ( !initDown(ev) ) {
				if ( srollStartSign == 0 ) {
					int tempOffy = Math.abs(downY - (int) ev.getY());
					int tempOffx = Math.abs(downX - (int) ev.getX());
					// Mostly vertical movement is left alone. An exact tie with no movement stays
					// undecided; any other tie counts as horizontal. Once the drag is horizontal,
					// the parent may no longer intercept it.
					if ( tempOffy > tempOffx ) {
						srollStartSign = -1;
					} else if ( tempOffy >= tempOffx ) {
						if ( tempOffx == 0 ) {
							srollStartSign = 0;
						} else {
							srollStartSign = 1;
							getParent().requestDisallowInterceptTouchEvent(true);// 禁用父控件对touch事件拦截
						}
					} else {
						srollStartSign = 1;
						getParent().requestDisallowInterceptTouchEvent(true);// 禁用父控件对touch事件拦截
					}
				}
			}
			if ( downX >= 0 && srollStartSign == 1 ) {
				isStartOrEnd = false;
				int newOffX = (int) ev.getX() - downX;
				// Dragging is allowed only toward an existing neighbour. A pull past the first or
				// last item sets isStartOrEnd, so the release does not snap.
				if ( (newOffX > 0 && focusePostion > 0) || (newOffX < 0 && focusePostion < adapter.getCount() - 1) ) {
					// Delta of the latest move, which autoScroll uses as a fling direction.
					lastMoveOffX = newOffX - offX;
					offX = newOffX;
					itemViewGroup.layout(leftX + offX, itemViewGroup.getTop(), rightX + offX, itemViewGroup.getBottom());
				} else if ( newOffX != 0 ) {
					isStartOrEnd = true;
				}

			}
			break;
		case MotionEvent.ACTION_UP:
			getParent().requestDisallowInterceptTouchEvent(false);// 允许父控件对touch事件拦截
			Log.d("tag1", "up upY = " + ev.getY() + " upX = " + ev.getX());
			// A release exactly at the press point counts as a click on the focused item, whatever
			// item lies under the finger.
			if ( downY == (int) ev.getY() && downX == (int) ev.getX() ) {
				if ( itemClickListener != null ) {
					itemClickListener.onItemClick(null, itemViews[focusePostion], focusePostion, 0);
				}
				offX = 0;
				downY = -1;
				downX = -1;
			} else if ( !isStartOrEnd && srollStartSign == 1 ) {
				downY = -1;
				downX = -1;
				autoScroll();
			} else {
				offX = 0;
				downY = -1;
				downX = -1;
			}
			break;
		}

		return r;
	}

	/**
	 * itemViews is null until the posted init has run with a non-empty adapter.
	 */
	public View getFristView() {
		return itemViews[0];
	}

	private void changePostion(boolean isAdd) {
		if ( isAdd ) {
			if ( focusePostion + 1 < adapter.getCount() ) {
				focusePostion += 1;
			}
		} else {
			if ( focusePostion - 1 >= 0 ) {
				focusePostion -= 1;
			}
		}
	}

	private void autoScroll() {
		if ( !isScroll ) {
			isScroll = true;
			// A latest move of more than 2 px decides the direction, as with a fling. Otherwise
			// the focus changes only if the drag passed half a slot, for example 465 px when the
			// slot is 930.
			if ( Math.abs(lastMoveOffX) > minStep ) {
				if ( lastMoveOffX > 0 ) {
					changePostion(false);
				} else {
					changePostion(true);
				}
			} else {
				if ( offX < 0 ) {
					if ( -offX > ((space + itemW) / 2) ) {
						changePostion(true);
					}
				} else if ( offX > 0 ) {
					if ( offX > ((space + itemW) / 2) ) {
						changePostion(false);
					}
				}
			}
			final int targetLeft = initialLeft - (space + itemW) * focusePostion;
			final int moveSpce = targetLeft - itemViewGroup.getLeft();
			if ( Math.abs(moveSpce) > 0 ) {
				post(new Runnable() {
					// Steps scale with distance, 12 per slot, each 25 ms apart. For 930 px that
					// gives 12 steps of 77 px, and the 6 px remainder adds 1 px to each of the
					// first six steps.
					int stepCount = (int) (((float) Math.abs(moveSpce) / (space + itemW)) * 12);
					int stepDis;
					int stepYu;
					{
						int abs = Math.abs(moveSpce);
						stepCount = stepCount == 0 ? 1 : stepCount;
						stepDis = abs / stepCount;
						stepYu = Math.abs(moveSpce) % stepCount;
					}

					@Override
					public void run() {
						if ( stepCount > 0 ) {
							int currentStepDis = stepDis + (stepYu > 0 ? 1 : 0);
							if ( moveSpce < 0 ) {
								currentStepDis = -currentStepDis;
							}
							stepCount--;
							stepYu--;
							itemViewGroup.layout(itemViewGroup.getLeft() + currentStepDis, itemViewGroup.getTop(),
									itemViewGroup.getRight() + currentStepDis, itemViewGroup.getBottom());
							if ( stepCount > 0 ) {
								postDelayed(this, 25);
							} else {
								// Only after the last step are touches unblocked and the selection
								// reported.
								offX = 0;
								isScroll = false;
								if ( itemSelectedListener != null ) {
									itemSelectedListener.onItemSelected(null, itemViews[focusePostion], focusePostion, 0);
								}
							}

						}
					}
				});
			} else {
				// Already in place: no animation and no selection callback.
				offX = 0;
				isScroll = false;
			}
		}
	}

	public BaseAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(BaseAdapter adapter) {
		DisplayMetrics metric = new DisplayMetrics();
		((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(metric);
		float density = metric.density;
		// The default spacing is 10 dp and the side margin 30 dp, both truncated to whole pixels.
		space = (int) (10 * density);
		sideW = (int) (30 * density);
		this.adapter = adapter;
		postInit();
	}

	public void setAdapterAndInitArg(BaseAdapter adapter, float space_dip, float sideW_dip) {
		DisplayMetrics metric = new DisplayMetrics();
		((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(metric);
		float density = metric.density;
		space = (int) (space_dip * density);
		sideW = (int) (sideW_dip * density);
		this.adapter = adapter;
		postInit();
	}

	public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener itemSelectedListener) {
		this.itemSelectedListener = itemSelectedListener;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

}
