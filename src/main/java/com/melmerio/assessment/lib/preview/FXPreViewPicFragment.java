/*
 * Shows a swipeable full-screen gallery of images whose URLs come from the fragment arguments,
 * with a "current / total" counter. onCreate reads the URL list and the starting URL.
 * onViewCreated builds the pager with ImagePagerAdapter and keeps the counter in step through a
 * page-change listener. Each page is a PhotoView filled by ImageHunter, and tapping an image
 * finishes the hosting activity. onCreate must run before onViewCreated, because the view setup
 * reads the imageUrls and currentIndex values set there.
 */
package com.melmerio.assessment.lib.preview;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melmerio.assessment.R;
import com.melmerio.assessment.business.base.FXBaseFragment;
import com.melmerio.assessment.view.photeview.HackyViewPager;
import com.melmerio.assessment.view.photeview.PhotoView;
import com.qualator.lib.imagehunter.ImageHunter;

import java.util.ArrayList;

public class FXPreViewPicFragment extends FXBaseFragment {

    /**
     * Set from the "urls" argument; the pager, the adapter and the total count all read this same
     * list.
     */
    private ArrayList<String> imageUrls;

    private TextView currentNumView;

    private TextView totalCountView;

    /**
     * Page shown first; it stays 0 when there are no arguments or no "url" argument.
     */
    private int currentIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            imageUrls = arguments.getStringArrayList("urls");

            String url = arguments.getString("url");
            if (imageUrls != null && !TextUtils.isEmpty(url)) {
                // Example: urls [a, b, c] with url b gives index 1, so the second image opens
                // first.
                this.currentIndex = imageUrls.indexOf(url);
            }
        }

    }

    @Override
    protected View getCustomView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fx_fragment_preview_pic, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        HackyViewPager viewPager = (HackyViewPager) view.findViewById(R.id.view_pager);
        currentNumView = (TextView) view.findViewById(R.id.current_iamge_num);
        totalCountView = (TextView) view.findViewById(R.id.total_image_count);
        viewPager.setAdapter(new ImagePagerAdapter(getActivity(), imageUrls));
        // Set after the adapter, so the pager already has pages to move to.
        viewPager.setCurrentItem(currentIndex);

        totalCountView.setText(Integer.toString(imageUrls.size()));
        // Reads back the pager's own item rather than currentIndex, so the counter shows the page
        // the pager actually settled on, counted from one.
        currentNumView.setText(Integer.toString(viewPager.getCurrentItem() + 1));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // position is zero-based and the label is one-based, so page 0 shows 1.
                currentNumView.setText(Integer.toString(position + 1));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Creates one PhotoView per URL when the pager asks for a page and removes it when the pager
     * discards it; the page key object is the view itself.
     */
    static class ImagePagerAdapter extends PagerAdapter {

        private Context context;
        private ArrayList<String> imageUrls;

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPhotoView(container, position);
        }

        public ImagePagerAdapter(Context context, ArrayList<String> imageUrls) {
            this.context = context;
            this.imageUrls = imageUrls;
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }


        /**
         * Adds the view to the container here, as PagerAdapter.instantiateItem requires, and
         * returns that same view so isViewFromObject can match it by identity.
         */
        public View createPhotoView(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only an activity context can be finished; with any other context the tap
                    // does nothing.
                    if (context instanceof FragmentActivity) {
                        ((FragmentActivity) context).finish();
                    }
                }
            });
            ImageHunter.with(context).load(imageUrls.get(position)).into(photoView);
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // An identity check is enough because createPhotoView returns the very view it added.
            return view == object;
        }
    }
}
