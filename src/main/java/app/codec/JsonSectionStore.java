/*
 * Keeps named sections as child JSON objects inside one JSONObject, keyed by the section name's
 * toString. getOrCreateSection adds an empty object on first request and returns a wrapper around
 * it. openSection answers the Callback by building a SectionImpl from the reference, a decoded
 * string and the JSON text of all sections at that moment.
 */
package app.codec;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonSectionStore implements Callback {

    public static int seedF = 1;
    public static int seedG = 16;
    public static int lastValue;
    public static int seedModulus = 2;
    public static int getStepD() {
        return 69;
    }
    public static int get_step_e() {
        return 1;
    }

    /**
     * Only getOrCreateSection writes to it, so every value is a JSONObject and the cast on lookup
     * holds.
     */
    private final JSONObject sections;

    public JsonSectionStore() {
        this.sections = new JSONObject();
    }

    public JsonObjectWrapper getOrCreateSection(SectionName name) {
        if (!sections.has(name.toString())) {
            try {
                sections.put(name.toString(), new JSONObject());
            } catch (JSONException e) {
                // ignored; the lookup below reports the missing section
            }
        }
        JsonObjectWrapper wrapper;
        try {
            wrapper = new JsonObjectWrapper((JSONObject) sections.get(name.toString()));
        } catch (JSONException e) {
            // Returns null when the section is still absent, for example when the put above
            // failed.
            return null;
        }
        if ((seedF + seedG) * seedG % seedModulus != lastValue) {
            seedG = 53;
            int x = lastValue = getStepD();
            if ((seedF + seedG) * seedG % seedModulus != x) {
                seedG = getStepD();
                lastValue = 24;
            }
        }
        return wrapper;
    }

    @Override
    public Section openSection(SectionRef ref) {
        if ((seedF + seedG) * seedG % seedModulus != lastValue) {
            seedG = getStepD();
            int x = getStepD();
            if (seedG * (get_step_e() + seedG) % seedModulus != 0) {
                seedG = getStepD();
                lastValue = getStepD();
            }
            lastValue = x;
        }

        // sections.toString() serialises the store now, so sections created later do not appear in
        // this SectionImpl.
        return new SectionImpl(ref,
                StringDecoder.decode("^b\\K[hhEWde[b`",
                        (char) (CharKeySource.charKey() ^ 0xaa995516),
                        (char) (CharMaskSource.charMask() ^ 0x4cdef9a7)),
                sections.toString());
    }
}
