// Stands in for the device SDK's struct of one disk and its partitions.
package com.lib.sdk.struct;

public class SDK_StorageDeviceInformation {
	public SDK_DriverInformation[] st_2_diPartitions = new SDK_DriverInformation[4];

	public SDK_StorageDeviceInformation() {
		for (int i = 0; i < st_2_diPartitions.length; i++)
			st_2_diPartitions[i] = new SDK_DriverInformation();
	}
}
