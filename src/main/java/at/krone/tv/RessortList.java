/*
 * Pairs a ressort name with a growing list of Movie items. getMovies hands out the live list, so
 * changes made through it and through addMovie show in the same row.
 */
package at.krone.tv;

import java.util.ArrayList;

/*
 * One browse row: a ressort's name and its movies.
 */
public class RessortList {
    private String ressort;
    private final ArrayList<Movie> movies = new ArrayList<>();

    public String getRessort() {
        return ressort;
    }

    public void setRessort(String ressort) {
        this.ressort = ressort;
    }

    public ArrayList<Movie> getMovies() {
        return movies;
    }

    public void addMovie(Movie movie) {
        movies.add(movie);
    }
}
