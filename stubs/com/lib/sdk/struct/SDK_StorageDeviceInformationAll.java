// Stands in for the device SDK's struct of all disks.
package com.lib.sdk.struct;

public class SDK_StorageDeviceInformationAll {
	public int st_0_iDiskNumber;
	public SDK_StorageDeviceInformation[] st_1_vStorageDeviceInfoAll = new SDK_StorageDeviceInformation[4];

	public SDK_StorageDeviceInformationAll() {
		for (int i = 0; i < st_1_vStorageDeviceInfoAll.length; i++)
			st_1_vStorageDeviceInfoAll[i] = new SDK_StorageDeviceInformation();
	}
}
