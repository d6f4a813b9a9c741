package selvevik.app.slashHero;

/**
 * A gem carried by a group; released by a cut, it flies in world coordinates to the coin counter.
 */
public class Gem {
	boolean flying;
	boolean collected;
	int x;
	int y;
	float rotation;
	float spin;
}
