package app.webbridge;

// A polynomial over a GaloisField, by its coefficients (the only members GaloisField uses).
public final class GfPoly {
    public final GaloisField field;
    public final int[] coefficients;

    public GfPoly(GaloisField field, int[] coefficients) {
        this.field = field;
        this.coefficients = coefficients;
    }
}
