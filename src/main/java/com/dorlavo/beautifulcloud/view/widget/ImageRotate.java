package com.dorlavo.beautifulcloud.view.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.dorlavo.beautifulcloud.utils.Util;
import com.dorlavo.imagehandle.ImageHanleView;

import java.util.List;

public class ImageRotate extends ImageHanleView {
	private static final String TAG = "ImageRotate";
	private Bitmap bitmap;
	float density;
	Paint paint;
	private Context context;
	private Matrix matrix = new Matrix();
	private int digree;
	/**
	 * This constructor neither creates paint nor reads density. density therefore stays 0.
	 */
	public ImageRotate(Context context, AttributeSet attr, int dStyle, List<View> cid, float m) {
		super(context, attr, dStyle,cid,m);
	}
	public ImageRotate(Context context, List<View> cid, float m) {
		super(context, cid, m);
		paint = new Paint();
		paint.setAntiAlias(false);
		this.context = context;
		density = Util.getDensity((Activity) context);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if(bitmap != null ){
			canvas.save();
			canvas.concat(matrix);
			canvas.drawBitmap(bitmap, 0, 0, paint);
			canvas.restore();
		}
		Log.d(TAG,"绘制");
	}
	
	
	/**
	 * Angles add up and are cut to int on every call. For example, with digree 10, rotate(2.7)
	 * gives 12, and rotate(0.6) from 0 stays 0. The pivot is the view's centre in its own
	 * coordinates: width 200 gives x = 100.
	 */
	public void rotate(float d){
		matrix = new Matrix();
		digree = (int) (digree + d);
		matrix.setRotate(digree,this.getWidth()/2f,
				this.getHeight()/2f);
		invalidate();
	}
	
	public void setBitmap(Bitmap bitmap){
		this.bitmap = bitmap;
		invalidate();
	}
}
