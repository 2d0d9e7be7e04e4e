/*
 * Every instance passes key 1 to IdKey; the key argument is stored as the mutable position
 * instead.
 */
package com.melmerio.assessment.business.module.test.detail;

class PositionedKey extends IdKey {
    public int position;

    public final int size;

    public PositionedKey(int key, int size) {
        super(1);
        this.position = key;
        this.size = size;
    }
}
