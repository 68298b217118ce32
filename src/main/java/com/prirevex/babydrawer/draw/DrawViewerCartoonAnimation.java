/*
 * Flies the drawing view's transform from its current pan and zoom to a framing of either the
 * whole picture (index -1) or one entry of the cartoon's data. setEagleFlyingPlaying turns the
 * current matrix into a start point, center and scale, and the target into an end point, then has
 * DrawEagleHelper set up the flight. A Timer posts a message every 10 ms, and the Handler turns
 * the flight state for the elapsed time into a scale-plus-translate matrix for setDrawMatrix.
 * Layer selection is disabled while flying and restored once the end time passes; pausing cancels
 * the timer.
 */
package com.prirevex.babydrawer.draw;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;

import com.prirevex.babydrawer.draw.base.DrawVectorRectangle;
import com.prirevex.babydrawer.draw.eagle.DrawEagleFlying;
import com.prirevex.babydrawer.draw.eagle.DrawEagleHelper;
import com.prirevex.babydrawer.draw.eagle.DrawEagleTrans2d;
import com.prirevex.babydrawer.draw.helper.DrawHelper;

import java.util.Timer;
import java.util.TimerTask;

public class DrawViewerCartoonAnimation extends DrawViewerCartoonInSurfaceView {
	/**
	 * Passed unchanged as the second argument of setSelectLayerEnable both when a flight starts
	 * and when it ends.
	 */
	public boolean gestureEnable = true; 

	// Eagle Flying Animation
	private DrawEagleTrans2d eagleFrom;
	private DrawEagleTrans2d eagleTo;
	private DrawEagleFlying drawEagleFlyingValue;
	private float[] eagleMatrixValues;

	private float drawEagleFlyingSpeed;
	/**
	 * Timestamps in milliseconds from System.currentTimeMillis; all three are set together when a
	 * flight starts.
	 */
	private long dragEagleStartTimer;
	private long dragEagleEndTimer;
	private long dragEagleAccelerationStartsAt;
	private DrawVectorRectangle eagleVectorRectangle, eagleRectangle;

	/**
	 * Aspect ratio of the picture, compared with screen width/height to decide which axis fills
	 * the screen. Example: ratio 2 on a 1000x800 view (1.25) makes the width fill, so the picture
	 * is 500 tall with a (800-500)*0.5 = 150 offset.
	 */
	private double eagleVectorRadio;
	private float eagleStreenHeight, eagleStreenWidth, dragEagleTransX, dragEagleTransY;
	
