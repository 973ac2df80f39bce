/*
 * Maps animation time to progress as 1 - e^(-t/mAmplitude) * cos(mFrequency * t). The result is 0
 * at t = 0 and swings around 1 in swings that shrink as t grows.
 */
package com.android.idcl.preschool.picasso;

import android.view.animation.Interpolator;

/**
 * Overshoots and settles: a damped cosine.
 */
public class MyBounceInterpolator implements Interpolator {

	double mAmplitude = 1;
	double mFrequency = 10;

	public MyBounceInterpolator(double amplitude, double frequency) {
		mAmplitude = amplitude;
		mFrequency = frequency;
	}

	public float getInterpolation(float time) {
		return (float) (-1 * Math.pow(Math.E, -time / mAmplitude) * Math.cos(mFrequency * time) + 1);
	}
}
