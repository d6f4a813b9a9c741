package selvevik.app.slashHero;

/**
 * A bamboo chip scattered when the blade strikes a group's stalk; x and y are offsets from the
 * stalk top.
 */
public class Debris {
	int timer;
	float x;
	float y;
	float vx;
	float vy;
	float scale;
}
