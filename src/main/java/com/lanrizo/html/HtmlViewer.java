package com.lanrizo.html;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.io.IOException;
import java.net.URL;

/**
  Ein HtmlViewer stellt ein HTML-Dokument dar. Die Klasse HtmlViewer stellt
  selbst nur die Oberflaeche mit Scrollbar, Darstellungsbereich und
  Statuszeile zur Verfuegung. Die Darstellung
  erfolgt in einem Objekt der Klasse HtmlCanvas.
*/

public class HtmlViewer extends Panel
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

  // Statuszeile
  Label Status;

  // Wird benutzt, um an einen neuen Thread zu uebergeben
  Event evt;

  // Anfangsadresse zum Start
  String start;

  // Aktuelle aufgerufene URL
  URL actUrl;

  // Alter Wert der Fensterbreite
  int oldWidth = -1;

  boolean performJumps;

/**
  Konstruktor fuer einen URL-Viewer.
  Benutzt ein BorderLayout.
  @param actUrl Angabe der startURL
  @param performJumps Hyperlinks aktiviert?
*/
  public HtmlViewer(URL actUrl, boolean performJumps) {
    this.actUrl = actUrl;
    setLayout(new BorderLayout());
    this.performJumps = performJumps;
    add("Center",canvas= new HtmlCanvas());
    add("East",scrollbar = new Scrollbar(Scrollbar.VERTICAL));
    add("South",Status = new Label("  ready"));
    Status.setBackground(Color.lightGray);
    canvas.setBackground(Color.white);
    try {
       // If loading the start URL fails, the trace is printed and the viewer is still built.
       canvas.changeDocument(new HtmlDocument(this.actUrl, true));
    } catch (IOException IOex) {
       IOex.printStackTrace(System.out);
    }
    setBackground(Color.lightGray);
  }

/**
  Erneuerte Layout-Funktion.
  Passt die Scrollbar an und formatiert das Dokument neu, wenn sich
  die Breite deutlich geaendert hat.
*/
  public void doLayout(){
      super.doLayout();
      Dimension size = canvas.getSize();
      // Before the first layout the canvas height is 0, so the panel height stands in.
      if (size.height == 0) size.height=getSize().height;
      // Wenn die Breite sich um mehr als 50 Pixel geaendert hat,
      // nochmal neu formatieren
      if ((oldWidth == -1) || ((Math.abs(oldWidth - size.width) > 50) )) {
         // Runs on the first call (oldWidth -1) or after a width change above 50 px. Example: 500
         // to 540 is skipped, 500 to 551 reformats.
         Status.setText("  formatting document ...");
         canvas.setWidth(size.width);
         Status.setText("  ready");
         oldWidth = size.width;
      }
      // The last value is virtual height minus visible height minus 1; the maximum adds the
      // visible amount 20. Example: virtual 800, visible 250 gives a maximum of 569 and a last
      // value of 549.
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
            // The scroll position becomes the first displayed offset of the canvas.
            canvas.setStart(scrollbar.getValue());
            start = null;
            return true;
      }
    }

    if (performJumps) {
      // Links bearbeiten
      if (((evt.target == canvas) && (evt.id == Event.MOUSE_DOWN)) ||
          (evt.id == Event.ACTION_EVENT)) {
         // A single evt slot limits loading to one thread. Other clicks are swallowed while it is
         // busy.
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
         Status.setText(href.toString());
      } else if (!Status.getText().equals("  ready")) Status.setText("  ready");
      return true;
    }
    return super.handleEvent(evt);
  }

/**
  Bearbeitet Mausclicks in einem eigenen Thread.
*/
    public void run(){
      // An ACTION_EVENT also reaches run but only resets evt.
      if ((evt.target == canvas) && (evt.id == Event.MOUSE_DOWN)) {
         // Mausposition relativ zum Darstellungsbereich(canvas) bestimmen
         int x = evt.x - canvas.getLocation().x;
         int y = evt.y - canvas.getLocation().y;

         // Pruefen auf Url
         URL url = canvas.getHref(x,y);
         if (url != null) {
            // Neue aktuelle url
            Status.setText(new StringBuffer("  loading ").append(url.toString()).toString());
            try {
               canvas.changeDocument(new HtmlDocument(url,true));
            } catch (Exception e) {
               e.printStackTrace();
            }
            Status.setText("  ready");
            // Komponenten von neuem layouten
            doLayout();
            // Darstellungsbereich neu zeichnen
            canvas.repaint();
         }
      }
     // Always cleared, so a failed load does not block later clicks.
     evt = null;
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
    return getSize();
  }

} // Class HtmlViewer
