/*
 * A setting item with view type 0 whose id becomes the data index; the name is fixed and the value
 * can be reassigned.
 */
package com.melmerio.assessment.business.module.setting;

public class TextSetting extends SettingOption {

    public final String name;
    public String value;

    public TextSetting(int id, String name, String value) {
        super(0, id);
        this.name = name;
        this.value = value;
    }
}
