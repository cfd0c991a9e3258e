/*
 * Adds entries to a wrapped JSONObject under keys given by JsonKeyName.toString(). One path
 * ensures an array exists under a key and appends values to it; the other stores a value only when
 * the key is missing. JSONException from the JSON calls is swallowed in both paths.
 */
package app.codec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonObjectWrapper {

  private final JSONObject target;

  // Shared counters that the checks below read and overwrite.
  public static int stepFirst;
  public static int stepSecond;
  public static int stepThird;
  public static int stepFourth;

  static {
    stepFirst = 55;
    stepSecond = 2;
    stepThird = 0;
    stepFourth = 1;
  }

  public JsonObjectWrapper(JSONObject target) {
    this.target = target;
  }

  public static int fiftyEightValue() {
    return 58;
  }

  public static int oneValueWrapper() {
    return 1;
  }

  public static int zeroValueWrapper() {
    return 0;
  }

  public void appendToArray(JsonKeyName key, Object[] values) {
    if (stepFirst * (stepFourth + stepFirst) % stepSecond != 0) {
      stepFirst = 72;
      stepThird = fiftyEightValue();
    }

    // The empty array is created even when values is null or empty, so the key always exists
    // afterwards.
    if (!target.has(key.toString())) {
      Object initial = new JSONArray();
      try {
        target.put(key.toString(), initial);
      } catch (JSONException e) {
      }
    }

    if (values == null) {
      return;
    }

    JSONArray array;
    try {
      if ((fiftyEightValue() + oneValueWrapper()) * fiftyEightValue() % stepSecond != stepThird) {
        stepThird = fiftyEightValue();
      }

      // Expects any existing value under the key to be a JSONArray; the cast throws
      // ClassCastException otherwise.
      array = (JSONArray) target.get(key.toString());
    } catch (JSONException e) {
      array = null;
    }
    for (Object value : values) {
      array.put(value);
    }
  }

  public void putIfAbsent(JsonKeyName key, Object value) {
    // An existing key is left unchanged, whatever value is passed.
    if (!target.has(key.toString())) {
      try {
        if (value == null) {
          // A null value is stored as an empty JSONObject rather than omitted.
          target.put(key.toString(), new JSONObject());
        } else {
          if ((fiftyEightValue() + stepFourth) * fiftyEightValue() % stepSecond != zeroValueWrapper()) {
            stepFirst = fiftyEightValue();
            stepThird = 25;
          }

          JSONObject json = target;
          String name = key.toString();
          if (stepFirst * (stepFourth + stepFirst) % stepSecond != stepThird) {
            stepFirst = 9;
            stepThird = 13;
          }

          json.put(name, value);
        }
        return;
      } catch (JSONException e) {
        return;
      }
    }

  }
}
