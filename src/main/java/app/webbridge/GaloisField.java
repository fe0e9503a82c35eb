/*
 * Implements arithmetic in a binary field of size elements by precomputing the powers of 2 and
 * their logarithms, which turns multiplication and inversion into table lookups; addition and
 * subtraction are both XOR. Each field also owns its zero and one polynomials for GfPoly code to
 * share.
 */
package app.webbridge;

public final class GaloisField {
    public static final GaloisField GF4096 = new GaloisField(4201, 4096, 1);
    public static final GaloisField GF1024 = new GaloisField(1033, 1024, 1);
    public static final GaloisField GF64 = new GaloisField(67, 64, 1);
    public static final GaloisField GF16 = new GaloisField(19, 16, 1);
    public static final GaloisField GF256_NO_B = new GaloisField(285, 256, 0);
    public static final GaloisField GF256 = new GaloisField(301, 256, 1);
    public static final GaloisField QR_FIELD = GF256_NO_B;
    public static final GaloisField GF64_ALIAS = GF64;

    public final int[] expTable;
    public final int[] logTable;
    public final GfPoly zeroPoly;
    public final GfPoly onePoly;
    public final int size;
    public final int primitive;
    public final int generatorBase;

    public GaloisField(int primitive, int size, int generatorBase) {
        this.primitive = primitive;
        this.size = size;
        this.generatorBase = generatorBase;
        expTable = new int[size];
        logTable = new int[size];
        // Doubles x each step and, once it reaches size, XORs in primitive and masks to the low
        // bits; for GF16 (19, 16) the powers run 1, 2, 4, 8, then 16 XOR 19 = 3.
        for (int i = 0, x = 1; i < size; i++) {
            expTable[i] = x;
            x *= 2;
            if (x >= size) {
                x ^= primitive;
                x &= size - 1;
            }
        }
        // Only size-1 entries are filled, because the powers repeat with period size-1;
        // logTable[0] stays 0, and log refuses 0 so that entry is never read.
        for (int i = 0; i < size - 1; i++) {
            logTable[expTable[i]] = i;
        }
        zeroPoly = new GfPoly(this, new int[]{0});
        onePoly = new GfPoly(this, new int[]{1});
    }

    public GfPoly getZero() {
        return zeroPoly;
    }

    public GfPoly getOne() {
        return onePoly;
    }

    public GfPoly buildMonomial(int degree, int coefficient) {
        if (degree < 0) {
            throw new IllegalArgumentException();
        }
        if (coefficient == 0) {
            return zeroPoly;
        }
        // Coefficients are stored highest degree first, so the coefficient goes at index 0 and the
        // lower terms stay zero.
        int[] coeffs = new int[degree + 1];
        coeffs[0] = coefficient;
        return new GfPoly(this, coeffs);
    }

    public static int addOrSubtract(int a, int b) {
        return a ^ b;
    }

    public int exp(int a) {
        return expTable[a];
    }

    public int log(int a) {
        if (a == 0) {
            throw new IllegalArgumentException();
        }
        return logTable[a];
    }

    public int inverse(int a) {
        if (a == 0) {
            throw new ArithmeticException();
        }
        // Uses a^-1 = 2^(size-1-log a), so the exponents of a and its inverse sum to size-1, where
        // the powers repeat.
        return expTable[size - logTable[a] - 1];
    }

    public int multiply(int a, int b) {
        if (a == 0 || b == 0) {
            return 0;
        }
        // Adds logarithms modulo size-1; in GF16, 8 is 2^3, so 8*8 is expTable[6].
        return expTable[(logTable[a] + logTable[b]) % (size - 1)];
    }

    public int getSize() {
        return size;
    }

    public int getGeneratorBase() {
        return generatorBase;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(RandomUtil.xorString(9, "")).append(Integer.toHexString(primitive)).append(',').append(size).append(')');
        return sb.toString();
    }
}
