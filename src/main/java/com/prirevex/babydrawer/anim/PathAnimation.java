/*
 * Moves a view along a given path: each frame turns the interpolated time into a distance along
 * the path and translates the view to that point.
 */
package com.prirevex.babydrawer.anim;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 沿路径移动View的动画
 */
public class PathAnimation extends Animation {
    private PathMeasure pathMeasure;
    private float[] position = new float[2];

    public PathAnimation(Path path) {
        pathMeasure = new PathMeasure(path, false);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // For example, time 0.5 on a path 200 long reads the point 100 along it.
        pathMeasure.getPosTan(pathMeasure.getLength() * interpolatedTime, position, null);
        t.getMatrix().setTranslate(position[0], position[1]);
    }
}
