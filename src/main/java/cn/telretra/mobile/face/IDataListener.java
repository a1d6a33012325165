/*
 * Three callbacks report scan progress: the pose prompt, the start of tracking, and the final pass
 * or fail.
 */
package cn.telretra.mobile.face;

public interface IDataListener<T> {
	void onStartScanFace(int switchType);//开始人脸检测
	void onScanningFace();//开始进行检测跟踪对比
	void onScanFinish(boolean success);//人脸识别结果
}
