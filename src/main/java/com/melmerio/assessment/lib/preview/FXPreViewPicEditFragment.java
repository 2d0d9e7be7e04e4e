/*
 * Pages through images in a ViewPager and lets the user delete them, reporting the original
 * positions of deleted images back to the activity. Each PreviewItem keeps its URL with its index
 * in the starting list, so positions stay meaningful after earlier deletions shift the pager. The
 * fragment and PreviewPagerAdapter share one items list: a delete removes from it, records the
 * index in deletedIndexes and notifies the adapter. Leaving by the back view, a tap on an image or
 * the back key finishes with an OK result holding deletedIndexes only when something was deleted.
 */
package com.melmerio.assessment.lib.preview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmerio.assessment.R;
import com.melmerio.assessment.business.base.FXBaseFragment;
import com.melmerio.assessment.view.SimpleAlertDialog;
import com.melmerio.assessment.view.photeview.HackyViewPager;
import com.melmerio.assessment.view.photeview.PhotoView;
import com.fenvolin.lib.log.Logger2;
import com.fenvolin.lib.log.LoggerFactory;
import com.qualator.lib.imagehunter.ImageHunter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * edit pic and preview
 */
public class FXPreViewPicEditFragment extends FXBaseFragment {
    /**
     * Extra key under which finishWithResult stores the ArrayList of deleted original indexes.
     */
    public static final String PREVIEW_EDIT_RESULT = "result";
    private static final String STATE_ITEMS = "state_items";
    private static final String STATE_DELETED_INDEXES = "state_deleted_indexes";
    private TextView totalView;
    private TextView indexView;
    private ImageView deleteButton;
    /**
     * Original indexes of deleted images, in deletion order; saved across recreation.
     */
    private ArrayList<Integer> deletedIndexes;
    /**
     * Pager page to open: the tapped URL's position in the list, -1 from indexOf when it is not in
     * it, and 0 when no URL was given.
     */
    private int startIndex = 0;
    private ArrayList<PreviewItem> items;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            List<String> urls = bundle.getStringArrayList(FXPreViewPicAcitivity.ALL_IMAGE_URLS);
            loadItems(urls);
            String phoneUrl = bundle.getString(FXPreViewPicAcitivity.CUR_IMAGE_URL);
            if (urls != null && !TextUtils.isEmpty(phoneUrl)) {
                startIndex = urls.indexOf(phoneUrl);
            }
        }
        // Saved state replaces the list built from the arguments, so deletions survive recreation
        // instead of showing removed images again.
        if (savedInstanceState != null) {
            items = (ArrayList<PreviewItem>) savedInstanceState.getSerializable(STATE_ITEMS);
            deletedIndexes = savedInstanceState.getIntegerArrayList(STATE_DELETED_INDEXES);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(STATE_ITEMS, items);
        outState.putIntegerArrayList(STATE_DELETED_INDEXES, deletedIndexes);
    }

    /**
     * Leaves items null when urls is null; onViewCreated then falls back to an empty list.
     */
    private void loadItems(List<String> urls) {
        if (urls != null) {
            items = new ArrayList<>(urls.size());
            for (int i = 0; i < urls.size(); i++) {
                PreviewItem item = new PreviewItem();
                item.content = urls.get(i);
                item.index = i;
                items.add(item);
            }
        }
    }

    @Override
    protected View getCustomView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fx_fragment_preview_pic_edit, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final ViewPager viewPager = (HackyViewPager) view.findViewById(R.id.view_pager);
        indexView = (TextView) view.findViewById(R.id.current_iamge_num);
        totalView = (TextView) view.findViewById(R.id.total_image_count);

        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!deletedIndexes.isEmpty()) {
                    finishWithResult();
                } else {
                    FXPreViewPicEditFragment.this.getActivity().finish();
                }
            }
        });
        deleteButton = (ImageView) view.findViewById(R.id.pic_delete);
        // Defaults for a fragment created without arguments or saved state, so the handlers below
        // can use both lists without null checks.
        if (deletedIndexes == null) deletedIndexes = new ArrayList<Integer>();
        if (items == null) items = new ArrayList<>();
        // The adapter keeps this same items list, so removals made here show up once it is
        // notified.
        final PreviewPagerAdapter adapter = new PreviewPagerAdapter(getActivity(), items, new OnBackListener() {
            @Override
            public void onBack() {
                if (!deletedIndexes.isEmpty()) {
                    finishWithResult();
                } else {
                    FXPreViewPicEditFragment.this.getActivity().finish();
                }
            }
        });
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(startIndex);
        totalView.setText(Integer.toString(items.size()));
        // Positions are shown one-based against the total count.
        indexView.setText(Integer.toString(viewPager.getCurrentItem() + 1));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Kept in step with swipes; deletions update it through updateIndicator.
                indexView.setText(Integer.toString(position + 1));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final SimpleAlertDialog refreshDialog = new SimpleAlertDialog(getActivity());
                refreshDialog.show();
                refreshDialog.setMessage("确定要删除该图片？");
                refreshDialog.setOnPositiveClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View deletePic) {
                        logger.debug("current item index = " + viewPager.getCurrentItem());
                        // The current page is removed, and its original index, not its pager
                        // position, is recorded. Example: with images a, b, c, deleting b at
                        // position 1 and then c, which is now at position 1, records 1 and then 2.
                        PreviewItem item = items.remove(viewPager.getCurrentItem());
                        deletedIndexes.add(item.index);
                        logger.debug("removeUrl==" + item.content + "index =" + item.index);
                        adapter.notifyDataSetChanged();
                        refreshDialog.dismiss();
                        // Deleting the last image finishes at once with the result, since the
                        // pager would otherwise be empty.
                        if (items.isEmpty()) {
                            finishWithResult();
                        } else {
                            updateIndicator(viewPager, adapter);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and focused to receive key events through the listener
        // below.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back is handled on key-up and consumed by returning true; other keys and actions
                // pass on.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {

                    if (!deletedIndexes.isEmpty()) {
                        finishWithResult();
                    } else {
                        FXPreViewPicEditFragment.this.getActivity().finish();
                    }
                    return true;
                }
                return false;
            }
        });
    }


    /**
     * RESULT_OK is set only here; the plain finish paths leave the activity's default result.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra(PREVIEW_EDIT_RESULT, deletedIndexes);
        getActivity().setResult(Activity.RESULT_OK,intent);
        getActivity().finish();
    }


    /**
     * update indicator number
     */
    private void updateIndicator(ViewPager viewPager, PreviewPagerAdapter adapter) {
        // Both numbers are reread from the list and the pager after a removal.
        totalView.setText(Integer.toString(items.size()));
        indexView.setText(Integer.toString(viewPager.getCurrentItem() + 1));
    }


    /**
     * A URL plus its position in the starting list; Serializable so the list can be saved in the
     * bundle.
     */
    static class PreviewItem implements Serializable {
        public String content;
        public int index;
    }


    /**
     * Builds one PhotoView per page from the shared items list; a tap on any image acts as back
     * through the OnBackListener.
     */
    static class PreviewPagerAdapter extends PagerAdapter {
        private Logger2 logger = LoggerFactory.getLoggerForName("SamplePagerAdapter");
        private ArrayList<PreviewItem> items;
        private OnBackListener listener;
        private Context context;

        public PreviewPagerAdapter(Context context, ArrayList<PreviewItem> items, OnBackListener listener) {
            this.context = context;
            this.items = items;
            this.listener = listener;
        }

        @Override
        public int getCount() {
            return items.size();
        }


        public View createPage(ViewGroup container, int position) {

            PhotoView view = new PhotoView(container.getContext());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onBack();
                    }
                }
            });

            PreviewItem item = items.get(position);
            if (item != null) {
                ImageHunter.with(context).load(item.content).into(view);
                container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            return view;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page view itself is the key object, which isViewFromObject compares by identity.
            return createPage(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Reporting every page as gone makes the pager rebuild all pages on notifyDataSetChanged,
         * so pages after a deleted image show the shifted items.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    public interface OnBackListener {
        void onBack();
    }
}
