/*
 * Draws a DrawCartoon in a plain View through onDraw, with fixed matrix values and no pan or zoom.
 * A touch hit-tests a layer, stores it as the selection, invalidates the view and notifies the
 * handler, and the next onDraw highlights that index.
 */
package com.prirevex.babydrawer.draw;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.prirevex.babydrawer.draw.base.DrawCartoon;
import com.prirevex.babydrawer.draw.base.DrawVectorRectangle;
import com.prirevex.babydrawer.draw.helper.DrawHelper;

@SuppressLint("ClickableViewAccessibility")
public class DrawViewerCartoonInView extends View {
	private float[] drawMatrixValues;
	private DrawCartoon drawCartoon;
	private int drawLayerSelectIndex;
	private LayerSelectChangeHander drawLayerSelectChangeHander;
	private int drawLayerFillType = DrawHelper.FillTypeOriginal;
	private Bitmap drawParamBackground;
	public DisplayMetrics drawDisplayMetrics;

	public DrawViewerCartoonInView(Context context) {
		super(context);
		drawLayerSelectIndex = -1;
		// Row-major matrix values with unit scale and no translation. Nothing in this class
		// changes them, so the rectangle depends only on the view size and the cartoon ratio.
		drawMatrixValues = new float[] { 1, 0, 0, 0, 1, 0, 0, 0, 0 };
		this.drawDisplayMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) this.getContext()
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(this.drawDisplayMetrics);
	}

	public void setBg(Bitmap image) {
		drawParamBackground = image;
	}

	public void setData(DrawCartoon data) {
		drawCartoon = data;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(Color.TRANSPARENT);
		// Nothing is drawn until setData supplies a cartoon.
		if (drawCartoon != null) {
			DrawVectorRectangle rectDraw = DrawHelper.getRectangle(
					drawMatrixValues, getWidth(), getHeight(),
					drawCartoon.ratio);
			setDrawBg3d(canvas, drawCartoon, rectDraw, drawLayerSelectIndex);
			setDrawCartoonShape(canvas, drawCartoon, rectDraw,
					drawLayerSelectIndex);
		}
	}

	public void setLayerFillType(int type) {
		drawLayerFillType = type;
	}

	public void setSelected(int drawSelectedIndex) {
		drawLayerSelectIndex = drawSelectedIndex;
		// Invalidating schedules onDraw so the new selection index is used for drawing.
		this.invalidate();
		if (drawLayerSelectChangeHander != null) {
			drawLayerSelectChangeHander.onSelect(drawSelectedIndex);
		}
	}

	public int getSelectIndex() {
		return drawLayerSelectIndex;
	}

	public void setSelectLayerEnable(Boolean enable) {
		if (!enable) {
			setOnTouchListener(null);
		} else {
			setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View paramView, MotionEvent event) {
					// Uses start 0, space 1 and no brush. Whatever index comes back, including -1,
					// becomes the selection.
					setSelected(DrawHelper.getSelectLayer(drawCartoon, false,
							0, 1, drawMatrixValues, getWidth(), getHeight(),
							event.getX(), event.getY(),
							drawDisplayMetrics.density * 4, false));
					return false;
				}
			});
		}
	}

	public void setLayerChangeHander(LayerSelectChangeHander changeselectlistener) {
		drawLayerSelectChangeHander = changeselectlistener;
	}

	public LayerSelectChangeHander getLayerChangeHander() {
		return drawLayerSelectChangeHander;
	}

	public float[] getDrawMatrixValues() {
		return drawMatrixValues;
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
		// A fixed density times 4 is passed here, whereas the surface view scales this value by
		// the zoom.
		DrawHelper.setDrawCartoonShape(canvas, drawLayerDatasSrc, rectDraw,
				layerIndex, drawLayerFillType, drawDisplayMetrics.density * 4);
	}

	public interface LayerSelectChangeHander {
		void onSelect(int layerIndex);
	}
}
