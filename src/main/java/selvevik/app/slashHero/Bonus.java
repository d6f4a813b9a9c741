package selvevik.app.slashHero;

/**
 * A cloud of the backdrop (BattleScene.clouds); spawnCloud places it, scaleX and scaleY are
 * percentages.
 */
public class Bonus {
	float x;
	float y;
	float scaleX;
	float scaleY;
	int alpha;
	int variant;
}
