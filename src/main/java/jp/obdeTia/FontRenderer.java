/*
 * Draws 2D sprites, text, numbers and untextured shapes through OpenGL ES 1.x, fitting a fixed
 * design screen into the device frame. initGraphics must run first: it picks scale and margins,
 * writes viewport and view bounds into GameController's static fields, sets GL state and
 * projection, and creates the text cache and digit strip. Distinct strings become GlTextures held
 * in a fixed-size cache, and the shape helpers share vertexScratch and vertexBuffer.
 */
package jp.obdeTia;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.nio.Buffer;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class FontRenderer
{
	/**
	 * When positive, the sprite helpers halve source coordinates after a one-pixel inset: srcX 0
	 * and srcWidth 64 become 0.5 and 31.
	 */
	public int shadowLevel = 0;

	GameController game;

	/**
	 * Border in design units left on each side of the fitted screen; applyProjection widens the
	 * view by it.
	 */
	public float marginX, marginY;

	/**
	 * Zoom percentages for applyProjection: 100 is unzoomed, and smaller values show more of the
	 * world.
	 */
	public float worldWidth, worldHeight;

	/**
	 * Split point of the extra zoomed range: the share viewWidth/w of it goes left of 0, the rest
	 * right of the screen width.
	 */
	public float viewWidth, viewHeight;

	/**
	 * Pan subtracted from every projection edge, so positive values move content right and down.
	 */
	public float offsetX, offsetY;

	public int orientation;

	/**
	 * Device pixels per design unit: the smaller of the two axis ratios, so the whole design
	 * screen fits.
	 */
	public float scale;

	// 頂点座標の作業用
	private float[] vertexScratch = new float[8];

	public int fontSize = 20;
	private int digitIndex;
	public int digitFontSize;
	public GlTexture digitTexture;

	// 文字テクスチャのキャッシュセット
	public GlTexture[] cachedTexts;
	/**
	 * Slot i holds the string drawn by cachedTexts[i]; slots fill from 0 and are cleared all at
	 * once, so the first null ends a lookup.
	 */
	public String[] cachedKeys;
	/**
	 * Sets the cache array sizes when initGraphics runs; raising it afterwards makes the cache
	 * loops index past the arrays.
	 */
	public static int maxEntries = 40;

	private GameConfig viewInfo;

	public Typeface typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);

	public FontRenderer(GameController game)
	{
		this.game = game;
		viewInfo = this.game.config;
	}

	/**
	 * Package name, read by ViewportInitTask on another thread.
	 */
	String pageKey;

	/**
	 * Alignment 0 draws from x and returns x plus the width; 1 centres on x and returns x plus
	 * half the width; other values draw nothing and return 0.
	 */
	public float drawText(String key, float x, float y, int alignment)
	{
		int index;

		// nullチェック
		if (key == null || key.length() == 0)
			return x;

		// テキストテクスチャー・キャッシュ機能
		// キャッシュからのアタリの確認
		for (index = 0; index < maxEntries; index++)
			if (cachedKeys[index] == null)
			{
				// キャッシュ更新（新規）
				cachedKeys[index] = key;
				// Rasterising happens only here, once per distinct string until the cache is
				// cleared.
				cachedTexts[index] = new GlTexture(this, key, fontSize, scale, typeface);
				break;
			}
			else if (key.equals(cachedKeys[index]))
				break;

		// キャッシュに新しいテキストを書き込む余裕が無い場合は全消去して再実行
		if (index >= maxEntries)
		{
			// All slots hold other strings; after clearing, slot 0 is free, so the retry recurses
			// only once.
			clearCache();
			return drawText(key, x, y, alignment);
		}

		// 左詰め
		if (alignment == 0)
		{
			// 表示
			drawSprite(cachedTexts[index], x, y);

			// 進行量を返す
			return x + cachedTexts[index].size.width;
		}
		// 中央詰め
		if (alignment == 1)
		{
			// 表示
			drawSpriteCentered(cachedTexts[index], x, y);

			// 右方向へ進行した量を返す
			return x + cachedTexts[index].size.width / 2;
		}
		// それ以外の指定は0を返す
		return 0;
	}

	public float drawText(String key, float x, float y)
	{
		return drawText(key, x, y, 0);
	}

	/**
	 * Uses digitTexture, which setDigitFontSize or rebuildDigitTexture must have built first.
	 */
	public float drawInt(int value, float x, float y, int offset)
	{
		// Cells are digitWidth wide, while offset sets the step between digits.
		return drawDigits(digitTexture, value, x, y, digitTexture.digitWidth, offset);
	}

	public float drawInt(int value, float x, float y)
	{
		return drawDigits(digitTexture, value, x, y, digitTexture.digitWidth, digitTexture.digitWidthUnscaled);
	}

	/**
	 * Each digit is a unit-wide cell at x position digit*unit in the texture. For a non-negative
	 * value the rightmost digit is drawn first, at the rightmost column. Example: value=305, offset
	 * 10 draws '3' at dx, '0' at dx+10 and '5' at dx+20, and returns dx+30.
	 */
	public float drawDigits(GlTexture texture, int value, float dx, float dy, int unit, int offset)
	{
		// 桁数
		int length = String.valueOf(value).length();

		// 数字の表示（右カラムより順に左に）
		for (digitIndex = 0; digitIndex < length; digitIndex++, value /= 10)
			texture.drawRotated(dx + offset * (length - digitIndex - 1), dy, unit, texture.getHeight(), (value % 10) * unit, 0, unit, texture.getHeight(), orientation);

		// 表示した数字の数量から移動した量を求める
		return dx + offset * length;
	}

	/**
	 * Writes src from the current position, then rewinds to 0, so each call overwrites from the
	 * start; a src beyond capacity throws BufferOverflowException.
	 */
	public FloatBuffer toVertexBuffer(float[] src)
	{
		((Buffer) vertexBuffer.put(src)).position(0);
		return vertexBuffer;
	}

	/**
	 * Both must be non-null before use; the vertex buffer needs room for eight floats for the
	 * rectangle helpers.
	 */
	FloatBuffer vertexBuffer, textureBuffer;

	/**
	 * 0 is alpha blending, 1 and 4 the same additive mode, 2 multiplies by the source colour, 3 is
	 * a screen blend, 5 takes premultiplied alpha, 6 writes black and 7 inverts the destination;
	 * other values leave the blend function as it is.
	 */
	public void setBlendMode(int mode)
	{
		if (mode == 0)
			GameController.gl11.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		else if (mode == 1)
			GameController.gl11.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);

		else if (mode == 2)
			GameController.gl11.glBlendFunc(GL10.GL_ZERO, GL10.GL_SRC_COLOR);

		else if (mode == 4)
			GameController.gl11.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);

		else if (mode == 5)
			GameController.gl11.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

		else if (mode == 3)
			GameController.gl11.glBlendFunc(GL10.GL_ONE_MINUS_DST_COLOR, GL10.GL_ONE);

		// fill in all black region
		else if (mode == 6)
			GameController.gl11.glBlendFunc(GL10.GL_ZERO, GL10.GL_ZERO);

		else if (mode == 7)
			GameController.gl11.glBlendFunc(GL10.GL_ONE_MINUS_DST_COLOR, GL10.GL_ZERO);
	}

	public void setColor(float red, float green, float blue, float alpha)
	{
		// Channels run 0 to 255, truncated and turned into 16.16 fixed point: 255 gives 65536
		// (1.0) and 128 gives 32896.
		GameController.gl11.glColor4x(((int) red) * 65536 / 255, ((int) green) * 65536 / 255, ((int) blue) * 65536 / 255, ((int) alpha) * 65536 / 255);
	}

	/**
	 * Example: a 480x800 design in a 720x1280 frame gives ratios 1.5 and 1.6, so scale 1.5 and
	 * marginY (1280 - 1200) / 2 / 1.5 ≈ 26.7; portrait then sets viewportY 26 and viewportHeight
	 * 852.
	 */
	public void initGraphics()
	{
		// テーブル幅、幅ともオートスケーリングを適用するもの
		float wt = viewInfo.screenWidth;
		float ht = viewInfo.screenHeight;

		// 端末上画面サイズの比
		float wr = (float) GameController.frameWidth / wt;
		float hr = (float) GameController.frameHeight / ht;

		// 小さい方の比に合わせる
		if (wr > hr)
			scale = hr;
		else
			scale = wr;

		// 画像を移動（中心に持ってくる）
		marginX = (GameController.frameWidth - (wt * scale)) / 2.0f / scale;
		marginY = (GameController.frameHeight - (ht * scale)) / 2.0f / scale;

		// 余白を加算
		GameController.viewportWidth = (int) wt;
		GameController.viewportHeight = (int) ht;
		// Landscape adds the margin only on x, portrait only on y.
		if (game.isLandscape)
		{
			// 本画面幅は左右合算し、移動余白を間に挟む形で拡大する
			GameController.viewportX = (int) marginX;
			// A disallowed axis gets no margin; otherwise the margin is capped at 44 units.
			if (!viewInfo.allowHorizontal)
				GameController.viewportX = 0;
			// 余白の上限
			if (GameController.viewportX > 11 * 4)
				GameController.viewportX = 11 * 4;

			// 端末上のジャストビューポート幅を求める（余白2つ分）
			GameController.viewportWidth = (int) (GameController.viewportX * 2 + wt);
		}
		else
		{
			// 本画面の高さは上下合算し、移動余白を間に挟む形で拡大する
			GameController.viewportY = (int) marginY;

			if (!viewInfo.allowVertical)
				GameController.viewportY = 0;
			// 余白の上限
			if (GameController.viewportY > 11 * 4)
				GameController.viewportY = 11 * 4;

			// 端末上のジャストビューポート高さを求める（余白2つ分）
			GameController.viewportHeight = (int) (GameController.viewportY * 2 + ht);
		}

		// The view bounds below reach the margin past each edge, e.g. y from -26 to 826 in the
		// example above.
		GameController.screenWidth = viewInfo.screenWidth;
		GameController.screenHeight = viewInfo.screenHeight;

		// 余白を含めた表示範囲
		GameController.viewLeft = (int) (0 - GameController.viewportX);
		GameController.viewTop = (int) (0 - GameController.viewportY);

		GameController.viewRight = (int) (GameController.screenWidth + GameController.viewportX);
		GameController.viewBottom = (int) (GameController.screenHeight + GameController.viewportY);
		game.newAppManager.allocateBuffers();

		final float SCREEN_FACTOR = 100;

		setColor(255, 255, 255, 255);

		setBlendMode(0);

		setOrientation(0);

		setOffset(0, 0);

		setViewport(wt, ht, SCREEN_FACTOR, SCREEN_FACTOR);

		applyProjection();

		// 背景色::黒指定
		GameController.gl11.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);

		GameController.gl11.glClear(GL10.GL_COLOR_BUFFER_BIT);

		GameController.gl11.glEnable(GL10.GL_BLEND);
		GameController.gl11.glEnable(GL10.GL_TEXTURE_2D);

		GameController.gl11.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		GameController.gl11.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

		pageKey = game.packageName;

		// シェードモードをフラットにする
		GameController.gl11.glShadeModel(GL10.GL_FLAT);

		GameController.gl11.glDisable(GL10.GL_DEPTH_TEST);
		GameController.gl11.glDisable(GL10.GL_LIGHTING);

		cachedKeys = new String[maxEntries];
		cachedTexts = new GlTexture[maxEntries];

		for (int i = 0; i < maxEntries; i++)
		{
			cachedKeys[i] = null;
			cachedTexts[i] = null;
		}
		// The digit strip that drawInt uses (the ranking header's score), at the default text size.
		if (digitTexture == null)
			setDigitFontSize(fontSize);

		// ViewportInitTask runs on another thread and may replace scale after the values above
		// were derived from it.
		new Thread(new ViewportInitTask(this)).start();
	}

	public void setOffset(float x, float y)
	{
		offsetX = x;
		offsetY = y;
		applyProjection();
	}

	/**
	 * Builds a y-down orthographic projection. Example: w 480, zoom 100, no pan and marginX 20
	 * give x edges -20 and 500; at zoom 50 with viewWidth 480, extraW is 480 and the edges become
	 * -520 and 520.
	 */
	public void applyProjection()
	{
		int w = viewInfo.screenWidth;
		int h = viewInfo.screenHeight;

		GameController.gl11.glMatrixMode(GL10.GL_PROJECTION);
		GameController.gl11.glLoadIdentity();

		// 拡大率による表示範囲の増減分
		float extraW = w * 100 / worldWidth - w;
		float extraH = h * 100 / worldHeight - h;

		GameController.gl11.glOrthof(-extraW * viewWidth / w - offsetX - marginX * 100.0f / worldWidth,
				extraW * (w - viewWidth) / w + w - offsetX + marginX * 100.0f / worldWidth,
				h + (h - viewHeight) * extraH / h - offsetY + marginY * 100.0f / worldHeight,
				-extraH * viewHeight / h - offsetY - marginY * 100.0f / worldHeight, 1.0f, -1.0f);
	}

	public void setViewport(float vw, float vh, float ww, float wh)
	{
		viewWidth = vw;

		viewHeight = vh;

		worldWidth = ww;
		worldHeight = wh;

		applyProjection();
	}

	public void setOrientation(int i)
	{
		this.orientation = i;
	}

	public void drawSprite(GlTexture alphaTexture, float leftPx, float topPx)
	{
		alphaTexture.drawRotated(leftPx, topPx, alphaTexture.getWidth(), alphaTexture.getHeight(), 0.0f, 0.0f, alphaTexture.getWidth(), alphaTexture.getHeight(), orientation);
	}

	/**
	 * Shifts x left by half of size.width so the texture centres on dx.
	 */
	public void drawSpriteCentered(GlTexture texture, float dx, float dy)
	{
		texture.drawRotated(dx - texture.size.width / 2, dy, texture.getWidth(), texture.getHeight(), 0, 0, texture.getWidth(), texture.getHeight(), orientation);
	}

	/**
	 * Deletes each cached texture and empties all slots; needs the arrays from initGraphics.
	 */
	public void clearCache()
	{
		// 文字テクスチャーのキャッシュ初期化
		for (int i = 0; i < maxEntries; i++)
		{
			cachedKeys[i] = null;
			if (cachedTexts[i] != null)
				cachedTexts[i].deleteTexture();
			cachedTexts[i] = null;
		}
	}

	public FloatBuffer toTextureBuffer(float[] src)
	{
		((Buffer) textureBuffer.put(src)).position(0);
		return textureBuffer;
	}

	// テクスチャービットマップを使用する描画指定命令群

	// shadowLevelが正値のときはテクスチャー座標を半分にして描画する

	public void drawSpriteScaled(GlTexture texture, float dx, float dy, float widthPercent, float heightPercent)
	{
		// widthPercent and heightPercent are percentages of the texture width and height. A positive
		// shadowLevel doubles both the size and the source region.
		if (shadowLevel > 0)
			drawSpriteRegion(texture, dx, dy, texture.getWidth() * 2 * widthPercent / 100f, texture.getHeight() * 2 * heightPercent / 100f, 0, 0, texture.getWidth() * 2, texture.getHeight() * 2);
		else
			drawSpriteRegion(texture, dx, dy, texture.getWidth() * widthPercent / 100f, texture.getHeight() * heightPercent / 100f, 0, 0, texture.getWidth(), texture.getHeight());
	}

	/**
	 * With a positive shadowLevel the region is halved after a one-pixel inset: srcX 10 and
	 * srcWidth 20 become 5.5 and 9.
	 */
	public void drawSpriteRegion(GlTexture texture, float dx, float dy, float pixelWidth, float pixelHeight, float srcX, float srcY, float srcWidth, float srcHeight)
	{
		if (shadowLevel > 0)
			texture.drawRotated(dx, dy, pixelWidth, pixelHeight, (1 + srcX) / 2, (1 + srcY) / 2, (srcWidth - 2f) / 2, (srcHeight - 2f) / 2, orientation);
		else
			texture.drawRotated(dx, dy, pixelWidth, pixelHeight, (0 + srcX), (0 + srcY), (srcWidth), (srcHeight), orientation);
	}

	/**
	 * The destination corners come from vertices rather than from a position and size.
	 */
	public void drawSpriteBuffer(GlTexture texture, float[] vertices, float srcX, float srcY, float srcWidth, float srcHeight)
	{
		// With a positive shadowLevel, the source region is mapped the same way as in
		// drawSpriteRegion.
		if (shadowLevel > 0)
			texture.drawWithCoords(vertices, (srcX + 1f) / 2, (srcY + 1f) / 2, (srcWidth - 2f) / 2, (srcHeight - 2f) / 2, orientation);
		else
			texture.drawWithCoords(vertices, srcX, srcY, srcWidth, srcHeight, orientation);
	}

	/**
	 * Draws a list of vertices as a triangle fan with no texture. The vertices must be provided in the form {@code
	 * new float[] {x, y, x2, y2, x3, y3, ...} } and the number of vertices to be drawn must be specified.
	 */
	public void drawVertices(float[] vertices, int numVertices)
	{
		drawVertexArray(vertices, numVertices, GL10.GL_TRIANGLE_FAN);
	}

	/**
	 * Texturing is off only for this draw, so vertices take the current glColor; numVertices must
	 * not exceed vertices.length / 2.
	 */
	public void drawVertexArray(float[] vertices, int numVertices, int glMode)
	{
		GameController.gl11.glDisable(GL10.GL_TEXTURE_2D);
		GameController.gl11.glVertexPointer(2, GL10.GL_FLOAT, 0, toVertexBuffer(vertices));
		GameController.gl11.glDrawArrays(glMode, 0, numVertices);
		GameController.gl11.glEnable(GL10.GL_TEXTURE_2D);
	}

	/**
	 * Only four scratch floats are set; all eight are copied, but only two vertices are drawn.
	 */
	public void drawLine(float x1, float y1, float x2, float y2)
	{
		vertexScratch[0] = x1;
		vertexScratch[1] = y1;
		vertexScratch[2] = x2;
		vertexScratch[3] = y2;

		GameController.gl11.glDisable(GL10.GL_TEXTURE_2D);
		GameController.gl11.glVertexPointer(2, GL10.GL_FLOAT, 0, toVertexBuffer(vertexScratch));
		GameController.gl11.glDrawArrays(GL10.GL_LINES, 0, 2);
		GameController.gl11.glEnable(GL10.GL_TEXTURE_2D);
	}

	public void drawRectOutline(float dx, float dy, float width, float height)
	{
		vertexScratch[0] = dx;
		vertexScratch[1] = dy;
		vertexScratch[2] = dx;
		vertexScratch[3] = dy + height;
		vertexScratch[4] = dx + width;
		vertexScratch[5] = dy + height;
		vertexScratch[6] = dx + width;
		vertexScratch[7] = dy;

		GameController.gl11.glDisable(GL10.GL_TEXTURE_2D);
		GameController.gl11.glVertexPointer(2, GL10.GL_FLOAT, 0, toVertexBuffer(vertexScratch));
		GameController.gl11.glDrawArrays(GL10.GL_LINE_LOOP, 0, 4);
		GameController.gl11.glEnable(GL10.GL_TEXTURE_2D);
	}

	/**
	 * Zigzag corner order (top-left, bottom-left, top-right, bottom-right) gives two triangles
	 * under GL_TRIANGLE_STRIP.
	 */
	public void drawRect(float dx, float dy, float width, float height)
	{
		vertexScratch[0] = dx;
		vertexScratch[1] = dy;
		vertexScratch[2] = dx;
		vertexScratch[3] = dy + height;
		vertexScratch[4] = dx + width;
		vertexScratch[5] = dy;
		vertexScratch[6] = dx + width;
		vertexScratch[7] = dy + height;

		GameController.gl11.glDisable(GL10.GL_TEXTURE_2D);
		GameController.gl11.glVertexPointer(2, GL10.GL_FLOAT, 0, toVertexBuffer(vertexScratch));
		GameController.gl11.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		GameController.gl11.glEnable(GL10.GL_TEXTURE_2D);
	}

	public void setDigitFontSize(int size)
	{
		this.digitFontSize = size;
		digitTexture = new GlTexture(this, this.digitFontSize, scale);
	}

	/**
	 * Same size as before but at the current scale, e.g. after scale has changed.
	 */
	public void rebuildDigitTexture()
	{
		Log.v("MemoryInfo", "reMakeDebugMathString");
		digitTexture = new GlTexture(this, this.digitFontSize, scale);
	}

	/**
	 * Two integer divisions turn bytes into whole megabytes: 1610612736 becomes 1536.
	 */
	public void logMemory()
	{
		ActivityManager activityManager = (ActivityManager) game.activity.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(info);

		long availableMem;
		availableMem = info.availMem / 1024;
		availableMem = availableMem / 1024;

		Log.v("MemoryInfo", "利用可能な空きメモリ[MB] = " + (int) availableMem);
	}
}
