/*
 * Stands in for the SDK's app update check (the app distribution server): FirLatest asks the server
 * at the address the system property myeye.update gives (a run points it at this machine) for the
 * package's latest version and hands its answer on as reply 6800 (str: JSON with installUrl,
 * versionShort, changelog). Without an address, or when the server can't be reached, arg1 < 0.
 */
package com.lib.sim;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class Update {
	public static void FirLatest(int user, String packageName, String appId, int seq) {
		String address = System.getProperty("myeye.update");
		String answer = null;
		if (address != null) {
			try {
				InputStream in = new URL(address + packageName).openStream();
				answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
				in.close();
			} catch (IOException e) {
				e.printStackTrace();	// no answer: the reply says so
			}
		}
		Sim.reply(user, 6800, answer == null ? Sim.ERR_NET : 0, 0, seq, answer, null, 0, 0);
	}
}
