/*
 * Turns saved JSON drawings into DrawCartoon objects, each a list of vectors whose path segments
 * use normalized coordinates, and renders them with Android Canvas, Path and Paint. getData parses
 * the JSON, and its second form adds a full-frame background square and refits every vector into a
 * canvas with margins. getVectorRectangle is the shared core: it maps a vector's normalized points
 * into pixels around a centre rectangle, appends them to a Path and measures their bounds. The
 * renderers, the bitmap builders and the hit test getSelectLayer all build their geometry through
 * it, while getRectangle supplies the on-screen centre rectangle for a zoom and pan matrix.
 */
package com.prirevex.babydrawer.draw.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Path.FillType;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.Shader.TileMode;

import com.prirevex.babydrawer.draw.base.DrawCartoon;
import com.prirevex.babydrawer.draw.base.DrawVector;
import com.prirevex.babydrawer.draw.base.DrawVectorColorGradient;
import com.prirevex.babydrawer.draw.base.DrawVectorColorSolid;
import com.prirevex.babydrawer.draw.base.DrawVectorPathCubicTo;
import com.prirevex.babydrawer.draw.base.DrawVectorPathLineTo;
import com.prirevex.babydrawer.draw.base.DrawVectorPathMoveTo;
import com.prirevex.babydrawer.draw.base.DrawVectorPathQuadTo;
import com.prirevex.babydrawer.draw.base.DrawVectorRectangle;
import com.prirevex.babydrawer.game.helper.HelperBase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绘画数据处理helper
 */
public class DrawHelper {
	/**
	 * Values for the userincome argument: FillTypeOriginal paints each vector with its parsed
	 * colours, and any other value (FillTypeUserdefined) paints it with its userBackground and
	 * userBorder colours.
	 */
	public static final int FillTypeOriginal = 0;
	public static final int FillTypeUserdefined = 1;

