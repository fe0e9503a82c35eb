package app.webbridge;

import com.google.zxing.Binarizer;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitArray;
import com.google.zxing.common.BitMatrix;

public final class CachedDecoder {
    public final Binarizer decoder;
    public BitMatrix cachedMatrix;

    public CachedDecoder(Binarizer decoder) {
        if (decoder == null) {
            throw new IllegalArgumentException(Strings.decrypt("", -10));
        }
        this.decoder = decoder;
    }

    public BitArray readRow(int y, BitArray row) throws NotFoundException {
        return decoder.getBlackRow(y, row);
    }

    public BitMatrix getMatrix() throws NotFoundException {
        if (cachedMatrix == null) {
            cachedMatrix = decoder.getBlackMatrix();
        }
        return cachedMatrix;
    }

    public int getWidth() {
        return decoder.getWidth();
    }

    public int getHeight() {
        return decoder.getHeight();
    }

    public boolean isInverted() {
        return decoder.getLuminanceSource().isRotateSupported();
    }

    public CachedDecoder mirror() {
        return new CachedDecoder(decoder.createBinarizer(decoder.getLuminanceSource().rotateCounterClockwise()));
    }

    @Override
    public String toString() {
        try {
            return getMatrix().toString();
        } catch (NotFoundException e) {
            return "";
        }
    }
}
