/*
 * Reads the parser's line-based setting files and writes the finished index. Three readers take a
 * path from ParserState or a default file under initialDir, and the plugin list comes from a
 * class-path resource. On a read failure each reader prints a German (language 0) or English
 * (language 1) notice and returns partial or empty results. writeTables writes three compressed
 * files, index, map and keywords, into a sitesrch folder under the output directory, encoding
 * counts and strings through the two toByteArray helpers. listRecursively and
 * writeUnsatisfiedLinks stand apart: one gathers a file tree, the other lists unreached links.
 */
package com.lanrizo.sitesearch.parser;

import com.lanrizo.util.Comparator;
import com.lanrizo.util.SortedVector;
import com.lanrizo.util.huffman.CompressorOutputStream;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringBufferInputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * reads parser definition files and writes the index out, fault tolerant
 */
public class IO {

    /**
     * Collects the folder and all files below it into table, keyed by canonical path.
     * Returns false if any path could not be resolved or a folder could not be listed.
     */
    public static boolean listRecursively(File folder, Hashtable table) {

        boolean success = true;
        // Listing comes first, so a folder that cannot be listed returns false before it is ever
        // added to the table.
        String[] files = folder.list();
        if (files == null) {
            return false;
        }

        String canonical;

        try {
            canonical = folder.getCanonicalPath();
            table.put(canonical, folder);
        }
        catch (Exception e) {
            return false;
        }

        for (int i = 0; i < files.length; i++) {
            File f = new File(canonical, files[i]);
            String fileCanonical;
            try {
                fileCanonical = f.getCanonicalPath();
            }
            catch (Exception e) {
                success = false;
                continue;
            }
            // Keys are canonical paths, so a file or folder reached a second time, for example
            // through a symbolic link pointing back up the tree, is skipped and the recursion
            // cannot loop.
            if (table.get(fileCanonical) == null) {
                if (f.isDirectory()) {
                    // A failing subfolder only clears success; the loop goes on, so the table
                    // still receives every path that could be resolved.
                    if (!listRecursively(f, table)) {
                        success = false;
                    }
                }
                else {
                    // Only plain files are stored here; a folder stores itself through its own
                    // recursive call before listing its children.
                    table.put(fileCanonical, f);
                }
            }
        }
        return success;
    }

    /**
     * Turns each line of the forbidden-keys file into a KeyRule chosen by its first character. '!'
     * gives one type-2 rule per following character, so '!.,' yields rules for '.' and ','. '~'
     * gives a type-3 key, '-' and '+' give a type-5 or type-4 length rule, and any other line,
     * even an empty one, gives a type-1 key. Rules read before an IOException are kept. A
     * non-numeric value after '-' or '+' throws NumberFormatException, which is not caught here.
     */
    public static Vector readForbiddenKeysRules(Parser.ParserState pstate) {

        FileInputStream file;

        Vector rules = new Vector(5, 5);

        try {
            // The default name is appended to initialDir directly, so initialDir has to end in a
            // separator for this to name a file inside that folder.
            file = new FileInputStream(((pstate.forbiddenKeysPath == null) ?
                (pstate.initialDir + "forbiddenKeys.txt") : pstate.forbiddenKeysPath));
            int counter = 0;
            DataInputStream is = new DataInputStream(file);

            String line;

            while ((line = is.readLine()) != null) {
                if (line.startsWith("!")) {
                    // special case: keys containing forbidden characters
                    for (int i = 1; i < line.length(); i++) {
                        rules.addElement(new KeyRule(line.charAt(i)));
                    }
                }
                else if (line.startsWith("~")) {
                    // special rule: forbidden key of rule type 3
                    rules.addElement(new KeyRule(line.substring(1), ""));
                }
                else if (line.startsWith("-")) {
                    // special rule: word length limit
                    if (line.length() > 1) {
                        // A bare '-' adds nothing, while '-3' yields KeyRule(3, false), which is
                        // rule type 5.
                        rules.addElement(new KeyRule((new Integer(line.substring(1))).intValue(), false));
                    }

                }
                else if (line.startsWith("+")) {
                    // special rule: word length limit
                    if (line.length() > 1) {
                        // '+4' yields KeyRule(4, true), which is rule type 4.
                        rules.addElement(new KeyRule((new Integer(line.substring(1))).intValue(), true));
                    }
                }
                else {
                    rules.addElement(new KeyRule(line));
                }
            }
            is.close();
        }
        catch (IOException e) {
            // inform user:
            switch (pstate.language) {
                case 0:
                    pstate.out.println("\n[INFORMATION] ***** Keine Datei forbiddenKeys.txt gefunden. Diese enthaelt Schluesselwoerter, die nicht indexiert werden.\n");
                    break;

                case 1:
                    pstate.out.println("\n[INFORMATION] ***** No definition file (forbiddenKeys.txt) describing forbidden keywords.\n");
                    break;
                default:
                    break;
            }
        }

        return rules;

    }

