/*
 * Renders a DrawCartoon on a SurfaceView from a background thread and lets the user pan, zoom and
 * tap to select a layer and fill it with the current color. The render thread loops while drawFlag
 * is set and draws a frame whenever drawCanvasFlag asks for one. setDraw clears that flag and
 * setDrawMatrix, setSelected(index, true) and touch moves set it again. The UI thread and the
 * render thread share drawMatrix, drawCanvasFlag and drawCartoon. The loop reads drawCartoon.ratio
 * on every frame, so setData is expected to supply a cartoon before the surface appears.
 */
package com.prirevex.babydrawer.draw;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import com.prirevex.babydrawer.draw.base.DrawCartoon;
import com.prirevex.babydrawer.draw.base.DrawVector;
import com.prirevex.babydrawer.draw.base.DrawVectorColorSolid;
import com.prirevex.babydrawer.draw.base.DrawVectorRectangle;
import com.prirevex.babydrawer.draw.helper.DrawHelper;

@SuppressLint({ "ClickableViewAccessibility", "DrawAllocation" })
public class DrawViewerCartoonInSurfaceView extends SurfaceView implements
		SurfaceHolder.Callback {
	// Move Core
	private Matrix drawMatrix;
	// Reused 9-value buffer that getDrawMatrixValues fills, so each caller gets the same array and
	// the next call overwrites it.
	private float[] drawMatrixValues;
	private GestureDetector drawGestureDetector;
	private DrawCartoon drawCartoon;
	private int drawLayerSelectIndex;
	private LayerSelectChangeHander drawLayerSelectChangeHander;
	// Start and space values passed to DrawHelper.getSelectLayer when the multi-touch listener
	// hit-tests a tap.
	private int drawEagleVector_start;
	private int drawEagleVector_space;
	// Forwarded unchanged to DrawHelper.setDrawCartoonShape on every frame.
	private int drawLayerFillType = DrawHelper.FillTypeOriginal;
	private View.OnTouchListener drawOnTouchListener;
	private MulitPointTouchListener drawMulitPointTouchListener;
	public DisplayMetrics drawDisplayMetrics;

	// Paint Core
	public int color = Color.GREEN;
	private Bitmap drawParamBackground;

	// Canvas Core(SurfaceView will use this)
	private SurfaceHolder drawCanvasHolder;
	private Thread drawCanvasThread;
	// drawFlag keeps the render thread alive and drawCanvasFlag marks a pending redraw. Both are
	// boxed and start as null, so surfaceCreated sets them before the thread starts.
	private volatile Boolean drawFlag;
	private volatile Boolean drawCanvasFlag;
	// Passed through to the layer hit test on a tap.
	private boolean isBrush;

	public DrawViewerCartoonInSurfaceView(Context context) {
		super(context);

		// init Move Var
		drawCanvasHolder = this.getHolder();
		drawCanvasHolder.addCallback(this);
		drawMatrixValues = new float[9];
		drawGestureDetector = new GestureDetector(this.getContext(),
				new MyOnGestureListener());
		// Single-finger mode sends every event to the gesture detector and returns true, so the
		// view keeps receiving the rest of the gesture.
		drawOnTouchListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				drawGestureDetector.onTouchEvent(event);
				return true;
			}
		};
		drawMulitPointTouchListener = new MulitPointTouchListener();

		// get display metrics
		this.drawDisplayMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) this.getContext()
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(this.drawDisplayMetrics);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		drawFlag = true;
		// Resets pan and zoom and also sets drawCanvasFlag to true, which the loop unboxes as soon
		// as it starts.
		setDrawMatrix(new Matrix());

		// A Java Thread cannot be restarted, so a new one is made only when none exists or the
		// earlier one has finished.
		if (drawCanvasThread == null
				|| drawCanvasThread.getState() == Thread.State.TERMINATED) {
			drawCanvasThread = new Thread(new Runnable() {
				public void run() {
					// The outer loop runs until onPause clears drawFlag. The inner loop usually
					// draws one frame per request, because setDraw clears drawCanvasFlag.
					while (drawFlag) {
						while (drawCanvasFlag) {
							Canvas canvas = null;
							try {
								canvas = drawCanvasHolder.lockCanvas(null);
								synchronized (drawCanvasHolder) {
									if (canvas != null)
										setDraw(
												canvas,
												drawCartoon,
												DrawHelper
														.getRectangle(
																getDrawMatrixValues(),
																getWidth(),
																getHeight(),
																drawCartoon.ratio),
												drawLayerSelectIndex);
								}
							} finally {
								// Unlocking in finally releases the surface even if drawing
								// throws.
								if (canvas != null) {
									drawCanvasHolder
											.unlockCanvasAndPost(canvas);
								}
							}
						}
					}
				}
			});
		}
		drawCanvasThread.start();
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// A size change drops the current pan and zoom and requests a redraw.
		setDrawMatrix(new Matrix());
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		onPause();
	}

	// Runs on the caller's thread and blocks until the render loop exits. An interrupt only
	// retries the join, so this returns only after the thread ends.
	public void onPause() {
		drawFlag = false;
		if (drawCanvasThread != null) {
			boolean retry = true;
			while (retry) {
				try {
					drawCanvasThread.join();
					retry = false;
				} catch (InterruptedException e) {
				}
			}
		}
	}

	public void setDrawVectorStart(int start) {
		drawEagleVector_start = start;
	}

	public int getDrawVectorStart() {
		return drawEagleVector_start;
	}

	public void setDrawVectorSpace(int space) {
		drawEagleVector_space = space;
	}

	public int getDrawVectorSpace() {
		return drawEagleVector_space;
	}

	public void setBg(Bitmap image) {
		drawParamBackground = image;

	}

	public void setData(DrawCartoon data, boolean isBrush) {
		this.isBrush = isBrush;
		// The matrix is replaced directly rather than through setDrawMatrix, so no redraw is
		// requested here, and -1 clears the selection.
		drawMatrix = new Matrix();
		drawLayerSelectIndex = -1;
		drawCartoon = data;

	}

	public void setDraw(Canvas canvas, DrawCartoon drawLayerDatas,
			DrawVectorRectangle rectDraw, int layerIndex) {
		// The flag is cleared before drawing, so a request that arrives mid-frame sets it again
		// and gets its own frame.
		drawCanvasFlag = false;
		canvas.drawColor(Color.WHITE);
		if (drawLayerDatas != null) {
			setDrawBg3d(canvas, drawLayerDatas, rectDraw, layerIndex);
			setDrawCartoonShape(canvas, drawLayerDatas, rectDraw, layerIndex);
		}
	}

	public void setLayerFillType(int type) {
		drawLayerFillType = type;
	}

	// Notifies the handler but requests no redraw, unlike the two-argument overload.
	public void setSelected(int drawSelectedIndex) {
		drawLayerSelectIndex = drawSelectedIndex;
		if (drawLayerSelectChangeHander != null) {
			drawLayerSelectChangeHander.onSelect(drawSelectedIndex);
		}
	}

	public void setSelected(int drawSelectedIndex, boolean isNeedredraw) {
		drawLayerSelectIndex = drawSelectedIndex;
		if (drawLayerSelectChangeHander != null) {
			drawLayerSelectChangeHander.onSelect(drawSelectedIndex);
		}
		if (isNeedredraw) {
			drawCanvasFlag = true;
		}
	}

	public void setSelectnext(Boolean isNext) {
	}

	public int getSelectIndex() {
		return drawLayerSelectIndex;
	}

	public void setSelectLayerEnable(Boolean enable, Boolean isSingleFinger) {
		if (!enable) {
			setOnTouchListener(null);
		} else {
			if (isSingleFinger) {
				setOnTouchListener(drawOnTouchListener);
			} else {
				setOnTouchListener(drawMulitPointTouchListener);
			}
		}
	}

	public void setLayerChangeHander(LayerSelectChangeHander changeselectlistener) {
		drawLayerSelectChangeHander = changeselectlistener;
	}

	public LayerSelectChangeHander getLayerChangeHander() {
		return drawLayerSelectChangeHander;
	}

	// Copies the live matrix into the shared buffer. Both the render thread and touch handlers
	// call this.
	public float[] getDrawMatrixValues() {
		drawMatrix.getValues(drawMatrixValues);
		return drawMatrixValues;
	}

	public void setDrawMatrix(Matrix newdrawMatrix) {
		drawCanvasFlag = true;
		// Stores the reference rather than a copy, so later changes to the passed matrix also show
		// in what is drawn.
		this.drawMatrix = newdrawMatrix;
	}

	public DrawCartoon getDrawCartoon() {
		return drawCartoon;
	}

	public void setDrawBg3d(Canvas canvas, DrawCartoon drawLayerDatas,
			DrawVectorRectangle rectDraw, int layerIndex) {
		DrawHelper.setDrawBg3d(canvas, drawLayerDatas, rectDraw, layerIndex,
				drawParamBackground, getWidth(), getHeight(),
				getDrawMatrixValues());
	}

	public void setDrawCartoonShape(Canvas canvas,
			DrawCartoon drawLayerDatasSrc, DrawVectorRectangle rectDraw,
			int layerIndex) {
		// The last argument follows the zoom: a density of 2.0 at 1.5x x-scale gives 3.0.
		DrawHelper.setDrawCartoonShape(canvas, drawLayerDatasSrc, rectDraw,
				layerIndex, drawLayerFillType,
				drawDisplayMetrics.density * getDrawMatrixValues()[Matrix.MSCALE_X]);
	}

	// Drag and pinch state machine. After every event it assigns its own nowMatrix to drawMatrix,
	// so later events change the drawn matrix in place.
	public class MulitPointTouchListener implements View.OnTouchListener {
		// 定义三种状态：拖动、放大以及无、ZOOM(模式)
		private static final int NONE = 0;
		private static final int DRAG = 1;
		private static final int ZOOM = 2;
		// 记录现在的状态
		private int currentTouchType = NONE;
		// 起始事件坐标
		private PointF startPoint = new PointF();
		// 两指中点坐标
		private PointF middlePoint = new PointF();
		// 两个手指之间的起始距离
		private float oldDist = 1f;
		// 两个手指移动期间的距离
		private float newDist = 1f;

		/** 现在的Matrix */
		private Matrix nowMatrix = new Matrix();
		/** 保存的Matrix */
		private Matrix savedMatrix = new Matrix();

		@SuppressLint({ "ClickableViewAccessibility", "FloatMath",
				"InflateParams" })
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			// 当触屏开始
			case MotionEvent.ACTION_DOWN:
				// 设置Matrix
				nowMatrix.set(drawMatrix);
				// savedMatrix is the base that each move rebuilds from, so deltas are applied from
				// the start point and do not pile up.
				savedMatrix.set(nowMatrix);
				// 设置开始坐标
				startPoint.set(event.getX(), event.getY());
				// 设置现在状态为DRAG拉动
				currentTouchType = DRAG;
				break;

			// 第二个手指按下
			case MotionEvent.ACTION_POINTER_DOWN:
				// Pinch starts from the current matrix, using the finger midpoint and spacing as
				// the reference.
				savedMatrix.set(nowMatrix);
				// 设置中点
				middlePoint.set((event.getX(0) + event.getX(1)) / 2,
						(event.getY(0) + event.getY(1)) / 2);
				// 记录两指之间距离
				oldDist = getSpacing(event);
				currentTouchType = ZOOM;
				break;
			// 当触屏结束
			case MotionEvent.ACTION_UP:
				if (this.currentTouchType == MulitPointTouchListener.DRAG) {
					double distanceNow = Math.sqrt((startPoint.x - event.getX())
							* (startPoint.x - event.getX())
							+ (startPoint.y - event.getY())
							* (startPoint.y - event.getY()));

					// A drag that ends within 10 px of its start counts as a tap. For example,
					// ending 3 px right and 4 px down gives a distance of 5 and selects.
					if (distanceNow <= 10) {
						int drawSelectedIndex = DrawHelper.getSelectLayer(
								drawCartoon,
								true,
								drawEagleVector_start,
								drawEagleVector_space,
								getDrawMatrixValues(),
								getWidth(),
								getHeight(),
								event.getX(),
								event.getY(),
								drawDisplayMetrics.density * 4,
								isBrush);
						// 选中的图层填充当前颜色
						if (drawSelectedIndex != -1) {
							// Selects with a redraw, then replaces the hit layer's
							// originalBackground with a solid fill of the current color.
							setSelected(drawSelectedIndex, true);
							DrawVector drawLayerD = drawCartoon.datas
									.get(drawSelectedIndex);
							DrawVectorColorSolid solid = new DrawVectorColorSolid();
							solid.color = color;
							drawLayerD.originalBackground = solid;
						}
					}
				}

				currentTouchType = NONE;
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// Lifting either finger ends the gesture, so the remaining finger does not drag
				// until a new ACTION_DOWN.
				currentTouchType = NONE;
				break;
			// 当触屏移动，实时
			case MotionEvent.ACTION_MOVE:
				// 若为拉动状态
				if (this.currentTouchType == MulitPointTouchListener.DRAG) {
					nowMatrix.set(savedMatrix);
					// The offset is the total movement since ACTION_DOWN, applied to the saved
					// matrix.
					nowMatrix.postTranslate(event.getX() - this.startPoint.x,
							event.getY() - this.startPoint.y);
				}

				// 若为ZOOM状态
				else if (this.currentTouchType == MulitPointTouchListener.ZOOM) {
					// 求现在距离
					newDist = getSpacing(event);

					PointF newMiddlePoint = new PointF();
					newMiddlePoint
							.set((event.getX(0) + event.getX(1)) / 2,
									(event.getY(0) + event.getY(1)) / 2);
					// Pan follows the midpoint shift, then scale is applied about the new
					// midpoint. Fingers moving from 100 px to 150 px apart give a factor of 1.5.
					float xMove = newMiddlePoint.x - middlePoint.x;
					float yMove = newMiddlePoint.y - middlePoint.y;

					nowMatrix.set(savedMatrix);
					nowMatrix.postTranslate(xMove, yMove);
					nowMatrix.postScale(newDist / oldDist, newDist / oldDist,
							newMiddlePoint.x, newMiddlePoint.y);
				}

				// Any move requests a frame, even in NONE state.
				drawCanvasFlag = true;
				break;
			}

			drawMatrix = nowMatrix;

			return true;
		}

		@SuppressLint("FloatMath")
		private float getSpacing(MotionEvent event) {
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			// Euclidean distance between pointers 0 and 1.
			return (float) Math.sqrt(x * x + y * y);
		}
	}

	// Gesture start-------------------------------------------------------
	public class MyOnGestureListener extends
			GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent startEvent,
				MotionEvent endEvent, float velocityX, float velocityY) {
			if (getSelectIndex() != -1) {
				// A horizontal fling of more than 20 px while a layer is selected calls
				// setSelectnext. A right-to-left swipe passes true and a left-to-right swipe
				// passes false.
				if ((startEvent.getX() - endEvent.getX()) > 20
						&& Math.abs(velocityX) > 0) {

					setSelectnext(true);
				} else if ((endEvent.getX() - startEvent.getX()) > 20
						&& Math.abs(velocityX) > 0) {

					setSelectnext(false);
				}
			}
			return super.onFling(startEvent, endEvent, velocityX, velocityY);
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent ev) {
			// A confirmed tap toggles the selection: it clears an existing selection, otherwise it
			// hit-tests the tap point and selects any layer found.
			if (getSelectIndex() != -1) {
				setSelected(-1);
			} else {
				int drawSelectedIndex = DrawHelper.getSelectLayer(drawCartoon,
						true, drawEagleVector_start, drawEagleVector_space,
						getDrawMatrixValues(), getWidth(), getHeight(),
						ev.getX(), ev.getY(), drawDisplayMetrics.density * 4,
						isBrush);
				if (drawSelectedIndex != -1) {
					setSelected(drawSelectedIndex);
				}
			}
			return super.onSingleTapConfirmed(ev);
		}

	}

	// Gesture end-------------------------------------------------------
	public interface LayerSelectChangeHander {
		/**
		 * Receives the new index, including -1 when the selection is cleared.
		 */
		void onSelect(int layerIndex);
	}
}
