/*
 * Supplies tab entries and the selected index, and receives tab selections.
 */
package app.ui;

public interface TabsSource {

    Object[] getTabs();

    int getSelectedIndex();

    void selectTab(int index);
}
