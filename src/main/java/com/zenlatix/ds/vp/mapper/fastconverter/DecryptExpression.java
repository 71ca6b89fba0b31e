package com.zenlatix.ds.vp.mapper.fastconverter;

import com.zenlatix.ds.common.fw.util.Codec;

import java.io.IOException;

import javax.crypto.Cipher;

/**
 * Returns a result of decrypting the first argument value with the second
 * argument value.
 */
public class DecryptExpression extends CryptoBaseExpression {

	public DecryptExpression(Context expContext, String[] arguments) {
		super(expContext, arguments);
	}

	@Override
	int getMode() {
		return Cipher.DECRYPT_MODE;
	}

	@Override
	byte[] doPreprocessing(String inputParam) throws IOException {
		// The input must be Base64 text of the ciphertext.
		return Codec.Base64.decode(inputParam);
	}

	/**
	 * Decrypted output shorter than four bytes fails with NegativeArraySizeException, which
	 * surfaces as CryptoException.
	 */
	@Override
	String doPostprocessing(byte[] outputArray) throws IOException {
		// drop the first two and the last two bytes before decoding
		byte[] temp = new byte[outputArray.length - 4];
		System.arraycopy(outputArray, 2, temp, 0, temp.length);
		return new String(temp, ENCODING);
	}

	@Override
	protected String getDisplayName() {
		return Messages.getString("DecryptExpression.DisplayName"); //$NON-NLS-1$
	}
}
