/*
 * Runs a drawing screen with two modes: tracing a shape through a chain of point markers, or free
 * finger drawing. The constructor stacks five full-size children: a white background, a layer that
 * shows two screen-sized bitmaps plus the stroke in progress, the shape view, a layer of point
 * markers, and a hidden hand image. setPoints must run before tracing. Touches on the first marker
 * drive the stroke, and each marker's removal animation feeds a counter that fires
 * OnDrawEndListener once. A Timer started by onResume or setFreeDrawable(false) posts to a
 * Handler, which animates the hand along the path while the user has not started. Each reached
 * point plays one note from a randomly chosen sound sequence.
 */
package com.prirevex.babydrawer.draw;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prirevex.babydrawer.R;
import com.prirevex.babydrawer.anim.PathAnimation;
import com.prirevex.babydrawer.draw.helper.DrawHelper;
import com.prirevex.babydrawer.game.helper.HelperBase;
import com.prirevex.babydrawer.iconbutton.IconButtonForImitatePencilZoomView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;

public class DrawViewerImitatePencilControls extends FrameLayout {
    /**
     * Passed to setOnAdded as i * 50, so marker i gets a larger value than marker i-1, and passed
     * unchanged to every setOnRemoved call.
     */
    private static final int animationSpeed = 50;
    /**
     * Marker size in dp; with density 2 it gives a minIconSize of 80 px, which is both the marker
     * side and the hit diameter.
     */
    private static final int pointSize = 40;

    private int minIconSize;
    private int maxIconSize;
    private Path drawPath;
    private Paint drawPaint;
    private Paint drawBitmapPaint;
    /**
     * Minimum movement in pixels on either axis before a touch point is added to the path, so
     * jitter smaller than 4 px is ignored.
     */
    private float drawTolerance;
    /**
     * Last accepted touch point; it becomes the control point of the next quadTo and the end point
     * of the closing lineTo.
     */
    private float drawX, drawY;
    /**
     * Holds strokes drawn in free mode, committed on ACTION_UP.
     */
    public Bitmap drawBitmapFre;
    /**
     * Holds traced strokes, written only when every point was reached.
     */
    public Bitmap drawBitmapImi;
    private Canvas drawBitmapFreCanvas;
    private Canvas drawBitmapImiCanvas;
    /**
     * Only the part of the stroke since the last reached point; its length is checked against a
     * per-segment limit in onMove.
     */
    private Path drawMeasurePath;
    private Bitmap drawHandBitmap;

    public BackgroundLayer drawBackgroundLayer;
    private DrawLayer drawDrawLayer;
    public DrawViewerImitatePencilBase drawShapeLayer;
    private AbsoluteLayout drawControlLayer;
    private AbsoluteLayout drawHandLayer;

    private ImageView drawHandImager;
    /**
     * True from setPoints until the first marker is pressed; the timer task posts a hand hint only
     * while it is true.
     */
    private Boolean drawHandWaitFlag;
    private Handler drawHandHandle;
    private TimerTask drawTimerTask;

    private DisplayMetrics drawDisplayMetrics;
    /**
     * Target points in tracing order; index 0 is the start marker, and setPoints needs at least
     * one entry.
     */
    private List<Point> drawPoints;
    private Path drawPaths;
    private PathAnimation drawHandAnima;

    /**
     * Counts finished marker removal animations; reaching drawPoints.size() triggers the end
     * callback.
     */
    private int animationEndCount;
    private IconButtonForImitatePencilZoomView drawFirstIcon;
    private OnDrawEndListener onDrawEndListener;

    /**
     * Number of points reached so far, which is also the index of the next point the stroke must
     * hit.
     */
    private int drawSuccessCount;
    public Boolean freeDrawable = false;

    private Timer drawTimer = null;
    private JSONArray songs;
    /**
     * Offset added to the point index when picking a note, so a new attempt continues the sequence
     * where the previous one stopped.
     */
    private int soundAdd;
    private JSONArray soundSong;

    public interface OnDrawEndListener{
        public void onOver(boolean done);
    }