    /**
     * Each line is echoed to the user and stored as a SiteEntry in a SortedVector ordered by
     * ObjectComparator(false). Any exception, not only a missing file, prints the notice and
     * returns the entries added so far.
     */
    public static SortedVector readForbiddenSites(Parser.ParserState pstate) {

        FileInputStream file;

        SortedVector sites = new SortedVector(new Comparator.ObjectComparator(false));

        try {
            file = new FileInputStream(((pstate.forbiddenSitesPath == null) ? (pstate.initialDir + "forbidden.txt") :
                pstate.forbiddenSitesPath));
            DataInputStream is = new DataInputStream(file);

            String line;
            while ((line = is.readLine()) != null) {
                // Both slash kinds become the platform separator, so one list works with either
                // style on any platform.
                line = line.replace('\\', File.separatorChar).replace('/', File.separatorChar);
                switch (pstate.language) {
                    case 0:
                        pstate.out.println("   nicht erlaubt ist: " + line);
                        break;
                    case 1:
                        pstate.out.println("   forbidden is: " + line);
                        break;
                }
                sites.addElement(new SiteEntry(line));
            }
            is.close();
        }
        catch (Exception e) {
            // inform user:
            switch (pstate.language) {
                case 0:
                    pstate.out.println("\n[INFORMATION] ***** Keine Datei forbidden.txt gefunden. Diese enthaelt Seiten, die nicht indexiert werden.\n");
                    break;

                case 1:
                    pstate.out.println("\n[INFORMATION] ***** No definition file (forbidden.txt) describing forbidden pages.\n");
                    break;
                default:
                    break;
            }
        }
        return sites;
    }

    public static String[] readPluginClassNames(Parser.ParserState pstate) {

        try {
            // The resource name is resolved relative to this class's package. When it is missing,
            // getResource returns null, and the resulting NullPointerException lands in the catch
            // below, giving an empty array.
            InputStream in = (Class.forName("com.lanrizo.sitesearch.parser.IO")).getResource("plugins.txt").openStream();
            DataInputStream str = new DataInputStream((in));
            Vector names = new Vector();
            String line;
            while ((line = str.readLine()) != null) {
                // Every line is kept as a class name, blank lines included.
                names.addElement(line);
            }
            String[] content = new String[names.size()];
            names.copyInto(content);
            return content;
        }
        catch (Exception e) {
            switch (pstate.language) {
                case 0:
                    pstate.out.println("\n[INFORMATION] ***** Keine Datei plugins.txt gefunden. Diese enthaelt class-datei-namen von parser plugins.\n");
                    break;
                case 1:
                    pstate.out.println("\n[INFORMATION] ***** No file plugins.txt containing plugin-class-names found.\n");
                    break;
                default:
                    break;
            }
            return new String[0];
        }
    }

    /**
     * Lines in additional.txt are relative to initialDir. A line naming a directory is replaced by
     * that directory's listed entries (none if it cannot be listed), and any other line is kept as
     * written. Any failure prints a notice and returns an empty array, dropping lines already read.
     */
    public static String[] readAdditionalSites(Parser.ParserState pstate) {

        try {
            DataInputStream file = new DataInputStream(
                new FileInputStream((pstate.additionalSitesPath == null) ? (pstate.initialDir + "additional.txt") :
                    pstate.additionalSitesPath));
            Vector sites = new Vector();

            String line;
            while ((line = file.readLine()) != null) {
                File entry = new File(pstate.initialDir + File.separator + line);
                if (entry.isDirectory()) {
                    String[] files = entry.list();
                    for (int i = 0; files != null && i < files.length; i++) {
                        // Only one level is expanded and each entry keeps the line as a prefix, so
                        // a folder 'docs' holding 'a.html' yields 'docs' + separator + 'a.html'.
                        // Subfolders found here are added by name without being listed.
                        sites.addElement(line + File.separator + files[i]);
                    }
                }
                else {
                    sites.addElement(line);
                }
            }
            String[] ret = new String[sites.size()];
            sites.copyInto(ret);
            return ret;
        }
        catch (Exception e) {
            switch (pstate.language) {
                case 0:
                    pstate.out.println("\n[INFORMATION] ***** Keine Datei additional.txt gefunden. Diese enthaelt namen von zusaetzlich zu indexierenden dateien.\n");
                    break;
                case 1:
                    pstate.out.println("\n[INFORMATION] ***** No file additional.txt containing names of additional files to index.\n");
                    break;
                default:
                    break;
            }
            return new String[0];
        }
    }

