package app.webbridge;

import com.pridalia.dps.mobile.sdk.DecodeException;

public final class CachedDecoder {
    public final Decoder decoder;
    public BitMatrix cachedMatrix;

    public CachedDecoder(Decoder decoder) {
        if (decoder == null) {
            throw new IllegalArgumentException(Strings.decrypt("", -10));
        }
        this.decoder = decoder;
    }

    public BitReader readRow(int y, BitReader row) {
        return decoder.getRow(y, row);
    }

    public BitMatrix getMatrix() throws DecodeException {
        if (cachedMatrix == null) {
            cachedMatrix = decoder.getMatrix();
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
        return decoder.getSource().isInverted();
    }

    public CachedDecoder mirror() {
        return new CachedDecoder(decoder.withSource(decoder.getSource().mirror()));
    }

    @Override
    public String toString() {
        try {
            return getMatrix().toString();
        } catch (DecodeException e) {
            return "";
        }
    }
}
