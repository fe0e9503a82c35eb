/*
 * Draws an SVG string over whatever lies beneath this View. The markup is parsed again on every
 * draw. Nothing is drawn while hidden or before markup is set, and each setter calls invalidate so
 * the next frame shows the change.
 */
package com.zenrolix;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

public class AnnotationOverlayView extends View {

    private String svgMarkup;
    private boolean hidden = false;

    public AnnotationOverlayView(Context context) {
        super(context);
    }

    public void setSvgMarkup(String markup) {
        this.svgMarkup = markup;
        invalidate();
    }

    public void show() {
        hidden = false;
        invalidate();
    }

    public void hide() {
        hidden = true;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (svgMarkup != null && !hidden) {
            try {
                // A parse failure is logged and that frame stays blank.
                SVG.getFromString(svgMarkup).renderToCanvas(canvas);
            } catch (SVGParseException e) {
                Logger2.error("Acme:AnnotationOverlay", e.getMessage(), e);
            }
        }
    }
}
