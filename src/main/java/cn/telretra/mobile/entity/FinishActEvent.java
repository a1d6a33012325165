/*
 * Holds no state; its one constructor takes no arguments and does nothing.
 */
package cn.telretra.mobile.entity;

public class FinishActEvent {
	
	public FinishActEvent() {
	}

}
