package animation;

import android.view.animation.Interpolator;

/**
 * Table-driven interpolator. The table needs at least two entries. With one entry the step size
 * divides by zero and position + 1 would be out of range.
 */
abstract class LookupTableInterpolator implements Interpolator {
    private final float mStepSize;
    private final float[] mValues;

    protected LookupTableInterpolator(float[] table) {
        mValues = table;
        mStepSize = 1.0f / (table.length - 1);
    }

    @Override
    public float getInterpolation(final float input) {
        // Inputs at or outside the ends clamp to exactly 0 or 1 and never read the table.
        if (input >= 1.0f) {
            return 1.0f;
        }
        if (input <= 0f) {
            return 0f;
        }

        // Calculate index - We use min with length - 2 to avoid IndexOutOfBoundsException when
        // we lerp (linearly interpolate) in the return statement
        final int position = Math.min((int) (input * (mValues.length - 1)), mValues.length - 2);

        // Calculate values to account for small offsets as the lookup table has discrete values
        final float quantized = position * mStepSize;
        final float diff = input - quantized;
        final float weight = diff / mStepSize;

        // Linearly interpolate between the table values
        final float start = mValues[position];
        return androidx.constraintlayout.solver.widgets.d_2.i(mValues[position + 1], start, weight, start);
    }
}
