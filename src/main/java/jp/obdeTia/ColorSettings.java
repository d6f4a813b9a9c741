package jp.obdeTia;

/**
 * A glow ray turning behind the presented rank card (RankCard.particles).
 */
class ColorSettings {
	int speed;
	/** 1 or -1: the turning direction. */
	int direction;
	float angle;
	int alpha;
	float widthScale, heightScale;
}
