/*
 * Draws a round button with a drop shadow, and a tap released inside it toggles between an idle
 * look and a waiting look. In the idle look, two outlined strokes meet near the centre, one
 * pointing up and one pointing right. Entering the waiting look starts a Timer that fires every
 * 100 ms and posts to a Handler on the UI thread. The Handler advances the tick counters and
 * redraws a ring arc. Every 50 ticks it also calls the listener. clear() is the single place that
 * stops the timer and sets the mode, and detaching from the window calls it too.
 */
package com.prirevex.babydrawer.iconbutton;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 图标按钮View类,继承View
 * @see android.view.View
 */
public class IconButtonForWaitingView extends View {

	/**
	 * Counts the 50-tick rounds completed since waiting began; only its parity is read, to choose
	 * whether the ring fills or empties.
	 */
	private int waitRounds = 0;
	/**
	 * Ticks within the current round, 0 to 49; at one tick per 100 ms a round lasts about 5
	 * seconds.
	 */
	private int waitTicks = 0;
	private Boolean isWaiting = false;
	
	private Timer waitTimer;
	private TimerTask waitTasker;
	private Handler waitHandle;
    /**
     * Each constructor fills this with the display metrics; its density turns the 8 and 2 stroke
     * widths from dp into pixels.
     */
    private DisplayMetrics drawDisplayMetrics = new DisplayMetrics();
	
	/**
	 * Constructor
	 */
	public IconButtonForWaitingView(Context context) {
		super(context);
		
	    WindowManager aWindowManager = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
	    aWindowManager.getDefaultDisplay().getMetrics(drawDisplayMetrics);
	}