	/**
	 * 正常画
	 * 
	 * @param savejson
	 * @return
	 */
	public static DrawCartoon getData(String savejson,boolean isbrush) {
		// Stays null if the string is not a JSON array, and the method then returns null without
		// building anything.
		JSONArray all = null;

		try {
			all = new JSONArray(savejson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		DrawCartoon drawincartoon = null;
		int i;
		int j;
		if (all != null) {
			// A JSONException inside this block is only printed, so the caller gets a cartoon
			// holding the vectors parsed before the failing element.
			try {
				drawincartoon = new DrawCartoon();
				// Element 0 is a pair [width, height] and ratio is their quotient; for example
				// [800, 400] gives 2.0.
				drawincartoon.ratio = all.getJSONArray(0).getDouble(0) / all.getJSONArray(0).getDouble(1);
				drawincartoon.datas = new ArrayList<>();
				int arrayCount = all.length();
				JSONArray vectorsobj;
				// Each later element is one vector: [[seal], borderColour, backgroundColour,
				// segment, segment, ...].
				for (i = 1; i < arrayCount; i++) {
					vectorsobj = all.getJSONArray(i);
					DrawVector data = new DrawVector();
					data.seal = vectorsobj.getJSONArray(0).getInt(0);
					// Every vector starts with the same user colours, which setDrawVectorShape
					// uses whenever userincome is not FillTypeOriginal.
					data.userBorder = 0x66666666;
					data.userBackground = 0x66666666;
					data.originalBorder = ColorHelper.getColorForJson(vectorsobj.getJSONArray(1));
					// In brush mode a vector without a border gets a solid white background, and
					// the JSON background entry is not read at all.
					if (isbrush&&data.originalBorder==null) {
						DrawVectorColorSolid colorSolid=new DrawVectorColorSolid();
						colorSolid.color=Color.WHITE;
						data.originalBackground=colorSolid;
					}
					else {
						data.originalBackground = ColorHelper.getColorForJson(vectorsobj.getJSONArray(2));
					}
					
					data.joins = new ArrayList<>();
					drawincartoon.datas.add(data);

					// Segments start at index 3, after the seal and the two colours.
					int arryVecterCnt = vectorsobj.length();
					for (j = 3; j < arryVecterCnt; j++) {
						JSONArray line = vectorsobj.getJSONArray(j);
						// The first number of a segment picks its kind: 1 moveTo, 2 lineTo, 3
						// quadTo with a control and an end point, 6 cubicTo with two controls and
						// an end point. Other codes are skipped silently.
						if (line.getInt(0) == 1) {
							DrawVectorPathMoveTo moveTo = new DrawVectorPathMoveTo();
							moveTo.x = (float) line.getDouble(1);
							moveTo.y = (float) line.getDouble(2);
							data.joins.add(moveTo);
						} else if (line.getInt(0) == 2) {
							DrawVectorPathLineTo lineTo = new DrawVectorPathLineTo();
							lineTo.x = (float) line.getDouble(1);
							lineTo.y = (float) line.getDouble(2);
							data.joins.add(lineTo);
						} else if (line.getInt(0) == 3) {
							DrawVectorPathQuadTo quadTo = new DrawVectorPathQuadTo();
							quadTo.x1 = (float) line.getDouble(1);
							quadTo.y1 = (float) line.getDouble(2);
							quadTo.x2 = (float) line.getDouble(3);
							quadTo.y2 = (float) line.getDouble(4);
							data.joins.add(quadTo);
						} else if (line.getInt(0) == 6) {
							DrawVectorPathCubicTo cubicTo = new DrawVectorPathCubicTo();
							cubicTo.x1 = (float) line.getDouble(1);
							cubicTo.y1 = (float) line.getDouble(2);
							cubicTo.x2 = (float) line.getDouble(3);
							cubicTo.y2 = (float) line.getDouble(4);
							cubicTo.x3 = (float) line.getDouble(5);
							cubicTo.y3 = (float) line.getDouble(6);
							data.joins.add(cubicTo);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return drawincartoon;
	}

	
	/**
	 * 带边距适配画布的画
	 * 
	 * @param savejson
	 * @return
	 */
	public static DrawCartoon getData(String savejson,int width,int height,float Density,boolean isbrush) {
		// The string is expected to parse, because oldDrawCartoon's ratio and datas are read below
		// without a null check.
		DrawCartoon oldDrawCartoon = DrawHelper.getData(savejson,isbrush);
		DrawCartoon newDrawCartoon = new DrawCartoon();

		
		// The float cast avoids integer division, so 1000 by 800 gives 1.25 rather than 1.
		newDrawCartoon.ratio =(float) width / height;

		
		
		newDrawCartoon.datas = new ArrayList<>();
		// 先设定背景
		{
			// Index 0 of the new cartoon is a closed square covering the whole normalized frame
			// from -0.5 to 0.5. Every parsed vector therefore ends up one index higher than in
			// oldDrawCartoon.
			DrawVector data = new DrawVector();
			data.seal = 1;
			data.userBorder = 0x66666666;
			data.userBackground = 0x66666666;
			data.originalBorder = new DrawVectorColorSolid();
			data.originalBackground = new DrawVectorColorSolid();
			data.joins = new ArrayList<>();

			DrawVectorPathMoveTo moveTo = new DrawVectorPathMoveTo();
			moveTo.x = -0.5f;
			moveTo.y = -0.5f;
			data.joins.add(moveTo);

			DrawVectorPathLineTo lineTo2 = new DrawVectorPathLineTo();
			lineTo2.x = 0.5f;
			lineTo2.y = -0.5f;
			data.joins.add(lineTo2);

			DrawVectorPathLineTo lineTo3 = new DrawVectorPathLineTo();
			lineTo3.x = 0.5f;
			lineTo3.y = 0.5f;
			data.joins.add(lineTo3);

			DrawVectorPathLineTo lineTo4 = new DrawVectorPathLineTo();
			lineTo4.x = -0.5f;
			lineTo4.y = 0.5f;
			data.joins.add(lineTo4);

			DrawVectorPathLineTo lineTo5 = new DrawVectorPathLineTo();
			lineTo5.x = -0.5f;
			lineTo5.y = -0.5f;
			data.joins.add(lineTo5);

			newDrawCartoon.datas.add(data);
		}
		
		// Margin of 80 density-independent pixels on every side. The drawing is fitted inside the
		// remaining box of w by h pixels.
		float dd = 80f * Density;
		float x = dd;
		float y = dd;
		float w = width-dd-dd;
		float h = height-dd-dd;
		float xx;
		float ww;
		float hh;
		float yy;
		
		// Letterboxes the drawing's aspect ratio into the inner box. With width 1000, height 800
		// and Density 1, the box is 840 by 640 (ratio 1.3125). A ratio of 2 is wider, so ww=840,
		// hh=420, xx=80 and yy=80+(640-420)/2=190.
		if ((float) oldDrawCartoon.ratio > w / h) {
			xx = x;
			ww = w;
			hh =  ww / (float) oldDrawCartoon.ratio;
			yy = (float) (y + (h - hh) * 0.5);
		} else {
			yy = y;
			hh = h;
			ww = hh * (float) oldDrawCartoon.ratio;
			xx = (float) (x + (w - ww) * 0.5);
		}
		
		// The old vectors are rewritten in place and then added to the new list, so
		// oldDrawCartoon's segments end up in the new coordinate space too.
		for (int i = 0; i < oldDrawCartoon.datas.size(); i++) {
			DrawVector vector = oldDrawCartoon.datas.get(i);
			for (int j = 0; j < vector.joins.size(); j++) {
				Object line = vector.joins.get(j);
				if (line instanceof DrawVectorPathMoveTo) {
					DrawVectorPathMoveTo line1 = (DrawVectorPathMoveTo) line;
					// Converts a normalized point to a pixel inside the fitted box, then back to a
					// coordinate normalized to the full canvas around its centre. With the numbers
					// above, x=-0.5 gives pixel 80, so (80-500)/1000=-0.42. y=0.5 gives pixel 610,
					// so (610-400)/800=0.2625.
					line1.x = (float) ((xx + ww * (0.5 + line1.x) - width * 0.5) / width);
					line1.y = (float) ((yy + hh * (0.5 + line1.y) - height * 0.5) / height);
				} else if (line instanceof DrawVectorPathLineTo) {
					DrawVectorPathLineTo line1 = (DrawVectorPathLineTo) line;
					line1.x = (float) ((xx + ww * (0.5 + line1.x) - width * 0.5) / width);
					line1.y = (float) ((yy + hh * (0.5 + line1.y) - height * 0.5) / height);
				} else if (line instanceof DrawVectorPathQuadTo) {
					DrawVectorPathQuadTo line1 = (DrawVectorPathQuadTo) line;
					line1.x1 = (float) ((xx + ww * (0.5 + line1.x1) - width * 0.5) / width);
					line1.y1 = (float) ((yy + hh * (0.5 + line1.y1) - height * 0.5) / height);
					line1.x2 = (float) ((xx + ww * (0.5 + line1.x2) - width * 0.5) / width);
					line1.y2 = (float) ((yy + hh * (0.5 + line1.y2) - height * 0.5) / height);
				} else if (line instanceof DrawVectorPathCubicTo) {
					DrawVectorPathCubicTo line1 = (DrawVectorPathCubicTo) line;
					line1.x1 = (float) ((xx + ww * (0.5 + line1.x1) - width * 0.5) / width);
					line1.y1 = (float) ((yy + hh * (0.5 + line1.y1) - height * 0.5) / height);
					line1.x2 = (float) ((xx + ww * (0.5 + line1.x2) - width * 0.5) / width);
					line1.y2 = (float) ((yy + hh * (0.5 + line1.y2) - height * 0.5) / height);
					line1.x3 = (float) ((xx + ww * (0.5 + line1.x3) - width * 0.5) / width);
					line1.y3 = (float) ((yy + hh * (0.5 + line1.y3) - height * 0.5) / height);
				}
			}

			newDrawCartoon.datas.add(vector);
		}
		
		return newDrawCartoon;
	}
	
	/**
	 * 刷新背景
	 * 
	 * @param canvas
	 * @param drawincartoon
	 * @param rectangless
	 * @param selectIndex
	 * @param drawParamBackground
	 * @param drawMatrixValues
	 */
	public static void setDrawBg3d(Canvas canvas, DrawCartoon drawincartoon, DrawVectorRectangle rectangless, int selectIndex, Bitmap drawParamBackground, int screenx, int screeny, float[] drawMatrixValues) {
		// The background is enlarged 2.2 times beyond the size that just covers the screen.
		final float ZoomValue = 2.2f;
		if (drawParamBackground != null) {
			// 设定背景
			float oldBackgroundScale;
			float oldBackgroundWidth;
			float oldBackgroundHeight;

			// Picks the cover scale: a bitmap wider than the screen's aspect is scaled to the
			// screen height, otherwise to the screen width. For a 2000x1000 bitmap on a 1000x1000
			// screen, the scale is 1, the scaled size is 4400x2200, and the centring offsets are
			// -1700 and -600.
			float newBackgroundWidthScreenPercent = (float) drawParamBackground.getWidth() / drawParamBackground.getHeight();
			float screenPercent = (float) screenx / screeny;
			if (newBackgroundWidthScreenPercent > screenPercent) {
				// 横长
				oldBackgroundScale = (float) screeny / drawParamBackground.getHeight();
				oldBackgroundWidth = screeny * newBackgroundWidthScreenPercent * ZoomValue;
				oldBackgroundHeight = screeny * ZoomValue;
			} else {
				// 縦长
				oldBackgroundScale = (float) screenx / drawParamBackground.getWidth();
				oldBackgroundWidth = screenx * ZoomValue;
				oldBackgroundHeight = screenx / newBackgroundWidthScreenPercent * ZoomValue;
			}

			float oldBackgroundNowScale = oldBackgroundScale * ZoomValue;
			float oldBackgroundNowTrans_x = (screenx - oldBackgroundWidth) * 0.5f;
			float oldBackgroundNowTrans_Y = (screeny - oldBackgroundHeight) * 0.5f;

			Matrix oldBackgroundmtx = new Matrix();
			// The first stage scales about the origin and then centres the enlarged bitmap on the
			// screen.
			oldBackgroundmtx.preScale(oldBackgroundNowScale, oldBackgroundNowScale);
			oldBackgroundmtx.postTranslate(oldBackgroundNowTrans_x, oldBackgroundNowTrans_Y);

			// The second stage follows the drawing's zoom s as s/(1+s): s=1 gives 0.5 and s=3
			// gives 0.75. The pan is divided by (1+s), so for a positive s the background moves
			// less than the drawing.
			double newBackgroundScale = 1.0f / (1.0f + drawMatrixValues[Matrix.MSCALE_X]);
			float newBackgroundNowScale = (float) (1.0 - newBackgroundScale);
			float newBackgroundNowTrans_x = (float) ((screenx * 0.5 * newBackgroundNowScale) + drawMatrixValues[Matrix.MTRANS_X] * newBackgroundScale);
			float newBackgroundNowTrans_y = (float) ((screeny * 0.5 * newBackgroundNowScale) + drawMatrixValues[Matrix.MTRANS_Y] * newBackgroundScale);

			// Post-concatenation makes this stage act after the centring above, in screen
			// coordinates.
			oldBackgroundmtx.postScale(newBackgroundNowScale, newBackgroundNowScale);
			oldBackgroundmtx.postTranslate(newBackgroundNowTrans_x, newBackgroundNowTrans_y);

			canvas.drawBitmap(drawParamBackground, oldBackgroundmtx, null);

		}
	}
	
	
	/**
	 * 刷新
	 * 
	 * @param canvas
	 * @param drawincartoon
	 * @param rectangless
	 * @param selectIndex
	 */
	public static void setDrawCartoonShape(Canvas canvas, DrawCartoon drawincartoon, DrawVectorRectangle rectangless, int selectIndex, int userincome, float Density) {
		if (drawincartoon != null) {
			int buttonVectorArrayCount = drawincartoon.datas.size();

			// One Path and one Paint are reused for every vector. Path.reset keeps the EVEN_ODD
			// fill type, so holes in a shape stay unfilled.
			Path path = new Path();
			path.setFillType(FillType.EVEN_ODD);
			Paint pnt = new Paint();

			for (int i = 0; i < buttonVectorArrayCount; i++) {
				// The path must be emptied first because setDrawVectorShape appends this vector's
				// segments to it.
				path.reset();
				pnt.reset();
				setDrawVectorShape(path, pnt, canvas, drawincartoon.datas.get(i), rectangless, selectIndex, userincome,Density);

				// After the selected vector is drawn, its same path is outlined again in grey at 2
				// density pixels so it stands out.
				if (selectIndex == i) {
					pnt.reset();
					pnt.setAntiAlias(true);
					pnt.setStyle(Paint.Style.STROKE);
					pnt.setStrokeWidth(2f*Density);
					pnt.setStrokeCap(Paint.Cap.SQUARE);
					pnt.setColor(0xff999999);
					canvas.drawPath(path, pnt);
				}

			}
		}
	}

	/**
	 * 画矢量
	 * 
	 * @param path
	 * @param pnt
	 * @param canvas
	 * @param drawincartoon
	 */
	public static void setDrawVectorShape(Path path, Paint pnt, Canvas canvas, DrawVector drawincartoon, DrawVectorRectangle rectangless, int selectIndex, int userincome, float Density) {
		// Fills the path with this vector's segments in pixels and returns their bounding box,
		// which positions the gradients.
		DrawVectorRectangle rectgradient = getVectorRectangle(drawincartoon, path, null, rectangless);
		// The fill is drawn before the border so the stroke lands on top. A vector with no
		// background entry gets no fill in either mode.
		if (drawincartoon.originalBackground != null) {
			if (userincome == FillTypeOriginal) {
				pnt.reset();
				pnt.setAntiAlias(true);
				pnt.setStyle(Paint.Style.FILL);
				if (drawincartoon.originalBackground instanceof DrawVectorColorSolid) {
					DrawVectorColorSolid solidColor = (DrawVectorColorSolid) drawincartoon.originalBackground;
					pnt.setColor(solidColor.color);
					canvas.drawPath(path, pnt);
				} else if (drawincartoon.originalBackground instanceof DrawVectorColorGradient) {
					DrawVectorColorGradient gradientColor = (DrawVectorColorGradient) drawincartoon.originalBackground;
					// Gradient type 0 is linear from the box's top-left to its bottom-right
					// corner. Any type other than 0 or 1 draws nothing.
					if (gradientColor.type == 0) {
						Shader sd = new LinearGradient((float) rectgradient.x, (float) rectgradient.y, (float) (rectgradient.x + rectgradient.width), (float) (rectgradient.y + rectgradient.height), gradientColor.colors, gradientColor.positions,
								TileMode.CLAMP);
						pnt.setShader(sd);
						canvas.drawPath(path, pnt);
					} else if (gradientColor.type == 1) {
						// For type 1, the radial gradient is a circle whose radius is half the box
						// height. The local matrix stretches x by width/height and shifts by
						// centreX*(1-width/height) so the centre stays fixed. For a box at x=100
						// that is 200 wide and 100 high, the centre 200 scales to 400 and shifts
						// back by -200 to 200, and the horizontal radius becomes 100.
						Matrix matrix = new Matrix();
						matrix.setScale((float) (rectgradient.width / rectgradient.height), 1);
						matrix.postTranslate((float) ((rectgradient.width * 0.5 + rectgradient.x) * (1.0 - rectgradient.width / rectgradient.height)), 0);

						Shader sd = new RadialGradient((float) (rectgradient.x + rectgradient.width * 0.5), (float) (rectgradient.y + rectgradient.height * 0.5), (float) (rectgradient.height * 0.5), gradientColor.colors, gradientColor.positions,
								TileMode.CLAMP);
						sd.setLocalMatrix(matrix);
						pnt.setShader(sd);
						canvas.drawPath(path, pnt);
					}
				}

			} else {
				pnt.reset();
				pnt.setAntiAlias(true);
				pnt.setStyle(Paint.Style.FILL);
				pnt.setColor(drawincartoon.userBackground);
				canvas.drawPath(path, pnt);
			}
		}

		if (drawincartoon.originalBorder != null) {
			if (userincome == FillTypeOriginal) {
				pnt.reset();
				pnt.setAntiAlias(true);
				pnt.setStyle(Paint.Style.STROKE);
				// Border strokes are one density pixel wide in both modes.
				pnt.setStrokeWidth(Density);
				pnt.setStrokeCap(Paint.Cap.SQUARE);
				if (drawincartoon.originalBorder instanceof DrawVectorColorSolid) {
					DrawVectorColorSolid solidColor = (DrawVectorColorSolid) drawincartoon.originalBorder;
					pnt.setColor(solidColor.color);
					canvas.drawPath(path, pnt);
				} else if (drawincartoon.originalBorder instanceof DrawVectorColorGradient) {
					DrawVectorColorGradient gradientColor = (DrawVectorColorGradient) drawincartoon.originalBorder;
					if (gradientColor.type == 0) {
						Shader sd = new LinearGradient((float) rectgradient.x, (float) rectgradient.y, (float) (rectgradient.x + rectgradient.width), (float) (rectgradient.y + rectgradient.height), gradientColor.colors, gradientColor.positions,
								TileMode.CLAMP);
						pnt.setShader(sd);
						canvas.drawPath(path, pnt);
					} else if (gradientColor.type == 1) {
						Matrix matrix = new Matrix();
						matrix.setScale((float) (rectgradient.width / rectgradient.height), 1);
						matrix.postTranslate((float) ((rectgradient.width * 0.5 + rectgradient.x) * (1.0 - rectgradient.width / rectgradient.height)), 0);

						Shader sd = new RadialGradient((float) (rectgradient.x + rectgradient.width * 0.5), (float) (rectgradient.y + rectgradient.height * 0.5), (float) (rectgradient.height * 0.5), gradientColor.colors, gradientColor.positions,
								TileMode.CLAMP);
						sd.setLocalMatrix(matrix);
						pnt.setShader(sd);
						canvas.drawPath(path, pnt);
					}
				}
			} else {
				pnt.reset();
				pnt.setAntiAlias(true);
				pnt.setStyle(Paint.Style.STROKE);
				pnt.setStrokeWidth(Density);
				pnt.setStrokeCap(Paint.Cap.SQUARE);
				pnt.setColor(drawincartoon.userBorder);
				canvas.drawPath(path, pnt);
			}
		}
	}

	/**
	 * 取得当前选择的图层（select选择类型）
	 * 
	 * @param startlayer
	 * @param xes
	 * @param yes
	 * @param canMoveStartDown
	 *            true时只按外框判断 false时按实际形状判断
	 * @return
	 */
	public static int getSelectLayer(	DrawCartoon drawincartoon, 
														Boolean canMoveStartDown, 
														int startlayer,
														int space,
														float[] drawMatrixValues, 
														int w, int h, 
														float xes,
														float yes,
														float density,
														boolean isbrush) {
		// Returns the index of the topmost hit vector, or -1 when nothing is hit or drawincartoon
		// is null.
		if (drawincartoon != null) {
			int selectIndex = -1;

			// Brush mode always tests against the real shape, never only the bounding box.
			if (isbrush) {
				canMoveStartDown = false;
			}

			// 当前图层所有的选区path
			Path path = null;
			// The path is built only when the shape test needs it. With a null path,
			// getVectorRectangle only measures bounds.
			if (!canMoveStartDown) {
				path = new Path();
				path.setFillType(FillType.EVEN_ODD);
			}

			// 标识是否创建了paint
			Paint pnt = null;

			DrawVectorRectangle wholeRectangle;

			Boolean found = false;

			Bitmap hitBitmap = null;
			Canvas hitCanvas = null;

			// Canvas-space rectangle of the whole drawing under the current zoom and pan, used to
			// map every vector's normalized points.
			wholeRectangle = DrawHelper.getRectangle(drawMatrixValues, w, h, drawincartoon.ratio);

			// Only every space-th vector from startlayer is tested, starting from the highest
			// index so upper layers win. With 10 vectors, startlayer 1 and space 3, the count is
			// ceil(9/3)=3 and the indices tried are 7, 4 and 1.
			int layerCount = (int) Math.ceil((drawincartoon.datas.size() - startlayer) / (double) space);
			for (int i = layerCount - 1; i >= 0; i--) {
				int currentIndex = startlayer + i * space;
				DrawVector drawvec = drawincartoon.datas.get(currentIndex);
				// In brush mode, vectors that have a border colour cannot be selected.
				if (isbrush&&drawvec.originalBorder!=null) {
					continue;
				}
				DrawVectorRectangle rectgradient = getVectorRectangle(drawvec, path, null, wholeRectangle);

				// A cheap bounding-box test comes first, and the bounds are strict so a touch
				// exactly on the edge misses.
				if (xes > rectgradient.x && xes < rectgradient.x + rectgradient.width && yes > rectgradient.y && yes < rectgradient.y + rectgradient.height) {
					if (canMoveStartDown) {
						selectIndex = currentIndex;
						found = true;
						break;
					} else {
						// The paint, bitmap and canvas are created lazily on the first shape test
						// and then reused for later layers.
						if (pnt == null) {
							pnt = new Paint();
							pnt.setAntiAlias(true);
						}
						if (hitBitmap == null) {
							hitBitmap = Bitmap.createBitmap(w, h, Config.ARGB_4444);
						}
						if (hitCanvas == null) {
							hitCanvas = new Canvas(hitBitmap);
						}

						// The bitmap is cleared to transparent, then the path is filled and
						// outlined in red. Any non-zero pixel under the touch point means the
						// shape or its one-density-pixel edge covers it.
						hitCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
						pnt.setStyle(Paint.Style.FILL);
						pnt.setColor(0xffff0000);
						hitCanvas.drawPath(path, pnt);
						pnt.setStyle(Paint.Style.STROKE);
						pnt.setAlpha(50);
						pnt.setStrokeWidth(density);
						pnt.setStrokeCap(Paint.Cap.SQUARE);
						pnt.setColor(0xffff0000);

						hitCanvas.drawPath(path, pnt);

						// The touch point is truncated to integer pixel coordinates.
						int acheck = hitBitmap.getPixel((int) xes, (int) yes);
						if (acheck != 0) {
							selectIndex = currentIndex;
							found = true;
							// The hit bitmap is recycled on both the hit and the miss exits, so it
							// is never returned or kept.
							hitBitmap.recycle();
							break;
						}
					}
				}
			}

			if (found != true) {
				selectIndex = -1;
				if (hitBitmap != null) {
					hitBitmap.recycle();
				}
				return selectIndex;
			} else {
				return selectIndex;
			}
		} else {
			return -1;
		}
	}

	/**
	 * 取得矩形
	 * 
	 * @param drawMatrixValues
	 * @param w
	 * @param h
	 * @param ratio
	 * @return
	 */
	public static DrawVectorRectangle getRectangle(float[] drawMatrixValues, int w, int h, double ratio) {
		// Fits the aspect ratio into w by h and centres it, keeping x and y as the centre, since
		// vector coordinates run from -0.5 to 0.5 around it. For w=1000, h=800 and ratio 2, the
		// result is 1000x500 centred at (500, 400).
		DrawVectorRectangle rectangle = new DrawVectorRectangle();
		if ((float) w / h < ratio) {
			rectangle.width = w;
			rectangle.height = rectangle.width / ratio;
			rectangle.x = rectangle.width * 0.5;
			rectangle.y = rectangle.height * 0.5 + (h - rectangle.height) * 0.5;
			rectangle.width = w * 1.0;
			rectangle.height = rectangle.width / ratio;
		} else {
			rectangle.height = h;
			rectangle.width = rectangle.height * ratio;
			rectangle.y = rectangle.height * 0.5;
			rectangle.x = rectangle.width * 0.5 + (w - rectangle.width) * 0.5;

			rectangle.height = h * 1.0;
			rectangle.width = rectangle.height * ratio;
		}

		// Applies only the matrix's scale and translation; skew and perspective entries are
		// ignored. With scale 2 and translation (-500,-400), the centre stays at (500, 400) and
		// the size becomes 2000x1000.
		rectangle.x = rectangle.x * drawMatrixValues[Matrix.MSCALE_X] + drawMatrixValues[Matrix.MTRANS_X];
		rectangle.y = rectangle.y * drawMatrixValues[Matrix.MSCALE_Y] + drawMatrixValues[Matrix.MTRANS_Y];

		rectangle.width = rectangle.width * drawMatrixValues[Matrix.MSCALE_X];
		rectangle.height = rectangle.height * drawMatrixValues[Matrix.MSCALE_Y];

		return rectangle;
	}

	/**
	 * 取得path的外框（最大和最小的点）
	 * 
	 * @param drawincartoon
	 * @param path
	 * @param points
	 * @param rectangles
	 * @return
	 */
	public static DrawVectorRectangle getVectorRectangle(DrawVector drawincartoon, Path path, List<Point> points, DrawVectorRectangle rectangles) {
		int joinCount;
		// An unsealed vector (seal other than 1) leaves out its last segment from the path, the
		// points and the bounds.
		if (drawincartoon.seal == 1) {
			joinCount = drawincartoon.joins.size();
		} else {
			joinCount = drawincartoon.joins.size() - 1;
		}

		// 最大与最小值
		DrawVectorRectangle rectgradient = new DrawVectorRectangle();
		for (int j1 = 0; j1 < joinCount; j1++) {
			Object line1 = drawincartoon.joins.get(j1);
			float x1, y1;
			float x2, y2;
			float x3, y3;
			if (line1 instanceof DrawVectorPathMoveTo) {
				DrawVectorPathMoveTo line = (DrawVectorPathMoveTo) line1;
				// rectangles.x and rectangles.y are a centre: with centre (500,400), width 1000
				// and height 500, the point (-0.5, 0.5) maps to (0, 650).
				x1 = (float) (rectangles.x + (rectangles.width * line.x));
				y1 = (float) (rectangles.y + (rectangles.height * line.y));

				if (path != null) {
					path.moveTo(x1, y1);
				}
				// Only end points go into the points list. Curve control points are left out.
				if (points != null) {
					Point pt = new Point();
					pt.x = (int) x1;
					pt.y = (int) y1;
					points.add(pt);
				}
				// The bounds are seeded from the first join only when it is a move. Otherwise they
				// start from whatever a new DrawVectorRectangle holds.
				if (j1 == 0) {
					rectgradient.x = x1;
					rectgradient.y = y1;
					rectgradient.width = x1;
					rectgradient.height = y1;
				}
				rectgradient.x = Math.min(rectgradient.x, x1);
				rectgradient.y = Math.min(rectgradient.y, y1);

				rectgradient.width = Math.max(rectgradient.width, x1);
				rectgradient.height = Math.max(rectgradient.height, y1);
			} else if (line1 instanceof DrawVectorPathLineTo) {
				DrawVectorPathLineTo line = (DrawVectorPathLineTo) line1;
				x1 = (float) (rectangles.x + (rectangles.width * line.x));
				y1 = (float) (rectangles.y + (rectangles.height * line.y));

				if (path != null) {
					path.lineTo(x1, y1);
				}
				if (points != null) {
					Point pt = new Point();
					pt.x = (int) x1;
					pt.y = (int) y1;
					points.add(pt);
				}
				rectgradient.x = Math.min(rectgradient.x, x1);
				rectgradient.y = Math.min(rectgradient.y, y1);

				rectgradient.width = Math.max(rectgradient.width, x1);
				rectgradient.height = Math.max(rectgradient.height, y1);
			} else if (line1 instanceof DrawVectorPathQuadTo) {
				DrawVectorPathQuadTo line = (DrawVectorPathQuadTo) line1;

				x1 = (float) (rectangles.x + (rectangles.width * line.x1));
				y1 = (float) (rectangles.y + (rectangles.height * line.y1));

				x2 = (float) (rectangles.x + (rectangles.width * line.x2));
				y2 = (float) (rectangles.y + (rectangles.height * line.y2));

				if (path != null) {
					path.quadTo(x1, y1, x2, y2);
				}
				if (points != null) {
					Point pt = new Point();
					pt.x = (int) x2;
					pt.y = (int) y2;
					points.add(pt);
				}
				// Control points are included, so curved shapes can get a box larger than the
				// curve itself.
				rectgradient.x = Math.min(rectgradient.x, x1);
				rectgradient.y = Math.min(rectgradient.y, y1);
				rectgradient.x = Math.min(rectgradient.x, x2);
				rectgradient.y = Math.min(rectgradient.y, y2);

				rectgradient.width = Math.max(rectgradient.width, x1);
				rectgradient.height = Math.max(rectgradient.height, y1);
				rectgradient.width = Math.max(rectgradient.width, x2);
				rectgradient.height = Math.max(rectgradient.height, y2);
			} else if (line1 instanceof DrawVectorPathCubicTo) {
				DrawVectorPathCubicTo line = (DrawVectorPathCubicTo) line1;

				x1 = (float) (rectangles.x + (rectangles.width * line.x1));
				y1 = (float) (rectangles.y + (rectangles.height * line.y1));
				x2 = (float) (rectangles.x + (rectangles.width * line.x2));
				y2 = (float) (rectangles.y + (rectangles.height * line.y2));
				x3 = (float) (rectangles.x + (rectangles.width * line.x3));
				y3 = (float) (rectangles.y + (rectangles.height * line.y3));
				if (path != null) {
					path.cubicTo(x1, y1, x2, y2, x3, y3);
				}
				if (points != null) {
					Point pt = new Point();
					pt.x = (int) x3;
					pt.y = (int) y3;
					points.add(pt);
				}
				rectgradient.x = Math.min(rectgradient.x, x1);
				rectgradient.y = Math.min(rectgradient.y, y1);
				rectgradient.x = Math.min(rectgradient.x, x2);
				rectgradient.y = Math.min(rectgradient.y, y2);
				rectgradient.x = Math.min(rectgradient.x, x3);
				rectgradient.y = Math.min(rectgradient.y, y3);

				rectgradient.width = Math.max(rectgradient.width, x1);
				rectgradient.height = Math.max(rectgradient.height, y1);
				rectgradient.width = Math.max(rectgradient.width, x2);
				rectgradient.height = Math.max(rectgradient.height, y2);
				rectgradient.width = Math.max(rectgradient.width, x3);
				rectgradient.height = Math.max(rectgradient.height, y3);
			}
		}
		// Turns the maximum corner into width and height. A vector with no joins keeps the new
		// rectangle's initial values.
		rectgradient.width = rectgradient.width - rectgradient.x;
		rectgradient.height = rectgradient.height - rectgradient.y;
		return rectgradient;
	}
	
	/**
	 * 取得临摹的bitmap图片
	 * 最长边为230
	 * @param imitate_from
	 * @param imitate_to
	 * @param imitate_blc
	 * @return
	 * @throws IOException
	 */
	public static Bitmap getDrawEagleBitmap(Context ct,int imitate_from,int imitate_to,String imitate_blc,float Density) throws IOException {
        Path path = new Path();
        Paint pnt = new Paint();
        
        String jsonstr = HelperBase.getBlcString(ct, imitate_blc,false);

        DrawCartoon drawincartoon=DrawHelper.getData(jsonstr,false);

        // The longer side is 230 pixels and the other follows the ratio, truncated: a ratio of 1.5
        // gives 230x153.
        final int w;
        final int h;
    	final int BITMAP_WH=230;
        if (drawincartoon.ratio>1) {
        	w=BITMAP_WH;
        	h=(int) (w/drawincartoon.ratio);
		}
        else {
        	h=BITMAP_WH;
        	w=(int) (h*drawincartoon.ratio);
		}
        

        
        Bitmap iconBitmap = Bitmap.createBitmap(w, h, Config.ARGB_4444);
        Canvas canvas = new Canvas(iconBitmap);
        // imitate_from and imitate_to are one-based and imitate_to is exclusive, hence j-1.
        // Vectors are drawn in user mode, so each one with a background shows in the 0x66666666
        // colours that getData assigns.
        for (int j = imitate_from; j < imitate_to; j++) {
            path.reset();
            pnt.reset();
            // The rectangle is centred on the bitmap and spans it fully, so normalized -0.5 to 0.5
            // covers the whole image.
            setDrawVectorShape(path, pnt, canvas, drawincartoon.datas.get(j - 1),new DrawVectorRectangle(w*0.5,h*0.5,w,h),-1, FillTypeUserdefined,Density);
        }
        
		return iconBitmap;
	}

	/**
	 * 取得选择类型时候的选择框图标
	 * 
	 * @param jsonstr
	 * @return
	 */
	public static Bitmap getDrawVectorBitmap(String jsonstr, int w, int h, int color) {
		// If the JSON fails to parse, the bitmap is returned empty and transparent, because
		// drawing happens only after the whole path is built.
		Bitmap iconBitmap = null;
		try {
			iconBitmap = Bitmap.createBitmap(w, h, Config.ARGB_4444);

			Paint pnt = new Paint();
			pnt.setAntiAlias(true);
			pnt.setColor(color);

			Path path = new Path();
			path.setFillType(FillType.EVEN_ODD);

			// Element 0 is skipped. The other elements use the same segment codes as getData,
			// compared here as doubles, and they build a single even-odd path filled in one
			// colour.
			JSONArray obj = new JSONArray(jsonstr);
			int arrys = obj.length();
			for (int i = 1; i < arrys; i++) {
				JSONArray line = obj.getJSONArray(i);

				if (line.getDouble(0) == 1) {
					// Coordinates are normalized around the bitmap centre: x=0.25 in a 200-wide
					// bitmap lands at 100+50=150.
					path.moveTo((float) (w * 0.5f + line.getDouble(1) * w), (float) (h * 0.5f + line.getDouble(2) * h));
				} else if (line.getDouble(0) == 2) {
					path.lineTo((float) (w * 0.5f + line.getDouble(1) * w), (float) (h * 0.5f + line.getDouble(2) * h));
				} else if (line.getDouble(0) == 3) {
					path.quadTo((float) (w * 0.5f + line.getDouble(1) * w), (float) (h * 0.5f + line.getDouble(2) * h), (float) (w * 0.5f + line.getDouble(3) * w), (float) (h * 0.5f + line.getDouble(4) * h));
				} else if (line.getDouble(0) == 6) {
					path.cubicTo((float) (w * 0.5f + line.getDouble(1) * w), (float) (h * 0.5f + line.getDouble(2) * h), (float) (w * 0.5f + line.getDouble(3) * w), (float) (h * 0.5f + line.getDouble(4) * h),
							(float) (w * 0.5f + line.getDouble(5) * w), (float) (h * 0.5f + line.getDouble(6) * h));
				}
			}

			Canvas canvas = new Canvas(iconBitmap);

			canvas.drawPath(path, pnt);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return iconBitmap;
	}

	/**
	 * 取得大图标
	 * 
	 * @param jsonstr
	 * @return
	 */
	public static Bitmap getDrawCartoonBitmap(String jsonstr, int w, int h, float Density) {
		// The centre rectangle spans the whole bitmap, so the drawing is stretched to w by h
		// whatever its saved ratio is.
		DrawVectorRectangle rr=new DrawVectorRectangle();
		rr.x=w*0.5;
		rr.y=h*0.5;
		rr.width=w;
		rr.height=h;
		Bitmap iconBitmap = Bitmap.createBitmap(w, h, Config.ARGB_4444);
		Canvas canvas = new Canvas(iconBitmap);
		// A select index of -1 means no vector gets the grey outline.
		setDrawCartoonShape(canvas, DrawHelper.getData(jsonstr,false), rr, -1, FillTypeOriginal,Density);
		return iconBitmap;
	}

	/**
	 * 取得Blank Bitmap
	 * 
	 * @param w
	 * @param h
	 * @return
	 */
	public static Bitmap getDrawBlankBitmap(int w, int h) {
		// The bitmap is filled with opaque white over its whole area.
		Bitmap iconBitmap = Bitmap.createBitmap(w, h, Config.ARGB_4444);
		final Paint shapepnt = new Paint();
		shapepnt.setColor(0xffffffff);
		Canvas canvas = new Canvas(iconBitmap);
		canvas.drawRect(0f, 0f, w, h, shapepnt);
		return iconBitmap;
	}

	/**
	 * 取得图片链接地址字符串
	 * 
	 * @param jsonobj
	 * @param key
	 * @return
	 */
	public static String getDrawBitmapIconString(JSONObject jsonobj, String key) {
		// Returns an empty string when the key is missing or the value cannot be read as a string.
		String tmp = "";
		try {
			tmp = jsonobj.getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return tmp;
	}
}
