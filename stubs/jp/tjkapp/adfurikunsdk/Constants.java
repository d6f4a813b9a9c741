// Stand-in for the Adfurikun SDK (jp.tjkapp.adfurikunsdk): the SDK's constants (none used here).
package jp.tjkapp.adfurikunsdk;

public interface Constants {
}
