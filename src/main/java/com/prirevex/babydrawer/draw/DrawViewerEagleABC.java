/*
 * Renders an alphabet card layout on top of the cartoon view. The cartoon's shapes from the start
 * index on are read in groups of getDrawVectorSpace(), and each shape's position within its group
 * decides what is painted into that shape's bounds. Offset 0 paints the shared background bitmap
 * and moves to the next EagleObject in the list. Offset 1 paints its name, offsets 2 to 4 its
 * phonetic and two example lines, and offset 5 its picture. The secondary texts fade in with the
 * view's X zoom, and shapes whose bounds lie wholly outside the view are skipped.
 */
package com.prirevex.babydrawer.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.prirevex.babydrawer.R;
import com.prirevex.babydrawer.draw.base.DrawCartoon;
import com.prirevex.babydrawer.draw.base.DrawVectorRectangle;
import com.prirevex.babydrawer.draw.helper.DrawHelper;

import java.util.List;

public class DrawViewerEagleABC extends DrawViewerEagleBase {
	private Path drawEaglePath;
	private Paint drawEaglePaint;
	private Paint.FontMetrics drawEagleFontMetrics;
	private Matrix drawEagleObjectMatrix;
	private DrawVectorRectangle drawEagleRectgRadient;
	private DisplayMetrics drawDisplayMetrics;
	/**
	 * Caption colors read once from resources: the max color is used for the phonetic line, the
	 * min color for both example lines.
	 */
	private int drawEagleColorMax,drawEagleColorMin;
	/**
	 * Fade alpha for the secondary texts, recomputed from the X zoom for each shape; it can be
	 * zero, negative or above 255 and is clamped only when set on the paint.
	 */
	private int drawEagleAlpha;
	/**
	 * Index of the first shape in the card layout and the number of shapes that make up one card.
	 */
	private int drawEagleABC_start,drawEagleABC_space;
	private List<EagleObject> drawEagleList;
	/**
	 * Card whose shapes are being drawn; set at offset 0 of each group and reused by the following
	 * offsets of the same group.
	 */
	private EagleObject drawEagleObject;
	/**
	 * List index of the current card, starting at -1 so the first group reads entry 0, and the
	 * total number of shapes.
	 */
	private int drawEagleArrayAdd,drawEagleArrayCount;
	private float[] drawMatrixValues;
	/**
	 * Width-to-height ratios of the target bounds and of the picture, compared to decide which
	 * axis the picture is fitted to.
	 */
	private float drawEagleObjectScaleOld,drawEagleObjectScaleNew;
	private Boolean drawEagleVisible;
	private Bitmap drawEagleShapeBackground;
	
	/**
	 * Reads the caption colors and fills the display metrics from the default display once, at
	 * construction.
	 */
	public DrawViewerEagleABC(Context context) {
		super(context);
		drawEagleColorMax = getResources().getColor(R.color.app_game_eagle_abc_caption_max);
		drawEagleColorMin = getResources().getColor(R.color.app_game_eagle_abc_caption_min);
		drawDisplayMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(drawDisplayMetrics);
	}

