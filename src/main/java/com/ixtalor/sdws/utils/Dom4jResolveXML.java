package com.ixtalor.sdws.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * Keeps a server answer in a file, to be shown before the network replies next time.
 */
public class Dom4jResolveXML {

	/**
	 * The file's text, or "" when there is none.
	 */
	public String readFileByChars(String path) {
		try {
			return new String(Files.readAllBytes(new File(path).toPath()), "UTF-8");
		} catch (IOException e) {
			return "";
		}
	}

	public void createXML(String path, String text) {
		try {
			OutputStream out = new FileOutputStream(path);
			out.write(text.getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
