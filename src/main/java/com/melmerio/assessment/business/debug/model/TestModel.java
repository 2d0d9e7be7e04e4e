/*
 * Holds the data of one debug-screen row. The multi-type adapter reads getItemType to choose the
 * row's view, and the model part matching item_type carries its key and value.
 */
package com.melmerio.assessment.business.debug.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One row of the debug screen; item_type picks the row kind and only the matching part is set.
 */
public class TestModel implements MultiItemEntity {
    public String section;
    public int item_type;
    public int valueColor;
    /**
     * Null on rows of other kinds; EnvKeyValueItem skips such rows when it moves the mark.
     */
    public EnvModel env;
    public BuildModel build;
    public PushModel push;
    public AccountModel account;
    public ConfigModel config;

    @Override
    public int getItemType() {
        return item_type;
    }

    public static class KeyValueModel {
        public String key;
        public String value;
    }

    public static class EnvModel extends KeyValueModel {
        /**
         * Set by EnvKeyValueItem on the tapped row and cleared on every other env row.
         */
        public boolean isSelected;
    }

    public static class BuildModel extends KeyValueModel {
    }

    public static class PushModel extends KeyValueModel {
    }

    public static class AccountModel extends KeyValueModel {
    }

    public static class ConfigModel extends KeyValueModel {
    }
}
