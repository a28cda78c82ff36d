/*
 * Serializable holder for one video post on the TV screens, with plain getters and setters for its
 * texts, image URLs, video, oewa value and category. Nothing here ties the static count to a
 * movie's id. Ids link to the count only if a caller reads getCount, passes it to setId and calls
 * incCount itself.
 */
package at.krone.tv;

import java.io.Serializable;

/*
 * A video post as the TV part shows it; ids come from a counter shared by all movies.
 */
public class Movie implements Serializable {
    /**
     * Static fields are not serialized, so this counter is not stored with a Movie, and it starts
     * again at 0 in each new process.
     */
    private static long count = 0;

    /**
     * Stays 0 until setId is called.
     */
    private long id;
    private String title;
    private String pretitle;
    // stays "" for a post without lead, so that the description shows none
    private String lead = "";
    private String image;
    private String bgImage;
    private String video;
    private String oewa;
    /**
     * Primitive, so a Movie whose category was never set reports 0.
     */
    private int category;

    public static long getCount() {
        return count;
    }

    public static void incCount() {
        count++;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPretitle() {
        return pretitle;
    }

    public void setPretitle(String pretitle) {
        this.pretitle = pretitle;
    }

    public String getLead() {
        return lead;
    }

    public void setLead(String lead) {
        this.lead = lead;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getBgImage() {
        return bgImage;
    }

    public void setBgImage(String bgImage) {
        this.bgImage = bgImage;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getOewa() {
        return oewa;
    }

    public void setOewa(String oewa) {
        this.oewa = oewa;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    @Override
    public String toString() {
        // Only id, title and video are printed, which keeps log lines and printed row listings
        // short.
        return "Movie{id=" + id + ", title='" + title + "', video='" + video + "'}";
    }
}
