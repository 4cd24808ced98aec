/*
 * Looks up resource ids by name at run time, using reflection on the app's generated R inner
 * classes. This serves code that holds only a resource name string. A lazily created singleton
 * keeps the package name of the first Context it is given, and later Contexts are ignored. Each
 * lookup loads packageName + ".R$<type>", reads the public field with the given name, and returns
 * its value. Most failures are logged or swallowed, and the method then returns its default.
 */
package com.dorlavo.beautifulcloud.view.beautyNewPlan;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Field;

public class RTools {

	/**
	 * One shared instance. The first caller's context decides packageName for every later lookup.
	 */
	private static RTools rTools;
	private String packageName;
	private final static String TAG = "RTools";

	private RTools(Context context) {
		packageName = context.getPackageName();
	}

	public static RTools getInstance(Context context) {
		if (rTools == null) {
			rTools = new RTools(context);
		}
		return rTools;
	}

	public int getDrawableId(String imageName) {
		// Stays -1 on any caught failure. For example, a name with no matching field logs the
		// NoSuchFieldException branch and returns -1.
		int retId = -1;
		try {
			Class<?> r_class = Class.forName(packageName + ".R$drawable");
			Field field = r_class.getField(imageName);
			// R fields are static, so getInt reads the class value and ignores the instance
			// argument. The newInstance call must still succeed, or a caught exception leaves -1.
			retId = field.getInt(r_class.newInstance());
		} catch (ClassNotFoundException e) {
			Log.e(TAG, "\u951f\u6d01\u4e0d\u951f\u65a4\u62f7\u951f\u65a4\u62f7");
		} catch (NoSuchFieldException e) {
			Log.e(TAG, "\u951f\u4fa5\u7877\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\ufffd");
		} catch (IllegalArgumentException e1) {

		} catch (NullPointerException e) {
			// getField throws NullPointerException for a null name. Only this method catches it,
			// returning -1. The other lookups let it propagate.
			Log.e(TAG, "image id is null");
		} catch (IllegalAccessException e2) {

		} catch (InstantiationException e3) {

		}
		return retId;
	}

	public int[] getStyleableId(String styleableName) {
		// The default is an empty array rather than null, so callers see length 0 on failure.
		int[] retId = {};
		try {
			Class<?> r_class = Class.forName(packageName + ".R$styleable");
			Field field = r_class.getField(styleableName);
			// The named field must hold an int[]. A plain int field makes this cast throw
			// ClassCastException, which no catch here handles.
			retId = (int[])field.get(r_class.newInstance());
		} catch (ClassNotFoundException e) {
			Log.e(TAG, "\u951f\u6d01\u4e0d\u951f\u65a4\u62f7\u951f\u65a4\u62f7");
		} catch (NoSuchFieldException e) {
			Log.e(TAG, "\u951f\u4fa5\u7877\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\ufffd");
		} catch (IllegalArgumentException e1) {

		} catch (IllegalAccessException e2) {

		} catch (InstantiationException e3) {

		}
		return retId;
	}
	
	/**
	 * Reads a single int entry from R$styleable. Failure returns 0, unlike the -1 of the other int
	 * lookups. An int[] field makes getInt throw IllegalArgumentException, which is swallowed, so
	 * the result is also 0.
	 */
	public int getStyleableId2(String styleableName) {
		int retId = 0;
		try {
			Class<?> r_class = Class.forName(packageName + ".R$styleable");
			Field field = r_class.getField(styleableName);
			retId = field.getInt(r_class.newInstance());
		} catch (ClassNotFoundException e) {
			Log.e(TAG, "\u951f\u6d01\u4e0d\u951f\u65a4\u62f7\u951f\u65a4\u62f7");
		} catch (NoSuchFieldException e) {
			Log.e(TAG, "\u951f\u4fa5\u7877\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\ufffd");
		} catch (IllegalArgumentException e1) {

		} catch (IllegalAccessException e2) {

		} catch (InstantiationException e3) {

		}
		return retId;
	}

	/**
	 * Same pattern over R$color, returning -1 on failure.
	 */
	public int getColorId(String colorName) {
		int retId = -1;
		try {
			Class<?> r_class = Class.forName(packageName + ".R$color");
			Field field = r_class.getField(colorName);
			retId = field.getInt(r_class.newInstance());
		} catch (ClassNotFoundException e) {
			Log.e(TAG, "\u951f\u6d01\u4e0d\u951f\u65a4\u62f7\u951f\u65a4\u62f7");
		} catch (NoSuchFieldException e) {
			Log.e(TAG, "\u951f\u4fa5\u7877\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\ufffd");
		} catch (IllegalArgumentException e1) {

		} catch (IllegalAccessException e2) {

		} catch (InstantiationException e3) {

		}
		return retId;
	}

