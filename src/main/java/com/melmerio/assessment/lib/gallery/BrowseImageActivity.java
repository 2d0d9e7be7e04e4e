/*
 * Shows a list of image paths in a swipeable pager, lets the user mark pages up to a limit, and
 * returns the choice to the caller. The paths come from WeakReferenceCache under "showImgs", and
 * the starting selection, limit, width and mode come from intent extras. onPageSelected matches
 * the title and the select box to selectedImages, and toggleCurrentSelection edits that list.
 * submitSelection compresses the chosen files on a worker thread, checks that they decode, and
 * finishes with backFlag "1", while back exits return the list as it stands with "0".
 */
package com.melmerio.assessment.lib.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmerio.assessment.R;
import com.melmerio.assessment.business.base.FXBaseActivity;
import com.melmerio.assessment.service.ServiceLocator;
import com.melmerio.assessment.util.ToastUtil;
import com.qualator.lib.imagehunter.Format;
import com.qualator.lib.imagehunter.ImageHunter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 *  图像预览类
 */
public class BrowseImageActivity extends FXBaseActivity implements ViewPager.OnPageChangeListener {
	// complete button
	private TextView completeView;
	// 最多可选择的图片数
	private int maxCount;
	// view
	private ViewPager viewPager;
	private ArrayList<String> images;
	// adapter
	private ImagePagerAdapter adapter;
	// selected box
	private View selectBox = null;
	// 图片限制的宽度
	private int limitWidth = 0;
	// 模式
	private int mode = 1;
	// selected images
    private final ArrayList<String> selectedImages = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fx_activity_browse_image);
		// data and limit
		images = (ArrayList<String>) WeakReferenceCache.getInstance().get("showImgs");
		// The cache holds only weak references, so the list may already be collected. An empty
		// list then takes its place and the pager has no pages.
		if (images == null) {
			images = new ArrayList<String>();
		}
		// selected list
		ArrayList<String> seleted = getIntent().getStringArrayListExtra("imgs");
		if (seleted != null) {
			selectedImages.addAll(seleted);
		}
		// max
		maxCount = getIntent().getIntExtra("max", 0);
		// Without a "max" extra, maxCount is 0, so no image can be selected and each attempt only
		// shows the limit toast.
		limitWidth = getIntent().getIntExtra("limitWidth", ServiceLocator.getInstance().getMaxImageWidth());
		// mode
		mode = getIntent().getIntExtra("mode", 1);
		// pos
		int size = images.size();
		int pos = getIntent().getIntExtra("preViewPos", 0);
		// The start page is kept in range: with 3 images, a requested 5 becomes 2 and the title
		// reads 3/3. With no images the first step gives -1 and the second raises it to 0.
		if (pos >= size) {
			pos = size - 1;
		}
		if (pos < 0) {
			pos = 0;
		}
		// view
		viewPager = (ViewPager) findViewById(R.id.gallery);
		adapter = new ImagePagerAdapter(this, getLayoutInflater());
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(pos);
		viewPager.setOnPageChangeListener(this);
		// title
		setCustomTitle((pos + 1) + "/" + size);
        completeView = (TextView) findViewById(R.id.complete_view);
        getDecorViewDelegate().setBackIcon(R.drawable.ic_kdwd_preview_back);
        selectBox = getDecorViewDelegate().addRightIcon(R.drawable.ic_kdwd_select_box_bg, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleCurrentSelection();
			}
		});
        getDecorViewDelegate().setTitleBarBackground(R.color.white);
        int selecteds = selectedImages.size();
		if (selecteds > 0) {
			completeView.setText("完成(" + selecteds + "/" + maxCount + ")");
		} else {
			completeView.setText("完成");
		}
		// complete button listener
		completeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitSelection();
			}
		});
		// The listener is attached after setCurrentItem, so the first page is never reported to
		// it. This call sets up the title and select box for that page.
		onPageSelected(pos);
	}
	
	// ************************************************
    //
    // event
    //
    // ************************************************
    private void toggleCurrentSelection() {
		try {
			// 当前项
			int pos = viewPager.getCurrentItem();
			// 当前记录
			String cur = images.get(pos);
			// view status
			if (selectBox.isSelected()) {
				selectBox.setSelected(false);
				for (int i = 0; i < selectedImages.size(); i++) {
					String selectedPath = selectedImages.get(i);
					if (selectedPath.equals(cur)) {
						selectedImages.remove(i);
						break;
					}
				}
			} else {
				// 小于最多
				if (selectedImages.size() < maxCount) {
					selectBox.setSelected(true);
					// 是否存在
					boolean contain = false;
					for (int i = 0; i < selectedImages.size(); i++) {
						String selectedPath = selectedImages.get(i);
						if (selectedPath.equals(cur)) {
							contain = true;
							break;
						}
					}
					if (!contain) {
						selectedImages.add(cur);
					}
					// mode
					if (mode == 0) {
						submitSelection();
					}
				} else {
					ToastUtil.show("你最多能选择" + maxCount + "张图片");
				}
			}
	        int selecteds = selectedImages.size();
			if (selecteds > 0) {
				completeView.setText("完成(" + selecteds + "/" + maxCount + ")");
			} else {
				completeView.setText("完成");
			}
		} catch (Exception e) {
		}
	}
	
	@Override
	protected void onBackClick() {
		finishWithResult();
	}
	
    @Override
	protected boolean isNeedTitleBar() {
		return true;
	}

	// ************************************************
    //
    // page change
    //
    // ************************************************
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// With no images, as when onCreate calls this for an empty list, it returns early and the
		// title keeps the "1/0" set there.
		if (images == null || arg0 >= images.size()) {
			return ;
		}
		// title
		setCustomTitle((arg0 + 1) + "/" + images.size());
		// set
		String current = images.get(arg0);
		// img in selected imgs
		boolean contain = false;
		for (int i = 0; i < selectedImages.size(); i++) {
			String select = selectedImages.get(i);
			if (select.equals(current)) {
				contain = true;
				break;
			}
		}
		// contain
		if (contain) {
			selectBox.setSelected(true);
		} else {
			selectBox.setSelected(false);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Only the first back event finishes the screen. Repeats from a held key go to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			handled = true;
			finishWithResult();
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * Returns RESULT_OK even on a back exit, with the current uncompressed selection. backFlag "0"
	 * tells this apart from the "1" of a completed submission.
	 */
	private void finishWithResult() {
		Intent data = new Intent();
		data.putStringArrayListExtra("imgs", selectedImages);
		data.putExtra("backFlag", "0");
		setResult(Activity.RESULT_OK, data);
		finish();
	}

	/**
	 * With nothing selected, the current page is toggled in first. If maxCount is 0 the list stays
	 * empty, validation passes and the screen still finishes with an empty list. Compression runs
	 * on a named worker thread behind a loading indicator.
	 */
	private void submitSelection() {
		if (selectedImages.isEmpty()) {
			toggleCurrentSelection();
		}
		try {
			getDecorViewDelegate().showLoading("请稍后......");
			// 执行压缩
			new Thread("kdwd_thread_format_map") {
				@Override
				public void run() {
					try {
						// compress
						ArrayList<String> newList = new ArrayList<String>();
						for (int i = 0; i < selectedImages.size(); i++) {
							try {
								// compress
								String newName = BitmapUtils.compressImage(selectedImages.get(i), limitWidth, limitWidth);
								// An empty result from compressImage keeps the original path,
								// while an exception drops that image from the result.
								if (!TextUtils.isEmpty(newName)) {
									newList.add(newName);
								} else {
									// use old image
									newList.add(selectedImages.get(i));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// validate data
						boolean flag = validateImages(newList);
						// next
						if (flag) {
							Intent data = new Intent();
							data.putStringArrayListExtra("imgs", newList);
							data.putExtra("backFlag", "1");
							setResult(Activity.RESULT_OK, data);
							finish();
						} else {
							// A failed check leaves the screen open with the loading indicator
							// hidden, so the selection can be changed.
							getDecorViewDelegate().hideLoading();
						}
					} catch (Exception e) {
						e.printStackTrace();
					} catch (Error e) {
						e.printStackTrace();
					}
				}
			}.start();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	// ************************************************
	//
	// validate
	//
	// ************************************************
	private boolean validateImages(ArrayList<String> newList) {
		// An empty list counts as valid. Otherwise each path is decoded for bounds only, and the
		// first one without a positive width and height shows a toast and returns false. An
		// exception in the loop is logged and the list is treated as valid.
		if (newList == null || newList.isEmpty()) {
			return true;
		}
		try {
			for (int i = 0; i < newList.size(); i++) {
				BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(newList.get(i), options);
                if (options.outWidth > 0 && options.outHeight > 0) {
                	continue;
                } else {
					ToastUtil.show("你选择的图片中有错误格式的图片");
					return false;
                }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	// ************************************************
    //
    // Adapter
    //
    // ************************************************
	class ImagePagerAdapter extends PagerAdapter {

		private Context context;
		private LayoutInflater inflater;

		public ImagePagerAdapter(Context context, LayoutInflater inflater) {
			this.context = context;
			this.inflater = inflater;
		}

		@Override
		public int getCount() {
			return BrowseImageActivity.this.images.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			// Network URLs load through ImageHunter in RGB_565. Local paths are decoded sampled
			// against the service's max image width and rotated by the EXIF angle. addView sits
			// inside the try, so on failure the page is returned without being attached.
			View imageLayout = inflater.inflate(R.layout.fx_image_gallery_item, null);
			try {
				ImageView imageView = (ImageView) imageLayout.findViewById(R.id.pic);
				String url = BrowseImageActivity.this.images.get(position);
				if (!TextUtils.isEmpty(url)) {
					if (URLUtil.isNetworkUrl(url)) {
						ImageHunter.with(context).decodeFormat(Format.RGB_565).load(url).into(imageView);
					} else {
						int orientation = BitmapUtils.readExifRotation(url);
						// bitmap rect
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(url, options);
		        		Matrix matrix = new Matrix();
		        		matrix.postRotate(orientation);
		        		options.inSampleSize = BitmapUtils.calculateInSampleSize(options, ServiceLocator.getInstance().getMaxImageWidth());
		        		options.inJustDecodeBounds = false;
						// bitmap
						Bitmap thumbnail = BitmapFactory.decodeFile(url, options);
						thumbnail = Bitmap.createBitmap(thumbnail, 0, 0, options.outWidth, options.outHeight, matrix, true);
						imageView.setImageBitmap(thumbnail);
					}
		        }
				((ViewPager) view).addView(imageLayout);
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}
			return imageLayout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so an identity check pairs
			// each page with its view.
			return view == object;
		}
	}
	
	// ************************************************
    //
    // WeakReferenceCache
    //
    // ************************************************
	public static class WeakReferenceCache {
		/**
		 * A single instance serves the whole process. Entries are weak, so a value survives only
		 * while something else still references it.
		 */
		private static WeakReferenceCache instance = new WeakReferenceCache();
		private Map<String, WeakReference<Object>> cache = new HashMap<String, WeakReference<Object>>();

		private WeakReferenceCache() {
		}

		public static WeakReferenceCache getInstance() {
			return instance;
		}

		/**
		 * @param key 传递地址
		 * @param obj 传递对象
		 */
		public void put(String key, Object obj) {
			cache.put(key, new WeakReference<Object>(obj));
		}

		public Object get(String key) {
			WeakReference<Object> ref = cache.get(key);
			// Gives null both for a missing key and for an entry whose object has been collected.
			return ref == null ? null : ref.get();
		}

		/**
		 * 清空缓存
		 */
		public void clear() {
			cache.clear();
		}
	}
	
	@Override  
    protected void onDestroy() {  
        super.onDestroy();  
        // Clears every key, not just "showImgs", when this screen is destroyed.
        WeakReferenceCache.getInstance().clear();
    }  
}
