/*
 * Overlays the same rotated two-line name, department and hospital watermark as the image variant,
 * this time on web content drawn by dispatchDraw. The text uses the default paint colour at alpha
 * 60. The rotation and translations sit between save and restore, so they end with this method.
 * setWatermarkContent only turns null or empty values into ""; the literal string "null" is kept.
 */
package com.rentarix.aihu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.DensityUtils;

public class WatermarkWebView extends WebView {

	private String name = "";
	private String departName = "";
	private String hosName = "";
	
	public WatermarkWebView(Context context) {
		super(context);
	}
	
	public WatermarkWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WatermarkWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// With no name, nothing is drawn, whatever the other fields hold.
		if(TextUtils.isEmpty(this.name)){
			return;
		}
		int width = getWidth();
		getHeight();
		
		Paint pt = new Paint(Paint.ANTI_ALIAS_FLAG);
		int textSize = (int) getResources().getDimension(R.dimen.text_size_5);
		pt.setTextSize(textSize);
		pt.setDither(true);
		pt.setFilterBitmap(true);
		// An alpha of 60 out of 255 makes the text faint over the page.
		pt.setAlpha(60);
		String text1 = this.name + " " + this.departName;
		String text2 = this.hosName;
		
		Rect rect1 = new Rect();
		pt.getTextBounds(text1, 0, text1.length(), rect1);
		int w1 = rect1.width();
		int h = rect1.height();
		
		Rect rect2 = new Rect();
		pt.getTextBounds(this.name, 0, this.name.length(), rect2);
		int namew = rect2.width();
		
		// Same geometry as the image variant: r is the rotated span of the first line, d is a
		// quarter of the leftover width, and x and y are start offsets along the rotated axis.
		int r = (int)(w1*Math.sin(Math.toRadians(40))+h*Math.sin(Math.toRadians(50)));
		int d = (width-2*r)/4;
		int x = (int)((int)(d+h*Math.sin(Math.toRadians(50)))/Math.cos(Math.toRadians(50)));
		int y = (int)(d*3+r+h*Math.sin(Math.toRadians(50)));
		
		// The saved state is restored after both copies, undoing the rotate and both translations.
		canvas.save();
		canvas.rotate(50);
		
		int dp18 = (int) (getContext().getResources().getDimension(R.dimen.dp_18));
		canvas.translate(-dp18, -dp18);
		
		canvas.drawText(text1, x, h, pt);
		canvas.drawText(text2, x+namew, h*3, pt);
		canvas.drawText(text1, y, -h*5, pt);
		canvas.drawText(text2, y+namew, -h*3, pt);
		
		int dp25 = (int) (getContext().getResources().getDimension(R.dimen.dp_25));
		int sum = x+dp25;
		// The second copy is offset diagonally by x plus dp_25.
		canvas.translate(sum, sum);
		
		canvas.drawText(text1, x, h, pt);
		canvas.drawText(text2, x+namew, h*3, pt);
		canvas.drawText(text1, y, -h*5, pt);
		canvas.drawText(text2, y+namew, -h*3, pt);
		canvas.restore();
	}
	
	public void setWatermarkContent(String name ,String departMentName ,String hosName){
		this.name = name;
		this.departName = departMentName;
		this.hosName = hosName;
		if (TextUtils.isEmpty(this.departName)) {
			this.departName = "";
		}
		if (TextUtils.isEmpty(this.name)) {
			this.name = "";
		}
		if (TextUtils.isEmpty(this.hosName)) {
			this.hosName = "";
		}
	}
}