	/**
	 * Does nothing when cartoon is null. The card list must hold at least one entry for each group
	 * the loop reaches, because every offset-0 shape reads the next index with get().
	 */
	@Override
	public void setDrawCartoonShape(Canvas canvas,DrawCartoon cartoon,DrawVectorRectangle rectg,int selectIndex){
		if (cartoon!=null){
			drawEagleABC_start = getDrawVectorStart();
			drawEagleABC_space = getDrawVectorSpace();
			drawEagleShapeBackground = getShapeBg();
			
			// Current view matrix; only its X scale is used, for the fade alpha and the shadow
			// size.
			drawMatrixValues = getDrawMatrixValues();
			drawEagleArrayAdd = -1;
			drawEagleArrayCount = cartoon.datas.size();
			if (drawEaglePath==null) drawEaglePath = new Path();
			if (drawEaglePaint==null) drawEaglePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			if (drawEagleObjectMatrix==null) drawEagleObjectMatrix = new Matrix();
			drawEagleList = getList();
			
    		for (int i=drawEagleABC_start;i<drawEagleArrayCount;i++){
    			drawEaglePath.reset();
    			// Fills the path for shape i, and the returned rectangle is treated as the shape's
    			// bounds in view coordinates, as the visibility test below shows.
    			drawEagleRectgRadient = DrawHelper.getVectorRectangle(cartoon.datas.get(i),drawEaglePath, null,rectg);
    			// Fade grows by 25.5 for each unit of zoom above 1. Scale 1 gives 0 and hides the
    			// secondary texts, scale 3 gives 51, scale 11 gives 255, and higher values are
    			// clamped when applied.
    			drawEagleAlpha = (int) (255*(0.1f*(drawMatrixValues[Matrix.MSCALE_X]-1.0f)));
    			//显示可见的图形
    			drawEagleVisible = false;
				// A shape counts as visible when its bounds overlap the view rectangle at all; one
				// lying fully off-screen on any side is not drawn.
				if (drawEagleRectgRadient.x+drawEagleRectgRadient.width>0
				&& drawEagleRectgRadient.y+drawEagleRectgRadient.height>0
				&& drawEagleRectgRadient.x<getWidth()
				&& drawEagleRectgRadient.y<getHeight()
				) drawEagleVisible = true;

				// The offset within the group selects the part. For example, with start 1 and
				// space 6, shapes 1 and 7 are offset 0 (backgrounds) and shape 9 is offset 2
				// (phonetic).
				if ((i-drawEagleABC_start)%drawEagleABC_space==0){
					//背景画图
    				drawEagleArrayAdd++;
    				// Advances even for invisible shapes, so later groups stay paired with their
    				// own list entry.
    				drawEagleObject = drawEagleList.get(drawEagleArrayAdd);
					if (drawEagleVisible && drawEagleObject!=null){
						drawEagleObjectMatrix.reset();
						// Stretches the background on each axis separately to fill the bounds
						// exactly, then moves it to the bounds' top-left corner.
						drawEagleObjectMatrix.preScale((float)(drawEagleRectgRadient.width/drawEagleShapeBackground.getWidth()), (float)(drawEagleRectgRadient.height/drawEagleShapeBackground.getHeight()));    						
						drawEagleObjectMatrix.postTranslate((float)drawEagleRectgRadient.x,(float)drawEagleRectgRadient.y);
						drawEaglePaint.reset();
	    				canvas.drawBitmap(drawEagleShapeBackground, drawEagleObjectMatrix, drawEaglePaint);
					}		
    			}else if ((i-drawEagleABC_start)%drawEagleABC_space==1){
    				//大写字母
					if (drawEagleVisible && drawEagleObject!=null){
						drawEaglePaint.reset();
						drawEaglePaint.setAntiAlias(true);
						drawEaglePaint.setTypeface(drawEagleObject.typeface);
						drawEaglePaint.setColor(drawEagleObject.color);
						// Name text is 60% of the bounds height, with a shadow whose radius and
						// offset both equal the zoom.
						drawEaglePaint.setTextSize((float) drawEagleRectgRadient.height * 0.6f);
						drawEaglePaint.setShadowLayer(drawMatrixValues[Matrix.MSCALE_X], drawMatrixValues[Matrix.MSCALE_X], drawMatrixValues[Matrix.MSCALE_X],Color.GRAY);
						drawEaglePaint.setTextAlign(Paint.Align.CENTER);
						drawEagleFontMetrics = drawEaglePaint.getFontMetrics();
	    				// The baseline centers the font's top-to-bottom box vertically. With
	    				// height 100, top -50 and bottom 10, it lands at y + 20 + 50 = y + 70, so
	    				// the text spans y+20 to y+80.
	    				canvas.drawText(drawEagleObject.name, (float) (drawEagleRectgRadient.x + drawEagleRectgRadient.width * 0.5), (float) (drawEagleRectgRadient.y  + (drawEagleRectgRadient.height- drawEagleFontMetrics.bottom + drawEagleFontMetrics.top) / 2.0 - drawEagleFontMetrics.top), drawEaglePaint);							
					}		
    			}else if ((i-drawEagleABC_start)%drawEagleABC_space==2){
    				//音标
					if (drawEagleVisible && drawEagleObject!=null && drawEagleAlpha>0){
						drawEaglePaint.reset();
						drawEaglePaint.setAntiAlias(true);
						drawEaglePaint.setTypeface(Typeface.DEFAULT);
						drawEaglePaint.setColor(drawEagleColorMax);
						// Replaces the alpha of the color set above with the fade value, clamped
						// to 255.
						drawEaglePaint.setAlpha(drawEagleAlpha>255?255:drawEagleAlpha);
						drawEaglePaint.setTextSize((float) drawEagleRectgRadient.height * 0.6f);
						drawEaglePaint.setShadowLayer(drawMatrixValues[Matrix.MSCALE_X]*0.5f, drawMatrixValues[Matrix.MSCALE_X]*0.5f, drawMatrixValues[Matrix.MSCALE_X]*0.5f,Color.GRAY);
						drawEaglePaint.setTextAlign(Paint.Align.CENTER);
						drawEagleFontMetrics = drawEaglePaint.getFontMetrics();
	    				canvas.drawText(drawEagleObject.phonetic, (float) (drawEagleRectgRadient.x + drawEagleRectgRadient.width * 0.5), (float) (drawEagleRectgRadient.y + (drawEagleRectgRadient.height - drawEagleFontMetrics.bottom + drawEagleFontMetrics.top) / 2.0 - drawEagleFontMetrics.top), drawEaglePaint);				
					}			
    			}else if ((i-drawEagleABC_start)%drawEagleABC_space==3){
    				//说明文字1
					if (drawEagleVisible && drawEagleObject!=null && drawEagleAlpha>0){
						drawEaglePaint.reset();
						drawEaglePaint.setAntiAlias(true);
						drawEaglePaint.setTypeface(Typeface.DEFAULT);
						drawEaglePaint.setColor(drawEagleColorMin);
						drawEaglePaint.setAlpha(drawEagleAlpha>255?255:drawEagleAlpha);
						// Example lines are smaller, at 40% of the height, and use the min color
						// with the same fade and half-size shadow.
						drawEaglePaint.setTextSize((float) drawEagleRectgRadient.height * 0.4f);
						drawEaglePaint.setShadowLayer(drawMatrixValues[Matrix.MSCALE_X]*0.5f, drawMatrixValues[Matrix.MSCALE_X]*0.5f, drawMatrixValues[Matrix.MSCALE_X]*0.5f,Color.GRAY);
						drawEaglePaint.setTextAlign(Paint.Align.CENTER);
						drawEagleFontMetrics = drawEaglePaint.getFontMetrics();
	    				canvas.drawText(drawEagleObject.examples1, (float) (drawEagleRectgRadient.x + drawEagleRectgRadient.width * 0.5), (float) (drawEagleRectgRadient.y + (drawEagleRectgRadient.height - drawEagleFontMetrics.bottom + drawEagleFontMetrics.top) / 2.0 - drawEagleFontMetrics.top), drawEaglePaint);				
					}			
    			}else if ((i-drawEagleABC_start)%drawEagleABC_space==4){
    				//说明文字2
					if (drawEagleVisible && drawEagleObject!=null && drawEagleAlpha>0){
						drawEaglePaint.reset();
						drawEaglePaint.setAntiAlias(true);
						drawEaglePaint.setTypeface(Typeface.DEFAULT);
						drawEaglePaint.setColor(drawEagleColorMin);
						drawEaglePaint.setAlpha(drawEagleAlpha>255?255:drawEagleAlpha);
						drawEaglePaint.setTextSize((float) drawEagleRectgRadient.height * 0.4f);
						drawEaglePaint.setShadowLayer(drawMatrixValues[Matrix.MSCALE_X]*0.5f, drawMatrixValues[Matrix.MSCALE_X]*0.5f, drawMatrixValues[Matrix.MSCALE_X]*0.5f,Color.GRAY);
						drawEaglePaint.setTextAlign(Paint.Align.CENTER);
						drawEagleFontMetrics = drawEaglePaint.getFontMetrics();
	    				canvas.drawText(drawEagleObject.examples2, (float) (drawEagleRectgRadient.x + drawEagleRectgRadient.width * 0.5), (float) (drawEagleRectgRadient.y + (drawEagleRectgRadient.height - drawEagleFontMetrics.bottom + drawEagleFontMetrics.top) / 2.0 - drawEagleFontMetrics.top), drawEaglePaint);								
					}							
    			}else if ((i-drawEagleABC_start)%drawEagleABC_space==5){
    				//主题图
					if (drawEagleVisible && drawEagleObject!=null){
						drawEagleObjectMatrix.reset();
						// Fits the picture inside the bounds while keeping its aspect ratio.
						drawEagleObjectScaleOld = (float)drawEagleRectgRadient.width/(float)drawEagleRectgRadient.height;
						drawEagleObjectScaleNew = (float)drawEagleObject.picture.getWidth() / (float)drawEagleObject.picture.getHeight();						
						// If the picture is wider than the bounds, it is scaled to the bounds'
						// width and pushed down to the bottom edge. Bounds 200x100 with a 400x100
						// picture give scale 0.5, drawn height 50 and y offset 100 - 200/4 = 50.
						if (drawEagleObjectScaleNew>drawEagleObjectScaleOld){
							drawEagleObjectMatrix.preScale((float)(drawEagleRectgRadient.width/drawEagleObject.picture.getWidth()), (float)(drawEagleRectgRadient.width/drawEagleObject.picture.getWidth()));
							drawEagleObjectMatrix.postTranslate((float)drawEagleRectgRadient.x,(float)(drawEagleRectgRadient.y+(drawEagleRectgRadient.height-drawEagleRectgRadient.width/drawEagleObjectScaleNew)));									
						}else{
							// Otherwise it is scaled to the height and centered horizontally.
							// Bounds 200x100 with a 100x100 picture give scale 1 and x offset (200
							// - 100) * 0.5 = 50.
							drawEagleObjectMatrix.preScale((float)(drawEagleRectgRadient.height/drawEagleObject.picture.getHeight()), (float)(drawEagleRectgRadient.height/drawEagleObject.picture.getHeight()));							
							drawEagleObjectMatrix.postTranslate((float)(drawEagleRectgRadient.x+(drawEagleRectgRadient.width-drawEagleRectgRadient.height*drawEagleObjectScaleNew)*0.5),(float)drawEagleRectgRadient.y);									
						}
						drawEaglePaint.reset();
	    				canvas.drawBitmap(drawEagleObject.picture, drawEagleObjectMatrix, drawEaglePaint);
					}			
    			}		    				
    		}
		}
	}

}
