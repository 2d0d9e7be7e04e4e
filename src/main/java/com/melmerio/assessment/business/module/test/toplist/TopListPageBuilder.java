/*
 * Opens the "FXTestToplist" page with the chosen tab in the "tab" extra, which
 * TopListPresenterImpl.handleIntent reads back.
 */
package com.melmerio.assessment.business.module.test.toplist;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.melmerio.assessment.business.base.ActivityNavigator;

public class TopListPageBuilder extends ActivityNavigator{
	/**
	 * "all" unless setWeekTab() is called; the last setter called wins.
	 */
	private String tab = "all";
	public TopListPageBuilder(@NonNull Context context){
		super(context);
	}

	@Override
	protected String getPath(){
		return "FXTestToplist";
	}

	public TopListPageBuilder setWeekTab(){
		tab = "week";
		return this;
	}

	public TopListPageBuilder setAllTab(){
		tab = "all";
		return this;
	}

	@Override
	protected Bundle getExtras(){
		Bundle bundle = new Bundle();
		bundle.putString("tab", tab);
		return bundle;
	}

	@Override
	public boolean shouldNavigate(){
		return true;
	}
}
