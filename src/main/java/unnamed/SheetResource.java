package unnamed;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * A sheet resource: UTF-8 text, one record per line, cells split by tabs. Lines starting with '#'
 * name the columns and are skipped. An empty cell has no data; "\n" in a cell is a line break.
 * getWidth is the record count and getCell takes the column first, as SheetData calls it.
 */
public class SheetResource extends ResourceObject {
    public static class Cell {
        public byte[] data;
    }

    private static final Cell EMPTY = new Cell();
    private ArrayList<Cell[]> records = new ArrayList<Cell[]>();

    public SheetResource() {
        this.setTag("RsSheet");
        this.type = ResourceObject.ResourceType.SHEET;
    }

    @Override
    public void release() {
        this.records.clear();
    }

    @Override
    public boolean load(byte[] inBytes, int inLength) {
        this.records.clear();
        String text = new String(inBytes, 0, inLength, StandardCharsets.UTF_8);
        for (String line : text.split("\n")) {
            if (line.endsWith("\r")) {
                line = line.substring(0, line.length() - 1);
            }
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] values = line.split("\t", -1);
            Cell[] record = new Cell[values.length];
            for (int i = 0; i < values.length; i++) {
                record[i] = new Cell();
                if (!values[i].isEmpty()) {
                    record[i].data = values[i].replace("\\n", "\n").getBytes(StandardCharsets.UTF_8);
                }
            }
            this.records.add(record);
        }
        return true;
    }

    public int getWidth() {
        return this.records.size();
    }

    /** A cell outside the sheet is empty. */
    public Cell getCell(int column, int row) {
        if (row < 0 || row >= this.records.size()) {
            return EMPTY;
        }
        Cell[] record = this.records.get(row);
        return column >= 0 && column < record.length ? record[column] : EMPTY;
    }
}
