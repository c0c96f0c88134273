/*
 * Builds a clickable vertical button with an image above a centred label, configured from the
 * imgbtn styleable attributes. The constructor reads the attributes, creates both child views and
 * adds the image before the text, so the image sits on top. onAttachedToWindow later pins the
 * image to the top centre, and the two setters change the label colour or the image afterwards.
 */
package com.wh.bdsd.quickscore.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wh.bdsd.quickscore.R;

public class ImageViewButton extends LinearLayout {
	private Drawable src = null;
	private String text = "";
	private int textColor = 0;
	private float textSize = 20f;

	private ImageView img = null;
	private TextView textView = null;
	private LinearLayout.LayoutParams params = null;
	private int verticalSpace = 10;

	public ImageViewButton(Context context) {
		this(context, null);
	}

	public ImageViewButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.imgbtn);

		src = typedArray.getDrawable(R.styleable.imgbtn_src);
		text = typedArray.getString(R.styleable.imgbtn_text);
		textColor = typedArray.getColor(R.styleable.imgbtn_textColor, Color.BLACK);
		// getDimension already returns pixels, so the size is applied with COMPLEX_UNIT_PX below;
		// the 20f default is likewise taken as pixels, not sp.
		textSize = typedArray.getDimension(R.styleable.imgbtn_textSize, 20f);
		verticalSpace = (int) typedArray.getDimension(R.styleable.imgbtn_verticalSpace, 10f);

		textView = new TextView(context);
		textView.setText(text);
		textView.setTextColor(textColor);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		// Both children are non-clickable so taps land on this layout, which is made clickable
		// below.
		textView.setClickable(false);
		textView.setGravity(Gravity.CENTER);
		// The label's top padding forms the gap between image and text, using verticalSpace (10
		// pixels unless the attribute is set).
		textView.setPadding(0, verticalSpace, 0, 0);
		textView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));

		img = new ImageView(context);
		img.setImageDrawable(src);
		img.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		img.setClickable(false);

		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);
		setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		setClickable(true);
		addView(img);
		addView(textView);
		// The array is recycled only after every attribute has been read from it.
		typedArray.recycle();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		params = (LayoutParams) img.getLayoutParams();
		if (params != null) {
			params.gravity = Gravity.TOP | Gravity.CENTER;
			img.setLayoutParams(params);
		}
	}

	public void setTextColor(int color) {
		textColor = color;
		textView.setTextColor(textColor);
	}

	public void setSrc(int res) {
		img.setImageResource(res);
	}

}
