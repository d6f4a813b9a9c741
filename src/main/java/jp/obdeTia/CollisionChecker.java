package jp.obdeTia;

public class CollisionChecker {
	public boolean isRectOverlap(float leftPx1, float topPx1, float rightPx1, float bottomPx1, float leftPx2, float topPx2) {
		boolean collide = false;

		// 横幅の交差判定
		if (rightPx1 >= leftPx2) {
			if (!(leftPx1 < leftPx2) && !(rightPx1 < leftPx1))
				collide = true;
		} else {
			if (!(leftPx1 < rightPx1) && !(leftPx2 < leftPx1))
				collide = true;
		}

		if (collide) {
			// 縦幅の交差判定
			if (bottomPx1 >= topPx2) {
				if (!(topPx1 < topPx2) && !(bottomPx1 < topPx1))
					collide = true;
				else
					collide = false;
			} else {
				if (!(topPx1 < bottomPx1) && !(topPx2 < topPx1))
					collide = true;
				else
					collide = false;
			}
		}

		return collide;
	}

	/**
	 * Either edge of each range may be the smaller one. The result is false only when range 1 lies
	 * wholly on one side of range 2, so touching edges count as overlap.
	 */
	public boolean isQuadOverlap(float ledge1, float ttip1, float redge1, float tlow1, float ledge2, float ttip2, float redge2, float tlow2) {
		// 横方向: 一方の範囲が他方の範囲より完全に外側なら重ならない
		if (ledge1 >= redge1) {
			if (ledge1 < ledge2 && ledge1 < redge2)
				return false;
			if (redge1 > ledge2 && redge1 > redge2)
				return false;
		} else {
			if (ledge1 > ledge2 && ledge1 > redge2)
				return false;
			if (redge1 < ledge2 && redge1 < redge2)
				return false;
		}

		// 縦方向も同様
		if (ttip1 >= tlow1) {
			if (ttip1 < ttip2 && ttip1 < tlow2)
				return false;

			if (tlow1 > ttip2 && tlow1 > tlow2)
				return false;
		} else {
			if (ttip1 > ttip2 && ttip1 > tlow2)
				return false;

			if (tlow1 < ttip2 && tlow1 < tlow2)
				return false;
		}

		return true;
	}

	public boolean circlesOverlap(float cx1, float cy1, float radius1, float cx2, float cy2, float radius2) {
		// ２点間の距離が半径の和より小さければ接触
		if (((cx1 - cx2) * (cx1 - cx2)) + ((cy1 - cy2) * (cy1 - cy2)) < (radius1 + radius2) * (radius1 + radius2))
			return true;

		return false;
	}
}
