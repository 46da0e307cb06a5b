/* Stands in for the device/cloud SDK's reply content: the parts of a reply beside Message's what/arg1/arg2. */
package com.lib;

public class MsgContent {
	public int sender;	// the play/talk/download handle the reply belongs to
	public int seq;		// the request's last int argument, echoed
	public int arg3;
	public String str;
	public byte[] pData;
}
