/*
 * Carries three string values, pindex, psize and stype, each null until set; like the other
 * request holders, it stores them without parsing or checks.
 */
package cn.telretra.mobile.entity;

public class StateRequest {

	private String pindex;
	private String psize;
	private String stype;
	public String getStype() {
		return stype;
	}
	public void setStype(String stype) {
		this.stype = stype;
	}
	public String getPindex() {
		return pindex;
	}
	public void setPindex(String pindex) {
		this.pindex = pindex;
	}
	public String getPsize() {
		return psize;
	}
	public void setPsize(String psize) {
		this.psize = psize;
	}
    
	
}
