/* Stands in for the SDK's general device commands (OPTimeQuery, OPConsumerProCmd, OPTalk): the device-settings and talk jobs fill it in. */
package com.lib.sim;

public class Commands {
	public static void DevCmdGeneral(int user, String devId, int cmdId, String cmdName, int p5, int timeout, byte[] data, int p8, int seq) {
		if ("OPTalk".equals(cmdName))
			Talk.OPTalk(user, devId, data, seq);
	}
}
