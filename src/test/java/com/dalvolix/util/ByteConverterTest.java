package com.dalvolix.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

// The byte order modes as ByteOrderSwitch maps them: 1 and 2 send the high byte first, 3 and 4 the low one.
public class ByteConverterTest
{
	@Test
	public void everyModeRoundTripsInItsOrder()
	{
		final int value = 0x11223344;
		final byte[] high = { 0x11, 0x22, 0x33, 0x44 };
		final byte[] low = { 0x44, 0x33, 0x22, 0x11 };

		for (final int mode : ByteOrderMode.values()) {
			final byte[] bytes = ByteConverter.toBytes(value, mode);
			// Modes up to NETWORK_ORDER expect the high byte first, the rest the low one, so a new
			// mode is sorted by its value.
			assertArrayEquals("mode " + mode, mode <= ByteOrderMode.NETWORK_ORDER ? high : low, bytes);
			assertEquals("mode " + mode, value, ByteConverter.fromBytes(bytes, mode));
		}
	}
}
