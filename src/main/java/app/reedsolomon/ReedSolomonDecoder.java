/*
 * Corrects a received word over the mod-929 field in place. It first evaluates the word at
 * 3^1..3^n to get the syndromes. Then it runs the extended Euclidean algorithm on x^n and the
 * syndrome polynomial until the remainder falls below half of n. The result is scaled into an
 * error locator and an error evaluator. Locator roots are found by trying every nonzero element,
 * and the formal derivative gives each error's size, which is subtracted from the word.
 */
package app.reedsolomon;

import com.google.zxing.ChecksumException;

public final class ReedSolomonDecoder {

    private final GaloisField field;

    public ReedSolomonDecoder(){
        this.field = GaloisField.GF929;
    }

    /**
     * 受信語の誤りを訂正し、訂正した誤りの数を返す。<br>
     * 訂正できない場合はChecksumExceptionを投げる。
     * @param receivedWords  受信語。訂正結果で上書きされる
     * @param numECCWords    誤り訂正語の数
     * @param erasures       消失位置
     * @return             訂正した誤りの数
     */
    public final int decode(int[] receivedWords, int numECCWords, int[] erasures) throws ChecksumException {

        GaloisField f = field;
        GaloisPoly galoisPoly = new GaloisPoly(f, receivedWords);
        int[] syndromeCoefficients = new int[numECCWords];
        boolean noError = true;
        // The value at 3^n goes to slot 0 and the value at 3^1 to the last slot, so the x^k
        // coefficient of the syndrome polynomial is the value at 3^(k+1). All zeros means nothing
        // needs correcting.
        for (int i = numECCWords; i > 0; i--) {
            int eval = galoisPoly.evaluateAt(f.exp(i));
            syndromeCoefficients[numECCWords - i] = eval;
            if (eval != 0) {
                noError = false;
            }
        }
        if (noError) { return 0; }
        GaloisPoly errorLocator = f.getOne();
        for(int we:erasures) {
            int xe = f.exp(receivedWords.length-1-we);
            errorLocator = errorLocator.multiply(new GaloisPoly(f, new int[] {f.subtract(0,xe),1}));
        }

        GaloisPoly syndrome = new GaloisPoly(f, syndromeCoefficients);

        // ユークリッドの互除法で誤り位置多項式と誤り評価多項式を求める
        GaloisPoly r0 = f.buildMonomial(numECCWords, 1);
        GaloisPoly r1 = syndrome;
        if (r0.getDegree() < r1.getDegree()) {
            GaloisPoly temp = r0;
            r0 = r1;
            r1 = temp;
        }
        GaloisPoly t0 = f.getZero();
        GaloisPoly t1 = f.getOne();
        // With n = 8 the loop keeps dividing while the remainder has degree 4 or more.
        while (r1.getDegree() >= numECCWords/2) {
            GaloisPoly rlast = r0;
            GaloisPoly tlast = t0;
            r0 = r1;
            t0 = t1;
            // A zero remainder before the degree target is reached leaves no locator to build.
            if (r0.isZero()) {

                throw ChecksumException.getChecksumInstance();
            }
            r1 = rlast;
            GaloisPoly quotient = f.getZero();
            int denominatorLeadingTerm = r0.getCoefficient(r0.getDegree());
            int dltInverse = f.inverse(denominatorLeadingTerm);
            // Long division of the older remainder by r0, one leading term at a time: each pass
            // adds scale*x^degreeDiff to the quotient and cancels r1's top term.
            while (r1.getDegree() >= r0.getDegree() && !r1.isZero()) {
                int degreeDiff = r1.getDegree() - r0.getDegree();
                int scale = f.multiply(r1.getCoefficient(r1.getDegree()),dltInverse);
                quotient = quotient.addOrSubtract(f.buildMonomial(degreeDiff,scale));
                r1 = r1.subtract(r0.multiplyByMonomial(degreeDiff, scale));
            }
            // Computes t1 = tlast - quotient*t0; the subtraction runs the other way and is then
            // negated.
            t1 = quotient.multiply(t0).subtract(tlast).negate();
        }
        int sigmaTildeAtZero = t1.getCoefficient(0);
        if (sigmaTildeAtZero == 0) {
            throw ChecksumException.getChecksumInstance();
        }

        // Scaling both polynomials by the inverse of sigma(0) makes the locator's constant term 1.
        int inverse = f.inverse(sigmaTildeAtZero);
        GaloisPoly sigma = t1.scalarMultiply(inverse);
        GaloisPoly omega = r1.scalarMultiply(inverse);

        // 誤り位置多項式の根を総当たりで探し、その逆元を誤り位置とする
        int numErrors = sigma.getDegree();
        int[] errorLocations = new int[numErrors];
        int e = 0;
        // Each root i marks an error at location i^-1. Finding fewer roots than the degree means
        // the locator does not split, and the word cannot be corrected.
        for (int i = 1; i < 929 && e < numErrors; i++) {
            if (sigma.evaluateAt(i) == 0) {
                errorLocations[e] = f.inverse(i);
                e++;
            }
        }
        if (e != numErrors) {
            throw ChecksumException.getChecksumInstance();
        }

        // 誤り位置多項式の形式微分を使って誤りの大きさを求める
        int errorLocatorDegree = sigma.getDegree();
        if (errorLocatorDegree == 0) {
            throw ChecksumException.getChecksumInstance();
        }
        int[] formalDerivativeCoefficients = new int[errorLocatorDegree];
        // The derivative of c_i x^i is i*c_i x^(i-1), so each product is placed at degree i-1,
        // highest first.
        for (int i = 1; i <= errorLocatorDegree; i++) {
            formalDerivativeCoefficients[errorLocatorDegree - i] = f.multiply(i, sigma.getCoefficient(i));
        }
        GaloisPoly formalDerivative = new GaloisPoly(f, formalDerivativeCoefficients);
        int[] errorMagnitudes = new int[numErrors];
        for (int i = 0; i < numErrors; i++) {
            int xiInverse = f.inverse(errorLocations[i]);
            // Forney's formula: magnitude = -omega(X^-1) / sigma'(X^-1); a zero derivative value
            // makes inverse throw ArithmeticException.
            errorMagnitudes[i] = f.multiply(f.subtract(0, omega.evaluateAt(xiInverse)), f.inverse(formalDerivative.evaluateAt(xiInverse)));
        }

        int count = numErrors;
        for (int i = 0; i < count; i++) {
            // Location 3^k belongs to the x^k term, which sits k places from the end of the array,
            // so log 0 is the last word. A log at or past the array length cannot be mapped.
            int position = receivedWords.length - 1 - f.log(errorLocations[i]);
            if (position < 0) {
                throw ChecksumException.getChecksumInstance();
            }
            receivedWords[position] = f.subtract(receivedWords[position], errorMagnitudes[i]);
        }
        return count;
    }
}
