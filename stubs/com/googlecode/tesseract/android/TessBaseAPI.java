package com.googlecode.tesseract.android;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN for the OCR library, whose native code does not load on this JVM: it hands the work to
 * the system's tesseract program (its own language data), with the page-segmentation mode and the
 * variables as options.
 */
public class TessBaseAPI {

	String mLanguage = "eng";
	int mPageSegMode = 3;
	List<String> mVariables = new ArrayList<String>();
	File mImage;

	public void clear() {
		if (mImage != null) {
			mImage.delete();
			mImage = null;
		}
	}

	public void setPageSegMode(int mode) {
		mPageSegMode = mode;
	}

	public void setDebug(boolean debug) {
	}

	/** dataPath is the app's folder; the program uses its installed language data. */
	public boolean init(String dataPath, String language) {
		mLanguage = language;
		return true;
	}

	public boolean setVariable(String name, String value) {
		mVariables.add("-c");
		mVariables.add(name + "=" + value);
		return true;
	}

	public void setImage(Bitmap bitmap) {
		clear();
		try {
			mImage = File.createTempFile("ocr", ".png");
			FileOutputStream out = new FileOutputStream(mImage);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public String getUTF8Text() {
		List<String> command = new ArrayList<String>();
		command.add("tesseract");
		command.add(mImage.getAbsolutePath());
		command.add("stdout");
		command.add("--psm");
		command.add(String.valueOf(mPageSegMode));
		command.add("-l");
		command.add(mLanguage);
		command.addAll(mVariables);
		try {
			Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
			InputStream in = process.getInputStream();
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) > 0) {
				text.write(buffer, 0, read);
			}
			if (process.waitFor() != 0) {
				throw new RuntimeException("tesseract failed");
			}
			return text.toString("UTF-8").trim();
		} catch (IOException e) {
			throw new RuntimeException(e);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	public void end() {
		clear();
	}
}
