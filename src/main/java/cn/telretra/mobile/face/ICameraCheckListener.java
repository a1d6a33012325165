/*
 * Reports camera permission and pixel support to an implementer through two callbacks.
 */
package cn.telretra.mobile.face;

public interface ICameraCheckListener {
	void checkPermission(boolean isAllow);/*检测权限回调*/
	void checkPixels(long pixels, boolean isSupport);/*设备是否支持当前相机像素回调*/
}
