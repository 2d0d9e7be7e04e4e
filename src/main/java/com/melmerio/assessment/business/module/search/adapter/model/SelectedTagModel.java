/*
 * Holds the selected scene tags that SectionAdapter turns into removable chips; SectionAdapter
 * copies this list before removing a tag, so its deletions leave it unchanged.
 */
package com.melmerio.assessment.business.module.search.adapter.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.melmerio.assessment.business.module.search.model.SceneGroup;

import java.util.List;

/**
 * Row of view type 6 in SearchAdapter.
 */
public class SelectedTagModel implements MultiItemEntity {
    public List<SceneGroup.Tag> selectedTags;

    @Override
    public int getItemType() {
        return 6;
    }
}
