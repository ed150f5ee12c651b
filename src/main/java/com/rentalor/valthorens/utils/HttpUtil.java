/*
 * Fetches back-office resources over HTTP GET through one lazily created shared instance. Each
 * getFlux method asks ParamUtil for the URL, runs the request and hands back the response body,
 * most of them as a stream from commons-httpclient. getFluxDetailArticle and getTestConnection use
 * the Apache HttpComponents client instead. No state is kept between calls besides the singleton
 * itself.
 */
package com.rentalor.valthorens.utils;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpUtil {
	
	
	private static HttpUtil instance = null;
	
	/**
	 * Synchronized so that two threads cannot each create an instance on first use.
	 */
	public synchronized static HttpUtil getInstance() 
	{
		if (instance == null)
			instance = new HttpUtil();
		return instance;
	}
	
	private HttpUtil (){
		
	}
	
	/**
	 * resort is inserted into the URL unchanged, so it must already be percent-encoded.
	 */
	public InputStream getFluxMeteo(String resort) throws IOException{
		
		HttpClient client = new HttpClient();
		GetMethod method = new GetMethod(ParamUtil.getUrlMeteo(resort));
		// The status code returned by executeMethod is not checked, so an error response's body is
		// returned like any other. The caller reads the stream and is responsible for closing it.
		client.executeMethod(method);


		return method.getResponseBodyAsStream();
		
	}
	
	public InputStream getFluxSkiData() throws IOException{
		
		HttpClient client = new HttpClient();
		GetMethod method = new GetMethod(ParamUtil.getUrlSkiData());

		client.executeMethod(method);
		

		return method.getResponseBodyAsStream();
		
	}

	/**
	 * When bDomaine is true the domain-wide icon URL is used, otherwise the station one. id fills
	 * the iconTypeId parameter.
	 */
	public InputStream getFluxIconsData(int id, boolean bDomaine) throws IOException{
		
		HttpClient client = new HttpClient();
		GetMethod method;
		
		if (bDomaine)
			method = new GetMethod(ParamUtil.getUrlIconsDomaine(id));
		else
			method = new GetMethod(ParamUtil.getUrlIconsStation(id));

		client.executeMethod(method);
		

		return method.getResponseBodyAsStream();
		
	}
	public InputStream getFluxWebcam() throws IOException{
		
		HttpClient client = new HttpClient();
		GetMethod method = new GetMethod(ParamUtil.getUrlWebcamList());
		client.executeMethod(method);
		

		return method.getResponseBodyAsStream();
		
	}
	
	public InputStream getFluxWebcam(int id)  throws IOException{
		
		HttpClient client = new HttpClient();
		GetMethod method = new GetMethod(ParamUtil.getUrlWebcam(id));

		client.executeMethod(method);
		
		return method.getResponseBodyAsStream();
		
	}
	public InputStream getFluxVideo() throws IOException{
		
		HttpClient client = new HttpClient();
		GetMethod method = new GetMethod(ParamUtil.getUrlVideo());

		client.executeMethod(method);
		

		return method.getResponseBodyAsStream();
		
	}
	public InputStream getFluxVideoById(int id)throws IOException{
		
		HttpClient client = new HttpClient();
		GetMethod method = new GetMethod(ParamUtil.getUrlVideo(id));

		client.executeMethod(method);
		

		return method.getResponseBodyAsStream();
		
	}
	public InputStream getFluxMapCategory() throws IOException{
		
		HttpClient client = new HttpClient();
		GetMethod method = new GetMethod(ParamUtil.getUrlMapCategory());

		client.executeMethod(method);
		

		return method.getResponseBodyAsStream();
		
	}

	public InputStream getFluxListArticle(int idNiveau, double latitude, double longitude) throws IOException{
		
		HttpClient client = new HttpClient();
		GetMethod method = new GetMethod(ParamUtil.getUrlListArticle(idNiveau, latitude, longitude));

		client.executeMethod(method);
		
		return method.getResponseBodyAsStream();
		
	}
	
	/**
	 * urlStr is a path with a query string, relative to BACKOFFICE_IP, to which ParamUtil appends
	 * "&version=2".
	 */
	public String getFluxDetailArticle(String urlStr) throws IOException{
		
		
		org.apache.http.client.HttpClient httpclient = new DefaultHttpClient();

		
	    ResponseHandler<String> responseHandler = new BasicResponseHandler();
	    HttpGet httpget = new HttpGet(ParamUtil.getUrlDetailArticle(urlStr));

	    // BasicResponseHandler returns the body as a String and throws HttpResponseException for
	    // statuses of 300 or above.
	    String responseBody = httpclient.execute(httpget, responseHandler);
		return responseBody;
	}
	
	/**
	 * keyword goes into the URL unencoded, so the caller must encode it.
	 */
	public InputStream getFluxSearch(String keyword) throws IOException{
		
		HttpClient client = new HttpClient();
		GetMethod method = new GetMethod(ParamUtil.getUrlSearch(keyword));
		client.executeMethod(method);
		
		return method.getResponseBodyAsStream();

	}
	
	public InputStream getFluxItinerary() throws IOException{
		
		HttpClient client = new HttpClient();
		GetMethod method = new GetMethod(ParamUtil.getUrlItinerary());
		client.executeMethod(method);
		
		return method.getResponseBodyAsStream();

	}
	public InputStream getFluxItinerary(int id) throws IOException{
		
		HttpClient client = new HttpClient();
		GetMethod method = new GetMethod(ParamUtil.getUrlItinerary(id));
		client.executeMethod(method);
		
		return method.getResponseBodyAsStream();
		
	}
	public InputStream getFluxItineraryImage(int id) throws IOException{
		
		HttpClient client = new HttpClient();
		GetMethod method = new GetMethod(ParamUtil.getUrlItineraryImage(id));
		client.executeMethod(method);
		
		return method.getResponseBodyAsStream();

	}
	
	/**
	 * Reports whether the back-office root answers at all. It returns true for any HTTP response,
	 * whatever its status, and false on a protocol or I/O failure, including a timeout.
	 */
	public boolean getTestConnection()
	{
	    HttpGet httpRequest = new HttpGet(ParamUtil.BACKOFFICE_IP); 
	    HttpParams httpParameters = new BasicHttpParams();
	    // Connect and read waits are each capped at 5000 ms, so a silent server yields false
	    // rather than blocking the caller indefinitely.
	    int timeoutConnection = 5000;
	    HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
	    int timeoutSocket = 5000;
	    HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
	    org.apache.http.client.HttpClient client = new DefaultHttpClient(httpParameters);
	    boolean  bClient = false;
		try
		{
	           client.execute(httpRequest);
	           bClient = true;
	    } catch (ClientProtocolException e) {
	    } catch (IOException e) {
	    }
	    
	    return (bClient);
	}
}
