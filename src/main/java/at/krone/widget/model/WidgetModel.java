/*
 * Serializable holder for a list of widget cells, with no logic of its own. Each cell carries
 * match, team, location and post fields plus a nested data object of article metadata. The nested
 * classes are inner classes, so each instance belongs to an enclosing one.
 */
package at.krone.widget.model;

import java.io.Serializable;
import java.util.ArrayList;

public class WidgetModel implements Serializable {

    public ArrayList<WidgetModel_Cells> cells;

    public class WidgetModel_Cells implements Serializable {

        public String uniq_id, title, type, push_category, left_team, right_team, left_logo, right_logo, status, location, match_score, left_id, right_id, event_name;
        public String flag, positions, url;
        public String img64;
        public boolean is_live;
        public WidgetModel_Cells_Data data;

        public class WidgetModel_Cells_Data implements Serializable {

            public String type, title, color, elem_id, slideshow_exists, video_exists, lead, description, pubDate, sendung_name, ressort_sid, ressort, modify_time_ago;
            public int modify_time;
        }

    }


}
