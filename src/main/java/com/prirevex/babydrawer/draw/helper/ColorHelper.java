/*
 * Turns color descriptions stored as nested JSON arrays into Android colors. It yields either a
 * solid-color object or a gradient object whose colors, stops and matrix come from parallel lists,
 * and it packs each color with getColorForARGB. It can also produce a random opaque color. Parse
 * errors are printed and leave the default result in place.
 */
package com.prirevex.babydrawer.draw.helper;

import android.graphics.Color;

import com.prirevex.babydrawer.draw.base.DrawVectorColorGradient;
import com.prirevex.babydrawer.draw.base.DrawVectorColorSolid;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;

public class ColorHelper {
	
	/**
	 * Element 0 is the type code and element 1 is the fill array. Type 1 builds a solid color and
	 * type 2 a gradient; any other type, or a JSONException, returns null.
	 */
	public static Object getColorForJson(JSONArray iconColor){
		Object returnColor = null;
		try {
			int type = iconColor.getInt(0);
			JSONArray fill = iconColor.getJSONArray(1);
			if (type == 1){
				DrawVectorColorSolid colorSolid = new DrawVectorColorSolid();
				// The RGB comes from fill[0][0] and the alpha, a fraction from 0 to 1, from
				// fill[1][0].
				colorSolid.color = getColorForARGB(fill.getJSONArray(0).getJSONArray(0), 
						fill.getJSONArray(1).getDouble(0));
				returnColor = colorSolid;
			}else if (type == 2){
				// fill[0][0] is the gradient type, and fill[1] to fill[4] hold colors, alphas,
				// stop ratios and matrix values. The alpha and ratio lists must be at least as
				// long as the color list, or getDouble throws and null is returned.
				JSONArray gradColorList = fill.getJSONArray(1);
				JSONArray gradAlphaList = fill.getJSONArray(2);
				JSONArray gradRadioList = fill.getJSONArray(3);
				JSONArray gradMatrixList = fill.getJSONArray(4);
				
				DrawVectorColorGradient colorGradient = new DrawVectorColorGradient();
				colorGradient.type = fill.getJSONArray(0).getInt(0);
				colorGradient.colors = new int[gradColorList.length()];
				colorGradient.positions = new float[gradColorList.length()];
				// At most six matrix values fit here, because a seventh index throws an exception
				// that is not caught. Fewer values leave the remaining entries at zero.
				colorGradient.matrix = new float[6];
				
				for (int i=0; i<gradColorList.length(); i++){
					colorGradient.colors[i] = getColorForARGB(gradColorList.getJSONArray(i), gradAlphaList.getDouble(i));
					// Ratios run from 0 to 255 and are scaled to 0..1, so 128 becomes about 0.502.
					colorGradient.positions[i] = (float) (gradRadioList.getDouble(i) / 255.0);
				}
				
				for (int i=0; i<gradMatrixList.length(); i++){
					colorGradient.matrix[i] = (float) gradMatrixList.getDouble(i);
				}
				
				returnColor = colorGradient;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return returnColor;
	}
	
	/**
	 * A tag of 0 at index 0 means index 1 holds a packed RGB int. Any other tag, or a parse error,
	 * returns opaque white. The alpha fraction is multiplied by 255 and truncated, so 0.5 gives
	 * 127.
	 */
	public static int getColorForARGB(JSONArray colorData, Double alpha){
		int r, g, b;
		int returnColor = 0xffffffff;
		try {
			if (colorData.getInt(0) == 0){
				returnColor = colorData.getInt(1);
				// For 0x336699 this gives r=0x33, g=0x66 and b=0x99, and any alpha bits in the
				// input are dropped.
				r = (returnColor >> 16) & 0xff;
				g = (returnColor >> 8) & 0xff;
				b = returnColor & 0xff;
				returnColor = Color.argb((int)(alpha * 255.0), r, g, b);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return returnColor;
	}
	
	/**
	 * Each channel is padded to two hex digits, for example 10 becomes "a" and then "0a", so the
	 * string is always "#ff" plus six digits, which parseColor accepts.
	 */
	public static int getColorForRandom(){
		String A = "ff";
		Random random = new Random();
		String R = Integer.toHexString(random.nextInt(256));
		String G = Integer.toHexString(random.nextInt(256));
		String B = Integer.toHexString(random.nextInt(256));
		R = R.length() == 1 ? "0" + R : R;  
		G = G.length() == 1 ? "0" + G : G;  
		B = B.length() == 1 ? "0" + B : B;  
		String hex = A + R + G + B;
		return Color.parseColor("#" + hex);
	}
}
