package com.lanrizo.util.zip;

/* User Interface fuer die ZipTestklasse
 *
 *
 */

public interface ZipTestHandler {
   //Vorbereitung des Tests
   public final static int PREPARE_TESTING = 0,
   //Testen der ZIP Eintraege
   TESTING_ENTRIES = 1;

   public void setDescription(int action);

   //Ab diesem Feature ist eine Fortschrittsanzeige sinnvoll
   public void setMaxProgress(int size);

   public void setProgress(int progress);

   /**
    * Called once per file entry with its name and size, then once with a summary for the whole
    * archive.
    */
   public void setEntryReport(String entry, boolean bad);

   //TemporaereFortschrittsanzeige
   public void setTempDescription(String description);

   public void setMaxTempProgress(int size);

   public void setTempProgress(int progress);

   //Done
   public void Done();
}
