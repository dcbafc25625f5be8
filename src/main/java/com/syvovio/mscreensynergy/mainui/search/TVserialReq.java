/*
 * Looks up TV series details by keyword: it builds a search URL with the URL-encoded keyword,
 * fetches it by HTTP GET with one retry, and parses the XML reply into a SerialCNTVDataInfo
 * holding SerialDetialResourceInfor items. ReqData runs doPost, which may fall back to
 * doSecondPost, and then runs paraXML, which calls returnBitMap for each picurl element. Every
 * step is blocking network or parsing work done on the caller's thread. A response body of ""
 * comes back from ReqData as null rather than as an empty info object.
 */
package com.syvovio.mscreensynergy.mainui.search;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 请求电视剧信息
 */
public class TVserialReq  {

    public SerialCNTVDataInfo ReqData(String KeyWord)
    {
	  // If encoding throws, the raw keyword is used unencoded; a null keyword is concatenated into
	  // the query as the text null.
	  String encodedKeyWord = KeyWord;
	  try {
	        if (KeyWord != null)
	              encodedKeyWord = URLEncoder.encode(KeyWord, "UTF-8");
	  } catch (UnsupportedEncodingException e) {
	        e.printStackTrace();
	  }
     
	  // Only the keyword varies between calls; every other query parameter is fixed text.
	  String URL = "http://search.example:8080/yst-search/vendor/apskl.xml?" +
	        					   "keytype=name&keyword="+encodedKeyWord+"&type=-1&year=-1&area=-1&classType=-1&source=-1&" +
	        					   "content=-1&pageNumber=0&pageSize=5&token=-1&templateId=2300004".trim();
	  
	  HttpGet post = new HttpGet(URL);
	  // doPost returns "" when neither attempt gets a 200 response, and paraXML turns that into a
	  // null result.
	  String retSrc = doPost(post);
	  SerialCNTVDataInfo tvSerialDataInfor = paraXML(retSrc);
	  return tvSerialDataInfor;
    }
    
