package tr.com.almedor.pushnotificationsdk;

import java.security.MessageDigest;

final class Sha256Hash {

  /**
   * Lower-case hex of the SHA-256 of the UTF-8 text.
   */
  static String getHash(String text) throws Exception {
    byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
    StringBuilder hex = new StringBuilder();
    for (byte b : digest) {
      hex.append(String.format("%02x", b));
    }
    return hex.toString();
  }
}
