/*
 * Builds OpenGL ES 1.1 textures from a strip of the digits 0 to 9, a drawable resource, a given
 * bitmap or one line of text, and draws parts of them as quads. Each source bitmap is padded out
 * to power-of-two sides before upload, so width and height hold the padded size while size holds
 * the original. Texture coordinates are passed in bitmap pixels and divided by the padded size.
 * All GL calls go through GameController.gl11, and the two draw methods reuse the shared vertices
 * and texCoords arrays on every call.
 */
package jp.obdeTia;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.opengl.GLUtils;
import android.util.Log;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class GlTexture {
	private int textureId;
	/**
	 * Stays 0 for resource and bitmap textures, which makes drawRotated use its sizes unchanged.
	 */
	float scale = 0.0f;
	/**
	 * Pixel width of one digit cell in the strip: the widest measured digit plus one.
	 */
	int digitWidth;
	int digitWidthUnscaled;
	private int width;
	private int height;
	public Size size;
	private int resourceId;
	boolean fromResource = false;
	private FontRenderer renderer;
	/**
	 * One quad as four x,y pairs, filled again on each draw call.
	 */
	private float[] vertices = new float[8];
	private float[] texCoords = new float[8];
	/**
	 * Set when the bitmap to upload is null; textureId then stays 0 and width and height stay 0.
	 */
	boolean failed = false;

	public GlTexture(FontRenderer renderer, int fontSize, float scaleParam) {
		this.renderer = renderer;
		uploadTexture(createDigitsBitmap(fontSize , scaleParam));
	}

	public GlTexture(FontRenderer renderer, Resources resources, int resource) {
		this.renderer = renderer;
		uploadTexture(loadBitmap(resources, resource));
		// This flag is set only after the upload, and reload re-uploads only textures that have
		// it.
		fromResource = true;
	}

	public GlTexture(FontRenderer renderer, Bitmap bitmap) {
		this.renderer = renderer;
		uploadTexture(padToPowerOfTwo(bitmap));
	}

	public GlTexture(FontRenderer renderer, String text, int fontSize,
			float scaleParam, Typeface typeface) {
		this.renderer = renderer;
		if (GameConfig.DEBUG)
			Log.v("MemoryInfo", "String");
		uploadTexture(createTextBitmap(text, fontSize, scaleParam, typeface));
	}
	/**
	 * Returns the largest value, or 0 when no value is given or none is positive.
	 */
	private int max(int... i){
		int size = 0;
		for(int j = 0;j < i.length;j++)
			size = Math.max(size, i[j]);
		return size;
	}

	private Bitmap loadBitmap(Resources resources, int resource) {
		int bitmapHeight;
		int bitmapWidth;
		Bitmap bitmap;
		resourceId = resource;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decodes at the resource's own pixel size. A shadowLevel above 0 also asks for
		// subsampling by twice that level, so shadowLevel 1 decodes at half width and half height.
		options.inScaled = false;
		if (renderer.shadowLevel > 0)
			options.inSampleSize = renderer.shadowLevel * 2;
		bitmap = BitmapFactory.decodeResource(resources, resource, options);
		if (bitmap != null) {
			bitmapWidth = bitmap.getWidth();
			bitmapHeight = bitmap.getHeight();
			// Records the size before padding, after any subsampling.
			size = new Size(bitmapWidth, bitmapHeight);
			if (!isPowerOfTwo(bitmapHeight) || !isPowerOfTwo(bitmapWidth)) {
				Bitmap tmpBitmap;
				// Pads each side up on its own, so a 100x60 bitmap is drawn at the top-left of a
				// 128x64 one.
				tmpBitmap = Bitmap.createBitmap(roundUpPowerOfTwo(bitmapWidth), roundUpPowerOfTwo(bitmapHeight),
						Bitmap.Config.ARGB_8888);

				Canvas canvas = new Canvas(tmpBitmap);
				canvas.drawBitmap(bitmap, 0, 0, null);
				bitmap.recycle();
				bitmap = tmpBitmap;
			}
		} else {
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * Binds a new texture name on unit 0, uploads the bitmap as mip level 0 and sets linear
	 * filtering for shrinking and enlarging. The bitmap is not recycled here.
	 */
	private void uploadTexture(Bitmap bitmap) {
		if (bitmap == null) {
			failed = true;
			return;
		}
		width = bitmap.getWidth();
		height = bitmap.getHeight();
		int[] texName = new int[1];
		GameController.gl11.glGenTextures(1, texName, 0);
		GameController.gl11.glActiveTexture(GL10.GL_TEXTURE0);
		GameController.gl11.glBindTexture(GL10.GL_TEXTURE_2D, texName[0]);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		GameController.gl11.glTexParameterf(GL10.GL_TEXTURE_2D,
				GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		GameController.gl11.glTexParameterf(GL10.GL_TEXTURE_2D,
				GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		textureId = texName[0];
		if (GameConfig.DEBUG) {
			Log.v("MemoryInfo", "↓"
					+ Integer.toHexString(resourceId));
			renderer.logMemory();
		}
	}

	private boolean isPowerOfTwo(int i) {
		// i - 1 & i clears the lowest set bit, so only a single set bit gives 0. For 64, 63 & 64
		// is 0; for 96, 95 & 96 is 64.
		return i > 0 && (i - 1 & i) == 0;
	}

	private int roundUpPowerOfTwo(int... i) {
		// Uses the largest argument. Values of 0 or less and existing powers of two come back
		// unchanged; others rise to the next power, with 4 as the smallest result. For example,
		// 100 gives 128 and 3 gives 4.
		int width = max(i);
		if (width > 0) {
			if (!isPowerOfTwo(width)) {
				for (int j = 2; j < 31; j++) {
					int w = 1 << j;
					if (w > width) {
						return w;
					}
				}
				// no larger power of two fits: use the largest one tried
				return 1 << 30;
			}

		}
		return width;
	}

	private Bitmap padToPowerOfTwo(Bitmap bitmap) {
		int bitmapWidth;
		int bitmapHeight;
		// -1 marks a texture that did not come from a resource; it shows as ffffffff in the debug
		// log.
		resourceId = -1;
		if (bitmap != null) {
			bitmapWidth = bitmap.getWidth();
			bitmapHeight = bitmap.getHeight();
			size = new Size(bitmapWidth, bitmapHeight);
			if (!isPowerOfTwo(bitmapHeight) || !isPowerOfTwo(bitmapWidth)) {
				Bitmap tmpBitmap;
				tmpBitmap = Bitmap.createBitmap(roundUpPowerOfTwo(bitmapWidth),
						roundUpPowerOfTwo(bitmapHeight),
						Bitmap.Config.ARGB_8888);

				Canvas canvas = new Canvas(tmpBitmap);
				canvas.drawBitmap(bitmap, 0, 0, null);
				bitmap.recycle();
				bitmap = tmpBitmap;
			}
		} else {
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * Padded texture width, which may be larger than size.width.
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * Draws each digit n at x = digitWidth * n with its baseline at -ascent, so the glyph tops sit
	 * at y = 0. For example, a widest digit of 13 px gives digitWidth 14 and a 140 px strip padded
	 * to 256. With scale 2, digitWidthUnscaled is 7.
	 */
	Bitmap createDigitsBitmap(int fontSize, float scaleParam) {
		scale = scaleParam;
		Paint paint = new Paint();
		paint.setTextSize(scale * fontSize);
		paint.setAntiAlias(true);
		paint.setARGB(255, 255, 255, 255);
		int digit;
		for (int test = digit = 0; test < 10; test++) {
			int testDigit = (int) paint.measureText("" + test);
			if (digit < testDigit)
				digit = testDigit;
		}
		digit++;
		digitWidth = digit;
		// Truncates, so 15 px cells at scale 2 give 7.
		digitWidthUnscaled =  (int) (digitWidth / scaleParam);
		Bitmap bitmap = Bitmap.createBitmap(
				roundUpPowerOfTwo(digitWidth * 10),
				roundUpPowerOfTwo((int) (fontSize * scale)),
				Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmap);
		int j = 0;
		for (;j < 10; j++)
			canvas.drawText("" + j, digitWidth * j, (int) (-paint.ascent()), paint);
		return bitmap;
	}

	Bitmap createTextBitmap(String text, int fontSize, float scaleParam,
			Typeface typeface) {
		scale = scaleParam;
		Paint paint = new Paint();
		paint.setTextSize(scale * fontSize);
		paint.setAntiAlias(true);
		paint.setTypeface(typeface);
		paint.setARGB(255, 255, 255, 255);
		// size is in unscaled units: measured width divided by scale, and fontSize as the height.
		size = new Size((int) (paint.measureText(text) / scaleParam),
				fontSize);
		Bitmap bitmap = Bitmap.createBitmap(
				roundUpPowerOfTwo((int) paint.measureText(text)),
				roundUpPowerOfTwo((int) (fontSize * scale)),
				Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmap);
		// The text starts at x = 0 with its top at y = 0, leaving the padding to the right and
		// below.
		canvas.drawText(text, 0, (int) (-paint.ascent()), paint);
		return bitmap;
	}

	/**
	 * Draws the region u, v, sW, sH of the bitmap as a quad at x, y. When scale is set, the quad
	 * size is wParam and hParam divided by scale. The rotation code picks which texture corner
	 * lands at each quad corner.
	 */
	public void drawRotated(float x, float y, float wParam, float hParam,
			float u, float v, float sW, float sH, int rotation) {
		float w, h;
		if (scale != 0) {
			w = wParam / scale;
			h = hParam / scale;
		} else {
			w = wParam;
			h = hParam;
		}
		// Codes 0 and 3 map the region unchanged. Code 2 mirrors it left to right, 1 top to
		// bottom, and 5 both ways.
		if (rotation == 0 || rotation == 3) {
			vertices[0] = x;
			vertices[1] = y;
			vertices[2] = x;
			vertices[3] = y + h;
			vertices[4] = x + w;
			vertices[5] = y + h;
			vertices[6] = x + w;
			vertices[7] = y;
		} else if (rotation == 2) {
			vertices[6] = x;
			vertices[7] = y;
			vertices[4] = x;
			vertices[5] = y + h;
			vertices[2] = x + w;
			vertices[3] = y + h;
			vertices[0] = x + w;
			vertices[1] = y;
		} else if (rotation == 1) {
			vertices[2] = x;
			vertices[3] = y;
			vertices[0] = x;
			vertices[1] = y + h;
			vertices[6] = x + w;
			vertices[7] = y + h;
			vertices[4] = x + w;
			vertices[5] = y;
		} else if (rotation == 5) {
			vertices[4] = x;
			vertices[5] = y;
			vertices[6] = x;
			vertices[7] = y + h;
			vertices[0] = x + w;
			vertices[1] = y + h;
			vertices[2] = x + w;
			vertices[3] = y;
		} else if (rotation == 4) {
			vertices[6] = x;
			vertices[7] = y;
			vertices[0] = x;
			vertices[1] = y + w;
			vertices[2] = x + h;
			vertices[3] = y + w;
			vertices[4] = x + h;
			vertices[5] = y;
		} else if (rotation == 6) {
			vertices[2] = x;
			vertices[3] = y;
			vertices[4] = x;
			vertices[5] = y + w;
			vertices[6] = x + h;
			vertices[7] = y + w;
			vertices[0] = x + h;
			vertices[1] = y;
		}
		// Divides by the padded size. For example, u = 14, sW = 14 and width 256 give u
		// coordinates from about 0.055 to 0.109.
		texCoords[0] = texCoords[2] = u / width;
		texCoords[1] = texCoords[7] = v / height;
		texCoords[3] = texCoords[5] = (v + sH) / height;
		texCoords[6] = texCoords[4] = (u + sW) / width;
		GameController.gl11.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
		GameController.gl11.glVertexPointer(2, GL10.GL_FLOAT, 0,
				renderer.toVertexBuffer(vertices));
		GameController.gl11.glTexCoordPointer(2, GL10.GL_FLOAT, 0,
				renderer.toTextureBuffer(texCoords));
		GameController.gl11.glDrawArrays(GL11.GL_TRIANGLE_FAN, 0, 4);
	}

	/**
	 * Only resource-backed textures are decoded and uploaded again, under a new texture name.
	 * Other textures are left as they are.
	 */
	public void reload(Resources resources) {
		if (GameConfig.DEBUG) {
			renderer.logMemory();
			Log.v("MemoryInfo", " remake " + Integer.toHexString(resourceId));
		}
		if (fromResource) {
			uploadTexture(loadBitmap(resources, resourceId));
		}
	}

	/**
	 * Same as drawRotated, but the four corners are given directly in coords, in the corner order
	 * that codes 0 and 3 use. The same rotation codes then move the corners between slots.
	 */
	public void drawWithCoords(float[] coords, float u, float v, float sW,
			float sH, int rotation) {
		if (rotation == 0 || rotation == 3) {
			vertices[0] = coords[0];
			vertices[1] = coords[1];
			vertices[2] = coords[2];
			vertices[3] = coords[3];
			vertices[4] = coords[4];
			vertices[5] = coords[5];
			vertices[6] = coords[6];
			vertices[7] = coords[7];
		} else if (rotation == 2) {
			vertices[6] = coords[0];
			vertices[7] = coords[1];
			vertices[4] = coords[2];
			vertices[5] = coords[3];
			vertices[2] = coords[4];
			vertices[3] = coords[5];
			vertices[0] = coords[6];
			vertices[1] = coords[7];
		} else if (rotation == 1) {
			vertices[2] = coords[0];
			vertices[3] = coords[1];
			vertices[0] = coords[2];
			vertices[1] = coords[3];
			vertices[6] = coords[4];
			vertices[7] = coords[5];
			vertices[4] = coords[6];
			vertices[5] = coords[7];
		} else if (rotation == 5) {
			vertices[4] = coords[0];
			vertices[5] = coords[1];
			vertices[6] = coords[2];
			vertices[7] = coords[3];
			vertices[0] = coords[4];
			vertices[1] = coords[5];
			vertices[2] = coords[6];
			vertices[3] = coords[7];
		} else if (rotation == 4) {
			vertices[6] = coords[0];
			vertices[7] = coords[1];
			vertices[0] = coords[2];
			vertices[1] = coords[3];
			vertices[2] = coords[4];
			vertices[3] = coords[5];
			vertices[4] = coords[6];
			vertices[5] = coords[7];
		} else if (rotation == 6) {
			vertices[2] = coords[0];
			vertices[3] = coords[1];
			vertices[4] = coords[2];
			vertices[5] = coords[3];
			vertices[6] = coords[4];
			vertices[7] = coords[5];
			vertices[0] = coords[6];
			vertices[1] = coords[7];
		}
		texCoords[0] = texCoords[2] = u / width;
		texCoords[1] = texCoords[7] = v / height;
		texCoords[3] = texCoords[5] = (v + sH) / height;
		texCoords[6] = texCoords[4] = (u + sW) / width;
		GameController.gl11.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
		GameController.gl11.glVertexPointer(2, GL10.GL_FLOAT, 0,
				renderer.toVertexBuffer(vertices));
		GameController.gl11.glTexCoordPointer(2, GL10.GL_FLOAT, 0,
				renderer.toTextureBuffer(texCoords));
		GameController.gl11.glDrawArrays(GL11.GL_TRIANGLE_FAN, 0, 4);
	}

	public int getHeight() {
		return height;
	}

	/**
	 * For a failed texture textureId is 0, and glDeleteTextures ignores name 0.
	 */
	public void deleteTexture() {
		int[] tex = new int[1];
		tex[0] = textureId;
		GameController.gl11.glDeleteTextures(1, tex, 0);
		if (GameConfig.DEBUG) {
			Log.v("MemoryInfo", "deleteTexture"+ Integer.toHexString(resourceId));
		}
	}

}
