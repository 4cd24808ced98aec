/*
 * Draws a month calendar by hand and requires a BeautyDiaryActivity as its context, since the
 * constructor casts to it. onDraw writes the year-month title and Monday-to-Sunday headers. It
 * then steps the shared cal through each day of the shown month, places it on a 7-column grid,
 * marks days found in the diary array, and records a DateRect per day. Horizontal flings move cal
 * by a month and redraw. A single tap is mapped by getDay to a day and passed to showSelectDiary
 * with the year and month last drawn. onTouchEvent stops the parent from intercepting once a drag
 * is more horizontal than vertical.
 */
package com.dorlavo.beautifulcloud.view.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.utils.Util;
import com.dorlavo.beautifulcloud.view.beautyCloud.BeautyDiaryActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CalendarView extends View {
	public static final int INVALID_POSITION = -1;
	private BeautyDiaryActivity calendar;
	private int width;

	private int leftPadding = 20;// 左边边距
	private int topPadding = 100;// 上边边距
	/**
	 * Column and row steps, set in onSizeChanged from the view size minus the fixed paddings.
	 */
	private int colPadding;
	private int rowPadding;
	// 标题文字大小
	private float titleTextSize = 14;
	// 文字大小
	private float textSize = 12;

	// 屏幕的手势检测器
	private GestureDetector mGestureDetector;

	// 当前页面
	private Calendar cal = Calendar.getInstance();

	private Calendar today = (Calendar) cal.clone();

	private final Paint cPaint;
	private final Paint tPaint;
	private final Paint ttPaint;

	// 日记列表
	private JSONArray diaryArray = null;

	/**
	 * Set in onDraw and read by onSingleTapUp, so a tap reports the month last drawn.
	 */
	private int year;
	private int month;
	private int day;

	/**
	 * -1 means no start point has been recorded for the current gesture.
	 */
	private int downX = -1;

	private int downY = -1;

	/**
	 * Records the point only when none is stored, and reports whether it did.
	 */
	private boolean initDown(MotionEvent event) {
		if (downX == -1) {
			downX = (int) event.getX();
			downY = (int) event.getY();
			return true;
		}

		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			// Cleared first so each gesture records its own start point.
			downX = -1;
			initDown(event);
			Log.d("tag1", "downY = " + downY + " downX = " + downX);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!initDown(event)) {
				int tempOffy = Math.abs(downY - (int) event.getY());
				int tempOffx = Math.abs(downX - (int) event.getX());
				// E.g. a move of 30px sideways and 10px up blocks parent interception for the rest
				// of the gesture.
				if (tempOffy < tempOffx && tempOffx != 0) {
					// 父组件不拦截子组件
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// Releases the block so the parent can intercept later gestures.
			getParent().requestDisallowInterceptTouchEvent(false);
			Log.d("tag1", "up upY = " + event.getY() + " upX = " + event.getX());
			break;
		default:
			break;
		}

		// 触发手势检测器
		mGestureDetector.onTouchEvent(event);
		// Always claims the event, so the detector receives the whole gesture.
		return true;
	}

	/**
	 * 根据像素位置，返回当前的日期，未命中时返回-1
	 */
	private int getDay(float x, float y) {
		// Uses the rectangles from the last onDraw; the first hit wins.
		for (DateRect rect : rects) {
			if (rect.isSelected(x, y)) {
				return rect.getDay();
			}
		}
		return -1;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		Log.d("fff", "ffff  w="+w);
		width = w;
		// E.g. w = 720 gives (720 - 20) / 7 = 100px per column.
		colPadding = (w - leftPadding) / 7;
		rowPadding = (h - topPadding) / 7;
	}

	public CalendarView(Context context) {
		super(context);

		calendar = (BeautyDiaryActivity) context;
		this.titleTextSize *= Util.getDensity(calendar);
		this.textSize *= Util.getDensity(calendar);
		setFocusable(true);
		setFocusableInTouchMode(true);

		// 主要的文字
		cPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		cPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		cPaint.setColor(calendar.getResources().getColor(
				R.color.color_diary));
		cPaint.setTextSize(textSize);

		// 标题文字
		tPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		tPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		tPaint.setColor(calendar.getResources().getColor(
				R.color.color_beauty_cloud_second_title));
		tPaint.setTextSize(textSize);

		// 标题文字2
		ttPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		ttPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		ttPaint.setColor(calendar.getResources().getColor(
				R.color.color_diary));
		ttPaint.setTextSize(this.titleTextSize);
		mGestureDetector = new GestureDetector(
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						// A fling ending left of its start shows the next month; ending right
						// shows the previous one; equal x changes nothing.
						if (e1.getX() > e2.getX()) {
							cal.add(Calendar.MONTH, 1);
							invalidate();
						}
						if (e1.getX() < e2.getX()) {
							cal.add(Calendar.MONTH, -1);
							invalidate();
						}
						return true;
					}

					@Override
					public boolean onSingleTapUp(MotionEvent e) {
						day = getDay(e.getX(), e.getY());
						if (day != -1) {
							calendar.showSelectDiary(year, month, day);
						}
						return true;
					}
				});
	}

	// 保存日期的位置的集合
	private List<DateRect> rects;

	@Override
	protected void onDraw(Canvas canvas) {
		year = cal.get(Calendar.YEAR);
		month = cal.get(Calendar.MONTH);

		// 绘制标题（年月）
		String yearMonth = year + "年" + (month + 1) + "月";
		// Title baseline sits at a fixed 50px from the top.
		canvas.drawText(yearMonth, 0, 50, ttPaint);

		// 绘制星期
		String[] weekStr = new String[7];
		weekStr[0] = "MON";
		weekStr[1] = "TUE";
		weekStr[2] = "WED";
		weekStr[3] = "THU";
		weekStr[4] = "FRI";
		weekStr[5] = "SAT";
		weekStr[6] = "SUN";
		for (int i = 0; i < weekStr.length; i++) {
			String tmp = weekStr[i];
			// Each header is shifted left by half the text size from its column start.
			canvas.drawText(tmp, leftPadding + colPadding * i - textSize / 2,
					topPadding, tPaint);
		}

		// 设置日期为1,定位到当前月份的第一天
		cal.set(Calendar.DATE, 1);
		int month = cal.get(Calendar.MONTH);
		int i = 1;
		rects = new ArrayList<DateRect>();
		while (cal.get(Calendar.MONTH) == month) {
			int day = cal.get(Calendar.DATE);
			// Maps Sunday=1..Saturday=7 to Monday=1..Sunday=7, e.g. Wednesday 4 becomes 3.
			int x = cal.get(Calendar.DAY_OF_WEEK);
			if (x == Calendar.SUNDAY) {
				x = 7;
			} else {
				x--;
			}

			// E.g. Wednesday with a 100px column: 20 + 2 * 100 = 220.
			int dx = leftPadding + (x - 1) * colPadding;
			// Rows start at 1, so the first week sits one row below the headers.
			int dy = topPadding + rowPadding * i;
			rects.add(new DateRect(dx, dy, day));
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			String dateStr = df.format(cal.getTime());
			if (diaryArray != null && diaryArray.length() > 0) {
				for (int j = 0; j < diaryArray.length(); j++) {
					JSONObject data = (JSONObject) diaryArray.opt(j);
					String diary = data.optString("c");
					// A diary entry matches when its "c" value equals the day as yyyy-MM-dd.
					if (dateStr.equals(diary)) {
						Resources res = getResources();
						Bitmap bmp = BitmapFactory.decodeResource(res,
								R.drawable.yun_riji_xuanzhong);
						// The marker is placed 7dp left of the day's text and 7dp plus textSize
						// above its baseline.
						canvas.drawBitmap(bmp,
								dx - 7.0f * Util.getDensity(calendar), dy
										- 7.0f * Util.getDensity(calendar)
										- textSize, cPaint);
					}
				}
			}

			// 绘制当前日期的值
			if (day < 10) {
				// Single-digit days get the blank-space string prefixed.
				canvas.drawText(
						calendar.getResources().getString(
								R.string.tv_blank_space)
								+ day, dx, dy, cPaint);
			} else {
				canvas.drawText("" + day, dx, dy, cPaint);
			}

			// 星期日之后要换行
			if (x == 7) {
				i++;

				// 绘制横线
				Resources res = getResources();
				Bitmap bmp = BitmapFactory.decodeResource(res,
						R.drawable.yun_line_1);

				Log.d("fff", "ffff  canvas.getWidth() = "+canvas.getWidth());
				if (width > 0) {
					// The divider is stretched to the view width less 10px, e.g. 710 / 355 gives
					// scale 2.0, then drawn from x = 5 just under the text.
					float bili = (float) (width - 10) / bmp.getWidth();
					Matrix matrix = new Matrix();
					matrix.setScale(bili, 1);
					matrix.postTranslate(5, dy + textSize);
					canvas.drawBitmap(bmp, matrix, cPaint);
				}
			}
			cal.add(Calendar.DATE, 1);
		}
		// The loop stops on day 1 of the next month; stepping back one day keeps cal in the month
		// just drawn.
		cal.add(Calendar.DATE, -1);

	}

	public void setDiary(JSONArray array) {
		// Takes effect on the next draw; this method itself does not invalidate.
		this.diaryArray = array;
	}

	public static class DateRect {
		private int x;
		private int y;
		private int day;

		public DateRect(int x, int y, int day) {
			this.x = x;
			this.y = y;
			this.day = day;
		}

		public int getX() {
			return x;
		}

		public void setX(int x) {
			this.x = x;
		}

		public int getY() {
			return y;
		}

		public void setY(int y) {
			this.y = y;
		}

		public int getDay() {
			return day;
		}

		public void setDay(int day) {
			this.day = day;
		}

		/**
		 * Static and shared by every DateRect.
		 */
		static public int rectSize = 20;
		static public int diff = 10;

		/**
		 * The hit box spans x - 10 to x + 30 and y - 30 to y + 10, since y is the text baseline.
		 */
		public boolean isSelected(float selX, float selY) {
			if (selX >= x - diff && selX <= x + rectSize + diff
					&& selY >= y - rectSize - diff && selY <= y + diff) {
				return true;
			}
			return false;
		}
	}

}
