/*
 * Checks the player data exchanged with the game server. The first start registers the player and
 * reads the server's values, stopping sends the boot time, and a second start reuses the saved id
 * and test flag without registering again. requests filters the server's request log by script and
 * player, and the @After empties the shared values list.
 */
package jp.obdeTia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gameserver.GameServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RankingPlayerDataTest {
	/** The requests for the script, from the player (any player for null). */
	static List<GameServer.Request> requests(String path, String uuid) {
		// The matches are copied under the list's lock because the server's threads append to it
		// while the test reads.
		List<GameServer.Request> found = new ArrayList<GameServer.Request>();
		synchronized (GameRun.server.requests) {
			for (GameServer.Request request : GameRun.server.requests)
				if (request.path.equals(path) && (uuid == null || uuid.equals(request.params.get("UUID"))))
					found.add(request);
		}
		return found;
	}

	@After
	public void clearValues() {
		synchronized (GameRun.server) {
			GameRun.server.otherValues.clear();
		}
	}

	@Test
	public void theFirstStartRegistersStopSendsTheBootTimeAndTheServerValuesAreRead() {
		synchronized (GameRun.server) {
			GameRun.server.otherValues.clear();
			GameRun.server.otherValues.addAll(Arrays.asList(3, 1, 4));
		}
		GameRun run = new GameRun();
		String uuid = run.game.userId;
		// Waits for both the saved test flag and the last of the three values, since they arrive
		// separately.
		run.idleUntil(() -> run.game.testFlag && run.game.otherValues[2] == 4);
		assertArrayEquals(new int[] { 3, 1, 4 }, run.game.otherValues);
		Map<String, String> player = GameRun.server.players.get(uuid);
		assertEquals("android", player.get("platform"));
		assertEquals("35", player.get("os"));

		run.controller.pause().stop();
		// The stop sends exactly one update for this player.
		run.idleUntil(() -> requests("playerDataUPDATE.php", uuid).size() == 1);
		assertEquals(run.game.bootTimestamp, GameRun.server.players.get(uuid).get("bootTime"));
		// The boot time is four digits, slash, two, slash, two, a dot, then two digits, a colon
		// and two digits.
		assertTrue(run.game.bootTimestamp.matches("\\d{4}/\\d\\d/\\d\\d\\.\\d\\d:\\d\\d"));

		// The next start reads the same id and the saved test flag: no second registration.
		int reads = requests("otherValueSet.php", null).size();
		GameRun again = new GameRun();
		assertEquals(uuid, again.game.userId);
		assertTrue(again.game.testFlag);
		// Requests go out in order, and the read follows where a registration would be sent.
		again.idleUntil(() -> requests("otherValueSet.php", null).size() > reads);
		// Still exactly one registration for this id, after both starts.
		assertEquals(1, requests("playerDataMake.php", uuid).size());
	}
}
