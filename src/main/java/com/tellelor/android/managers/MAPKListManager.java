/*
 * Parses APK listings from XML into records keyed by URL suffix. ParseContent merges apk elements
 * into the shared mAPKs list, skips any whose suffix is already there (ignoring case), and returns
 * how many were new. getParseResult instead parses into a throwaway list and leaves mAPKs
 * untouched. It then returns only the records whose name contains the key, ignoring case. Both
 * paths use the inner APKHandler, and whether it is given a list decides which mode it runs in.
 */
package com.tellelor.android.managers;

import android.content.Context;

import com.tellelor.android.data.elements.SingleAPKRecord;

import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class MAPKListManager implements IManager
{
	public ArrayList<SingleAPKRecord> mAPKs;
	private Context mContext;
	public static final String urlPrefix = "http://www.appvendor.example/";
	
	
	
	public MAPKListManager(Context ctx)
	{
		mAPKs = new ArrayList<SingleAPKRecord>();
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
	 * Linear scan, so merging n records into m existing ones costs n times m comparisons. Example:
	 * an existing suffix "App.apk" makes "app.apk" a duplicate, and the method returns false.
	 */
	private boolean addAPK(SingleAPKRecord sr)
	{
		int cnt = mAPKs.size();
		for (int i=0; i<cnt; i++)
		{
			if (mAPKs.get(i).apkURLSuffix.equalsIgnoreCase(sr.apkURLSuffix))			
			{
				return false;
			}
		}
		mAPKs.add(sr);
		return true;
	}

	private void doSearch(ArrayList<SingleAPKRecord> recs, ArrayList<SingleAPKRecord> fin, String key)
	{
		int cnt = recs.size();
		for (int i=0; i<cnt; i++)
		{
			// An empty key matches every record, since every string contains the empty string.
			if (recs.get(i).apkName.toLowerCase().contains(key.toLowerCase()))
			{
				fin.add(recs.get(i));
			}
		}
	}
	
	public ArrayList<SingleAPKRecord> getParseResult(InputSource is, String key) throws Exception
	{
		ArrayList<SingleAPKRecord> res = new ArrayList<SingleAPKRecord>();
		
        SAXParserFactory spf = SAXParserFactory.newInstance();  
        // Namespace awareness is what fills localName, which the handler matches on.
        spf.setNamespaceAware(true);
        // External entities are not fetched, so the parse reads only the given input.
        spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        SAXParser sp = spf.newSAXParser();  
        XMLReader xr = sp.getXMLReader();
        
        APKHandler myHandler = new APKHandler(res);
        xr.setContentHandler(myHandler);
        xr.parse(is);
        
        ArrayList<SingleAPKRecord> fres = new ArrayList<SingleAPKRecord>();
        // Example: key "CAM" keeps a record named "Camera" and drops one named "Maps".
        doSearch(res, fres, key);
        return fres;
	}
	
	public int ParseContent(InputSource is, boolean erase) throws Exception
	{
		SAXParserFactory spf = SAXParserFactory.newInstance();  
        spf.setNamespaceAware(true);
        spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        SAXParser sp = spf.newSAXParser();  
        XMLReader xr = sp.getXMLReader();
        
        APKHandler myHandler = new APKHandler(null);
        xr.setContentHandler(myHandler);
        xr.parse(is);
        // Counts only newly added records; duplicates are parsed but not counted.
        return myHandler.cnt;
	}
	
	
	
	/**
	 * With a null list it merges into mAPKs through addAPK and counts additions. With a list it
	 * appends every apk element, duplicates included, and cnt stays 0.
	 */
	private class APKHandler extends DefaultHandler
	{
		private ArrayList<SingleAPKRecord> resset;
		private String contentStr = "";
		private SingleAPKRecord sr;
		
		public int cnt = 0;
		public APKHandler(ArrayList<SingleAPKRecord> res)
		{
			resset = res;
		}
		
		@Override
        public void characters(char[] ch, int start, int length) throws SAXException
        {
                String str = new String(ch, start, length);
                // Text can arrive in several chunks, so it is appended; the start and end of each
                // element reset it.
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
             if (localName.equalsIgnoreCase("apk"))
             {
                  sr  = new SingleAPKRecord();
                  // SAX getValue returns null for an absent attribute, so a record may carry null
                  // fields.
                  sr.apkName = attributes.getValue("name");
                  sr.apkURLSuffix = attributes.getValue("url");
                  if (resset == null)
                  {
                	  if (addAPK(sr))
                	  {
                		  cnt++;
                	  }	  	  
                  }
                  else 
                  {
                	  resset.add(sr);
                  }
             }
             
             contentStr = "";
         }
	}
}
