package selvevik.app.slashHero;

import jp.obdeTia.NewAppManager;

/**
 * One piece of a bamboo stalk with its optional leaf sprites (-1 for none); spawnStalk fills it.
 */
public class Segment {
	int index;
	int leftDecor;
	int rightDecor;

	Segment(NewAppManager random) {
		// spawnStalk hands in its random source and rolls the decorations itself.
	}
}
