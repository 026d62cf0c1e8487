/*
 * Holds one card section's list of Parcelable items and saves or restores that list through a
 * Bundle. Creating, finding, binding and unbinding the section's views is left to subclasses,
 * which read their data through getItem. The Type enum tags each section, and TYPE_COUNT gives how
 * many tags exist.
 */
package jp.oblato.android.app.news.ui.card;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * カードセクション.
 * 
 */
public abstract class AbsNewsCardEntry<C extends Parcelable> {

	/**
	 * saveState writes the item list under this Bundle key and restoreState reads it back, so both
	 * must use the same key.
	 */
	private static final String SAVE_STATE_OBJECTS = "jp.oblato.android.app.news.ui.card.AbsNewsCardEntry.SAVE_STATE_OBJECTS";

	public enum Type {
		CARD(0), RANKING(1);

		public final int id;

		Type(int id) {
			this.id = id;
		}
	}

	/**
	 * Computed once, so TYPE_COUNT is fixed at 2, one for CARD and one for RANKING.
	 */
	private static final Type[] TYPES = Type.values();

	public static final int TYPE_COUNT = TYPES.length;

	protected Context context;

	/**
	 * The constructor replaces this list with the caller's list, so the entry and the caller share
	 * one list.
	 */
	public ArrayList<C> items = new ArrayList<C>();

	/**
	 * コンストラクタ.
	 * 
	 * @param context
	 *            コンテキスト
	 * @param items
	 *            カードに表示される項目
	 */
	public AbsNewsCardEntry(Context context, ArrayList<C> items) {
		this.context = context;
		this.items = items;
	}

	/**
	 * 分封した情報より状態を戻す.
	 * 
	 * @param savedInstanceState
	 *            保存された状態
	 */
	public void restoreState(Bundle savedInstanceState) {
		// The result is null when the key is absent, and then the current items stay as they are.
		// Otherwise the list is emptied and refilled in place, so anyone holding the same list
		// sees the restored items.
		final ArrayList<C> items = savedInstanceState.getParcelableArrayList(SAVE_STATE_OBJECTS);
		if (items != null) {
			this.items.clear();
			this.items.addAll(items);
		}
	}

	/**
	 * 現在の情報を保存する.
	 * 
	 * @param outState
	 *            保存先
	 */
	public void saveState(Bundle outState) {
		outState.putParcelableArrayList(SAVE_STATE_OBJECTS, this.items);
	}

	public final Context getContext() {
		return this.context;
	}

	public abstract Type getType();

	public abstract View getView(int position, View convertView, ViewGroup parent);

	/**
	 * ビューを生成する.
	 */
	public abstract View createView(View convertView, ViewGroup parent);

	public abstract ViewGroup findContainer(View convertView);

	public abstract void bindView(View view, int position);

	public abstract void unbindView(View container);

	/**
	 * Throws IndexOutOfBoundsException unless 0 <= position < items.size().
	 */
	public final C getItem(int position) {
		return items.get(position);
	}
}
