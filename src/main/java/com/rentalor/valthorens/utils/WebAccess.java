/*
 * Connects the app's screens to a remote ski server, to bundled XML assets and to the device
 * contacts, using only static methods and static state. Each server call builds a query from the
 * stored userID and the fixed token "Android", runs a blocking Apache HttpClient request and
 * parses the XML reply with DOM (or SAX for the slope asset). Results go into public static lists
 * and strings, which adapters and map code read afterwards. loginMA and signupMA fill the user
 * fields and persist them in the private file MAA.txt, and logout empties that file and calls
 * nullify. Failures are logged, and calls that take a Context also start an Alerter with a
 * localized message. Every method blocks on network or disk and the shared state is
 * unsynchronized, so calls belong off the main thread and must not overlap on the same lists.
 */
package com.rentalor.valthorens.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.ContactsContract;
import android.util.Log;

import com.rentalor.valthorens.CCAdapterView;
import com.rentalor.valthorens.COAdapterView;
import com.rentalor.valthorens.ContactData;
import com.rentalor.valthorens.FriendData;
import com.rentalor.valthorens.IconData;
import com.rentalor.valthorens.InboxAdapterView;
import com.rentalor.valthorens.ItiModel;
import com.rentalor.valthorens.ItineraryPoint;
import com.rentalor.valthorens.MFAdapterView;
import com.rentalor.valthorens.MessageData;
import com.rentalor.valthorens.MySKIModel;
import com.rentalor.valthorens.R;
import com.rentalor.valthorens.STAdapterView;
import com.rentalor.valthorens.config.AppConfigMap;
import com.rentalor.valthorens.map.Slope;
import com.rentalor.valthorens.map.Slopes;
import com.rentalor.valthorens.search.SRAdapterView;
import com.rentalor.valthorens.search.SearchData;
import com.rentalor.valthorens.thread.Alerter;
import com.rentalor.valthorens.utils.xml.SaxHandlerSlope;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * The Class WebAccess.
 */
public final class WebAccess {

	/** The Constant TAG. */
	private static final String TAG = "WebAccess";

	/** The Constant isLogged. */
	private static final boolean isLogged = false;
	/** The itinerary points. */
	public static List<ItineraryPoint> itineraryPoints = new ArrayList<ItineraryPoint>();
	/** The itinerarylist. */
	public static List<ItiModel> itinerarylist = new ArrayList<ItiModel>();
	/** The total string. */
	public static String totalString = new String();
	/** The performed intro. */
	public static boolean performedIntro = false;

	/** The user id. */
	public static String userID = "-1";
	/** The user phone. */
	public static String userPhone = "-1";
	/** The user pwd. */
	public static String userPWD = "-1";
	/** The user resort. */
	public static String userResort = "-1";
	/** The user token. */
	public static String userToken = "-1";
	/** The user firstname. */
	public static String userFirstname = "-1";
	/** The user lastname. */
	public static String userLastname = "-1";

	/** The f out. */
	static FileOutputStream fOut = null;
	
	/** The osw. */
	static OutputStreamWriter osw = null;
	
	/** The prefix. */
	public static String prefix = null;
	
	/** The tosend. */
	public static String tosend = "";

	/** The logged in. */
	public static boolean loggedIn = false;
	/** The is service started. */
	public static boolean isServiceStarted = false;

	/** The stcells. */
	public static List<STAdapterView> stcells = new ArrayList<STAdapterView>();
	/** The sendto. */
	public static List<FriendData> sendto = new ArrayList<FriendData>();
	/** The remaining pf. */
	public static List<ContactData> remainingPF = new ArrayList<ContactData>();
	/** The my subpaths to draw. */
	public static String myPointsToDraw = "", mySubpathsToDraw = "";
	/** The cat detail. */
	public static String catDetail = "";
	/** The iti on maps. */
	public static List<String> itiOnMaps = new ArrayList<String>();
	/** The ofds. */
	public static List<FriendData> ifds = new ArrayList<FriendData>(), ofds = new ArrayList<FriendData>();
	/** The friend items. */
	public static List<FriendData> friendItems = new ArrayList<FriendData>();
	/** The localized friends. */
	public static List<FriendData> localizedFriends = new ArrayList<FriendData>();
	/** The pfds. */
	public static List<FriendData> pfds = new ArrayList<FriendData>();
	/** The messages. */
	public static List<MessageData> messages = new ArrayList<MessageData>();
	/** The inboxcells. */
	public static List<InboxAdapterView> inboxcells = new ArrayList<InboxAdapterView>();
	/** The srcells. */
	public static List<SRAdapterView> srcells = new ArrayList<SRAdapterView>();
	/** The list search data. */
	public static List<SearchData> listSearchData = new ArrayList<SearchData>();
	/** The friend position. */
	public static float friendX, friendY;
	/** The cl. */
	public static List<ContactData> cl = new ArrayList<ContactData>(), ta = new ArrayList<ContactData>();
	/** The cocells. */
	public static List<COAdapterView> cocells = new ArrayList<COAdapterView>();
	/** The mfcells. */
	public static List<MFAdapterView> mfcells = new ArrayList<MFAdapterView>();
	/** The fds. */
	public static List<FriendData> fds = new ArrayList<FriendData>();
	/** The current friend index. */
	public static int currentFriendIndex;
	/** The bcc list. */
	public static List<String> bccList = new ArrayList<String>(), sccList = new ArrayList<String>(),
			ccList;
	/** The cc cells. */
	public static List<CCAdapterView> ccCells = new ArrayList<CCAdapterView>();
	/** The icon data. */
	public static List<IconData> iconData = new ArrayList<IconData>();
	/** The slopes states. */
	public static Map<String, String> slopesStates= new HashMap<String, String>();

	/** The my itineraries. */
	public static List<MySKIModel> myItineraries = new ArrayList<MySKIModel>();
	
	/** The slopes. */
	public static Slopes slopes = new Slopes();

	/** The ci paths. */
	public static String ciPoints = null, ciPaths = null, ciLogs = null;

	/**
	 * Gets the active friends.
	 * 
	 * @param context
	 *            the context
	 * @return the active friends
	 */
	public static boolean getActiveFriends(final Context context) {

		// The three result lists are cleared before any network work, so after a failed call they
		// are empty rather than holding the previous result.
		ifds.clear();
		ofds.clear();
		localizedFriends.clear();

		boolean returnValue = false;

		String token = "Android";
		// The user id is concatenated unencoded, and only spaces are escaped, as %20, on the next
		// line; an id of 12 gives the query id=12&token=Android.
		String target = "http://ski-server.example:8888/ski2/" + "GetIUserActiveFriends?id=" + WebAccess.userID + "&token=" + token;
		target = target.replace(" ", "%20");

		HttpClient httpclient = new DefaultHttpClient();
		ResponseHandler<String> responseHandler = new BasicResponseHandler();
		HttpGet httpget = new HttpGet(target);

		// The response stays empty when execute throws. BasicResponseHandler also throws for any
		// status of 300 or above, so those replies leave it empty too.
		String response = "";
		try {
			response = httpclient.execute(httpget, responseHandler);
		} catch (ClientProtocolException e) {
			Log.e(TAG, e.getMessage());
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
		}

		boolean isSuccess = false;

		// Both markers are matched as plain substrings of the body. An empty response matches
		// neither, so it goes on to parsing: parsing "" throws SAXException, dom stays null and
		// the method returns false without an alert.
		if (response.contains("Authentication failed") || response.contains("does not exist in")) {
			String errorTitle = context.getResources().getString(R.string.ErrorKey);
			String errorMessage = context.getResources().getString(R.string.authfailed);
			Alerter a = new Alerter(context, errorTitle, errorMessage);
			a.start();
		} else {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			Document dom = null;
			DocumentBuilder db = null;

			try {
				db = dbf.newDocumentBuilder();
			} catch (ParserConfigurationException e) {
				Log.e(TAG, e.getMessage());
			}
			try {
				dom = db.parse(new InputSource(new StringReader(response)));
			} catch (SAXException e) {
				Log.e(TAG, e.getMessage());
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
			}

			if (dom == null) {
				return false;
			}
			Element docEle = dom.getDocumentElement();

			// getElementsByTagName searches all descendants in document order, so every friend
			// element anywhere under the root becomes an entry.
			NodeList nl = docEle.getElementsByTagName("friend");
			for (int i = 0; i < nl.getLength(); i++) {
				FriendData fd = new FriendData();
				// Child nodes include whitespace text nodes named "#text", which match no branch
				// and are skipped. A recognized child contributes the value of its first child
				// node.
				NodeList nlc = nl.item(i).getChildNodes();
				for (int j = 0; j < nlc.getLength(); j++) {
					if (nlc.item(j).getNodeName().equals("id")) {
						fd.id = nlc.item(j).getChildNodes().item(0).getNodeValue();
					} else if (nlc.item(j).getNodeName().equals("phone")) {
						fd.phone = nlc.item(j).getChildNodes().item(0).getNodeValue();
					} else if (nlc.item(j).getNodeName().equals("latitude")) {
						fd.latitude = nlc.item(j).getChildNodes().item(0).getNodeValue();
					} else if (nlc.item(j).getNodeName().equals("longitude")) {
						fd.longitude = nlc.item(j).getChildNodes().item(0).getNodeValue();
					} else if (nlc.item(j).getNodeName().equals("firstname")) {
						fd.firstname = nlc.item(j).getChildNodes().item(0).getNodeValue();
					} else if (nlc.item(j).getNodeName().equals("lastname")) {
						fd.lastname = nlc.item(j).getChildNodes().item(0).getNodeValue();
					}
				}
				// Entries from friend elements are tagged "ifriend" and entries from
				// friend_outside_radius elements are tagged "ofriend", which lets one list hold
				// both groups.
				fd.kind = "ifriend";
				ifds.add(fd);
			}

			nl = docEle.getElementsByTagName("friend_outside_radius");
			for (int i = 0; i < nl.getLength(); i++) {
				FriendData fd = new FriendData();
				NodeList nlc = nl.item(i).getChildNodes();
				for (int j = 0; j < nlc.getLength(); j++) {
					if (nlc.item(j).getNodeName().equals("id")) {
						fd.id = nlc.item(j).getChildNodes().item(0).getNodeValue();
					} else if (nlc.item(j).getNodeName().equals("phone")) {
						fd.phone = nlc.item(j).getChildNodes().item(0).getNodeValue();
					} else if (nlc.item(j).getNodeName().equals("latitude")) {
						fd.latitude = nlc.item(j).getChildNodes().item(0).getNodeValue();
					} else if (nlc.item(j).getNodeName().equals("longitude")) {
						fd.longitude = nlc.item(j).getChildNodes().item(0).getNodeValue();
					} else if (nlc.item(j).getNodeName().equals("firstname")) {
						fd.firstname = nlc.item(j).getChildNodes().item(0).getNodeValue();
					} else if (nlc.item(j).getNodeName().equals("lastname")) {
						fd.lastname = nlc.item(j).getChildNodes().item(0).getNodeValue();
					}
				}
				fd.kind = "ofriend";
				ofds.add(fd);
			}

			// localizedFriends becomes a sectioned list: a "nonfriend" row named "inside", the
			// ifriend entries, a "nonfriend" row named "outside", then the ofriend entries. With
			// two inside friends and one outside friend it holds five rows. The label rows carry
			// only firstname and kind.
			FriendData firstLine = new FriendData();
			firstLine.firstname = "inside";
			firstLine.kind = "nonfriend";
			localizedFriends.add(firstLine);

			for (FriendData fd : ifds) {
				localizedFriends.add(fd);
			}

			firstLine = new FriendData();
			firstLine.firstname = "outside";
			firstLine.kind = "nonfriend";
			localizedFriends.add(firstLine);

			for (FriendData fd : ofds) {
				localizedFriends.add(fd);
			}

			isSuccess = true;
		}
		// true only when the reply parsed into a document; an authentication-failure reply starts
		// the alert and returns false.
		returnValue = (isSuccess) ? true : false;
		return returnValue;
	}

