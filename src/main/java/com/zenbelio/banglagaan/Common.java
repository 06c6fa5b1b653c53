/*
 * Holds app-wide state as static fields shared by the screens, and turns server XML and playlist
 * database rows into the static list-item collections those screens show. The three make*Parse
 * methods run an XML string through a pull parser and return one model per record; as a side
 * effect they also overwrite the static banner image and link fields. The load* methods take such
 * model lists and turn them into numbered list items, prefixing some icon paths with url.
 * setXMLResponseForUserStatus fetches the user's status on a background thread and passes the body
 * to setBalance, which writes userBalance and userStatusFromXMl.
 */
package com.zenbelio.banglagaan;

import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;

import com.example.Album.AlbumListItem;
import com.example.Category.CategoryListItem;
import com.example.albumSongs.SongListItem;
import com.example.playlist.MusicListItem;
import com.example.search.SearchListItem;
import com.example.xml.XmlValuesModel;
import com.example.xml.XmlValuesModelForAlbum;
import com.example.xml.XmlValuesModelForSearch;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class Common {
	
	public static String fileName ="";
	public static String songurl= "";
	public static String fileDirectoryName ="";
	public static int hasEntered = 0;
	
	public static int fileTextSize = 15;
	public static int titleTextSize = 18;
	public static long delay = 1000 ;
	public static String title = "Confirmation";
	
	public static int isPlaying=0 ;
	
	public static String message = "This is under construction ...";
	
	public static String titlestring = "airtunes";
	public static String titlestringCategory = ""; 
	
	/**
	 * Read once when the class loads, so setting the server.url property afterwards changes
	 * nothing unless this field is reassigned; the load methods and the status request build full
	 * addresses by plain string concatenation onto it.
	 */
	public static String url = System.getProperty("server.url", "http://203.0.113.10:9005");
	public static ArrayList<MusicListItem> ItemsPlaylist = new ArrayList<MusicListItem>();
	/**
	 * The category, album, song and search lists are cleared and refilled in place by their load
	 * methods, so any holder of these references sees new contents at once; ItemsPlaylist is
	 * instead replaced with a new list by loadList.
	 */
	public static ArrayList<CategoryListItem> ItemsCategorylist = new ArrayList<CategoryListItem>();
	public static ArrayList<AlbumListItem> ItemsAlbumlist = new ArrayList<AlbumListItem>();
	public static ArrayList<SongListItem> Itemsonglist = new ArrayList<SongListItem>();
	public static ArrayList<SearchListItem> Itemsearchlist = new ArrayList<SearchListItem>();
	
	public static String songName = "";
	public static int fromButton = 0;
	public static int trackNo = -1;
	public static int repeat = 0;
	public static int suffle = 0;
	public static int category = 0;
	public static int subcategory = 0;
	public static String albumImageUrl = "";
	public static String albumPreviewImageUrl = "";
	public static int redirectfromcategory = 0;
	
	public static boolean fromSongActivity = false ;
	
	// used for suffle
	public static  Hashtable<Integer,Integer> source = new Hashtable<Integer,Integer>(); 
	/**
	 * Built as a copy of source while source is still empty, so map starts empty and later puts
	 * into source never reach it; suffle writes into map directly.
	 */
	public static  HashMap<Integer,Integer> map = new HashMap<Integer,Integer>(source);	 
	
	
	public static String BannerURLCategory = "";
	public static String BannerLinkCategory = "https://www.google.com/";
	
	public static String BannerURLAlbum = "";
	public static String BannerLinkAlbum = "https://www.google.com/";
	
	public static String BannerURLPlaylist = "";
	public static String BannerLinkPlaylist = "https://www.google.com/";
	
	public static String BannerURLSubcategory = "" ;
	public static String bannerLinkSubcategory = "https://www.google.com/";
	
	public static String BannerURLSong = "";
	public static String BannerLinkSong = "https://www.google.com/";
	
	public static String BannerURLSearch = "";
	public static String bannerLinkSearch = "https://www.google.com/";
	
	public static String searchtext = "";
	
	
	public static String albumURLinfo = "";
	public static String albumNameinfo = "";
	public static String albumDescinfo = "";
	public static String publishedYearinfo = "";
	
	public static boolean fromOtherTab = false;
	
	
	public static double songPlayedDuration = 0; 
	public static double songTotalDuration = 0;
	public static boolean playNext = false;
	public static int songIndex = 0;
	
	
	public static String userStatus= "";
	public static String APN = "";
	public static boolean isWifi = false;
	
	public static String xmlResponseForService = "";
	public static String userBalance = "0";
	/**
	 * Stays -1 until setBalance parses a number from an active tag.
	 */
	public static int userStatusFromXMl = -1;
	public static String pinNumber = "";
	public static String mobileNumber = "";
	public static String operatorMessage = "";
	public static String pinNumberEntered = "";
	public static int registerStatus = 4;
	
	// database
	public static final int DATABASE_VERSION = 2;
	public static final String TABLE_PLAYLIST = "myplaylist_new";
	public static final String DATABASE_NAME = "test_new.db";
	
	
	public static  ArrayList<String> downloadFileList = new ArrayList<String>();
	public static  ArrayList<String> downloadFileNameList = new ArrayList<String>();
	public static int totalDownloadFiles = 0;
	
	
	
	public static boolean warningMessage = false;
	public static boolean zeroCraditMessage = false;
	
	public static String advertisementText ="For more information about advertisement mail at sales@musicapp.example. Thank you";
	public static boolean bdUSer = false ;
	
	/**
	 * Reads each remaining row from the cursor's current position, so a cursor already moved
	 * forward yields only the later rows; the cursor is not closed here and stays the caller's to
	 * close.
	 */
	public static void loadList(Cursor c)
	{	
		// Filled apart and then swapped in: until the reloaded list is shown, its rows on screen
		// keep reading the old one.
		ArrayList<MusicListItem> items = new ArrayList<MusicListItem>();
		int i=0;
		while(c.moveToNext())
		{
			// Incremented before use so the first row gets position 1, the same 1-based numbering
			// the other load methods produce with i + 1.
			i++;
			int id = c.getInt(c.getColumnIndex("id"));
			int songid = c.getInt(c.getColumnIndex("songid"));
			String title =  c.getString(c.getColumnIndex("title"));
			String songURL =  c.getString(c.getColumnIndex("songurl"));
			String albumname =  c.getString(c.getColumnIndex("albumtitle"));
			String imageURL =  c.getString(c.getColumnIndex("iconurl"));

			items.add(new MusicListItem( i,songid,title, songURL , imageURL, albumname));
		}
		ItemsPlaylist = items;

		
	}
	
	public static void loadCategory(List<XmlValuesModel> values)
	{	
		
		ItemsCategorylist.clear();
		for (int i = 0; i < values.size(); i++) 
			ItemsCategorylist.add(new CategoryListItem(i + 1, values.get(i).getId(), values.get(i).getTitle(),
					url+values.get(i).getIconurl(), values.get(i).getPrevIconurl()

							
			));
	
		
	}
	
	/**
	 * Icon and file addresses are kept exactly as parsed, with no url prefix, unlike the category,
	 * album and song loaders.
	 */
	public static void loadSearchedResult(List<XmlValuesModelForSearch> values)
	{	
		
		Itemsearchlist.clear();
		for (int i = 0; i < values.size(); i++) 
			Itemsearchlist.add(new SearchListItem(i + 1, values.get(i).getId(), values.get(i).getTitle(),
					values.get(i).getIconurl(), values.get(i).getFileurl(), values.get(i).getAlbumname()

							
			));
	
		
	}
	
	/**
	 * Both the icon and the preview icon get the url prefix here, and the song list text is handed
	 * to the item unchanged.
	 */
	public static void loadAlbums(List<XmlValuesModelForAlbum> values)
	{	
		
		ItemsAlbumlist.clear();
		for (int i = 0; i < values.size(); i++) 
			ItemsAlbumlist.add(new AlbumListItem(i + 1, values.get(i).getId(), values.get(i).getTitle(),
					url+values.get(i).getIconurl(),  url+values.get(i).getPrevIconurl(),values.get(i).getSonglist()
			));
			
	}
	/**
	 * Songs carry only position, id, title and the url-prefixed icon.
	 */
	public static void loadSongs(List<XmlValuesModel> values)
	{	
		
		Itemsonglist.clear();
		for (int i = 0; i < values.size(); i++) 
			Itemsonglist.add(new SongListItem(i + 1, values.get(i).getId(), values.get(i).getTitle(),
					url+values.get(i).getIconurl()
			));
			
	}
	
	/**
	 * Arrays.asList is a fixed-size view backed by arr, so shuffling it reorders arr itself and
	 * the returned array is the same object that was passed in. Each entry must be a numeric
	 * string or parseInt throws. Example: {"1","2","3"} shuffled to {"3","1","2"} puts 0→2, 1→0,
	 * 2→1 into map. Keys are overwritten but map is never cleared, so keys from an earlier, longer
	 * array remain.
	 */
	public static  String[] suffle(String[] arr)
	{
		
		  Collections.shuffle(Arrays.asList(arr));
		  
		  for(int i=0; i<arr.length; i++)
			  map.put(i, (Integer.parseInt(arr[i])-1));
		  
		  return arr;
		  
	}
	
	
	/**
	 * The string arguments are tag names, not values. A start tag named category opens a new
	 * model; field tags set counter so the next text event lands in the matching field; the
	 * closing Imageurl tag appends the model. Because the same object is appended, fields that
	 * follow the icon tag inside the record still reach it, a record with no icon tag is never
	 * added, and two icon tags in one record add it twice.
	 */
	public static ArrayList<XmlValuesModel> makeURLParse(String xmlasString , String category , String id , String title , String Imageurl , String PrevImageURL)
	{
		
		 final ArrayList<XmlValuesModel> myDatalocal = new ArrayList<XmlValuesModel>();
		
		 try {
			XmlValuesModel values = null;
			int counter = 0;
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();

			// Escapes every ampersand so bare ones in server text, such as query strings in
			// addresses, do not stop the parser. Text already escaped is escaped again and comes
			// back still escaped: "a&amp;b" becomes "a&amp;amp;b" and parses to "a&amp;b".
			xmlasString = xmlasString.replace("&", "&amp;");
			xpp.setInput( new StringReader ( (xmlasString) ) );
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {

				if(eventType == XmlPullParser.START_DOCUMENT) {
					System.out.println("Start document");
				} else if(eventType == XmlPullParser.START_TAG) {
					
					// Names match case-insensitively and the first matching branch wins, so a
					// caller passing a field tag name equal to the record tag would never reach
					// the field branch.
					if (xpp.getName().equalsIgnoreCase(category)) {
			        	values = new XmlValuesModel();	
			        }else if (xpp.getName().equalsIgnoreCase(id)) {
						counter = 1;
					}else if (xpp.getName().equalsIgnoreCase(title)) {
						counter = 2;
					}else if (xpp.getName().equalsIgnoreCase(Imageurl)) {
						counter = 3;
					}else if (xpp.getName().equalsIgnoreCase(PrevImageURL)) {
						counter = 4;
					}else if (xpp.getName().equalsIgnoreCase("bannerpath2")) {
						counter = 5;
						Log.e("rab", "category image url : "+xpp.getName());
					}else if (xpp.getName().equalsIgnoreCase("bannerpath3")) {
						counter = 6;
					}else if (xpp.getName().equalsIgnoreCase("bannerpath4")) {
						counter = 7;
					}else if (xpp.getName().equalsIgnoreCase("bannerpath5")) {
						counter = 8;
					}else if (xpp.getName().equalsIgnoreCase("bannerpath1")) {
						counter = 9;
						 
					}else if (xpp.getName().equalsIgnoreCase("bannerurl2")) {
						counter = 10;
						 
					}else if (xpp.getName().equalsIgnoreCase("bannerurl3")) {
						counter = 11;
						 
					}else if (xpp.getName().equalsIgnoreCase("bannerurl4")) {
						counter = 12;
						 
					}else if (xpp.getName().equalsIgnoreCase("bannerurl5")) {
						counter = 13;
						 
					}else if (xpp.getName().equalsIgnoreCase("bannerurl1")) {
						counter = 14;
						 
					}
			      

				} else if(eventType == XmlPullParser.END_TAG) {
					
					
					if (xpp.getName().equalsIgnoreCase(Imageurl)) {
						myDatalocal.add(values);
					}
					// Text after a closing tag (such as indentation) belongs to no field.
					counter = 0;
					
				}
				else if (eventType == XmlPullParser.TEXT)
				{

				      if (counter == 1) {
				        // A field tag seen before any record tag leaves values null and this call
				        // throws; text that is not a plain integer also throws. Either way the
				        // catch below ends the whole parse.
				        values.setId(Integer.parseInt(xpp.getText()));
				      }else if (counter == 2) {
				        values.setTitle(xpp.getText());
				      }else if (counter == 3) {
				        values.setIconurl(xpp.getText());
				      }
				      else if (counter == 4) {
					        values.setPrevIconurl(xpp.getText());
					     }
				      else if (counter == 5) {
					       BannerURLCategory = xpp.getText();
					      }
				      else if (counter == 6) {
					       BannerURLSubcategory = xpp.getText();
					      }
				      else if (counter == 7) {
					       BannerURLSong = xpp.getText();
					      }
				      else if (counter == 8) {
					       BannerURLSearch = xpp.getText();
					      }
				      else if (counter == 9) {
					       BannerURLPlaylist = xpp.getText();
					      }
				      else if (counter == 10) {
					       BannerLinkCategory = xpp.getText();
					      }
				      else if (counter == 11) {
					       bannerLinkSubcategory = xpp.getText();
					      }
				      else if (counter == 12) {
					       BannerLinkSong = xpp.getText();
					      }
				      else if (counter == 13) {
					       bannerLinkSearch = xpp.getText();
					      }
				      else if (counter == 14) {
					       BannerLinkPlaylist = xpp.getText();
					      }
				    }
				
				eventType = xpp.next();
			}
		} catch (Exception e) {

          // Any failure stops parsing at that point and the records gathered so far are returned,
          // so a caller cannot tell a broken document from a short one.
          Log.e("rab", "server error: "+e.toString());
			
		}
		Log.e("rab", "category image 3 : "+BannerURLCategory);
		return myDatalocal;
		
	}
	
	/**
	 * Same scheme as makeURLParse with an extra songlist tag at counter 5, which shifts every
	 * banner counter up by one (6 to 15); the start-tag and text branches must stay numbered in
	 * step.
	 */
	public static ArrayList<XmlValuesModelForAlbum> makeURLParseAlbum(String xmlasString , String category , String id , String title , String Imageurl , String PrevImageURL , String songlist)
	{
		
		 final ArrayList<XmlValuesModelForAlbum> myDatalocal = new ArrayList<XmlValuesModelForAlbum>();
		
		 try {
			XmlValuesModelForAlbum values = null;
			int counter = 0;
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();

			xmlasString = xmlasString.replace("&", "&amp;");
			xpp.setInput( new StringReader ( (xmlasString) ) );
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {

				if(eventType == XmlPullParser.START_DOCUMENT) {
					System.out.println("Start document");
				} else if(eventType == XmlPullParser.START_TAG) {
					
					if (xpp.getName().equalsIgnoreCase(category)) {
			        	values = new XmlValuesModelForAlbum();	
			        }else if (xpp.getName().equalsIgnoreCase(id)) {
						counter = 1;
					}else if (xpp.getName().equalsIgnoreCase(title)) {
						counter = 2;
					}else if (xpp.getName().equalsIgnoreCase(Imageurl)) {
						counter = 3;
					}else if (xpp.getName().equalsIgnoreCase(PrevImageURL)) {
						counter = 4;
					}else if (xpp.getName().equalsIgnoreCase(songlist)) {
						counter = 5;
					}else if (xpp.getName().equalsIgnoreCase("bannerpath2")) {
						counter = 6;
					}else if (xpp.getName().equalsIgnoreCase("bannerpath3")) {
						counter = 7;
					}else if (xpp.getName().equalsIgnoreCase("bannerpath4")) {
						counter = 8;
					}else if (xpp.getName().equalsIgnoreCase("bannerpath5")) {
						counter = 9;
					}else if (xpp.getName().equalsIgnoreCase("bannerpath1")) {
						counter = 10;
						 
					}else if (xpp.getName().equalsIgnoreCase("bannerurl2")) {
						counter = 11;
						 
					}else if (xpp.getName().equalsIgnoreCase("bannerurl3")) {
						counter = 12;
						 
					}else if (xpp.getName().equalsIgnoreCase("bannerurl4")) {
						counter = 13;
						 
					}else if (xpp.getName().equalsIgnoreCase("bannerurl5")) {
						counter = 14;
						 
					}else if (xpp.getName().equalsIgnoreCase("bannerurl1")) {
						counter = 15;
						 
					}
			      

				} else if(eventType == XmlPullParser.END_TAG) {
					
					
					// As in makeURLParse, a record is stored when its icon tag closes.
					if (xpp.getName().equalsIgnoreCase(Imageurl)) {
						myDatalocal.add(values);
					}
					// Text after a closing tag (such as indentation) belongs to no field.
					counter = 0;
					
				}
				else if (eventType == XmlPullParser.TEXT)
				{

				      if (counter == 1) {
				        values.setId(Integer.parseInt(xpp.getText()));
				      }else if (counter == 2) {
				        values.setTitle(xpp.getText());
				      }else if (counter == 3) {
				        values.setIconurl(xpp.getText());
				      }
				      else if (counter == 4) {
					        values.setPrevIconurl(xpp.getText());
					     }
				      else if (counter == 5) {
					        values.setSonglist(xpp.getText());
					     }
				      else if (counter == 6) {
					       BannerURLCategory = xpp.getText();
					      }
				      else if (counter == 7) {
					       BannerURLSubcategory = xpp.getText();
					      }
				      else if (counter == 8) {
					       BannerURLSong = xpp.getText();
					      }
				      else if (counter == 9) {
					       BannerURLSearch = xpp.getText();
					      }
				      else if (counter == 10) {
					       BannerURLPlaylist = xpp.getText();
					      }
				      else if (counter == 11) {
					       BannerLinkCategory = xpp.getText();
					      }
				      else if (counter == 12) {
					       bannerLinkSubcategory = xpp.getText();
					      }
				      else if (counter == 13) {
					       BannerLinkSong = xpp.getText();
					      }
				      else if (counter == 14) {
					       bannerLinkSearch = xpp.getText();
					      }
				      else if (counter == 15) {
					       BannerLinkPlaylist = xpp.getText();
					      }
				    }
				
				eventType = xpp.next();
			}
		} catch (Exception e) {

          Log.e("rab", "server error: "+e.toString());
			
		}
		return myDatalocal;
		
	}
	
	/**
	 * Same scheme as makeURLParse, but a record is stored when its fileURL tag closes, and icon,
	 * file address and album name take counters 3 to 5, putting the banner counters at 6 to 15.
	 */
	public static ArrayList<XmlValuesModelForSearch> makeSearchURLParse(String xmlasString , String category , String id , String title , String icon , String fileURL , String album)
	{
		
		 final ArrayList<XmlValuesModelForSearch> myDatalocal = new ArrayList<XmlValuesModelForSearch>();
		
		 try {
			 XmlValuesModelForSearch values = null;
			int counter = 0;
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();

			xmlasString = xmlasString.replace("&", "&amp;");
			xpp.setInput( new StringReader ( (xmlasString) ) );
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {

				if(eventType == XmlPullParser.START_DOCUMENT) {
					System.out.println("Start document");
				} else if(eventType == XmlPullParser.START_TAG) {
					
					if (xpp.getName().equalsIgnoreCase(category)) {
			        	values = new XmlValuesModelForSearch();	
			        }else if (xpp.getName().equalsIgnoreCase(id)) {
						counter = 1;
					}else if (xpp.getName().equalsIgnoreCase(title)) {
						counter = 2;
					}else if (xpp.getName().equalsIgnoreCase(icon)) {
						counter = 3;
					}else if (xpp.getName().equalsIgnoreCase(fileURL)) {
						counter = 4;
					}else if (xpp.getName().equalsIgnoreCase(album)) {
						counter = 5;
					}else if (xpp.getName().equalsIgnoreCase("bannerpath2")) {
						counter = 6;
					}else if (xpp.getName().equalsIgnoreCase("bannerpath3")) {
						counter = 7;
					}else if (xpp.getName().equalsIgnoreCase("bannerpath4")) {
						counter = 8;
					}else if (xpp.getName().equalsIgnoreCase("bannerpath5")) {
						counter = 9;
					}else if (xpp.getName().equalsIgnoreCase("bannerpath1")) {
						counter = 10;
						 
					}else if (xpp.getName().equalsIgnoreCase("bannerurl2")) {
						counter = 11;
						 
					}else if (xpp.getName().equalsIgnoreCase("bannerurl3")) {
						counter = 12;
						 
					}else if (xpp.getName().equalsIgnoreCase("bannerurl4")) {
						counter = 13;
						 
					}else if (xpp.getName().equalsIgnoreCase("bannerurl5")) {
						counter = 14;
						 
					}else if (xpp.getName().equalsIgnoreCase("bannerurl1")) {
						counter = 15;
						 
					}
			      

				} else if(eventType == XmlPullParser.END_TAG) {
					
					
					// Fields of the record that come after the file tag still reach the stored
					// object, because the list holds the same reference that values points to.
					if (xpp.getName().equalsIgnoreCase(fileURL)) {
						myDatalocal.add(values);
					}
					// Text after a closing tag (such as indentation) belongs to no field.
					counter = 0;
					
				}
				else if (eventType == XmlPullParser.TEXT)
				{

				      if (counter == 1) {
				        values.setId(Integer.parseInt(xpp.getText()));
				      }else if (counter == 2) {
				        values.setTitle(xpp.getText());
				      }else if (counter == 3) {
				        values.setIconurl(xpp.getText());
				      }
				      else if (counter == 4) {
					        values.setFileurl(xpp.getText());
					     }
				      else if (counter == 5) {
					        values.setAlbumname(xpp.getText());
					     }
				      else if (counter == 6) {
					       BannerURLCategory = xpp.getText();
					      }
				      else if (counter == 7) {
					       BannerURLSubcategory = xpp.getText();
					      }
				      else if (counter == 8) {
					       BannerURLSong = xpp.getText();
					      }
				      else if (counter == 9) {
					       BannerURLSearch = xpp.getText();
					      }
				      else if (counter == 10) {
					       BannerURLPlaylist = xpp.getText();
					      }
				      else if (counter == 11) {
					       BannerLinkCategory = xpp.getText();
					      }
				      else if (counter == 12) {
					       bannerLinkSubcategory = xpp.getText();
					      }
				      else if (counter == 13) {
					       BannerLinkSong = xpp.getText();
					      }
				      else if (counter == 14) {
					       bannerLinkSearch = xpp.getText();
					      }
				      else if (counter == 15) {
					       BannerLinkPlaylist = xpp.getText();
					      }
				      
				    }
				
				eventType = xpp.next();
			}
		} catch (Exception e) {

			Log.e("GlobalSettings search xml", "server error: "+e.toString());
			
		}
		return myDatalocal;
		
	}
	
	
	/**
	 * Returns at once; the request and parsing run on an AsyncTask background thread, so
	 * userBalance and userStatusFromXMl change only later, and code reading them right after this
	 * call sees the earlier values. mobileNumber is read when the task runs, not when it is
	 * created.
	 */
	public static void setXMLResponseForUserStatus() {
		
		new AsyncTask<String, String, String>() {

			@Override
			protected void onPreExecute() {

			}

			@Override
			protected void onProgressUpdate(String... values) {

			}

			@Override
			protected String doInBackground(String... params) {
				HttpClient Client = new DefaultHttpClient();
				String URL = url+"/OnlineCheckHandler.ashx?mobile="+mobileNumber;
				String SetServerString = "";
				try {
					HttpGet httpget = new HttpGet(URL);
					ResponseHandler<String> responseHandler = new BasicResponseHandler();
					// BasicResponseHandler returns the body only for success statuses and throws
					// for status 300 or higher; that exception lands in the catch below, so
					// neither the stored response nor the balance fields change.
					SetServerString = Client.execute(httpget, responseHandler);
					xmlResponseForService = SetServerString;
					setBalance(xmlResponseForService);

				} catch (Exception e) {
					
			    	Log.e("common", "Server response: fail");
				}
				return "";
			}

			@Override
			protected void onPostExecute(String result) {

			}

		}.execute();

	}
	
	
/**
 * Walks the status XML: text inside a balance tag is stored as the raw string, and text inside an
 * active tag is parsed as an integer. Unlike the list parsers it applies no ampersand escaping, so
 * a bare ampersand makes the parser throw and parsing stops, leaving whatever fields were already
 * written.
 */
public static void setBalance(String xmlasString)
{
		
		 try {
			int counter = 0;
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();

			
			xpp.setInput( new StringReader ( (xmlasString) ) );
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {

				if(eventType == XmlPullParser.START_DOCUMENT) {
					System.out.println("Start document");
				} else if(eventType == XmlPullParser.START_TAG) {
					
					if (xpp.getName().equalsIgnoreCase("balance")) {
			        	counter = 1;	
			        }else if (xpp.getName().equalsIgnoreCase("active")) {
						counter = 2;
					}
			      

				} else if(eventType == XmlPullParser.END_TAG) {
					
					
					// counter is cleared only when userdetail closes, so any text between a
					// closing balance or active tag and the next start tag is still written to
					// that same field.
					if (xpp.getName().equalsIgnoreCase("userdetail")) {
						counter = 0;
					}
					
				}
				else if (eventType == XmlPullParser.TEXT)
				{

				      if (counter == 1) {
				        Common.userBalance = xpp.getText();
				      }
				      else if (counter == 2) {
					        // Non-numeric text, including surrounding whitespace, makes parseInt
					        // throw; the catch ends parsing and userStatusFromXMl keeps its
					        // earlier value.
					        Common.userStatusFromXMl = Integer.parseInt(xpp.getText());
					     }
				      
				    }
				
				eventType = xpp.next();
			}
		} catch (Exception e) {

			Log.e("GlobalSettings search xml", "server error: "+e.toString());
			
		}
		
}
	
	
	
}
