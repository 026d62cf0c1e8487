/*
 * Arithmetic modulo the prime 929, shared by the polynomial and decoding code. One instance builds
 * power and log tables of 3 once. Multiply, inverse and log then add or negate exponents modulo
 * 928 and read the result back from the power table. Addition and subtraction are plain modular
 * sums.
 */
package app.reedsolomon;

public final class GaloisField {

    /**
     * The only instance, so the field checks in GaloisPoly compare this same object.
     */
    public static final GaloisField GF929 = new GaloisField();


    private final GaloisPoly one;
    private final int[] expTable;
    private final int[] logTable;
    private final GaloisPoly zero;

    /**
     * 生成元3による法929の指数表と対数表を作る。
     */
    private GaloisField() {
        this.expTable = new int[929];
        this.logTable = new int[929];
        int x = 1;
        for (int i = 0; i < 929; i++) {
            expTable[i] = x;
            x = (3 * x) % 929;
        }
        // Stops before 928 so that logTable[1] keeps 0 rather than taking the repeated power at
        // index 928.
        for (int i = 0; i < 928; i++) {
            logTable[expTable[i]] = i;
        }


        zero = new GaloisPoly(this, new int[]{0});
        one = new GaloisPoly(this, new int[]{1});
    }



    final int add(int a, int b) {
        return (a+b)%929;
    }

    final GaloisPoly buildMonomial(int degree, int coefficient) {
        if(degree<0) throw new IllegalArgumentException();
        if(coefficient==0) return zero;
        // Coefficients are stored highest degree first, so only the first slot is set; degree 2,
        // coefficient 5 gives {5,0,0}, that is 5x^2.
        int[] result = new int[degree+1];
        result[0] = coefficient;
        return new GaloisPoly(this,result);
    }
    final int exp(int a){
        return expTable[a];
    }
    final GaloisPoly getOne() {
        return one;
    }
    final GaloisPoly getZero() {
        return zero;
    }

    final int inverse(int a) {
        if(a==0) {
           throw new ArithmeticException();
        }
        // Since 3^928 = 1, the inverse is 3^(928 - log a); a = 3 has log 1 and reads index 927.
        int index = 928-logTable[a];
        return expTable[index];
    }

    final int log(int a) {
        if(a==0) {
            throw new IllegalArgumentException();
        }
        return logTable[a];
    }

    final int multiply(int a, int b) {
        if(a==0||b==0) return 0;
        // Exponents add modulo 928, the order of the nonzero elements.
        int index = (logTable[a]+logTable[b])%928;
        return expTable[index];
    }


    final int subtract(int a, int b) {
        // Adding 929 first keeps the sum non-negative for inputs in 0..928.
        return (a+929-b)%929;
    }
}