	/**
	 * Constructor
	 */
	public IconButtonForWaitingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	    WindowManager aWindowManager = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
	    aWindowManager.getDefaultDisplay().getMetrics(drawDisplayMetrics);
	}

	/**
	 * Constructor
	 */
	public IconButtonForWaitingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		WindowManager aWindowManager = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
	    aWindowManager.getDefaultDisplay().getMetrics(drawDisplayMetrics);
	}

	/**
	 * 等待周期结束时触发的事件(需要父对象中进行实现)
	 */
    public interface OnClickListener {
        void onClick(View v);
    }
    
    private OnClickListener onClickListener;
    
	public void setOnClickListener(OnClickListener l){
    	onClickListener = l;
    }

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
    	
    	float shadow = 0.02f;
    	// With height 100: the radius is 49 and the button centre sits at y 51, so the button
    	// reaches the bottom edge. Because the circles are centred at width/2 but sized by height,
    	// the width should be at least the height.
    	float sRadio = getHeight() * (1 - shadow) * 0.5f;
    	float dY = getHeight() * shadow + sRadio;
    	
    	Path  shapePath = new Path();
    	Paint shapePaint = new Paint();
    	
        canvas.drawColor(Color.TRANSPARENT);
        
        shapePaint.setAntiAlias(true);
        shapePaint.setStyle(Paint.Style.FILL);
        shapePaint.setColor(Color.argb(40, 0, 0, 0));
        // The shadow circle has the same radius but is centred at y = radius, 0.02·height above
        // the button, so only a thin dark rim shows at the top.
        canvas.drawCircle(getWidth() * 0.5f, sRadio, sRadio, shapePaint);
        
        shapePaint.reset();
        shapePaint.setAntiAlias(true);
        shapePaint.setStyle(Paint.Style.FILL);
        shapePaint.setColor(Color.argb(255, 255, 255, 255));
        canvas.drawCircle(getWidth() * 0.5f, dY, sRadio, shapePaint);
        
        shapePaint.reset();
        shapePaint.setAntiAlias(true);
        shapePaint.setStyle(Paint.Style.FILL);
        shapePaint.setColor(Color.argb(255, 255, 243, 90));
        canvas.drawCircle(getWidth() * 0.5f, dY, sRadio * 0.88f, shapePaint);
        
        // set big arc 
        if (isWaiting == true) {
            float arcx = getWidth() * 0.5f;
            float arcy = dY;
            
            shapePaint.reset();
            shapePaint.setAntiAlias(true);
            shapePaint.setStyle(Paint.Style.STROKE);
            // A thick white stroke is drawn first and a thin cyan one is drawn over the same arc,
            // which gives an outlined line; the idle strokes below repeat this pairing.
            shapePaint.setStrokeWidth(8 * drawDisplayMetrics.density);
            shapePaint.setStrokeCap(Paint.Cap.SQUARE);
            shapePaint.setColor(Color.argb(255, 255, 255, 255));
            
            RectF oval = new RectF(arcx - sRadio * 0.5f, arcy - sRadio * 0.5f, arcx + sRadio * 0.5f, arcy + sRadio * 0.5f);
            // On even rounds the sweep grows from 0 to 360 clockwise from the top. On odd rounds
            // it goes from -360 to 0, so the arc runs counterclockwise over the complementary
            // part: at tick 25 it sweeps -180, and the same moving end now empties the ring.
            float offset = (waitRounds % 2 == 0) ? 0 : -360;
            canvas.drawArc(oval, -90, offset + (float)waitTicks / 50 * 360f, false, shapePaint);
        
        
            shapePaint.reset();
            shapePaint.setAntiAlias(true);
            shapePaint.setStyle(Paint.Style.STROKE);
            shapePaint.setStrokeWidth(2 * drawDisplayMetrics.density);
            shapePaint.setStrokeCap(Paint.Cap.SQUARE);
            shapePaint.setColor(Color.argb(255, 58, 231, 255));
            
            RectF oval1 = new RectF(arcx - sRadio * 0.5f, arcy - sRadio * 0.5f, arcx + sRadio * 0.5f, arcy + sRadio * 0.5f);
            float offset2 = (waitRounds % 2 == 0) ? 0 : -360;
            canvas.drawArc(oval1, -90, offset2 + (float)waitTicks / 50 * 360f, false, shapePaint);
        } else {
            shapePath.reset();
            shapePath.moveTo(getWidth() * 0.5f, dY + sRadio * 0.1f);
            shapePath.lineTo(getWidth() * 0.5f, dY - sRadio * 0.5f);
            shapePath.moveTo(getWidth() * 0.5f - sRadio * 0.1f, dY);
            shapePath.lineTo(getWidth() * 0.5f + sRadio * 0.5f, dY);
            
            shapePaint.reset();
            shapePaint.setAntiAlias(true);
            shapePaint.setStyle(Paint.Style.STROKE);
            shapePaint.setStrokeWidth(8 * drawDisplayMetrics.density);
            shapePaint.setStrokeCap(Paint.Cap.ROUND);
            shapePaint.setColor(Color.argb(255, 255, 255, 255));
            canvas.drawPath(shapePath, shapePaint);
            
            shapePaint.reset();
            shapePaint.setAntiAlias(true);
            shapePaint.setStyle(Paint.Style.STROKE);
            shapePaint.setStrokeWidth(2 * drawDisplayMetrics.density);
            shapePaint.setStrokeCap(Paint.Cap.ROUND);
            shapePaint.setColor(Color.argb(255, 58, 231, 255));
            canvas.drawPath(shapePath, shapePaint);
        }
    }
	
	/**
	 * Cancelling both the Timer and the task and nulling the Handler makes any message still
	 * queued fail the identity check in handleMessage, so old ticks stop changing the counters.
	 */
	public void clear(Boolean wait) {
		if (waitTimer != null) {
			waitTimer.cancel();
			waitTimer = null;
		}
		if(waitTasker != null){
			waitTasker.cancel();
			waitTasker = null;
		}
		if(waitHandle != null){
			waitHandle = null;
		}

		isWaiting = wait;
		invalidate();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		clear(false);
	}
	
	@SuppressLint({"ClickableViewAccessibility", "HandlerLeak"})
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Always returning true keeps the view receiving the whole gesture, but only ACTION_UP
		// acts.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_UP:
            // Strict bounds: a release exactly on the edge, or one dragged outside, does nothing.
            if (event.getX() > 0 && event.getX() < getWidth() && event.getY() > 0 && event.getY() < getHeight()) {
            	// Stops any running timer before flipping the mode, so re-entering waiting never
            	// leaves two timers running.
            	clear(!isWaiting);

				// 点击时需要为等待模式 则开启计时器
				if (isWaiting == true) {
	 				waitRounds = 0;
	 				waitTicks = 0;
					waitTimer = new Timer();
					
					waitHandle = new Handler() {
					    @Override
					    public void handleMessage(Message msg) {
					    	// Drops messages from a Handler that clear() or a later tap has
					    	// replaced.
					    	if (waitHandle != this) return;
					    	waitTicks = waitTicks + 1;
					    	
					    	if (waitTicks >= 50) {
					    		waitRounds = waitRounds + 1;
					    		waitTicks = 0;
					    		if (onClickListener != null)
					    			onClickListener.onClick(null);
					    	}
					    	invalidate();
					    }
					};
					waitTasker = new TimerTask() {
					    @Override
					    public void run() {
					    	// Reads the field once, so the null check and the send use the same
					    	// Handler even if clear() nulls the field on the UI thread meanwhile.
					    	Handler handle = waitHandle;
					    	if (handle != null) handle.sendMessage(new Message());
					    }
					};
					// Zero delay gives an immediate first tick, then one every 100 ms on the
					// Timer's own thread.
					waitTimer.schedule(waitTasker, 0, 100);
				}
            }
            break;
		}	
	    return true;
	}
}
