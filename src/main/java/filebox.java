/*
 * Keeps a text file of key=value lines in memory as a list of strings. open appends the file's
 * lines, and read and write find the first line whose key matches. close writes every line back
 * only if write has been called since the object was made. clear empties the lines without marking
 * anything changed.
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

public class filebox {
    Vector fileImage = new Vector();
    /**
     * Only write sets this and nothing resets it, so once it is true every close writes.
     */
    boolean isDirty = false;

    /**
     * Returns null when no line matches; with duplicate keys only the first matching line counts.
     */
    public String read(String key) {
        String stemp = null;
        int index = -1;
        for (int i = 0; i < fileImage.size(); i++) {
            stemp = fileImage.elementAt(i).toString();
            // The line's key must be key exactly: "LPT1" does not match a line "LPT10=...".
            if (stemp.startsWith(key + "=")) {
                index = i;
                break;
            }
        }
        if (index == -1) {
            stemp = null;
        }
        else {
            // The value is everything after the first '='. Example: "width=300" gives "300".
            int istart = stemp.indexOf("=") + 1;
            int iend = stemp.length();
            stemp = stemp.substring(istart, iend);
        }
        return stemp;
    }

    public void write(String key, String value) {
        int index = -1;
        String stemp;
        for (int i = 0; i < fileImage.size(); i++) {
            stemp = fileImage.elementAt(i).toString();
            if (stemp.startsWith(key + "=")) {
                index = i;
                break;
            }
        }
        // A new key is appended at the end, and an existing one is replaced in place, keeping line
        // order; isDirty is set even if the value is unchanged.
        if (index == -1)
            fileImage.addElement(key + "=" + value);
        else
            fileImage.setElementAt(key + "=" + value, index);
        isDirty = true;
    }

    public void open(File filename) {
        // read file into image
        if (filename.exists()) {
            // Any IOException is dropped silently, and the lines read before it stay in the image.
            try {
                FileReader file = new FileReader(filename);
                BufferedReader inString = new BufferedReader(file);
                String inLine;
                boolean eof=false;

                do {
                    inLine = inString.readLine();
                    if (inLine == null) {
                        eof = true;
                        break;
                    }
                    else
                        fileImage.addElement(inLine);
                }
                while (!eof);
                inString.close();
                file.close();
            }
            catch(IOException e) {}
        }
    }

    public void clear() {
        fileImage.removeAllElements();
    }

    public void close(File filename) {
        // write image to file
        if (isDirty) {
            try {
                FileWriter file = new FileWriter(filename);
                BufferedWriter outString = new BufferedWriter(file);
                for (int i = 0; i < fileImage.size(); i++) {
                    outString.write( (String) fileImage.elementAt(i));
                    // newLine writes the platform's line separator, not necessarily the one the
                    // file was read with.
                    outString.newLine();
                }
                outString.flush();
                outString.close();
                file.close();
                // On success the image becomes null, so read, write, clear or another dirty close
                // need a new filebox.
                fileImage = null;
            }
            catch(IOException e) {}
        }
    }


}