	/**
	 * Update user location.
	 * 
	 * @param longitude
	 *            the longitude
	 * @param latitude
	 *            the latitude
	 */
	public static void updateUserLocation(final String longitude, final String latitude) {

		// Does nothing unless loggedIn is set, which loginMA does. The coordinates go into the
		// query as given, with longitude before latitude, and the reply is not examined.
		if (WebAccess.loggedIn) {
			String target = new String();
			target = String
					.format("%sUpdateIUserLocation?id=%s&token=%s&long=%s&lat=%s", "http://ski-server.example:8888/ski2/", WebAccess.userID,
							"Android", longitude, latitude).replace(" ", "%20");

			HttpClient httpclient = new DefaultHttpClient();
			ResponseHandler<String> responseHandler = new BasicResponseHandler();
			HttpGet httpget = new HttpGet(target);

			String response = "";
			try {
				response = httpclient.execute(httpget, responseHandler);
			} catch (ClientProtocolException e) {
				Log.e(TAG, e.getMessage());
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
			}
		}
	}

	/**
	 * Send image.
	 * 
	 * @param context
	 *            the context
	 * @param bmp
	 *            the bmp
	 * @return true, if successful
	 */
	public static boolean sendImage(final Context context, final Bitmap bmp) {
		
		// Starts as true; only the status check after the request clears it.
		boolean returnValue=true;
		String target = new String();
		// The query carries fixed values only; the space inside the rn value becomes %20 on the
		// next line.
		target = "http://ski-server.example:8888/ski2/" + String.format("UploadPhoto?udid=%s&rn=Alpe dHuez&version=2", "Android");
		target = target.replace(" ", "%20");

		StringEntity se = null;
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// The bitmap is compressed to JPEG at quality 75 on the 0–100 scale, and the bytes are
			// Base64-encoded so the body is text. Base64 produces four characters for every three
			// bytes, so a 30000-byte JPEG becomes roughly 40000 characters.
			bmp.compress(Bitmap.CompressFormat.JPEG, 75, bos);
			byte[] bitmapdata = bos.toByteArray();
			Log.v("we got", "numbytes=" + bitmapdata.length);
			String encodedString = Base64.encodeBytes(bitmapdata);
			se = new StringEntity(encodedString, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, e.getMessage());
		}

		// The content type is only a header value; the body is the Base64 text itself, with no
		// multipart envelope around it.
		se.setContentType("multipart/form-data");
		HttpPost postRequest = new HttpPost(target);
		postRequest.setEntity(se);

		HttpClient httpClient = new DefaultHttpClient();
		HttpResponse response = null;
		try {
			// Here execute has no response handler, so a non-2xx status does not throw; the status
			// is checked on the returned HttpResponse below.
			response = httpClient.execute(postRequest);
		} catch (ClientProtocolException e) {
			Log.e(TAG, e.getMessage());
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
		}

		// A null response means the request threw. That case, or any status other than 200, starts
		// the upload-failure alert and returns false.
		if (response == null || response.getStatusLine().getStatusCode() != 200) {
			String errorTitle = context.getResources().getString(R.string.ErrorKey);
			String errorMessage = context.getResources().getString(R.string.uploadimagefail);
			Alerter a = new Alerter(context, errorTitle, errorMessage);
			a.start();
			returnValue = false;
		}

