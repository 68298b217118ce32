/*
 * Minimal screen that inflates activity_test into the base activity's activity_game_main frame
 * after the base setup in super.onCreate.
 */
package com.prirevex.babydrawer;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.prirevex.babydrawer.game.base.ActivityGameBase;

import java.util.ArrayList;
import java.util.List;

public class ActivityTest extends ActivityGameBase {


    /**
     * Starts empty and is not filled anywhere in this class.
     */
    public List<View> list = new ArrayList<View>();

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        LayoutInflater.from(this).inflate(R.layout.activity_test, (FrameLayout) findViewById(R.id.activity_game_main));
    }




}
