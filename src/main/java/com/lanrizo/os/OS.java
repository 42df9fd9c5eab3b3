package com.lanrizo.os;

import java.io.File;
import java.util.Vector;

/**
 * Detects the type of operating system. (May not work on all platforms)
 */
public class OS
{
    /** Tells if this OS seems to be an IBM OS/2 or a Microsoft Windows. */
    static boolean isos2, iswindows;
    /** Tells if this VM seems to be a Microsoft Virtual Machine. */
    static boolean ismsvm;
    static boolean initialized = false;
    static Vector Drives = null;

    /**
     * Gets a list of drives available in this system.
     * @return a vector of String objects.
     */
    public static Vector getDrives()
    {
        // initialize() creates Drives, so it must run before the size check. A non-empty vector
        // means an earlier call already filled it, and that cached list is returned as is.
        initialize();
        if(Drives.size() != 0)
            return Drives;
        // We suppose that A: and B: always exists.
        Drives.addElement("A:");
        Drives.addElement("B:");
        char[] c = new char[2];
        c[0] = 'C';
        c[1] = ':';
        // Probes C: to Z: in letter order, so the result keeps that order. A letter is kept only
        // if "X:" plus the separator is a directory.
        while(c[0] <= 'Z')
        {
            String drive = new String(c);
            File f = new File(drive + File.separator);
            if(f.isDirectory())
                Drives.addElement(drive);
            c[0]++;
        }
        return Drives;
    }

    /**
     * Checks if this OS has drives (letters). (Like windows does, for example)
     * @return true if this OS seems to have drives, false otherwise.
     */
    public static boolean hasDrives()
    {
        initialize();
        // Only OS/2 and Windows count as drive-letter systems.
        if(isos2 || iswindows)
            return true;
        return false;
    }

    /** Internal initializer. */
    public static synchronized void initialize()
    {
        if(initialized)
            return;
        Drives = new Vector(28);
        // A prefix match, so any os.name that starts with "Windows" counts.
        if(System.getProperty("os.name").startsWith("Windows", 0))
        {
            iswindows = true;
        }
        else
        {
            iswindows = false;
            if(System.getProperty("os.name").startsWith("OS/2", 0))
            {
                isos2 = true;
            }
            else
	        {
	            isos2 = false;
            }
        }

        if(System.getProperty("java.vendor").equals("Microsoft Corp."))
            ismsvm = true;
        else
            ismsvm = false;
        // Set only after every flag is assigned. Because the method is synchronized, concurrent
        // first calls run detection once and never see half-set flags.
        initialized = true;
    }

    /**
     * Checks if this VM seems to be a microsoft virtual machinge
     * @return true if this is very likely, false if not.
     */
    public static boolean isMsVM()
    {
        initialize();
        return ismsvm;
    }

    /**
     * Checks if this OS seems to be OS/2.
     * @return true if this is very likely, false if not.
     */
    public static boolean isOS2()
    {
        initialize();
        return isos2;
    }

    /**
     * Checks if this OS seems to be Any Microsoft Windows.
     * @return true if it seems to be windows, false if not.
     */
    public static boolean isWindows()
    {
        initialize();
        return iswindows;
    }

    /**
     * Main test method for the OS class.
     * @param args the command line arguments
     */
    public static void main(String[] args)
    {
        System.out.println("drives: " + getDrives() + System.getProperty("os.name"));
        System.out.println(isWindows() ? "isWindows=true" : "isWindows=false");
        System.getProperties().list(System.out);
    }
}
