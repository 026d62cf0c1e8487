/*
 * Holds a fixed backpressure mode and capacity, created through the nested Builder, whose build
 * call uses the Builder's field values: DROP_BUFFER_BY_OLDEST and a capacity of 150.
 */
package com.zenvevex.sdk;

public class CustomLogConfiguration {
    public enum Backpressure {
        PRESERVE_BUFFER,
        DROP_BUFFER_BY_OLDEST,
    }

    public static class Builder {
        private Backpressure backpressure = Backpressure.DROP_BUFFER_BY_OLDEST;
        private int capacity = 150;

        public final CustomLogConfiguration build() {
            return new CustomLogConfiguration(backpressure, capacity);
        }
    }

    public final Backpressure backpressure;
    public final int capacity;

    /**
     * Package-private, so code outside this package gets instances only through Builder.
     */
    CustomLogConfiguration(Backpressure backpressure, int capacity) {
        this.backpressure = backpressure;
        this.capacity = capacity;
    }
}
