/*
 * Wraps a ZXing Binarizer so its black-and-white matrix is computed at most once and then reused,
 * while row reads, sizes and rotation support pass straight through to the binarizer. Rotating
 * yields a new wrapper over a fresh binarizer with its own empty cache.
 */
package app.webbridge;

import com.google.zxing.Binarizer;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitArray;
import com.google.zxing.common.BitMatrix;

public final class CachedDecoder {
    public final Binarizer binarizer;
    /**
     * Stays null until the first getMatrix call succeeds; a failed call leaves it null, so the
     * next call tries again.
     */
    public BitMatrix cachedMatrix;

    public CachedDecoder(Binarizer binarizer) {
        if (binarizer == null) {
            throw new IllegalArgumentException(Strings.decrypt("", -10));
        }
        this.binarizer = binarizer;
    }

    public BitArray readRow(int y, BitArray row) throws NotFoundException {
        return binarizer.getBlackRow(y, row);
    }

    public BitMatrix getMatrix() throws NotFoundException {
        if (cachedMatrix == null) {
            cachedMatrix = binarizer.getBlackMatrix();
        }
        return cachedMatrix;
    }

    public int getWidth() {
        return binarizer.getWidth();
    }

    public int getHeight() {
        return binarizer.getHeight();
    }

    public boolean isRotateSupported() {
        return binarizer.getLuminanceSource().isRotateSupported();
    }

    public CachedDecoder rotateCounterClockwise() {
        return new CachedDecoder(binarizer.createBinarizer(binarizer.getLuminanceSource().rotateCounterClockwise()));
    }

    @Override
    public String toString() {
        // A NotFoundException from building the matrix is turned into an empty string.
        try {
            return getMatrix().toString();
        } catch (NotFoundException e) {
            return "";
        }
    }
}
