/*
 * Supplies the three message tabs to a view pager from two parallel arrays. Titles and prebuilt
 * fragments share indices: 0 is comment, 1 is like and 2 is system. The constructor picks the
 * starting tab from a type string and flags only that fragment to load its data.
 */
package com.melmerio.assessment.business.module.message.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.melmerio.assessment.business.base.BaseFragmentPagerAdapter;
import com.melmerio.assessment.business.module.message.FXMsgBaseFragment;
import com.melmerio.assessment.business.module.message.FXMsgCommentFragment;
import com.melmerio.assessment.business.module.message.FXMsgLikeFragment;
import com.melmerio.assessment.business.module.message.FXMsgSystemFragment;

public class MessageTabAdapter extends BaseFragmentPagerAdapter{
	
	private String[] titles = {"评论", "赞", "系统通知"};
	private FXMsgBaseFragment[] fragments = new FXMsgBaseFragment[titles.length];
	private int currentIndex = 0;

	/**
	 * Returns the prebuilt instance instead of creating a new one, so findTypeIndex and getTypeAt
	 * see the same fragments the pager shows.
	 */
	@Override
	protected Fragment createFragment(int position) {
		return getFragment(position);
	}
	
	public MessageTabAdapter(FragmentManager fm, String type) {
		super(fm);
		fragments[0] = new FXMsgCommentFragment();
		fragments[1] = new FXMsgLikeFragment();
		fragments[2] = new FXMsgSystemFragment();
		currentIndex = findTypeIndex(type);
		// An unknown type makes findTypeIndex return -1, which falls back to the comment tab at
		// index 0.
		if(currentIndex < 0){
			currentIndex = 0;
		}
		fragments[currentIndex].setNeedLoadData(true);
	}
	
	public int getCurrentIndex() {
		return currentIndex;
	}

	public int findTypeIndex(String type){
		for(int i = 0;i< fragments.length;i++){
			if(fragments[i].isType(type)){
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Out-of-range positions give null here, while getFragment and getPageTitle expect a position
	 * from 0 to 2.
	 */
	public String getTypeAt(int position){
		return position >= 0 && position < fragments.length ? fragments[position].getType() : null;
	}
	
	protected FXMsgBaseFragment getFragment(int position){
		return fragments[position];
	}
	
	@Override
	public int getCount() {
		return titles.length;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}
	
}
