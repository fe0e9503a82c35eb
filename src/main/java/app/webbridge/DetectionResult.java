/*
 * Holds one detection: two data characters and the finder pattern between them, compared and
 * hashed by value. Any field may be null; a missing second character is what hasNoSecond reports.
 */
package app.webbridge;

import com.google.zxing.oned.rss.DataCharacter;
import com.google.zxing.oned.rss.FinderPattern;

import java.util.Objects;

public final class DetectionResult {
    public final DataCharacter first;
    public final DataCharacter second;
    public final FinderPattern finderPattern;

    public DetectionResult(DataCharacter first, DataCharacter second, FinderPattern finderPattern) {
        this.first = first;
        this.second = second;
        this.finderPattern = finderPattern;
    }

    public FinderPattern getFinderPattern() {
        return finderPattern;
    }

    public DataCharacter getFirst() {
        return first;
    }

    public DataCharacter getSecond() {
        return second;
    }

    public boolean hasNoSecond() {
        return second == null;
    }

    @Override
    public boolean equals(Object obj) {
        // The instanceof test also makes equals return false for null.
        if (!(obj instanceof DetectionResult)) {
            return false;
        }
        DetectionResult other = (DetectionResult) obj;
        return Objects.equals(first, other.first)
                && Objects.equals(second, other.second)
                && Objects.equals(finderPattern, other.finderPattern);
    }

    @Override
    public int hashCode() {
        // XOR of the three hashes ignores order, so results with first and second swapped get the
        // same hash, but equals still tells them apart; null fields hash to 0.
        return Objects.hashCode(first)
                ^ Objects.hashCode(second)
                ^ Objects.hashCode(finderPattern);
    }

    @Override
    public String toString() {
        String prefix = Strings.decrypt("", -4);
        StringBuilder sb = new StringBuilder();
        sb.append(prefix).append(first);
        sb.append(Strings.decrypt("", 2079)).append(second);
        sb.append(Strings.decrypt("", 2255));
        // A null finder pattern prints fixed text instead of its value, so toString never calls
        // getValue on null.
        sb.append(finderPattern == null ? Strings.decrypt("", 477) : finderPattern.getValue());
        sb.append(Strings.decrypt("", -9));
        return sb.toString();
    }
}
