/*
 * Wraps the view's text into lines by measuring each character with the view's own paint, and
 * sizes the view's height to the number of lines it keeps. onMeasure fixes the usable width on its
 * first pass. measureHeight then calls initHeight, which refills the shared contents list line by
 * line. When a positive maxLines is exceeded, change() rewrites the last kept line to end in
 * "...". onDraw draws contents itself, one line per mFontHeight step. The line limit and extra
 * spacing come from styleable attributes found by name through reflection on the app's R class.
 */
package com.dorlavo.beautifulcloud.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：文本根据内容自适应高度.
 */
public class CTextView extends TextView {
    private static final String TAG = "CText";
    /**
     * Line limit; 0, the default when the attribute or attrs is absent, means no limit in
     * initHeight.
     */
    private int maxLines;
    /**
     * Extra pixels added to every line step in initHeight.
     */
    private float lineSpacingExtra;
    private float density;
	/**
	 * Height computed by initHeight: lines times line step, plus vertical padding and 10dp.
	 */
	private int m_iTextHeight;
	/**
	 * Width used for wrapping; onMeasure sets it only while it is still 0, so later measures keep
	 * the first value.
	 */
	private int m_iTextWidth;
    /**
     * Line step: the constructor sets the plain font height, and initHeight adds lineSpacingExtra
     * to it.
     */
    private int mFontHeight;
    private TextPaint mPaint = null;
    private String string = "";
    /**
     * Wrapped lines that onDraw paints; initHeight clears and refills the list on every call.
     */
    private List<String> contents;
    private TextUtils.TruncateAt truncateAt;
    /**
     * Widths of the three characters of "...", summed by getWidth in change(); setTextSize
     * refreshes them.
     */
    private float[] strWidth;

    public CTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read before the paint is set up; they do not depend on it.
        init(context,attrs);
        density = context.getResources().getDisplayMetrics().density;
        WindowManager wManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wManager.getDefaultDisplay().getMetrics(dm);
        
        float textSize = getTextSize();
        // The TextView's own paint, so color and size changes made through super reach mPaint too.
        mPaint = getPaint();
        mPaint.setColor(getCurrentTextColor());
        mPaint.density = density;
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(textSize);
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // Font height rounded up, e.g. ascent -28.1 and descent 7.4 give ceil(35.5) = 36.
        mFontHeight = (int) Math.ceil(fm.descent - fm.ascent);
        
        string = getText().toString();
        contents = new ArrayList<String>();

