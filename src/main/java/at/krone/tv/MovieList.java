/*
 * Converts the getVideo JSON tree into one RessortList per ressort, in response order, keeping
 * only posts that have at least one featured image and one featured video. Each ressort title is
 * mapped to a display name and an OEWA path, and every Movie of that ressort carries that path.
 * The result is also stored in the static completeList, which each call replaces.
 */
package at.krone.tv;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

/*
 * Class to setup a list of movies
 */
final class MovieList {

    static ArrayList<RessortList> completeList;

    static ArrayList<RessortList> setupMovies(JsonObject videoModel) {
        // Walks the data, ressort_list, ressorts path that the getVideo query asks for.
        JsonArray ressorts = videoModel.getAsJsonObject("data").getAsJsonObject("ressort_list").getAsJsonArray("ressorts");
        completeList = new ArrayList<>();

        for (int i = 0; i < ressorts.size(); i++) {
            RessortList ressortList = new RessortList();
            JsonArray posts = ressorts.get(i).getAsJsonObject().getAsJsonObject("data").getAsJsonObject("elements").getAsJsonArray("posts");

            String ressort = ressorts.get(i).getAsJsonObject().getAsJsonObject("data").get("title").getAsString();
            // Every "Video " with its trailing space is removed, so "Video Sport" becomes "Sport";
            // "Videos" has no space and stays as it is.
            ressort = ressort.replace("Video ", "");

            String oewa;
            // Titles not listed here, and "Videos", fall to the default: the row is renamed Top
            // News and tracked under the start page path. Example: "Video Kino" maps to Kino with
            // the kino path, while "Video Politik" would become Top News.
            switch (ressort) {
                case "Nachrichten":
                    oewa = "RedCont/Nachrichten/Nachrichtenueberblick/newsportal.example/nachrichten";
                    break;
                case "Viral":
                    oewa = "RedCont/Nachrichten/Nachrichtenueberblick/newsportal.example/viral";
                    break;
                case "Lifestyle":
                    oewa = "RedCont/Nachrichten/GesellschaftUndLeute/newsportal.example/lifestyle";
                    break;
                case "Digital":
                    oewa = "RedCont/ComputerUndTechnik/ComputerUndTechnikUeberblick/newsportal.example/digital";
                    break;
                case "Show Auto":
                    oewa = "RedCont/AutoUndMotor/AutoUndMotor/newsportal.example/auto";
                    break;
                case "Kino":
                    oewa = "RedCont/KulturUndFreizeit/FilmUndKino/newsportal.example/kino";
                    break;
                case "Wissen":
                    oewa = "RedCont/Wissenschaft/WissenschaftUeberblick/newsportal.example/wissen";
                    break;
                case "Sport":
                    oewa = "RedCont/Sport/Sportueberblick/newsportal.example/sport";
                    break;
                case "Videos":
                default:
                    ressort = "Top News";
                    oewa = "RedCont/Homepage/Homepage/newsportal.example/startseite";
                    break;
            }

            ressortList.setRessort(ressort);

            for (int j = 0; j < posts.size(); j++) {
                JsonObject data = posts.get(j).getAsJsonObject().getAsJsonObject("data");

                JsonArray featuredImages = data.getAsJsonArray("featured_images");
                JsonArray featuredVideos = data.getAsJsonArray("featured_videos");

                // Posts missing either array are skipped, since the card needs an image and
                // playback needs a video URL.
                if (featuredImages.size() != 0 && featuredVideos.size() != 0) {
                    Movie m = new Movie();
                    // Ids come from Movie's class-wide counter, which this loop never resets
                    // between ressorts.
                    m.setId(Movie.getCount());
                    Movie.incCount();
                    m.setTitle(data.get("title").getAsString());
                    m.setPretitle(data.get("pretitle").getAsString());
                    m.setOewa(oewa);
                    JsonElement lead = data.get("lead");
                    // A JSON null lead leaves the Movie's lead unset.
                    if (!lead.isJsonNull()) {
                        m.setLead(lead.getAsString());
                    }
                    // The card image uses the 470x270 size of the first featured image, the
                    // background uses its full size, and the video URL is the first featured
                    // video's full link.
                    m.setImage(featuredImages.get(0).getAsJsonObject().getAsJsonObject("data").getAsJsonObject("media_details").getAsJsonObject("sizes").getAsJsonObject("image_470x270").get("source_url").getAsString());
                    m.setBgImage(featuredImages.get(0).getAsJsonObject().getAsJsonObject("data").getAsJsonObject("media_details").getAsJsonObject("sizes").getAsJsonObject("full").get("source_url").getAsString());
                    m.setVideo(featuredVideos.get(0).getAsJsonObject().getAsJsonObject("data").getAsJsonObject("link").getAsJsonObject("url").get("full").getAsString());
                    // Category is the ressort's index in the response, which is also its row's
                    // header id.
                    m.setCategory(i);

                    ressortList.addMovie(m);
                }
            }


            completeList.add(ressortList);
        }

        return completeList;
    }
}
