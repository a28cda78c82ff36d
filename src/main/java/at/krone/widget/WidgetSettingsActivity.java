/*
 * Lets the user choose the news widget's ressort from a fixed list of radio buttons. Picking one
 * stores its id under "widgetRessort", broadcasts ACTION_APPWIDGET_CONFIGURE to WidgetProvider
 * with all its widget ids and closes the screen. WidgetProvider then clears the stored model and
 * refetches for the new id.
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

public class WidgetSettingsActivity extends AppCompatActivity {
    private static final String TAG = "## WidgetSettingsActivity";
    private RadioGroup rg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_radio_news);

        // Keys are the ressort ids that WidgetProvider.refresh puts into the query, and they also
        // serve as view ids; LinkedHashMap keeps the buttons in insertion order.
        Map<Integer, String> map = new LinkedHashMap<>();
        map.put(863, "Top News");
        map.put(28, "Nachrichten");
        map.put(102, "Österreich");
        map.put(305, "Politik");
        map.put(989, "Sport");
        map.put(2735144, "Plus");

        // Radio buttons
        rg = this.findViewById(R.id.radio_group);

        // Add a radio button for every ressort.
        for (Map.Entry<Integer,String> entry: map.entrySet()) {
            // Create a new radio button
            RadioButton rb = new RadioButton(this);
            // Set the text.
            rb.setText(entry.getValue());

            // Increase the radio button's text size.
            rb.setTextSize(16);

            // Using the ressort id as the view id lets the listener take the choice straight from
            // the checked button's id.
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
                    PrefManager.setPrefInt("widgetRessort", rb.getId());

                    Intent intent = new Intent(WidgetSettingsActivity.this, WidgetProvider.class);
                    intent.setAction(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
                    int[] ids = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), WidgetProvider.class));
                    // WidgetProvider.onReceive acts on the action alone and refreshes every
                    // widget, whatever ids are sent here.
                    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
                    sendBroadcast(intent);
                    // Closing right after the broadcast means one tap both saves the choice and
                    // leaves the screen.
                    finish();
                }
            }
        });

    }
}
