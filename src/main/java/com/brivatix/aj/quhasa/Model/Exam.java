/*
 * Loads and changes the current user's exam lists through the remote API, and keeps the favourite
 * and per-category lists in the local DBCache. Every request carries the appID and userID held by
 * the API singleton and is built with ServiceClient. Each JSON array reply becomes Exam objects
 * that hold only a name, an id and a favourite flag. Adding or removing a favourite first drops
 * the cached favourite list and every per-category list, so the next read of either goes back to
 * the server. The methods that use the cache need the constructor that takes a Context.
 */
package com.brivatix.aj.quhasa.Model;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivatix.aj.quhasa.DBCommon.DBCache;
import com.brivatix.aj.quhasa.DBCommon.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Exam {
	public String ExamId;
	public String ExamName;
	List<Question> Questions;
	Context ApplicationContext;
    DatabaseHelper myDb;
	View newview;
	Button buttonExam;
	TextView txtExam;
	public boolean IsFav;
    public Exam(Context applicationContext)
    {
    	this.ApplicationContext = applicationContext;
    }

    public Exam()
    {

    }
    
	/**
	 * Always asks the server, with no caching, and leaves IsFav false on each exam. If the reply
	 * is not a JSON array or an entry lacks a key, the stack trace is printed and the exams parsed
	 * so far are returned, which may be an empty list.
	 */
	public ArrayList<Exam> GetTopExam() {
		
		HashMap<String, String> postDataParams = new HashMap<String, String>();;
		postDataParams.put("appID", API.getInstance().appID);
		postDataParams.put("userID", API.getInstance().userID);
		String param = ServiceClient.createQueryStringForParameters(postDataParams);
		String apiURL = API.getInstance().GetAPIurl("GetTopExam");
		String data = ServiceClient.requestUrl(apiURL, param);
				
		ArrayList<Exam> examList = new ArrayList<Exam>();
		JSONArray jArray = null;
		try {
			jArray = new JSONArray(data);
			for(int i=0;i<jArray.length();i++){

	        JSONObject jObject = jArray.getJSONObject(i);
	        
	        Exam exam = new Exam();
	        exam.ExamName = jObject.getString("examName");
	        exam.ExamId = jObject.getString("examID");
	        
	        examList.add(exam);
		        
	       
	}}
		catch (JSONException e) {
			e.printStackTrace();
		}
		return examList;
	}

	
	
	
	/**
	 * Reads the favourite list from the cache key favExam and fetches it only when the cached
	 * value is empty. Every exam built here has IsFav set, since this list holds favourites only.
	 */
	public ArrayList<Exam> GetFavExam() {
		ArrayList<Exam> examList = new ArrayList<Exam>();
		String data ;
		DBCache cache = new DBCache(ApplicationContext);
		data = cache.GetCachedData("favExam");
		if (data.length() == 0){
		
			HashMap<String, String> postDataParams = new HashMap<String, String>();;
			postDataParams.put("appID", API.getInstance().appID);
			postDataParams.put("userID", API.getInstance().userID);
			String param = ServiceClient.createQueryStringForParameters(postDataParams);
			String apiURL = API.getInstance().GetAPIurl("GetUserFavouriteExam");
			 data = ServiceClient.requestUrl(apiURL, param);
			// The raw reply is stored before it is parsed, so a later call reads the same text
			// back from the cache; 12000 is passed to cacheData as given.
			cache.cacheData("favExam", data,12000);
			
				
		}
		
	
		
		JSONArray jArray = null;
		try {
			jArray = new JSONArray(data);
			for(int i=0;i<jArray.length();i++){

	        JSONObject jObject = jArray.getJSONObject(i);
	        
	        Exam exam = new Exam();
	        exam.ExamName = jObject.getString("examName");
	        exam.ExamId = jObject.getString("examID");
	        exam.IsFav = true;
	        
	        examList.add(exam);
		        
	       
	}}
		catch (JSONException e) {
			e.printStackTrace();
		}
		return examList;
	}
	
	/**
	 * favExam and every examInCat key are cleared before the request is sent, so both caches are
	 * already invalidated even when the call returns false.
	 */
	public boolean RemoveFavExam(String ID) {
		
		DBCache cache = new DBCache(ApplicationContext);
		cache.DeleteCache("favExam");
		// Category lists carry each exam's isFav flag, so they go stale too. DeleteCacheLike is
		// given only the prefix, which covers the keys of every category id.
		cache.DeleteCacheLike("examInCat");
		if (true){
		HashMap<String, String> postDataParams = new HashMap<String, String>();;
		postDataParams.put("appID", API.getInstance().appID);
		postDataParams.put("userID", API.getInstance().userID);
		postDataParams.put("ID", ID);
		String param = ServiceClient.createQueryStringForParameters(postDataParams);
		String apiURL = API.getInstance().GetAPIurl("RemoveFavExam");
		String data = ServiceClient.requestUrl(apiURL, param);
		// The client gives an empty reply when the request fails
		if (data.length() == 0) return false;
		}
		return true;
	
	}
	
	/**
	 * Works like RemoveFavExam: the caches are cleared first, and the result is true only for a
	 * non-empty reply.
	 */
	public boolean AddFavExam(String ID) {

		DBCache cache = new DBCache(ApplicationContext);
		cache.DeleteCache("favExam");
		cache.DeleteCacheLike("examInCat");
		
		HashMap<String, String> postDataParams = new HashMap<String, String>();;
		postDataParams.put("appID", API.getInstance().appID);
		postDataParams.put("userID", API.getInstance().userID);
		postDataParams.put("ID", ID);
		String param = ServiceClient.createQueryStringForParameters(postDataParams);
		String apiURL = API.getInstance().GetAPIurl("AddFavExam");
		String data = ServiceClient.requestUrl(apiURL, param);
		return data.length() > 0;
	
	}
	


	public ArrayList<Exam> GetExamInCategory(String id) {
		ArrayList<Exam> examList = new ArrayList<Exam>();
		String data ;
		DBCache cache = new DBCache(ApplicationContext);
		// The cache key is examInCat followed by the id, e.g. examInCat7 for id "7". This is the
		// prefix that AddFavExam and RemoveFavExam clear.
		data = cache.GetCachedData("examInCat" + id);
		if (data.length() == 0){
		
			HashMap<String, String> postDataParams = new HashMap<String, String>();;
			postDataParams.put("appID", API.getInstance().appID);
			postDataParams.put("userID", API.getInstance().userID);
			postDataParams.put("id", id);
			String param = ServiceClient.createQueryStringForParameters(postDataParams);
			String apiURL = API.getInstance().GetAPIurl("ExamInCategory");
			data = ServiceClient.requestUrl(apiURL, param);
			cache.cacheData("examInCat" + id, data,12000);
				
		}
		
	
		
		JSONArray jArray = null;
		try {
			jArray = new JSONArray(data);
			for(int i=0;i<jArray.length();i++){

	        JSONObject jObject = jArray.getJSONObject(i);
	        
	        Exam exam = new Exam();
	        exam.ExamName = jObject.getString("examName");
	        exam.ExamId = jObject.getString("examID");
	        // Boolean.parseBoolean gives true only for "true" in any letter case, so "1" or "yes"
	        // become false.
	        exam.IsFav = Boolean.parseBoolean(jObject.getString("isFav"));
	        
	        examList.add(exam);
		        
	       
	}}
		catch (JSONException e) {
			e.printStackTrace();
		}
		return examList;
	}
	
	

}
