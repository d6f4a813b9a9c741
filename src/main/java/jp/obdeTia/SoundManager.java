/*
 * Plays short effects through a SoundPool and looping music through one MediaPlayer per caller id,
 * and saves the on/off settings for each. init must run before any other call. soundIds maps
 * caller ids to pool sounds and streamIds maps each pool sound to its latest stream; loops sit in
 * loopIds with parallel active flags so resume can restart them. Started music players stay in
 * playingPlayers until stopBgm.
 */
package jp.obdeTia;

import android.content.Context;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

public class SoundManager implements MediaPlayer.OnCompletionListener {
	boolean paused;
	/**
	 * Players started by playBgm and not yet stopped; pause leaves them listed so resume can
	 * restart them.
	 */
	ArrayList playingPlayers;
	/**
	 * volumes holds a 0–100 percentage per music id, set to 100 when loaded.
	 */
	HashMap players, volumes;

	/**
	 * Parallel lists: loopActive.get(i) is the flag for loopIds.get(i), found through indexOf, so
	 * both must keep the same length and order.
	 */
	ArrayList loopIds, loopActive;
	/**
	 * streamIds keeps one stream per pool sound, so repeated plays of one effect track only the
	 * last stream.
	 */
	HashMap soundIds, streamIds;

	/**
	 * Set while pause and resume walk playingPlayers and release walks the players. playBgm and
	 * stopBgm return at once while it is set.
	 */
	boolean busy = false;
	private GameController game;

	boolean bgmOn = true, seOn = true;

	private SoundPool soundPool;

	public void resumeLoops() {
		for (int i = 0, len = loopIds.size(); i < len; i++)
			if ((Boolean) loopActive.get(i))
				playSe((Integer) loopIds.get(i));
	}

	/**
	 * The volume is stored even while muted so setAllMuted(false) can restore it; ids without a
	 * player are ignored.
	 */
	public void setVolume(float volume, int id) {
		MediaPlayer player = (MediaPlayer) players.get(id);
		if (player != null) {
			// 音量を変えるよ
			if (bgmOn)
				player.setVolume(volume / 100.0f, volume / 100.0f);

			// 音量情報を再生に備えて記録だ
			volumes.put(id, volume);
		}
	}

	public void playSe(int id) {
		playSound(id, 100);
	}

	/**
	 * A looping sound stops its previous stream first, so only one instance runs, and plays with
	 * loop count -1, forever; other effects just replace the stored stream id.
	 */
	public void playSound(int id, float volume) {
		if (seOn) {
			// データチェックだ
			Integer soundId = (Integer) soundIds.get(id);

			if (soundId != null) {
				if (loopIds.contains(id)) {
					// STREAMIDの集合についてデータの存否を確認
					Integer streamId = (Integer) streamIds.get(soundId);
					if (streamId != null) {
						// 前のループ音を終了する
						soundPool.stop(streamId);
					}

					// ループ音を操作する
					streamIds.put(soundId, soundPool.play(soundId, volume / 100.0f, volume / 100.0f, 0, -1, 1));
					loopActive.set(loopIds.indexOf(id), true);
				} else
					streamIds.put(soundId, soundPool.play(soundId, volume / 100.0f, volume / 100.0f, 0, 0, 1));
			}
		}
	}

	/**
	 * Id 0 switches music and any other id switches effects; the setting is saved as 0 for on and
	 * 1 for off, matching init.
	 */
	public void setSoundEnabled(int id, boolean soundOn) {
		if (id == 0) {
			bgmOn = soundOn;
			setAllMuted(!bgmOn);
			// データセーブをする
			game.newAppManager.saveNumber("MENU_DATA_SAVE_BGM_ON", soundOn ? 0 : 1);
		} else {
			seOn = soundOn;
			// データセーブをする
			game.newAppManager.saveNumber("MENU_DATA_SAVE_SE_ON", soundOn ? 0 : 1);
		}

	}

	/**
	 * An unknown raw resource name gives 0 and is skipped; SoundPool loads asynchronously, so a
	 * play right after may be silent.
	 */
	public void loadSound(String name, int id) {
		Context context = game.activity.getApplicationContext();
		int resourceID = context.getResources().getIdentifier(name, "raw", context.getPackageName());
		if (resourceID != 0) {
			try {
				int soundID = soundPool.load(context, resourceID, 1);
				soundIds.put(id, soundID);
			} catch (Resources.NotFoundException e) {
				DebugLog.log("NotFoundException", e.toString());
			}
		}
	}

	public void init(GameController game) {
		this.game = game;
		soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);

		paused = false;

		playingPlayers = new ArrayList();
		players = new HashMap();
		volumes = new HashMap();

		// 必要とする音声データを保持するオブジェクトの準備をするぞ
		loopIds = new ArrayList();
		loopActive = new ArrayList();
		soundIds = new HashMap();
		streamIds = new HashMap();

		busy = false;

		// ゲームデータ（音声ＯＮの設定など）を読み込む
		Number bgmOn = game.newAppManager.readNumberFile("MENU_DATA_SAVE_BGM_ON");
		if (bgmOn == null || bgmOn.intValue() == 0)
			this.bgmOn = true;
		else
			this.bgmOn = false;

