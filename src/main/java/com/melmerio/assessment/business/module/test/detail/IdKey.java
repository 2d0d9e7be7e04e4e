/*
 * Key object whose equality and hash code depend on the int key alone. The exact-class check keeps
 * a subclass with the same key from equaling a plain IdKey.
 */
package com.melmerio.assessment.business.module.test.detail;

class IdKey {

    final int key;

    IdKey(int key) {
        this.key = key;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        IdKey idKey = (IdKey) o;
        return key == idKey.key;
    }

    @Override
    public int hashCode() {
        return key;
    }
}
