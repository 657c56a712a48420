// Stand-in for the native plate-recognition engine (no registry serves it): "recognises" by reading the answer
// "plate,colour" (first line) from the file named by system property ecar.plate (default stubs/data/plate.txt); "" = none.
package com.evravan;

import android.graphics.Bitmap;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class LPR {
	private static final LPR instance = new LPR();

	public static LPR getInstance() {
		return instance;
	}

	public String StartDetectLPRFromBmp(Bitmap bitmap) {
		try (BufferedReader r = new BufferedReader(new InputStreamReader(
				new FileInputStream(System.getProperty("ecar.plate", "stubs/data/plate.txt")), "UTF-8"))) {
			String line = r.readLine();
			return line == null ? "" : line.trim();
		} catch (Exception e) {
			return "";
		}
	}
}
