/*
 * Runs maskSensitive on one string that holds a card number in three spellings, a near miss and a
 * match for a site pattern.
 */
package com.zenrolix;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.regex.Pattern;

import org.junit.Test;

public class SensitiveDataMaskerTest {

    @Test
    public void masksCardNumbersWrittenWithOrWithoutSpacesAndTheSiteRegexes() {
        String masked = SensitiveDataMasker.maskSensitive(
                "card 4111 1111 1111 1111, old 4111-1111-1111-1111, plain 4111111111111111, "
                        + "not a card 4111 1111 1111 1112, account ACC-123456",
                List.of(Pattern.compile("ACC-\\d{6}")));

        String card = "***Credit Card Number Not Allowed***";
        // Each spelling of the card number becomes the label text. The number that differs only in
        // its last digit stays as written, and the 10-character ACC-123456 becomes 10 asterisks.
        assertEquals("card " + card + ", old " + card + ", plain " + card
                + ", not a card 4111 1111 1111 1112, account **********", masked);
    }
}
