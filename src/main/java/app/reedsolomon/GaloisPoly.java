/*
 * Immutable polynomial over the mod-929 field. Coefficients are stored highest degree first, and
 * leading zeros are trimmed on construction, so the array length minus one is the degree. The zero
 * polynomial is the single coefficient {0}. Arithmetic methods check that both operands use one
 * field instance and apply the field's operations coefficient by coefficient. Results are built
 * through the constructor, which trims them again; zero and unit cases may return an operand
 * unchanged.
 */
package app.reedsolomon;

final class GaloisPoly {
    private final int[] coefficients;
    private final GaloisField field;

    GaloisPoly(GaloisField field, int[] coefficients) {
        if (coefficients.length == 0) {
            throw new IllegalArgumentException();
        }
        this.field = field;
        int lengthCoefficients = coefficients.length;
        // Leading zeros are skipped: {0,0,4,1} becomes {4,1}, that is 4x+1, and an all-zero array
        // collapses to {0}.
        if (lengthCoefficients > 1 && coefficients[0] == 0) {
            int firstNonzeroIndex = 1;
            while (firstNonzeroIndex < lengthCoefficients && coefficients[firstNonzeroIndex] == 0) {
                firstNonzeroIndex++;
            }
            if (firstNonzeroIndex == lengthCoefficients) {
                this.coefficients = new int[] { 0 };
            } else {
                this.coefficients = new int[lengthCoefficients - firstNonzeroIndex];
                System.arraycopy(coefficients,firstNonzeroIndex,this.coefficients,0,this.coefficients.length);
            }
        } else {
            // The caller's array is kept without copying, so writes to it after construction
            // change this polynomial.
            this.coefficients = coefficients;
        }
    }

    final GaloisPoly addOrSubtract(GaloisPoly other) {
        if (!field.equals(other.field)) {
            throw new IllegalArgumentException("ModulusPolys do not have same ModulusGF field");
        }
        // Returning an operand itself works because no method here changes an existing instance.
        if (isZero()) {
            return other;
        }
        if (other.isZero()) {
            return this;
        }

        // The shorter array is aligned to the low-degree end: the larger array's first lengthDiff
        // terms are copied and the rest are summed pairwise. For example, {2,3,4} plus {5,6} has
        // lengthDiff 1 and gives {2,8,10}.
        int[] smallerCoefficients = this.coefficients;
        int[] largerCoefficients = other.coefficients;
        if (smallerCoefficients.length > largerCoefficients.length) {
            int[] temp = smallerCoefficients;
            smallerCoefficients = largerCoefficients;
            largerCoefficients = temp;
        }
        int[] sumDiff = new int[largerCoefficients.length];
        int lengthDiff = largerCoefficients.length - smallerCoefficients.length;

        System.arraycopy(largerCoefficients,0,sumDiff,0,lengthDiff);
        for(int i= lengthDiff;i<largerCoefficients.length;i++)
            sumDiff[i] = field.add(smallerCoefficients[i-lengthDiff],largerCoefficients[i]);
        return new GaloisPoly(field, sumDiff);
    }

    final int evaluateAt(int a) {
        if (a == 0) {
            // Just return the x^0 coefficient
            return getCoefficient(0);
        }
        int[] coefficients = this.coefficients;
        int size = coefficients.length;
        if (a == 1) {
            // Just the sum of the coefficients
            int result = 0;
            for(int n:coefficients) result = field.add(result,n);
            return result;
        }
        // Horner's rule from the highest degree down: {2,3,4} at 5 goes 2, then 2*5+3 = 13, then
        // 13*5+4 = 69.
        int result = coefficients[0];
        for (int i = 1; i < size; i++) {
            result = field.add(field.multiply(a, result), coefficients[i]);
        }
        return result;
    }

    final int getCoefficient(int degree) {
        // Degree counts back from the end of the array; a degree above getDegree indexes below
        // zero and throws ArrayIndexOutOfBoundsException.
        return coefficients[coefficients.length - 1 - degree];
    }

