package selvevik.app.slashHero;

/**
 * A bamboo stalk: a target group of the battle (BattleScene.groups, built by createGroup) or a
 * stalk of the backdrop (BattleScene.backdropStalks, built by spawnStalk). x and y are the stalk top.
 */
public class EnemyGroup {
	float x;
	float y;
	float scale;
	float alpha;
	int segmentCount;
	Segment[] segments;
	Object target;
	int memberCount;
	Member[] members;
	int gemCount;
	Gem[] gems;
	int minReach;
	int maxReach;
	boolean hasRival;
	boolean cloudy;
	boolean ringLayout;
	int hitTimer;
	float guardRadius;
}
