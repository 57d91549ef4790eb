/*
 * Draws a two-line name, department and hospital-name watermark over the image, rotated 50
 * degrees, after normal drawing. setWatermarkContent stores the strings, turning empty or literal
 * "null" values into "". Drawing is skipped whenever the name is empty. The text is black at the
 * text_size_5 dimension, and four lines are drawn twice, the second set shifted along the
 * diagonal.
 */
package com.rentarix.aihu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.DensityUtils;

public class WatermarkImageView extends ImageView {

	private String name = "";
	private String departName = "";
	private String hosName = "";
	
	public WatermarkImageView(Context context) {
		super(context);
	}
	
	public WatermarkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WatermarkImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// An empty name suppresses the whole watermark, even when a hospital name is set.
		if(TextUtils.isEmpty(this.name)){
			return;
		}
		int width = getWidth();
		getHeight();
		
		Paint pt = new Paint(Paint.ANTI_ALIAS_FLAG);
		pt.setColor(Color.BLACK);
		int textSize = (int) getResources().getDimension(R.dimen.text_size_5);
		pt.setTextSize(textSize);
		pt.setDither(true);
		pt.setFilterBitmap(true);
		String text1 = this.name + " " + this.departName;
		String text2 = this.hosName;
		
		Rect rect1 = new Rect();
		pt.getTextBounds(text1, 0, text1.length(), rect1);
		int w1 = rect1.width();
		// The first line's width sets the spacing; its height h serves as the line step.
		int h = rect1.height();
		
		Rect rect2 = new Rect();
		pt.getTextBounds(this.name, 0, this.name.length(), rect2);
		// The name's width offsets the second line so it starts where the name ends.
		int namew = rect2.width();
		
		// r is the horizontal span of the first line rotated 50 degrees. The width left after two
		// spans is split into four gaps of d. Example: width 1080, w1 400, h 30 give r 279, d 130,
		// x 236 and y 691.
		int r = (int)(w1*Math.sin(Math.toRadians(40))+h*Math.sin(Math.toRadians(50)));
		int d = (width-2*r)/4;
		int x = (int)((int)(d+h*Math.sin(Math.toRadians(50)))/Math.cos(Math.toRadians(50)));
		int y = (int)(d*3+r+h*Math.sin(Math.toRadians(50)));
		
		canvas.rotate(50);
		
		int dp18 = (int) (getContext().getResources().getDimension(R.dimen.dp_18));
		// Shifts back by dp_18 so the first copy starts near the top-left corner.
		canvas.translate(-dp18, -dp18);
		
		// Each pair sits at h and 3h on the rotated axis from x; a second pair sits at -5h and -3h
		// from y.
		canvas.drawText(text1, x, h, pt);
		canvas.drawText(text2, x+namew, h*3, pt);
		canvas.drawText(text1, y, -h*5, pt);
		canvas.drawText(text2, y+namew, -h*3, pt);
		
		int dp25 = (int) (getContext().getResources().getDimension(R.dimen.dp_25));
		int sum = x+dp25;
		// The second copy of all four lines is shifted diagonally by x plus dp_25 on both axes.
		canvas.translate(sum, sum);
		
		canvas.drawText(text1, x, h, pt);
		canvas.drawText(text2, x+namew, h*3, pt);
		canvas.drawText(text1, y, -h*5, pt);
		canvas.drawText(text2, y+namew, -h*3, pt);
		
		
	}
	
	public void setWatermarkContent(String name ,String departMentName ,String hosName){
		this.name = name;
		this.departName = departMentName;
		this.hosName = hosName;
		// A literal "null" string is treated as missing, like an empty one.
		if (TextUtils.isEmpty(this.name) || "null".equals(this.name)) {
			this.name = "";
		}
		if (TextUtils.isEmpty(this.departName)
				|| "null".equals(this.departName)) {
			this.departName = "";
		}
		if (TextUtils.isEmpty(this.hosName) || "null".equals(this.hosName)) {
			this.hosName = "";
		}
	}
}