		return returnValue;
	}

	/**
	 * Delete pending friend.
	 * 
	 * @param context
	 *            the context
	 * @param friendId
	 *            the friend id
	 * @return true, if successful
	 */
	public static boolean deletePendingFriend(final Context context, final String friendId) {

		// Sends the pending-friend id as pendingFriendId. The only sign of success is a reply body
		// containing "SUCCESS".
		boolean returnValue = false;
		boolean isSuccess = false;

		String token = "Android";
		String target = new String();
		target = String.format(
				"http://ski-server.example:8888/ski2/" + "DeletePendingFriend?&id=%s&token=%s&pendingFriendId=%s",
				WebAccess.userID, token, friendId);
		target = target.replace(" ", "%20");

		// testConnectTo returns true for every target, so this unreachable alert is never shown
		// and the request always runs.
		if (!testConnectTo(target)) {
			String errorTitle = context.getResources().getString(R.string.ErrorKey);
			String errorMessage = context.getResources().getString(R.string.unreachable);
			Alerter a = new Alerter(context, errorTitle, errorMessage);
			a.start();
			isSuccess = false;
		} else {
			HttpClient httpclient = new DefaultHttpClient();
			ResponseHandler<String> responseHandler = new BasicResponseHandler();
			HttpGet httpget = new HttpGet(target);

			String response = "";
			try {
				response = httpclient.execute(httpget, responseHandler);
			} catch (ClientProtocolException e) {
				Log.e(TAG, e.getMessage());
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
			}
			Log.v(TAG, response);
			// A failed request leaves the response empty, and an empty body lacks "SUCCESS".
			// Network errors and server refusals therefore end in the same invalid-URL alert.
			if (!response.contains("SUCCESS")) {
				String errorTitle = context.getResources().getString(R.string.ErrorKey);
				String errorMessage = context.getResources().getString(R.string.InvalidUrlKey);
				Alerter a = new Alerter(context, errorTitle, errorMessage);
				a.start();
				isSuccess = false;

			} else {
				isSuccess = true;
			}
		}
		returnValue = isSuccess ? true : false;
		return returnValue;
	}

	/**
	 * Gets the pending friends.
	 * 
	 * @param context
	 *            the context
	 * @return the pending friends
	 */
	public static boolean getPendingFriends(final Context context) {

		// pfds is cleared before the request; friendItems is cleared only after the request
		// returns, just before parsing.
		pfds.clear();

		boolean returnValue = false;
		boolean isSuccess = false;

		String token = "Android";
		String target = "http://ski-server.example:8888/ski2/" + "GetIUserPendingFriends?id=" + WebAccess.userID + "&token=" + token;
		target = target.replace(" ", "%20");

		if (!testConnectTo(target)) {
			String errorTitle = context.getResources().getString(R.string.ErrorKey);
			String errorMessage = context.getResources().getString(R.string.unreachable);
			Alerter a = new Alerter(context, errorTitle, errorMessage);
			a.start();
			isSuccess = false;
		} else {
			Log.v("WebAccess", target);
			HttpClient httpclient = new DefaultHttpClient();
			ResponseHandler<String> responseHandler = new BasicResponseHandler();
			HttpGet httpget = new HttpGet(target);

			String response = "";
			try {
				response = httpclient.execute(httpget, responseHandler);
			} catch (ClientProtocolException e) {
				Log.e(TAG, e.getMessage());
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
			}
			if (friendItems.size() > 0) {
				friendItems.clear();
			}

			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			Document dom = null;
			DocumentBuilder db = null;
			NodeList nl = null;

			try {
				db = dbf.newDocumentBuilder();
			} catch (ParserConfigurationException e) {
				Log.e(TAG, e.getMessage());
			}
			try {
				dom = db.parse(new InputSource(new StringReader(response)));
			} catch (SAXException e) {
				Log.e(TAG, e.getMessage());
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
			}

			// An empty or malformed reply leaves dom null, which returns false with pfds and
			// friendItems already emptied.
			if (dom == null) {
				return false;
			}
			Element docEle = dom.getDocumentElement();

			// Pending entries read the phone from phone_number rather than phone. They also read
			// iuser_id and creation_date, stored in iuid and cd.
			nl = docEle.getElementsByTagName("pending_friend");
			for (int i = 0; i < nl.getLength(); i++) {
				FriendData fd = new FriendData();
				NodeList nlc = nl.item(i).getChildNodes();
				for (int j = 0; j < nlc.getLength(); j++) {
					if (nlc.item(j).getNodeName().equals("id")) {
						fd.id = nlc.item(j).getChildNodes().item(0).getNodeValue();
					} else if (nlc.item(j).getNodeName().equals("phone_number")) {
						fd.phone = nlc.item(j).getChildNodes().item(0).getNodeValue();
					} else if (nlc.item(j).getNodeName().equals("latitude")) {
						fd.latitude = nlc.item(j).getChildNodes().item(0).getNodeValue();
					} else if (nlc.item(j).getNodeName().equals("longitude")) {
						fd.longitude = nlc.item(j).getChildNodes().item(0).getNodeValue();
					} else if (nlc.item(j).getNodeName().equals("firstname")) {
						fd.firstname = nlc.item(j).getChildNodes().item(0).getNodeValue();
					} else if (nlc.item(j).getNodeName().equals("lastname")) {
						fd.lastname = nlc.item(j).getChildNodes().item(0).getNodeValue();
					} else if (nlc.item(j).getNodeName().equals("iuser_id")) {
						fd.iuid = nlc.item(j).getChildNodes().item(0).getNodeValue();
					} else if (nlc.item(j).getNodeName().equals("creation_date")) {
						fd.cd = nlc.item(j).getChildNodes().item(0).getNodeValue();
					}
				}
				fd.kind = "pending";
				pfds.add(fd);
			}

			// friendItems is the sectioned list: a "nonfriend" row "ajouter", a "nonfriend" row
			// "pending", the pending friends, a "nonfriend" row "ma", then the confirmed friends.
			// The confirmed friends are read from fds as it stands, so they appear only if
			// getFriends ran before this call.
			FriendData firstLine = new FriendData();
			firstLine.firstname = "ajouter";
			firstLine.kind = "nonfriend";
			friendItems.add(firstLine);
			firstLine = new FriendData();
			firstLine.firstname = "pending";
			firstLine.kind = "nonfriend";
			friendItems.add(firstLine);
			for (FriendData fd : pfds) {
				friendItems.add(fd);
			}
			firstLine = new FriendData();
			firstLine.firstname = "ma";
			firstLine.kind = "nonfriend";
			friendItems.add(firstLine);
			for (FriendData fd : fds) {
				friendItems.add(fd);
			}

			isSuccess = true;
		}
		returnValue = isSuccess ? true : false;
		return returnValue;
	}

	/**
	 * Send message.
	 * 
	 * @param context
	 *            the context
	 * @return true, if successful
	 */
	public static boolean sendMessage(final Context context) {

		// The recipients come from sendto and the body from tosend, and both must be set
		// beforehand. sendto must hold at least one entry, because get(0) is read unconditionally.
		boolean returnValue = false;
		boolean isSuccess = false;

		String token = "Android";
		String idList = "";
		// Recipient ids are joined with commas: recipients with ids 12, 34 and 56 give
		// ids=12,34,56.
		idList = idList + sendto.get(0).id;
		for (int i = 1; i < sendto.size(); i++) {
			idList = idList + ",";
			idList = idList + sendto.get(i).id;
		}

		String target = new String();
		target = String.format(
				"http://ski-server.example:8888/ski2/" + "SendPushMessages?&id=%s&token=%s&ids=%s",
				WebAccess.userID, token, idList);
		target = target.replace(" ", "%20");

		if (!testConnectTo(target)) {
			String errorTitle = context.getResources().getString(R.string.ErrorKey);
			String errorMessage = context.getResources().getString(R.string.unreachable);
			Alerter a = new Alerter(context, errorTitle, errorMessage);
			a.start();
			isSuccess = false;
		} else {
			Log.v("sending message to friends", target);

			StringEntity se = null;
			try {
				// tosend is posted as UTF-8 with an Atom XML content type; the recipient ids
				// travel in the query and the message text in the body.
				se = new StringEntity(tosend, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			se.setContentType("application/atom+xml");
			HttpPost postRequest = new HttpPost(target);
			postRequest.setEntity(se);

			String response = "";
			HttpClient httpClient = new DefaultHttpClient();
			ResponseHandler<String> responseHandler = new BasicResponseHandler();
			try {
				// With a response handler, a status of 300 or above throws, which leaves the
				// response empty so the "SUCCESS" test below fails.
				response = httpClient.execute(postRequest, responseHandler);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			Log.v("sent message", response);
			if (!response.contains("SUCCESS")) {
				String errorTitle = context.getResources().getString(R.string.ErrorKey);
				String errorMessage = context.getResources().getString(R.string.InvalidUrlKey);
				Alerter a = new Alerter(context, errorTitle, errorMessage);
				a.start();
				isSuccess = false;
			} else {
				isSuccess = true;
			}

		}
		returnValue = isSuccess ? true : false;
		return returnValue;
	}

	/**
	 * Delete as friend.
	 * 
	 * @param context
	 *            the context
	 * @param friendId
	 *            the friend id
	 * @return true, if successful
	 */
	public static boolean deleteAsFriend(final Context context, final String friendId) {

		// Follows the same request-and-check shape as deletePendingFriend, sending the friend's id
		// as friendid. It returns true only when the reply contains "SUCCESS".
		boolean returnValue = false;
		boolean isSuccess = false;

		String token = "Android";
		String target = new String();
		target = String.format(
				"http://ski-server.example:8888/ski2/" + "DeleteAsFriend?&id=%s&token=%s&friendid=%s",
				WebAccess.userID, token, friendId);
		target = target.replace(" ", "%20");

		if (!testConnectTo(target)) {
			String errorTitle = context.getResources().getString(R.string.ErrorKey);
			String errorMessage = context.getResources().getString(R.string.unreachable);
			Alerter a = new Alerter(context, errorTitle, errorMessage);
			a.start();
			isSuccess = false;
		} else {
			Log.v("deleting a friend", target);
			HttpClient httpclient = new DefaultHttpClient();
			ResponseHandler<String> responseHandler = new BasicResponseHandler();
			HttpGet httpget = new HttpGet(target);

			String response = "";
			try {
				response = httpclient.execute(httpget, responseHandler);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			Log.v("deleted", response);
			if (!response.contains("SUCCESS")) {
				String errorTitle = context.getResources().getString(R.string.ErrorKey);
				String errorMessage = context.getResources().getString(R.string.InvalidUrlKey);
				Alerter a = new Alerter(context, errorTitle, errorMessage);
				a.start();
				isSuccess = false;
			} else {
				isSuccess = true;
			}

		}
		returnValue = (isSuccess) ? true : false;
		return returnValue;
	}

	/**
	 * Delete message.
	 * 
	 * @param context
	 *            the context
	 * @param messageId
	 *            the message id
	 * @return true, if successful
	 */
	public static boolean deleteMessage(final Context context, final String messageId) {

		// Sends the message id as iMessageId and succeeds only on a reply containing "SUCCESS". It
		// does not remove the message from the local messages list.
		boolean returnValue = false;
		boolean isSuccess = false;

		String token = "Android";
		String target = new String();
		target = String.format(
				"http://ski-server.example:8888/ski2/" + "DeleteIMessage?&id=%s&token=%s&iMessageId=%s",
				WebAccess.userID, token, messageId);
		target = target.replace(" ", "%20");

		if (!testConnectTo(target)) {
			String errorTitle = context.getResources().getString(R.string.ErrorKey);
			String errorMessage = context.getResources().getString(R.string.unreachable);
			Alerter a = new Alerter(context, errorTitle, errorMessage);
			a.start();
			isSuccess = false;
		} else {
			Log.v("deleting a message", target);
			HttpClient httpclient = new DefaultHttpClient();
			ResponseHandler<String> responseHandler = new BasicResponseHandler();
			HttpGet httpget = new HttpGet(target);

			String response = "";
			try {
				response = httpclient.execute(httpget, responseHandler);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			Log.v("deleted", response);
			if (!response.contains("SUCCESS")) {
				String errorTitle = context.getResources().getString(R.string.ErrorKey);
				String errorMessage = context.getResources().getString(R.string.InvalidUrlKey);
				Alerter a = new Alerter(context, errorTitle, errorMessage);
				a.start();
				isSuccess = false;
			} else {
				isSuccess = true;
			}

		}
		returnValue = (isSuccess) ? true : false;
		return returnValue;
	}

	/**
	 * Mark as read.
	 * 
	 * @param index
	 *            the index
	 */
	public static void markAsRead(final int index) {

		// index must be a valid position in messages, because the id is read before any request.
		// The reply is only logged, so a failure is reported to nobody.
		String token = "Android";
		String target = new String();
		target = String.format(
				"http://ski-server.example:8888/ski2/" + "SetIMessageToRead?&id=%s&token=%s&iMessageId=%s",
				WebAccess.userID, token, WebAccess.messages.get(index).id);
		target = target.replace(" ", "%20");

		if (testConnectTo(target)) {
			Log.v("marking message as read", target);
			HttpClient httpclient = new DefaultHttpClient();
			ResponseHandler<String> responseHandler = new BasicResponseHandler();
			HttpGet httpget = new HttpGet(target);

			String response = "";
			try {
				response = httpclient.execute(httpget, responseHandler);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			Log.v("marked", response);

		}
	}

	/**
	 * Fetch messages.
	 * 
	 * @param context
	 *            the context
	 * @return true, if successful
	 */
	public static boolean fetchMessages(final Context context) {

		// Returns true only when the reply holds at least one imessage element; a missing document
		// and an empty one both show the no-messages alert.
		boolean returnValue = false;
		boolean isSuccess = false;

		String token = "Android";
		String target = new String();
		target = String.format(
				"http://ski-server.example:8888/ski2/" + "GetReceivedIMessages?id=%s&token=%s",
				WebAccess.userID, token);
		target = target.replace(" ", "%20");
		if (!testConnectTo(target)) {
			String errorTitle = context.getResources().getString(R.string.ErrorKey);
			String errorMessage = context.getResources().getString(R.string.unreachable);
			Alerter a = new Alerter(context, errorTitle, errorMessage);
			a.start();
			isSuccess = false;
		} else {
			Log.v("getting messages", target);
			HttpClient httpclient = new DefaultHttpClient();
			ResponseHandler<String> responseHandler = new BasicResponseHandler();
			HttpGet httpget = new HttpGet(target);

			String response = "";
			try {
				response = httpclient.execute(httpget, responseHandler);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			Log.v("response", "search response : " + response);
			// A body without the text "<imessages" stops here with the no-messages alert, before
			// any parsing. That includes the empty string left by a failed request.
			if (!response.contains("<imessages")) {
				String errorTitle = context.getResources().getString(R.string.ErrorKey);
				String errorMessage = context.getResources().getString(R.string.nomessages);
				Alerter a = new Alerter(context, errorTitle, errorMessage);
				a.start();
				isSuccess = false;
			} else {
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				Document dom = null;
				DocumentBuilder db = null;
				NodeList nl = null;
				try {
					db = dbf.newDocumentBuilder();
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				}
				try {
					dom = db.parse(new InputSource(new StringReader(response)));
				} catch (SAXException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				Element docEle = dom.getDocumentElement();

				nl = docEle.getElementsByTagName("imessage");
				// An imessages document with no imessage children shows the same no-messages alert
				// as a missing document.
				if (nl.getLength() == 0) {
					String errorTitle = context.getResources().getString(R.string.ErrorKey);
					String errorMessage = context.getResources().getString(R.string.nomessages);
					Alerter a = new Alerter(context, errorTitle, errorMessage);
					a.start();
					isSuccess = false;
				} else {
					for (int i = 0; i < nl.getLength(); i++) {
						MessageData md = new MessageData();
						NodeList nlc = nl.item(i).getChildNodes();
						for (int j = 0; j < nlc.getLength(); j++) {
							if (nlc.item(j).getNodeName().equals("id")) {
								md.id = nlc.item(j).getChildNodes().item(0).getNodeValue();
							} else if (nlc.item(j).getNodeName().equals("text")) {
								md.text = nlc.item(j).getChildNodes().item(0).getNodeValue();
							} else if (nlc.item(j).getNodeName().equals("created")) {
								md.created = nlc.item(j).getChildNodes().item(0).getNodeValue();
							} else if (nlc.item(j).getNodeName().equals("unread")) {
								md.unread = nlc.item(j).getChildNodes().item(0).getNodeValue();
							} else if (nlc.item(j).getNodeName().equals("owner_first_name")) {
								md.ofn = nlc.item(j).getChildNodes().item(0).getNodeValue();
							} else if (nlc.item(j).getNodeName().equals("owner_last_name")) {
								md.oln = nlc.item(j).getChildNodes().item(0).getNodeValue();
							} else if (nlc.item(j).getNodeName().equals("owner_phone")) {
								md.op = nlc.item(j).getChildNodes().item(0).getNodeValue();
							}
						}
						// Only messages whose unread child is exactly "true" are kept. messages is
						// not cleared in this method, so entries from earlier calls remain and new
						// unread ones are appended after them.
						if (md.unread.equals("true")) {
							messages.add(md);
						}
					}
					Log.v("got", "messages count :  " + messages.size());
					isSuccess = true;
				}
			}
		}
		returnValue = (isSuccess) ? true : false;
		return returnValue;
	}

	/**
	 * Nullify.
	 */
	public static void nullify() {
		// Sets the identity fields to empty strings rather than the "-1" they hold at class load,
		// and clears loggedIn. Friend, message and other cached lists are left untouched.
		userID = "";
		userPhone = "";
		userPWD = "";
		userResort = "";
		userToken = "";
		userFirstname = "";
		userLastname = "";
		loggedIn = false;
	}

	/**
	 * Builds the contacts list.
	 * 
	 * @param context
	 *            the context
	 */
	public static void buildContactsList(final Context context) {
		// cl and cocells are cleared together, but only when cl already has entries.
		if (cl.size() > 0) {
			cl.clear();
			cocells.clear();
		}
		ContentResolver cr = context.getContentResolver();
		Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
		if (cur.getCount() > 0) {
			while (cur.moveToNext()) {
				String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
				String name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				Log.v("name", name);
				String phoneNumber = "";
				// HAS_PHONE_NUMBER is read as a string and parsed as an int. Contacts whose value
				// is 0 get no entry in cl at all.
				if (Integer.parseInt(cur.getString(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
					Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
											ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
											new String[] { id }, null);
					// Each phone row overwrites phoneNumber, so a contact with several numbers
					// keeps the last one the cursor returns.
					while (pCur.moveToNext()) {
						phoneNumber = pCur.getString(
								pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					}
					pCur.close();
					Log.v("phone", phoneNumber);

					ContactData cd = new ContactData();
					// firstname always holds the whole display name. When the name contains a
					// space, lastname holds the second space-separated token: "Marie Claire
					// Dupont" gives lastname "Claire".
					if (name.contains(" ")) {
						String[] cnames = name.split(" ");
						cd.firstname = name;
						cd.lastname = cnames[1];
					} else {
						cd.firstname = name;
					}
					cd.phone = phoneNumber;
					cl.add(cd);
				}
			}
		}

		// Reorders cl by display name with a French Collator, which compares base letters first.
		// "Émile" therefore sorts next to "Emile" and before "Zoé", not after "Z". Entries are
		// then matched back to the sorted names by firstname.
		String[] names = new String[cl.size()];
		for (int i = 0; i < cl.size(); i++) {
			names[i] = cl.get(i).firstname;
		}
		Arrays.sort(names, Collator.getInstance(Locale.FRENCH));

		ArrayList<ContactData> ordered = new ArrayList<ContactData>();
		for (int i = 0; i < names.length; i++) {
			for (ContactData cd : cl) {
				if (cd.firstname.equals(names[i])) {
					ordered.add(cd);
				}
			}
		}

		cl.clear();
		cl.addAll(ordered);

		Log.v("clsize", "cl size : " + cl.size());

	}

	/**
	 * Adds the friends.
	 * 
	 * @param context
	 *            the context
	 * @param phones
	 *            the phones
	 * @return true, if successful
	 */
	public static boolean addFriends(final Context context, final String[] phones) {

		// phones must hold at least one entry. The numbers are joined with commas, so {"0611",
		// "0622"} becomes phones=0611,0622.
		boolean returnValue = true;

		String s = phones[0];
		for (int i = 1; i < phones.length; i++) {
			s = s + ",";
			s = s + phones[i];
		}

		String token = "Android";
		String target = new String();
		target = String.format(
				"http://ski-server.example:8888/ski2/" + "AddFriends?id=%s&token=%s&phones=%s",
				WebAccess.userID, token, s);
		target = target.replace(" ", "%20");

		if (!testConnectTo(target)) {
			String errorTitle = context.getResources().getString(R.string.ErrorKey);
			String errorMessage = context.getResources().getString(R.string.unreachable);
			Alerter a = new Alerter(context, errorTitle, errorMessage);
			a.start();
			returnValue = false;
		} else {
			Log.v("getfriends", target);
			HttpClient httpclient = new DefaultHttpClient();
			ResponseHandler<String> responseHandler = new BasicResponseHandler();
			HttpGet httpget = new HttpGet(target);

			String response = "";
			try {
				response = httpclient.execute(httpget, responseHandler);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The reply is only logged. returnValue stays true whatever the server answers and is
			// false only when testConnectTo fails.
			Log.v("response", "addfriend returned : " + response);
		}

		return returnValue;
	}

	/**
	 * Gets the friends.
	 * 
	 * @param context
	 *            the context
	 * @return the friends
	 */
	public static boolean getFriends(final Context context) {

		boolean success = false;

		String target = "http://ski-server.example:8888/ski2/" + "GetIUserFriends?id=" + WebAccess.userID + "&token=Android";
		target = target.replace(" ", "%20");
		if (!testConnectTo(target)) {
			String errorTitle = context.getResources().getString(R.string.ErrorKey);
			String errorMessage = context.getResources().getString(R.string.unreachable);
			Alerter a = new Alerter(context, errorTitle, errorMessage);
			a.start();
			success = false;
		} else {
			Log.v("getfriends", target);
			HttpClient httpclient = new DefaultHttpClient();
			ResponseHandler<String> responseHandler = new BasicResponseHandler();
			HttpGet httpget = new HttpGet(target);

			String response = "";
			try {
				response = httpclient.execute(httpget, responseHandler);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// fds is cleared after the request, so an unparsable reply below returns false and
			// leaves fds empty.
			if (fds.size() > 0) {
				fds.clear();
			}

			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			Document dom = null;
			DocumentBuilder db = null;
			NodeList nl = null;

			try {
				db = dbf.newDocumentBuilder();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			}
			try {
				dom = db.parse(new InputSource(new StringReader(response)));
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (dom == null) {
				return false;
			}
			Element docEle = dom.getDocumentElement();
			// Friend children are read as in getActiveFriends, but these entries get no kind.
			nl = docEle.getElementsByTagName("friend");
			for (int i = 0; i < nl.getLength(); i++) {
				FriendData fd = new FriendData();
				NodeList nlc = nl.item(i).getChildNodes();
				for (int j = 0; j < nlc.getLength(); j++) {
					if (nlc.item(j).getNodeName().equals("id")) {
						fd.id = nlc.item(j).getChildNodes().item(0).getNodeValue();
					} else if (nlc.item(j).getNodeName().equals("phone")) {
						fd.phone = nlc.item(j).getChildNodes().item(0).getNodeValue();
					} else if (nlc.item(j).getNodeName().equals("latitude")) {
						fd.latitude = nlc.item(j).getChildNodes().item(0).getNodeValue();
					} else if (nlc.item(j).getNodeName().equals("longitude")) {
						fd.longitude = nlc.item(j).getChildNodes().item(0).getNodeValue();
					} else if (nlc.item(j).getNodeName().equals("firstname")) {
						fd.firstname = nlc.item(j).getChildNodes().item(0).getNodeValue();
					} else if (nlc.item(j).getNodeName().equals("lastname")) {
						fd.lastname = nlc.item(j).getChildNodes().item(0).getNodeValue();
					}
				}
				fds.add(fd);
			}

			// The first names are sorted with a French Collator. For each sorted name, the first
			// friend with that name not yet placed in rez is taken, so friends sharing a first
			// name each get one slot. For example, [Zoé, Anne#1, Anne#2] gives sorted names [Anne,
			// Anne, Zoé] and rez [Anne#1, Anne#2, Zoé].
			String[] fns = new String[fds.size()];
			for (int i = 0; i < fds.size(); i++) {
				fns[i] = fds.get(i).firstname;
			}
			Arrays.sort(fns, Collator.getInstance(Locale.FRENCH));

			ArrayList<FriendData> rez = new ArrayList<FriendData>();
			for (int i = 0; i < fns.length; i++) {
				for (FriendData fd : fds) {
					if (fd.firstname.equals(fns[i]) && !rez.contains(fd)) {
						rez.add(fd);
						break;
					}
				}
			}

			// The static fds field now points to a new list. A reference to the old list taken
			// earlier still sees the unsorted entries, while getPendingFriends reads the new one.
			fds = rez;

			Log.v("we got", "" + fds.size() + " friends");
			success = true;
		}

		return success;
	}

	/**
	 * Logout.
	 * 
	 * @param context
	 *            the context
	 * @return true, if successful
	 */
	public static boolean logout(final Context context) {

		boolean returnValue = false;
		boolean isSuccess = false;

		String target = new String();
		target = String.format(
				"http://ski-server.example:8888/ski2/" + "Logout?id=%s&token=%s",
				WebAccess.userID, "Android");
		target = target.replace(" ", "%20");

		if (!testConnectTo(target)) {
			String errorTitle = context.getResources().getString(R.string.ErrorKey);
			String errorMessage = context.getResources().getString(R.string.unreachable);
			Alerter a = new Alerter(context, errorTitle, errorMessage);
			a.start();
			isSuccess = false;
		} else {
			Log.v("logout", target);
			HttpClient httpclient = new DefaultHttpClient();
			ResponseHandler<String> responseHandler = new BasicResponseHandler();
			HttpGet httpget = new HttpGet(target);

			String response = "";
			try {
				response = httpclient.execute(httpget, responseHandler);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Success is any reply containing "OK" as a substring.
			if (!response.contains("OK")) {
				String errorTitle = context.getResources().getString(R.string.ErrorKey);
				String errorMessage = context.getResources().getString(R.string.InvalidUrlKey);
				Alerter a = new Alerter(context, errorTitle, errorMessage);
				a.start();
				isSuccess = false;

			} else {
				// MAA.txt is found by listing getFilesDir(). The variable skip is true when the
				// file exists, and the file is then truncated by opening it in MODE_PRIVATE and
				// writing an empty string. The stored login is emptied, not deleted.
				String path = context.getFilesDir() + "/";
				File dir = new File(path);
				File[] dirFiles = dir.listFiles();

				boolean skip = false;
				if (dirFiles != null) {
					for (File f : dirFiles) {
						if (f.getName().equals("MAA.txt")) {
							skip = true;
							break;
						}
					}
					if (skip) {
						String str = "";
						try {
							fOut = context.openFileOutput("MAA.txt", Context.MODE_PRIVATE);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
						osw =  new OutputStreamWriter(fOut);
						try {
							Log.v("raw", new String(str));
							osw.write(new String(str));
							osw.flush();
						} catch (IOException e) {
							e.printStackTrace();
						}
						try {
							osw.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						try {
							fOut.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						Log.v("nullified", "MAA.txt");
					}
				}
				// nullify runs only after an "OK" reply; on failure the user fields and loggedIn
				// keep their values.
				WebAccess.nullify();
				isSuccess = true;
			}
		}
		returnValue = (isSuccess) ? true : false;
		return returnValue;
	}

	/**
	 * Signup ma.
	 * 
	 * @param context
	 *            the context
	 * @param pwdRaw
	 *            the pwd raw
	 * @param resortId
	 *            the resort id
	 * @param firstname
	 *            the firstname
	 * @param lastname
	 *            the lastname
	 * @param phoneRaw
	 *            the phone raw
	 * @return true, if successful
	 */
	public static boolean signupMA(final Context context, 
			final String pwdRaw,
			final String resortId, 
			final String firstname, 
			final String lastname, 
			final String phoneRaw) {
		// Registers a new account, logs it in through loginMA, then persists the credentials and
		// fills the remaining user fields.
		boolean returnValue = false;
		boolean isSuccess = false;

		// A plus sign becomes 00, so "+33612345678" is sent as "0033612345678".
		String phone = phoneRaw.replace("+", "00");
		String target = new String();
		// The password, names and phone go through encodeParam. resortId is inserted as given,
		// with only its spaces escaped on the next line.
		target = String.format(
				"http://ski-server.example:8888/ski2/" + "JoinCommunity?psw=%s&resortname=%s&firstname=%s&lastname=%s&phone=%s",
				encodeParam(pwdRaw), resortId, encodeParam(firstname), encodeParam(lastname), encodeParam(phone));
		target = target.replace(" ", "%20");

		if (!testConnectTo(target)) {
			String errorTitle = context.getResources().getString(R.string.ErrorKey);
			String errorMessage = context.getResources().getString(R.string.unreachable);
			Alerter a = new Alerter(context, errorTitle, errorMessage);
			a.start();
			isSuccess = false;
		} else {
			// the query string carries the password, so only the endpoint is logged
			Log.v("signup", target.substring(0, target.indexOf('?')));

			HttpClient httpclient = new DefaultHttpClient();
			ResponseHandler<String> responseHandler = new BasicResponseHandler();
			HttpGet httpget = new HttpGet(target);

			String response = "";
			try {
				response = httpclient.execute(httpget, responseHandler);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// The success test is only that the body contains the letters "id" somewhere.
			if (!response.contains("id")) {
				String errorTitle = context.getResources().getString(R.string.ErrorKey);
				String errorMessage = context.getResources().getString(R.string.signupfailed);
				Alerter a = new Alerter(context, errorTitle, errorMessage);
				a.start();
				isSuccess = false;
			} else {
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				Document dom = null;
				DocumentBuilder db = null;
				NodeList nl = null;

				try {
					db = dbf.newDocumentBuilder();
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				}
				try {
					dom = db.parse(new InputSource(new StringReader(response)));
				} catch (SAXException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				Element docEle = dom.getDocumentElement();

				// The new user id is the text of the first id element anywhere in the reply.
				nl = docEle.getElementsByTagName("id");
				WebAccess.userID = nl.item(0).getChildNodes().item(0).getNodeValue();

				// loginMA receives the already normalized phone. It sets userID again from its own
				// reply, sets loggedIn, and writes MAA.txt only when the file is absent.
				boolean rez2 = WebAccess.loginMA(context, WebAccess.userID, phone, pwdRaw, resortId, "Android");

				if (rez2) {
					// MAA.txt holds five values joined by slashes, for example
					// "42/0033612345678/<password>/3/Android". This write replaces whatever
					// loginMA may have just written.
					String bufToWrite = WebAccess.userID + "/" + phone + "/" + pwdRaw + "/" + resortId + "/" + "Android";
					try {
						fOut = context.openFileOutput("MAA.txt", Context.MODE_PRIVATE);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					osw = new OutputStreamWriter(fOut);
					try {
						Log.v("raw", "writing MAA.txt for user " + WebAccess.userID);
						osw.write(new String(bufToWrite));
						osw.flush();
					} catch (IOException e) {
						e.printStackTrace();
					}
					try {
						osw.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					try {
						fOut.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// These fields are set only after both signup and login succeed. If loginMA
					// fails, userID keeps the id from the signup reply and this method does not
					// set loggedIn.
					WebAccess.userPhone = phone;
					WebAccess.userPWD = pwdRaw;
					WebAccess.userResort = resortId;
					WebAccess.userToken = "Android";
					WebAccess.userFirstname = firstname;
					WebAccess.userLastname = lastname;
					isSuccess = true;
				}
			}
		}
		returnValue = (isSuccess) ? true : false;
		return returnValue;
	}

	/**
	 * Login ma.
	 * 
	 * @param context
	 *            the context
	 * @param uid
	 *            the uid
	 * @param phoneRaw
	 *            the phone raw
	 * @param pwdRaw
	 *            the pwd raw
	 * @param resortId
	 *            the resort id
	 * @param devID
	 *            the dev id
	 * @return true, if successful
	 */
	public static boolean loginMA(final Context context, final String uid,
			final String phoneRaw, final String pwdRaw, final String resortId,
			final String devID) {
		boolean returnValue = false;
		boolean isSuccess = false;

		// Applies the same plus-to-00 rewrite as signupMA, so callers may pass either form of the
		// number.
		String phone = phoneRaw.replace("+", "00");
		String target = new String();
		// Only the password goes through encodeParam; phone and resortId are inserted as given.
		target = String
				.format(
						"http://ski-server.example:8888/ski2/" + "Login?phone=%s&psw=%s&resortname=%s&token=%s",
						phone, encodeParam(pwdRaw), resortId, "Android");
		target = target.replace(" ", "%20");

		if (!testConnectTo(target)) {
			String errorTitle = context.getResources().getString(R.string.ErrorKey);
			String errorMessage = context.getResources().getString(R.string.unreachable);
			Alerter a = new Alerter(context, errorTitle, errorMessage);
			a.start();
			isSuccess = false;
		} else {
			// the query string carries the password, so only the endpoint is logged
			Log.v("login", target.substring(0, target.indexOf('?')));
			HttpClient httpclient = new DefaultHttpClient();
			ResponseHandler<String> responseHandler = new BasicResponseHandler();
			HttpGet httpget = new HttpGet(target);

			String response = "";
			try {
				response = httpclient.execute(httpget, responseHandler);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Parsing happens only when the body contains both "id" and "firstname". Anything
			// else, including the empty body of a failed request, shows the authentication-failed
			// alert.
			if (!(response.contains("id") && response.contains("firstname"))) {
				String errorTitle = context.getResources().getString(R.string.ErrorKey);
				String errorMessage = context.getResources().getString(R.string.authfailed);
				Alerter a = new Alerter(context, errorTitle, errorMessage);
				a.start();
				isSuccess = false;
			} else {
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				Document dom = null;
				DocumentBuilder db = null;

				try {
					db = dbf.newDocumentBuilder();
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				}
				try {
					dom = db.parse(new InputSource(new StringReader(response)));
				} catch (SAXException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				Element docEle = dom.getDocumentElement();

				// Each field is the text of the first element with that name. The reply must carry
				// id, firstname and lastname elements, each with text content.
				WebAccess.userID = docEle.getElementsByTagName("id").item(0).getChildNodes().item(0).getNodeValue();
				WebAccess.userFirstname = docEle.getElementsByTagName("firstname").item(0).getChildNodes().item(0)
						.getNodeValue();
				WebAccess.userLastname = docEle.getElementsByTagName("lastname").item(0).getChildNodes().item(0)
						.getNodeValue();

				WebAccess.userPhone = phone;
				WebAccess.userPWD = pwdRaw;
				WebAccess.userResort = resortId;
				WebAccess.userToken = "Android";
				Log.v("upon login", WebAccess.userID + " " + WebAccess.userPhone + " "
						+ WebAccess.userResort + " " + WebAccess.userFirstname + " " + WebAccess.userLastname);
				// Setting loggedIn here is what lets updateUserLocation send positions.
				WebAccess.loggedIn = true;

				// does the MAA file exist ?
				boolean fileExists = false;

				String path = context.getFilesDir() + "/";
				File dir = new File(path);
				File[] dirFiles = dir.listFiles();

				if (dirFiles != null) {
					for (File f : dirFiles) {
						if (f.getName().equals("MAA.txt")) {
							fileExists = true;
							break;
						}
					}
				}

				// MAA.txt is written only when absent. A file that logout emptied still exists, so
				// it is not rewritten here and stays empty.
				if (!fileExists) {
					String bufToWrite = WebAccess.userID + "/" + phone + "/" + pwdRaw + "/" + resortId + "/"
							+ "Android";
					try {
						fOut = context.openFileOutput("MAA.txt", Context.MODE_PRIVATE);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					osw = new OutputStreamWriter(fOut);
					try {
						Log.v("raw", "writing MAA.txt for user " + WebAccess.userID);
						osw.write(new String(bufToWrite));
						osw.flush();
					} catch (IOException e) {
						e.printStackTrace();
					}
					try {
						osw.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					try {
						fOut.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				isSuccess = true;
			}
		}
		returnValue = (isSuccess) ? true : false;
		return returnValue;
	}

	/**
	 * Builds the cc list.
	 * 
	 * @param context
	 *            the context
	 */
	public static void buildCCList(final Context context) {
		// The lists are loaded once: when both bccList and sccList already hold entries, the
		// assets are not read again.
		if ((bccList.size() > 0) && (sccList.size() > 0)) {
			// lists already built
		} else {
			AssetManager mngr = context.getAssets();
			InputStream is = null;
			try {
				is = mngr.open("cc.plist");
			} catch (IOException e) {
				e.printStackTrace();
			}

			// cc.plist feeds sccList. Each dict yields one string from its child nodes at
			// positions 3 and 7, each used only when that node is a string element, joined by "/".
			// Values A and B give "A/B", and only the second present gives "/B".
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			try {
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document dom = db.parse(is);
				NodeList nl = dom.getDocumentElement().getElementsByTagName("dict");
				for (int i = 0; i < nl.getLength(); i++) {
					String rez = "";
					NodeList cnl = nl.item(i).getChildNodes();
					if (cnl.item(3).getNodeName().equals("string")) {
						rez = cnl.item(3).getChildNodes().item(0).getNodeValue();
					}
					if (cnl.item(7).getNodeName().equals("string")) {
						rez = rez + "/";
						rez = rez + cnl.item(7).getChildNodes().item(0).getNodeValue();
					}
					sccList.add(rez);
				}
			} catch (ParserConfigurationException pce) {
				pce.printStackTrace();
			} catch (SAXException se) {
				se.printStackTrace();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}

			AssetManager mngr1 = context.getAssets();
			InputStream is1 = null;
			try {
				is1 = mngr1.open("scc.plist");
			} catch (IOException e) {
				e.printStackTrace();
			}

			// scc.plist is read the same way, but its strings go into bccList.
			DocumentBuilderFactory dbf1 = DocumentBuilderFactory.newInstance();
			try {
				DocumentBuilder db1 = dbf1.newDocumentBuilder();
				Document dom1 = db1.parse(is1);
				NodeList nl10 = dom1.getDocumentElement().getElementsByTagName("dict");
				for (int i = 0; i < nl10.getLength(); i++) {
					String rez = "";
					NodeList cnl = nl10.item(i).getChildNodes();
					if (cnl.item(3).getNodeName().equals("string")) {
						rez = cnl.item(3).getChildNodes().item(0).getNodeValue();
					}
					if (cnl.item(7).getNodeName().equals("string")) {
						rez = rez + "/";
						rez = rez + cnl.item(7).getChildNodes().item(0).getNodeValue();
					}
					bccList.add(rez);
				}
			} catch (ParserConfigurationException pce) {
				pce.printStackTrace();
			} catch (SAXException se1) {
				se1.printStackTrace();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
			// The localized morecountries entry is always appended last, even when scc.plist could
			// not be read, so bccList is never empty after this call.
			bccList.add(context.getResources().getString(R.string.morecountries));
		}
	}

	/**
	 * Fetch and parse slopes states.
	 * 
	 * @return true, if successful
	 */
	@Deprecated
	public static boolean fetchAndParseSlopesStates() {
		// Fills slopesStates with one entry per slope element, mapping its id attribute to its
		// status attribute. When an id repeats, the last status wins.
		boolean returnValue = false;
		boolean isSuccess = false;

		if (slopesStates.size() > 0) {
			slopesStates.clear();
		}

		try {
			InputStream is = HttpUtil.getInstance().getFluxSkiData();
			try {
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				// A slope element missing its id or status attribute throws inside the inner try.
				// The error is logged, isSuccess stays false, and slopesStates keeps the entries
				// added so far.
				NodeList nl = db.parse(is).getDocumentElement().getElementsByTagName("slope");
				Log.v("WebAccess", new StringBuilder(String.valueOf(nl.getLength())).append(" slope state entries").toString());
				for (int i = 0; i < nl.getLength(); i++) {
					String first = nl.item(i).getAttributes().getNamedItem("id").getNodeValue();
					String second = nl.item(i).getAttributes().getNamedItem("status").getNodeValue();
					slopesStates.put(first, second);
				}
				isSuccess = true;
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		returnValue = isSuccess ? true : false;
		return returnValue;
	}

	/**
	 * Parses the my itineraries.
	 * 
	 * @param context
	 *            the context
	 */
	public static void parseMyItineraries(final Context context) {
		// Treats every file in the app's files directory except MAA.txt as a saved itinerary and
		// builds one MySKIModel per file.
		if (myItineraries.size() > 0) {
			myItineraries.clear();
		}

		String path = context.getFilesDir() + "/";
		File dir = new File(path);
		File[] dirFiles = dir.listFiles();

		if (dirFiles != null) {
			for (File f : dirFiles) {
				if (!f.getName().equals("MAA.txt")) {

					Log.v("found myitinerary", f.getName());
					FileReader rd = null;
					try {
						rd = new FileReader(f);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					if (rd != null) {
						// The buffer is sized to the file's byte length and filled by a single
						// read call.
						char[] buf = new char[(int) f.length()];
						Log.v("buf", "has size " + buf.length);
						try {
							rd.read(buf);
						} catch (IOException e) {
							e.printStackTrace();
						}
						String s = new String(buf);
						// The content is split on "@" and the second part on "&": "x@A&B" gives
						// tmp2 [A, B]. The model receives the file name, then tmp2[1], then
						// tmp2[0]. A file without "@" followed by a part containing "&" makes the
						// index read throw, and that exception leaves the method.
						String[] tmp = s.split("@");
						String[] tmp2 = tmp[1].split("&");
						// Every entry gets the app icon resource as its bitmap, decoded again for
						// each file.
						Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);

						MySKIModel msm = new MySKIModel(f.getName(), tmp2[1], tmp2[0], bmp);
						myItineraries.add(msm);
					}
				}
			}
		}

	}

	/**
	 * Returns true without touching the network, so every caller's unreachable branch is skipped
	 * and the request is always attempted.
	 */
	public static boolean testConnectTo(String target) {

		return true;

	}

	/**
	 * URLEncoder form-encodes, turning a space into "+" and a literal plus into "%2B". Replacing
	 * "+" afterwards therefore changes only the former spaces into %20: "Jean Paul+1" becomes
	 * "Jean%20Paul%2B1". UTF-8 is a charset every Java runtime must support, so the catch branch
	 * returns the raw value only if that guarantee fails.
	 */
	private static String encodeParam(final String value) {
		try {
			return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * Fetch and parse the itinerary with the given id.
	 * 
	 * @param id
	 *            the itinerary id
	 * @return true, if successful
	 */
	public static boolean fetchAndParseItineraryWithId(final int id) {
		// Copies the points, path and log text of the first itinerary element into ciPoints,
		// ciPaths and ciLogs. These static fields are not reset first, so a child missing from the
		// reply leaves the previous call's value in place.
		boolean returnValue = false;
		boolean isSuccess = false;

		try {
			InputStream is = HttpUtil.getInstance().getFluxItinerary(id);
			try {
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document dom = db.parse(is);
				Element docEle = dom.getDocumentElement();
				NodeList nl = docEle.getElementsByTagName("itinerary");
				// When the reply has no itinerary element, item(0) is null and the next line
				// throws. The inner catch logs it and the method returns false.
				Element el = (Element) nl.item(0);
				nl = el.getChildNodes();
				for (int i = 0; i < nl.getLength(); i++) {
					if (nl.item(i).getNodeName().equals("points")) {
						ciPoints = nl.item(i).getChildNodes().item(0).getNodeValue();
					} else if (nl.item(i).getNodeName().equals("path")) {
						ciPaths = nl.item(i).getChildNodes().item(0).getNodeValue();
					} else if (nl.item(i).getNodeName().equals("log")) {
						ciLogs = nl.item(i).getChildNodes().item(0).getNodeValue();
					}
				}
				isSuccess = true;
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		returnValue = (isSuccess) ? true : false;
		return returnValue;
	}

	/**
	 * Parses the xml slope.
	 * 
	 * @param activity
	 *            the activity
	 * @return true, if successful
	 */
	public static boolean parseXmlSlope(final Activity activity) {
		// Parses the bundled asset XmlResource.xml with SaxHandlerSlope as content handler. It
		// returns false at the first failure, whether opening, configuring or parsing, and logs
		// which stage failed.
		AssetManager mngr = activity.getAssets();
		InputStream is = null;
		try {
			is = mngr.open("XmlResource.xml");
		} catch (IOException e) {
			Log.e(TAG, "Erreur ouverture fichier " + e.getMessage());
			return false;
		}
		SAXParserFactory sax_fact = SAXParserFactory.newInstance();
		// SaxHandlerSlope matches on localName, which a parser only reports when namespace-aware
		sax_fact.setNamespaceAware(true);
		SaxHandlerSlope handler_slope = new SaxHandlerSlope();
		try {
			SAXParser parser = sax_fact.newSAXParser();
			XMLReader xmlreader = parser.getXMLReader();
			xmlreader.setContentHandler(handler_slope);
			xmlreader.parse(new InputSource(is));
			
		} catch (ParserConfigurationException pce) {
			Log.e(TAG, "Erreur parser " + pce.getMessage());
			return false;
		} catch (SAXException se) {
			Log.e(TAG, "Erreur SAX " + se.getMessage());
			return false;
		} catch (IOException ioe) {
			Log.e(TAG, "Erreur lecture fichier " + ioe.getMessage());
			return false;
		}
		
		return true;
	}
	
	/**
	 * Parses the xml slope states.
	 * 
	 * @return true, if successful
	 */
	public static boolean parseXmlSlopeStates() {
		// Uses the same feed as fetchAndParseSlopesStates, but sets statuses on existing Slope
		// objects instead of filling a map. Only slopes already in WebAccess.slopes are updated,
		// so that collection must be populated before this call.
		boolean returnValue = false;
		boolean isSuccess = false;
		try {
			InputStream is = HttpUtil.getInstance().getFluxSkiData();
			try {
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document dom = db.parse(is);
				
				Element docEle = dom.getDocumentElement();
				NodeList nl = docEle.getElementsByTagName("slope");
				
				for (int i = 0; i < nl.getLength(); i++) {
					String first = nl.item(i).getAttributes().getNamedItem("id").getNodeValue();
					String second = nl.item(i).getAttributes().getNamedItem("status").getNodeValue();
					if (first != null || !first.equals("")) {
						// Scans the slopes linearly for each element and updates only the first
						// one with an equal id. Ids with no matching slope are ignored, so n slope
						// elements cost up to n × m comparisons over m slopes.
						for (Slope slope : WebAccess.slopes.getSlopes()) {
							if (slope.getId().equals(first)){
								slope.setSatut(second);
								break;
							}
						}
					}
				}
				isSuccess = true;
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		returnValue = (isSuccess) ? true : false;
		return returnValue;
	}

	/**
	 * Fetches the map icon data for the given icon entry.
	 * 
	 * @param rid
	 *            the index in the map icon configuration
	 * @param context
	 *            the context
	 * @return true, if successful
	 */
	public static boolean fetchIconDataForResortAndIdInContext(final int rid, final Context context) {
		// rid indexes AppConfigMap.MAP_ICONS. An out-of-range rid throws inside the outer try, is
		// logged, and returns false after iconData has already been cleared.
		boolean returnValue = false;
		boolean isSuccess = false;
		
		if (iconData.size() > 0) {
			iconData.clear();
		}
		
		try {
			HttpUtil hu = HttpUtil.getInstance();			
			int id = AppConfigMap.MAP_ICONS[rid].typeId;
			// A typeURL of 0 selects cat = true; together with typeId it is passed to
			// getFluxIconsData to pick the feed.
			boolean cat = (AppConfigMap.MAP_ICONS[rid].typeURL == 0) ? true : false;
			
			InputStream fluxIconsData = hu.getFluxIconsData(id, cat);
			try {
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document dom = db.parse(fluxIconsData);
				
				// Each SkiIcon element becomes one IconData built with the caller's context;
				// children with other names are ignored.
				NodeList nl0 = dom.getDocumentElement().getElementsByTagName("SkiIcon");
				
				for (int i = 0; i < nl0.getLength(); i++) {
					IconData icd = new IconData(context);
					NodeList nl1 = nl0.item(i).getChildNodes();
					for (int j = 0; j < nl1.getLength(); j++) {
						
						Node tmp = nl1.item(j);
						if (tmp.getNodeName().equals("id")) {
							icd.id = tmp.getChildNodes().item(0).getNodeValue();
							
						} else if (tmp.getNodeName().equals("posx")) {
							icd.posx = tmp.getChildNodes().item(0).getNodeValue();
							// posx and posy are also parsed into doubles. A non-numeric value
							// throws NumberFormatException, which the inner catch logs, stopping
							// the loop with only the earlier icons in iconData and returning
							// false.
							icd.f_posx = Double.parseDouble(icd.posx);
							
						} else if (tmp.getNodeName().equals("posy")) {
							icd.posy = tmp.getChildNodes().item(0).getNodeValue();
							icd.f_posy = Double.parseDouble(icd.posy);
							
						} else if (tmp.getNodeName().equals("lat")) {
							icd.latitude = tmp.getChildNodes().item(0).getNodeValue();
							
						} else if (tmp.getNodeName().equals("long")) {
							icd.longitude = tmp.getChildNodes().item(0).getNodeValue();
							
						} else if (tmp.getNodeName().equals("articleId")) {
							icd.articleId = tmp.getChildNodes().item(0).getNodeValue();
							
						} else if (tmp.getNodeName().equals("webcamId")) {
							icd.webcamId = tmp.getChildNodes().item(0).getNodeValue();
							
						} else if (tmp.getNodeName().equals("videoId")) {
							icd.videoId = tmp.getChildNodes().item(0).getNodeValue();
							
						} else if (tmp.getNodeName().equals("noData")) {
							icd.noData = tmp.getChildNodes().item(0).getNodeValue();
							
						} else if (tmp.getNodeName().equals("remonteeId")) {
							icd.remonteeId = tmp.getChildNodes().item(0).getNodeValue();
						} else if (tmp.getNodeName().equals("text")) {
							icd.text = tmp.getChildNodes().item(0).getNodeValue();
						} else if (tmp.getNodeName().equals("subsubcategory")) {
							icd.sscat = tmp.getChildNodes().item(0).getNodeValue();
						}
					}
					iconData.add(icd);
				}
				isSuccess = true;
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		
		returnValue = (isSuccess) ? true : false;
		return returnValue;
	}

	/**
	 * Fetches the search results for the given query.
	 * 
	 * @param query
	 *            the search parameters
	 * @return true, if the search feed could be fetched
	 */
	public static boolean fetchSearch(final String query) {
		// Clears listSearchData, then adds one SearchData per recognized result element.
		boolean returnValue = false;
		boolean isSuccess = false;
		listSearchData.clear();
		try {
			InputStream fluxSearch = HttpUtil.getInstance().getFluxSearch(query);
			try {
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document dom = db.parse(fluxSearch);
				
				// Only direct children of results elements named article, webcam, video or slope
				// become entries. Each keeps the element's attribute map in nnm and a ParamUtil
				// type constant; other children are ignored.
				NodeList nl0 = dom.getDocumentElement().getElementsByTagName("results");
				for (int i = 0; i < nl0.getLength(); i++) {
					NodeList nl1 = nl0.item(i).getChildNodes();
					for (int j = 0; j < nl1.getLength(); j++) {
						if (nl1.item(j).getNodeName().equals("article")) {
							SearchData sd = new SearchData();
							sd.typeResult = ParamUtil.TYPE_RESULT_SEARCH_ARTICLE;
							sd.nnm = nl1.item(j).getAttributes();
							listSearchData.add(sd);
							
						} else if (nl1.item(j).getNodeName().equals("webcam")) {
							SearchData sd = new SearchData();
							sd.typeResult = ParamUtil.TYPE_RESULT_SEARCH_WEBCAM;
							sd.nnm = nl1.item(j).getAttributes();
							listSearchData.add(sd);
							
						} else if (nl1.item(j).getNodeName().equals("video")) {
							SearchData sd = new SearchData();
							sd.typeResult = ParamUtil.TYPE_RESULT_SEARCH_VIDEO;
							sd.nnm = nl1.item(j).getAttributes();
							listSearchData.add(sd);
							
						} else if (nl1.item(j).getNodeName().equals("slope")) {
							SearchData sd = new SearchData();
							sd.typeResult = ParamUtil.TYPE_RESULT_SEARCH_SLOPE;
							sd.nnm = nl1.item(j).getAttributes();
							listSearchData.add(sd);
						}
					}
				}
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}
			// isSuccess is set once the stream was obtained, whether or not parsing succeeded. The
			// method returns false only when getFluxSearch itself throws.
			isSuccess = true;
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}

		returnValue = (isSuccess) ? true : false;
		return returnValue;
	}

	/**
	 * Fetch and parse the itinerary list.
	 * 
	 * @return true, if successful
	 */
	public static boolean fetchAndParseItineraryList() {
		// Clears itinerarylist and builds one ItiModel per itinerary element. Each model also
		// costs a second request, which fetches its Base64 image by id.
		boolean returnValue = false;
		boolean isSuccess = false;
		itinerarylist.clear();
		try {
			InputStream is = HttpUtil.getInstance().getFluxItinerary();
			try {
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document dom = db.parse(is);

				Element docEle = dom.getDocumentElement();
				NodeList nl = docEle.getElementsByTagName("itinerary");
				for (int i = 0; i < nl.getLength(); i++) {
					ItiModel itiModel = new ItiModel();
					NodeList nlc = nl.item(i).getChildNodes();
					for (int j = 0; j < nlc.getLength(); j++) {
						if (nlc.item(j).getNodeName().equals("id")) {
							// The id is parsed as an int. A non-numeric id throws
							// NumberFormatException, caught by the inner catch, which ends the
							// loop and returns false with the models added so far.
							itiModel.id = Integer.parseInt(nlc.item(j).getChildNodes().item(0).getNodeValue());
						} else if (nlc.item(j).getNodeName().equals("name")) {
							itiModel.name = nlc.item(j).getChildNodes().item(0).getNodeValue();
						} else if (nlc.item(j).getNodeName().equals("text")) {
							itiModel.text = nlc.item(j).getChildNodes().item(0).getNodeValue();
						} else if (nlc.item(j).getNodeName().equals("start")) {
							itiModel.start = nlc.item(j).getChildNodes().item(0).getNodeValue();
						} else if (nlc.item(j).getNodeName().equals("stop")) {
							itiModel.stop = nlc.item(j).getChildNodes().item(0).getNodeValue();
						} else if (nlc.item(j).getNodeName().equals("duration")) {
							itiModel.duration = nlc.item(j).getChildNodes().item(0).getNodeValue();
						} else if (nlc.item(j).getNodeName().equals("level")) {
							itiModel.level = nlc.item(j).getChildNodes().item(0).getNodeValue();
						} else if (nlc.item(j).getNodeName().equals("practice")) {
							itiModel.practice = nlc.item(j).getChildNodes().item(0).getNodeValue();
						}
					}

					InputStream is1 = null;
					try {
						is1 = HttpUtil.getInstance().getFluxItineraryImage(itiModel.id);

					} catch (IOException e) {
						e.printStackTrace();
					}
					BufferedReader in = new BufferedReader(new InputStreamReader(is1));
					StringBuilder container = new StringBuilder();
					String str;
					try {
						while ((str = in.readLine()) != null) {
							// Each line is appended with a newline, so the decoder gets the image
							// text with newline line breaks and a trailing newline.
							container.append((new StringBuilder(String.valueOf(str))).append("\n").toString());
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					try {
						is1.close();
						String encodedImage = container.toString();
						byte[] decodedString = new byte[encodedImage.length()];
						decodedString = Base64.decode(encodedImage);
						// BitmapFactory.decodeByteArray returns null for bytes it cannot decode,
						// in which case decodedImage holds null.
						Bitmap decodedBitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

						itiModel.decodedImage = decodedBitmap;

					} catch (IOException e) {
						// An IOException from closing the stream or decoding is logged, and the
						// model is still added below, without an image.
						Log.e(TAG, e.getMessage());
					}
					itinerarylist.add(itiModel);
				}
				isSuccess = true;
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		returnValue = (isSuccess) ? true : false;
		return returnValue;
	}
}
