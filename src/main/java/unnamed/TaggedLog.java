package unnamed;

public class TaggedLog {
    public static int compareNames(final String s1, final String s2){
        return 0;
    }
    public static int matchNames(final String s1, final String s2){
        return 0;
    }
}
