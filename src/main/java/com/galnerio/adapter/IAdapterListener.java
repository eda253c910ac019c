/*
 * Row callbacks that adapters fire with a row's position: tap, resend and delete.
 */
package com.galnerio.adapter;

public interface IAdapterListener {

	public void onItemClick(int position);

	public void OnItemReSendMsgClick(int position);
	
	public void onItemDeleteClick(int position);

}
