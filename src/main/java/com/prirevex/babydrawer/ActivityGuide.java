/*
 * Startup screen that asks for runtime permissions on Android 6.0 and later. After a one-second
 * delay it shows a splash advert and loads game data on a worker thread. The worker reads saved
 * settings and the icon table, picks the background bitmap, and unpacks each bundled picture pack
 * from assets into the cache to build the static listitems. The advert listener and the loader's
 * main-thread handler each set one of two flags, and jump opens ActivityMain only once both are
 * set; a loading failure closes the screen instead.
 */
package com.prirevex.babydrawer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.prirevex.babydrawer.game.ActivityMain;
import com.prirevex.babydrawer.game.base.ActivityGameBase;
import com.prirevex.babydrawer.game.helper.HelperBase;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityGuide extends ActivityGameBase {


    /**
     * Set when the splash advert is done; jump needs both this and is_waiting_end to be true.
     */
    private boolean is_splash_end = false;
    /**
     * Set by loading_handler when the worker thread reports success.
     */
    private boolean is_waiting_end = false;
    /**
     * Set when the advert asked to continue while the window had no focus, so onResume can finish
     * the hand-off later.
     */
    private boolean clicked_waiting_on_restart = false;

    /****************************************************************************************
     * Start
     ****************************************************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runtime permission checks exist only from API 23; older devices got their permissions at
        // install and go straight to init.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAndRequestPermission();
        } else {
            init();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void checkAndRequestPermission() {

        // Collects only the permissions not yet granted, so a device that has already granted all
        // three skips the dialog.
        List<String> lackedPermission = new ArrayList<>();
        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            lackedPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        // 权限都已经通过了，直接初始化
        if (lackedPermission.size() == 0) {
            init();
        } else {
            // 请求所缺少的权限，在onRequestPermissionsResult中再看是否获得权限
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            // Request code 1024 is matched in onRequestPermissionsResult; any other code takes the
            // settings path there.
            requestPermissions(requestPermissions, 1024);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        boolean hasAllPermissionsGranted = true;
        // One denial is enough to clear the flag; an empty grantResults array leaves it true.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                hasAllPermissionsGranted = false;
            }
        }


        if (requestCode == 1024 && hasAllPermissionsGranted) {
            init();
        } else {
            // On any denial the user is sent to this app's system settings page and the screen
            // closes, so init never runs in that case.
            Toast.makeText(this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。",
                    Toast.LENGTH_LONG).show();
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
            this.finish();
        }
    }

    private void init() {
        // Both paths sit under the app cache directory and are shared through HelperBase; they
        // must be set before the loader thread, which writes to and reads from them.
        HelperBase.filepath = getCacheDir().getAbsolutePath() + "/prirevex/eagle/babydrawer/";
        HelperBase.filepath_drawtemp = getCacheDir().getAbsolutePath() + "/prirevex/temp/draw/babydrawer/";

        // The Handler is created on the main thread, so startIniThreadAndStart runs there after
        // 1000 ms, which keeps its view work on the UI thread.
        new Handler().postDelayed(new Runnable() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            public void run() {
                startIniThreadAndStart();
            }
        }, 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Completes a continue request that arrived while the window lacked focus; see
        // jumpWhenCanClick.
        if (clicked_waiting_on_restart) {
            jumpWhenCanClick();
        }
    }

    private void jump() {

        // Both the advert and the loader must be finished; whichever finishes second triggers the
        // switch, and the earlier call does nothing.
        if (is_splash_end && is_waiting_end) {
            this.finish();

            Intent intent = new Intent(ActivityGuide.this, ActivityMain.class);
            startActivity(intent);
        }
    }

    private void jumpWhenCanClick() {
        // Example: the advert asks to continue while the window has no focus, so only the flag is
        // set; on the next onResume the flag is true, the else branch runs and the splash counts
        // as ended.
        if (!this.hasWindowFocus() && !clicked_waiting_on_restart) {
            clicked_waiting_on_restart = true;
        } else {
            is_splash_end = true;
            jump();
        }
    }

    /****************************************************************************************
     * Threading ini
     ****************************************************************************************/
    private Handler loading_handler;
    private Thread loading_thread;

    @SuppressLint({ "HandlerLeak", "WorldWriteableFiles", "CommitPrefEdits" })
    private void startIniThreadAndStart() {
        SharedPreferences share = getSharedPreferences("com.prirevex.babydrawer", Activity.MODE_PRIVATE);
        // A stored value of 0 means no install time was saved yet, so the first launch records the
        // current time and later launches read it back.
        HelperBase.game_all_install_time = share.getLong("install_time", 0);
        if (HelperBase.game_all_install_time == 0) {
            HelperBase.game_all_install_time = System.currentTimeMillis();
            SharedPreferences.Editor editor = share.edit();
            editor.putLong("install_time", HelperBase.game_all_install_time);
            editor.commit();
        }
        Log.i("eagle", "安装时间:" + (System.currentTimeMillis() - HelperBase.game_all_install_time));


        // Inflates the guide layout into the base activity's activity_game_main frame; the views
        // looked up below come from it.
        LayoutInflater.from(this).inflate(R.layout.activity_guide, (FrameLayout) findViewById(R.id.activity_game_main));


        /***************************************************************************************
         * Advert splash
         ***************************************************************************************/
        addAdvertSplash((ViewGroup) this.findViewById(R.id.activity_guide_splash), new AdvertSplashAdListener() {
            @Override
            public void jump() {
                // Marks the splash finished and tries the hand-off, which only proceeds if loading
                // has already succeeded.
                is_splash_end = true;
                ActivityGuide.this.jump();
            }

            @Override
            public void jumpWhenCanClick() {
                ActivityGuide.this.jumpWhenCanClick();
            }

            @Override
            public void present() {
                // Hides the loading indicator once the advert is shown.
                setLoading(false, "");
            }
        });

        /***************************************************************************************
         * View ini
         ***************************************************************************************/
        ImageView icon =  (ImageView)findViewById(R.id.activity_guide_icon);
        InputStream is = null;
        try {
            is = getResources().getAssets().open("res/icon480.png");
            // If open throws, the icon stays unset and the rest of startup continues.
            icon.setImageBitmap(BitmapFactory.decodeStream(is));
            is.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        // Shows the loading indicator until the advert presents or the loader finishes.
        setLoading(true, "");

        // The worker does all asset and file work off the main thread and reports back only
        // through loading_handler, with what 1 on success or 0 on an IOException or JSONException.
        loading_thread = new Thread(new Runnable() {
            @SuppressLint("WorldWriteableFiles")
            public void run() {
                Message message = new Message();
                try {

                    SharedPreferences share = getSharedPreferences("com.prirevex.babydrawer", Activity.MODE_PRIVATE);
                    // Stored settings override the current HelperBase values, which serve as
                    // defaults when nothing was saved.
                    HelperBase.game_all_sound_type = share.getInt("config_sound_type", HelperBase.game_all_sound_type);
                    HelperBase.game_all_pic_type = share.getInt("config_pic_type", HelperBase.game_all_pic_type);

                    InputStream streamjson = getResources().getAssets().open("res/icon.json");
                    InputStreamReader inputreader = new InputStreamReader(streamjson, "utf-8");
                    BufferedReader buffreader = new BufferedReader(inputreader);
                    String line = "";
                    StringBuffer sb = new StringBuffer("");
                    // Line breaks are dropped while joining; JSON does not need them between
                    // tokens.
                    while ((line = buffreader.readLine()) != null) {
                        sb.append(line);
                    }
                    HelperBase.game_icons = new JSONObject(sb.toString());
                    streamjson.close();

                    // A previously saved background is looked up under a file name made by
                    // Base64-encoding a fixed key without line wrapping; if it is absent, the
                    // bundled 3d.png is used.
                    File file3d = new File(HelperBase.filepath_drawtemp + Base64.encodeToString("background_all".getBytes(), Base64.DEFAULT | Base64.NO_WRAP) + ".bg");
                    if(file3d.exists()){
                        HelperBase.game_all_background = BitmapFactory.decodeFile(file3d.getPath());
                    }
                    else {
                        InputStream stream3d = getResources().getAssets().open("bg/3d.png");
                        HelperBase.game_all_background = BitmapFactory.decodeStream(stream3d);
                        stream3d.close();
                    }


                    // Eight bundled packs in display order: the first three are free, the other
                    // five are not, and each is priced 200.
                    JSONArray zipJsonArray = new JSONArray();


                    JSONObject zipJsonObj_digit = new JSONObject();
                    zipJsonObj_digit.put("free", true);
                    zipJsonObj_digit.put("price", 200);
                    zipJsonObj_digit.put("filepath", "res/eagle/digit.zip");
                    zipJsonArray.put(zipJsonObj_digit);

                    JSONObject zipJsonObj_shape = new JSONObject();
                    zipJsonObj_shape.put("free", true);
                    zipJsonObj_shape.put("price", 200);
                    zipJsonObj_shape.put("filepath", "res/eagle/shape.zip");
                    zipJsonArray.put(zipJsonObj_shape);

                    JSONObject zipJsonObj1 = new JSONObject();
                    zipJsonObj1.put("free", true);
                    zipJsonObj1.put("price", 200);
                    zipJsonObj1.put("filepath", "res/eagle/fruit.zip");
                    zipJsonArray.put(zipJsonObj1);

                    JSONObject zipJsonObj2 = new JSONObject();
                    zipJsonObj2.put("free", false);
                    zipJsonObj2.put("price", 200);
                    zipJsonObj2.put("filepath", "res/eagle/vegetable.zip");
                    zipJsonArray.put(zipJsonObj2);

                    JSONObject zipJsonObj3 = new JSONObject();
                    zipJsonObj3.put("free", false);
                    zipJsonObj3.put("price", 200);
                    zipJsonObj3.put("filepath", "res/eagle/vehicle.zip");
                    zipJsonArray.put(zipJsonObj3);

                    JSONObject zipJsonObj4 = new JSONObject();
                    zipJsonObj4.put("free", false);
                    zipJsonObj4.put("price", 200);
                    zipJsonObj4.put("filepath", "res/eagle/dinner.zip");
                    zipJsonArray.put(zipJsonObj4);

                    JSONObject zipJsonObj5 = new JSONObject();
                    zipJsonObj5.put("free", false);
                    zipJsonObj5.put("price", 200);
                    zipJsonObj5.put("filepath", "res/eagle/daily.zip");
                    zipJsonArray.put(zipJsonObj5);

                    JSONObject zipJsonObj6 = new JSONObject();
                    zipJsonObj6.put("free", false);
                    zipJsonObj6.put("price", 200);
                    zipJsonObj6.put("filepath", "res/eagle/electrical.zip");
                    zipJsonArray.put(zipJsonObj6);




                    // A fresh list replaces any earlier one and is filled in the same order as
                    // zipJsonArray.
                    listitems = new ArrayList<ActivityGuideGemeListItem>();

                    for (int ii = 0; ii < zipJsonArray.length(); ii++) {

                        // Every pack is unpacked into the same directory, so the content.json and
                        // thumb.png read below are the ones just written for this pack.
                        File file = new File(HelperBase.filepath);
                        if(file.exists()){
                            file.delete();
                        }
                        file.mkdirs();

                        JSONObject zipJsonObj = zipJsonArray.getJSONObject(ii);
                        InputStream inputStream = getResources().getAssets().open(zipJsonObj.getString("filepath"));
                        ZipInputStream zipInputStream = new ZipInputStream(inputStream);
                        ZipEntry zipEntry = zipInputStream.getNextEntry();
                        // A 1 MB copy buffer is allocated for each pack and reused for all of its
                        // entries.
                        byte[] buffer = new byte[1024 * 1024];
                        while (zipEntry != null) {

                            if (!zipEntry.isDirectory()) {
                                // Entry names are treated as paths relative to filepath; parent
                                // directories are created first because the zip may list files
                                // without separate directory entries.
                                File file2 = new File(HelperBase.filepath + File.separator + zipEntry.getName());
                                File parentFile = file2.getParentFile();
                                parentFile.mkdirs();
                                file2.createNewFile();


                                FileOutputStream fos = new FileOutputStream(file2);
                                int len;
                                // read returns bytes only for the current entry and stops at its
                                // end, so each file gets exactly its own data.
                                while ((len = zipInputStream.read(buffer)) > 0) {
                                    fos.write(buffer, 0, len);
                                }

                                fos.close();

                            }
                            zipEntry = zipInputStream.getNextEntry();
                        }
                        zipInputStream.close();


                        String contentstring = "";
                        // Each pack must hold content.json with a title and a list array, plus
                        // thumb.png; a missing file or key throws and fails the whole load.
                        InputStream contentinstream = new FileInputStream(new File(HelperBase.filepath + "content.json"));
                        InputStreamReader contentinputreader = new InputStreamReader(contentinstream, "utf-8");
                        BufferedReader contentbuffreader = new BufferedReader(contentinputreader);
                        while ((line = contentbuffreader.readLine()) != null) {
                            contentstring += line;
                        }
                        contentbuffreader.close();
                        contentinputreader.close();
                        contentinstream.close();
                        JSONObject contentjson = new JSONObject(contentstring);

                        String title = contentjson.getString("title");
                        InputStream thumbinstream = new FileInputStream(new File(HelperBase.filepath + "thumb.png"));
                        Bitmap thumb = BitmapFactory.decodeStream(thumbinstream);
                        thumbinstream.close();

                        ActivityGuideGemeListItem item = new ActivityGuideGemeListItem();
                        // number is the length of the pack's list array; for example, a list of 10
                        // entries gives 10.
                        item.number = contentjson.getJSONArray("list").length();
                        item.title = title;
                        item.thumb = thumb;
                        // assets marks items that came from the bundled zips; info is not filled
                        // in here.
                        item.assets = true;
                        item.price = zipJsonObj.getInt("price");
                        item.free = zipJsonObj.getBoolean("free");
                        item.zippath = zipJsonObj.getString("filepath");
                        listitems.add(item);

                    }

                    // Success is reported only after every pack has been added to listitems.
                    message.what = 1;
                    loading_handler.sendMessage(message);
                } catch (IOException e) {
                    e.printStackTrace();
                    message.what = 0;
                    loading_handler.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                    message.what = 0;
                    loading_handler.sendMessage(message);
                }
            }
        });
        /***************************************************************************************
         * Handler
         ***************************************************************************************/
        loading_handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Runs on the main thread. Failure closes the screen without opening ActivityMain,
                // while success marks loading done and tries the hand-off.
                if (msg.what == 0) {
                    ActivityGuide.this.finish();
                } else {
                    setLoading(false, "");

                    is_waiting_end = true;
                    jump();
                }
            }
        };
        // Started only after loading_handler is assigned, because the worker posts to it when it
        // finishes.
        loading_thread.start();

    }





    /****************************************************************************************
     * Listitem class
     ****************************************************************************************/
    public static class ActivityGuideGemeListItem {

        /**
         * Fields of one picture pack as shown in the game list.
         */
        public int number;
        public int price;
        public String title;
        public Bitmap thumb;
        public String zippath;
        public Boolean assets;

        public Boolean free;
        
        public JSONObject info;
    }

    /**
     * Filled by the loader thread before it reports success; null until the first load runs.
     */
    public static ArrayList<ActivityGuideGemeListItem> listitems;


}
