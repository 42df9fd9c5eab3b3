package com.lanrizo.util.zip;

/* User Interface fuer die ZipStreamExportklasse
 *
 *
 */

public interface ZipStreamExportHandler {
   //Vorbereitung der Export Reihenfolge
   public static final int
      PREPARING_EXPORTLIST = 0,
   //Exportiert die Einträge
   EXPORT_ZIPENTRIES = 1;

   /**
    * Gets PREPARING_EXPORTLIST from the constructor, then EXPORT_ZIPENTRIES when run starts.
    */
   public void setDescription(int action);

   public void Done();

   public void setTempDescription(String description);

}
