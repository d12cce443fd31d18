package com.evtedor.fatemiemadahi;

import java.util.ArrayList;

/**
 * The list's content: the routes of routs.xml.
 */
public class DummyContent {

	public static ArrayList<Models> getDummyModelList() {
		return new Route("routs.xml").routeItems;
	}
}
