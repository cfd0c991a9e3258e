package com.telmerex.mobile.sdk.core;

import android.util.Base64;
import android.util.Log;

import com.telmerex.mobile.sdk.common.ErrorDetail;
import com.telmerex.mobile.sdk.common.ErrorInfo;
import com.telmerex.mobile.sdk.common.SdkException;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * Collection of reusable SDK functions to reduce needed code
 */
public class SdkUtils {

  /**
   * Build {@code ErrorInfo} definition for further processing
   *
   * @param category  error category
   * @param errorCode error code
   * @param message   error message
   * @param cause     throwable object
   * @return error information
   */
  public static ErrorInfo buildError(
      final ErrorInfo.Category category,
      final int errorCode,
      String message,
      final Throwable cause) {
    ErrorInfo result;

    // An SdkException cause already holds an ErrorInfo, so that ErrorInfo is reused as it is and
    // category, code and message are ignored.
    if (cause != null) {
      if (cause instanceof SdkException) {
        result = ((SdkException) cause).getError();
      } else {
        // For any other cause its message is appended, e.g. "Failed" and "timeout" give "Failed
        // timeout", or "Failed null" when the cause has no message.
        message = message + " " + cause.getMessage();
        ErrorDetail errorDetail = new ErrorDetail(errorCode, message);
        result = new ErrorInfo(category, errorDetail);
      }
    } else {
      ErrorDetail errorDetail = new ErrorDetail(errorCode, message);
      result = new ErrorInfo(category, errorDetail);
    }

    return result;
  }

  /**
   * Build {@code ErrorInfo} definition for further processing with given {@link ErrorCode}
   *
   * @param errorCode error code
   * @return error information
   */
  public static ErrorInfo buildCoreError(final ErrorCode errorCode) {
    // An empty message is passed, so the ErrorDetail holds "" rather than null.
    return buildCoreError(errorCode, "", null);
  }

  /**
   * Build {@code ErrorInfo} definition for further processing with given {@link ErrorCode} and an
   * error message
   *
   * @param errorCode error code
   * @param message   error message
   * @return error information
   */
  public static ErrorInfo buildCoreError(final ErrorCode errorCode, final String message) {
    return buildCoreError(errorCode, message, null);
  }

  /**
   * Build {@code ErrorInfo} definition for further processing with given {@link ErrorCode} and an
   * error message and throwable
   *
   * @param errorCode error code
   * @param message   error message
   * @param cause     throwable
   * @return error information
   */
  public static ErrorInfo buildCoreError(
      final ErrorCode errorCode,
      final String message,
      final Throwable cause) {
    return buildError(ErrorInfo.Category.CORE_ERROR, errorCode.getCode(), message, cause);
  }

  /**
   * Encodes the input bytes to a base64 string
   *
   * @param input input bytes
   * @return base64 string
   */
  public static String encodeBase64(final byte[] input)
      throws EncodingException {
    String result;

    try {
      // NO_WRAP keeps the output on a single line with no newline characters.
      result = android.util.Base64.encodeToString(input, Base64.NO_WRAP);

    } catch (Exception e) {
      ErrorDetail errorDetail = new ErrorDetail(1, "Error while encode base64.");
      ErrorInfo errorInfo = new ErrorInfo(ErrorInfo.Category.GENERAL_ERROR, errorDetail);

      throw new EncodingException(errorInfo);
    }

    return result;
  }

  /**
   * Converts a Base64 String to ByteArray
   *
   * @param input input base64 string
   * @return the decoded bytes.
   */
  public static byte[] decodeBase64(final String input)
      throws EncodingException {
    byte[] output;

    try {
      output = android.util.Base64.decode(input, Base64.NO_WRAP);

    } catch (Exception e) {
      ErrorDetail errorDetail = new ErrorDetail(1, "Error while decode base64.");
      ErrorInfo errorInfo = new ErrorInfo(ErrorInfo.Category.GENERAL_ERROR, errorDetail);

      throw new EncodingException(errorInfo);
    }

    return output;
  }

  /**
   * Builds certificate from given string
   *
   * @param certificate the base64 certificate string
   * @return certificate, or null if it cannot be parsed
   */
  public static Certificate parseCertificate(String certificate) {
    ByteArrayInputStream byteArrayInputStream;
    byte[] certificateBytes;
    X509Certificate cert = null;

    try {
      // Input that is not valid base64 is parsed as zero bytes, so the factory fails and null
      // comes back.
      certificateBytes = decodeBase64(certificate);
    } catch (EncodingException encodingEx) {
      certificateBytes = new byte[0];
    }

    byteArrayInputStream = new ByteArrayInputStream(certificateBytes);
    try {
      //@formatter:off
      cert = (X509Certificate) CertificateFactory.getInstance("X509")
        .generateCertificate(byteArrayInputStream);
      //@formatter:on
    } catch (Exception e) {
    }

    return cert;
  }

  /**
   * Returns the hex string of given bytes
   *
   * @param bytes to convert
   * @return hex string
   */
  public static String toHex(final byte[] bytes) {
    if (bytes == null) {
      return "";
    }
    StringBuilder sb = new StringBuilder();
    for (byte b : bytes) {
      // Two uppercase digits per byte, so the output is always twice the input length, e.g. {0x0A,
      // -1} gives "0AFF".
      sb.append(String.format("%02X", b));
    }
    return sb.toString();
  }

