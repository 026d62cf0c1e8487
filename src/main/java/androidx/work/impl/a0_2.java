package androidx.work.impl;

import java.util.List;

import model.WorkId;

public interface a0_2 {
    /**
     * The single shared instance of the holder; the private constructor keeps it the only one.
     */
    a_2 a = a_2.a;

    final class a_2 {
        static final a_2 a = new a_2();

        private a_2() {
        }

        // Wraps the base implementation in c0_2 when the flag is set.
        public static a0_2 a(final boolean analyticsEnabled) {
            final a0_2 base = new b0_2();
            return analyticsEnabled ? new c0_2(base) : base;
        }
    }

    boolean a(WorkId spec);
    z b(WorkId spec);
    z c(WorkId spec);

    List<z> remove(String str);
}
