/*
 * Loads a letter-learning game's content from a zip into static fields that other screens read.
 * getGameEagleParam extracts the archive named by game_all_zippath into filepath and reads
 * content.json from there. It then fills game_eagle_res_list and the parallel game_eagle_drawer_*
 * arrays, one entry per list item, and builds the layout string through HelperEagleBlc.
 * game_all_zippath, game_all_isassets and game_all_pic_type must be set before that call.
 * getBlcString reads one text line from a blc file, and getPhotoPath turns a picked image's Uri or
 * Intent into a file path.
 */
package com.prirevex.babydrawer.game.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.prirevex.babydrawer.R;
import com.prirevex.babydrawer.draw.DrawViewerEagleBase;
import com.prirevex.babydrawer.draw.base.DrawCartoon;
import com.prirevex.babydrawer.draw.helper.ColorHelper;
import com.prirevex.babydrawer.draw.helper.DrawHelper;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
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

/**
 * 游戏数据的辅助类
 *
 */
public class HelperBase {

    /**
     * 控制广告显示的限制
     */
    public static int limit_adverts_timemillis = 1 * 60 * 60 * 1000; //周期
    /**
     * The period is 1*60*60*1000 = 3,600,000 ms, one hour; the interval below is 2*60*1000 =
     * 120,000 ms, two minutes.
     */
    public static int limit_adverts_interval = 2 * 60 * 1000; //间隔


    /**
     * 数据的根目录
     */
    public static String filepath = Environment.getExternalStorageDirectory() + "/prirevex/eagle/babydrawer/";

    /**
     * drawview绘图操作的临时目录
     */
    public static String filepath_drawtemp = Environment.getExternalStorageDirectory() + "/prirevex/temp/draw/babydrawer/";

    /**
     * 游戏的基本数据
     */
    public static String game_all_title;
    /**
     * When true, zip and blc paths are opened from the app assets; otherwise they are resolved
     * relative to filepath.
     */
    public static Boolean game_all_isassets;
    public static String game_all_zippath;
    public static Bitmap game_all_background;
    public static Boolean game_all_free;
    public static Number game_all_price; //价格
    /**
     * Read by getGameEagleParam: 1 decodes each item's picture file, any other value draws it from
     * the item's imitate_* fields.
     */
    public static int game_all_pic_type = 1; // 1 普通，2是图片临摹，
    public static int game_all_sound_type = 1;
    /**
     * Twenty-eight raw sound resource ids in four groups of seven.
     */
    public static int[] game_all_sound_points = { //sound的id定义
            R.raw.a01,R.raw.a02,R.raw.a03,R.raw.a04,R.raw.a05,R.raw.a06,R.raw.a07,
            R.raw.b01,R.raw.b02,R.raw.b03,R.raw.b04,R.raw.b05,R.raw.b06,R.raw.b07,
            R.raw.c01,R.raw.c02,R.raw.c03,R.raw.c04,R.raw.c05,R.raw.c06,R.raw.c07,
            R.raw.d01,R.raw.d02,R.raw.d03,R.raw.d04,R.raw.d05,R.raw.d06,R.raw.d07};
    /**
     * Six integer lists written as JSON array text; no code in this class parses it.
     */
    public static String game_all_sound_songs =
            "[[12,11,9,11,14,12,11,12,9,11,12,11,9,8,7,5,11,9,8,8,9,11,11,12,9,8,7,11,9,8,7,5,7,4]," +
            "[7,7,7,9,11,11,11,11,12,12,12,14,11,10,10,10,12,9,9,9,9,8,8,8,8,11,11,7,7,7,9,11,11,11,11,12,12,12,14,11,10,10,10,12,9,9,9,9,9,9,8,8,8,9,7]," +
            "[11,12,11,12,11,12,11,11,14,13,12,11,12,11,11,11,9,9,11,11,9,8,10,9,8,7,8,7]," +
            "[11,11,9,11,12,11,11,11,9,11,12,11,14,14,14,14,12,14,11,11,12,11,9,14,11,14]," +
            "[9,11,9,8,9,5,9,11,9,8,9,5,11,11,11,9,9,8,11,9,8,8,8,4,5,9,8,7]," +
            "[9,7,9,9,7,9,9,11,12,11,12,12,12,11,10,10,10,8,9,8,7,8,9,7,9,7,9,9,11,12,12,14,11,11,12,9,8,7,8,9,11,14,11,11,12,9,8,7,8,9,7]]";

