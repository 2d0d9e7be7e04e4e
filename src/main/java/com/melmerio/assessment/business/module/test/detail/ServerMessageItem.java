/*
 * A list entry holding a message, passing 9001 and its position to DetailItem. Equality and hash
 * extend DetailItem's own with the message, which may be null.
 */
package com.melmerio.assessment.business.module.test.detail;

public class ServerMessageItem extends DetailItem {

    public final String message;

    public ServerMessageItem(int position, String message) {
        super(9001, position);
        this.message = message;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        ServerMessageItem that = (ServerMessageItem)o;

        // Two null messages compare equal, while a null and a non-null do not.
        return !(message != null ? !message.equals(that.message) : that.message != null);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (message != null ? message.hashCode() : 0);
        return result;
    }
}
