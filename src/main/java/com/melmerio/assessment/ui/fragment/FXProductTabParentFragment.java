/*
 * Hosts a tabbed ViewPager with one product list per category, each tab an FXProductListFragment
 * created by the nested adapter. onCreateView copies the categories, preloaded products and search
 * key from the arguments. onViewCreated then hands them to the adapter, so the arguments must be
 * read first. A SlidingTabLayout is bound to the pager for the tab strip, and each page selection
 * reports the tab's name and id to AnalysisAgent.
 */
package com.melmerio.assessment.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melmerio.assessment.R;
import com.melmerio.assessment.model.CategoryModel;
import com.melmerio.assessment.model.ProductModel;
import com.melmerio.assessment.view.widget.SlidingTabLayout;
import com.fenvolin.lib.analysis.AnalysisAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FXProductTabParentFragment extends FXBaseFragment {
    private ViewPager pager;
    private TabPagerAdapter adapter;
    /**
     * Categories in tab order; the tab count and titles come from this list.
     */
    private ArrayList<CategoryModel> categories;
    /**
     * Preloaded products given only to the tab named "全部"; other tabs fetch by category.
     */
    private ArrayList<ProductModel> productModels;
    private String searchKey;

    public static final String FRAGMENT_DATA_CATEGORIES = "categories";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            categories = (ArrayList<CategoryModel>) bundle.getSerializable(FRAGMENT_DATA_CATEGORIES);
            productModels = (ArrayList<ProductModel>) bundle.getSerializable(FXProductListFragment.FXPRODUCT_FRAGMENT_DATA_PRODUCTMODEL);
            searchKey = bundle.getString("search_key");
        }
        return inflater.inflate(R.layout.fx_viewpager_tab_parent_fragment, container, false);
    }

    /**
     * Holds the parent's categories, products and search key and turns each position into a new
     * FXProductListFragment with its own arguments.
     */
    private static class TabPagerAdapter extends TabFragmentPagerAdapter {
        private List<CategoryModel> categories;
        private ArrayList<ProductModel> productModels;
        private String searchKey;

        public TabPagerAdapter(FragmentManager fragmentManager, List<CategoryModel> categories, ArrayList<ProductModel> productModels, String searchKey) {
            super(fragmentManager);
            this.categories = categories;
            this.productModels = productModels;
            this.searchKey = searchKey;
        }

        @Override
        protected Fragment createFragment(int position) {
            FXProductListFragment fragment = new FXProductListFragment();
            Bundle bundle = new Bundle();
            // Every tab searches with the same keyword.
            bundle.putString("search_key", searchKey);
            // The tab whose name equals "全部" gets request type "1" plus the preloaded products,
            // which the child shows as its first page. Any other tab gets type "2" and its
            // category id, so id 12 is passed as "12", and loads from the network.
            if ("全部".equals(categories.get(position).name)) {
                bundle.putSerializable(FXProductListFragment.FXPRODUCT_FRAGMENT_DATA_PRODUCTMODEL, productModels);
                bundle.putString(FXProductListFragment.FXPRODUCT_FRAGMENT_DATA_REQUEST_TYPE, Integer.toString(1));
            } else {
                bundle.putString(FXProductListFragment.FXPRODUCT_FRAGMENT_DATA_REQUEST_TYPE, Integer.toString(2));
                bundle.putString(FXProductListFragment.FXPRODUCT_FRAGMENT_DATA_CTEGORY_ID, Integer.toString(categories.get(position).id));
            }
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            // Tab count equals the category count, so categories must be set before the pager asks
            // for it.
            return categories.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categories.get(position).name;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getChildFragmentManager places the tab fragments under this fragment rather than under
        // the activity.
        adapter = new TabPagerAdapter(getChildFragmentManager(), categories, productModels, searchKey);
        pager = (ViewPager) view.findViewById(R.id.pager);
        pager.setAdapter(adapter);

        final SlidingTabLayout mSlidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
        mSlidingTabLayout.setVisibility(View.VISIBLE);
        mSlidingTabLayout.setCustomTabView(R.layout.fx_indicator_text, android.R.id.text1);
        mSlidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.fx_color_F7F7F7));
        mSlidingTabLayout.setViewPager(pager);
        mSlidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Returns early when the category list is absent or empty, before it is indexed by
                // position.
                if (categories == null || categories.isEmpty()) {
                    return;
                }
                Map<String, String> params = new HashMap<>();
                params.put("tab", String.valueOf(categories.get(position).name));
                params.put("id", String.valueOf(categories.get(position).id));
                // Event "2101" carries the selected tab's name and id as strings.
                AnalysisAgent.onEvent(getContext(), "2101", params);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
