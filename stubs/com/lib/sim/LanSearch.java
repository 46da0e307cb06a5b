/* Stands in for the SDK's LAN device search: the simulated cameras the data file puts on the LAN answer with their network settings. */
package com.lib.sim;

import java.io.ByteArrayOutputStream;

import com.basic.G;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;

public class LanSearch {
	// 5126: arg2 = how many answered, pData = their SDK_CONFIG_NET_COMMON_V2 one after another
	public static void DevSearchDevice(int user, int timeout, int seq) {
		ByteArrayOutputStream found = new ByteArrayOutputStream();
		int n = 0;
		for (Devices.Device d : Devices.All()) {
			if (d.data.getBooleanValue("lan")) {
				byte[] net = G.ObjToBytes(Net(d));
				found.write(net, 0, net.length);
				n++;
			}
		}
		Sim.reply(user, 5126, 0, n, seq, "", found.toByteArray(), 0, 0);
	}

	// What a camera answers with: name, address, port and serial
	static SDK_CONFIG_NET_COMMON_V2 Net(Devices.Device d) {
		SDK_CONFIG_NET_COMMON_V2 net = new SDK_CONFIG_NET_COMMON_V2();
		G.SetValue(net.st_00_HostName, d.data.getString("name"));
		G.SetValue(net.st_01_HostIP, d.data.getString("ip"));
		net.st_05_TCPPort = d.data.getIntValue("port");
		G.SetValue(net.st_14_sSn, d.Serial());
		return net;
	}
}
