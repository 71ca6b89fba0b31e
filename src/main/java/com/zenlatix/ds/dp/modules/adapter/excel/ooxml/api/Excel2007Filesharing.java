/*
 * Holds an unchangeable user name and reservation password, passed to
 * Excel2007.protectWorkbookAndSheet; both are stored exactly as given.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api;

public class Excel2007Filesharing {
	private final String userName;
	private final String reservationPassword;
	
	public Excel2007Filesharing(String userName, String reservationPassword) {
		this.userName = userName;
		this.reservationPassword = reservationPassword;
	}

	public String getUserName() {
		return userName;
	}
	public String getReservationPassword() {
		return reservationPassword;
	}
	
}
