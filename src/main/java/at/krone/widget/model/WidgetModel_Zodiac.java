/*
 * Serializable model of the horoscope reply: data, then horoscope, then a list of signs. Each sign
 * has name, content, path, url and icon, all starting as empty strings. getContent turns a sign's
 * content, a JSON object stored as text, into a title and body pair.
 */
package at.krone.widget.model;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class WidgetModel_Zodiac implements Serializable {

    private static final String TAG = "## " + WidgetModel_Zodiac.class.getName();

    public WM_Z_D data;

    public class WM_Z_D implements Serializable {
        public WM_Z_D_H horoscope;

        public class WM_Z_D_H implements Serializable {
            public ArrayList<WM_Z_D_H_Z> zodiacs;

            public class WM_Z_D_H_Z implements Serializable {
                public String name = "", content = "", path = "", url = "", icon = "";

                /**
                 * For content that is a one-key object with key A and value B, this returns [A,
                 * B]; empty, malformed or key-less content is caught and gives two empty strings.
                 */
                public String[] getContent() {
                    JSONObject obj = null;
                    String title = "", text = "";
                    try {
                        obj = new JSONObject(content);
                        title = obj.keys().next();
                        text = obj.optString(title);
                    } catch (Throwable tx) {
                        Log.e(TAG, "Could not parse malformed JSON: \"" + content + "\"");
                    }

                    return new String[]{title, text};
                }

            }
        }
    }
}
