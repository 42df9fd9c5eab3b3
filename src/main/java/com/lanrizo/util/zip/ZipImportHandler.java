package com.lanrizo.util.zip;

/* User Interface fuer die ZipImportklasse
 *
 *
 */

public interface ZipImportHandler {
   //Einlesen der ZIP Datei
   public static final int
      READ_ZIPENTRIES = 0,
   //Vorbereitung der Import Reihenfolge
      PREPARING_IMPORTLIST = 1,
   //Importierung des ZIP Eintrages in die neue Datenbank
      IMPORT_ZIPENTRIES = 2,
   //Importierung der Neuen Datein
      IMPORT_FILES = 3,
      //die IMPORT_FILES ist fertig, es wurden keine neuen Dateien gefunden
      IMPORT_NONEWFILES = 4;

   /**
    * Receives one of the phase constants above. IMPORT_NONEWFILES is followed directly by Done.
    */
   public void setDescription(int action);

   //Ab diesem Feature ist eine Fortschrittsanzeige sinnvoll

   public void setMaxProgress(int size);

   /**
    * Counts from 0 toward the value given to setMaxProgress.
    */
   public void setProgress(int progress);

   //TemporaereFortschrittsanzeige
   public void setTempDescription(String description);

   public void setMaxTempProgress(int size);

   public void setTempProgress(int progress);

   //Done
   public void Done();
}
