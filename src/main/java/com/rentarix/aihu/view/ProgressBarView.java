/*
 * A custom view that keeps no state; its onDraw paints fixed shapes at hard-coded pixel
 * coordinates. It draws a filled red triangle, an outlined light-gray hexagon, a text label and a
 * filled light-gray rounded rectangle.
 */
package com.rentarix.aihu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ProgressBarView extends View {

    public ProgressBarView(Context context) {
        super(context);
    }

    public ProgressBarView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ProgressBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //创建Paint对象
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        // 画三角形
        Path trianglePath=new Path();
        trianglePath.moveTo(80, 200);// 此点为多边形的起点
        trianglePath.lineTo(120, 250);
        trianglePath.lineTo(80, 250);
        trianglePath.close(); // 使这些点构成封闭的多边形
        canvas.drawPath(trianglePath, paint);
        // 画六边形
        paint.reset();
        paint.setColor(Color.LTGRAY);
        paint.setStyle(Paint.Style.STROKE);
        Path polygonPath=new Path();
        polygonPath.moveTo(180, 200);
        polygonPath.lineTo(200, 200);
        polygonPath.lineTo(210, 210);
        polygonPath.lineTo(200, 220);
        polygonPath.lineTo(180, 220);
        polygonPath.lineTo(170, 210);
        polygonPath.close();//闭合的折线图
        canvas.drawPath(polygonPath, paint);

        // Switching back to FILL makes both the label and the rounded rectangle solid; 20 and 15
        // are the x and y corner radii.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.LTGRAY);
        paint.setAntiAlias(true);
        canvas.drawText("画圆角矩形:", 10, 260, paint);
        RectF rect = new RectF(80, 260, 200, 300);
        canvas.drawRoundRect(rect, 20, 15, paint);
    }
}
