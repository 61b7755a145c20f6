/*
 * Re-exports arrays and grids held in RawData as interface constants, so any class that implements
 * this interface can use them by simple name. Each field is implicitly public, static and final,
 * and it is assigned when the interface is initialized. The assignments copy references only, so
 * each name refers to the same array object as its RawData field, and writes to elements show
 * through both names. The final modifier fixes the reference, not the contents.
 */
package unnamed;

public interface TableConstants
{
    short[] shortTableA = RawData.shortTableA;
    short[] shortTableB = RawData.shortTableB;
    EntryRecord[] entryArray = RawData.entryArray;
    short[] shortTableC = RawData.shortTableC;
    short[] shortTableD = RawData.shortTableD;
    short[][] shortGridF = RawData.shortGridF;
    short[][] shortGridG = RawData.shortGridG;
    ShortBytePair[] encounterArray = RawData.encounterArray;
    Offset[] scriptArray = RawData.scriptArray;
    Offset[] scriptArrayB = RawData.scriptArrayB;
    byte[] byteTable = RawData.byteTable;
    short[][] shortGridH = RawData.shortGridH;
    short[][] shortGridI = RawData.shortGridI;
    short[][] shortGridJ = RawData.shortGridJ;
    short[][] shortGridK = RawData.shortGridK;
    short[][] shortGridL = RawData.shortGridL;
    byte[] byteTableB = RawData.byteTableB;
    short[][] shortGridR = RawData.shortGridR;
    short[][] shortGridS = RawData.shortGridS;
    short[][] shortGridT = RawData.shortGridT;
    short[][] shortGridU = RawData.shortGridU;
    short[][] shortGridV = RawData.shortGridV;
    short[][] shortGridW = RawData.shortGridW;
    short[][] shortGridM = RawData.shortGridM;
    short[][] shortGridY = RawData.shortGridY;
    short[][] shortGridN = RawData.shortGridN;
    short[][] shortGridCapA = RawData.shortGridCapA;
    short[][] shortGridCapB = RawData.shortGridCapB;
    short[][] shortGridO = RawData.shortGridO;
    short[][] shortGridP = RawData.shortGridP;
    short[][] shortGridE = RawData.shortGridE;
    short[][] shortGridCapF = RawData.shortGridCapF;
    short[][] shortGridCapG = RawData.shortGridCapG;
    short[][] shortGridCapH = RawData.shortGridCapH;
    /**
     * intTable and intGrid are the only int-typed tables here.
     */
    int[] intTable = RawData.intTable;
    int[][] intGrid = RawData.intGrid;
    Payload[] spriteArray = RawData.spriteArray;
    MapRecord[] mapArray = RawData.mapArray;
    EventRecord[] eventArray = RawData.eventArray;
    Item[] commandArray = RawData.commandArray;
    /**
     * stringGrid is the only table of String here, arranged as a two-level array.
     */
    String[][] stringGrid = RawData.stringGrid;
    Sample[] dialogArray = RawData.dialogArray;
    Pattern2[] animationArray = RawData.animationArray;
}
