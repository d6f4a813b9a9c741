package jp.obdeTia;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowPaint;

/**
 * Text widths under Robolectric's legacy graphics, which measure a text by its length whatever its
 * size, so RankCard.renderCard's fit loop would never end. Measure (set for every test in
 * robolectric.properties) gives each character half the text size, about as a Latin font does;
 * Drawn keeps each drawn text's left and right edge and its canvas's width.
 */
public class TextShadows {
	public static final Map<String, float[]> drawn = new HashMap<String, float[]>();

	@Implements(Paint.class)
	public static class Measure extends ShadowPaint {
		@Implementation
		protected float measureText(String text) {
			return text.length() * getTextSize() / 2;
		}
	}

	@Implements(Canvas.class)
	public static class Drawn extends ShadowLegacyCanvas {
		@Implementation
		protected void drawText(String text, float x, float y, Paint paint) {
			super.drawText(text, x, y, paint);
			drawn.put(text, new float[] { x, x + paint.measureText(text), getWidth() });
		}
	}
}
