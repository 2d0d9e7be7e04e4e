/*
 * Drives a drop-down popup in which the user picks tags across one or more scenes and then
 * confirms. setData builds one ProductSceneView per scene of a SceneGroup. The selection lives in
 * the isSelected flags of the Tag objects, which this class and the scene views share. selectTags
 * preloads a selection by id, and the reset control clears every flag. Confirming hands all
 * selected tags to the OnTagsSelectedListener and closes the popup. refreshSceneViews redraws the
 * views after each bulk change.
 */
package com.melmerio.assessment.business.module.search.result.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.melmerio.assessment.R;
import com.melmerio.assessment.business.module.search.model.SceneGroup;
import com.melmerio.assessment.util.CollectionUtil;
import com.melmerio.assessment.view.MyPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class SceneTagPopup {

    private OnTagsSelectedListener listener;
    /**
     * Built in the constructor, so it is non-null once the object exists.
     */
    private MyPopupWindow popupWindow;
    private Context context;
    /**
     * The scene list of the last accepted SceneGroup, held by reference; its Tag flags hold the
     * selection.
     */
    private List<SceneGroup.Scene> scenes;
    private View anchorView;
    private List<ProductSceneView> sceneViews;
    private LinearLayout sceneContainer;
    private View resetView;
    private View okView;

    public void setListener(OnTagsSelectedListener listener) {
        this.listener = listener;
    }

    public SceneTagPopup(Context context, View anchorView) {
        this.context = context;
        this.anchorView = anchorView;
        sceneViews = new ArrayList<>();
        initPopup();
    }

    private void initPopup() {
        popupWindow = new MyPopupWindow.Builder(context)
                .setLayout(R.layout.fx_popup_scene_tag)
                .setParent(anchorView)
                .setBackground(new ColorDrawable(0))
                .setAnimationStyle(R.style.sortPopwindowAnimation)
                .setFocusable(true)
                .setWidth(WindowManager.LayoutParams.MATCH_PARENT)
                .setHeight(WindowManager.LayoutParams.WRAP_CONTENT)
                .setAlpha(0.6f)
                .create();
        View view = popupWindow.getView();
        // Tapping the backdrop dismisses without calling the listener, and any toggled flags stay
        // as they are.
        View backgroundView = view.findViewById(R.id.view_background);
        sceneContainer = (LinearLayout) view.findViewById(R.id.layout_scene);
        resetView = view.findViewById(R.id.view_reset);
        okView = view.findViewById(R.id.view_ok);

        resetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSelection();
            }
        });
        okView.setOnClickListener(new ConfirmClickListener());
        backgroundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    public void setData(SceneGroup sceneGroup) {
        if (popupWindow == null) {
            throw new RuntimeException("PopupWindow not init yet!");
        }
        // Null or empty data returns early and keeps the previous scenes and views.
        if (sceneGroup == null || CollectionUtil.isEmpty(sceneGroup.scene_groups)) {
            return;
        }
        scenes = sceneGroup.scene_groups;
        if (scenes.size() == 1) {
            // With a single scene its name is blanked on the shared model, so ProductSceneView
            // hides the title line.
            scenes.get(0).name = ""; //取消显示分类名称
        }
        // Old views are dropped before rebuilding, so indexes in sceneViews match those in scenes.
        sceneViews.clear();
        sceneContainer.removeAllViews();
        for (SceneGroup.Scene scene : scenes) {
            ProductSceneView view = new ProductSceneView(context);
            view.setScene(scene);
            sceneViews.add(view);
            sceneContainer.addView(view, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    private void refreshSceneViews() {
        if (popupWindow == null) {
            throw new RuntimeException("PopupWindow not init yet!");
        }
        if (CollectionUtil.isEmpty(scenes)) {
            return;
        }
        // The loop is bounded by the shorter list, so the index never runs past either one.
        int count = Math.min(scenes.size(), sceneViews.size());
        for (int i=0; i<count; i++) {
            sceneViews.get(i).updateScene(scenes.get(i));
        }
    }

    public void selectTags(List<String> tagIds) {
        // Clearing first makes the result exactly the given ids rather than an addition to the
        // current selection; an empty list leaves nothing selected.
        clearSelection();
        if (CollectionUtil.isEmpty(tagIds)) {
            return;
        }
        if (CollectionUtil.isEmpty(scenes)) {
            return;
        }
        // Each matched id triggers a full refresh, so n matched ids redraw all views n times.
        for (String tagId : tagIds) {
            selectTag(tagId);
        }
    }

    private void selectTag(String tagId) {
        if (CollectionUtil.isEmpty(scenes)) {
            return;
        }
        for (SceneGroup.Scene scene : scenes) {
            if (CollectionUtil.isEmpty(scene.scene_tags)) {
                continue;
            }
            for (SceneGroup.Tag tag : scene.scene_tags) {
                // Only the first tag with a matching id is selected, and an id found nowhere is
                // ignored. Tag ids must be non-null here.
                if (tag.id.equals(tagId)) {
                    tag.isSelected = true;
                    refreshSceneViews();
                    return;
                }
            }
        }
    }

    private void clearSelection() {
        if (CollectionUtil.isEmpty(scenes)) {
            return;
        }
        for (SceneGroup.Scene scene : scenes) {
            if (CollectionUtil.isEmpty(scene.scene_tags)) {
                continue;
            }
            for (SceneGroup.Tag tag : scene.scene_tags) {
                tag.isSelected = false;
            }
        }
        refreshSceneViews();
    }

    /**
     * The order follows scene order, then tag order within each scene.
     */
    private List<SceneGroup.Tag> getSelectedTags() {
        List<SceneGroup.Tag> list = new ArrayList<>();

        if (CollectionUtil.isEmpty(scenes)) {
            return list;
        }
        for (SceneGroup.Scene scene : scenes) {
            if (CollectionUtil.isEmpty(scene.scene_tags)) {
                continue;
            }
            for (SceneGroup.Tag tag : scene.scene_tags) {
                if (tag.isSelected) {
                    list.add(tag);
                }
            }
        }
        return list;
    }

    public MyPopupWindow getPopupWindow() {
        return popupWindow;
    }

    public void show() {
        // Checking isShowing keeps a second show call from reopening a popup that is already
        // visible.
        if (!popupWindow.isShowing()) {
            popupWindow.showAsDropDown();
        }
    }

    private class ConfirmClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            confirm();
        }
    }

    private void confirm() {
        if (listener != null) {
            // The listener receives a new list holding the same shared Tag objects.
            listener.onTagsSelected(getSelectedTags());
        }
        // The popup is dismissed even when no listener is set.
        popupWindow.dismiss();
    }

    public interface OnTagsSelectedListener {
        void onTagsSelected(List<SceneGroup.Tag> tags);
    }
}
