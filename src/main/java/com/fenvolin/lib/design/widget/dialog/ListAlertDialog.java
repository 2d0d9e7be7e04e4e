package com.fenvolin.lib.design.widget.dialog;

import android.content.Context;
import android.database.Cursor;
import android.support.annotation.ArrayRes;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 *
 * <p>A subclass of Dialog that can display a list of items and
 * which can contain buttons.</p>
 *
 * <p>The list can be:</p>
 * <ul>
 * <li>{@linkplain Builder#setItems(int, OnClickListener) Items} are handled individually</li>
 * <li>{@linkplain Builder#setSingleChoiceItems(int, int, OnClickListener) Single Choice} items</li>
 * <li>{@linkplain Builder#setMultiChoiceItems(int, boolean[], OnMultiChoiceClickListener) Multiple Choice} are handled individually</li>
 * <li>{@linkplain Builder#setCursor(Cursor, OnClickListener, String) Cursor}
 *     or {@linkplain Builder#setMultiChoiceItems(Cursor, String, String, OnMultiChoiceClickListener) Cursor Multiple Choice}
 *     used to retrieve the current values from the database to be used in defining which items to be checked.</li>
 * <li>{@linkplain Builder#setAdapter(ListAdapter, OnClickListener) Custom} adapters for using custom ListAdapters,
 *     for a more complex case.</li>
 * </ul>
 */
public class ListAlertDialog extends AlertDialog {

	protected ListAlertDialog(@NonNull Context context, @StyleRes int themeResId) {
		super(context, themeResId);
	}

	/**
	 * Each setter below overwrites only the fields it names in P. For example, setItems followed
	 * by setAdapter leaves both sources set.
	 */
	public static final class Builder extends AlertDialogBuilder<Builder, ListAlertDialog> {

		public Builder(@NonNull Context context) {
			super(context);
		}

		public Builder(@NonNull Context context, @StyleRes int themeResId) {
			super(context, themeResId);
		}

		@Override
		protected ListAlertDialog createDialog() {
			return new ListAlertDialog(P.mContext, mTheme);
		}

		/**
		 * setItems, setAdapter, setCursor and the single-choice setters all share
		 * P.mOnClickListener, so the last call's listener is the one kept.
		 */
		public Builder setItems(@ArrayRes int itemsId, final OnClickListener listener) {
			P.mItems = P.mContext.getResources().getTextArray(itemsId);
			P.mOnClickListener = listener;
			return this;
		}

		public Builder setItems(CharSequence[] items, final OnClickListener listener) {
			P.mItems = items;
			P.mOnClickListener = listener;
			return this;
		}

		public Builder setAdapter(final ListAdapter adapter, final OnClickListener listener) {
			P.mAdapter = adapter;
			P.mOnClickListener = listener;
			return this;
		}

		/**
		 * labelColumn names the cursor column shown as each row's text.
		 */
		public Builder setCursor(final Cursor cursor, final OnClickListener listener,
								 String labelColumn) {
			P.mCursor = cursor;
			P.mLabelColumn = labelColumn;
			P.mOnClickListener = listener;
			return this;
		}

		/**
		 * Sets mIsMultiChoice without clearing mIsSingleChoice. Calling both kinds of setter
		 * leaves both flags true.
		 */
		public Builder setMultiChoiceItems(@ArrayRes int itemsId, boolean[] checkedItems,
										   final OnMultiChoiceClickListener listener) {
			P.mItems = P.mContext.getResources().getTextArray(itemsId);
			P.mOnCheckboxClickListener = listener;
			P.mCheckedItems = checkedItems;
			P.mIsMultiChoice = true;
			return this;
		}

		public Builder setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems,
										   final OnMultiChoiceClickListener listener) {
			P.mItems = items;
			P.mOnCheckboxClickListener = listener;
			P.mCheckedItems = checkedItems;
			P.mIsMultiChoice = true;
			return this;
		}

		/**
		 * isCheckedColumn names the cursor column read for each row's checked state.
		 */
		public Builder setMultiChoiceItems(Cursor cursor, String isCheckedColumn, String labelColumn,
										   final OnMultiChoiceClickListener listener) {
			P.mCursor = cursor;
			P.mOnCheckboxClickListener = listener;
			P.mIsCheckedColumn = isCheckedColumn;
			P.mLabelColumn = labelColumn;
			P.mIsMultiChoice = true;
			return this;
		}

		/**
		 * checkedItem is the position to show as selected initially.
		 */
		public Builder setSingleChoiceItems(@ArrayRes int itemsId, int checkedItem, final OnClickListener listener) {
			P.mItems = P.mContext.getResources().getTextArray(itemsId);
			P.mOnClickListener = listener;
			P.mCheckedItem = checkedItem;
			P.mIsSingleChoice = true;
			return this;
		}

		public Builder setSingleChoiceItems(Cursor cursor, int checkedItem, String labelColumn,
											final OnClickListener listener) {
			P.mCursor = cursor;
			P.mOnClickListener = listener;
			P.mCheckedItem = checkedItem;
			P.mLabelColumn = labelColumn;
			P.mIsSingleChoice = true;
			return this;
		}

		public Builder setSingleChoiceItems(CharSequence[] items, int checkedItem, final OnClickListener listener) {
			P.mItems = items;
			P.mOnClickListener = listener;
			P.mCheckedItem = checkedItem;
			P.mIsSingleChoice = true;
			return this;
		}

		public Builder setSingleChoiceItems(final ListAdapter adapter, int checkedItem,
											final OnClickListener listener) {
			P.mAdapter = adapter;
			P.mOnClickListener = listener;
			P.mCheckedItem = checkedItem;
			P.mIsSingleChoice = true;
			return this;
		}

		public Builder setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
			P.mOnItemSelectedListener = listener;
			return this;
		}

	}

}
