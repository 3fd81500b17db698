package com.vallavex.xiangyin.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;

import com.vallavex.xiangyin.been.JigsawType;
import com.vallavex.xiangyin.been.SizedLabel;
import com.vallavex.xiangyin.widget.jigsawlayout.JigsawModelLayout;

import java.util.List;

/**
 * Builds photo pages and the templates they follow. A template lists its photo frames on a
 * board of 225 units (the units of the Layout offsets) as "left,top,right,bottom;..." in the
 * description of a SizedLabel; its variants per photo count match the template pictures
 * model_one_pic_1..4, model_two_pic_1..4, model_three_pic_1..4 and model_four_pic_1..8.
 */
public class JigsawLayoutFactory {
    private static final int BOARD_UNITS = 225;

    private static final String[] COUNT_NAMES = {"one", "two", "three", "four"};

    /**
     * Photos sit in the area 10..215 across and 10..180 down with gaps of 5, which leaves the
     * strip below for the page's text. Only the fourth one-photo variant (covers and full-page
     * backgrounds) fills the whole page.
     */
    private static final String[][] TEMPLATES = {
            {
                    "10,10,215,180", // the whole photo area
                    "45,10,180,180", // upright, centred
                    "10,40,215,150", // wide, centred
                    "0,0,225,225" // the whole page
            },
            {
                    "10,10,110,180;115,10,215,180", // side by side
                    "10,10,215,92.5;10,97.5,215,180", // one above the other
                    "10,10,145,180;150,10,215,180", // wide left, narrow right
                    "10,10,215,120;10,125,215,180" // tall top, low bottom
            },
            {
                    "10,10,75,180;80,10,145,180;150,10,215,180", // three columns
                    "10,10,215,63.3;10,68.3,215,121.7;10,126.7,215,180", // three rows
                    "10,10,110,180;115,10,215,92.5;115,97.5,215,180", // left half, two stacked right
                    "10,10,215,92.5;10,97.5,110,180;115,97.5,215,180" // top half, two side by side below
            },
            {
                    "10,10,110,92.5;115,10,215,92.5;10,97.5,110,180;115,97.5,215,180", // two by two
                    "10,10,57.5,180;62.5,10,110,180;115,10,162.5,180;167.5,10,215,180", // four columns
                    "10,10,215,48.75;10,53.75,215,92.5;10,97.5,215,136.25;10,141.25,215,180", // four rows
                    "10,10,145,180;150,10,215,63.3;150,68.3,215,121.7;150,126.7,215,180", // big left, three right
                    "10,10,215,120;10,125,75,180;80,125,145,180;150,125,215,180", // big top, three below
                    "10,10,75,63.3;10,68.3,75,121.7;10,126.7,75,180;80,10,215,180", // three left, big right
                    "10,10,75,65;80,10,145,65;150,10,215,65;10,70,215,180", // three on top, big below
                    "10,10,215,63.3;10,68.3,110,121.7;115,68.3,215,121.7;10,126.7,215,180" // one, two, one
            }
    };

    /**
     * A read-only page of width x height px: template templateIndex of type filled with the
     * pictures (files or URLs) in order. A null type gives a page without photos. With flag set
     * (the thumbnail that is drawn into a file right after) the local pictures are decoded at once
     * instead of waiting for the image loader.
     */
    public static JigsawModelLayout create(Context context, JigsawType type, List<String> imagePaths,
                                           int templateIndex, int width, int height, boolean flag) {
        JigsawModelLayout layout = new JigsawModelLayout(context);
        layout.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        layout.setBoardSize(width, height);
        layout.setImagePathList(imagePaths);
        layout.setTemplateEntity(createTemplate(context, type, templateIndex));
        layout.setIdOfTemplate(templateIndex);
        if (flag) {
            for (int i = 0; i < layout.getModelViewList().size() && i < imagePaths.size(); i++) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imagePaths.get(i), options);
                Bitmap bitmap = DensityUtil.loadBitmap(imagePaths.get(i),
                        Math.max(1, Math.min(options.outWidth / width, options.outHeight / height)));
                if (bitmap != null) {
                    layout.getModelViewList().get(i).setImageBitmap(bitmap);
                }
            }
        }
        return layout;
    }

    public static JigsawModelLayout createLayout(Context context, JigsawType type, List<String> imagePaths,
                                                 int templateIndex, int width, int height, boolean flag) {
        return create(context, type, imagePaths, templateIndex, width, height, flag);
    }

    /**
     * The template of the given photo count and 0-based variant; an unknown variant gives the
     * first one.
     */
    public static SizedLabel createTemplate(Context context, JigsawType type, int templateIndex) {
        SizedLabel template = new SizedLabel();
        template.setWidth(BOARD_UNITS);
        template.setHeight(BOARD_UNITS);
        if (type == null) {
            template.setName("");
            template.setDescription("");
            return template;
        }
        String[] variants = TEMPLATES[type.ordinal()];
        int index = templateIndex >= 0 && templateIndex < variants.length ? templateIndex : 0;
        template.setName("model_" + COUNT_NAMES[type.ordinal()] + "_pic_" + (index + 1));
        template.setDescription(variants[index]);
        return template;
    }
}
