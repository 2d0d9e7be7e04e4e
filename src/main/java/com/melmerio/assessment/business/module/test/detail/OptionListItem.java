/*
 * A detail row with type code 20 that carries a list of option strings.
 */
package com.melmerio.assessment.business.module.test.detail;

import java.util.List;

public class OptionListItem extends DetailItem {

    public final List<String> options;

    public OptionListItem(int index, List<String> options) {
        super(20, index);
        this.options = options;
    }
}
