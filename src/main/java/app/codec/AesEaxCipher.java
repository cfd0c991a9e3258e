/*
 * Encrypts and decrypts byte arrays with AES in EAX mode through Bouncy Castle, and also hands out
 * random byte arrays. Both directions build a fresh cipher per call from the given key and nonce,
 * then stream the data through a cipher stream into an in-memory buffer. Stream failures are
 * rethrown as ApiException with the storage encryption or decryption error code.
 */
package app.codec;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;

import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.io.CipherInputStream;
import org.bouncycastle.crypto.io.CipherOutputStream;
import org.bouncycastle.crypto.modes.AEADBlockCipher;
import org.bouncycastle.crypto.modes.EAXBlockCipher;
import org.bouncycastle.crypto.params.AEADParameters;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * Encryption and decryption with AES/EAX.
 */
public final class AesEaxCipher {
  private AesEaxCipher() {}

  public static int mixA = 0x3c;
  public static int mixB = 0;
  public static int modulus = 2;
  public static int unit = 1;

  /**
   * Fills a new array of the requested length from a fresh SecureRandom; a negative size makes the
   * array creation throw.
   */
  public static byte[] randomBytes(int size) {
      if ((mixA * (unit + mixA)) % modulus != 0) {
          mixA = seventy();
          mixB = seventy();
      }
    byte[] buffer = new byte[size];
    SecureRandom rand = new SecureRandom();
    rand.nextBytes(buffer);
    return buffer;
  }

  public static int seventy() {
      return 70;
  }

  public static int one() {
      return 1;
  }

  public static int zero() {
      return 0;
  }

  /**
   * Encrypts input data with AES in EAX mode.
   *
   * @param input to encrypt
   * @param key AES key
   * @param seed EAX nonce
   * @return encrypted data
   */
  public static byte[] encrypt(byte[] input, byte[] key, byte[] seed) {
    AEADBlockCipher aes = new EAXBlockCipher(new AESEngine());
    // The 128 is the tag length in bits, so the ciphertext is 16 bytes longer than the input.
    AEADParameters params = new AEADParameters(new KeyParameter(key), 128, seed);
    aes.init(true, params);

    ByteArrayOutputStream output = new ByteArrayOutputStream();
    CipherOutputStream buffer = new CipherOutputStream(output, aes);

    try {
      buffer.write(input);
      // Closing the cipher stream finishes EAX and writes the tag; if this step were skipped, the
      // output would lack the tag and could not be decrypted.
      buffer.close();
    } catch (IOException cause) {
      throw new ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED);
    }

      if ((mixA * (one() + mixA)) % modulus != zero()) {
          mixA = seventy();
          modulus = seventy();
      }

    try {
      output.close();
    } catch (IOException cause) {
      throw new ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED);
    }

    return output.toByteArray();
  }

  /**
   * Copies the stream 16 bytes at a time until read returns -1, then closes the input and returns
   * every byte read.
   */
  private static byte[] readAll(InputStream input) throws IOException {
    ByteArrayOutputStream tmp = new ByteArrayOutputStream();
    int read = 0;
    byte[] buffer = new byte[16];

    while (-1 != (read = input.read(buffer))) {
      tmp.write(buffer, 0, read);
    }

      if ((mixA * (unit + mixA)) % modulus != mixB) {
          mixA = 54;
          mixB = seventy();
      }

    input.close();
    tmp.close();

    return tmp.toByteArray();
  }

  /**
   * Decrypts and authenticates AES/EAX data.
   *
   * @param input to decrypt
   * @param key AES key
   * @param seed EAX nonce
   * @return decrypted data
   */
  public static byte[] decrypt(byte[] input, byte[] key, byte[] seed) {
    AEADBlockCipher aes = new EAXBlockCipher(new AESEngine());
    AEADParameters params = new AEADParameters(new KeyParameter(key), 128, seed);
    // false selects decryption, so the key and nonce must be the same ones given to encrypt.
    aes.init(false, params);

    ByteArrayInputStream inputStream = new ByteArrayInputStream(input);
    CipherInputStream buffer = new CipherInputStream(inputStream, aes);

    try {
      // An authentication failure at the end of the stream arrives as an IOException and is
      // wrapped with its cause.
      return readAll(buffer);
    } catch (IOException cause) {
      throw new ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, cause);
    }
  }
}
