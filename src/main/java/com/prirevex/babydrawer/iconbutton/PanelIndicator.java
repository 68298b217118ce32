/*
 * Draws a centred row of selectcount filled dots and colours the one at selectindex with the
 * selected colour. setChangeIndex stores both values and redraws.
 */
package com.prirevex.babydrawer.iconbutton;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.prirevex.babydrawer.R;

public class PanelIndicator extends View {

	public PanelIndicator(Context context) {
		super(context);
	}

	public PanelIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public PanelIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public int selectcount;
	public int selectindex;
	public void setChangeIndex(int count,int index) {
		selectcount = count;
		selectindex = index;
		invalidate();
	}
	
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
    	
    	int screenWidth  = getWidth();

    	int dotSize = getHeight();
    	int dotSpacing = getHeight();
    	
		// Both the dot diameter and the gap equal the view height. With width 300, height 20 and
		// count 3, the row is 3·20 + 2·20 = 100 wide, so firstX = 100 + 10 = 110 and the centres
		// fall at 110, 150 and 190.
		int dotRadius = (int)(dotSize * 0.5);
		int firstX = (int)((screenWidth - (selectcount * dotSize + (selectcount - 1) * dotSpacing)) * 0.5) + dotRadius;
    	int centerY = dotRadius;

		Paint shapePaint = new Paint();
		
    	// A count of 0 draws nothing, and an index outside 0..count-1 leaves every dot in the
    	// default colour.
    	for (int i = 0; i < selectcount; i++) {
    		shapePaint.reset();
            shapePaint.setAntiAlias(true);
            shapePaint.setStyle(Paint.Style.FILL);
            
            if (i == selectindex)
            	shapePaint.setColor(getResources().getColor(R.color.app_game_indicator_selected));
            else
            	shapePaint.setColor(getResources().getColor(R.color.app_game_indicator_default));

            canvas.drawCircle(firstX + i * (dotRadius * 2 + dotSpacing), centerY, dotRadius, shapePaint);
    	}
	}
}
