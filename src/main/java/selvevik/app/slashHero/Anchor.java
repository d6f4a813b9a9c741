package selvevik.app.slashHero;

/**
 * A wave that drives one coordinate of a member; BattleScene.nextWaveValue steps it once a frame
 * and mode picks the wave shape.
 */
public class Anchor {
	float time;
	float value;
	float period;
	float amplitude;
	int mode;
	int cycle;
	int cycleLimit;
}
