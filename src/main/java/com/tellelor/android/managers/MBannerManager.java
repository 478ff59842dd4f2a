/*
 * Parses banner elements from XML and appends each one, as a name and URL, to the public mBanners
 * list. ParseContent runs a SAX parse with BannerHandler, then sets loaded and returns how many
 * banners that parse added. Unlike the other list managers it has no duplicate check, so parsing
 * the same document twice doubles the entries.
 */
package com.tellelor.android.managers;

import android.content.Context;

import com.tellelor.android.data.elements.SingleWeblinkRecord;

import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class MBannerManager implements IManager
{
	public boolean loaded = false;
	public ArrayList<SingleWeblinkRecord> mBanners;
	private Context mContext;
	
	
	
	public MBannerManager(Context ctx)
	{
		mBanners = new ArrayList<SingleWeblinkRecord>();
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
		
	}
	
	
	
	public int ParseContent(InputSource is, boolean erase) throws Exception
	{
		SAXParserFactory spf = SAXParserFactory.newInstance();  
        // Namespace awareness fills localName, which BannerHandler compares against.
        spf.setNamespaceAware(true);
        // External entities are not fetched, so only the given input is read.
        spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        SAXParser sp = spf.newSAXParser();  
        XMLReader xr = sp.getXMLReader();
        
        BannerHandler myHandler = new BannerHandler();
        xr.setContentHandler(myHandler);
        xr.parse(is);
        // Set only after parse returns normally. On an exception loaded stays unchanged, but
        // banners read before the error remain in mBanners.
        loaded = true;
        
        return myHandler.cnt;
	}
	
	
	
	private class BannerHandler extends DefaultHandler
	{
	private String contentStr = "";
	private SingleWeblinkRecord sr;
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
	 	
         // Matched on the local name ignoring case, so Banner and BANNER also count.
         if (localName.equalsIgnoreCase("banner"))
         {
        	 sr = new SingleWeblinkRecord();
        	 sr.webName = attributes.getValue("name");
        	 sr.webURLLink = attributes.getValue("url");
        	 // Every banner is kept and counted; the record's webType stays empty.
        	 mBanners.add(sr);        	
        	 cnt++;
         }

          contentStr = "";
     }
	}
}
