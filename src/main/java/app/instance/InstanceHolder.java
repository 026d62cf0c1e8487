/*
 * Holds one lazily created StreamFragment; initInstance() creates it only while none exists.
 */
package app.instance;

import notification.StreamFragment;

public abstract class InstanceHolder {

    private static StreamFragment instance;

    /**
     * インスタンスを生成します。
     */
    public static void initInstance() {
        if (instance == null) {
            instance = new StreamFragment();
        }
    }
}
