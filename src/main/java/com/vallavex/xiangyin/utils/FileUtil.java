/*
 * Helpers for writing bitmaps, copying one file into a directory, and checking, deleting or
 * creating paths. saveBitmap deletes any existing file, then writes a PNG through
 * openOutputStream, which creates missing parent directories on demand. Errors are printed rather
 * than thrown, except a FileNotFoundException that can escape openOutputStream.
 */
package com.vallavex.xiangyin.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;

public class FileUtil {

	public static FileOutputStream openOutputStream(String filePath)
			throws FileNotFoundException {
		File file = new File(filePath);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
		} catch (Exception e) {
			// Parent directories are created only after the first open fails. If the parent
			// already exists or mkdirs fails, null is returned.
			File parentFile = file.getParentFile();
			if (parentFile.exists()) {
			} else {
				boolean flag = parentFile.mkdirs();
				if (flag) {
					out = new FileOutputStream(file);
				}
			}
		}
		return out;
	}

	/**
	 * 保存bitmap
	 */
	public static void saveBitmap(String saveImgPath, Bitmap bitmap) {
		if (FileUtil.exists2(saveImgPath))
			FileUtil.deleteFile(saveImgPath);

		saveBitmap(saveImgPath, bitmap, 50);
	}

	public static void saveBitmap(String saveImgPath, Bitmap bitmap, int len) {
		FileOutputStream fos = null;
		try {
			fos = openOutputStream(saveImgPath);
			bitmap.compress(Bitmap.CompressFormat.PNG, len, fos);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 复制单个文件
	 * 
	 * @param oldPath
	 *            String 原文件路径 如：c:/fqf/f.txt
	 * @param newPath
	 *            String 复制后路径 如：f:/fqf/ff
	 */
	public static void copyFile(String oldPath, String newPath, String imgName) {
		try {
			int bytesum = 0;
			int byteread = 0;
			File oldfile = new File(oldPath);
			// The target directory is created before the source is checked, so it exists even when
			// the source file is missing.
			createDir(newPath);
			if (oldfile.exists()) { // 文件存在时
				InputStream inStream = new FileInputStream(oldPath); // 读入原文件
				FileOutputStream fs = null;
				try {
					// The target path is newPath followed directly by imgName with no separator,
					// so newPath must end in one; for example, dir/ plus a.png gives dir/a.png.
					File newFile = new File(newPath + imgName);
					if (!newFile.exists()) {
					}

					fs = new FileOutputStream(newFile);
					byte[] buffer = new byte[1444];

					while ((byteread = inStream.read(buffer)) != -1) {
						bytesum += byteread; // 字节数 文件大小
						System.out.println(bytesum);
						fs.write(buffer, 0, byteread);
					}
				} finally {
					// The nested finally blocks close the output stream even when closing the
					// input stream throws.
					try {
						inStream.close();
					} finally {
						if (fs != null) {
							fs.close();
						}
					}
				}
				System.out.println("复制单个文件成功");
			} else {
				System.out.println("文件不存在");
			}

		} catch (Exception e) {
			System.out.println("复制单个文件操作出错");
			e.printStackTrace();

		}

	}

	public static boolean exists2(String filePath) {
		File file = new File(filePath);
		return file.exists();
	}

	public static void deleteFile(String filePath) {
		File file = new File(filePath);
		file.delete();
	}

	public static void createDir(String dirPath) {
		try {

			File file = new File(dirPath);
			// 文件存在
			if (file.exists()) {

			} else {
				// 文件不存在
				file.mkdirs(); // 创建文件夹
			}

			
		} catch (Exception e) {
		}

	}
}
