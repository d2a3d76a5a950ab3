/*
 * Copies a bitmap and draws two lines of bold, anti-aliased text near its lower-left corner, sized
 * to the image height.
 */
package com.tormevik.mgovdatacollect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;

public class WatermarkUtility {
	private static String logTag = "WatermarkUtility";
	private int textColor;
	private int textSize;
	private int textOpacity;
	private boolean underline;
	private Point topLeftPoint;
	private Point bottomLeftPoint;

	public WatermarkUtility() {
		textColor = Color.RED;
		textOpacity = 50;
		underline = false;
		topLeftPoint = new Point(10, 20);
		bottomLeftPoint = new Point(10, 50);
		textSize = 50;
	}
	
	/**
	 * Text size is height/25, with a floor of 18: a 1000-pixel image gives 40, and a 384-pixel one
	 * gives 18. Both lines start width/50 from the left. The first sits at height - (height/50 +
	 * 1.5*textSize), which is 920 for the 1000-pixel case, and the second at height - height/50,
	 * which is 980.
	 */
	private Bitmap drawWatermark(Bitmap bitmap,String topLeftText,Point topLeftPoint, String bottomLeftText, Point bottomLeftPoint){
        /**Create a new bitmap with the size and config of the specified bitmap*/
		Bitmap dest = Bitmap.createBitmap(bitmap.getWidth(),bitmap.getHeight(), bitmap.getConfig());
		/**Create a canvas on the new bitmap*/
		Canvas canvas = new Canvas(dest);
		  /**Draw the source Bitmap onto the canvas*/  
		canvas.drawBitmap(bitmap, 0, 0,null);
		  /** Create a Paint object for the watermark text */
		Paint paint = new Paint();
		paint.setColor(textColor);
		textSize = (int)(bitmap.getHeight()/25.0);
		if(textSize < 18)
			textSize = 18;
		paint.setTextSize(textSize);
		paint.setUnderlineText(underline);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setAntiAlias(true);

		int xDiff = bitmap.getWidth()/50;
		int yDiff = bitmap.getHeight()/50;
		if(topLeftText != "" && topLeftPoint != null){
			// The shared Point fields are overwritten on each call, so their constructor values
			// only matter until the first draw.
			topLeftPoint.x = xDiff;
			topLeftPoint.y = (int)(dest.getHeight() - (yDiff+1.5*textSize));
			canvas.drawText(topLeftText, topLeftPoint.x, topLeftPoint.y,paint);
		}
		
		if((bottomLeftText != "") && (bottomLeftPoint != null)) {
			bottomLeftPoint.x = xDiff;
			bottomLeftPoint.y = dest.getHeight() - yDiff;
			canvas.drawText(bottomLeftText, bottomLeftPoint.x, bottomLeftPoint.y, paint);
		}
		return dest;
	}
	
	public Bitmap addWatermark(Bitmap bitmap,String topLeftWaterMark, String bottomLeftWaterMark){
		return(drawWatermark(bitmap,topLeftWaterMark, topLeftPoint,bottomLeftWaterMark, bottomLeftPoint));
	}
}
