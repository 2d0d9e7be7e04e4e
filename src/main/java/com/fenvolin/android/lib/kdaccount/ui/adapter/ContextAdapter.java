/*
 * Abstract list adapter that stores the Context given to its constructor for subclasses to use.
 */
package com.fenvolin.android.lib.kdaccount.ui.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

public abstract class ContextAdapter<T> extends BaseAdapter{

	protected Context context;
	public ContextAdapter(Context context){
		this.context = context;
	}
}
