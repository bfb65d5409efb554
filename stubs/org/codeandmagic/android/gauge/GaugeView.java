// Stand-in for the GaugeView library, which no registry serves: a small dial that keeps the
// value it is given and draws it as a needle over a 0 to 100 scale.
package org.codeandmagic.android.gauge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class GaugeView extends View {

	private static final float MAX = 100;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float targetValue;

	public GaugeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStrokeWidth(4);
		paint.setStyle(Paint.Style.STROKE);
	}

	public void setTargetValue(float value) {
		targetValue = value;
		invalidate();
	}

	public float getTargetValue() {
		return targetValue;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy) - 4;
		paint.setColor(Color.GRAY);
		canvas.drawCircle(cx, cy, r, paint);
		// The needle sweeps 270 degrees, from bottom left at 0 to bottom right at MAX.
		double angle = Math.toRadians(135 + 270 * Math.max(0, Math.min(targetValue, MAX)) / MAX);
		paint.setColor(Color.RED);
		canvas.drawLine(cx, cy, cx + (float) (r * Math.cos(angle)), cy + (float) (r * Math.sin(angle)), paint);
	}
}
