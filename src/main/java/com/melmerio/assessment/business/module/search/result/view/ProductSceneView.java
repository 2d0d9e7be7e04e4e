/*
 * Renders one scene of selectable tags as an optional title line followed by rows of three tags,
 * each row a FixColumnLayout. setScene rebuilds all views from the scene's tags. updateScene only
 * rewrites the title and rebinds the rows that exist, so it must follow a setScene with a
 * non-empty tag list. Clicks change the isSelected flag on the shared Tag objects directly. In a
 * multi-select scene only the tapped tag is redrawn; in a single-select scene the other tags are
 * cleared and every row is redrawn.
 */
package com.melmerio.assessment.business.module.search.result.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmerio.assessment.R;
import com.melmerio.assessment.business.module.search.model.SceneGroup;
import com.melmerio.assessment.util.CollectionUtil;
import com.melmerio.assessment.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class ProductSceneView extends LinearLayout {

    /**
     * The scene being shown; getRowTags and the click handlers read their tags from it.
     */
    private SceneGroup.Scene scene;
    private TextView nameView;
    /**
     * One row layout per three tags, in order, so index i here matches row i in getRowTags.
     */
    private List<FixColumnLayout> columnLayouts;

    public ProductSceneView(Context context) {
        super(context);
        init();
    }

    public ProductSceneView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProductSceneView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        columnLayouts = new ArrayList<>();
    }

    public void setScene(SceneGroup.Scene scene) {
        this.scene = scene;
        // With no tags, the existing views are left as they were, although the stored scene is
        // still replaced.
        if (!CollectionUtil.isEmpty(scene.scene_tags)) {
            removeAllViews();
            columnLayouts.clear();
            // The title view is created once and re-added after removeAllViews, which keeps it as
            // the first child.
            if (nameView == null) {
                nameView = createNameView();
            }
            // The choice-mode suffix is appended even when the name is empty, but the title is
            // then hidden just below.
            String sceneName = scene.name + (scene.isMulti() ? "（多选）" : "（单选）");
            nameView.setText(sceneName);
            addView(nameView);

            if (TextUtils.isEmpty(scene.name)) {
                nameView.setVisibility(GONE);
            } else {
                nameView.setVisibility(VISIBLE);
            }

            int column = 3;
            // Ceiling division: 7 tags give 7/3 = 2, plus 1 for the remainder of 1, so there are 3
            // rows holding 3, 3 and 1 tags.
            int row = scene.scene_tags.size()/column + (scene.scene_tags.size()%column>0 ? 1 : 0);
            for (int i=0; i<row; i++) {
                List<SceneGroup.Tag> list = getRowTags(i);
                FixColumnLayout fixColumnLayout = new FixColumnLayout(getContext());
                fixColumnLayout.setOnGetViewListener(new FixColumnLayout.GetViewListener<SceneTagView>() {
                    @Override
                    public SceneTagView getView(final SceneGroup.Tag tag) {
                        final SceneTagView tagView = new SceneTagView(getContext());
                        tagView.setPadding(0, DensityUtil.dpToPx(8), 0, DensityUtil.dpToPx(8));
                        tagView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The flag is flipped first. In single-select mode selectTag then
                                // clears all tags and gives the tapped one this new value, so a
                                // second tap on a selected tag leaves none selected.
                                tag.isSelected = !tag.isSelected;
                                if (scene.isMulti()) {//多选
                                    // Only this cell is rebound; the other cells in a multi-select
                                    // scene keep their state.
                                    tagView.bind(tag);
                                } else {//单选
                                    selectTag(tag, tag.isSelected);
                                }
                            }
                        });
                        return tagView;
                    }
                });
                columnLayouts.add(fixColumnLayout);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        DensityUtil.dpToPx(35));
                params.topMargin = DensityUtil.dpToPx(15);
                addView(fixColumnLayout, params);
                // setDatas runs after the row's listener has been set above, as FixColumnLayout
                // requires.
                fixColumnLayout.setDatas(list);
            }
        }
    }

    /**
     * Clears every tag in the scene, gives selectedTag the state isSelected, then redraws all rows.
     */
    private void selectTag(SceneGroup.Tag selectedTag, boolean isSelected) {
        for (SceneGroup.Tag tag : scene.scene_tags) {
            tag.isSelected = false;
        }
        selectedTag.isSelected = isSelected;
        // Every row is redrawn because cells other than the tapped one may just have been cleared.
        updateScene(scene);
    }

    public void updateScene(SceneGroup.Scene scene) {
        this.scene = scene;
        // Needs nameView from an earlier setScene that had tags. Only the rows built then are
        // rebound.
        if (!CollectionUtil.isEmpty(scene.scene_tags)) {
            String sceneName = scene.name + (scene.isMulti() ? "（多选）" : "（单选）");
            nameView.setText(sceneName);
            if (TextUtils.isEmpty(scene.name)) {
                nameView.setVisibility(GONE);
            } else {
                nameView.setVisibility(VISIBLE);
            }

            for (int i=0; i<columnLayouts.size(); i++) {
                List<SceneGroup.Tag> list = getRowTags(i);
                FixColumnLayout fixColumnLayout = columnLayouts.get(i);
                fixColumnLayout.updateTags(list);
            }
        }
    }

    private List<SceneGroup.Tag> getRowTags(int row) {
        int pos = row * 3;
        int end = Math.min(scene.scene_tags.size(), pos + 3);
        // subList is a view over scene_tags, so the rows bind the same Tag objects that the clicks
        // and selectTag change. For 7 tags, row 2 gives pos 6 and end min(7, 9) = 7, which is one
        // tag.
        return scene.scene_tags.subList(pos, end);

    }

    private TextView createNameView() {
        TextView nameView = new TextView(getContext());
        nameView.setTextColor(Color.rgb(164, 163, 163));
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        nameView.setPadding(0, DensityUtil.dpToPx(30), 0, 0);

        Drawable leftDrawable = getResources().getDrawable(R.drawable.fx_shape_scene_name_left);
        // Sets up a 2 by 10 dp marker for the left of the title, 6dp away from the text.
        leftDrawable.setBounds(0, 0, DensityUtil.dpToPx(2), DensityUtil.dpToPx(10));
        nameView.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
        nameView.setCompoundDrawablePadding(DensityUtil.dpToPx(6));
        return nameView;
    }
}
