/*
 * Shows the parser's progress in a bordered message area under a promotion picture, with a cancel
 * button whose clicks go to the SiteSearch app. Building the panel saves the current System.out in
 * the app and replaces it with a stream that feeds each printed character to MsgPipe, so whatever
 * is printed afterwards appears in the message area. MsgPipe keeps the shown text and a count of
 * completed lines, and drops the oldest lines once the count passes what the area can show.
 */
package com.lanrizo.sitesearch.installer;

import com.lanrizo.awt.MultiText;
import com.lanrizo.awt.Picture;
import com.lanrizo.awt.TextureGroupPanel;
import com.lanrizo.awt.TexturePanel;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.FlowLayout;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

    // The parsing panel shows the messages printed by the parser.
    // It also has a button at the bottom to cancel the parsing.
    class parsingPanel extends TexturePanel
    {
	MultiText msg;
        Button cancel;

        // Redirects System.out into the message area, keeping only
        // as many lines as the area can show.
        static class MsgPipe extends OutputStream
        {
            StringBuffer sb;
            int lines;
            String lineSeparator;
            int separatorLength;
            final parsingPanel panel;

            MsgPipe(parsingPanel panel)
            {
                this.panel = panel;
                sb = new StringBuffer(500);
                lines = 0;
                lineSeparator = 
                    System.getProperties().getProperty("line.separator");
                separatorLength = lineSeparator.length();
            }
            
            public synchronized void write(int b)
            {
                // A tab (code 9) becomes four spaces; any other value is appended as one char.
                if (b == 9)
                {
                    sb.append("    ");
                }
                else
                {
                    sb.append((char) b);
                }

                String s;
                // The label changes only when a full line separator has arrived, so a partial line
                // stays hidden until it is ended.
                if ((s = sb.toString()).endsWith(lineSeparator))
                {
                    if (lines++ > panel.msg.getViewableLines())
                    {
                        int i = lines - panel.msg.getViewableLines();
                        lines = panel.msg.getViewableLines();
                        int index;
                        if (lines > 0)
                        {
                            index = 0;
                            // Each pass moves index just past the next separator, so after i
                            // passes it points at the first line to keep.
                            while (i-- > 0)
                            {
                                index = 
                                    s.indexOf(lineSeparator, index)
                                    +
                                    separatorLength;
                            }
                            if (index != -1)
                            {
                                s = s.substring(index, s.length());
                            }
                        }
                        else
                        {
                            // With no viewable lines the buffer is replaced by one space, counted
                            // as one line.
                            lines = 1;
                            s = " ";
                        }
                        sb.setLength(0);
                        sb.append(s);
                        panel.msg.setLabel(s);
                    }
                    else
                    {
                        panel.msg.setLabel(sb.toString());
                    }
                }
            }
            
            /**
             * Each byte becomes one char with no charset decoding, and goes through write(int) so
             * tab expansion and trimming apply.
             */
            public void write(byte[] b, int off, int len)
            {
                for (int i = 0; i < len; i++)
                {
                    write((char) b[i + off]);
                }
            }
            
            public void write(byte[] b) throws IOException
            {
                for (int i = 0; i < b.length; i++)
                {
                    write((char) b[i]);
                }
            }
        }
            
        public parsingPanel(SiteSearch app)
        {
            super(app, app.res.getImage("background"));
            
            // first a border panel
            setLayout(new BorderLayout());
            TextureGroupPanel tgp = 
                new TextureGroupPanel(app.res.getString("parsingStatus"),
                                      TextureGroupPanel.LEFT,
                                      app,
                                      app.res.getImage("background"));
            tgp.setLayout(new BorderLayout());
            // msg must exist before MsgPipe is installed below, since every completed line is
            // written into it; '#' in the starting text becomes a line break.
            tgp.add("Center",
                    msg = new MultiText(
                        app.res.getString("startingParser").replace('#', '\n')));
            add("Center", tgp);
            TexturePanel tp = new TexturePanel(app,
                                               app.res.getImage("background"));
            tp.setLayout(new FlowLayout(FlowLayout.CENTER));
            tp.add(new Picture(app.res.getImage("promotion"), false));
            add("North", tp);
            
            // This Panel contains the cancel button.
            tp = new TexturePanel(app, app.res.getImage("background"));
            tp.setLayout(new FlowLayout(FlowLayout.CENTER));
            add("South", tp);

            cancel = new Button(app.res.getString("cancel"));
            cancel.setActionCommand("cancel");
            tp.add(cancel);
            cancel.addActionListener(app);
            
            app.originalOut = System.out;
            System.setOut(new PrintStream(new MsgPipe(this)));
        }
        
        public void setMessage(String s)
        {
	    msg.setLabel(s);
	}
    }
