package jp.obdeTia;

/**
 * A spark of the rank card presentation (RankCard.sparks). life is -1 while free, then the age in
 * frames, 0 to 10.
 */
class TouchPoint {
	int life;
	float posX, posY;
	int sizePercent;
	/** Row of the spark colour table. */
	int colorIndex;
}
