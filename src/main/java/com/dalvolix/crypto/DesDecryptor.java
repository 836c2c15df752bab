/*
 * Codec that decrypts a stream with DES using the key held by the instance; decryption happens as
 * the returned stream is read.
 */
package com.dalvolix.crypto;

import java.io.IOException;
import java.io.InputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.SecretKeySpec;

import com.dalvolix.storage.Codec;

public final class DesDecryptor implements Codec
{
	private static final byte[] DEFAULT_KEY = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0 };
	private final byte[] key;

	public DesDecryptor()
	{
		this(DEFAULT_KEY);
	}

	private DesDecryptor(final byte[] key)
	{
		// Copies the key so that later changes to the caller's array do not alter this codec.
		this.key = key.clone();
	}

	/**
	 * Reports the sum of the signed key bytes as a non-negative number; e.g. bytes 1 through 7 and
	 * -100 sum to -72 and give 72.
	 */
	@Override
	public final int getVersion()
	{
		int cksum = 0;

		for (final byte val : key) {
			cksum += (int) val;
		}

		return Math.abs(cksum);
	}

	/**
	 * "DES" alone selects the provider's default mode and padding. Setup failures, such as an
	 * unavailable cipher or a bad key, are rethrown as a plain IOException without the cause.
	 */
	@Override
	public final InputStream decode(final InputStream in) throws IOException
	{
		try {
			final SecretKeySpec sks = new SecretKeySpec(key, "DES");
			final Cipher cipher = Cipher.getInstance("DES");

			cipher.init(Cipher.DECRYPT_MODE, sks);

			return new CipherInputStream(in, cipher);

		}
		catch (final Exception ex) {
			throw new IOException();
		}
	}
}
