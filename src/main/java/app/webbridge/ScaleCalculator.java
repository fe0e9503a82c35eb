package app.webbridge;

import android.graphics.Rect;

public class ScaleCalculator extends ScaleFilter {

    /**
     * Scores how well the source size fits the target once scaled to cover it.
     * Upscaling is penalised, as is the area that has to be cropped away.
     *
     * @param source The candidate size.
     * @param target The size to be covered.
     * @return The score, or 0 for an empty source.
     */
    @Override
    public float calculateScale(Dimension source, Dimension target) {
        if (source.width <= 0 || source.height <= 0) {
            return 0.0f;
        }

        Dimension differences = source.scaleToCover(target);

        float scaleRatio = (1.0f * differences.width) / source.width;

        if (scaleRatio > 1) {
            scaleRatio = (float) Math.pow(1.0f / scaleRatio, 1.1);
        }

        float cropRatio = (1.0f * target.width / differences.width) * (1.0f * target.height / differences.height);
        float cropScore = 1.0f / cropRatio / cropRatio / cropRatio;

        return scaleRatio * cropScore;
    }

    @Override
    public Rect computeRect(Dimension source, Dimension scaledContent) {
        Dimension differences = source.scaleToCover(scaledContent);

        // Compute borders
        int leftBorder = (differences.width - scaledContent.width) / 2;
        int topBorder = (differences.height - scaledContent.height) / 2;

        return new Rect(
                -leftBorder,
                -topBorder,
                differences.width - leftBorder,
                differences.height  - topBorder
        );
    }

}
