/*
 * Holds the program's data tables as public static, non-final fields, so any class reads them
 * directly, and a new array assigned to a field is seen by every later reader. Every table starts
 * at length zero except encounterArray, whose slots start null.
 */
package unnamed;

/**
 * The game's static data tables that TableConstants names (maps, events, encounters, commands,
 * dialogs, animations). None of their rows is in the tree, so each table stands empty here: a
 * lookup into one fails as it would past the end of a real table.
 */
public class RawData
{
    /**
     * A one-dimensional table of length zero throws ArrayIndexOutOfBoundsException for every
     * index, including 0.
     */
    public static short[] shortTableA = new short[0];
    public static short[] shortTableB = new short[0];
    public static EntryRecord[] entryArray = new EntryRecord[0];
    public static short[] shortTableC = new short[0];
    public static short[] shortTableD = new short[0];
    /**
     * Each two-dimensional table has an empty outer array, so indexing it fails at the first
     * index, before any row is reached.
     */
    public static short[][] shortGridF = new short[0][];
    public static short[][] shortGridG = new short[0][];
    /**
     * Indexes 0 to 287 succeed but yield null, so a caller fails only when it reads a field of the
     * entry; index 288 and above throw.
     */
    public static ShortBytePair[] encounterArray = new ShortBytePair[288]; // one per map number, none set
    public static Offset[] scriptArray = new Offset[0];
    public static Offset[] scriptArrayB = new Offset[0];
    public static byte[] byteTable = new byte[0];
    public static short[][] shortGridH = new short[0][];
    public static short[][] shortGridI = new short[0][];
    public static short[][] shortGridJ = new short[0][];
    public static short[][] shortGridK = new short[0][];
    public static short[][] shortGridL = new short[0][];
    public static byte[] byteTableB = new byte[0];
    public static short[][] shortGridR = new short[0][];
    public static short[][] shortGridS = new short[0][];
    public static short[][] shortGridT = new short[0][];
    public static short[][] shortGridU = new short[0][];
    public static short[][] shortGridV = new short[0][];
    public static short[][] shortGridW = new short[0][];
    public static short[][] shortGridM = new short[0][];
    public static short[][] shortGridY = new short[0][];
    public static short[][] shortGridN = new short[0][];
    public static short[][] shortGridCapA = new short[0][];
    public static short[][] shortGridCapB = new short[0][];
    public static short[][] shortGridO = new short[0][];
    public static short[][] shortGridP = new short[0][];
    public static short[][] shortGridE = new short[0][];
    public static short[][] shortGridCapF = new short[0][];
    public static short[][] shortGridCapG = new short[0][];
    public static short[][] shortGridCapH = new short[0][];
    public static int[] intTable = new int[0];
    public static int[][] intGrid = new int[0][];
    public static Payload[] spriteArray = new Payload[0];
    /**
     * The record tables are empty arrays of their element type, so a length check reports zero
     * instead of meeting null.
     */
    public static MapRecord[] mapArray = new MapRecord[0];
    public static EventRecord[] eventArray = new EventRecord[0];
    public static Item[] commandArray = new Item[0];
    public static String[][] stringGrid = new String[0][];
    public static Sample[] dialogArray = new Sample[0];
    public static Pattern2[] animationArray = new Pattern2[0];
}
