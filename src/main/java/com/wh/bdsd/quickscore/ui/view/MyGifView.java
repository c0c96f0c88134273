/*
 * Plays a GIF resource by decoding it into a Movie and redrawing it in a loop. setGif loads the
 * resource and starts playback. onDraw picks the current frame from elapsed uptime, scales it to
 * fit the view, and requests the next draw while playing. setStop clears the movie, so later draws
 * paint nothing, though the view stays visible.
 */
package com.wh.bdsd.quickscore.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.InputStream;

/**
 * 播放 GIF 动画（答对、答错的提示）
 */
public class MyGifView extends View {

	private Movie movie;
	private long movieStart;
	private boolean playing;

	public MyGifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Movie 只能在软件绘制下工作
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	public void setGif(int resId) {
		InputStream is = getResources().openRawResource(resId);
		movie = Movie.decodeStream(is);
		// Zero means not started yet; the next onDraw records the start time, so a new GIF always
		// begins at its first frame.
		movieStart = 0;
		playing = true;
		setVisibility(View.VISIBLE);
		invalidate();
	}

	public void setStop() {
		playing = false;
		movie = null;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie != null) {
			long now = SystemClock.uptimeMillis();
			if (movieStart == 0) {
				movieStart = now;
			}
			// A movie that reports no duration is cycled over 1000 ms. For example, 2500 ms
			// elapsed on a 1000 ms GIF shows time 500.
			int duration = movie.duration() > 0 ? movie.duration() : 1000;
			movie.setTime((int) ((now - movieStart) % duration));
			// Uses one uniform fit scale: a 100x50 GIF in a 300x300 view gives min(3, 6) = 3.
			// Math.max(1, ...) keeps a zero-sized movie from dividing by zero.
			float scale = Math.min((float) getWidth() / Math.max(1, movie.width()),
					(float) getHeight() / Math.max(1, movie.height()));
			canvas.save();
			canvas.scale(scale, scale);
			movie.draw(canvas, 0, 0);
			canvas.restore();
			if (playing) {
				invalidate();
			}
		}
	}
}
