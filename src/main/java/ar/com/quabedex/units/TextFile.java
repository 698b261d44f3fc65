/*
 * Reads a text file named by a path, either as a whole list of lines or line by line through a
 * cursor. Every navigation getter goes through readPosition, which loads all lines into the cached
 * list on first use and then moves the shared index. Later changes to the file are not seen.
 * getLines reopens and closes the file on each call.
 */
package ar.com.quabedex.units;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TextFile implements Serializable {

    /**
     * File source type
     */
    public enum SourceType {

        /**
         * Fixed length sources from Flat Files.
         */
        FIXED_LENGTH,
        /**
         * Variable Length sources from Flat Files.
         */
        LENGTH_VARIABLE;
    }

    private enum Positions {
        current, first, next, last, previous;

        public static Positions[] copyValues() {
            return Positions.values().clone();
        }

        public static Positions fromName(final String name) {
            return Enum.valueOf(Positions.class, name);
        }
    }

    private List<String> lines;
    private File file;
    private FileReader fileReader;
    private BufferedReader bufferedReader;
    private String source;
    private Integer index = -1;

    public TextFile(String source) {
        super();
        this.source = source;
    }

    /**
     * Any exception, including a null reader when nothing was opened, is swallowed and stops the
     * fields from being cleared.
     */
    public void close() {
        try {
            bufferedReader.close();
            bufferedReader = null;
            fileReader = null;
            file = null;
        } catch (Exception e) {
        }
    }

    public boolean open() {
        return open(source);
    }

    public Boolean open(String source) {
        try {
            file = new File(source);
            fileReader = new FileReader(file);
            bufferedReader = new BufferedReader(fileReader);
        } catch (Exception ex) {
            return false;
        }
        return true;
    }

    /**
     * Needs file to be set by open or getLines; it is null before either call and after close.
     */
    public Boolean exists() {
        return file.isFile();
    }

    public String getCurrent() {
        return readPosition(Positions.current);
    }

    public String getFirst() {
        return readPosition(Positions.first);
    }

    public String getLast() {
        return readPosition(Positions.last);
    }

    /**
     * Loads the cache first, which also moves the index from -1 to 0. Unlike the other getters, an
     * out-of-range lineNum throws here.
     */
    public String getLine(int lineNum) {
        readPosition(Positions.current);
        return lines.get(lineNum);
    }

    public String getNext() {
        return readPosition(Positions.next);
    }

    public String getPrevious() {
        return readPosition(Positions.previous);
    }

    public List<String> getLines() {
        List<String> l = new ArrayList<>();
        String line = null;
        try {
            close();
            open();

            while ((line = bufferedReader.readLine()) != null) {
                l.add(line);
            }
            close();
            // close() set file to null, so it is rebuilt here to keep exists and getLength
            // working.
            file = new File(source);
        } catch (Exception ex) {
            l = new ArrayList<>();
        }
        return l;
    }

    public long getLength() {
        return file.length();
    }

    private String readPosition(Positions position) {
        String line = null;
        try {
            // Lines are loaded only once, and an unreadable file gives an empty list, so every
            // read then returns null.
            if (lines == null) {
                lines = getLines();
            }
            switch (position) {
                case current:
                    index = (index == -1 ? 0 : index);
                    line = lines.get(index);
                    break;
                case first:
                    index = 0;
                    line = lines.get(index);
                    break;
                case last:
                    index = lines.size() - 1;
                    line = lines.get(index);
                    break;
                // Example with three lines: getLast sets index 2, getNext moves it to 3 and
                // returns null, then getPrevious moves back to 2 and returns the last line.
                case next:
                    index += 1;
                    line = lines.get(index);
                    break;
                case previous:
                    index -= 1;
                    line = lines.get(index);
                    break;
                default:
                    line = readPosition(Positions.current);
                    break;
            }
        } catch (Exception ex) {
            line = null;
        }
        return line;
    }
}
