/*
 * Extends ListView with a header that drags down from above the first row and a footer that asks
 * for more rows. onTouchEvent follows a drag that starts while the top row shows. It lowers the
 * hidden header through its top padding and moves state through the four header states. A release
 * past the header's height calls OnRefreshListener. A scroll that stops on the last position, or a
 * tap on the footer, goes through load() to OnLoadListener. The caller answers with
 * onRefreshComplete or onLoadComplete, and changeHeadView and changeFootView redraw both views
 * from state, isLoading and isLoadFull.
 */
package com.dorlavo.refresh_list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorlavo.beautifulcloud.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * ListView with pull-down refresh (header refresh_head) and load-more at the bottom (footer
 * refresh_footer_more, also started by a tap). Pages hold pageCount rows: after a page arrives
 * the caller reports its page number through onRefreshComplete / onLoadComplete, and while the
 * rows are fewer than page * pageCount there is nothing more to load.
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadListener {
		void onLoad();
	}

	/**
	 * Header states; REFRESHING also makes onTouchEvent ignore drags and load() refuse to start.
	 */
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	/** 手指移动距离与头部下拉距离之比 */
	private static final int RATIO = 2;

	private View headView;
	private ImageView head_arrowImageView;
	private ProgressBar head_progressBar;
	private TextView head_tipsTextView;
	private TextView head_lastUpdatedTextView;
	/**
	 * Measured once in init; it is both the padding that hides the header and the pull distance
	 * needed for RELEASE_TO_REFRESH.
	 */
	private int headHeight;

	private ProgressBar more_progressBar;
	private TextView more_tipsTextView;

	private int pageCount = 10;
	private int state = DONE;
	private boolean isLoading = false;
	/**
	 * Starts true, so no load can start until a completion call reports a page with room for more
	 * rows.
	 */
	private boolean isLoadFull = true;
	/**
	 * -1 means no drag is being followed; it is set only while position 0 is the first visible
	 * row.
	 */
	private float startY = -1;

	private OnRefreshListener refreshListener;
	private OnLoadListener loadListener;

	public RefreshListView(Context context) {
		super(context);
		init(context);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		headView = inflater.inflate(R.layout.refresh_head, this, false);
		head_arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		head_progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		head_tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		head_lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		// The header is not laid out yet, so it is measured unconstrained to learn its full height
		// before hiding it.
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headHeight = headView.getMeasuredHeight();
		// A negative top padding equal to its height pushes the header's content above the list's
		// top edge.
		headView.setPadding(0, -headHeight, 0, 0);
		// The third argument makes the header row unselectable, so it is never picked as an item.
		addHeaderView(headView, null, false);

		View footView = inflater.inflate(R.layout.refresh_footer_more, this, false);
		more_progressBar = (ProgressBar) footView.findViewById(R.id.more_progressBar);
		more_tipsTextView = (TextView) footView.findViewById(R.id.more_tipsTextView);
		footView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				load();
			}
		});
		addFooterView(footView, null, false);
		changeHeadView();
		changeFootView();
		setOnScrollListener(this);
	}

	/** 每页条数 */
	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void setonLoadListener(OnLoadListener loadListener) {
		this.loadListener = loadListener;
		// The footer's tip shows only once a listener exists, so it is redrawn here.
		changeFootView();
	}

	/** 刷新结束, page 为当前已加载的页数 */
	public void onRefreshComplete(int page) {
		// Only a real refresh stamps the update time; a call in any other state just resets the
		// header.
		if (state == REFRESHING) {
			head_lastUpdatedTextView.setText("最近更新: "
					+ new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date()));
		}
		state = DONE;
		changeHeadView();
		setLoadFull(page);
	}

	/** 加载更多结束, page 为当前已加载的页数 */
	public void onLoadComplete(int page) {
		isLoading = false;
		setLoadFull(page);
	}

	private void setLoadFull(int page) {
		// With pageCount 10 and page 2, 18 rows set isLoadFull (a short page), while 20 rows leave
		// it false and allow the next load.
		isLoadFull = getDataCount() < page * pageCount;
		changeFootView();
	}

	/** Rows of the caller's adapter, without this list's header and footer. */
	private int getDataCount() {
		// getCount includes this list's header and footer rows; max keeps the result at zero or
		// above.
		return Math.max(0, getCount() - getHeaderViewsCount() - getFooterViewsCount());
	}

	private void load() {
		if (loadListener == null || isLoading || isLoadFull || state == REFRESHING) {
			return;
		}
		// Set before calling the listener, so a second tap or scroll in the meantime returns early
		// from the guard above.
		isLoading = true;
		changeFootView();
		loadListener.onLoad();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount() - 1 is the footer's position, so this fires when the scroll comes to rest
		// with the footer in view.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			load();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With no refresh listener, or while refreshing, every touch goes straight to ListView.
		if (refreshListener != null && state != REFRESHING) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A drag counts only from the top of the list; otherwise a later move can start it
				// once the list reaches the top.
				startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (startY < 0 && getFirstVisiblePosition() == 0) {
					startY = ev.getY();
				}
				if (startY >= 0) {
					// Integer halving: a 300 px pull gives 150, so with a 100 px header that is
					// RELEASE_TO_REFRESH and the padding becomes 50.
					int distance = (int) (ev.getY() - startY) / RATIO;
					int newState = distance <= 0 ? DONE
							: distance >= headHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
					headView.setPadding(0, Math.max(distance, 0) - headHeight, 0, 0);
					if (newState != state) {
						state = newState;
						changeHeadView();
					}
					// Consumes the move while the header is pulled, so the list does not also
					// scroll.
					if (state != DONE) {
						return true;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				startY = -1;
				if (state == DONE) {
					break;
				}
				// The pull is not a tap on the row under the finger.
				ev.setAction(MotionEvent.ACTION_CANCEL);
				// A release short of the threshold drops back to DONE, and changeHeadView hides
				// the header again.
				if (state == RELEASE_TO_REFRESH) {
					state = REFRESHING;
					changeHeadView();
					refreshListener.onRefresh();
				} else {
					state = DONE;
					changeHeadView();
				}
				break;
			}
		}
		// The event, possibly turned into ACTION_CANCEL above, still reaches ListView so its own
		// touch state ends.
		return super.onTouchEvent(ev);
	}

	private void changeHeadView() {
		switch (state) {
		case PULL_TO_REFRESH:
			head_arrowImageView.setVisibility(View.VISIBLE);
			head_arrowImageView.setRotation(0);
			head_progressBar.setVisibility(View.GONE);
			head_tipsTextView.setText("下拉刷新");
			break;
		case RELEASE_TO_REFRESH:
			head_arrowImageView.setVisibility(View.VISIBLE);
			head_arrowImageView.setRotation(180);
			head_progressBar.setVisibility(View.GONE);
			head_tipsTextView.setText("松开刷新");
			break;
		case REFRESHING:
			// Pins the header fully open during a refresh; the pull states keep the padding that
			// onTouchEvent set.
			headView.setPadding(0, 0, 0, 0);
			head_arrowImageView.setVisibility(View.GONE);
			head_progressBar.setVisibility(View.VISIBLE);
			head_tipsTextView.setText("正在刷新...");
			break;
		default:
			// DONE, and any other value, hides the header and shows the idle arrow.
			headView.setPadding(0, -headHeight, 0, 0);
			head_arrowImageView.setVisibility(View.VISIBLE);
			head_arrowImageView.setRotation(0);
			head_progressBar.setVisibility(View.GONE);
			head_tipsTextView.setText("下拉刷新");
			break;
		}
	}

	private void changeFootView() {
		// Without a load listener (a list that only refreshes) the footer stays empty.
		more_tipsTextView.setVisibility(loadListener == null ? View.GONE : View.VISIBLE);
		if (isLoading) {
			more_progressBar.setVisibility(View.VISIBLE);
			more_tipsTextView.setText("正在加载...");
		} else {
			more_progressBar.setVisibility(View.GONE);
			// When full, the footer tip is empty for an empty list and otherwise says everything
			// is loaded; when not full it offers more.
			more_tipsTextView.setText(isLoadFull ? (getDataCount() == 0 ? "" : "已加载全部") : "加载更多");
		}
	}
}