  /**
   * Converts a integer to four bytes
   *
   * @param value to convert
   * @return converted bytes
   */
  public static byte[] intToBytes(final int value) {
    byte[] array = new byte[4];
    // Big-endian: 0x01020304 gives {1, 2, 3, 4}.
    array[3] = (byte) (value & 0xFF);
    array[2] = (byte) ((value >> 8) & 0xFF);
    array[1] = (byte) ((value >> 16) & 0xFF);
    array[0] = (byte) ((value >> 24) & 0xFF);

    return array;
  }

  /**
   * Converts eight bytes (big-endian order) to a long
   *
   * @param bytes to convert
   * @return converted value
   */
  public static long bytesToLong(byte[] bytes) {
    long value = 0;

    // Reads exactly the first eight bytes, big-endian; a shorter array throws
    // ArrayIndexOutOfBoundsException and extra bytes are ignored.
    for (int i = 0; i < 8; i++) {
      value = (value << 8) | (bytes[i] & 0xff);
    }

    return value;
  }

  /**
   * Converts a long to eight bytes
   *
   * @param value to convert
   * @return converted bytes
   */
  public static byte[] longToBytes(long value) {
    byte[] bytes = new byte[Long.BYTES];
    // Fills from the last index backwards, so the output is big-endian: 1L gives seven zero bytes
    // and then 1.
    for (int i = bytes.length - 1; i >= 0; i--) {
      bytes[i] = (byte) (value & 0xFF);
      value >>= Byte.SIZE;
    }
    return bytes;
  }

  /**
   * Logs the message with tag.
   *
   * @param tag     the message tag
   * @param message the message
   */
  public static void logDebug(final String tag, final String... message) {
    StringBuilder result = new StringBuilder();

    if (tag != null) {
      result.append(tag);
      result.append(":");
    }

    // Lines are joined with no separator; a null varargs array throws NullPointerException.
    for (String line : message) {
      result.append(line);
    }

    Log.v("TELMEREX-SDK-Core", result.toString());
  }

  /**
   * Encodes a dotted ip string as base64 of its four bytes
   *
   * @param ip ip to encode
   * @return encoded ip
   */
  public static String encodeIpAddress(final String ip) throws EncodingException {
    String result;
    try {
      byte[] ipAddr = new byte[4];
      // Missing parts become zero, e.g. "10.1" encodes bytes 10,1,0,0. Parts past the fourth are
      // ignored. Each value is masked to its low byte, so 256 becomes 0.
      String[] ipTokens = ip.split("\\.");

      for (int i = 0; i < ipAddr.length; i++) {
        if (i < ipTokens.length) {
          ipAddr[i] = (byte) (Integer.parseInt(ipTokens[i]) & 0xff);
        } else {
          ipAddr[i] = (byte) 0;
        }
      }

      result = SdkUtils.encodeBase64(ipAddr);

    } catch (Exception e) {
      // Any failure, including null input or a non-numeric part, is reported as an
      // EncodingException with the cause attached.
      ErrorInfo errorInfo = SdkUtils.buildCoreError(ErrorCode.GENERAL_ERROR, "Error while encode to base64", e);

      throw new EncodingException(errorInfo, e);
    }
    return result;
  }

  /**
   * Returns the bytes of the given string with UTF-8 encoding
   *
   * @param string the string to convert
   * @return byte array with UTF-8 encoded bytes
   */
  public static byte[] toUtf8Bytes(final String string) {
    byte[] result;

    try {
      result = string.getBytes("UTF-8");
    } catch (UnsupportedEncodingException uee) {
      // Fallback used only if UTF-8 is reported as unsupported; the result then depends on the
      // platform charset.
      result = string.getBytes(Charset.defaultCharset());
    }

    return result;
  }

  /**
   * Despite the name, only the low four bytes are kept: 0x1_0000_0002L gives {0, 0, 0, 2}.
   */
  public static byte[] longToBytesBigEndian(long value) {

      // Get the lower four bytes, most significant first
      byte firstByte = (byte) ((value >> 24) & 0xff);
      byte secondByte = (byte) ((value >> 16) & 0xff);
      byte thirdByte = (byte) ((value >> 8) & 0xff);
      byte fourthByte = (byte) ((value) & 0xff);

      return new byte[]{firstByte, secondByte, thirdByte, fourthByte};

  }


  /**
   * Converts the byte array to a integer value
   *
   * @param bytes the integer bytes (big-endian order)
   * @return the converted integer
   */
  public static int  bytesToInt(byte[] bytes) {
    // Reads indices 0 to 3 big-endian, the reverse of intToBytes; an array shorter than four bytes
    // throws.
    return ((bytes[3] & 0xFF) |
            ((bytes[2] & 0xFF) << 8) |
            ((bytes[1] & 0xFF) << 16) |
            ((bytes[0] & 0xFF) << 24));
  }

  /***
   * Generates a SHA-256 hash of given byte[]
   * @param input the input byte[]
   * @return the SHA-256 hash as byte[], or the input if SHA-256 is unavailable
   */
  public static byte[] sha256(final byte[] input) {

    try {
      final MessageDigest digest = MessageDigest.getInstance("SHA-256");

      digest.update(input);

      return digest.digest();
    } catch (NoSuchAlgorithmException e) {
    }

    // When SHA-256 is unavailable the input itself comes back unhashed, so the caller cannot tell
    // from the result whether hashing took place.
    return input;
  }

}
