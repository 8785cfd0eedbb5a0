/*
 * Copies a single file or a whole directory tree, creating target folders as needed and recursing
 * into subfolders.
 */
package com.raltebex.merchant.comm;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 旧版文件复制
 */
public class FileUtils {

	public static void copyFile(String from, String to) throws IOException {
		new File(to).getParentFile().mkdirs();
		InputStream in = new FileInputStream(from);
		OutputStream out = new FileOutputStream(to);
		try {
			byte[] buf = new byte[8192];
			int n;
			// read returns -1 at end of stream and, with a non-empty buffer, never 0, so stopping
			// at n <= 0 copies every byte.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
	}

	public static void copyDirectiory(String from, String to) throws IOException {
		new File(to).mkdirs();
		File[] files = new File(from).listFiles();
		// A source that is not a directory or cannot be listed gives null, and the call returns
		// after only creating the target.
		if (files == null) {
			return;
		}
		for (File f : files) {
			String target = to + "/" + f.getName();
			if (f.isDirectory()) {
				copyDirectiory(f.getPath(), target);
			} else {
				copyFile(f.getPath(), target);
			}
		}
	}
}
