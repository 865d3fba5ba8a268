/*
 * Parses a menu XML stream with a namespace-aware SAX parser and MenuDataHandler, keeping the
 * MenuData it produces and two status flags. A caller runs it and treats parsed true with failed
 * false as success. The stream is not closed here, so the caller owns it.
 */
package com.norsarel.conveniencego.tasks;

import com.norsarel.conveniencego.congo.utils.CongoLog;
import com.norsarel.conveniencego.handler.MenuDataHandler;
import com.norsarel.conveniencego.util.MenuData;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class MenuParsingTask implements Runnable {
    private static final String TAG = MenuParsingTask.class.getName();
    private CongoLog log = CongoLog.getInstance();
    /**
     * Volatile, so a thread other than the one that ran the parse sees the latest value.
     */
    private volatile MenuData menuData;
    private InputStream input;
    private volatile boolean parsed;
    private volatile boolean failed;

    public MenuParsingTask(InputStream input) {
        this.input = input;
    }

    public MenuData getMenuData() {
        return this.menuData;
    }

    public boolean isParsed() {
        return this.parsed;
    }

    public boolean isFailed() {
        return this.failed;
    }

    @Override
    public synchronized void run() {
        this.log.enter(TAG);
        this.setFailed(false);
        this.setParsed(false);
        try {
            XMLReader xmlReader;
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // MenuDataHandler matches elements by local name, which only a namespace-aware parser
            // reports.
            factory.setNamespaceAware(true);
            SAXParser parser = factory.newSAXParser();
            xmlReader = parser.getXMLReader();
            MenuDataHandler handler = new MenuDataHandler();
            xmlReader.setContentHandler(handler);
            xmlReader.parse(new InputSource(this.input));
            // Assigned only after a complete parse; a caught error keeps the previous value, which
            // is null for a new task.
            this.menuData = handler.getMenuData();
        } catch (SAXException e) {
            this.setFailed(true);
            this.log.error(TAG, "SAX parsing error", e);
        } catch (ParserConfigurationException e) {
            this.setFailed(true);
            this.log.error(TAG, "Parser configuration error", e);
        } catch (IOException e) {
            this.setFailed(true);
            this.log.error(TAG, "IO error", e);
        }
        finally {
            // Set however the parse ended, so parsed means finished and failed gives the outcome.
            // An unchecked exception still sets parsed, leaves failed false and propagates out of
            // run.
            this.setParsed(true);
            this.log.exit(TAG);
        }
    }

    public void setParsed(boolean parsed) {
        this.parsed = parsed;
    }

    public void setFailed(boolean failed) {
        this.failed = failed;
    }
}
