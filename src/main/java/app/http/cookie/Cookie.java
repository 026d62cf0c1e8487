/*
 * Cookie value object with final fields: a name, an optional value and an ordered array of
 * name/value attributes. The constructor turns a null attribute array into an empty one, so
 * hashCode() and toString() loop over attributes without a null check. equals(), hashCode() and
 * toString() all walk the attributes in array order.
 */
package app.http.cookie;

import android.os.Build;

import java.util.Objects;

import app.http.header.HeaderElement;
import app.http.header.NameValuePair;
import app.http.util.HashUtil;

public final class Cookie implements HeaderElement, Cloneable {
    private final String name;
    private final String value;
    private final NameValuePair[] attributes;

    public Cookie(String name, String value, NameValuePair[] attributes) {
        this.name = name;
        this.value = value;
        // Both branches give an empty array when no attributes are passed; API level 30 and above
        // take it from EmptyAttributesSupplier.
        if (Build.VERSION.SDK_INT >= 30) {
            EmptyAttributesSupplier supplier = new EmptyAttributesSupplier();
            this.attributes = attributes != null ? attributes : Objects.requireNonNull(supplier.get(), "supplier.get()");
        } else {
            this.attributes = attributes != null ? attributes : new NameValuePair[0];
        }
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof Cookie)) {
            return false;
        } else {
            Cookie that = (Cookie) other;
            // Names are compared with equals(), so this cookie's name must be non-null, while both
            // values may be null. Attributes must match one by one in the same order, so the same
            // pairs in a different order make two cookies unequal.
            if (this.name.equals(that.name) && (this.value == null ? that.value == null : this.value.equals(that.value))) {
                if (this.attributes == null) {
                    if (that.attributes == null) {
                        return true;
                    }
                } else if (that.attributes != null && this.attributes.length == that.attributes.length) {
                    for (int i = 0; i < this.attributes.length; ++i) {
                        NameValuePair attribute = this.attributes[i];
                        NameValuePair thatAttribute = that.attributes[i];
                        if (attribute == null) {
                            if (thatAttribute != null) {
                                return false;
                            }
                        } else if (!attribute.equals(thatAttribute)) {
                            return false;
                        }
                    }

                    return true;
                }
            }

            return false;
        }
    }

    @Override
    public final String getName() {
        return this.name;
    }

    @Override
    public final String getValue() {
        return this.value;
    }

    @Override
    public final int hashCode() {
        // Starts at 17 and folds in the name, the value and then each attribute in array order,
        // the same order equals() compares them in.
        int hash = 17;
        hash = HashUtil.hash(hash, this.name);
        hash = HashUtil.hash(hash, this.value);
        NameValuePair[] attributes = this.attributes;
        int count = attributes.length;

        for (int i = 0; i < count; ++i) {
            NameValuePair attribute = attributes[i];
            hash = HashUtil.hash(hash, attribute);
        }

        return hash;
    }

    @Override
    public final String toString() {
        // With name a, value 1 and attributes x and y, the result is a=1; x; y, each attribute
        // written through its own toString(). A null value drops the equals sign and prints the
        // name alone.
        StringBuilder buf = new StringBuilder();
        buf.append(this.name);
        if (this.value != null) {
            buf.append("=");
            buf.append(this.value);
        }

        NameValuePair[] attributes = this.attributes;
        int count = attributes.length;

        for (int i = 0; i < count; ++i) {
            NameValuePair attribute = attributes[i];
            buf.append("; ");
            buf.append(attribute);
        }

        return buf.toString();
    }
}
