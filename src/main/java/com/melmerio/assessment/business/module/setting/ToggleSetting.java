/*
 * A setting item with view type 1 whose id becomes the data index; the name is fixed and the value
 * can be reassigned.
 */
package com.melmerio.assessment.business.module.setting;

public class ToggleSetting extends SettingOption {

    public final String name;
    public String value;

    public ToggleSetting(int id, String name, String value) {
        super(1, id);
        this.name = name;
        this.value = value;
    }
}
