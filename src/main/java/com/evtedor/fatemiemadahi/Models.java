/*
 * Plain record of one route entry's four text fields, filled by Route.
 */
package com.evtedor.fatemiemadahi;

public class Models {
	public String Time;
	public String MediaName;
	public String destinationPic;
	public String destinationSound;
}
