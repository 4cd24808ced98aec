/*
 * Turns smiley names in text into tinted image spans. init must run once before getInstance, which
 * returns null until then. init loads the smiley texts from resources into the static
 * mSmileyTexts, whose order the panel pages index into, and compiles all of them into one
 * alternation pattern. addSmileySpans then finds every match and covers it with an ImageSpan.
 */
package com.dorlavo.beautifulcloud.view.beautyCloud;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;

import com.dorlavo.beautifulcloud.R;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情解析：把文字中的"[名称]"换成表情图片
 */
public class SmileyParser {

	private static SmileyParser sInstance;

	/** 表情文字，如"[微笑]"，按表情面板的顺序排列 */
	public static String[] mSmileyTexts;

	/** 表情图片的边长（dp） */
	private static final int SMILEY_SIZE_DP = 20;

	private final Context mContext;
	private final int mSize;
	private final Pattern mPattern;

	private SmileyParser(Context context, DisplayMetrics metrics) {
		mContext = context.getApplicationContext();
		// Converts dp to pixels and truncates the result: at density 2 this gives 40, at 1.5 it
		// gives 30.
		mSize = (int) (SMILEY_SIZE_DP * metrics.density);
		mSmileyTexts = mContext.getResources().getStringArray(R.array.default_smiley_texts);
		StringBuilder regex = new StringBuilder();
		for (String text : mSmileyTexts) {
			if (regex.length() > 0) {
				regex.append('|');
			}
			// Each text is quoted so its brackets and any other regex characters match literally.
			regex.append(Pattern.quote(text));
		}
		mPattern = Pattern.compile(regex.toString());
	}

	/** 启动时调用一次 */
	public static void init(Context context, DisplayMetrics metrics) {
		sInstance = new SmileyParser(context, metrics);
	}

	/** 未init时为null */
	public static SmileyParser getInstance() {
		return sInstance;
	}

	public CharSequence addSmileySpans(CharSequence text) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		Matcher matcher = mPattern.matcher(text);
		while (matcher.find()) {
			// mutate gives this span its own drawable state, so the color filter set below does
			// not tint other uses of the same resource.
			Drawable drawable = mContext.getResources().getDrawable(R.drawable.biaoqing).mutate();
			// 每个表情一种颜色，相邻的表情色相相差137.5度
			int index = Arrays.asList(mSmileyTexts).indexOf(matcher.group());
			// Worked example for index 3: 3 × 137.5 = 412.5, and 412.5 mod 360 gives a hue of
			// 52.5.
			drawable.setColorFilter(Color.HSVToColor(new float[] { index * 137.5f % 360, 0.8f, 0.9f }),
					PorterDuff.Mode.SRC_ATOP);
			drawable.setBounds(0, 0, mSize, mSize);
			builder.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return builder;
	}
}
