/*
 * Draws a 120 by 48 bitmap of four random digits in random dark colours, with three noise lines.
 * It keeps the digits as the expected answer until the next createBitmap call.
 */
package com.ixtalor.sdws.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * Draws a four-digit picture code; the entered code is compared with getCode().
 */
public class BPUtil {
	private static final int WIDTH = 120, HEIGHT = 48;
	private Random random = new Random();
	private String code;

	public Bitmap createBitmap() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			sb.append(random.nextInt(10));
		}
		// Overwritten on each call, so only the latest picture's digits match; before any call
		// getCode returns null.
		code = sb.toString();
		Bitmap bp = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bp);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint();
		paint.setTextSize(32);
		paint.setFakeBoldText(true);
		for (int i = 0; i < code.length(); i++) {
			// Each channel stays below 150, so every digit is darker than the white background.
			paint.setColor(Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150)));
			// Digits sit 26 pixels apart starting at x 12, so x is 12, 38, 64 and 90, with
			// baselines between 32 and 41.
			canvas.drawText(code.substring(i, i + 1), 12 + i * 26, 32 + random.nextInt(10), paint);
		}
		for (int i = 0; i < 3; i++) {
			canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
		}
		return bp;
	}

	public String getCode() {
		return code;
	}
}
