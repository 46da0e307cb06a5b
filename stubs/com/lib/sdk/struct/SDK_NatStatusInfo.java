// Stands in for the device SDK's NAT status struct and its status-listener interface.
package com.lib.sdk.struct;

public class SDK_NatStatusInfo {
	public interface SDK_NatStatusInfo_Status {
	}
}
