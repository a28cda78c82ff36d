/*
 * Lets the user choose a zodiac sign for the zodiac widget from twelve radio buttons, in the same
 * way that WidgetSettingsActivity picks a news ressort. Picking a sign stores its key from 0 to 11
 * under "widgetZodiac", broadcasts ACTION_APPWIDGET_CONFIGURE to ZodiacWidgetProvider with the ids
 * of all its widgets and closes the screen. The news ressort preference is left untouched.
 */
package at.krone.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import at.krone.R;

import java.util.LinkedHashMap;
import java.util.Map;

import krone.at.base.util.PrefManager;

public class WidgetZodiacSettingsActivity extends AppCompatActivity {
    private static final String TAG = "## WidgetZodiacSettingsActivity";
    private RadioGroup rg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_radio_zodiac);

        // Keys 0 to 11 are the values stored under widgetZodiac and also serve as view ids;
        // LinkedHashMap keeps the buttons in this insertion order.
        Map<Integer, String> map = new LinkedHashMap<>();
        map.put(0, "Fische");
        map.put(1, "Stier");
        map.put(2, "Zwillinge");
        map.put(3, "Krebs");
        map.put(4, "Löwe");
        map.put(5, "Jungfrau");
        map.put(6, "Waage");
        map.put(7, "Skorpion");
        map.put(8, "Schütze");
        map.put(9, "Steinbock");
        map.put(10, "Wassermann");
        map.put(11, "Widder");

        // Radio buttons
        rg = this.findViewById(R.id.radio_group);

        // Add a radio button for every zodiac sign.
        for (Map.Entry<Integer,String> entry: map.entrySet()) {
            // Create a new radio button
            RadioButton rb = new RadioButton(this);
            // Set the text.
            rb.setText(entry.getValue());

            // Increase the radio button's text size.
            rb.setTextSize(16);

            // The sign's key becomes the view id, so the checked id in the listener is the key
            // itself.
            rb.setId(entry.getKey());
            // Add the RadioButton to the radio group.
            rg.addView(rb);
        }
        // checkedId is -1 when the group is cleared; that matches no child, so nothing is stored
        // or sent.
        rg.setOnCheckedChangeListener((group, checkedId) -> {
            int count = group.getChildCount();
            for (int i = 0; i < count; i++) {
                RadioButton rb = (RadioButton) group.getChildAt(i);
                if (rb.getId() == checkedId) {
                    // Example: tapping Krebs stores 3, its key in the map above.
                    PrefManager.setPrefInt("widgetZodiac", rb.getId());

                    Intent intent = new Intent(WidgetZodiacSettingsActivity.this, ZodiacWidgetProvider.class);
                    intent.setAction(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
                    // Collects every placed widget of ZodiacWidgetProvider, so all of them receive
                    // the new choice together.
                    int[] ids = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), ZodiacWidgetProvider.class));
                    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
                    sendBroadcast(intent);
                    // Closing right after the broadcast means one tap both saves the sign and
                    // leaves the screen.
                    finish();
                }
            }
        });

    }
}