	/**
	 * Same pattern over R$attr, returning -1 on failure.
	 */
	public int getAttrId(String attrName) {
		int retId = -1;
		try {
			Class<?> r_class = Class.forName(packageName + ".R$attr");
			Field field = r_class.getField(attrName);
			retId = field.getInt(r_class.newInstance());
		} catch (ClassNotFoundException e) {
			Log.e(TAG, "\u951f\u6d01\u4e0d\u951f\u65a4\u62f7\u951f\u65a4\u62f7");
		} catch (NoSuchFieldException e) {
			Log.e(TAG, "\u951f\u4fa5\u7877\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\ufffd");
		} catch (IllegalArgumentException e1) {

		} catch (IllegalAccessException e2) {

		} catch (InstantiationException e3) {

		}
		return retId;
	}

	/**
	 * Same pattern over R$anim, returning -1 on failure.
	 */
	public int getAnimId(String animName) {
		int retId = -1;
		try {
			Class<?> r_class = Class.forName(packageName + ".R$anim");
			Field field = r_class.getField(animName);
			retId = field.getInt(r_class.newInstance());
		} catch (ClassNotFoundException e) {
			Log.e(TAG, "\u951f\u6d01\u4e0d\u951f\u65a4\u62f7\u951f\u65a4\u62f7");
		} catch (NoSuchFieldException e) {
			Log.e(TAG, "\u951f\u4fa5\u7877\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\ufffd");
		} catch (IllegalArgumentException e1) {

		} catch (IllegalAccessException e2) {

		} catch (InstantiationException e3) {

		}
		return retId;
	}

	/**
	 * Same pattern over R$array, returning the id of the array resource itself, or -1.
	 */
	public int getArrayId(String arrayName) {
		int retId = -1;
		try {
			Class<?> r_class = Class.forName(packageName + ".R$array");
			Field field = r_class.getField(arrayName);
			retId = field.getInt(r_class.newInstance());
		} catch (ClassNotFoundException e) {
			Log.e(TAG, "\u951f\u6d01\u4e0d\u951f\u65a4\u62f7\u951f\u65a4\u62f7");
		} catch (NoSuchFieldException e) {
			Log.e(TAG, "\u951f\u4fa5\u7877\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\ufffd");
		} catch (IllegalArgumentException e1) {

		} catch (IllegalAccessException e2) {

		} catch (InstantiationException e3) {

		}
		return retId;
	}

	public int getLayoutId(String layoutName) {
		int retId = -1;
		try {
			Class<?> r_class = Class.forName(packageName + ".R$layout");
			Field field = r_class.getField(layoutName);
			// Here InstantiationException is caught around only the read, with the same result:
			// retId stays -1.
			try {
				retId = field.getInt(r_class.newInstance());
			} catch (InstantiationException e) {
			}
		} catch (ClassNotFoundException e) {
			Log.e(TAG, "\u951f\u6d01\u4e0d\u951f\u65a4\u62f7\u951f\u65a4\u62f7");
		} catch (NoSuchFieldException e) {
			Log.e(TAG, "\u951f\u4fa5\u7877\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\ufffd");
		} catch (IllegalArgumentException e1) {

		} catch (IllegalAccessException e2) {

		}
		return retId;
	}

	/**
	 * Same pattern over R$id, returning -1 when the name is absent.
	 */
	public int getId(String name) {
		int retId = -1;

		try {
			Class<?> r_class = Class.forName(packageName + ".R$id");

			// 获取id的名称，参数就是id的名称
			Field field = r_class.getField(name);

			retId = field.getInt(r_class.newInstance());
		} catch (ClassNotFoundException e) {
			Log.e(TAG, "\u951f\u6d01\u4e0d\u951f\u65a4\u62f7\u951f\u65a4\u62f7");
		} catch (NoSuchFieldException e) {
			Log.e(TAG, "\u951f\u4fa5\u7877\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\ufffd");
		} catch (IllegalArgumentException e1) {

		} catch (IllegalAccessException e2) {

		} catch (InstantiationException e3) {

		}
		return retId;
	}

}
