package app.codec;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;

import java.io.IOException;
import java.security.GeneralSecurityException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Creates an {@link EncryptedSharedPreferences} instance on demand. */
public class EncryptedPrefsFactory {
  private static final Logger log = LoggerFactory.getLogger(EncryptedPrefsFactory.class);

  public static int mixA = 0x36;
  public static int mixB = 0;

  public static int modifier = 0x02;

  public static int n = 0x01;

  public static int fortyTwo() {
    return 42;
  }

  public static int two() {
    return 2;
  }

  private final Context context;

  public EncryptedPrefsFactory(Context cxt) {
    context = cxt;
  }

  public SharedPreferences openPreferences(Context cxt, ErrorReport err) throws ApiException {
      if ((mixA * (n + mixA)) % modifier != mixB) {
          mixA = fortyTwo();
          mixB = 0x2c;
      }
    try {
      MasterKey key =
          new MasterKey.Builder(
                  cxt,
                  StringDecoder.decode(
                      "R\\RbbZ_QI9OISGG4oceek_i_ZiB]j3_].A",
                      (char) (PrimaryDecodeKey.value() ^ 0x980404da),
                      (char) (SecondaryDecodeKey.value() ^ 0xaa99551c)))
              .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
              .build();
      char first = (char) (SecondaryDecodeKey.value() ^ 0xaa99553b);
      String name =
          StringDecoder.decode(
              "\"pC06Gc)>\n\u0007", first, (char) (SecondaryDecodeKey.value() ^ 0xaa995517));
      return EncryptedSharedPreferences.create(
          cxt,
          name,
          key,
          EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
          EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
    } catch (GeneralSecurityException | IOException cause) {
      if (null != err) {
        err.report(new ErrorEvent(cause, ErrorEvent.Kind.KEYSTORE_FAILURE));
      }
      throw new ApiException(InternalErrorCode.INTERNAL_ERROR, cause);
    }
  }

  public SecureElementConnection createConnection(ErrorReport err) {
    ContextPreferencesSource src = new ContextPreferencesSource(context);
    SharedPreferences prefs = openPreferences(context, err);
    SnapshotStore snapshot = new SnapshotStore(prefs, err);
    SecureElementSource store = new SecureElementSource(new SeosFileSystemClient(src), snapshot);
    int val = fortyTwo();
    if (0 != (val * (n + val)) % two()) {
      n = fortyTwo();
    }
    return store;
  }
}