    @SuppressLint("HandlerLeak")
    public DrawViewerImitatePencilControls(Context context) {
        super(context);
        try {
            // Parses the sound table as an array of arrays and picks one inner array at random;
            // with 3 entries, floor(random * 3) yields 0, 1 or 2.
            songs = new JSONArray(HelperBase.game_all_sound_songs);
            soundAdd = 0;
            soundSong = songs.getJSONArray((int)Math.floor(Math.random() * (songs.length())));
        } catch (JSONException e) {e.printStackTrace();}

        // INITAIL VALUES
        drawTolerance = 4;
        // Full display metrics give the bitmap size in pixels and the density used for every
        // dp-to-pixel conversion below.
        drawDisplayMetrics = new DisplayMetrics();
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(drawDisplayMetrics);
        // Start marker size is 60 dp, so density 2 gives 120 px.
        maxIconSize = (int)(100 * 0.6 * drawDisplayMetrics.density);
        minIconSize = (int)(pointSize * drawDisplayMetrics.density);

        drawPath = new Path();
        drawPaint = new Paint();
        drawPaint.setAntiAlias(true);
        drawPaint.setDither(true);
        drawPaint.setColor(0xFFFF0000);
        drawPaint.setStyle(Paint.Style.STROKE);
        drawPaint.setStrokeJoin(Paint.Join.ROUND);
        drawPaint.setStrokeCap(Paint.Cap.ROUND);
        // Stroke width is 10 dp, so density 3 gives 30 px.
        drawPaint.setStrokeWidth(10*drawDisplayMetrics.density);
        drawBitmapPaint = new Paint(Paint.DITHER_FLAG);

        if (HelperBase.drawer_temp_drawbitmap_imi != null) {
            // Takes over a bitmap stashed in HelperBase as a mutable ARGB_8888 copy, then recycles
            // the stashed one and clears the static slot so it is used only once.
            drawBitmapImi = HelperBase.drawer_temp_drawbitmap_imi.copy(Bitmap.Config.ARGB_8888, true);
            HelperBase.drawer_temp_drawbitmap_imi.recycle();
            HelperBase.drawer_temp_drawbitmap_imi = null;
        }
        else {
            // Without a stashed bitmap, starts from an empty bitmap the size of the screen.
            drawBitmapImi = Bitmap.createBitmap(drawDisplayMetrics.widthPixels,drawDisplayMetrics.heightPixels, Bitmap.Config.ARGB_8888);
        }

        drawBitmapImiCanvas = new Canvas(drawBitmapImi);

        if (HelperBase.drawer_temp_drawbitmap_fre != null) {
            drawBitmapFre = HelperBase.drawer_temp_drawbitmap_fre.copy(Bitmap.Config.ARGB_8888, true);
            HelperBase.drawer_temp_drawbitmap_fre.recycle();
            HelperBase.drawer_temp_drawbitmap_fre = null;
        }
        else {
            drawBitmapFre = Bitmap.createBitmap(drawDisplayMetrics.widthPixels,drawDisplayMetrics.heightPixels, Bitmap.Config.ARGB_8888);
        }

        drawBitmapFreCanvas = new Canvas(drawBitmapFre);

        drawMeasurePath = new Path();
        // Hand image is 60 by 55 dp.
        drawHandBitmap = DrawHelper.getDrawCartoonBitmap(
                DrawHelper.getDrawBitmapIconString(HelperBase.game_icons,"app_icons_hand_drawer"),
                (int)(60*drawDisplayMetrics.density),(int)(55*drawDisplayMetrics.density),0);

        // INITIAL VIEWS
        drawBackgroundLayer = new BackgroundLayer(getContext());
        drawBackgroundLayer.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        // Child order sets the z-order: background at the bottom, then the drawing layer, shape,
        // markers, and the hand on top.
        addView(drawBackgroundLayer);

        drawDrawLayer = new DrawLayer(getContext());
        drawDrawLayer.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        addView(drawDrawLayer);

        // The drawing range comes from HelperBase strings; Integer.parseInt throws
        // NumberFormatException if they are not integers.
        drawShapeLayer = new DrawViewerImitatePencilInCartoon(getContext(),null,
                Integer.parseInt(HelperBase.drawer_drawfrom),Integer.parseInt(HelperBase.drawer_drawto));
        drawShapeLayer.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        drawShapeLayer.setBg(null);
        drawShapeLayer.setData(HelperBase.drawer_blc_data);
        addView(drawShapeLayer);

        drawControlLayer = new AbsoluteLayout(getContext());
        drawControlLayer.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        addView(drawControlLayer);

        // HAND
        drawHandLayer = new AbsoluteLayout(getContext());
        drawHandLayer.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        // Hidden until the first timer message shows it.
        drawHandLayer.setVisibility(GONE);

        drawHandImager = new ImageView(getContext());
        drawHandImager.setImageBitmap(drawHandBitmap);

        drawHandLayer.addView(drawHandImager);
        addView(drawHandLayer);

        // HANDLE
        drawHandWaitFlag = false;

        // A Handler made without a Looper binds to the constructing thread, so the Timer thread's
        // messages run their view work there.
        drawHandHandle = new Handler(){
            public void handleMessage(Message msg) {
                drawHandLayer.setVisibility(VISIBLE);
                drawHandAnima = new PathAnimation(drawPaths);
                // Duration is 200 ms per point, capped at 5000 ms; 10 points give 2000 ms and 30
                // points give 5000 ms instead of 6000.
                drawHandAnima.setDuration((drawPoints.size() * 200) > 5000 ? 5000 : (drawPoints.size() * 200));
                // Keeps the hand at the path end until onAnimationEnd hides the layer.
                drawHandAnima.setFillAfter(true);
                drawHandAnima.setInterpolator(new LinearInterpolator());
                drawHandAnima.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(final Animation animation) { }
                    @Override
                    public void onAnimationRepeat(final Animation animation) { }
                    @Override
                    public void onAnimationEnd(final Animation animation) {
                        drawHandLayer.setVisibility(GONE);
                    }
                });
                drawHandImager.startAnimation(drawHandAnima);
            }
        };
    }

    /**
     * Replaces any running timer with one whose first run is after 1000 ms and then every 10000
     * ms; each run posts only while the wait flag is set.
     */
    public void onResume(){
        if(drawTimer != null) {
            drawTimer.cancel();
            drawTimer = null;
        }
        if(drawTimerTask!=null){
            drawTimerTask.cancel();
            drawTimerTask = null;
        }
        drawTimer = new Timer();
        drawTimerTask = new TimerTask() {
            @Override
            public void run() {
                if(drawHandWaitFlag){
                    drawHandHandle.sendMessage(new Message());
                }
            }
        };
        drawTimer.schedule(drawTimerTask, 1000,10000);
    }

    /**
     * Stops the timer and any running hand animation so nothing fires while paused; onResume
     * restarts the timer.
     */
    public void onPause(){
        if(drawTimer != null) {
            drawTimer.cancel();
            drawTimer = null;
        }
        if(drawTimerTask!=null){
            drawTimerTask.cancel();
            drawTimerTask = null;
        }
        if(drawHandAnima!=null){
            drawHandLayer.setVisibility(GONE);
            drawHandAnima.cancel();
            drawHandAnima = null;
        }
    }



    public void setColor(int color){
        drawPaint.setColor(color);
    }

    /**
     * Passing true stops the hint timer and hides the markers and hand. Both bitmaps are kept in
     * that case.
     */
    public void setFreeDrawable(Boolean drawAble){
        freeDrawable = drawAble;
        if(freeDrawable){
            if(drawTimer != null) {
                drawTimer.cancel();
                drawTimer = null;
            }
            if(drawTimerTask!=null){
                drawTimerTask.cancel();
                drawTimerTask = null;
            }
            drawHandLayer.setVisibility(GONE);
            drawControlLayer.setVisibility(GONE);
        }
        else{
            // CLEAR mode wipes every pixel to transparent, so leaving free mode erases both the
            // free and the traced drawings.
            drawBitmapImiCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            drawBitmapFreCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            drawPath.reset();
            drawDrawLayer.invalidate();

            if(drawTimer != null) {
                drawTimer.cancel();
                drawTimer = null;
            }
            if(drawTimerTask!=null){
                drawTimerTask.cancel();
                drawTimerTask = null;
            }
            // Restarts the hint timer with the same 1 s delay and 10 s period as onResume.
            drawTimer = new Timer();
            drawTimerTask = new TimerTask() {
                @Override
                public void run() {
                    if(drawHandWaitFlag){
                        drawHandHandle.sendMessage(new Message());
                    }
                }
            };
            drawTimer.schedule(drawTimerTask, 1000,10000);

            drawHandLayer.setVisibility(GONE);
            drawControlLayer.setVisibility(VISIBLE);
        }

    }

    @SuppressLint("NewApi")
    public void setPoints(Path paths,List<Point> points){
        drawPaths = paths;
        drawPoints = points;
        drawHandWaitFlag = true;

        drawFirstIcon = new IconButtonForImitatePencilZoomView(getContext());
        drawFirstIcon.setIndex(0);
        // Centres the start marker on point 0; point (300, 400) with a size of 120 puts its
        // top-left corner at (240, 340).
        drawFirstIcon.setLayoutParams(new AbsoluteLayout.LayoutParams(maxIconSize,maxIconSize,
                (int)(drawPoints.get(0).x - (maxIconSize * 0.5)),(int)(drawPoints.get(0).y-(maxIconSize * 0.5))));
        drawFirstIcon.setBackgroundColor(getContext().getResources().getColor(R.color.app_game_title_background));
        drawFirstIcon.setOnAdded(0);
        drawFirstIcon.setOnClickedListener(new IconButtonForImitatePencilZoomView.OnClickListener() {
            @Override
            public void onDown(float x, float y) {
                startDrawPoint();
                drawFirstIcon.setVisibility(GONE);
                animationEndCount = 0;

                drawSuccessCount = 1;
                drawPath.reset();
                drawPath.moveTo(x, y);
                drawMeasurePath.reset();
                drawMeasurePath.moveTo(x, y);
                drawX = x;
                drawY = y;
                drawDrawLayer.invalidate();
                drawHandWaitFlag = false;

                soundPlayForPoint(drawSuccessCount - 1);
            }

            @SuppressLint("NewApi") public void onMove(float x, float y) {
                float dx = Math.abs(x - drawX);
                float dy = Math.abs(y - drawY);
                if (dx >= drawTolerance || dy >= drawTolerance) {
                    // Smooths the line by curving to the midpoint with the last point as control;
                    // from (100,100) to (110,104) the curve ends at (105,102).
                    drawPath.quadTo(drawX, drawY, (x + drawX)/2, (y + drawY)/2);
                    drawMeasurePath.quadTo(drawX, drawY, (x + drawX)/2, (y + drawY)/2);
                    drawX = x;
                    drawY = y;
                }
                drawDrawLayer.invalidate();
                float maxMeasureComp = 0;
                // measure
                if(drawSuccessCount < drawPoints.size()) {
                    maxMeasureComp = (float) Math.sqrt(Math.pow(drawPoints.get(drawSuccessCount).x
                                    - drawPoints.get(drawSuccessCount-1).x
                            , 2) + Math.pow(drawPoints.get(drawSuccessCount).y
                            - drawPoints.get(drawSuccessCount-1).y, 2)) * 2;
                }
                else{
                    // After the last point is reached, the stroke may run on only minIconSize
                    // pixels before ending.
                    maxMeasureComp = minIconSize;
                }
                PathMeasure m = new PathMeasure(drawMeasurePath,false);
                // Straying beyond the limit ends the stroke at once. It counts as a success only
                // if every point was already reached.
                if(m.getLength() > maxMeasureComp){
                    overendDrawPoint();
                    return;
                }
                // collision
                int aChildCount = drawControlLayer.getChildCount();
                // Starts at child 1, skipping child 0, which was the start marker when
                // startDrawPoint appended the others.
                for(int i = 1 ; i < aChildCount;i++) {
                    IconButtonForImitatePencilZoomView aChild = (IconButtonForImitatePencilZoomView) (drawControlLayer.getChildAt(i));
                    // Hit test on the marker centre (view position plus half its size); with
                    // minIconSize 80, the touch must be within 40 px.
                    if ((float) Math.sqrt(Math.pow(aChild.getX() + (minIconSize * 0.5) - x, 2) + Math.pow(aChild.getY() + (minIconSize * 0.5)  - y, 2)) <= (minIconSize * 0.5)) {
                        // Only the next expected marker counts, so touching markers out of order
                        // advances nothing.
                        if (aChild.getIndex() == drawSuccessCount) {
                            drawSuccessCount ++;
                            aChild.setOnRemoved(animationSpeed);
                            // Restarts the length measurement at the reached point, so each
                            // segment gets its own limit.
                            drawMeasurePath.reset();
                            drawMeasurePath.moveTo(x, y);
                            soundPlayForPoint(drawSuccessCount - 1);
                        }
                    }
                }
            }

            @Override
            public void onUp(float x, float y) {
                overendDrawPoint();
            }
        });
        drawFirstIcon.setOnAnimationOverListener(new IconButtonForImitatePencilZoomView.OnAnimationOverListener() {
            @Override
            public void onStartOver(View v) {
            }
            @Override
            public void onEndOver(View v) {
                // The start marker and markers 1..n-1 make n removals, so the count reaches
                // drawPoints.size() once all are gone; the listener then gets whether all points
                // were reached.
                animationEndCount++;
                drawControlLayer.removeView(v);
                if(animationEndCount>=drawPoints.size()){
                    if(null!=onDrawEndListener)onDrawEndListener.onOver(drawSuccessCount >= drawPoints.size());
                }
            }
        });
        drawControlLayer.removeAllViews();
        drawControlLayer.addView(drawFirstIcon);
    }

    @SuppressLint("NewApi")
    private void startDrawPoint(){
        int aPointsSize = drawPoints.size();
        for(int i  = 1 ; i < aPointsSize ; i++){
            IconButtonForImitatePencilZoomView aIcon = new IconButtonForImitatePencilZoomView(getContext());
            aIcon.setIndex(i);
            aIcon.setLayoutParams(new AbsoluteLayout.LayoutParams(minIconSize,minIconSize,
                    (int)(drawPoints.get(i).x - (minIconSize * 0.5)),
                    (int)(drawPoints.get(i).y - (minIconSize * 0.5))));
            aIcon.setOnAdded(i * animationSpeed);
            aIcon.setOnAnimationOverListener(new IconButtonForImitatePencilZoomView.OnAnimationOverListener() {
                @Override
                public void onStartOver(View v) { }
                @Override
                public void onEndOver(View v) {
                    // Same counting as for the start marker; whichever removal finishes last fires
                    // the listener.
                    animationEndCount++;
                    drawControlLayer.removeView(v);
                    if(animationEndCount>=drawPoints.size()){
                        if(null!=onDrawEndListener)onDrawEndListener.onOver(drawSuccessCount >= drawPoints.size());
                    }
                }
            });
            drawControlLayer.addView(aIcon);
        }
    }

    /**
     * Starts the removal animation on every marker still present; their end callbacks drive
     * animationEndCount.
     */
    private void stopDrawPoint(){
        int aChildSize = drawControlLayer.getChildCount();
        for(int i  =0 ; i < aChildSize ; i++){
            IconButtonForImitatePencilZoomView aIcon = (IconButtonForImitatePencilZoomView) drawControlLayer.getChildAt(i);
            if(aIcon!=null){
                aIcon.setOnRemoved(animationSpeed);
            }
        }
    }

    private void overendDrawPoint(){
        stopDrawPoint();
        // Detaching the listener stops the start marker from taking more touches until setPoints
        // builds a new one.
        drawFirstIcon.setOnClickedListener(null);
        drawPath.lineTo(drawX, drawY);
        drawMeasurePath.lineTo(drawX, drawY);
        // Only a complete trace is painted into the traced bitmap; a partial stroke is discarded
        // by the reset below.
        if(drawSuccessCount >= drawPoints.size()) {
            drawBitmapImiCanvas.drawPath(drawPath, drawPaint);
        }
        drawPath.reset();
        drawMeasurePath.reset();
        drawDrawLayer.invalidate();
        // Moves the note offset past the notes already played, so the next attempt continues the
        // same sequence.
        soundAdd = soundAdd + drawSuccessCount;
    }

    /**
     * The note index is pointIndex plus soundAdd. If that runs past the end, the index and offset
     * reset and a new random sequence is picked; a length of 5 with offset 3 and pointIndex 2
     * gives 5, which wraps to 0.
     */
    private void soundPlayForPoint(int pointIndex){
        try {
            int i = pointIndex + soundAdd;
            if (i > soundSong.length()-1) {
                i = 0;
                soundAdd = 0;
                soundSong = songs.getJSONArray((int)Math.floor(Math.random() * (songs.length())));
            }
            // Each entry of the sequence selects a raw sound from
            // HelperBase.game_all_sound_points; every player releases itself when playback
            // completes.
            final MediaPlayer mediaPlayer = MediaPlayer.create(getContext(), HelperBase.game_all_sound_points[soundSong.getInt(i)]);
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    mediaPlayer.release();
                }
            });
        } catch (JSONException e) {e.printStackTrace();}
    }

    public class BackgroundLayer extends View {
        public BackgroundLayer(Context context) {
            super(context);
        }

        @SuppressLint("DrawAllocation")
        @Override
        protected void onDraw(Canvas canvas) {
            Boolean nobg = true;
            if (nobg) {
                // Fills the whole view with white on each draw.
                Paint p = new Paint();
                p.setColor(Color.WHITE);
                canvas.drawRect(new Rect(0, 0, getWidth(), getHeight()), p);
            }
            else{
                float bg3dZoom = 2.2f;
                float bg3dPercent;
                float bg3dScale;
                float bg3dWidth;
                float bg3dHeight;
                float bg3dNowMinScale;//背景画像の最小倍率
                float bg3dNowMinTrans_x;//背景画像のx座標
                float bg3dNowMinTrans_y;//背景画像のy座標
                float [] drawMatrixValues = new float[9] ;
                drawMatrixValues[Matrix.MSCALE_X]=1;//x軸の倍率
                drawMatrixValues[Matrix.MSCALE_Y]=1;//y軸の倍率
                drawMatrixValues[Matrix.MTRANS_X]=0;//x座標の値
                drawMatrixValues[Matrix.MTRANS_Y]=0;//y座標の値
                drawMatrixValues[Matrix.MSKEW_X]=0;//x軸の傾斜
                drawMatrixValues[Matrix.MSKEW_Y]=0;//y軸の傾斜
                drawMatrixValues[Matrix.MPERSP_0]=0;//遠近の値
                drawMatrixValues[Matrix.MPERSP_1]=0;//遠近の値
                drawMatrixValues[Matrix.MPERSP_2]=0;//遠近の値
                float bg3dNowMaxScale;//背景画像の拡大、縮小の倍率
                float bg3dNowMaxTrans_x;//背景画像のx軸方向の移動量
                float bg3dNowMaxTrans_y;//背景画像のy軸方向の移動量
                float bg3dBackgroundScale;//背景画像の移動量の係数
                Matrix drawBgMatrix;
                Bitmap drawParamBackground = HelperBase.game_all_background;


                if(drawParamBackground!=null){
                    bg3dPercent =  (float)drawParamBackground.getWidth()/(float)drawParamBackground.getHeight();
                    if(bg3dPercent > (float)getWidth()/(float)getHeight()){
                        bg3dScale = (float)getHeight()/(float)drawParamBackground.getHeight();
                        bg3dWidth = getHeight() * bg3dPercent * bg3dZoom;
                        bg3dHeight = getHeight() * bg3dZoom;
                    }
                    else{
                        bg3dScale = (float)getWidth()/(float)drawParamBackground.getWidth();
                        bg3dWidth = getWidth() * bg3dZoom;
                        bg3dHeight = getWidth() / bg3dPercent * bg3dZoom;
                    }

                    bg3dNowMinScale = bg3dScale * bg3dZoom;
                    bg3dNowMinTrans_x = (getWidth() -  bg3dWidth) * 0.5f  ;
                    bg3dNowMinTrans_y = (getHeight() - bg3dHeight) * 0.5f;

                    drawBgMatrix = new Matrix();
                    drawBgMatrix.preScale(bg3dNowMinScale,bg3dNowMinScale); //背景画像を倍率の値で拡大または縮小する
                    drawBgMatrix.postTranslate(bg3dNowMinTrans_x,bg3dNowMinTrans_y);//背景画像を座標の値で移動させる

                    bg3dBackgroundScale = 1.0f / (1.0f + drawMatrixValues[Matrix.MSCALE_X]);
                    bg3dNowMaxScale = 1 - bg3dBackgroundScale;
                    bg3dNowMaxTrans_x =  (float) ((getWidth()*0.5) * bg3dNowMaxScale + drawMatrixValues[Matrix.MTRANS_X] * bg3dBackgroundScale);
                    bg3dNowMaxTrans_y= (float) ((getHeight() * 0.5) * bg3dNowMaxScale + drawMatrixValues[Matrix.MTRANS_Y] * bg3dBackgroundScale);
                    drawBgMatrix.postScale(bg3dNowMaxScale, bg3dNowMaxScale);
                    drawBgMatrix.postTranslate(bg3dNowMaxTrans_x, bg3dNowMaxTrans_y);
                    canvas.drawBitmap(drawParamBackground, drawBgMatrix, null);
                }
            }
        }
    }

    /**
     * Shows the stored bitmaps and the live stroke, and handles touch input itself only in free
     * mode.
     */
    public class DrawLayer extends View{

        public DrawLayer(Context context){
            super(context);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // In tracing mode touches are consumed but ignored here; tracing input arrives through
            // the marker callbacks instead.
            if(freeDrawable){
                float x = event.getX();
                float y = event.getY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        drawPath.reset();
                        drawPath.moveTo(x, y);
                        drawX = x;
                        drawY = y;
                        invalidate();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float dx = Math.abs(x - drawX);
                        float dy = Math.abs(y - drawY);
                        if (dx >= drawTolerance || dy >= drawTolerance) {
                            drawPath.quadTo(drawX, drawY, (x + drawX)/2, (y + drawY)/2);
                            drawMeasurePath.quadTo(drawX, drawY, (x + drawX)/2, (y + drawY)/2);
                            drawX = x;
                            drawY = y;
                        }
                        invalidate();
                        break;
                    case MotionEvent.ACTION_UP:
                        drawPath.lineTo(drawX, drawY);
                        // On release, the stroke is baked into the free bitmap and the live path
                        // is cleared.
                        drawBitmapFreCanvas.drawPath(drawPath, drawPaint);
                        drawPath.reset();
                        invalidate();
                        break;
                }
            }
            // Returning true keeps this view receiving the MOVE and UP events of the gesture.
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The free bitmap is always the bottom layer. In free mode the traced bitmap covers
            // the live stroke; in tracing mode the live stroke is drawn above it.
            canvas.drawBitmap(drawBitmapFre, 0, 0, drawBitmapPaint);
            if(freeDrawable) {
                canvas.drawPath(drawPath, drawPaint);
                canvas.drawBitmap(drawBitmapImi, 0, 0, drawBitmapPaint);
            }
            else {
                canvas.drawBitmap(drawBitmapImi, 0, 0, drawBitmapPaint);
                canvas.drawPath(drawPath, drawPaint);
            }
        }
    }


    /**
     * Holds a single listener; a later call replaces the earlier one, and null disables the end
     * callback.
     */
    public void setOnDrawEndListener(OnDrawEndListener listener){
        onDrawEndListener = listener;
    }
}
