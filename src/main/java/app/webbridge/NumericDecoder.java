/*
 * Decodes the body of an EAN-8 code: four digits, the middle guard, then four more digits,
 * returning the offset just past the last digit read.
 */
package app.webbridge;

import com.pridalia.dps.mobile.sdk.DecodeException;
import com.pridalia.dps.mobile.sdk.ScanFormat;

public final class NumericDecoder extends DigitDecoder {
    /**
     * Run widths of the digit just matched, reused across calls and zeroed at the start of each
     * decodeSegment.
     */
    public final int[] counts = new int[4];

    @Override
    public ScanFormat getMode() {
        return ScanFormat.EAN_8;
    }

    @Override
    public int decodeSegment(BitReader reader, int[] startRange, StringBuilder result) throws DecodeException {
        this.counts[0] = 0;
        this.counts[1] = 0;
        this.counts[2] = 0;
        this.counts[3] = 0;
        int end = reader.getSize();
        int nextStart = startRange[1];

        // First half: four digits before the middle guard
        for(int digit = 0; digit < 4 && nextStart < end; ++digit) {
            int bestMatch = DigitDecoder.decodeDigit(reader, this.counts, nextStart, DigitDecoder.DIGIT_PATTERNS);
            // Adding 48 turns the matched index into its ASCII digit character.
            result.append((char)(bestMatch + 48));

            for(int j = 0; j < this.counts.length; ++j) {
                // The four widths sum to the digit's full width, moving nextStart to where the
                // next digit begins.
                nextStart += this.counts[j];
            }
        }

        // The guard search starts where the first half ended; its end offset starts the second
        // half, and a row that runs out early leaves fewer than eight digits appended.
        int[] middleRange = DigitDecoder.findGuardPattern(reader, nextStart, true, DigitDecoder.MIDDLE_PATTERN);
        nextStart = middleRange[1];

        // Second half: four digits after the middle guard
        for(int digit = 0; digit < 4 && nextStart < end; ++digit) {
            int bestMatch = decodeDigit(reader, this.counts, nextStart, DigitDecoder.DIGIT_PATTERNS);
            result.append((char)(bestMatch + 48));

            for(int j = 0; j < this.counts.length; ++j) {
                nextStart += this.counts[j];
            }
        }

        return nextStart;
    }
}
