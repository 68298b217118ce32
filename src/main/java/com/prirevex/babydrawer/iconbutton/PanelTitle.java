/*
 * Draws the app name twice at the same centred position and size: first a white stroke outline
 * with a grey drop shadow, then a cyan fill on top. The result is outlined, shadowed title text
 * that scales with the view height.
 */
package com.prirevex.babydrawer.iconbutton;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.prirevex.babydrawer.R;

public class PanelTitle extends View {

	public PanelTitle(Context context) {
		super(context);
	}

	public PanelTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public PanelTitle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
  
	    // Fetched on every draw only to scale the shadow radius and offset from dp to pixels.
	    DisplayMetrics drawDisplayMetrics = new DisplayMetrics();
	    WindowManager aWindowManager = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
	    aWindowManager.getDefaultDisplay().getMetrics(drawDisplayMetrics);
	    
	    Paint pTextOne = new Paint();
	    pTextOne.reset();
	    pTextOne.setAntiAlias(true);
	    pTextOne.setTypeface(Typeface.DEFAULT);
	    pTextOne.setStyle(Paint.Style.STROKE);
	    pTextOne.setColor(Color.WHITE);
	    // The stroke is 0.1 of the height against text of 0.8 of the height, so the outline
	    // extends beyond the glyphs that the fill later covers.
	    pTextOne.setStrokeWidth(getHeight() * 0.1f);
	    pTextOne.setShadowLayer(3 * drawDisplayMetrics.density, 
	    		                3 * drawDisplayMetrics.density, 
	    		                3 * drawDisplayMetrics.density, 
	    		                Color.GRAY);
	    pTextOne.setTextSize(getHeight() * 0.8f);
	    pTextOne.setTextAlign(Paint.Align.CENTER);

	    Paint.FontMetrics fm = pTextOne.getFontMetrics();
	    // The baseline centres the font's full top-to-bottom box, with top negative. Taking height
	    // 100, top -70 and bottom 20 as example metrics gives (100 - 90)/2 + 70 = 75, which leaves
	    // 5 pixels above and below.
	    canvas.drawText(getResources().getString(R.string.app_name), (float)(getWidth() * 0.5), (getHeight() - fm.bottom + fm.top) / 2 - fm.top, pTextOne);
	    
	    Paint pTextTwo = new Paint();
	    pTextTwo.reset();
	    pTextTwo.setAntiAlias(true);
	    pTextTwo.setTypeface(Typeface.DEFAULT);
	    pTextTwo.setStyle(Paint.Style.FILL);
	    pTextTwo.setColor(Color.argb(255, 58, 231, 255));
	    pTextTwo.setTextSize(getHeight() * 0.8f);
	    pTextTwo.setTextAlign(Paint.Align.CENTER);

	    fm = pTextTwo.getFontMetrics();
	    // Drawn second so the cyan fill sits over the white outline; its metrics match the first
	    // paint's apart from the stroke settings.
	    canvas.drawText(getResources().getString(R.string.app_name), (float)(getWidth() * 0.5), (getHeight() - fm.bottom + fm.top) / 2 - fm.top, pTextTwo);
	}
}