	@SuppressLint("HandlerLeak")
	public DrawViewerCartoonAnimation(Context context) {
		super(context);
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		super.surfaceDestroyed(holder);
		// Stops the flight timer so no ticks arrive after the surface is gone.
		onPause();
	}
	@Override
	public void onPause() {
		super.onPause();
		setSoundPlay(false);
		if(drawEagleTimer!=null){
			drawEagleTimer.cancel();
			drawEagleTimer=null;
		}
		if(drawEagleTimerTask!=null){
			drawEagleTimerTask.cancel();
			drawEagleTimerTask=null;
		}
	}
	private Timer drawEagleTimer=null;
	private TimerTask drawEagleTimerTask;
	/**
	 * Empty here; called with false on pause and with true when a flight finishes.
	 */
	public void setSoundPlay(boolean play){
	}
	private Handler drawEagleTimerHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			long startTime = System.currentTimeMillis();
			// Once past the end time, ticks stop and layer selection is re-enabled instead of
			// drawing another frame.
			if (startTime > dragEagleEndTimer) {
				setSelectLayerEnable(true, gestureEnable);
				setSoundPlay(true);
				if(drawEagleTimer!=null){
					drawEagleTimer.cancel();
					drawEagleTimer=null;
				}
				if(drawEagleTimerTask!=null){
					drawEagleTimerTask.cancel();
					drawEagleTimerTask=null;
				}
			} else {
				// normal update
				try {
					// Flight time = speed*(now - accelStart) + (accelStart - start); with speed 1
					// and accelStart equal to start, this is just the elapsed milliseconds.
					DrawEagleHelper.setEagleFlyingUpdate((drawEagleFlyingSpeed
							* (startTime - dragEagleAccelerationStartsAt) + (dragEagleAccelerationStartsAt - dragEagleStartTimer)),
							drawEagleFlyingValue);
					Matrix eagleMatrix = new Matrix();
					eagleMatrix.preScale(
							(float) drawEagleFlyingValue.eagleTranslate2d.scale,
							(float) drawEagleFlyingValue.eagleTranslate2d.scale);
					// Inverts the start mapping: places the flight's current x,y, given in
					// view-size units, at the screen center after scaling, using the same
					// letterbox branch as setEagleFlyingPlaying.
					if (eagleVectorRadio > eagleStreenWidth
							/ eagleStreenHeight) {
						dragEagleTransX = (float) (0.5 * eagleStreenWidth - eagleStreenWidth * drawEagleFlyingValue.eagleTranslate2d.x / getWidth()
								* drawEagleFlyingValue.eagleTranslate2d.scale);
						dragEagleTransY = (float) (0.5 * eagleStreenHeight - (eagleStreenWidth
								/ eagleVectorRadio
								* drawEagleFlyingValue.eagleTranslate2d.y
								/ getHeight() + (eagleStreenHeight - eagleStreenWidth
								/ eagleVectorRadio) * 0.5)
								* drawEagleFlyingValue.eagleTranslate2d.scale);
					} else {
						dragEagleTransX = (float) (0.5 * eagleStreenWidth - (eagleStreenHeight
								* eagleVectorRadio
								* drawEagleFlyingValue.eagleTranslate2d.x
								/ getWidth() + (eagleStreenWidth - eagleStreenHeight
								* eagleVectorRadio) * 0.5)
								* drawEagleFlyingValue.eagleTranslate2d.scale);
						dragEagleTransY = (float) (0.5 * eagleStreenHeight - eagleStreenHeight
								* drawEagleFlyingValue.eagleTranslate2d.y
								/ getHeight()
								* drawEagleFlyingValue.eagleTranslate2d.scale);
					}
					eagleMatrix.postTranslate(dragEagleTransX, dragEagleTransY);
					setDrawMatrix(eagleMatrix);
				} catch (Exception e) {
				}
			}
		}
	};
	@SuppressLint("HandlerLeak")
	public void setEagleFlyingPlaying(int index) {
		setSelectLayerEnable(false, gestureEnable);
		// Vector Radio
		eagleVectorRadio = getDrawCartoon().ratio;
		// values
		eagleMatrixValues = getDrawMatrixValues();
		// matrix rectangle
		eagleRectangle = DrawHelper.getRectangle(eagleMatrixValues, getWidth(),
				getHeight(), eagleVectorRadio);
		// For the whole picture, the target is the matrix rectangle shifted back by half its size.
		if (index == -1) {
			eagleVectorRectangle = new DrawVectorRectangle(eagleRectangle.x - 0.5
					* eagleRectangle.width, eagleRectangle.y - 0.5
					* eagleRectangle.height, eagleRectangle.width,
					eagleRectangle.height);
		} else {
			eagleVectorRectangle = DrawHelper.getVectorRectangle(getDrawCartoon()
					.datas.get(index), null, null, eagleRectangle);
		}
		// from - from data
		eagleStreenWidth = getWidth();
		eagleStreenHeight = getHeight();
		eagleFrom = new DrawEagleTrans2d();
		// Finds which point of the picture, in getWidth()/getHeight() units, currently sits at the
		// screen center, subtracting the letterbox offset on the axis that does not fill.
		if (eagleVectorRadio > eagleStreenWidth / eagleStreenHeight) {
			eagleFrom.x = ((0.5 * eagleStreenWidth - eagleMatrixValues[Matrix.MTRANS_X]) / eagleRectangle.width)
					* getWidth();
			eagleFrom.y = ((0.5
					* eagleStreenHeight
					- eagleMatrixValues[Matrix.MTRANS_Y] - (eagleStreenHeight - eagleStreenWidth
					/ eagleVectorRadio) * 0.5 * eagleMatrixValues[Matrix.MSCALE_X])
					/ eagleRectangle.height * getHeight());
		} else {
			eagleFrom.x = ((0.5
					* eagleStreenWidth
					- eagleMatrixValues[Matrix.MTRANS_X] - (eagleStreenWidth - eagleStreenHeight
					* eagleVectorRadio) * 0.5 * eagleMatrixValues[Matrix.MSCALE_X])
					/ eagleRectangle.width * getWidth());
			eagleFrom.y = ((0.5 * eagleStreenHeight - eagleMatrixValues[Matrix.MTRANS_Y])
					/ eagleRectangle.height * getHeight());
		}
		// Start scale comes from MSCALE_X alone; rotation is not animated.
		eagleFrom.scale = eagleMatrixValues[Matrix.MSCALE_X];
		eagleFrom.rotation = 0;

		// to - bounce data
		eagleTo = new DrawEagleTrans2d();
		if (index == -1) {
			eagleTo.x = 0.5 * getWidth();
			eagleTo.y = 0.5 * getHeight();
		} else {
			// Target center relative to the picture rectangle, normalized by its size, shifted by
			// 0.5 and scaled back to view units.
			eagleTo.x = ((eagleVectorRectangle.x-eagleRectangle.x+eagleVectorRectangle.width * 0.5)/eagleRectangle.width + 0.5)
					* getWidth();
			eagleTo.y = ((eagleVectorRectangle.y-eagleRectangle.y+eagleVectorRectangle.height * 0.5)/eagleRectangle.height + 0.5)
					* getHeight();
		}
		// The target fills the screen on its limiting axis. Example: a target drawn 250 px wide on
		// a 1000 px screen gives scale 1000/250 = 4.
		if (eagleVectorRectangle.width / eagleVectorRectangle.height > eagleStreenWidth / eagleStreenHeight) {
			float oldw=0;
			if (eagleVectorRadio > eagleStreenWidth / eagleStreenHeight) {
				oldw = (float) (eagleStreenWidth * (eagleVectorRectangle.width / eagleRectangle.width));
			}else{
				oldw = (float) (eagleStreenHeight * eagleVectorRadio* (eagleVectorRectangle.width / eagleRectangle.width));
			}  
			eagleTo.scale = eagleStreenWidth/oldw;
		} else {
			float oldh=0;
			if (eagleVectorRadio > eagleStreenWidth / eagleStreenHeight) {
				oldh = (float) (eagleStreenWidth / eagleVectorRadio * (eagleVectorRectangle.height / eagleRectangle.height));
			}else{
				oldh = (float) (eagleStreenHeight * (eagleVectorRectangle.height / eagleRectangle.height));
			} 
			eagleTo.scale = eagleStreenHeight/oldh ;
		}
		eagleTo.rotation = 0;

		// tekrar belirle
		drawEagleFlyingSpeed = 1f;
		drawEagleFlyingValue = new DrawEagleFlying();
		DrawEagleHelper.setEagleFlyingIni(eagleStreenWidth, drawEagleFlyingValue,
				eagleFrom, eagleTo);
		dragEagleStartTimer = System.currentTimeMillis();
		dragEagleAccelerationStartsAt = dragEagleStartTimer;
		// End time = start + flying time / speed, so a higher speed shortens the flight.
		dragEagleEndTimer = (long) (dragEagleStartTimer + drawEagleFlyingValue.eagleFlyingTime/ drawEagleFlyingSpeed);
		
		// update motion
		if(drawEagleTimer!=null){
			drawEagleTimer.cancel();
			drawEagleTimer=null;
		}
		if(drawEagleTimerTask!=null){
			drawEagleTimerTask.cancel();
			drawEagleTimerTask=null;
		}
		drawEagleTimer = new Timer();
		drawEagleTimerTask = new TimerTask() {
			@Override
			public void run() {
				// The task runs on the Timer's own thread; sending a message hands the matrix
				// update to the Handler's thread.
				drawEagleTimerHandle.sendMessage(new Message());
			}
		};
		// First tick immediately, then one every 10 ms until the end time or a pause cancels it.
		drawEagleTimer.schedule(drawEagleTimerTask,0, 10);
	} 
}
