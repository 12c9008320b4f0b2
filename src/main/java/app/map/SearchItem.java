/*
 * Describes a search entry that has a display label and a count.
 */
package app.map;

public interface SearchItem {

    int getCount();

    String getLabel();
}
