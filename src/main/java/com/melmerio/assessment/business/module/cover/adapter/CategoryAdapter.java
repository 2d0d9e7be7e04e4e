/*
 * Builds a category list adapter with two row kinds: a plain name row and a row of up to three
 * subcategory cells. The adapter registers one provider per item type, and each provider creates
 * its holder from its layout and fills it. CategorySubHolder keeps each cell's views in a map so a
 * provider can reach them by cell position.
 */
package com.melmerio.assessment.business.module.cover.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melmerio.assessment.R;
import com.melmerio.assessment.base.adapter.MultiItemAdapter;
import com.melmerio.assessment.business.module.cover.model.CategoryListModel;

import java.util.HashMap;
import java.util.Map;

public class CategoryAdapter extends MultiItemAdapter<CategoryListModel.TypedCategory> {

    private Context context;

    public CategoryAdapter(Context context) {
        super(null);

        this.context = context;

        // The type keys decide which provider binds each item, so every TypedCategory type shown
        // needs a provider registered here; only the sub provider takes the context, for image
        // loading and navigation.
        addItemDataProvider(CategoryListModel.TypedCategory.TYPE_CATEGORY_NAME, new CategoryNameProvider());
        addItemDataProvider(CategoryListModel.TypedCategory.TYPE_CATEGORY_SUB, new CategorySubProvider(context));
    }

    /**
     * Holder for the name row; it adds nothing, so the provider writes text through BaseViewHolder
     * by view id.
     */
    public static class CategoryNameHolder extends BaseViewHolder {
        public CategoryNameHolder(View itemView) {
            super(itemView);
        }
    }

    public static class CategorySubHolder extends BaseViewHolder {

        /**
         * One map per cell, positions 0 to 2, each holding the keys flag, name, cover and layout;
         * the array is created raw, so the getters cast to the view type.
         */
        Map<String, View>[] cells = new HashMap[3];
        private View row1;
        private View row2;
        private View row3;

        public CategorySubHolder(View itemView) {
            super(itemView);

            row1 = itemView.findViewById(R.id.layout_1);
            TextView flag1 = (TextView) itemView.findViewById(R.id.view_flag1);
            TextView name1 = (TextView) itemView.findViewById(R.id.name1);
            ImageView cover1 = (ImageView) itemView.findViewById(R.id.cover1);
            cells[0] = new HashMap<>();
            cells[0].put("flag", flag1);
            cells[0].put("name", name1);
            cells[0].put("cover", cover1);

            row2 = itemView.findViewById(R.id.layout_2);
            TextView flag2 = (TextView) itemView.findViewById(R.id.view_flag2);
            TextView name2 = (TextView) itemView.findViewById(R.id.name2);
            ImageView cover2 = (ImageView) itemView.findViewById(R.id.cover2);
            cells[1] = new HashMap<>();
            cells[1].put("flag", flag2);
            cells[1].put("name", name2);
            cells[1].put("cover", cover2);

            row3 = itemView.findViewById(R.id.layout_3);
            TextView flag3 = (TextView) itemView.findViewById(R.id.view_flag3);
            TextView name3 = (TextView) itemView.findViewById(R.id.name3);
            ImageView cover3 = (ImageView) itemView.findViewById(R.id.cover3);
            cells[2] = new HashMap<>();
            cells[2].put("flag", flag3);
            cells[2].put("name", name3);
            cells[2].put("cover", cover3);

            // The layout entry is the cell's container, which getRowView returns and the provider
            // shows, hides and makes clickable.
            cells[0].put("layout", row1);
            cells[1].put("layout", row2);
            cells[2].put("layout", row3);
        }

        public int getCount() {
            return cells.length;
        }

        /**
         * pos must be 0 to 2; any other value throws ArrayIndexOutOfBoundsException.
         */
        public View getRowView(int pos) {
            return cells[pos].get("layout");
        }

        public TextView getFlagView(int pos) {
            return (TextView) cells[pos].get("flag");
        }

        public TextView getNameView(int pos) {
            return (TextView) cells[pos].get("name");
        }

        public ImageView getCoverView(int pos) {
            return (ImageView) cells[pos].get("cover");
        }

        /**
         * Uses INVISIBLE rather than GONE, so hidden cells still keep their space in the layout.
         */
        public void hideAllRows() {
            row1.setVisibility(View.INVISIBLE);
            row2.setVisibility(View.INVISIBLE);
            row3.setVisibility(View.INVISIBLE);
        }
    }
}
