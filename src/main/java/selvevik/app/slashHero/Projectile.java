package selvevik.app.slashHero;

/**
 * Slot type of BattleScene.effects; the battle creates the array and uses no member of it.
 */
public class Projectile {
}
