/*
 * Mutable holder for one sponsor entry, with empty-string defaults and type 0.
 */
package com.tellelor.android.data.elements;

public class SingleSponsorRecord 
{
		public String sponsorName = "";
		public String sponsorLink = "";
		public String imgLink = "";
		public int type = 0;
		
		public SingleSponsorRecord()
		{
			
		}
		
		/**
		 * Takes link before name; imgLink and type keep their defaults.
		 */
		public SingleSponsorRecord(String link, String name)
		{
			sponsorName = name;
			sponsorLink = link;
		}
}
