/*
 * Carries one dealer id, set at construction and changeable later; there is no no-argument
 * constructor.
 */
package cn.telretra.mobile.business.entity;

public class DealerDetailRequest {
	private String dealer_id;

	public DealerDetailRequest(String dealer_id) {
		super();
		this.dealer_id = dealer_id;
	}

	public String getDealer_id() {
		return dealer_id;
	}

	public void setDealer_id(String dealer_id) {
		this.dealer_id = dealer_id;
	}

}
