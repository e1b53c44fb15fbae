package com.engine.game.entities;

import android.graphics.Canvas;

import com.game.core.data.GameAssets;
import com.game.core.data.Vector3;

/**
 * The sledder of a run: position, velocity and the run's counters.
 */
public final class PlayerStats {
	private Vector3 position = new Vector3(), velocity = new Vector3();
	private int taskIndex = GameAssets.lastStat;
	private int honey, honeycomb, pollen, pollems, sweets, ouches, airTime, bonus, state;
	private float topSpeed, averageSpeed;
	private boolean active, flying, landed, launched;

	public final Vector3 getPosition() { return position; }
	public final Vector3 getVelocity() { return velocity; }
	public final void setVelocity(Vector3 v) { velocity = v; }
	public final int getTaskIndex() { return taskIndex; }
	public final void setTask(int task) { taskIndex = task; }
	public final int getMultiplier() { return taskIndex; }
	public final int getHoney() { return honey; }
	public final int getHoneycomb() { return honeycomb; }
	public final int getPollen() { return pollen; }
	public final int getPollems() { return pollems; }
	public final int getSweets() { return sweets; }
	public final int getOuches() { return ouches; }
	public final int getAirTime() { return airTime; }
	public final int getBonus() { return bonus; }
	public final float getTopSpeed() { return topSpeed; }
	public final float getAverageSpeed() { return averageSpeed; }
	public final boolean isFlying() { return flying; }
	public final void setState(int s) { state = s; }
	public final void setActive(boolean a) { active = a; }
	public final void setLanded(boolean l) { landed = l; }
	public final void setLaunched(boolean l) { launched = l; }
	public final void collectHoney() { honey++; }
	public final void collectBonus() { honeycomb++; }
	public final void hitPollem() { pollems++; }
	public final void addScore(int s) { bonus += s * (taskIndex + 1); }
	public final void launch() { flying = true; }
	public final void launch(Vector3 v) { velocity = v; }
	public final void reset() { position = new Vector3(); velocity = new Vector3(); taskIndex = GameAssets.lastStat; }
	public final void finishRound() { }
	public final void endRound() { }
	public final void draw(Canvas canvas) { }
	public final void drawTrail(Canvas canvas) { }
}