    /**
     * Makes one attempt with a 3 s connect timeout and an 8 s read timeout, and returns the body
     * as UTF-8 only on status 200. A non-200 status just leaves "" without retrying. Any exception
     * reaching the outer catch shuts the client down and reissues the same HttpGet through
     * doSecondPost, whose result replaces retSrc.
     */
    private String doPost(HttpGet post)
    {
    	String retSrc = "";
    	DefaultHttpClient httpClient = null; 
    	 
    	if(post == null)
    		  System.out.println("post == null");
   	         
    	try
        {	
       	  	System.out.println("开始第一次请求！");
       	  	httpClient = new DefaultHttpClient(); 
            //设置连接超时3秒，读取超时8秒  
       	  	httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
       	  	httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 8000); 
        	HttpResponse response = null;
        	
        	// Errors from execute are only logged here, leaving response null; reading its status
        	// line below then throws inside the outer try, so control still reaches the outer
        	// catch and the second request.
        	try{
        		response = httpClient.execute(post);
        	}catch(Exception ex){
        		System.out.println(" Exception == " + ex);
        	}
            
            if(response == null)
            	System.out.println(" response == null");
            
            if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
            {
                retSrc = EntityUtils.toString(response.getEntity(),"UTF-8");
            }else{
            	System.out.println("HttpStatus.SC_OK 有问题");
            }
            
            // The shutdown is repeated in the catch below because there is no finally block; each
            // path must release the client's connections itself.
            if (httpClient != null) {  
                httpClient.getConnectionManager().shutdown();  
            }
        }
        catch (Exception e)
        {
        	if (httpClient != null) {  
                httpClient.getConnectionManager().shutdown();  
            } 
        	System.out.println("第一次请求，捕获到异常，开始第二次请求！");
        	retSrc = doSecondPost(post);
        	e.printStackTrace();
        }
        System.out.println("-----retSrc is:"+retSrc);
        return retSrc;
    }
    
    /**
     * Makes the single fallback attempt with a fresh client, the same timeouts and the same
     * HttpGet. It returns the UTF-8 body on status 200 and "" on any other status or exception,
     * and the finally block shuts the client down in all cases.
     */
    private String doSecondPost(HttpGet post)
    {
    	String result = "";
    	DefaultHttpClient httpClient = new DefaultHttpClient(); 
    	try
    	{
    		 httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
    	  	 httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 8000); 
    		 HttpResponse responsePost = httpClient.execute(post);
    		 int code = responsePost.getStatusLine().getStatusCode();
             if(code == HttpStatus.SC_OK)
             {
             	result = EntityUtils.toString(responsePost.getEntity(),"UTF-8");
             	System.out.println("result =============== "+result);
             }                  
    	} 
    	catch (Exception ex)
    	{
   		 	System.out.println("第二次请求失败！");
   		 	ex.printStackTrace();
    	}finally{
    		if(httpClient != null){
    			System.out.println("关闭第二请求的连接");
    			httpClient.getConnectionManager().shutdown();
    		}
    	}
    	
    	return result;   
    }
    
    /**
     * Walks the XML with a pull parser. A Service tag creates the result object, State and Total
     * fill its counters, and a Result tag opens a new item whose child tags fill its fields; the
     * closing Result tag appends that item. It returns null for empty input or when no Service tag
     * appears. A parser or IO error stops the walk and returns whatever was built up to that
     * point.
     */
    private SerialCNTVDataInfo paraXML(String xmlString)
    {      
        SerialCNTVDataInfo mInfo = null; 
        if(xmlString.equals("")){
        	return null;
        }

        XmlPullParser xmlParser = Xml.newPullParser();
        SerialDetialResourceInfor mItem = null;

        try{
                //防止乱码
        	    InputStream inputStream = new ByteArrayInputStream
				     (xmlString.getBytes("UTF-8"));
                // Re-encoding the string as UTF-8 bytes and declaring utf-8 to the parser keeps
                // the decoding consistent whatever encoding the XML prolog claims.
                xmlParser.setInput(inputStream,"utf-8");
                int evtType = xmlParser.getEventType();
                
                while(evtType != XmlPullParser.END_DOCUMENT)
                {
                    switch(evtType)
                    {
                            case XmlPullParser.START_DOCUMENT:
                                    break;
                            case XmlPullParser.START_TAG:
                                    String tag = xmlParser.getName();
                                    // Tag names are matched case-insensitively, and any tag other
                                    // than Service is ignored until a Service tag has created
                                    // mInfo.
                                    if(tag.equalsIgnoreCase("Service"))
                                    {//判断start    tag是否为Service， 若是则new
                                            mInfo = new SerialCNTVDataInfo();
                                    }else if(mInfo != null && tag.equalsIgnoreCase("State"))
                                    {
                                            // nextText reads the element's text and leaves the
                                            // parser on its END_TAG, which next() then skips. So
                                            // END_TAG events for these value elements never reach
                                            // the switch; only Result, which has no nextText call,
                                            // produces one.
                                            mInfo.State = Integer.parseInt(xmlParser.nextText());
                                    }else if(mInfo != null && tag.equalsIgnoreCase("Total"))
                                    {
                                            mInfo.Total = Integer.parseInt(xmlParser.nextText());
                                    }else if(mInfo != null && tag.equalsIgnoreCase("Result"))
                                    {
                                            mItem = new SerialDetialResourceInfor();
                                    }else if(mInfo != null && tag.equalsIgnoreCase("classType"))
                                    {
                                            mItem.classType = xmlParser.nextText();
                                    }else if (mInfo != null && tag.equalsIgnoreCase("desc"))
                                    {
                                            mItem.desc = xmlParser.nextText();
                                    }else if (mInfo != null && tag.equalsIgnoreCase("leadingrole"))
                                    {
                                            mItem.leadingrole = xmlParser.nextText();
                                    }else if (mInfo != null && tag.equalsIgnoreCase("name"))
                                    {
                                            mItem.name = xmlParser.nextText();
                                    }else if (mInfo != null && tag.equalsIgnoreCase("picurl"))
                                    {
                                            // The image is downloaded right here during parsing,
                                            // one request per item; if the URL or download fails
                                            // the field is left null.
                                            mItem.picurl = returnBitMap(xmlParser.nextText());
                                    }else if (mInfo != null && tag.equalsIgnoreCase("seriesId"))
                                    {
                                            mItem.seriesId = xmlParser.nextText();
                                    }else if (mInfo != null && tag.equalsIgnoreCase("smallpicurl"))
                                    {
                                            mItem.smallpicurl = xmlParser.nextText();
                                    }else if (mInfo != null && tag.equalsIgnoreCase("type"))
                                    {
                                            mItem.type = xmlParser.nextText();

                                    }
                                    break;
                            case XmlPullParser.END_TAG:
                                    // Clearing mItem after the append makes each Result element
                                    // add exactly one item, in document order.
                                    if(xmlParser.getName().equalsIgnoreCase("Result") && mItem != null)
                                    {
                                            mInfo.datainfo.add(mItem);
                                            mItem = null;
                                    }
                                    break;
                    }
                    evtType = xmlParser.next();
                }

        }catch(XmlPullParserException e)
        {
                e.printStackTrace();
        } catch (IOException e) {
                e.printStackTrace();
		}
        System.out.println("mInfo "+ mInfo);
        return mInfo;
    }

    /**
     * Returns null for a malformed URL or an IO error. It also returns null when BitmapFactory
     * cannot decode the stream, so callers must handle a missing picture.
     */
    public Bitmap returnBitMap(String url) {   
        URL myFileUrl = null;
        Bitmap bitmap = null;

        try {
        	myFileUrl = new URL(url);
        } catch (MalformedURLException e) {         
        	e.printStackTrace();
        }

        if (myFileUrl == null) {
        	return bitmap;
        }

        try {
        	HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
        	conn.setDoInput(true);
        	conn.connect();
        	InputStream is = conn.getInputStream();
        	bitmap = BitmapFactory.decodeStream(is);
        	is.close();
        } catch (IOException e) {
        	e.printStackTrace();
        }

        return bitmap;
    }    
}
