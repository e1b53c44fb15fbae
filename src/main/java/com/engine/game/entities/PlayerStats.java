package com.engine.game.entities;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;

import com.game.app.widget.SlopeTerrain;
import com.game.core.data.GameAssets;
import com.game.core.data.Vector3;
import com.game.core.data.VectorMath;

import de.pelvavik.android.tinysantapro.tinysanta;
import de.pelvavik.android.tinysantapro.views.TinySantaView;

import java.util.ArrayList;
import java.util.Random;

/**
 * The sledder of a run: position, velocity and the run's counters. The position is the left
 * edge and the middle height of the sprite; y grows downward, and one step is one frame at 40
 * per second.
 */
public final class PlayerStats
{
	// Pull of gravity per frame, and the harder pull while the touch is held (state 2)
	private static final float GRAVITY = 1.0F;
	/**
	 * Used in place of GRAVITY while state is 2, both in the air and along the ground.
	 */
	private static final float PUSH_GRAVITY = 4.0F;

	// A sled never stops on the ground: the slowest it slides
	private static final float MIN_SPEED = 4.0F;

	// A landing is good when the cosine of the angle between velocity and slope reaches this,
	// that is an angle up to 30 degrees
	private static final float GOOD_LANDING = 0.866F;

	// Number of positions the trail keeps
	private static final int TRAIL_LENGTH = 12;

	private Vector3 position = new Vector3();
	private Vector3 velocity = new Vector3();

	// Speed along the ground while riding
	private float speed;

	/**
	 * Taken from GameAssets.currentTask when built, and again by reset().
	 */
	private int taskIndex = GameAssets.currentTask;
	private int honey, honeycomb, pollen, pollems, sweets, ouches, airTime, bonus, state, frame, frameCount;
	private float topSpeed, averageSpeed;

	// active: the run has started; landed: the run is over and the sledder stays where it is;
	// launched: flying from the ramp before a finish, which always lands well
	private boolean active, flying, landed, launched;

	// Half the sprite's size: the sprite touches the ground this far below and right of position
	private float half = GameAssets.playerBitmaps[0][9][0].getHeight() / 2;

	private ArrayList<Vector3> trail = new ArrayList<>();
	private Paint trailPaint = new Paint();
	private Random rng = new Random();

	public PlayerStats()
	{
		trailPaint.setAntiAlias(true);
		trailPaint.setColor(Color.WHITE);
		trailPaint.setAlpha(160);
		trailPaint.setStrokeWidth(4.0F);
	}

	public final Vector3 getPosition()
	{
		return position;
	}

	public final Vector3 getVelocity()
	{
		return velocity;
	}

	/**
	 * The vector is stored as given, and move() changes its y in place while flying, so the
	 * caller's object changes too.
	 */
	public final void setVelocity(Vector3 velocity)
	{
		this.velocity = velocity;
	}

	public final int getTaskIndex()
	{
		return taskIndex;
	}

	public final void setTask(int task)
	{
		taskIndex = task;
	}

	// The score multiplier is the task index: each task done raises it
	public final int getMultiplier()
	{
		return taskIndex;
	}

	public final int getHoney()
	{
		return honey;
	}

	public final int getHoneycomb()
	{
		return honeycomb;
	}

	public final int getPollen()
	{
		return pollen;
	}

	public final int getPollems()
	{
		return pollems;
	}

	public final int getSweets()
	{
		return sweets;
	}

	public final int getOuches()
	{
		return ouches;
	}

	public final int getAirTime()
	{
		return airTime;
	}

	public final int getBonus()
	{
		return bonus;
	}

	public final float getTopSpeed()
	{
		return topSpeed;
	}

	public final float getAverageSpeed()
	{
		return averageSpeed;
	}

	public final boolean isFlying()
	{
		return flying;
	}

	public final void setState(int state)
	{
		this.state = state;
	}

	public final void setActive(boolean active)
	{
		this.active = active;
	}

	public final void setLanded(boolean landed)
	{
		this.landed = landed;
	}

	public final void setLaunched(boolean launched)
	{
		this.launched = launched;
	}

	public final void collectHoney()
	{
		honey++;
	}

	// Every item but honey counts as a honeycomb
	public final void collectBonus()
	{
		honeycomb++;
	}

	// A pollem hit drops its pollen
	public final void hitPollem()
	{
		pollems++;
		pollen++;
	}

	public final void addScore(int score)
	{
		bonus += score;
	}

	/**
	 * Sends the sledder into the air with the velocity set before, as the ramp does.
	 */
	public final void launch()
	{
		flying = true;
		playSound(tinysanta.yeepeeSounds);
	}

	/**
	 * Starts the run as well, without a sound.
	 */
	public final void launch(Vector3 velocity)
	{
		this.velocity = velocity;
		active = true;
		flying = true;
	}

	/**
	 * Called whenever a run starts from fresh: the sledder waits on the start at the origin.
	 */
	public final void reset()
	{
		position = new Vector3();
		velocity = new Vector3();
		speed = 0.0F;
		taskIndex = GameAssets.currentTask;
		honey = honeycomb = pollen = pollems = sweets = ouches = airTime = bonus = state = frame = frameCount = 0;
		topSpeed = averageSpeed = 0.0F;
		active = flying = landed = launched = false;
		trail.clear();
	}

