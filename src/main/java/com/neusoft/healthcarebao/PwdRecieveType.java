package com.neusoft.healthcarebao;

/**
 * Where a found password is sent: to the mobile phone or to the e-mail address.
 */
public enum PwdRecieveType {
	mobile, email
}
