/*
 * Adds card-level navigation and sound to the cartoon view. A selection is snapped to the first
 * shape of its group of getDrawVectorSpace() shapes starting at getDrawVectorStart(), and
 * next/previous move by whole groups with wrap-around. The card list and the shared background
 * bitmap are held here for the drawing subclass.
 */
package com.prirevex.babydrawer.draw;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.util.Base64;

import com.prirevex.babydrawer.game.helper.HelperBase;

import java.io.IOException;
import java.util.List;

public class DrawViewerEagleBase extends DrawViewerCartoonAnimation{
	private List<EagleObject> drawEagleList;
	private Bitmap drawEagleShapeBackground;
	private MediaPlayer drawEagleMediaPlayer;
	
	@SuppressLint("HandlerLeak")
	public DrawViewerEagleBase(Context context) {
		super(context);
	}

	@Override
	public void setSelected(int index){
	    // Snaps any index at or after the start to its group's first shape. With start 1 and space
	    // 6, index 9 gives floor(8/6)*6+1 = 7; smaller indices clear the selection to -1.
	    if (index>getDrawVectorStart()-1){
	    	index = (int) (Math.floor((index-getDrawVectorStart())/getDrawVectorSpace())*getDrawVectorSpace()+getDrawVectorStart());
	    }else{
	    	index = -1;
	    }
	    super.setSelected(index);
	    setEagleFlyingPlaying(index);
	    
	}	
	
	@Override
	public void setSelectnext(Boolean next_event){
		int next_index = getSelectIndex();
		if (next_index==-1){
			next_index = getDrawVectorStart();
		}else{
			if (next_event){
				next_index = next_index + getDrawVectorSpace();	
				if (next_index>getDrawCartoon().datas.size()-1) next_index = getDrawVectorStart();
			}else{
				next_index = next_index - getDrawVectorSpace();	
				// Wraps backward to the last shape index, which setSelected then snaps to the last
				// group's first shape.
				if (next_index<getDrawVectorStart()) next_index = getDrawCartoon().datas.size()-1 ;
			}
		}
		setSelected(next_index);
	}
	
	public void setList(List<EagleObject> list){
		drawEagleList = list;
	}
	public List<EagleObject> getList(){
		return drawEagleList;
	}

	public void setShapeBg(Bitmap bitmap){
		drawEagleShapeBackground = bitmap;
	}
	public Bitmap getShapeBg(){
		return drawEagleShapeBackground;
	}

	
	public void setAutoPlay(Boolean yesno){
		
	}
	
	@Override
	public void setSoundPlay(boolean yesno){
		// Any current playback is stopped and released first, so at most one player is held and
		// turning sound off only clears it.
		if (drawEagleMediaPlayer!=null) {
			if (drawEagleMediaPlayer.isPlaying()) drawEagleMediaPlayer.stop();
			drawEagleMediaPlayer.release();
			drawEagleMediaPlayer = null;
		}
		if (yesno){
    		String media_path = null;
			if (getSelectIndex()!=-1){
	    		int drawEagleSelectIndex = (int) Math.floor((getSelectIndex()-getDrawVectorStart())/getDrawVectorSpace());
	    		// Type 0 uses a temp-folder file named from the Base64 of a key built from the
	    		// game id and caption. Types 1 and 2 use the card's sound_ch or sound_en under
	    		// filepath, and any other type leaves the path null so nothing plays.
	    		if (HelperBase.game_all_sound_type==0){
	    			media_path = HelperBase.filepath_drawtemp + Base64.encodeToString(("sound_"+HelperBase.game_eagle_id+"_"+HelperBase.game_eagle_drawer_caption[drawEagleSelectIndex]).getBytes(),Base64.NO_WRAP) + ".sd";
	    		}else if (HelperBase.game_all_sound_type==1){
	    			media_path = HelperBase.filepath + drawEagleList.get(drawEagleSelectIndex).sound_ch;	
	    		}else if (HelperBase.game_all_sound_type==2){
	    			media_path = HelperBase.filepath + drawEagleList.get(drawEagleSelectIndex).sound_en;	
	    		}
			}
			
	    	// Failures while loading or starting playback are only printed, and the view stays
	    	// silent.
	    	try {
	    		if (media_path!=null && !media_path.equals("")){
		    	   	drawEagleMediaPlayer = new MediaPlayer();
		    	   	drawEagleMediaPlayer.setDataSource(media_path);
		    	   	drawEagleMediaPlayer.prepare();
		    	   	drawEagleMediaPlayer.start();
		    	   	// On completion the player releases itself and clears the field, so a later
		    	   	// call finds nothing to stop.
		    	   	drawEagleMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							drawEagleMediaPlayer.release();
			            	drawEagleMediaPlayer = null;
							
						}
					});
	    		}
	    	} catch (IllegalArgumentException e) {
	    	    e.printStackTrace();
	    	} catch (SecurityException e) {
	    	    e.printStackTrace();
	    	} catch (IllegalStateException e) {
	    	    e.printStackTrace();
	    	} catch (IOException e) {
	    	    e.printStackTrace();
	    	}
		}
	}
	

	
	/**
	 * Data for one card: the drawing subclass reads the picture, texts, typeface and color, and
	 * the sound fields name files under filepath.
	 */
	public static class EagleObject{
		public Bitmap picture;
		public String name;
		public String phonetic;
		public String examples1;
		public String examples2;
		public String sound_ch;
		public String sound_en;
		public Typeface typeface;
		public int color;
		
	}
	
	


   
}