    /**
     * 相关的游戏配置数据
     */
    public static String game_eagle_id;
    public static String game_eagle_caption;
    /**
     * Rebuilt as a new list on every getGameEagleParam call, so earlier references keep the old
     * items.
     */
    public static List<DrawViewerEagleBase.EagleObject> game_eagle_res_list;
    /**
     * Both start empty and are set at the end of getGameEagleParam from the "mode" object of
     * content.json.
     */
    public static String game_eagle_layout_type = "";
    public static String game_eagle_layout_data = "";

    /**
     * 安装时间和游戏图标
     */
    public static long game_all_install_time = 0L;
    public static JSONObject game_icons;

    /**
     * 获得打字母游戏的参数
     *
     * @param context 上下文
     */
    public static void getGameEagleParam(Context context) throws IOException, JSONException {

        //释放本地的原文件
        getZipFiles(context, HelperBase.game_all_zippath, HelperBase.filepath, true, HelperBase.game_all_isassets);

        //获取背影
        HelperBase.game_eagle_cell_background = DrawHelper.getDrawBlankBitmap(400, 200);

        //获取内容
        String contentstring = "";
        // content.json is read from the extraction root, so the zip must hold it at its top level;
        // lines are joined without newlines, which JSON parsing tolerates.
        InputStream contentinstream = new FileInputStream(new File(HelperBase.filepath + "content.json"));
        InputStreamReader inputreader = new InputStreamReader(contentinstream, "utf-8");
        BufferedReader buffreader = new BufferedReader(inputreader);
        String line = "";
        while ((line = buffreader.readLine()) != null) {
            contentstring += line;
        }
        buffreader.close();
        inputreader.close();
        contentinstream.close();
        JSONObject contentjson = new JSONObject(contentstring);
        // getString, getJSONArray and getJSONObject throw JSONException when a key is missing, so
        // a single missing field aborts the whole load.
        HelperBase.game_eagle_id = contentjson.getString("id");
        HelperBase.game_eagle_caption = contentjson.getString("title");
        JSONArray contentlists = contentjson.getJSONArray("list");

        //获取string
        HelperBase.game_eagle_res_list = new ArrayList<DrawViewerEagleBase.EagleObject>();
        // Every drawer array is sized to the list length, so index i in each array matches entry i
        // of game_eagle_res_list.
        game_eagle_drawer_caption = new String[contentlists.length()];
        game_eagle_drawer_blc_path = new String[contentlists.length()];
        game_eagle_drawer_sound_ch = new String[contentlists.length()];
        game_eagle_drawer_sound_en = new String[contentlists.length()];
        game_eagle_drawer_from = new String[contentlists.length()];
        game_eagle_drawer_to = new String[contentlists.length()];

        for (int i = 0; i < contentlists.length(); i++) {
            JSONObject contentlist = contentlists.getJSONObject(i);
            DrawViewerEagleBase.EagleObject object = new DrawViewerEagleBase.EagleObject();
            // Each item gets its own random colour, so colours differ between loads.
            object.color = ColorHelper.getColorForRandom();
            object.name = contentlist.getString("name");
            object.phonetic = contentlist.getString("phonetic");
            object.examples1 = contentlist.getString("examples1");
            object.examples2 = contentlist.getString("examples2");
            object.sound_ch = contentlist.getString("sound_ch");
            object.sound_en = contentlist.getString("sound_en");
            object.typeface = Typeface.DEFAULT;
            //获取图片
            if (HelperBase.game_all_pic_type == 1){
                // The picture field is a path relative to the extraction root.
                InputStream contentpictureinstream = new FileInputStream(new File(HelperBase.filepath + contentlist.getString("picture")));
                object.picture = BitmapFactory.decodeStream(contentpictureinstream);
                contentpictureinstream.close();
            }else { // 2是图片临摹，
                // imitate_from and imitate_to must be decimal integers, or Integer.parseInt throws
                // NumberFormatException.
                object.picture = DrawHelper.getDrawEagleBitmap(context,
                        Integer.parseInt(contentlist.getString("imitate_from")),
                        Integer.parseInt(contentlist.getString("imitate_to")), contentlist.getString("imitate_blc"),4f);
            }

            HelperBase.game_eagle_res_list.add(object);
            //临摹用的数据
            game_eagle_drawer_caption[i] = contentlist.getString("imitate_title");
            game_eagle_drawer_blc_path[i] = contentlist.getString("imitate_blc");
            game_eagle_drawer_sound_ch[i] = object.sound_ch;
            game_eagle_drawer_sound_en[i] = object.sound_en;
            game_eagle_drawer_from[i] = contentlist.getString("imitate_from");
            game_eagle_drawer_to[i] = contentlist.getString("imitate_to");
        }

        //获取布局
        HelperBase.game_eagle_layout_type = contentjson.getJSONObject("mode").getString("type");
        //依据布局类型，获取布局数据
        HelperBase.game_eagle_layout_data = HelperEagleBlc.getEagleBlcType(
                HelperBase.game_eagle_layout_type,
                HelperBase.game_eagle_res_list.size(),
                contentjson.getJSONObject("mode").getInt("rows"),
                contentjson.getJSONObject("mode").getInt("coloums"),
                contentjson.getJSONObject("mode").getInt("width"),
                contentjson.getJSONObject("mode").getInt("height"),
                contentjson.getJSONObject("mode").getJSONArray("lines")
        );


    }


