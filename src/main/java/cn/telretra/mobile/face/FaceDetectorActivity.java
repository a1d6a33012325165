/*
 * Runs a front-camera face check that guides the user through head poses and hands a result back
 * to the caller. init copies the object id, type and static flag from the intent into a
 * NormalFaceDetector, then wraps it with the preview in a DetectorProxy that reports camera checks
 * and scan progress to two listeners. onResume starts detection and onPause releases it. Progress
 * callbacks switch to the UI thread to change the pose hint, play a voice prompt and toggle
 * between the sweeping scan line and the matching animation.
 */
package cn.telretra.mobile.face;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.telretra.mobile.R;
import cn.telretra.mobile.face.view.ScanView;

import com.kids.commonframe.base.BaseActivity;
import com.kids.commonframe.base.util.ImageUtils;
import com.kids.commonframe.base.util.ToastUtil;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.IOException;

/**
 * Front-camera face check. A passed scan is the only path that sets RESULT_OK with SCAN_OK true;
 * every other exit leaves the default cancelled result.
 */
public class FaceDetectorActivity extends BaseActivity {
	/**
	 * These intent extra keys are read in init and passed to the detector as its request
	 * parameters; a missing static flag defaults to false.
	 */
	public static final String PARAMS_OBJ_ID = "params_course_id";
	public static final String PARAMS_C_TYPE = "params_course_type";
	public static final String PARAMS_IS_STATIC = "params_is_static";
	
	public static final String SCAN_OK = "scnaf_ok";//单签后返回检测结果
	/**
	 * Plays one voice prompt at a time; it is created in init and released and nulled in
	 * onDestroy.
	 */
	private MediaPlayer mediaPlayer;
    private CameraPreview mFaceDetectorPreview;
    private IFaceDetector mFaceDetector;
    private DetectorProxy mDetectorProxy;
    private TranslateAnimation mAnimation;
    
    private ImageView mQrLineView;
    private ScanView scanView;
    private TextView faceHint;
    /**
     * Holds the last pose type shown, so a repeated callback for the same pose updates the hint
     * without replaying the voice prompt; the starting 0 matches no pose case.
     */
    private int currentType = 0;
    
