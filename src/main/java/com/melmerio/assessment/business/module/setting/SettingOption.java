/*
 * Builds setting list items on top of ItemModel by passing a view type and a data index to the
 * parent; the two factories fix the view type at 100 or 101.
 */
package com.melmerio.assessment.business.module.setting;

import com.melmerio.assessment.base.view.ItemModel;

public class SettingOption extends ItemModel {

    public SettingOption(int viewType, int dataIndex) {
        super(viewType, dataIndex);
    }

    public static SettingOption createDefault(int dataIndex) {
       return new SettingOption(100, dataIndex);
    }

    public static SettingOption createAlternate(int dataIndex) {
        return new SettingOption(101, dataIndex);
    }
}
