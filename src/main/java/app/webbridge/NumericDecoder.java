package app.webbridge;

import com.pridalia.dps.mobile.sdk.DecodeException;
import com.pridalia.dps.mobile.sdk.ScanFormat;

public final class NumericDecoder extends DigitDecoder {
    public final int[] counts = new int[4];

    @Override
    public ScanFormat getMode() {
        return ScanFormat.EAN_8;
    }

    @Override
    public int decodeSegment(BitReader reader, int[] counters, StringBuilder result) throws DecodeException {
        int[] segment = this.counts;
        segment[0] = 0;
        segment[1] = 0;
        segment[2] = 0;
        segment[3] = 0;
        int end = reader.getSize();
        int nextStart = counters[1];

        // First half: four digits before the middle guard
        for(int digit = 0; digit < 4 && nextStart < end; ++digit) {
            int bestMatch = DigitDecoder.decodeDigit(reader, segment, nextStart, DigitDecoder.DIGIT_PATTERNS);
            result.append((char)(bestMatch + 48));
            int length = segment.length;

            for(int j = 0; j < length; ++j) {
                int counter = segment[j];
                nextStart += counter;
            }
        }

        int[] middleRange = DigitDecoder.findGuardPattern(reader, nextStart, true, DigitDecoder.MIDDLE_PATTERN);
        nextStart = middleRange[1];

        // Second half: four digits after the middle guard
        for(int digit = 0; digit < 4 && nextStart < end; ++digit) {
            int bestMatch = decodeDigit(reader, this.counts, nextStart, DigitDecoder.DIGIT_PATTERNS);
            result.append((char)(bestMatch + 48));
            int length = this.counts.length;

            for(int j = 0; j < length; ++j) {
                int counter = this.counts[j];
                nextStart += counter;
            }
        }

        return nextStart;
    }
}