    /**
     * Encodes n as two bytes, high byte first. For 300, 300/256 = 1 and 300 - 1*256 = 44, giving
     * {1, 44}. Values from 0 to 65535 round-trip as an unsigned 16-bit number: for 40000 the high
     * byte casts to -100, yet 40000 - (-100*256) = 65600 still casts to the right low byte 64.
     * Larger or negative values lose bits in the casts.
     */
    public static byte[] toByteArray(int n) {
        byte[] ret = new byte[2];
        ret[0] = (byte) (n / 256);
        ret[1] = (byte) (n - ret[0] * 256);
        return ret;
    }

    /**
     * Encodes a string as one length byte followed by its characters. A keyword, when an encoding
     * is set, is cut to 120 chars, decoded through pstate.encoding, and written as two bytes per
     * char, so 'ab' takes 5 bytes. Every other string is cut to 250 chars and written one byte per
     * char, keeping only the low 8 bits, so 'ab' becomes {2, 'a', 'b'}. The limits keep the length
     * within one byte; 250 is stored as the signed value -6.
     */
    public static byte[] toByteArray(Parser.ParserState pstate, String str, boolean isKeyword) throws Exception {
        if (isKeyword && pstate.encoding != null) {
            if (str.length() > 120) {
                str = str.substring(0, 120);
            }
            // StringBufferInputStream hands on only the low byte of each char, and the reader
            // decodes those bytes in pstate.encoding; the loop reads as many chars as the input
            // had.
            InputStreamReader r = new InputStreamReader(new StringBufferInputStream(str), pstate.encoding);
            char[] chars = new char[str.length()];
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) r.read();
            }
            byte[] ret = new byte[chars.length * 2 + 1];
            ret[0] = (byte) chars.length;
            for (int i = 0; i < chars.length; i++) {
                // The length sits at offset 0, and char i then occupies offsets 2i+1 (high byte)
                // and 2i+2 (low byte).
                ret[i * 2 + 1] = (byte) ((((int) chars[i] & 0xFF00) >> 8));
                ret[i * 2 + 2] = (byte) ((int) chars[i]);
            }
            return ret;
        }
        else {
            if (str.length() > 250) {
                str = str.substring(0, 250);
            }
            char[] chars = str.toCharArray();
            byte[] ret = new byte[chars.length + 1];

            ret[0] = (byte) str.length();
            for (int i = 1; i < chars.length + 1; i++) {
                ret[i] = (byte) (chars[i - 1]);
            }
            return ret;
        }
    }

    // MAIN-METHOD: write out parsed data
    public static void writeTables(Parser.ParserState pstate) throws Exception {
        // Only IOException is caught and reported; other exceptions pass to the caller.
        try {

            if (pstate.encoding != null) {
                switch (pstate.language) {
                    case 0:
                        pstate.out.print("Seiten encodieren... ");
                        break;
                    case 1:
                        pstate.out.print("Encoding pages... ");
                        break;
                    default:
                        break;
                }
                pstate.out.println();
            }
            switch (pstate.language) {
                case 0:
                    pstate.out.println("Seiten anordnen...");
                    break;
                case 1:
                    pstate.out.println("Scrambling pages...");
                    break;
                default:
                    break;
            }

            // make array-mapping for writeout: (scramble)
            Vector index = Util.scrambleSites(pstate.sites.getAsVector());
            switch (pstate.language) {
                case 0:
                    pstate.out.println("Schreibe Seiten-Daten...");
                    break;
                case 1:
                    pstate.out.println("Writing page data...");
                    break;
                default:
                    break;
            }

            String outputFolder = pstate.getOutDir() + "sitesrch";
            (new File(outputFolder)).mkdirs();
            String outputFilename = outputFolder + File.separator + "index";

            // index.sit opens with the header shared by all three files: the TABLES_VERSION byte,
            // the sortSubNumerical byte, then 0 without an encoding, or 1 followed by the encoding
            // name as a length-prefixed string.
            DataOutputStream file = new DataOutputStream(
                new CompressorOutputStream(
                    new FileOutputStream(outputFilename + ".sit")));

            file.write(Util.TABLES_VERSION); // file version number
            file.write((pstate.sortSubNumerical) ? 1 : 0); // are subs numerical?

            // ENCODING NAME:
            if (pstate.encoding == null) {
                file.write(0);
            }
            else {
                file.write(1);
                file.write(toByteArray(pstate, pstate.encoding, false));
            }

            // BASE DIRECTORY:
            file.write(toByteArray(pstate, pstate.initialDir, false));
            int initialDirLength = pstate.initialDir.length();

            // PAGE-INFORMATION:
            file.write(toByteArray(index.size()));
            // The 2-byte page count comes first, so at most 65535 pages fit. Each page path is
            // written relative to initialDir by cutting its length off the front, so '/web/a.html'
            // under '/web/' is stored as 'a.html'; the pages appear in the order scrambleSites
            // returned.
            for (int i = 0; i < index.size(); i++) {
                file.write(toByteArray(pstate, ((SiteEntry) index.elementAt(i)).name.substring(initialDirLength), false));
            }

            if (pstate.encoding != null) {
                switch (pstate.language) {
                    case 0:
                        pstate.out.print("Index encodieren... ");
                        break;
                    case 1:
                        pstate.out.print("Encoding index... ");
                        break;
                    default:
                        break;
                }
                pstate.out.println();
            }

            switch (pstate.language) {
                case 0:
                    pstate.out.println("Sortiere Index...");
                    break;
                case 1:
                    pstate.out.println("Sorting index...");
                    break;
                default:
                    break;
            }

            // make array-mapping for writeout: (sort)
            Vector titleList = pstate.titles.getAsVector();
            switch (pstate.language) {
                case 0:
                    pstate.out.println("Schreibe Index...");
                    break;
                case 1:
                    pstate.out.println("Writing index...");
                    break;
                default:
                    break;
            }

            // INDEX-INFORMATION:
            file.write(toByteArray(titleList.size()));

            // Each title is its name in keyword form followed by its site numbers. For sites 0 and
            // 5, the bytes after the name are 0 1, 0 6, 0 0.
            for (int i = 0; i < titleList.size(); i++) {
                TitleEntry curr_title = ((TitleEntry) (titleList.elementAt(i)));
                file.write(toByteArray(pstate, curr_title.name, true));
                for (int z = 0; z < curr_title.sites.size(); z++) {
                    // written 1-based, 0 terminates the list
                    file.write(toByteArray(((Integer) curr_title.sites.elementAt(z)).intValue() + 1));
                }
                file.write(toByteArray(0));
            }
            file.flush();
            file.close();

            switch (pstate.language) {
                case 0:
                    pstate.out.println("Schreibe Seiten-karte...");
                    break;
                case 1:
                    pstate.out.println("Writing site-map...");
                    break;
                default:
                    break;
            }
            // The folder setup is repeated; mkdirs does nothing when the folder already exists.
            outputFolder = pstate.getOutDir() + "sitesrch";
            (new File(outputFolder)).mkdirs();
            outputFilename = outputFolder + File.separator + "map";

            file = new DataOutputStream(
                new CompressorOutputStream(
                    new FileOutputStream(outputFilename + ".sit")));
            file.write(Util.TABLES_VERSION); // file version number
            file.write((pstate.sortSubNumerical) ? 1 : 0); // are subs numerical?

            // ENCODING NAME:
            if (pstate.encoding == null) {
                file.write(0);
            }
            else {
                file.write(1);
                file.write(toByteArray(pstate, pstate.encoding, false));
            }

            // After the header, map.sit holds the link count, then for each LinkEntry its
            // reference count followed by the references as stored. These are not shifted like the
            // title site numbers and need no terminator because their count comes first.
            file.write(toByteArray(pstate.siteLinks.size()));
            for (int i = 0; i < pstate.siteLinks.size(); i++) {
                LinkEntry entry = (LinkEntry) pstate.siteLinks.elementAt(i);
                file.write(toByteArray(entry.references.size()));
                for (int z = 0; z < entry.references.size(); z++) {
                    file.write(toByteArray(((Integer) entry.references.elementAt(z)).intValue()));
                }
            }
            file.flush();
            file.close();

            if (pstate.encoding != null) {
                switch (pstate.language) {
                    case 0:
                        pstate.out.print("Schluesselworter encodieren... ");
                        break;
                    case 1:
                        pstate.out.print("Encoding keywords... ");
                        break;
                    default:
                        break;
                }
                pstate.out.println();
            }
            switch (pstate.language) {
                case 0:
                    pstate.out.println("Sortiere Schluesselwoerter...");
                    break;
                case 1:
                    pstate.out.println("Sorting keywords...");
                    break;
                default:
                    break;
            }

            switch (pstate.language) {
                case 0:
                    pstate.out.println("Schreibe Schluesselwoerter...");
                    break;
                case 1:
                    pstate.out.println("Writing keyword-list...");
                    break;
                default:
                    break;
            }
            // save Key-Vocabulary:
            outputFolder = pstate.getOutDir() + "sitesrch";
            (new File(outputFolder)).mkdirs();
            outputFilename = outputFolder + File.separator + "keywords";

            file = new DataOutputStream(
                new CompressorOutputStream(
                    new FileOutputStream(outputFilename + ".sit")));
            file.write(Util.TABLES_VERSION); // file version number
            file.write((pstate.sortSubNumerical) ? 1 : 0); // are subs numerical?

            // ENCODING NAME:
            if (pstate.encoding == null) {
                file.write(0);
            }
            else {
                file.write(1);
                file.write(toByteArray(pstate, pstate.encoding, false));
            }

            // KEYWORDS:
            int keysSize = pstate.keys.size();
            // keywords.sit lists every name first and every owner list second, both in the same
            // key order, so a reader must pair the i-th owner list with the i-th name.
            file.write(toByteArray(keysSize));
            for (int i = 0; i < keysSize; i++) {
                PersistentKeyEntry currKeyEntry = (PersistentKeyEntry) pstate.keys.elementAt(i);
                file.write(toByteArray(pstate, currKeyEntry.getName(), true));
            }
            switch (pstate.language) {
                case 0:
                    pstate.out.println("Schreibe Schluesselwoerter Daten...");
                    break;
                case 1:
                    pstate.out.println("Writing keyword-data...");
                    break;
                default:
                    break;
            }
            for (int i = 0; i < keysSize; i++) {
                PersistentKeyEntry currKeyEntry = (PersistentKeyEntry) pstate.keys.elementAt(i);
                // Each owner list is its count followed by that many unshifted 2-byte site
                // indexes.
                file.write(toByteArray(currKeyEntry.getOwnerCount()));
                Enumeration e = currKeyEntry.getOwners();
                while (e.hasMoreElements()) {
                    file.write(toByteArray(((Integer) e.nextElement()).intValue()));
                }
            }
            file.flush();
            file.close();

            switch (pstate.language) {
                case 0:
                    pstate.out.println("SiteSearch beenden.");
                    break;
                case 1:
                    pstate.out.println("Terminating.");
                    break;
                default:
                    break;
            }

        }
        catch (IOException e) {
            // After this notice the method returns normally instead of rethrowing.
            switch (pstate.language) {
                case 0:
                    pstate.out.println("\n[FEHLER] ***** IO-Ausnahmefehler beim Schreiben.");
                    break;
                case 1:
                    pstate.out.println("\n[FATAL ERROR] ***** IO-Exception occured while trying to create out-stream.");
                    break;
                default:
                    break;
            }
            pstate.out.println("\n-" + e.toString());
        }
    }

    /**
     * Writes each unavailable site on its own CR LF-terminated line in unsatisfiedLinks.txt in the
     * output directory. It reuses the non-keyword string encoding and skips its length byte, so
     * names are cut to 250 chars and each char is reduced to its low byte.
     */
    public static void writeUnsatisfiedLinks(final Parser.ParserState ps) throws Exception {
        try {
            FileOutputStream stream = new FileOutputStream(ps.getOutDir() + "unsatisfiedLinks.txt");
            for (int i = 0; i < ps.unavailableSites.size(); i++) {
                byte[] b = toByteArray(ps, (String) ps.unavailableSites.elementAt(i), false);
                stream.write(b, 1, b.length - 1);
                stream.write(13);
                stream.write(10);
            }
            stream.flush();
            stream.close();
        }
        catch (IOException e) {
            switch (ps.language) {
                case 0:
                    ps.out.println("Konnte unsatisfiedLinks.txt nicht schreiben.");
                    break;
                case 1:
                    ps.out.println("Could not write unsatisfiedLinks.txt .");
                    break;
                default:
                    break;
            }
        }
    }
}