    /**
     * 解析一个blc文件，返回字符串
     *
     * @param context 获取字符串
     * @param path    文件路径
     * @param isAssets 是否assets的文件路径
     *
     * @return 字符串
     */
    public static String getBlcString(Context context, String path, Boolean isAssets) throws IOException {
        // Stays empty when the header is not "file" with type 2.
        String blcstr = "";
        InputStream inputStream;
        if (isAssets) {
            inputStream = context.getAssets().open(path);
        } else {
            inputStream = new FileInputStream(new File(HelperBase.filepath + path));
        }

        //转换为byte，然后进行读取
        ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
        // The whole stream is copied into memory in 100-byte reads before parsing, so the
        // DataInputStream works on a byte array.
        byte[] buff = new byte[100];
        int r;
        while ((r = inputStream.read(buff, 0, 100)) > 0) {
            swapStream.write(buff, 0, r);
        }
        inputStream.close();
        //定义dis
        DataInputStream blcStream = new DataInputStream(new ByteArrayInputStream(swapStream.toByteArray()));
        //读取头部
        String file = blcStream.readUTF();
        int type = blcStream.readInt();
        //校验头部
        if (file.equals("file") && type == 2) {
            //跳过第一段数据
            int length = blcStream.readInt();
            // Each segment is a 4-byte length followed by that many bytes; readFully throws
            // EOFException if the data is shorter.
            byte[] buff1 = new byte[length];
            blcStream.readFully(buff1, 0, length);

            //读取第二段数据
            length = blcStream.readInt();
            buff1 = new byte[length];
            blcStream.readFully(buff1, 0, length);

            //读取第一行
            BufferedReader d = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(buff1), "utf-8"));
            // Only the first line of the second segment is returned; if that segment is empty,
            // readLine gives null and null is returned.
            blcstr = d.readLine();
            d.close();
            blcStream.close();
        }
        blcStream.close();
        swapStream.close();
        return blcstr;
    }


    /**
     * 解压压缩文件到指定目录
     *
     * @throws IOException
     */
    public static void getZipFiles(Context context, String path, String directory, Boolean isReWrite, Boolean isAssets) throws IOException {
        // isReWrite is not read; the target directory is removed if possible and recreated on
        // every call.
        File file = new File(directory);
        if (file.exists()) {
            file.delete();
        }
        file.mkdirs();
        InputStream inputStream;
        if (isAssets) {
            inputStream = context.getAssets().open(path);
        } else {
            inputStream = new FileInputStream(new File(HelperBase.filepath + path));
        }
        ZipInputStream zipInputStream = new ZipInputStream(inputStream);
        ZipEntry zipEntry = zipInputStream.getNextEntry();
        // One 1 MiB buffer is reused for every entry.
        byte[] buffer = new byte[1048576];
        while (zipEntry != null) {
            if (!zipEntry.isDirectory()) {
                // Entry names pass through getZipEntryFile, which throws IOException before any
                // file is written outside directory.
                File file1 = getZipEntryFile(directory, zipEntry.getName());
                // Parent folders are created here because a zip may list a file before, or
                // without, its directory entry.
                file1.getParentFile().mkdirs();
                file1.createNewFile();
                FileOutputStream fileOutputStream = new FileOutputStream(file1);
                int count = 0;
                // ZipInputStream.read returns -1 at the end of the current entry, so this loop
                // copies exactly one entry.
                while ((count = zipInputStream.read(buffer)) > 0) {
                    fileOutputStream.write(buffer, 0, count);
                }
                fileOutputStream.close();
            } else {
                File file1 = getZipEntryFile(directory, zipEntry.getName());
                file1.mkdirs();
            }
            zipEntry = zipInputStream.getNextEntry();
        }
        zipInputStream.close();
    }

    /**
     * 获取压缩条目在目标目录中的文件，条目必须位于目标目录之内
     */
    private static File getZipEntryFile(String directory, String name) throws IOException {
        // Canonical paths resolve "..", "." and symbolic links, so both sides are compared in
        // their final form.
        String basePath = new File(directory).getCanonicalPath();
        File target = new File(directory + File.separator + name);
        String targetPath = target.getCanonicalPath();
        // The trailing separator stops a sibling such as "/data/game2" from matching base
        // "/data/game"; "/data/game/x/../y" becomes "/data/game/y" and passes.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
            throw new IOException("Zip entry is outside of the target directory: " + name);
        }
        return target;
    }


    /**
     * 获取选择后的图片的正式路径
     *
     * @param context  上下文
     * @param photoUri 图片来源的地址
     * @param data     返回值的intent
     *
     * @return 返回一个图片路径
     */
    public static String getPhotoPath(Context context, Uri photoUri, Intent data) {
        // Returned unchanged when neither source yields a path.
        String photoPath = "";
        ContentResolver cr = context.getContentResolver();
        // photoUri takes priority; the Intent is consulted only when photoUri is null.
        if (photoUri != null) {
            Cursor cursor = cr.query(photoUri, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                // getColumnIndex returns -1 when the provider has no DATA column, and that case
                // leaves the path empty.
                int pathIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                if (pathIndex >= 0) photoPath = cursor.getString(pathIndex);
            }
            if (cursor != null) cursor.close();
        } else if (data != null) {
            Uri uri = data.getData();
            if (uri != null && !TextUtils.isEmpty(uri.getPath())) {
                photoPath = uri.getPath();
                File f = new File(photoPath);
                // When the Uri's path is not an existing file, the DATA column is looked up
                // through the content resolver instead.
                if (!f.exists()) {
                    String[] proj = {MediaStore.Images.Media.DATA};
                    Cursor actualimagecursor = cr.query(uri, proj, null, null, null);
                    if (actualimagecursor != null) {
                        // getColumnIndexOrThrow throws IllegalArgumentException when the DATA
                        // column is absent.
                        int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        actualimagecursor.moveToFirst();
                        photoPath = actualimagecursor.getString(actual_image_column_index);
                        actualimagecursor.close();
                    }
                }
            }
        }
        return photoPath;
    }


    /**
     * game_eagle_cell_background is set by getGameEagleParam to a blank 400x200 bitmap; the other
     * two are not set here.
     */
    public static Bitmap
            game_eagle_cell_background,
            drawer_temp_drawbitmap_fre,
            drawer_temp_drawbitmap_imi;

    //点读时，需要的点读文件路径，可移动动位置 begin
    public static String
            drawer_caption = "",
            drawer_sound_ch = "",
            drawer_sound_en = "",
            drawer_drawfrom = "",
            drawer_drawto = "";

    //点读时，需要的点读文件路径，可移动动位置 end

    public static DrawCartoon drawer_blc_data = null; //drawer的数据加载

    /**
     * Index into the game_eagle_drawer_* arrays; it stays valid only while it is below their
     * length.
     */
    public static int game_eagle_drawer_index = 0;//drawer的序号，在第几张

    /**
     * Parallel arrays filled together in getGameEagleParam; entry i of each comes from list item i
     * of content.json.
     */
    public static String[] game_eagle_drawer_caption;
    public static String[] game_eagle_drawer_blc_path;
    public static String[] game_eagle_drawer_sound_ch;
    public static String[] game_eagle_drawer_sound_en;
    public static String[] game_eagle_drawer_from;
    public static String[] game_eagle_drawer_to;


}