		// ゲームデータ（音声ＯＮの設定など）を読み込む
		Number seOn = game.newAppManager.readNumberFile("MENU_DATA_SAVE_SE_ON");
		if (seOn == null || seOn.intValue() == 0)
			this.seOn = true;
		else
			this.seOn = false;
	}

	/**
	 * Unmuting reads volumes for the id; loadMusic stores 100 for each player it adds.
	 */
	public void setAllMuted(boolean muted) {
		for (Integer i : (Set<Integer>) players.keySet()) {
			MediaPlayer player = (MediaPlayer) players.get(i);
			if (player != null)
				if (muted) {
					// 音量を消す
					player.setVolume(0.0f, 0.0f);
				} else {
					// データに残ってる音量を再取得する
					float volume = (Float) volumes.get(i);
					// 音量変更
					player.setVolume(volume / 100.0f, volume / 100.0f);
				}
		}
	}

	/**
	 * Does nothing unless pause ran since the last resume; it restarts every listed player, then
	 * the active loops.
	 */
	public void resume() {
		if (paused) {
			busy = true;
			for (MediaPlayer player : (ArrayList<MediaPlayer>) playingPlayers) {
				if (player != null) {
					player.start();
					player.setOnCompletionListener(this);
				}
			}

			resumeLoops();

			paused = false;
			busy = false;
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		DebugLog.log("サウンド再生終了時に呼ばれる");
	}

	/**
	 * Clearing the loop flag keeps resumeLoops from restarting the sound.
	 */
	public void stopSound(int id) {
		// データが存在しなければここで終わる
		// IDを使ってSOUNDIDのデータ存否を問う
		Integer soundId = (Integer) soundIds.get(id);

		if (soundId != null) {
			// STREAMIDの集合についてデータの存否を確認
			Integer streamId = (Integer) streamIds.get(soundId);
			if (streamId != null) {
				soundPool.stop(streamId);
				streamIds.remove(soundId);
			}

			if (loopIds.contains(id))
				loopActive.set(loopIds.indexOf(id), false);
		}
	}

	/**
	 * An existing player for the id is stopped and released before replacement; the new one loops
	 * and its volume resets to 100.
	 */
	public void loadMusic(String name, int id) {
		Context context = game.activity.getApplication();
		int resourceID = context.getResources().getIdentifier(name, "raw", context.getPackageName());

		if (resourceID != 0) {
			MediaPlayer player = (MediaPlayer) players.get(id);
			if (player != null) {
				player.stop();
				player.setOnCompletionListener(null);
				player.release();
				player = null;
			}

			try {
				player = MediaPlayer.create(context, resourceID);
			} catch (Resources.NotFoundException e) {
			}
			if (player != null) {
				players.put(id, player);
				volumes.put(id, 100.0f);
				player.setLooping(true);
			}
		}
	}

	/**
	 * Stops every effect stream but leaves loopActive set, so resume restarts active loops from
	 * the start.
	 */
	public void pause() {
		// SEの停止
		for (Integer soundId : (Collection<Integer>) soundIds.values()) {
			Integer streamId = (Integer) streamIds.get(soundId);
			if (streamId != null) {
				soundPool.stop(streamId);
				streamIds.remove(soundId);
			}
		}

		busy = true;
		for (MediaPlayer player : (ArrayList<MediaPlayer>) playingPlayers) {
			if (player != null && player.isPlaying()) {
				player.pause();
				player.setOnCompletionListener(null);
			}
		}

		paused = true;
		busy = false;
	}

	public void stopOthers(int excludeID) {
		// SEの停止
		for (Integer i : (Set<Integer>) soundIds.keySet()) {
			if (excludeID != i)
				stopSound(i);
		}

		for (Integer i : (Set<Integer>) players.keySet()) {
			if (excludeID != i)
				stopBgm(i);
		}
	}

	/**
	 * The pool and players cannot be used afterwards, though the maps still hold them.
	 */
	public void release() {
		busy = true;
		for (MediaPlayer player : (Collection<MediaPlayer>) players.values())
			player.release();
		soundPool.release();

		busy = false;
	}

	/**
	 * A listed player is first rewound through stopBgm, so it restarts from the beginning; when
	 * music is off it starts at volume 0.
	 */
	public void playBgm(int id) {
		if (busy)
			return;

		MediaPlayer player = (MediaPlayer) players.get(id);
		if (player != null) {
			if (playingPlayers.contains(player))
				stopBgm(id);
			if (!bgmOn)
				player.setVolume(0, 0);

			player.start();
			player.setOnCompletionListener(this);

			playingPlayers.add(player);
		}
	}

	/**
	 * A stopped MediaPlayer cannot start, so prepare and seekTo(0) ready it to play again from the
	 * beginning.
	 */
	public void stopBgm(int id) {
		if (busy)
			return;

		MediaPlayer player = (MediaPlayer) players.get(id);

		// A paused player that is still listed is stopped too, so resume does not start it again.
		if (player != null && (player.isPlaying() || playingPlayers.contains(player))) {
			player.stop();
			player.setOnCompletionListener(null);
			try {
				player.prepare();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			player.seekTo(0);

			playingPlayers.remove(player);
		}
	}

	public float getVolume(int id) {
		Float volume = (Float) volumes.get(id);
		if (volume != null)
			return volume;
		return 100.0f;
	}
}
