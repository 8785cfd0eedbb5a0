/*
 * Describes one image folder for the picker; its name is derived from the directory path.
 */
package com.raltebex.merchant.bean;

/**
 * 选图页的一个图片文件夹：路径、名称（路径末段）、第一张图、图片数
 */
public class ImageFloder {
	private String dir;
	private String name;
	private String firstImagePath;
	private int count;

	public String getDir() {
		return dir;
	}

	public void setDir(String dir) {
		this.dir = dir;
		// Keeps the text after the last slash: "/sdcard/DCIM/Camera" gives "Camera"; with no
		// slash, index -1 + 1 = 0 keeps the whole path.
		this.name = dir.substring(dir.lastIndexOf('/') + 1);
	}

	public String getName() {
		return name;
	}

	public String getFirstImagePath() {
		return firstImagePath;
	}

	public void setFirstImagePath(String firstImagePath) {
		this.firstImagePath = firstImagePath;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