    private DetectorData mDetectorData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_detector);
        setTitleText(true, "人脸识别");
        setTitleLeftIcon(true, R.drawable.back_btn);
        init();
    }
    
    /**
     * Must run after setContentView, because every view lookup below depends on the inflated
     * layout.
     */
    protected void init() {
    	Intent intent = getIntent();
    	//播放语音
    	mediaPlayer = new MediaPlayer();
    	
    	mFaceDetectorPreview = (CameraPreview) findViewById(R.id.face_detector_preview);
    	scanView = (ScanView)findViewById(R.id.scanview);
    	mQrLineView = (ImageView) findViewById(R.id.capture_scan_line);
    	faceHint = (TextView)findViewById(R.id.faceHint);
    	//人脸检测构造器
    	mFaceDetector = new NormalFaceDetector<DataDefaultForOpenCv>(this);
    	((NormalFaceDetector)mFaceDetector).setRequestParams(intent.getStringExtra(PARAMS_OBJ_ID), 
    			intent.getStringExtra(PARAMS_C_TYPE), intent.getBooleanExtra(PARAMS_IS_STATIC, false));
    	//人脸检测代理
    	mDetectorProxy = new DetectorProxy.Builder<DataDefaultForOpenCv>(mFaceDetectorPreview)
    			.setCheckListener(mCameraCheckListener)//设置各项检测监听
    			.setFaceDetector(mFaceDetector)//实现当前人脸检测工作的人脸检测构造器
    			.setDataListener(mDataListener)//扫描结果监听
    			.setDrawFaceRect(true)//是否显示人脸矩形区域(默认显示)
    			.setCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT)//开启的相机ID 开启前置相机
    			.setMaxFacesCount(5)//最大人脸检测数
    			.setFaceIsRect(false)//设置人脸显示为有色块的矩形 默认为true。
    			.setFaceRectColor(Color.rgb(255, 203, 15))//有色块的矩形颜色
    			.build();
    	//开启一个线性渐变动画 >>> 扫描线扫描
    	mAnimation = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0F,
                TranslateAnimation.ABSOLUTE, 0F, TranslateAnimation.RELATIVE_TO_PARENT, 0F,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.9F);
    	// With the values above, the line sweeps from the parent's top to 90% of its height in
    	// 1500 ms, reverses, and repeats forever.
    	mAnimation.setDuration(1500);//动画时间为1500ms
    	mAnimation.setRepeatCount(Animation.INFINITE);//动画重复次数为无限制
    	mAnimation.setRepeatMode(Animation.REVERSE);//动画重复模式为反复移动
    	mAnimation.setInterpolator(new LinearInterpolator());//动画叠加属性xml是在标签里加android:interpolator="@android:anim/linear_interpolator"
    	mQrLineView.setAnimation(mAnimation);
    	// The tag starts true to match the attached animation; openScanLineAnim and
    	// closeScanLineAnim unbox it as the running flag, so it must never be left unset.
    	mQrLineView.setTag(true);
    }
    
    @OnClick(R.id.btn_nav_left)
    public void doBack(View view){
    	this.finish();
    }
    
    /**
     * A failed check shows a toast and closes the screen at once; a passing check only logs.
     */
    private ICameraCheckListener mCameraCheckListener = new ICameraCheckListener(){
		@Override
		public void checkPermission(boolean isAllow) {
			LogUtils.i("checkPermission" + isAllow);
			if (!isAllow){
				Toast.makeText(mContext, "权限申请被拒绝，请进入设置打开权限再试！", Toast.LENGTH_SHORT).show();
				finish();
			}
		}

		@Override
		public void checkPixels(long pixels, boolean isSupport) {
			LogUtils.i("checkPixels" + pixels);
			if (!isSupport){
				Toast.makeText(mContext, "手机相机像素达不到要求！", Toast.LENGTH_SHORT).show();
				finish();
			}
		}
    };
    
    /**
     * Each callback posts its view changes through runOnUiThread, so they run on the UI thread
     * whichever thread calls them.
     */
    private IDataListener mDataListener = new IDataListener(){
		@Override
		public void onStartScanFace(final int switchType){
			runOnUiThread(new Runnable(){
				@Override
				public void run() {
					// Types 1 to 4 map to up, down, left and right; any other value shows the
					// face-forward hint with no sound. Example: 3 followed by 3 plays
					// left_head.mp3 once but sets the text twice.
					switch(switchType){
						case 1:
							if (currentType != 1)
								playSourceByName("up_head.mp3");
							faceHint.setText("请抬头，并保持静止");
							break;
						case 2:
							if (currentType != 2)
								playSourceByName("down_head.mp3");
							faceHint.setText("请低头，并保持静止");
							break;
						case 3:
							if (currentType != 3)
								playSourceByName("left_head.mp3");
							faceHint.setText("请左转脸，并保持静止");
							break;
						case 4:
							if (currentType != 4)
								playSourceByName("right_head.mp3");
							faceHint.setText("请右转脸，并保持静止");
							break;
						default:
							faceHint.setText("请将正脸对准屏幕，并保持静止");
							break;
					}
					// Set after the switch so that the comparisons above see the previous pose.
					currentType = switchType;
					scanView.setVisibility(View.INVISIBLE);
					openScanLineAnim();
				}
			});
		}
		
		// 从assets复制到外部存储后播放提示语音
		private void playSourceByName(String fileName){
			try {
				// A prompt that arrives while another is still playing is dropped, not queued.
				if (!mediaPlayer.isPlaying()){
					mediaPlayer.reset();
					// MediaPlayer is given a file path here, so each asset is copied once into a
					// temp folder on external storage and reused on later calls.
					String descPath = Environment.getExternalStorageDirectory() + "/temp/" + fileName;
					File descFile = new File(descPath);
					if (!descFile.exists()){
						if (!descFile.getParentFile().exists()){
							descFile.getParentFile().mkdirs();
						}
						ImageUtils.copyFile(getAssets().open(fileName), descFile);
					}
					mediaPlayer.setDataSource(descPath);
					// prepare blocks the calling thread, which is the UI thread here, until the
					// file is ready.
					mediaPlayer.prepare();
					mediaPlayer.start();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		@Override
		public void onScanningFace(){//开始进行检测跟踪对比
			runOnUiThread(new Runnable(){
				@Override
				public void run() {
					// Stops the sweeping line and shows the matching animation; closeScanLineAnim
					// does nothing if the line is already stopped.
					closeScanLineAnim();
					scanView.setVisibility(View.VISIBLE);
					matchingScanAnim();
				}
			});
		}
		@Override
		public void onScanFinish(final boolean success) {
			// On failure only a toast is shown, and the screen stays open for a retry.
			final String s = success?"通过":"失败，正在重试";
			runOnUiThread(new Runnable(){
				@Override
				public void run() {
					ToastUtil.show(mContext, "识别" + s);
					if (success){
						Intent intent = new Intent();
                        intent.putExtra(SCAN_OK,true);
						setResult(Activity.RESULT_OK,intent);
						finish();
					}
				}
			});
		}
    };

    //开启扫描线线线
    public void openScanLineAnim() {
    		// The tag guard stops a running line from being restarted. Because the tag starts
    		// true, the first pose prompt leaves the initial animation as it is.
    		if ((boolean) mQrLineView.getTag() == false) {
    			mQrLineView.setTag(true);
    			mQrLineView.startAnimation(mAnimation);
                mQrLineView.setVisibility(View.VISIBLE);
    		}
    }
    //关闭扫描线
    public void closeScanLineAnim() {
		// Flips the tag before clearing the animation, so repeated calls do nothing until
		// openScanLineAnim runs.
		if ((boolean) mQrLineView.getTag() == true) {
			mQrLineView.setTag(false);
			mQrLineView.clearAnimation();
            mQrLineView.setVisibility(View.INVISIBLE);
		}
    }
    
    //开始人脸检测对比动画
    public void matchingScanAnim(){
    		scanView.setVisibility(View.VISIBLE);
    		scanView.startScanMatchingAnim();
    }
    
    public void endScanAnim(){
		scanView.setVisibility(View.VISIBLE);
		scanView.startScanEndAnim();
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        // Keeps the screen awake while the activity is visible; onStop clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Detection starts on each resume and is released on each pause, so the camera is held
        // only while in the foreground.
        if (mDetectorProxy != null)
        		mDetectorProxy.detector();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mDetectorProxy != null)
        		mDetectorProxy.release();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    
    @Override
	protected void onDestroy() {
		super.onDestroy();
		// Once the player is released and nulled, playSourceByName must not run, because it uses
		// the field without a null check.
		if(mediaPlayer!=null)
        {
			mediaPlayer.release();
			mediaPlayer = null;
        }
		System.gc();
	}
}
