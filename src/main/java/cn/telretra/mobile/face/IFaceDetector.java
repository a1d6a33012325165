/*
 * Detector contract: setters take camera and preview sizes, orientation, zoom, face limit and
 * camera id, detector() starts and release() frees; frames arrive through setCameraPreviewData.
 */
package cn.telretra.mobile.face;

import android.hardware.Camera;

public interface IFaceDetector<T> {

	void setCameraWidth(int w);
	void setCameraHeight(int h);
	void setPreviewWidth(int w);
	void setPreviewHeight(int h);
	void setOrientionOfCamera(int or);
	void setZoomRatio(float r);
	void setMaxFacesCount(int c);
	void setCameraId(int cameraId);
	void setDataListener(IDataListener<T> l);//设置接收回调
	void detector();//启动人脸检测
	void release();//资源释放
	void setCameraPreviewData(byte[] data, Camera camera);//传递自己的人脸数据

	void setOpenCamera(boolean isOpen);
}
