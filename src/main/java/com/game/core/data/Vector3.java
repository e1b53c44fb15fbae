/*
 * A mutable three-float point or direction; the two-argument constructor sets z to 0.
 */
package com.game.core.data;

public final class Vector3 {
	public float x, y, z;

	public Vector3() {
	}

	public Vector3(float x, float y) {
		this(x, y, 0.0f);
	}

	public Vector3(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
