package app.webbridge;

import android.graphics.Rect;

import com.journeyapps.barcodescanner.Size;
import com.journeyapps.barcodescanner.camera.PreviewScalingStrategy;

public class ScaleCalculator extends PreviewScalingStrategy {

    /**
     * Scores how well the source size fits the target once scaled to cover it.
     * Upscaling is penalised, as is the area that has to be cropped away.
     *
     * @param source The candidate size.
     * @param target The size to be covered.
     * @return The score, or 0 for an empty source.
     */
    @Override
    public float getScore(Size source, Size target) {
        if (source.width <= 0 || source.height <= 0) {
            return 0.0f;
        }

        Size scaledSize = source.scaleCrop(target);

        float scaleRatio = (1.0f * scaledSize.width) / source.width;

        if (scaleRatio > 1) {
            scaleRatio = (float) Math.pow(1.0f / scaleRatio, 1.1);
        }

        float cropRatio = (1.0f * scaledSize.width / target.width) + (1.0f * scaledSize.height / target.height);
        float cropScore = 1.0f / cropRatio / cropRatio / cropRatio;

        return scaleRatio * cropScore;
    }

    @Override
    public Rect scalePreview(Size source, Size scaledContent) {
        Size scaledSize = source.scaleCrop(scaledContent);

        // Compute borders
        int leftBorder = (scaledSize.width - scaledContent.width) / 2;
        int topBorder = (scaledSize.height - scaledContent.height) / 2;

        return new Rect(
                -leftBorder,
                -topBorder,
                scaledSize.width - leftBorder,
                scaledSize.height  - topBorder
        );
    }

}
