package selvevik.app.slashHero;

/**
 * One target of a group, placed relative to the group's stalk. radius is the ring a swing cuts,
 * outerRadius the ring where the blade clashes, fullSize the body that stops the blade (size is
 * its drawn size while it grows in), and the anchors, where set, move it.
 */
public class Member {
	float x;
	float y;
	float radius;
	float outerRadius;
	float size;
	float fullSize;
	float drift;
	float growTimer;
	float cutAngle;
	float overlap;
	float spin;
	int speedType;
	int hitFlash;
	int cutDelay;
	int sliceTimer;
	boolean cut;
	boolean clashed;
	boolean armored;
	boolean pinned;
	boolean counter;
	boolean heavy;
	boolean split;
	boolean fallen;
	boolean removed;
	boolean criticalHit;
	boolean cleanHit;
	Anchor motionBaseX;
	Anchor motionX;
	Anchor motionBaseY;
	Anchor motionY;
	Anchor motionRadius;
	Anchor motionSize;
	Anchor motionSpin;
}