	/**
	 * The physics step of a frame: flying under gravity until the ground is reached, or riding
	 * along the ground until the ground falls away faster than the sledder's own arc.
	 */
	public final void move()
	{
		if (!active || landed)
		{
			return;
		}
		float gravity = state == 2 ? PUSH_GRAVITY : GRAVITY;
		if (flying)
		{
			airTime++;
			velocity.y += gravity;
			position.x += velocity.x;
			position.y += velocity.y;
			// The ground is sampled under the sprite's middle, half to the right. It is lifted by
			// half because the sprite rests that far below position.
			float ground = groundAt(position.x + half) - half;
			// y grows downward, so reaching or passing the ground counts as touching it.
			if (position.y >= ground)
			{
				position.y = ground;
				flying = false;
				Vector3 slope = slopeAt(position.x + half);
				speed = VectorMath.dot(velocity, slope);
				// Example: velocity (10, 10) on slope (0.8, 0.6) gives 14 along the slope, against
				// a length of 14.14. 14 reaches 14.14 × 0.866 = 12.25, so the landing is good.
				if (launched || speed >= VectorMath.length(velocity) * GOOD_LANDING)
				{
					// a good landing keeps all the speed
					speed = (float) VectorMath.length(velocity);
					sweets++;
					playSound(tinysanta.sweetSounds);
				}
				else
				{
					// a bad landing costs half the speed
					ouches++;
					speed *= 0.5F;
					playSound(tinysanta.badSounds);
				}
				// A bad landing against the slope gives a negative speed; the floor of MIN_SPEED
				// still sends the sledder forward.
				velocity = VectorMath.scale(slope, Math.max(MIN_SPEED, speed));
			}
		}
		else
		{
			Vector3 slope = slopeAt(position.x + half);
			// slope.y is positive downhill, so gravity speeds the sled there and slows it uphill,
			// never below MIN_SPEED.
			speed = Math.max(MIN_SPEED, speed + gravity * slope.y);
			velocity = VectorMath.scale(slope, speed);
			// This is where a free arc would put the sledder next frame; if that is above the new
			// ground, the sled leaves it.
			float arc = position.y + velocity.y + gravity;
			position.x += velocity.x;
			float ground = groundAt(position.x + half) - half;
			if (arc < ground)
			{
				// the ground falls away under the crest: the sledder jumps
				position.y = arc;
				// Matches the gravity already taken into the arc, so the air step continues from
				// it.
				velocity.y += gravity;
				launch();
			}
			else
			{
				position.y = ground;
			}
		}
	}

	/**
	 * The bookkeeping of a frame: speeds, the trail, the track points left behind the camera,
	 * and the tasks of a normal run.
	 */
	public final void recordFrame()
	{
		float current = (float) VectorMath.length(velocity);
		topSpeed = Math.max(topSpeed, current);
		frameCount++;
		// Running mean: after 4 frames at 10, a frame at 15 gives 10 + 5 / 5 = 11.
		averageSpeed += (current - averageSpeed) / frameCount;
		// Cycles through the frames of set 0.
		frame = (frame + 1) % GameAssets.playerBitmaps[0].length;

		// Trail points are the sprite's ground contact; only the last TRAIL_LENGTH are kept, the
		// oldest dropped first.
		trail.add(new Vector3(position.x + half, position.y + half));
		if (trail.size() > TRAIL_LENGTH)
		{
			trail.remove(0);
		}

		// points behind the camera may be removed, and trimPath refills the track ahead
		while (SlopeTerrain.pathPoints.get(SlopeTerrain.removedCount).x < TinySantaView.levelManager.camera.getX())
		{
			SlopeTerrain.removedCount++;
		}

		// Tasks advance only in normal mode.
		if (GameAssets.gameMode == 0)
		{
			TinySantaView.updateTasks();
		}
	}

	public final void draw(Canvas canvas)
	{
		Bitmap bitmap = GameAssets.playerBitmaps[0][frame][state == 2 ? 1 : 0];
		// the sprite leans with its way
		canvas.save();
		// Turns about the sprite's middle. atan2 gives radians where Canvas wants degrees, and
		// with y downward a positive angle tips the nose down.
		canvas.rotate((float) Math.toDegrees(Math.atan2(velocity.y, velocity.x)), position.x + half, position.y);
		canvas.drawBitmap(bitmap, position.x, position.y - half, null);
		canvas.restore();
	}

	public final void drawTrail(Canvas canvas)
	{
		for (int i = 1; i < trail.size(); i++)
		{
			canvas.drawLine(trail.get(i - 1).x, trail.get(i - 1).y, trail.get(i).x, trail.get(i).y, trailPaint);
		}
	}

	private void playSound(MediaPlayer[] sounds)
	{
		// The array must not be empty, since nextInt(0) throws. A sound is picked even while
		// muted.
		int i = rng.nextInt(sounds.length);
		if (GameAssets.soundEnabled && sounds[i] != null)
		{
			sounds[i].start();
		}
	}

	// Index of the track point that ends the segment under x
	private static int segmentAt(float x)
	{
		// Starting at 1 keeps i - 1 valid. Stopping at the last point makes an x past either end
		// use the end segment, extrapolated. At least two points are needed.
		int i = 1;
		while (i < SlopeTerrain.pathPoints.size() - 1 && SlopeTerrain.pathPoints.get(i).x < x)
		{
			i++;
		}
		return i;
	}

	// Height of the ground at x, interpolated between the track points around it
	private static float groundAt(float x)
	{
		int i = segmentAt(x);
		Vector3 a = SlopeTerrain.pathPoints.get(i - 1);
		Vector3 b = SlopeTerrain.pathPoints.get(i);
		// Linear: between (0, 100) and (100, 150), x = 40 gives 120. The two points' x must
		// differ, as this divides by their gap.
		return a.y + (b.y - a.y) * (x - a.x) / (b.x - a.x);
	}

	// Unit vector along the ground at x, pointing forward
	private static Vector3 slopeAt(float x)
	{
		int i = segmentAt(x);
		// Forward means from the earlier point to the later one.
		return VectorMath.normalize(VectorMath.subtract(SlopeTerrain.pathPoints.get(i), SlopeTerrain.pathPoints.get(i - 1)));
	}
}
