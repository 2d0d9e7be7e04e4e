/*
 * A list entry holding an int code as value, passing 100 and its position to DetailItem. It equals
 * another only when DetailItem's equality holds and both values match, and hashCode mixes value
 * into DetailItem's hash with the multiplier 31.
 */
package com.melmerio.assessment.business.module.test.detail;

public class StatusCodeItem extends DetailItem {

    public final int value;

    public StatusCodeItem(int position, int code) {
        super(100, position);
        this.value = code;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        StatusCodeItem that = (StatusCodeItem)o;

        return value == that.value;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + value;
        return result;
    }
}
