/*
 * Stateless contact tests for points, axis-aligned rectangles and circles; rectangle edges may be
 * passed in either order.
 */
package jp.obdeTia;

public class CollisionChecker {
	/**
	 * Bounds are inclusive and each axis uses the smaller edge as its minimum: x 5 with left 10,
	 * right 0 lies in [0, 10], so it passes.
	 */
	public boolean containsPoint(float x, float y, float left, float top, float right, float bottom) {
		boolean collide = false;

		// 横幅の交差判定
		if (left >= right) {
			if (!(x < right) && !(left < x))
				collide = true;
		} else {
			if (!(x < left) && !(right < x))
				collide = true;
		}

		if (collide) {
			// 縦幅の交差判定
			if (top >= bottom) {
				if (!(y < bottom) && !(top < y))
					collide = true;
				else
					collide = false;
			} else {
				if (!(y < top) && !(bottom < y))
					collide = true;
				else
					collide = false;
			}
		}

		return collide;
	}

	/**
	 * Returns false only when the first rectangle lies wholly beyond the second on some axis;
	 * shared edges count as overlap.
	 */
	public boolean isQuadOverlap(float left1, float top1, float right1, float bottom1, float left2, float top2, float right2, float bottom2) {
		// 横方向: 一方の範囲が他方の範囲より完全に外側なら重ならない
		if (left1 >= right1) {
			if (left1 < left2 && left1 < right2)
				return false;
			if (right1 > left2 && right1 > right2)
				return false;
		} else {
			if (left1 > left2 && left1 > right2)
				return false;
			if (right1 < left2 && right1 < right2)
				return false;
		}

		// 縦方向も同様
		if (top1 >= bottom1) {
			if (top1 < top2 && top1 < bottom2)
				return false;

			if (bottom1 > top2 && bottom1 > bottom2)
				return false;
		} else {
			if (top1 > top2 && top1 > bottom2)
				return false;

			if (bottom1 < top2 && bottom1 < bottom2)
				return false;
		}

		return true;
	}

	/**
	 * Compares squared values, so no square root is needed; tangent circles, e.g. centres 5 apart
	 * with radii 2 and 3, give 25 < 25, which is false.
	 */
	public boolean circlesOverlap(float cx1, float cy1, float radius1, float cx2, float cy2, float radius2) {
		// ２点間の距離が半径の和より小さければ接触
		if (((cx1 - cx2) * (cx1 - cx2)) + ((cy1 - cy2) * (cy1 - cy2)) < (radius1 + radius2) * (radius1 + radius2))
			return true;

		return false;
	}
}
