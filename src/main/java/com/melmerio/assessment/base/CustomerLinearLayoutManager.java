/*
 * Linear layout manager for a RecyclerView that runs the standard child layout. If that layout
 * throws any exception, it catches it, logs the message at debug level and prints the stack trace,
 * so the exception does not propagate.
 */
package com.melmerio.assessment.base;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.fenvolin.lib.log.Logger2;

public class CustomerLinearLayoutManager extends LinearLayoutManager {

    Logger2 logger = Logger2.getLoggerForClass(CustomerLinearLayoutManager.class);

    public CustomerLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch(Exception e) {
            logger.debug("CustomerLinearLayoutManager onLayoutChildren " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }
}
