/*
 * Starts the system camera as soon as it opens and tells it to write the photo to a new .jpg under
 * the download folder on external storage, then previews that file when the camera returns. The
 * cancel button simply closes the page. Confirm returns the saved file path as the "img_path"
 * extra with RESULT_OK, or closes with a toast when no path was recorded.
 */
package com.wh.bdsd.quickscore.ui.mem;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.wh.bdsd.quickscore.R;
import com.wh.bdsd.quickscore.ui.base.ActivitySupport;
import com.wh.bdsd.quickscore.util.Constant;
import com.wh.bdsd.quickscore.util.NativeImageLoader;
import com.wh.bdsd.quickscore.util.ShowToast;

import java.io.File;

/**
 * 专门用来显示Camera拍摄过来的图片的页面
 */
public class CameraImageShowActivity extends ActivitySupport implements View.OnClickListener {

    private ImageView img;
    private Button btn_cancel;
    private Button btn_confirm;
    /**
     * Destination chosen before the camera is launched; onActivityResult reads the photo back from
     * this path, not from the result intent.
     */
    private Uri img_path;
    private String imgUrl;
    private static final int REQUEST_CODE = 1;          //拍照请求码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_image_show);
        init();
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        String path = Environment.getExternalStorageDirectory().getPath()+ Constant.DOWNLOAD_FOLDER;
        File file = new File(path);
        if (!file.exists()) {
            // Creates any missing parent folders so the camera app has somewhere to write the
            // file.
            file.mkdirs();
        }
        // A fresh millisecond timestamp is used as the file name, so separate captures do not
        // overwrite each other.
        File f = new File(path + File.separator
                + System.currentTimeMillis() + ".jpg"); // 要保存的文件名
        img_path = Uri.fromFile(f);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, img_path);
        startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * 初始化
     */
    private void init() {
        img = (ImageView) findViewById(R.id.cameta_img);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_cancel.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_confirm:
                if(imgUrl != null){
                    Intent i = new Intent();
                    i.putExtra("img_path", imgUrl);
                    setResult(RESULT_OK, i);
                    finish();
                }else{
                    ShowToast.showToast(this, "没有拍照！");
                    finish();
                }
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not consulted here. A cancelled capture is detected because no file exists
        // at img_path, and in that case the activity finishes.
        if (requestCode == REQUEST_CODE) {
            if (!TextUtils.isEmpty(img_path.getPath())) {
                // imgUrl is recorded before the existence check; when the file turns out to be
                // missing the activity finishes anyway.
                imgUrl = img_path.getPath();
                File file = new File(img_path.getPath());
                if (file != null && file.exists()) {
                    // The 480 by 800 point is handed to NativeImageLoader along with the path; the
                    // bitmap arrives through the callback and is shown only when it is non-null.
                    Point mPoint = new Point(480, 800);
                    NativeImageLoader.getInstance().loadNativeImage(img_path.getPath(), mPoint, true, new NativeImageLoader.NativeImageCallBack() {
                        @Override
                        public void onImageLoader(Bitmap bitmap, String path) {
                            if (bitmap != null) {
                                img.setImageBitmap(bitmap);
                            }
                        }
                    });
                } else {
                    finish();
                }
            } else {
                finish();
            }
        }
    }
}
