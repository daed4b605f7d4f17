/*
 * Holds a user's profile and talks to the remote API to read and update it, update the push token,
 * check whether a name is unique and register the user. Registration is the step that fills the
 * API singleton's userID and appID, which every other request here then sends. IsUserRegistered
 * reports whether a user ID is present. GetUserEmail reads the device's accounts and needs the
 * constructor that takes a Context.
 */
package com.brivatix.aj.quhasa.Model;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.google.gson.Gson;
import com.brivatix.aj.quhasa.Common.GlobalFunction;
import com.brivatix.aj.quhasa.GcmUtil.GCMClient;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class User {
Context mContext;
public String fName;
public String lName;
public String userAuthenticity;
public String userName;
public String college;
public String profession;
public String country;
public String city;
public String hereFor;
public String highestQualification;
public String highestQualificationYear;
public String comment;
public String mobileNumber;
    String userEmail;
    String userPassword;
    String newPassword;
    String question;
    String exam;
    String resetCode;
    String userID;
        public User(Context applicationContext)
{
    this.mContext = applicationContext;
}
public User()
{

}
 
	/**
	 * Fetches the profile of the user held in the API singleton into a new User. getString throws
	 * on a missing key, so fields are filled in order up to the first missing one and the rest
	 * stay null. The stack trace is printed and the partly filled user is returned.
	 */
	public User GetUser() {
		HashMap<String, String> postDataParams = new HashMap<String, String>();;
		postDataParams.put("appID", API.getInstance().appID);
		postDataParams.put("userID", API.getInstance().userID);
		String param = ServiceClient.createQueryStringForParameters(postDataParams);
		String apiURL = API.getInstance().GetAPIurl("UserDetailByID");
		String data = ServiceClient.requestUrl(apiURL, param);
		User user =new User();
		JSONObject jObject = null;
		try {
			jObject = new JSONObject(data);

	        user.userName = jObject.getString("userName");
	        user.userAuthenticity = jObject.getString("userAuthenticity");
	        user.fName = jObject.getString("fName");
	        user.lName = jObject.getString("lName");
	        user.college = jObject.getString("college");
	        user.profession = jObject.getString("profession");
	        user.country = jObject.getString("country");
	        user.city = jObject.getString("city");
	        user.hereFor = jObject.getString("hereFor");
	        user.highestQualification = jObject.getString("highestQualification");
	        user.highestQualificationYear = jObject.getString("highestQualificationYear");
	        user.mobileNumber = jObject.getString("mobileNumber");
	         user.comment = jObject.getString("comment");

			
		        
		       
	}
		catch (JSONException e) {
			e.printStackTrace();
		}
		return  user;
	}
	public Boolean UpdateUserInfo(User user) {
		HashMap<String, String> postDataParams = new HashMap<String, String>();;
        Gson gson = new Gson();
        // Gson writes every non-transient field of the user, the package-private ones included,
        // into the user parameter.
        String jsonText = gson.toJson(user);
		postDataParams.put("appID", API.getInstance().appID);
		postDataParams.put("userID", API.getInstance().userID);
		postDataParams.put("user", jsonText);
		String param = ServiceClient.createQueryStringForParameters(postDataParams);
		String apiURL = API.getInstance().GetAPIurl("UpdateUserDetailByID");
		String data = ServiceClient.requestUrl(apiURL, param);
		// The client gives an empty reply when the request fails
		return  data.length() > 0;
	}
    public Boolean UpdateGCMCode(String gcm) {
        HashMap<String, String> postDataParams = new HashMap<String, String>();;
        postDataParams.put("appID", API.getInstance().appID);
        postDataParams.put("userID", API.getInstance().userID);
        postDataParams.put("GCM", gcm);
        String param = ServiceClient.createQueryStringForParameters(postDataParams);
        String apiURL = API.getInstance().GetAPIurl("updateGCMCode");
        String data = ServiceClient.requestUrl(apiURL, param);

        // true only when the reply is non-empty; the token is sent under the key GCM.
        return  data.length() > 0;
    }
    public String checkUserUniqueName(String Name) {
        HashMap<String, String> postDataParams = new HashMap<String, String>();;
        postDataParams.put("appID", API.getInstance().appID);
        postDataParams.put("userID", API.getInstance().userID);
        postDataParams.put("name", Name);
        String param = ServiceClient.createQueryStringForParameters(postDataParams);
        String apiURL = API.getInstance().GetAPIurl("UserUniqueName");
        String data = ServiceClient.requestUrl(apiURL, param);
        // Line breaks are removed so the reply can be compared as a bare string.
        data = data.replace("\n", "").replace("\r", "");
        return  data;
    }
    /**
     * Registers the email with a push token and the app version, then switches the API singleton
     * to the identity the server assigns. The first request uses an appID made from the md5 of the
     * email plus the suffix quhasa, since no user ID exists yet. Returns 0 on every path that
     * completes.
     */
    public int RegisterUser(String UserEmailID,String gcmToken,String versionName) {
        String data;
        String userID;
        String appID ;
        String userEmailID = UserEmailID;

        HashMap<String, String> postDataParams = new HashMap<String, String>();
        appID = GlobalFunction.md5(userEmailID+"quhasa");
        postDataParams.put("appID", appID);
        postDataParams.put("userID", userEmailID);
        postDataParams.put("tokenID", gcmToken);
        postDataParams.put("versionName", versionName);
        String param = ServiceClient.createQueryStringForParameters(postDataParams);
        String apiURL = API.getInstance().GetAPIurl("RegisterUpdatedWithGCMandVersion");
        data = ServiceClient.requestUrl(apiURL, param);
        // Line breaks are removed before the reply is used as the user ID.
        data = data.replace("\n", "").replace("\r", "");
        userID = data;
        // userID must be set before the appID below is built, because that appID is derived from
        // it.
        API.getInstance().userID = userID;
        API.getInstance().userEmailID = userEmailID;
        GCMClient.mTokenId = gcmToken;
        // Later requests use an appID derived from the server-assigned user ID
        appID = API.getInstance().userID+"quhasa";
        // Removes any U+FEFF byte-order-mark character so that it does not change the md5 result.
        appID=appID.replace("\uFEFF", "");

        appID = GlobalFunction.md5(appID);
        API.getInstance().appID = appID;
    return 0;
    }
    /**
     * true only for a non-null, non-empty user ID, such as the one RegisterUser stores.
     */
    public boolean IsUserRegistered(){
        if ((API.getInstance().userID!=null) && (API.getInstance().userID.length()>0))
            return true;
        else return false;
    }

    /**
     * Returns the name of the first account whose type equals com.google, ignoring case, or null
     * when there is none. mContext must have been set by the constructor that takes a Context.
     */
    public String GetUserEmail(){
        String possibleEmail;
        AccountManager manager = (AccountManager) mContext.getSystemService(Context.ACCOUNT_SERVICE);
        Account[] list = manager.getAccounts();
        possibleEmail=null;
        for (Account account : list) {
            if (account.type.equalsIgnoreCase("com.google"))
            {
                possibleEmail = account.name;
                break;
            }
        }
        return possibleEmail;
    }
}
