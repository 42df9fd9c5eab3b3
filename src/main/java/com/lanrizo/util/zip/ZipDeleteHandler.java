package com.lanrizo.util.zip;

/**
 * Progress callbacks for ZipDelete, made on the thread running it. The default handler in
 * ZipDelete ignores them all. The description values mark the two passes.
 */
public interface ZipDeleteHandler     
{
  // first step: prepares a list of files
  public static final int PREPARE_DELETING = 0;
  // second step: processing the entryList and copy file to temporary Zip
  public static final int COPYING_ENTRIES  = 1;

  // 'mode', this is one of the above
  public void setDescription(int i);
  // maximum files in either steps
  public void setMaxProgress(int i);
  // current file
  public void setProgress(int i);

  // name of an Entry being exported currently
  public void setTempDescription(String l);
  // current bytes expanded and transfered totalsize
  public void setMaxTempProgress(int i);
  // current size progress of current entry
  public void setTempProgress(int i);

  // Any cleanup or notification that it's finished might happen
  // within the object implementing that method
  public void Done();
}
