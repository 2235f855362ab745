/*
 * Draws a red 25-pixel watermark sentence containing the price, centered horizontally on the
 * canvas and placed 45 dp below its vertical center.
 */
package app.dispatch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public class WatermarkDrawer {

    private void drawWatermark(Canvas canvas,String price,Context context,int height,int width) {
        String waterMarkText =  "我在示例书城-阅读赚了"+price+"元";
        Paint paint = new Paint();
        paint.setStrokeWidth(1f);
        paint.setTextSize(25f);
        paint.setColor(Color.RED);
        paint.setTextAlign(Paint.Align.LEFT);
        Rect bounds = new Rect();
        paint.getTextBounds(waterMarkText, 0, waterMarkText.length(), bounds);
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // Since top is negative, (height - (bottom - top)) / 2 - top centers the text's line box
        // vertically. The next line adds 45 dp in pixels, e.g. 135 at density 3.
        int baseline=  (height-fontMetricsInt.bottom + fontMetricsInt.top)/2
                -fontMetricsInt.top;
        baseline+=  (int)(45 * context.getResources().getDisplayMetrics().density +0.5f);
        canvas.drawText(waterMarkText, width / 2 -  bounds.width() / 2,
                baseline, paint);
    }
}
