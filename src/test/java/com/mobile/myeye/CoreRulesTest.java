/*
 * Checks three building blocks: DataCenter decoding a buffer of fixed-size SDBDeviceInfo records
 * into one shared list, MyUtils telling serials, IP addresses and domains apart, and saved User
 * lookup with name completion by prefix.
 */
package com.mobile.myeye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.basic.G;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.myeye.entity.User;
import com.mobile.myeye.utils.MyUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

/** The core rules the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {
	/**
	 * One record's raw bytes, with only the id and the name set.
	 */
	private static byte[] row(String id, String name) {
		SDBDeviceInfo info = new SDBDeviceInfo();
		G.SetValue(info.st_0_Devmac, id);
		G.SetValue(info.st_1_Devname, name);
		return G.ObjToBytes(info);
	}

	@Test
	public void deviceListIsDecodedIntoTheSameList() {
		List<SDBDeviceInfo> list = DataCenter.Instance().GetDevList();
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		// Writes exactly one record size, so the buffer holds a whole number of records: two
		// records decode to two entries.
		data.write(row("3f8a0c1b2d4e5a61", "Hall"), 0, G.Sizeof(new SDBDeviceInfo()));
		byte[] second = row("10.0.0.20:34567", "Lobby");
		data.write(second, 0, second.length);
		// UpdateData refills and returns the same list object, so a reference taken earlier sees
		// the new rows.
		assertSame(list, DataCenter.Instance().UpdateData(data.toByteArray()));
		assertEquals(2, list.size());
		assertEquals("Lobby", G.ToString(list.get(1).st_1_Devname));
		assertSame(list.get(1), DataCenter.Instance().GetDBDeviceInfo("10.0.0.20:34567"));
		// An empty buffer leaves the list empty rather than keeping the old rows.
		DataCenter.Instance().UpdateData(new byte[0]);
		assertTrue(list.isEmpty());
	}

	@Test
	public void serialIpAndDomainAreToldApart() {
		// A serial is 16 hex characters. Fifteen characters fail, and so does a non-hex z.
		assertTrue(MyUtils.isSn("3f8a0c1b2d4e5a61"));
		assertFalse(MyUtils.isSn("3f8a0c1b2d4e5a6"));
		assertFalse(MyUtils.isSn("3f8a0c1b2d4e5a6z"));
		assertTrue(MyUtils.isIP("192.168.1.10"));
		// Four octets are needed, each at most 255.
		assertFalse(MyUtils.isIP("192.168.1.256"));
		assertFalse(MyUtils.isIP("192.168.1"));
		// A domain needs a dot and must not also be an IP address, so localhost and a dotted IP
		// both fail.
		assertTrue(MyUtils.isURL("cam.example.org"));
		assertFalse(MyUtils.isURL("192.168.1.10"));
		assertFalse(MyUtils.isURL("localhost"));
	}

	@Test
	public void savedUsersAreFoundAndCompleted() {
		new User("alice", "secret").save();
		new User("al_x", "pw").save();
		new User("bob", "pw2").save();
		assertEquals("secret", User.findByUserName("alice").password);
		assertNull(User.findByUserName("carol"));
		// Matches come back in name order. In al_ the underscore is matched as itself, so alice is
		// left out.
		assertEquals(Arrays.asList("al_x", "alice"), User.allUsernames("al"));
		assertEquals(Arrays.asList("al_x"), User.allUsernames("al_"));
	}
}
