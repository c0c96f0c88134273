/*
 * Shows one image full screen and closes on a tap. onCreate reads a "type" and an "imgPath" extra:
 * "network" loads the image from a fixed base URL through FinalBitmap, and "locality" decodes a
 * local file through NativeImageLoader. Any other type, or either extra being empty, leaves the
 * ImageView as the layout defines it. onTouchEvent compares the down and up points to tell a tap
 * from a drag.
 */
package com.wh.bdsd.quickscore.ui.mem;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.wh.bdsd.quickscore.R;
import com.wh.bdsd.quickscore.ui.base.ActivitySupport;
import com.wh.bdsd.quickscore.util.NativeImageLoader;

import net.tsz.afinal.FinalBitmap;

public class ImageShowActivity extends ActivitySupport {
	/**
	 * lastX/lastY keep the ACTION_DOWN point until the matching ACTION_UP, so these fields carry
	 * state between two separate touch events.
	 */
	private float lastX, lastY,currX,currY;
	private static final int INTERVAL=20;//坐标连续偏差不超过这个值就认为点击事件

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_img_show);
		final ImageView imgView = (ImageView)findViewById(R.id.img);
		String type= getIntent().getStringExtra("type");
		String imgPath = getIntent().getStringExtra("imgPath");

		// Both extras must be present. A null or empty value for either skips loading entirely,
		// which also keeps type.equals from being called on null.
		if(!TextUtils.isEmpty(imgPath)&&!TextUtils.isEmpty(type)){
		if(type.equals("network")){//网络图片
			FinalBitmap finalBitmap=FinalBitmap.create(this);
			// One placeholder drawable is used both while loading and after a failed load, so the
			// user sees the same empty picture in both cases.
			finalBitmap.configLoadfailImage(R.drawable.empty_photo);
			finalBitmap.configLoadingImage(R.drawable.empty_photo);
			finalBitmap.display(imgView,"http://images.example/"+ imgPath);
		}
		else if(type.equals("locality")){//本地图片
			// The local path is handed to NativeImageLoader with a fixed 480 by 800 Point. The
			// result comes back through the callback rather than being returned here.
			Point mPoint = new Point(480, 800);
			NativeImageLoader.getInstance().loadNativeImage(imgPath, mPoint, new NativeImageLoader.NativeImageCallBack() {
				@Override
				public void onImageLoader(Bitmap bitmap, String path) {
					// The callback may deliver a null bitmap. In that case the view is left
					// unchanged instead of being cleared.
					if(bitmap!=null){
						imgView.setImageBitmap(bitmap);
					}
				}
			});

		} }
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			lastX = event.getX();
			lastY = event.getY();
		}
		else if (event.getAction() == MotionEvent.ACTION_UP) {
			// Example: down at (100,100) and up at (110,115) gives offsets of 10 and 15, both
			// under 20, so the screen closes. An up at (100,130) is a drag and is ignored.
			currX = event.getX();
			currY = event.getY();
			// A move of less than INTERVAL on both axes is a tap and closes the screen.
			if (Math.abs(lastX - currX) < INTERVAL
					&& Math.abs(lastY - currY) < INTERVAL) {
				finish();
			}

		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
