package cn.com.dorlavo.anaf.modle.bean;

import java.util.AbstractList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Edits a JSONArray in place, so every holder of the array sees the change.
 */
public class JSONArrayHelper {

	private List<Object>	list;

	public JSONArrayHelper(JSONArray array) {
		list = toList(array);
	}

	public void add(int index, Object object) {
		list.add(index, object);
	}

	/**
	 * Appends every item of the other array; a null array adds nothing.
	 */
	public void addAll(JSONArray other) {
		if (other != null) {
			for (int i = 0; i < other.length(); i++) {
				list.add(other.opt(i));
			}
		}
	}

	public void clear() {
		list.clear();
	}

	/**
	 * A list view of the array: writes through it change the array itself.
	 */
	public static List<Object> toList(final JSONArray array) {
		return new AbstractList<Object>() {

			@Override
			public Object get(int index) {
				return array.opt(index);
			}

			@Override
			public int size() {
				return array.length();
			}

			@Override
			public Object set(int index, Object object) {
				Object old = array.opt(index);
				put(index, object);
				return old;
			}

			@Override
			public void add(int index, Object object) {
				if (index < 0 || index > array.length()) {
					throw new IndexOutOfBoundsException("index " + index + ", size " + array.length());
				}
				// shift the tail one step right, then fill the gap
				for (int i = array.length(); i > index; i--) {
					put(i, array.opt(i - 1));
				}
				put(index, object);
			}

			@Override
			public Object remove(int index) {
				return array.remove(index);
			}

			private void put(int index, Object object) {
				try {
					array.put(index, object);
				} catch (JSONException e) {
					throw new IllegalArgumentException(e);
				}
			}
		};
	}
}
