package net.obbelor.image.util;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos picked for a post: their paths (drr, at most 9), their pictures (bmp, in the same
 * order) and how many paths have their picture loaded (max).
 */
public class Bimp {
	public static int max = 0;
	public static List<String> drr = new ArrayList<String>();
	public static List<Bitmap> bmp = new ArrayList<Bitmap>();
}
