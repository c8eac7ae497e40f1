/*
 * Feeds a ShakeDetector fake accelerometer readings through Robolectric and counts listener calls,
 * checking that fast large swings report one shake, a 250 ms pause lets a later burst count again,
 * and small or spaced jolts count none.
 */
package com.miritor.animalshapepuzzles;

import static org.junit.Assert.assertEquals;

import android.hardware.Sensor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class ShakeDetectorTest {
	int shakes = 0;
	final ShakeDetector detector = new ShakeDetector();
	{
		// JUnit builds a fresh instance for each test, so every test starts with zero shakes and
		// its own detector.
		detector.setListener(() -> shakes++);
	}

	/** Readings that alternate by size: each differs from the one before by size. */
	void readings(float size, int count) {
		// With size 15 and count 3, the x values are 15, 0, 15, which is two changes of 15 each.
		for (int i = 0; i < count; i++)
			detector.onSensorChanged(SensorEventBuilder.newBuilder()
					.setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
					.setValues(new float[] {i % 2 == 0 ? size : 0, 0, 0}).build());
	}

	@Test
	public void quickJoltsReportOneShakeUntilAPauseClearsIt() throws Exception {
		readings(15, 3);
		assertEquals(1, shakes);
		readings(15, 6);
		assertEquals(1, shakes);
		Thread.sleep(250);
		readings(15, 1);
		// Each call restarts i at 0, so this run begins with 15 again right after the single 15.
		readings(15, 3);
		assertEquals(2, shakes);
	}

	@Test
	public void smallChangesAndSlowJoltsAreNoShake() throws Exception {
		readings(9, 10);
		for (int i = 0; i < 3; i++) {
			readings(15, 1);
			Thread.sleep(250);
		}
		assertEquals(0, shakes);
	}
}
