/*
 * Carries two string values, psize and pindex, with no parsing, defaults or range checks; both
 * start null.
 */
package cn.telretra.mobile.entity;

public class CommonRequest {
	
	private String psize;
	private String pindex;
	
	
	public String getPsize() {
		return psize;
	}
	public void setPsize(String psize) {
		this.psize = psize;
	}
	public String getPindex() {
		return pindex;
	}
	public void setPindex(String pindex) {
		this.pindex = pindex;
	}
    
	
}
