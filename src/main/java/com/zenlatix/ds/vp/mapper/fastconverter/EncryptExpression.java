/*
 * Supplies the encrypt mode and the steps before and after the cipher to the base crypto
 * expression: the text is encoded and padded before encryption, and the cipher output is returned
 * as Base64.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import com.zenlatix.ds.common.fw.util.Codec;

import java.io.IOException;
import java.util.Random;

import javax.crypto.Cipher;

public class EncryptExpression extends CryptoBaseExpression {

  private static final Random RANDOM = new Random();

  public EncryptExpression(Context context, String[] arguments) {
    super(context, arguments);
  }

  @Override
  int getMode() {
    return Cipher.ENCRYPT_MODE;
  }

  @Override
  byte[] doPreprocessing(String input) throws IOException {
    byte[] in = input.getBytes(ENCODING);

    // The data is four bytes longer than the encoded text, with two random bytes from 0 to 14
    // before it and two after it. For "abc" the seven bytes are r, r, a, b, c, r, r.
    byte[] data = new byte[in.length + 4];
    data[0] = (byte) (RANDOM.nextInt(15) & 0x0f);
    data[1] = (byte) (RANDOM.nextInt(15) & 0x0f);
    System.arraycopy(in, 0, data, 2, in.length);
    data[data.length - 2] = (byte) (RANDOM.nextInt(15) & 0x0f);
    data[data.length - 1] = (byte) (RANDOM.nextInt(15) & 0x0f);

    return data;
  }

  @Override
  String doPostprocessing(byte[] output) throws IOException {
    return Codec.Base64.encode(output);
  }

  @Override
  protected String getDisplayName() {
    return Messages.getString("EncryptExpression.DisplayName");
  }

}
