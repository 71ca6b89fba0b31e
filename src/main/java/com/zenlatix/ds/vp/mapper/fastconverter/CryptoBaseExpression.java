/*
 * Runs AES in CBC mode with PKCS5 padding over a string input, with a fixed IV and a 16-byte key
 * taken from the MD5 digest of the key string's UTF-16 bytes. Subclasses choose the cipher mode,
 * turn the input into bytes before the cipher, and turn the result bytes back into a string
 * afterwards. isNull applies the null option: a null key always throws, while a null input yields
 * null under COMPAT, throws under EXCEPTION, and is reported as not null under any other option.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Base for the AES crypto expressions; the key is the MD5 digest of the second
 * argument.
 *
 * @see DecryptExpression
 *
 */
abstract class CryptoBaseExpression extends StringResultExpression {

	private static final byte[] DEFAULT_IV = { -83, 11, -21, -82, -27, 58, -118, -12, 126, -43, 43, -55, -21, 26, 72, -24 };

	private final IExpression inputData;

	private final IExpression keyData;

	/**
	 * The digest and the cipher belong to the instance and are reinitialized on each call, so one
	 * instance must not be evaluated from two threads at once.
	 */
	private final MessageDigest md;

	private final Cipher cipher;

	private final NullOption nullOption;

	public CryptoBaseExpression(Context expContext, String[] arguments) {
		super(expContext);
		inputData = Parser.parseExpression(expContext, arguments[0]);
		keyData = Parser.parseExpression(expContext, arguments[1]);
		try {
			md = MessageDigest.getInstance("MD5");
			cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
		// arguments[2] must exactly name a NullOption constant, or valueOf throws
		// IllegalArgumentException.
		nullOption = NullOption.valueOf(arguments[2]);
	}

	@Override
	public boolean isNull() {
		boolean result = isNullImpl();
		if (result) {
			log(null);
		}
		return result;
	}

	private boolean isNullImpl() {
		if (keyData.isNull()) {
			throw new CalculationException(this, "second");
		}
		switch (nullOption) {
		case COMPAT:
			return inputData.isNull();
		case EXCEPTION:
			if (inputData.isNull()) {
				throw new CalculationException(this, "first");
			}
			return false;
		default:
			return false;
		}
	}

	abstract int getMode();

	/**
	 * @param inputParam
	 *            input data
	 * @return byte array after preprocessing input data
	 * @throws IOException
	 */
	abstract byte[] doPreprocessing(String inputParam) throws IOException;

	/**
	 * @param outputArray
	 *            output data
	 * @return String after postprocessing output data
	 * @throws IOException
	 */
	abstract String doPostprocessing(byte[] outputArray) throws IOException;

	@Override
	protected ExpressionIO<String, String> getExpressionIO() {
		String input = inputData.getStringValue();
		String key = keyData.getStringValue();
		try {
			// MD5 always yields 16 bytes, which gives an AES-128 key whatever the length of the
			// key string.
			byte[] digest = md.digest(key.getBytes(ENCODING));
			SecretKeySpec secretKey = new SecretKeySpec(digest, "AES");
			IvParameterSpec iv = new IvParameterSpec(DEFAULT_IV);
			cipher.init(getMode(), secretKey, iv);
			byte[] result = cipher.doFinal(doPreprocessing(input));
			return AbstractExpression.DoubleInputsIOBuilder.everything(String.class, String.class).left(input).right(key)
					.output(doPostprocessing(result)).build();
		} catch (Exception e) {
			// Any failure, including a wrong key or bad padding during decryption, is wrapped in a
			// CryptoException that carries the original message and cause.
			throw new CryptoException(this, e.getMessage(), e);
		}
	}

	static final String ENCODING = "UTF-16";
}
