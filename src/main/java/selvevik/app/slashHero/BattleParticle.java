package selvevik.app.slashHero;

/**
 * One score entry of a cut: its points and multiplier, revealed by layoutEntries and faded out by
 * the battle step (timer -1 hidden, 0 and up shown, -2 and below parked).
 */
public class BattleParticle {
	int timer;
	int alpha;
	int kind;
	int rank;
	int multiplier;
	int points;
	boolean comboEntry;
	boolean highlighted;
	boolean bonusMode;
}
