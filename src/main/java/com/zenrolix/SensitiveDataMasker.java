/*
 * Masks sensitive text in three passes: caller-supplied regex filters, then card-like digit runs
 * that pass the Luhn check, then social security number patterns. Filter matches become asterisks
 * of equal length after overlapping spans merge, while card and SSN matches are replaced by fixed
 * notices wherever that exact text occurs. A null text yields null, and the order matters because
 * later passes see the asterisks the first pass left.
 */
package com.zenrolix;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class SensitiveDataMasker {
    /**
     * Matches runs of 12 or more digits, each after the first allowed one space or punctuation
     * character before it, as in "4111 1111 1111 1111". It is greedy, so a longer run is one
     * candidate.
     */
    private static final Pattern creditCardPattern = Pattern.compile("(\\d(?:[^a-zA-Z0-9]?\\d){11,})");
    /**
     * Group 1 is the number; the non-digit boundaries keep longer runs out, so "123-45-6789"
     * matches but "1123-45-6789" does not, and each separator may be a dash or a space
     * independently.
     */
    private static final Pattern ssnPattern = Pattern.compile("(?:^|\\D)(\\d{3}(-| )\\d{2}(-| )\\d{4})(?=\\D|$)");

    public static String maskSensitive(String text, List<Pattern> regexpFilters) {
        return Optional.ofNullable(text)
                .map(input -> maskAll(regexpFilters, input))
                .map(SensitiveDataMasker::maskCreditCards)
                .map(SensitiveDataMasker::maskSsn)
                .orElse(null);
    }

    private static String maskSsn(String text) {
        final String replacement = "***Social Security Number Not Allowed***";
        // Each matched number is later replaced everywhere it occurs in the text, not only where
        // it matched.
        List<String> ssnMatch = findGroupOneMatches(text, ssnPattern);
        return replaceEach(text, ssnMatch, replacement);
    }

    private static String maskCreditCards(String text) {
        final String replacement = "***Credit Card Number Not Allowed***";
        // Each candidate is checked with its spaces and punctuation removed, and replaced as it
        // is written in the text.
        List<String> creditCardMatches = findGroupOneMatches(text, creditCardPattern);
        // Only Luhn-valid candidates are masked; e.g. "4111 1111 1111 1111" strips to
        // 4111111111111111, whose Luhn sum is 30, so it is masked.
        final List<String> possibleCreditCards = creditCardMatches.stream()
                .filter(match -> isLuhnValid(stripNonAlphanumeric(match)))
                .collect(Collectors.toList());

        return replaceEach(text, possibleCreditCards, replacement);
    }

    private static List<String> findGroupOneMatches(String str, Pattern regex) {
        List<String> matches = new ArrayList<>();
        Matcher matcher = regex.matcher(str);

        while (matcher.find()) {
            matches.add(matcher.group(1));
        }

        return matches;
    }

    private static String stripNonAlphanumeric(String text) {
        final Pattern pattern = Pattern.compile("[^a-zA-Z0-9]");
        return pattern.matcher(text).replaceAll("");
    }

    private static String replaceEach(String text, List<String> searches, String replacement) {
        // Replacements apply one after another to the running result, so a later search sees
        // notices already inserted.
        return searches.stream().reduce(text, (current, search) -> replacePattern(replacement, current, search));
    }

    private static String replacePattern(String replacement, String current, String search) {
        // The match is escaped so its punctuation is taken literally, and replaceAll changes every
        // occurrence.
        return current.replaceAll(RegexEscaper.escape(search), replacement);
    }

    private static boolean isLuhnValid(String str) {
        int DIGITS = 10;
        // DOUBLED[d] is the digit sum of 2*d, e.g. 7 doubles to 14, giving 5.
        int[] DOUBLED = {0, 2, 4, 6, 8, 1, 3, 5, 7, 9};

        int sum = 0;
        int length = str.length();

        // loop through from right to left
        for (int i = length - 1, double_digit = 0; i >= 0; i--, double_digit ^= 1) {
            // Input here holds only digits: a creditCardPattern match with its separators removed.
            int digit = Integer.parseInt(str.substring(i, i + 1));
            // The rightmost digit is added as is, and doubling alternates leftward from there.
            sum += double_digit != 0 ? DOUBLED[digit] : digit;
        }
        return sum % DIGITS == 0;
    }

    private static String maskAll(List<Pattern> regexpFilters, String text) {
        return maskMatches(text, regexpFilters);
    }

    public static String maskMatches(String text, List<Pattern> regexpFilters) {
        // A null or empty filter list leaves the text untouched.
        if (regexpFilters == null || regexpFilters.isEmpty()) {
            return text;
        }
        List<Span> spans = new ArrayList<>();
        // Matches from all filters are pooled first so overlaps between filters merge into one
        // span.
        regexpFilters.forEach(filter -> collectMatches(text, spans, filter));
        return applyMasks(text, spans);
    }

    public static String applyMasks(String text, List<Span> spans) {
        List<Span> spanList = mergeSpans(spans);
        if (spanList.isEmpty()) {
            return text;
        }
        StringBuilder masked = new StringBuilder();
        Span prev = null;
        for (Span span : spanList) {
            // Copies the unmasked text between the previous span's end and this span's start, then
            // one asterisk per masked character; e.g. "abcdef" with span (1,3) gives "a**def".
            masked.append(text.substring((prev != null) ? prev.end : 0, span.start));
            for (int i = 0; i < span.end - span.start; i++) {
                masked.append("*");
            }
            prev = span;
        }

        // Appends whatever follows the last span.
        if (prev != null) {
            masked.append(text.substring(prev.end));
        }

        return masked.toString();
    }

    public static List<Span> mergeSpans(List<Span> spans) {
        // Zero or one span is returned as given, without sorting or merging.
        if (spans.size() < 2) {
            return spans;
        }
        List<Span> sorted = spans.stream()
                .sorted(Comparator.comparingInt(span -> span.start))
                .collect(Collectors.toList());
        List<Span> toApply = new ArrayList<>();
        Span current = sorted.get(0);
        for (int i = 1; i < sorted.size(); i++) {
            Span next = sorted.get(i);
            // Touching spans also merge, since start equal to end counts; e.g. (0,3),(3,5),(7,9)
            // become (0,5),(7,9).
            if (next.start <= current.end) {
                current = new Span(current.start, Math.max(current.end, next.end));
            } else {
                toApply.add(current);
                current = next;
            }
        }
        toApply.add(current);
        return toApply;
    }

    private static void collectMatches(String text, List<Span> toMask, Pattern searchText) {
        Matcher matcher = searchText.matcher(text);
        while (matcher.find()) {
            // Only whole-match bounds are recorded; an empty match adds a zero-length span that
            // masks nothing.
            MatchResult result = matcher.toMatchResult();
            toMask.add(new Span(result.start(), result.end()));
        }
    }

    /**
     * A half-open range of character indices, start inclusive and end exclusive, compared by
     * value.
     */
    public static class Span {
        final int start;
        final int end;

        public Span(int start, int end) {
            this.start = start;
            this.end = end;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (o == null || getClass() != o.getClass())
                return false;
            Span span = (Span) o;
            return start == span.start && end == span.end;
        }

        @Override
        public int hashCode() {
            return Objects.hash(start, end);
        }

        @Override
        public String toString() {
            return "(" + start + ", " + end + ')';
        }
    }
}
