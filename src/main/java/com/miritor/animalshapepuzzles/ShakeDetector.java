package com.miritor.animalshapepuzzles;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Reports a shake when three jolts, each under 200 ms after the previous, fall within 400 ms of
 * the first. shaking holds back further reports until a slow jolt clears it.
 */
public class ShakeDetector implements SensorEventListener
{
    private long windowStart = 0;
    private int shakeCount = 0;
    private long lastShakeTime;
    private float lastX = 0;
    private float lastY = 0;
    private float lastZ = 0;
    boolean shaking = false;
    private ShakeListener listener;
    private void resetState() 
    {
        windowStart = 0;
        shakeCount = 0;
        lastShakeTime = 0;
        lastX = 0;
        lastY = 0;
        lastZ = 0;
    }

    public void setListener(ShakeListener listener) 
    {
        this.listener = listener;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) 
    {
        // ignore will not use
    }

    @Override
    public void onSensorChanged(SensorEvent event) 
    {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];

        // change of the summed axes since the last counted shake
        float dG = (x + y + z - lastX - lastY - lastZ);

        // Readings whose summed change stays within 10 are ignored and neither count nor age the
        // window.
        if (Math.abs(dG) > 10) 
        {
            long now = System.currentTimeMillis();

            // windowStart 0 means no window is open. The first jolt opens one and also counts,
            // since now minus lastShakeTime is 0.
            if (windowStart == 0L) 
            {
                // first shake ever, set the window to now
                windowStart = now;
                lastShakeTime = now;
            }

            if (now - lastShakeTime < 200L) 
            {// count if last shake
                // < 200ms ago
                lastShakeTime = now;
                // Jolts at 0, 150 and 300 ms count 1, 2 and 3. Since 300 is under 400, the
                // listener fires once.
                shakeCount++;
                // save old values of x, y, z
                lastX = x;
                lastY = y;
                lastZ = z;

                // received >=3 shakes in our window of opportunity

                if (shakeCount >= 3 && (now - windowStart) < 400L) 
                {
                    // run the listener and reset the window
                	if (!shaking)
                	 listener.onShake();
                	// resetState drops the count but not this flag, so a continuous shake is
                	// reported once.
                	shaking = true;
                    resetState();
                }
            } 
            else 
            {
                // too slow reset the window left
                resetState();
                // Only a gap of 200 ms or more between jolts clears shaking, so the next shake can
                // fire.
                shaking = false;
            }
        }
        return;
    }
}
