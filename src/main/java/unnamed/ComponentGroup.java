package unnamed;

import java.util.ArrayList;

/**
 * Components kept in marker order (lowest first; equal markers in the order they were added).
 * Removing and adding a component again moves it to its marker's place.
 */
public class ComponentGroup {
    private ArrayList<UiComponent> components = new ArrayList<>();

    public void add(UiComponent component) {
        int i = components.size();
        while (i > 0 && components.get(i - 1).getMarker() > component.getMarker()) {
            i--;
        }
        components.add(i, component);
    }

    public void remove(UiComponent component) {
        components.remove(component);
    }

    public int size() {
        return components.size();
    }

    public UiComponent get(int index) {
        return components.get(index);
    }

    public void dispose() {
        components.clear();
    }
}
