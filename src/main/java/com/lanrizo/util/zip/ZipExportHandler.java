package com.lanrizo.util.zip;

/**
 * Callbacks for ZipExport, made on the thread running it. askOverwrite is called only while
 * overWrite is off and the target exists. Any answer other than NO or YES_TO_ALL acts like YES.
 */
public interface ZipExportHandler     
{
  // first step
  public static final int PREPARING_EXPORTLIST = 0;
  // second step: processing the entryList and export files
  public static final int EXPORT_ZIPENTRIES   = 1;
  // return values for askOverwrite
  public static final int NO = 0, YES = 1, YES_TO_ALL = 2;

  // which of the above steps ?
  public void setDescription(int i);
  // maximum files
  public void setMaxProgress(int i);
  // current file
  public void setProgress(int i);

  // name of an Entry being exported currently
  public void setTempDescription(String l);
  // current bytes expanded and transfered
  public void setMaxTempProgress(int i);
  // current size progress of current entry
  public void setTempProgress(int i);

  // return one of the above confirm values
  public int askOverwrite(String l);

  // Any cleanup or notification that it's finished might happen
  // within the object implementing that method
  public void Done();
}
