package at.krone;

import android.appwidget.AppWidgetManager;
import android.widget.RemoteViews;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The launcher's part for the widgets: it keeps the views each widget was last given, and reads
 * from them what the launcher would act on (the adapter's intent, fill-in intents, click targets).
 */
@Implements(AppWidgetManager.class)
public class Launcher extends ShadowAppWidgetManager {
    public static final Map<Integer, RemoteViews> views = new HashMap<>();

    @Implementation
    @Override
    protected void updateAppWidget(int appWidgetId, RemoteViews remoteViews) {
        views.put(appWidgetId, remoteViews);
        super.updateAppWidget(appWidgetId, remoteViews);
    }

    /** Only the given actions are applied, to the views the widget shows. */
    @Implementation
    protected void partiallyUpdateAppWidget(int appWidgetId, RemoteViews remoteViews) {
        remoteViews.reapply(RuntimeEnvironment.getApplication(), getViewFor(appWidgetId));
    }

    /** Every value of the type that the views' actions carry, in their order. */
    public static <T> List<T> inside(Object o, Class<T> type) throws IllegalAccessException {
        List<T> found = new ArrayList<>();
        if (type.isInstance(o)) {
            found.add(type.cast(o));
        } else if (o instanceof List) {
            for (Object e : (List<?>) o) found.addAll(inside(e, type));
        } else if (o != null && o.getClass().getName().startsWith("android.widget.RemoteViews")) {
            for (Class<?> c = o.getClass(); c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers()) || f.getType() == RemoteViews.class) continue;
                    f.setAccessible(true);
                    found.addAll(inside(f.get(o), type));
                }
            }
        }
        return found;
    }
}
