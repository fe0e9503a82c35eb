package app.webbridge;

import java.util.Objects;

public final class DetectionResult {
    public final ResultPoint first;
    public final ResultPoint second;
    public final ResultMetadata metadata;

    public DetectionResult(ResultPoint first, ResultPoint second, ResultMetadata metadata) {
        this.first = first;
        this.second = second;
        this.metadata = metadata;
    }

    public ResultMetadata getMetadata() {
        return metadata;
    }

    public ResultPoint getFirst() {
        return first;
    }

    public ResultPoint getSecond() {
        return second;
    }

    public boolean hasNoSecond() {
        return second == null;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof DetectionResult)) {
            return false;
        }
        DetectionResult other = (DetectionResult) obj;
        return Objects.equals(first, other.first)
                && Objects.equals(second, other.second)
                && Objects.equals(metadata, other.metadata);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(first)
                ^ Objects.hashCode(second)
                ^ Objects.hashCode(metadata);
    }

    @Override
    public String toString() {
        String prefix = Strings.decrypt("", -4);
        StringBuilder sb = new StringBuilder();
        sb.append(prefix).append(first);
        sb.append(Strings.decrypt("", 2079)).append(second);
        sb.append(Strings.decrypt("", 2255));
        sb.append(metadata == null ? Strings.decrypt("", 477) : metadata.getValue());
        sb.append(Strings.decrypt("", -9));
        return sb.toString();
    }
}
