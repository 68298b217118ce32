/*
 * Builds a blc layout string in coordinates normalised to -0.5..0.5. The string lists two
 * background rectangles and then a set of sub-rectangles for each letter cell. Cells are filled
 * row by row until count items are placed, skipping columns that a row's "lines" entry excludes.
 * Each rectangle is written as a style prefix and four corner points, the first tagged 1 and the
 * rest tagged 2.
 */
package com.prirevex.babydrawer.game.helper;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 字母宝宝的 blc 辅助类
 */
public class HelperEagleBlc {

    /**
     * blc 布局类型和样式
     */
    public static String
            EagleBlcTypeAbc = "abc",
            EagleBlcStyle = "[1],[0,[]],[1,[[[0,16720640]],[1]]]";

    /**
     * 获得分类后的blc数据
     *
     * @param type    blc类型
     * @param count   字母个数
     * @param rows    字母的行
     * @param coloums 字母的列
     * @param width   字母数据原blc的宽度
     * @param height  字母数据原blc的高度
     * @param lines   行线条
     * @return 返回布局后的bloc的字符串
     */
    public static String getEagleBlcType(
            String type, int count, int rows, int coloums, int width, int height, JSONArray lines)
            throws JSONException {

        //边距和间隔
        double
                paddtop = 0.15,
                paddbottom = 0.15,
                paddleft = 0.1,
                paddright = 0.1, wspacing = 0.02, hspacing = 0.08;
        // Corners start at the full canvas, which gives the first background rectangle.
        double lx = -0.5, rx = 0.5, ty = -0.5, dy = 0.5;
        //背影分层，2个
        String bgfirst = "[" + EagleBlcStyle + ",[1," + lx + "," + ty + "],[2," + rx + "," + ty + "],[2," + rx + "," + dy + "],[2," + lx + "," + dy + "]],";
        // The second background is inset by the paddings: x from -0.4 to 0.4 and y from -0.35 to
        // 0.35.
        lx = lx + paddleft;
        rx = rx - paddright;
        ty = ty + paddtop;
        dy = dy - paddbottom;
        String bgsecond = "[" + EagleBlcStyle + ",[1," + lx + "," + ty + "],[2," + rx + "," + ty + "],[2," + rx + "," + dy + "],[2," + lx + "," + dy + "]],";

        //布局
        String list = "";
        // The padded span is split evenly after subtracting the gaps. With 3 columns: (1 - 0.2 -
        // 2*0.02)/3 ≈ 0.2533. With 2 rows: (1 - 0.3 - 0.08)/2 = 0.31.
        double cellwidth = (1.0 - paddleft - paddright - (coloums - 1) * wspacing) / coloums;
        double cellheight = (1.0 - paddtop - paddbottom - (rows - 1) * hspacing) / rows;

        //用于计算当前的格子的位置
        double lxb, rxb, tyb, dyb;
        // Counts placed cells; once it reaches count, the remaining grid positions are skipped.
        int addcount = 0;

        //行列同时操作
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < coloums; j++) {
                //检查该格是否超出该行限定的个数
                boolean yes = true;
                // A row limited to num cells drops columns j >= num; with {"row":1,"num":2},
                // column 2 of row 1 is skipped. If several entries name the same row, any one of
                // them can exclude a column.
                if (lines != null) {
                    for (int k = 0; k < lines.length(); k++) {
                        if (i == lines.getJSONObject(k).getInt("row") && j > lines.getJSONObject(k).getInt("num") - 1) {
                            yes = false;
                        }
                    }
                }
                if (yes) {
                    //小于数据个数
                    if (addcount < count) {
                        //已添加的个数
                        addcount++;
                        // Any type other than "abc" uses the picture-left layout below.
                        if (type.equals(EagleBlcTypeAbc)) {
                            //第一种类型，主要是， A B C 第一种类型
                            lx = -0.5 + paddleft + (cellwidth + wspacing) * j;
                            rx = -0.5 + paddleft + (cellwidth + wspacing) * j + cellwidth;
                            ty = -0.5 + paddtop + (cellheight + hspacing) * i;
                            dy = -0.5 + paddtop + (cellheight + hspacing) * i + cellheight;
                            list = list + "[" + EagleBlcStyle + ",[1," + lx + "," + ty + "],[2," + rx + "," + ty + "],[2," + rx + "," + dy + "],[2," + lx + "," + dy + "]],";

                            // "abc" splits the cell into halves: the left half is cut at 70% and
                            // 90% of the height, and the right half at 30%, 50% and 100%.
                            lxb = lx;
                            rxb = lx + 0.5 * cellwidth;
                            tyb = ty;
                            dyb = ty + 0.7 * cellheight;
                            list = list + "[" + EagleBlcStyle + ",[1," + lxb + "," + tyb + "],[2," + rxb + "," + tyb + "],[2," + rxb + "," + dyb + "],[2," + lxb + "," + dyb + "]],";
                            lxb = lx;
                            rxb = lx + 0.5 * cellwidth;
                            tyb = ty + 0.7 * cellheight;
                            dyb = ty + 0.9 * cellheight;
                            list = list + "[" + EagleBlcStyle + ",[1," + lxb + "," + tyb + "],[2," + rxb + "," + tyb + "],[2," + rxb + "," + dyb + "],[2," + lxb + "," + dyb + "]],";
                            lxb = lx + 0.5 * cellwidth;
                            rxb = lx + 1.0 * cellwidth;
                            tyb = ty;
                            dyb = ty + 0.3 * cellheight;
                            list = list + "[" + EagleBlcStyle + ",[1," + lxb + "," + tyb + "],[2," + rxb + "," + tyb + "],[2," + rxb + "," + dyb + "],[2," + lxb + "," + dyb + "]],";
                            lxb = lx + 0.5 * cellwidth;
                            rxb = lx + 1.0 * cellwidth;
                            tyb = ty + 0.3 * cellheight;
                            dyb = ty + 0.5 * cellheight;
                            list = list + "[" + EagleBlcStyle + ",[1," + lxb + "," + tyb + "],[2," + rxb + "," + tyb + "],[2," + rxb + "," + dyb + "],[2," + lxb + "," + dyb + "]],";
                            lxb = lx + 0.5 * cellwidth;
                            rxb = lx + 1.0 * cellwidth;
                            tyb = ty + 0.5 * cellheight;
                            dyb = ty + 1.0 * cellheight;
                            list = list + "[" + EagleBlcStyle + ",[1," + lxb + "," + tyb + "],[2," + rxb + "," + tyb + "],[2," + rxb + "," + dyb + "],[2," + lxb + "," + dyb + "]],";

                        } else {
                            //第二种类型，不是 A B C 形式
                            //具体规则是图片占单元格的最左边，其他的文字什么的，右边的单元格显示
                            lx = -0.5 + paddleft + (cellwidth + wspacing) * j;
                            rx = -0.5 + paddleft + (cellwidth + wspacing) * j + cellwidth;
                            ty = -0.5 + paddtop + (cellheight + hspacing) * i;
                            dy = -0.5 + paddtop + (cellheight + hspacing) * i + cellheight;
                            list = list + "[" + EagleBlcStyle + ",[1," + lx + "," + ty + "],[2," + rx + "," + ty + "],[2," + rx + "," + dy + "],[2," + lx + "," + dy + "]],";

                            //图片占最左边
                            lxb = lx;
                            rxb = lx + 0.5 * cellwidth;
                            tyb = ty;
                            dyb = ty + 1.0 * cellheight;
                            list = list + "[" + EagleBlcStyle + ",[1," + lxb + "," + tyb + "],[2," + rxb + "," + tyb + "],[2," + rxb + "," + dyb + "],[2," + lxb + "," + dyb + "]],";

                            //文字占右边
                            lxb = lx + 0.5 * cellwidth;
                            rxb = lx + 1.0 * cellwidth;
                            tyb = ty + 0.05 * cellheight;
                            dyb = ty + 0.20 * cellheight;
                            list = list + "[" + EagleBlcStyle + ",[1," + lxb + "," + tyb + "],[2," + rxb + "," + tyb + "],[2," + rxb + "," + dyb + "],[2," + lxb + "," + dyb + "]],";
                            lxb = lx + 0.5 * cellwidth;
                            rxb = lx + 1.0 * cellwidth;
                            tyb = ty + 0.20 * cellheight;
                            dyb = ty + 0.55 * cellheight;
                            list = list + "[" + EagleBlcStyle + ",[1," + lxb + "," + tyb + "],[2," + rxb + "," + tyb + "],[2," + rxb + "," + dyb + "],[2," + lxb + "," + dyb + "]],";
                            lxb = lx + 0.5 * cellwidth;
                            rxb = lx + 1.0 * cellwidth;
                            tyb = ty + 0.55 * cellheight;
                            dyb = ty + 0.80 * cellheight;
                            // Every rectangle ends with a comma, and the return statement strips
                            // the last one; if no cell was placed, list is empty and substring(0,
                            // -1) throws StringIndexOutOfBoundsException.
                            list = list + "[" + EagleBlcStyle + ",[1," + lxb + "," + tyb + "],[2," + rxb + "," + tyb + "],[2," + rxb + "," + dyb + "],[2," + lxb + "," + dyb + "]],";
                            lxb = lx + 0.5 * cellwidth;
                            rxb = lx + 1.0 * cellwidth;
                            tyb = ty + 0.80 * cellheight;
                            dyb = ty + 0.95 * cellheight;
                            list = list + "[" + EagleBlcStyle + ",[1," + lxb + "," + tyb + "],[2," + rxb + "," + tyb + "],[2," + rxb + "," + dyb + "],[2," + lxb + "," + dyb + "]],";
                        }
                    }
                }
            }
        }
        //直接合并为完成的布局
        return "[[" + width + "," + height + "]," + bgfirst + bgsecond + list.substring(0, list.length() - 1) + "]";
    }

}
