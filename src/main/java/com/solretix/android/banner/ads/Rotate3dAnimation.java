/*
 * An Animation that sets a Camera's depth and Y-axis angle from the interpolated time on each
 * frame. It copies the camera's matrix into the transformation and corrects its perspective for
 * screen density. It then shifts the matrix so the turn is about (centerX, centerY).
 */
package com.solretix.android.banner.ads;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/** Turns a view about its vertical centre line from one angle to another, moving it in depth as it turns. */
class Rotate3dAnimation extends Animation {
	private final float fromDegrees;
	private final float toDegrees;
	private final float centerX;
	private final float centerY;
	private final float depthZ;
	private final boolean reverse;
	private final float density;
	private Camera camera;

	Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY, float depthZ, Context context,
			boolean reverse) {
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.centerX = centerX;
		this.centerY = centerY;
		this.depthZ = depthZ;
		this.reverse = reverse;
		this.density = context.getResources().getDisplayMetrics().density;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// The Camera is made here, so applyTransformation relies on initialize having run first,
		// as Android does before drawing.
		camera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		Matrix matrix = t.getMatrix();
		camera.save();
		// With reverse the view moves from depth 0 out to depthZ; without it, from depthZ back to
		// 0.
		camera.translate(0.0f, 0.0f, depthZ * (reverse ? interpolatedTime : 1.0f - interpolatedTime));
		// Linear in the interpolated time: from 0 to 90 degrees, halfway gives 45.
		camera.rotateY(fromDegrees + (toDegrees - fromDegrees) * interpolatedTime);
		camera.getMatrix(matrix);
		camera.restore();
		// The camera works in pixels: scale its perspective so dense screens see the same depth.
		float[] values = new float[9];
		matrix.getValues(values);
		values[Matrix.MPERSP_0] /= density;
		values[Matrix.MPERSP_1] /= density;
		matrix.setValues(values);
		// Moves the centre to the origin before the turn and back after it, so the view turns
		// about its centre and not its corner.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
