/*
 * Reads routs.xml into per-field string lists (MediaName, destinationPic, destinationSound, time)
 * plus a list of Models, one per route element. parseXML is the only code that fills them. With
 * the Context constructor the lists stay null until the caller runs parseXML on its own parser;
 * the String constructor parses the asset itself through AppContext.GlobalContext. The lists are
 * parallel: index i of each is taken to describe the same route.
 */
package com.evtedor.fatemiemadahi;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class Route {
	Context context;

	public Route(Context context) {
		this.context = context;
	}

	// Constructor
	public Route(String newPath) {
		// Needs AppContext.onCreate to have run already, since GlobalContext is null before that.
		context = AppContext.GlobalContext;
		try {
			XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = pullParserFactory.newPullParser();
			InputStream in_s = context.getAssets().open("routs.xml");
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setInput(in_s, null);

			parseXML(parser);
			in_s.close();

		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	ArrayList<String> MediaName;
	ArrayList<String> destinationPic;
	ArrayList<String> destinationSound;
	ArrayList<String> time;
	ArrayList<Models> routeItems;

	/**
	 * Must start on a parser that is still at the document start, because routeItems is only
	 * created on START_DOCUMENT and END_TAG adds to it.
	 */
	public void parseXML(XmlPullParser parser) throws XmlPullParserException, IOException {
		int eventType = parser.getEventType();
		Models currentRout = null;

		// The lists are created anew on every call, so parsing again replaces the earlier data
		// rather than appending to it.
		MediaName = new ArrayList<String>();
		MediaName.clear();
		destinationPic = new ArrayList<String>();
		destinationPic.clear();
		destinationSound = new ArrayList<String>();
		destinationSound.clear();
		time = new ArrayList<String>();
		time.clear();

		while (eventType != XmlPullParser.END_DOCUMENT) {
			String name = null;
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				routeItems = new ArrayList<Models>();
				break;
			case XmlPullParser.START_TAG:
				name = parser.getName();
				// Tag names are matched ignoring case; a route tag starts a new Models that the
				// field tags below fill.
				if (name.equalsIgnoreCase("route")) {
					currentRout = new Models();

				} else if (currentRout != null) {

					// Each field tag appends to its list independently; if one route lacks a
					// destinationSound, later sound indices shift by one against MediaName.
					if (name.equalsIgnoreCase("MediaName")) {
						// nextText reads the element's text and moves to its end tag, so that end
						// tag is never seen as an END_TAG event here.
						currentRout.MediaName = parser.nextText();
						MediaName.add(currentRout.MediaName);
					} else if (name.equalsIgnoreCase("destinationPic")) {
						currentRout.destinationPic = parser.nextText();
						try {
							destinationPic.add(currentRout.destinationPic);
						} catch (Exception e) {
						}
					} else if (name.equalsIgnoreCase("destinationSound")) {
						currentRout.destinationSound = parser.nextText();
						try {
							destinationSound.add(currentRout.destinationSound);
						} catch (Exception e) {
						}
					} else if (name.equalsIgnoreCase("time")) {
						currentRout.Time = parser.nextText();
						try {
							time.add(currentRout.Time);
						} catch (Exception e) {
						}
					}
				}
				break;
			case XmlPullParser.END_TAG:
				name = parser.getName();
				// Field tags after a route closes still write into that same Models, because
				// currentRout is never reset to null.
				if (name.equalsIgnoreCase("route") && currentRout != null)
					routeItems.add(currentRout);
				break;
			}
			eventType = parser.next();
		}
	}
}
