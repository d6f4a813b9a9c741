package selvevik.app.slashHero;

import jp.obdeTia.GameController;
import jp.obdeTia.RankingScreen;

import jp.brironor.GameScreen;

public class BattleScene extends RankingScreen {
	
	boolean armed;
	boolean finishing;
	public GameScreen state = null;
	
	int charge=0;
	int cooldown2=0;
	int slashType=1;
	int ammoPercent=80;
	int heatStep=4;
	int currentStage=-1;
	boolean enabled = true;
	float[][][] grid;
	/**
	 * 言語と難易度ごとにハイスコアの告知文を渡す
	 */
	@Override
	public void onPageShown(){
		// Japanese is checked before Korean, and any other language gets the English text. The
		// stage comes from the static GameScreen.currentStage, not this class's currentStage
		// field, and a stage other than 0, 1 or 2 shares nothing.
		if(GameController.isJapanese){
			if(GameScreen.currentStage==0){ 
				Rand.share("いあい斬り！ヒーロー\n[ﾊｲｽｺｱ "+state.bestScoreA+"点]\n\nワンプッシュでマトを斬れ！\n無料ゲーム！iPhone/Android");
			}
			if(GameScreen.currentStage==1){ 
				Rand.share("いあい斬り！ヒーロー\n[ジゴク "+state.bestScoreB+"点]\n\n地獄好き集まれ～^o^／\n無料ゲーム！iPhone/Android");
			}
			if(GameScreen.currentStage==2){ 
				Rand.share("いあい斬り！ヒーロー\n[S.ジゴク "+state.autoSaveTimer+"点]\n\nゲーマーへの挑戦状!\n無料ゲーム！iPhone/Android");
			}
		}
		else if(GameController.isKorean){
			if(GameScreen.currentStage==0){ 
				Rand.share(
						"Slash!Hero\n" +
						"[HiScore "+state.bestScoreA+"점]\n\n" +
						"버튼 하나로 마트를 베어라!\n\n" +
						"무료 게임! iPhone/Android");
			}
			if(GameScreen.currentStage==1){ 
				Rand.share(
						"Slash!Hero\n" +
						"[HELL "+state.bestScoreB+"점]\n\n" +
						"게임 고수들 모여라～^o^／\n\n" +
						"무료 게임! iPhone/Android");
			}
			if(GameScreen.currentStage==2){ 
				Rand.share(
						"Slash!Hero\n" +
						"[S.HELL "+state.autoSaveTimer+"점]\n\n" +
						"날아오르는 게임을 즐기는 고수들에게 도전장!!\n\n" +
						"무료 게임! iPhone/Android");
			}
		}
		else{
			if(GameScreen.currentStage==0){ 
				Rand.share(
						"Slash!Hero\n" +
						"[HiScore "+state.bestScoreA+"pts]\n\n" +
						"Slaaaaaaash by one push!!\n" +
						"Free Game!iPhone/Android");
			}
			if(GameScreen.currentStage==1){ 
				Rand.share(
						"Slash!Hero\n" +
						"[HELL "+state.bestScoreB+"pts]\n\n" +
						"Get together, HELL lovers!!\n" +
						"Free Game!iPhone/Android");
			}
			if(GameScreen.currentStage==2){ 
				Rand.share(
						"Slash!Hero\n" +
						"[S.HELL "+state.autoSaveTimer+"pts]\n\n" +
						"Ther challenge to Gamers!!\n" +
						"Free Game!iPhone/Android");
			}
		}
	}
	
	@Override
	public void onPageHidden() {
		// Does nothing when no state is attached.
		if(state!=null) state.restartGame();
	};
	
	@Override
	public void onRotate(){
		// The cooldown is set before the null check, so it applies even when no state is attached,
		// but only while armed and not finishing.
		if(armed && !finishing){
			cooldown2=60;
		} 
		if(state!=null) state.onPauseHook(); 
	}
	@Override
	public void onTouchDown(){
		if(state!=null) state.onResumeHook(); 
	}
	@Override
	public void onTouchUp(){
		state.openEndlessMode();
	}
}
