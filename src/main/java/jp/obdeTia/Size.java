package jp.obdeTia;

/**
 * Mutable width and height pair; GlTexture keeps unpadded bitmap sizes here.
 */
public class Size {
	public int width;
	public int height;
	Size(int w,int h){
		width = w;
		height = h;
	}
}
