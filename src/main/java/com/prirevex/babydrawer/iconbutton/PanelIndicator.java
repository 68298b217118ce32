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

    	int dfs = getHeight();
    	int dfc = getHeight();
    	
		int fr = (int)(dfs * 0.5);
		int fx = (int)((screenWidth - (selectcount * dfs + (selectcount - 1) * dfc)) * 0.5) + fr;
    	int fy = fr;

		Paint shapePaint = new Paint();
		
    	for (int i = 0; i < selectcount; i++) {
    		shapePaint.reset();
            shapePaint.setAntiAlias(true);
            shapePaint.setStyle(Paint.Style.FILL);
            
            if (i == selectindex)
            	shapePaint.setColor(getResources().getColor(R.color.app_game_indicator_selected));
            else
            	shapePaint.setColor(getResources().getColor(R.color.app_game_indicator_default));

            canvas.drawCircle(fx + i * (fr * 2 + dfc), fy, fr, shapePaint);
    	}
	}
}