    final int getDegree() {
        return coefficients.length - 1;
    }

    final boolean isZero() {
        // Relies on the trimmed form, where only the zero polynomial has 0 in its first slot.
        return coefficients[0] == 0;
    }

    final GaloisPoly scalarMultiply(int scalar) {
        if (scalar == 0) {
            return field.getZero();
        }
        if (scalar == 1) {
            return this;
        }
        int size = coefficients.length;
        int[] product = new int[size];
        for(int i=0;i<size;i++){
            product[i] = field.multiply(coefficients[i],scalar);
        }
        return new GaloisPoly(field, product);
    }

    final GaloisPoly multiply(GaloisPoly other) {
        if (!field.equals(other.field)) {
            throw new IllegalArgumentException("ModulusPolys do not have same ModulusGF field");
        }
        if (isZero() || other.isZero()) {
            return field.getZero();
        }
        int[] aCoefficients = this.coefficients;
        int aLength = aCoefficients.length;
        int[] bCoefficients = other.coefficients;
        int bLength = bCoefficients.length;
        // Schoolbook product: terms i and j land in slot i+j because both arrays are indexed from
        // their top degree. Lengths 3 and 2 give 4 slots, that is degree 3.
        int[] product = new int[aLength + bLength - 1];
        for(int i=0;i<aLength;i++){
            int coeff = aCoefficients[i];
            for(int j=0;j<bLength;j++){
                product[i+j] = field.add(product[i+j],field.multiply(coeff,bCoefficients[j]));
            }
        }
        return new GaloisPoly(field, product);
    }

    final GaloisPoly multiplyByMonomial(int degree, int coefficient) {
        if (degree < 0) {
            throw new IllegalArgumentException();
        }
        if (coefficient == 0) {
            return field.getZero();
        }
        int[] coefficients = this.coefficients;
        int size = coefficients.length;
        // The extra trailing slots stay zero, which shifts every term up by degree: {1,2} times
        // 3x^2 gives {3,6,0,0}.
        int[] product = new int[size + degree];
        for(int i=0;i<size;i++){
            product[i] = field.multiply(coefficients[i],coefficient);
        }
        return new GaloisPoly(field, product);
    }

    final GaloisPoly negate(){
        int[] coefficients = this.coefficients;
        int size = coefficients.length;
        int[] negative = new int[size];
        for(int i=0;i<size;i++){
            // Computes 0 - c modulo 929, so 0 stays 0 and 5 becomes 924.
            negative[i] = field.subtract(0,coefficients[i]);
        }
        return new GaloisPoly(field,negative);
    }

    final GaloisPoly subtract(GaloisPoly other) {
        if (!field.equals(other.field)) {
            throw new IllegalArgumentException("ModulusPolys do not have same ModulusGF field");
        }
        if (other.isZero()) {
            return this;
        }
        // Subtraction adds the negation, since addOrSubtract only ever adds.
        return addOrSubtract(other.negate());
    }

    @Override
    public final String toString() {
        // Prints from the highest degree down, skipping zero terms and leaving out a coefficient
        // of 1 except on the constant. {1,0,5} prints x^2 + 5, and the zero polynomial prints an
        // empty string.
        StringBuilder result = new StringBuilder(8 * getDegree());
        for (int degree = getDegree(); degree >= 0; degree--) {
            int coefficient = getCoefficient(degree);
            if (coefficient != 0) {
                if (coefficient < 0) {
                    result.append(" - ");
                    coefficient = -coefficient;
                } else {
                    if (result.length() > 0) {
                        result.append(" + ");
                    }
                }
                if (degree == 0 || coefficient != 1) {
                    result.append(coefficient);
                }
                if (degree != 0) {
                    if (degree == 1) {
                        result.append('x');
                    } else {
                        result.append("x^");
                        result.append(degree);
                    }
                }
            }
        }
        return result.toString();
    }
}
