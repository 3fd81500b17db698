package net.obbelor.utils;

import java.util.List;

public class ConversionStr {

	/** The image addresses joined with commas, in their order. */
	public static String getImgs(List<String> imgs) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < imgs.size(); i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append(imgs.get(i));
		}
		return sb.toString();
	}
}
