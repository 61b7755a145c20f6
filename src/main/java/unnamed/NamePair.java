/*
 * Simple pair of key and value strings.
 */
package unnamed;

public class NamePair {
    public String key;
    public String value;

    public NamePair(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
