package selvevik.app.slashHero;

/**
 * A ray or star of the bonus cut. It shows once delay has counted down, and fades as alpha falls
 * (below 0 it is unused).
 */
public class Effect {
	float x;
	float y;
	float size;
	float angle;
	int kind;
	int alpha;
	int delay;
}
