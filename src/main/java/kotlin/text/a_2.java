/*
 * Checks that a radix lies in 2 to 36 inclusive, otherwise throwing IllegalArgumentException
 * naming the value and range.
 */
package kotlin.text;

import ranges.SteppedIntRange;

public final class a_2 extends c_2 {

    private a_2() {
    }

    public static void c(int radix) {
        if (2 > radix || radix >= 37) {
            throw new IllegalArgumentException("radix " + radix + " was not in valid range " + new SteppedIntRange(2, 36, 1));
        }
    }

}
