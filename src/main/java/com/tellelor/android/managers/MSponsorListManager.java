/*
 * Parses sponsor elements from XML into the shared mSponsors list. It keeps only type 1 entries
 * whose URL is not already present, ignoring case. ParseContent runs the SAX parse with
 * SponsorHandler and returns the number of sponsors added by that call. Records are appended as
 * they are read, so a parse that fails partway still leaves the earlier sponsors in the list.
 */
package com.tellelor.android.managers;

import android.content.Context;

import com.tellelor.android.data.elements.SingleSponsorRecord;

import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class MSponsorListManager implements IManager
{
	public ArrayList<SingleSponsorRecord> mSponsors;
	private Context mContext;
	
	
	
	public MSponsorListManager(Context ctx)
	{
		mSponsors = new ArrayList<SingleSponsorRecord>();
		mContext = ctx;
	}
	
	public void Initialize(Context ctx) throws Exception
	{
	
	}
	
	public void ParseFromLocalXML() throws Exception
	{
	
	}
	
	
	public void WriteToXML() throws Exception
	{
		
	}
	
	public void Destruct()
	{
		mContext = null;
	}
	
	
	/**
	 * Linear scan comparing sponsorLink ignoring case; returns false and leaves the list unchanged
	 * on a match.
	 */
	private boolean addSponsor(SingleSponsorRecord sr)
	{
		int cnt = mSponsors.size();
		for (int i=0; i<cnt; i++)
		{
			if (mSponsors.get(i).sponsorLink.equalsIgnoreCase(sr.sponsorLink))			
			{
				return false;
			}
		}
		mSponsors.add(sr);
		return true;
	}

	public int ParseContent(InputSource is, boolean erase) throws Exception
	{
		SAXParserFactory spf = SAXParserFactory.newInstance();  
        // Namespace awareness fills localName, which SponsorHandler matches on.
        spf.setNamespaceAware(true);
        // External entities are not fetched, so only the given input is read.
        spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        SAXParser sp = spf.newSAXParser();  
        XMLReader xr = sp.getXMLReader();
        
        SponsorHandler myHandler = new SponsorHandler();
        xr.setContentHandler(myHandler);
        xr.parse(is);
        
        return myHandler.cnt;
	}
	
	
	private class SponsorHandler extends DefaultHandler
	{
	private String contentStr = "";
	private SingleSponsorRecord sr;
	
	public int cnt = 0;
	
	@Override
    public void characters(char[] ch, int start, int length) throws SAXException
    {
            String str = new String(ch, start, length);
            contentStr += str;
    }
	
	@Override
    public void endElement(String uri, String localName, String name) throws SAXException
	{          
		
		contentStr = "";
            
	 }
	
	@Override
    public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException
	{
         if (localName.equalsIgnoreCase("sponsor"))
         {
        	 sr  = new SingleSponsorRecord();
        	 sr.sponsorName = attributes.getValue("name");
        	 sr.sponsorLink = attributes.getValue("url");
        	 sr.imgLink = attributes.getValue("img");
        	 // parseInt throws NumberFormatException when type is missing or not a number, which
        	 // ends the whole parse.
        	 sr.type = Integer.parseInt(attributes.getValue("type"));
        	 
        	 // only sponsors of type 1 are kept
        	 if (sr.type == 1)
        	 {
	    	     // Example: three sponsors typed 1, 2 and 1, where both type-1 entries share a
	    	     // URL, leave cnt at 1.
	    	     if (addSponsor(sr))
	    	     {
	    	  		 cnt++;
	    	     }	  	  
	    	        
        	 }   	
         }

          contentStr = "";
     }
	}

}
