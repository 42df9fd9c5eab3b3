package com.lanrizo.html;

import com.lanrizo.util.MessageHandler;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.io.IOException;
import java.net.URL;

/**
  Ein HtmlBrowser stellt ein HTML-Dokument dar. Die Klasse HtmlBrowser stellt
  selbst nur die Oberflaeche mit Scrollbar und Darstellungsbereich zur
  Verfuegung; Statusmeldungen gehen an einen MessageHandler. Die Darstellung
  erfolgt in einem Objekt der Klasse HtmlCanvas.
*/

public class HtmlBrowser extends Panel
       implements Runnable
{
/**
  Umrandungskonstante
*/

  private static final int GAP   = 5;

  // das wirkliche Darstellungsobjekt
  HtmlCanvas canvas;

  // Scrollbar zum Verschieben des Anzeigebereichs
  Scrollbar scrollbar;


  // Wird benutzt, um an einen neuen Thread zu uebergeben
  Event evt = null;

  // Anfangsadresse zum Start
  String start = null;

  // Aktuelle aufgerufene URL
  URL actUrl=null;

  // Alter Wert der Fensterbreite
  int oldWidth = -1;

  boolean performJumps;

  boolean useIMGTag;
  MessageHandler mh;

  public HtmlBrowser(MessageHandler mh, URL actUrl, boolean performJumps, boolean useIMGTag) {
    this.useIMGTag=useIMGTag;
    this.mh=mh;
    this.actUrl = actUrl;
    setLayout(new BorderLayout());
    this.performJumps = performJumps;
    add("Center",canvas= new HtmlCanvas());
    add("East",scrollbar = new Scrollbar(Scrollbar.VERTICAL));

    // Blockgroesse fuer Scrolling anpassen
    scrollbar.setBlockIncrement(20);
    // Line and block steps of 20 match the visible amount passed to setValues in doLayout.
    scrollbar.setUnitIncrement(20);
    canvas.setBackground(Color.white);

    try {
       // A load failure here is only printed. Construction continues.
       canvas.changeDocument(new HtmlDocument(this.actUrl,useIMGTag));
    } catch (IOException IOex) {
       IOex.printStackTrace(System.out);
    }
    setBackground(Color.lightGray);
  }

/**
  Minimale Groesse fuer ablageleiteten HtmlViewer
*/
  public Dimension minimumSize(){
    return new Dimension(400,300);
  }

/**
  Bevorzugte Groesse fuer ablageleiteten HtmlViewer
  ergibt sich aus dem Layout und den Ausmassen der Einzel-Komponentn.
*/
  public Dimension preferredSize(){
    // The preferred size follows whatever size the panel currently has.
    return getSize();
  }

/**
  Aufraeumen
*/
  public void flush(){
   // Das canvas freigeben, damit Bilder freigegeben werden
   remove(canvas);

   // GC kann die Bilder jetzt freigeben
   System.gc();
   // Runs collection and finalization after the canvas is removed, so its images can be reclaimed.
   System.runFinalization();
  }

/**
  Bearbeitet Mausclicks in einem eigenen Thread.
*/
    public void run(){
      // ACTION_EVENT also starts this thread but does nothing here except release the guard below.
      if ((evt.target == canvas) && (evt.id == Event.MOUSE_DOWN)) {
         // Mausposition relativ zum Darstellungsbereich(canvas) bestimmen
         int x = evt.x - canvas.getLocation().x;
         int y = evt.y - canvas.getLocation().y;

         // Pruefen auf Url
         URL url = canvas.getHref(x,y);
         if (url != null) {
            // Neue aktuelle url
            mh.setMessage("  loading "+url.toString());
            try {
               canvas.changeDocument(new HtmlDocument(url,useIMGTag));
            } catch (Exception e) {
              mh.setMessage(e.getMessage());
            }
            mh.setMessage("  ready");
            // Komponenten von neuem layouten
            doLayout();
            // Darstellungsbereich neu zeichnen
            canvas.repaint();
         }
      }
     // Clearing evt lets the next click start a new thread, even after a failed load.
     evt = null;
    }

/**
  Erneuerte Layout-Funktion.
  Passt die Scrollbar an und formatiert das Dokument neu, wenn sich
  die Breite deutlich geaendert hat.
*/
  public void doLayout(){
      super.doLayout();
      Dimension size = canvas.getSize();
      // The canvas reports height 0 before its first layout, so the panel height is used instead.
      if (size.height == 0) size.height=getSize().height;
      // Wenn die Breite sich um mehr als 50 Pixel geaendert hat,
      // nochmal neu formatieren
      if ((oldWidth == -1) || ((Math.abs(oldWidth - size.width) > 50) )) {
         // Reformats on the first layout (oldWidth -1) or when the width moves by more than 50 px.
         // Example: 600 to 640 keeps the layout, 600 to 660 reformats.
         mh.setMessage("  formatting document ...");
         canvas.setWidth(size.width);
         mh.setMessage("  ready");
         oldWidth = size.width;
      }
      // Values 0 up to virtual height minus visible height minus 1; the maximum adds the visible
      // amount 20, which AWT takes off it. Example: virtual 1000, visible 300 gives a maximum of
      // 719 and a last value of 699.
      scrollbar.setValues(scrollbar.getValue(),20,0,canvas.getVirtualHeight()-size.height-1+20);
  }

/**
  Bearbeitet Ereignisse, die auftreten. Maus-Ereignisse werden dabei 3-fach
  bearbeitet, je nachdem ob sie bei der Scrollbar oder auf der Canvas auftreten
  oder ein Bewegungsereignis ueber der Canvas stattfindet.
  @param evt Abzufragendes Ereignis
*/
  public boolean handleEvent(Event evt) {
    if (evt.target == scrollbar) {
      switch(evt.id) {
         case Event.SCROLL_ABSOLUTE:
         case Event.SCROLL_LINE_UP:
         case Event.SCROLL_LINE_DOWN:
         case Event.SCROLL_PAGE_UP:
         case Event.SCROLL_PAGE_DOWN:
            // The scrollbar value is used directly as the canvas start offset.
            canvas.setStart(scrollbar.getValue());
            start = null;
            return true;
      }
    }

    if (performJumps) {
      // Links bearbeiten
      if (((evt.target == canvas) && (evt.id == Event.MOUSE_DOWN)) ||
          (evt.id == Event.ACTION_EVENT)) {
         // Only one load thread runs at a time. Clicks arriving while evt is set are consumed and
         // dropped.
         if (this.evt == null) {
           this.evt = evt;
           new Thread(this).start();
         }
         return true;
      }
    }

    if ((evt.target == canvas) && (evt.id == Event.MOUSE_MOVE)) {
      // Mausposition relativ zum Darstellungsbereich(canvas) bestimmen
      int x = evt.x - canvas.location().x;
      int y = evt.y - canvas.location().y;

      // Pruefen auf Url
      URL href = canvas.getHref(x,y);
      if (href != null) {
         mh.setMessage(href.toString());
      } else if (!((String) mh.getMessage()).equals("  ready")) mh.setMessage("  ready");
      return true;
    }
    return super.handleEvent(evt);
  }

} // Class HtmlBrowser
