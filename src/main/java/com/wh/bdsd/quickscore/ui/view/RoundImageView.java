/*
 * Draws the view's drawable as a circle centered in the view, optionally ringed by an inner and an
 * outer border. Border thickness and both ring colors are read from XML attributes in the
 * constructor. A color of 0 turns that ring off and returns its space to the image. onDraw turns
 * the drawable into a bitmap, scales it into the circle left after the borders, and then strokes
 * the enabled rings around it.
 */
package com.wh.bdsd.quickscore.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.wh.bdsd.quickscore.R;

/**
 * 圆形头像，可带内外两圈边框
 */
public class RoundImageView extends ImageView {

	private int borderThickness = 0;
	private int borderInsideColor = 0;
	private int borderOutsideColor = 0;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.roundedimageview);
		borderThickness = a.getDimensionPixelSize(R.styleable.roundedimageview_border_thickness, 0);
		borderInsideColor = a.getColor(R.styleable.roundedimageview_border_inside_color, 0);
		borderOutsideColor = a.getColor(R.styleable.roundedimageview_border_outside_color, 0);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		// Nothing is drawn until there is a drawable and the view has been laid out.
		if (drawable == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		Bitmap bitmap = toBitmap(drawable);
		if (bitmap == null) {
			super.onDraw(canvas);
			return;
		}
		int diameter = Math.min(getWidth(), getHeight());
		// Each enabled ring takes borderThickness off the radius. For example, a 100 px view with
		// thickness 4 and both colors set gives border 8 and radius 42.
		int border = (borderInsideColor != 0 ? borderThickness : 0) + (borderOutsideColor != 0 ? borderThickness : 0);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = diameter / 2f - border;

		// 按短边把图片缩放后画成圆
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, (int) (radius * 2), (int) (radius * 2), true);
		paint.setStyle(Paint.Style.FILL);
		// The shader maps the scaled bitmap from its top-left corner. That is why the canvas is
		// first moved to the circle's bounding box and the circle is drawn at (radius, radius).
		BitmapShader shader = new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		canvas.save();
		canvas.translate(cx - radius, cy - radius);
		paint.setShader(shader);
		canvas.drawCircle(radius, radius, radius, paint);
		canvas.restore();
		// The shader must be cleared because the same paint is reused below for the ring strokes.
		paint.setShader(null);

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(borderThickness);
		if (borderInsideColor != 0) {
			paint.setColor(borderInsideColor);
			// A stroke is centered on its path, so radius + thickness/2 makes the inner ring sit
			// right against the image. With the numbers above, 42 + 2 = 44, which covers 42 to 46.
			canvas.drawCircle(cx, cy, radius + borderThickness / 2f, paint);
		}
		if (borderOutsideColor != 0) {
			paint.setColor(borderOutsideColor);
			// The outer ring's outer edge meets the short side: 50 - 2 = 48 covers 46 to 50. If
			// only this ring is set, border is 4 and the image ends at 46, exactly where the ring
			// begins.
			canvas.drawCircle(cx, cy, diameter / 2f - borderThickness / 2f, paint);
		}
		paint.setColor(Color.BLACK);
	}

	/**
	 * Returns a BitmapDrawable's own bitmap unchanged. Any other drawable is rendered into a new
	 * ARGB bitmap at its intrinsic size, or at the view size when it reports none.
	 */
	private Bitmap toBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
		int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
}