        strWidth = new float[3];
        mPaint.getTextWidths("...", strWidth);
    }
    
    /**
	 * 通过反射获取R的list
	 */
	@SuppressWarnings("unchecked")
	public static int[] getIdByReflectionList(Context context,String cls, String name) {
		int[] result = null;
		try {
			// Builds the nested class name package + ".R$" + cls, e.g. ".R$styleable", and reads a
			// public field of that name.
			Class<?> clazz = Class.forName(context.getPackageName() + ".R$" + cls);
			Field filed = clazz.getField(name);
			// For a static field, the argument passed to get is ignored.
			result = (int[]) filed.get(name);
		} catch (Exception e) {
			Log.e("RefreshListView Error", e.getMessage());
			Toast toast =Toast.makeText(context, "resource not found, " + e.getMessage(), Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 150);
			toast.show();
		}
		// Null if the lookup failed, after a log entry and a centered toast.
		return result;
	}
	
	/**
	 * 通过反射获取R值.
	 */
	public static int getIdByReflection(Context context,String cls, String name){
		int result = 0;
		try {
			Class<?> clazz = Class.forName(context.getPackageName() + ".R$" + cls);
			Field filed = clazz.getField(name);
			result = filed.getInt(name);
		} catch (Exception e) {
			Log.e("RefreshListView Error", e.getMessage());
			Toast toast = Toast.makeText(context, "resource not found, " + e.getMessage(), Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 150);
			toast.show();
		}
		// 0 if the lookup failed, after the same log entry and toast as the list lookup.
		return result;
	}

    private void init(Context context,AttributeSet attrs){
    	if(attrs!=null){
    		// The index lookups below use the same reflection, so a missing R field yields index
    		// 0.
    		TypedArray ta = context.obtainStyledAttributes(attrs,getIdByReflectionList(context,"styleable", "CTextView") );
    		maxLines = ta.getInt(getIdByReflection(context, "styleable", "CTextView_cmaxLines"), 0);
    		// The value is converted to whole pixels.
    		lineSpacingExtra = ta.getDimensionPixelSize(
    				getIdByReflection(context, "styleable", "CTextView_clineSpacingExtra"), 0);
    		ta.recycle();
    	}
    }
    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
    		int bottom) {
    	super.onLayout(changed, left, top, right, bottom);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	// Lets TextView measure first; setMeasuredDimension below then overrides its result.
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    	int width = measureWidth(widthMeasureSpec);
    	if (m_iTextWidth == 0) {
    		m_iTextWidth = width - super.getPaddingLeft()
    				- super.getPaddingRight() - getLeft() - getRight();
    	}
    	// Must follow the width step, since wrapping in measureHeight needs m_iTextWidth.
    	int height = measureHeight(heightMeasureSpec);

    	setMeasuredDimension(width, height);
    }
    /**
     * 测量高度.
     */
    private int measureHeight(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        // Wrapping runs only with a positive width; otherwise the height from the last wrap, or 0,
        // is returned.
        if(m_iTextWidth > 0) {
            // Re-read on every measure so change() sees the current ellipsize setting.
            truncateAt = super.getEllipsize();
            initHeight();
        }
        int result = m_iTextHeight;

        // EXACTLY takes the parent's size; AT_MOST and UNSPECIFIED take the wrapped text height.
        if (mode == MeasureSpec.AT_MOST) {
            result = m_iTextHeight;
        } else if (mode == MeasureSpec.EXACTLY) {
            result = size;
        }

        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so only the lines in contents are painted.
        if (contents.size() > 0) {
            int y = getPaddingTop();
            int x = getPaddingLeft();

            for (int i = 0, j = 1; i < contents.size(); i++, j++) {
                // Baseline of line j is j line steps below the top padding, e.g. step 40 and
                // padding 8 give 48, 88, 128.
                canvas.drawText(contents.get(i), x, j * mFontHeight + y, mPaint);
            }
        }
    }
    /**
     * 内容更改.
     */
    private void change() {
        // Runs only after the text broke into more lines than maxLines. A line maxLines - 1 shorter
        // than four characters is checked over the characters it has.
        String resultStr = getContent(contents);
        // The joined lines drop the '\n' characters and any text cut off after the limit, so they
        // come out shorter than the full text.
        if (resultStr.length() < string.length()) {
            if (maxLines > 0) {
                String tempStr = "";
                if (truncateAt != null) {
                    if (truncateAt == TextUtils.TruncateAt.END) {
                        String lastStr = contents.get(maxLines - 1);
                        // c1 is the second-to-last character of the last kept line, c2 the one
                        // before it, and c3 the one before that.
                        String c1 = lastStr.substring(Math.max(0, lastStr.length() - 2), Math.max(0, lastStr.length() - 1));
                        String c2 = lastStr.substring(Math.max(0, lastStr.length() - 3), Math.max(0, lastStr.length() - 2));
                        String c3 = lastStr.substring(Math.max(0, lastStr.length() - 4), Math.max(0, lastStr.length() - 3));
                        // Characters are removed in growing sets until their width exceeds that of
                        // "...", e.g. "..." 15px, c1 8px, c1+c2 16px gives nNum 2.
                        int nNum = 0; //nNum : 为放下"..."而去掉的字符个数
                        float[] strWidth1 = new float[1];
                        mPaint.getTextWidths(c1, strWidth1);
                        if (getWidth(strWidth1) > getWidth(strWidth)) {
                            nNum ++;
                        } else {
                            strWidth1 = new float[2];
                            mPaint.getTextWidths(c1 + c2, strWidth1);
                            if (getWidth(strWidth1) > getWidth(strWidth)) {
                                nNum += 2;
                            } else {
                                strWidth1 = new float[3];
                                mPaint.getTextWidths(c1 + c2 + c3, strWidth1);
                                if (getWidth(strWidth1) > getWidth(strWidth)) {
                                    nNum += 3;
                                }
                            }
                        }
                        // Keeps all but the last nNum characters of the line; with no END
                        // ellipsize tempStr stays empty and the whole line becomes "...".
                        for (int j = 0; j < lastStr.length() - nNum; j++) {
                            tempStr += lastStr.charAt(j);
                        }
                    }
                }
                tempStr += "...";
                // Skipped when the line already ends in "...", so it is never given a second
                // ellipsis.
                if (! (contents.get(maxLines - 1)).endsWith("...")) { 
                    contents.remove(maxLines - 1);
                    // remove followed by add puts the new line at the end of the list.
                    contents.add(tempStr);
                }
            }
        }
    }
    /**
     * 获得float[]数组里元素相加之和.
     */
    private float getWidth(float[] strWidth) {
        // Sum of the per-character widths; an empty array gives 0.
        float nSum = 0;
        for (int i = 0; i < strWidth.length; i++) {
            nSum += strWidth[i];
        }
        return nSum;
    }

    private String getContent(List<String> lastList) {
        // Joins the pieces with no separator; an empty list gives "".
        String tempLastStr = "";
        for (int i = 0; i < lastList.size(); i++) {
            tempLastStr += lastList.get(i);
        }
        return tempLastStr;
    }

    /**
     * True when any entry begins with an ASCII letter; false for an empty list.
     */
    private boolean isChar(List<String> charList) {
        for (int i = 0; i < charList.size(); i++) {
            char c = charList.get(i).charAt(0);
            if (c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z') {
                return true;
            }
            if (i == charList.size() - 1) {
                return false;
            }
        }
        return false;
    }
    /**
     * 初始化高度.
     */
    private void initHeight() {
        m_iTextHeight = 0;
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        mFontHeight = (int) Math.ceil(fm.descent - fm.ascent);
        // lineSpacingExtra is applied here, so the constructor's value never includes spacing.
        mFontHeight += lineSpacingExtra;
        int nLineCount = 0;
        contents.clear();
        int nCurrentIndex = 0, nCurrentW = 0;
        List<String> mList = new ArrayList<String>();
        // Re-read from the TextView, so text set by any setText overload is wrapped.
        string = super.getText().toString();

        for (int i = 0; i < string.length(); i++) {
            char c = string.charAt(i);
            float[] fontWidths = new float[1];
            String srt = String.valueOf(c);
            mPaint.getTextWidths(srt, fontWidths);
            // A newline closes the current line, even an empty one, and is counted without
            // checking maxLines.
            if (c == '\n') {
                // 换行
                nLineCount++;
                nCurrentIndex = i + 1;
                nCurrentW = 0;
                contents.add(getContent(mList));
                mList.clear();
                continue;
            }
            // Each character's width is rounded up, e.g. 7.2px counts as 8.
            nCurrentW += Math.ceil(fontWidths[0]);
            // Overflow: with width 100 and 30px characters, the fourth character brings the total
            // to 120 and closes a line of three.
            if (nCurrentW > m_iTextWidth) {
                if ((c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z') && isChar(mList)) {
                    // Finds any letter scanning from the end, then closes the whole current line
                    // at once.
                    for (int j = mList.size() - 1; j >= 0; j--) {
                        char tempC = mList.get(j).charAt(0);
                        if (tempC >= 'a' && tempC <= 'z' || tempC >= 'A' && tempC <= 'Z') {
                            nLineCount++;
                            // Here a line is closed only if the new count is at most maxLines;
                            // otherwise the scan of mList stops and the outer loop goes on.
                            if (nLineCount <= maxLines) {
                                // i-- makes the overflowing character the first character of the
                                // next line.
                                i--;
                                nCurrentW = 0;
                                contents.add(getContent(mList));
                                mList.clear();
                            }
                            break;
                        }
                    }
                } else {
                    nLineCount++;
                    if (0 == maxLines || nLineCount <= maxLines) {
                        i--;
                        nCurrentW = 0;
                        contents.add(getContent(mList));
                        mList.clear();
                    } else {
                        // Stops wrapping with the count at maxLines + 1, which triggers change()
                        // below.
                        break;
                    }
                }
            } else {
                mList.add(String.valueOf(c));
                 // The last character closes the final line, including one carried over by i--.
                 if (i == string.length() - 1) {
                	    nLineCount++;
                	    if (0 == maxLines || nLineCount <= maxLines) {
                	        contents.add(getContent(mList));
                	        mList.clear();
                	    } else {
                	        break;
                	    }
                	}
            }
        }
        if (0 != maxLines) {
            if (nLineCount > maxLines) {
                // Clamped so the height covers only the kept lines.
                nLineCount = maxLines;
                change();
            }
        }
        // Example: 3 lines, step 40, padding 8 + 8, density 2 give 120 + 16 + 20 = 156.
        m_iTextHeight = (int) (mFontHeight * nLineCount
        		+ getPaddingTop() + getPaddingBottom() + (10) * density);
    }
    /**
     * 测量宽度.
     */
    private int measureWidth(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        // UNSPECIFIED keeps m_iTextWidth, which is 0 on the first pass.
        int result = m_iTextWidth;
        if (mode == MeasureSpec.AT_MOST) {
            // AT_MOST and EXACTLY both take the spec size.
            result = size;
        } else if (mode == MeasureSpec.EXACTLY) {
            result = size;
        }
        return result;
    }
    /**
     * 设置文本内容.
     * @param text
     */
    public void setText(String text){
    	// A String overload of setText; initHeight reads getText() again, so this field is
    	// refreshed on the next wrap too.
    	string = text;
    	super.setText(text);
        invalidate();//重绘文本
    }
    /**
     * 设置文字大小.
     */
    @Override
    public void setTextSize(float size){
    	// density * size goes to both the TextView and mPaint; initHeight recomputes the line step
    	// from mPaint.
    	super.setTextSize(density*size);
    	mPaint.setTextSize(density*size);
    	// Keeps change() comparing against "..." at the new size.
    	mPaint.getTextWidths("...", strWidth); 	//更新"..."的宽度
        invalidate();
    }
    /**
     * 设置文本颜色.
     */
    @Override
    public void setTextColor(int color){
    	// onDraw paints with mPaint directly, so the color is set on it as well as on the
    	// TextView.
    	mPaint.setColor(color);
    	super.setTextColor(color);
        invalidate();
    }
    
}
