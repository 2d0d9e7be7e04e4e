/*
 * List item of fixed type 30 that holds a text and a code. It is compared and hashed on the base
 * fields plus both values.
 */
package com.melmerio.assessment.business.module.my.item;

public class ValueItem extends BaseItem {

    public final String text;
    public final int code;

    public ValueItem(int index, String text, int code) {
        super(30, index);

        this.text = text;
        this.code = code;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        ValueItem valueItem = (ValueItem) o;

        if (code != valueItem.code) return false;
        return text != null ? text.equals(valueItem.text) : valueItem.text == null;

    }

    @Override
    public int hashCode() {
        int res = super.hashCode();
        // code is folded in before text, and a null text adds 0. Example: code 3 with a null text
        // gives 31 * (31 * h + 3) for base hash h.
        res = 31 * res + code;
        res = 31 * res + (text != null ? text.hashCode() : 0);
        return res;
    }

}
